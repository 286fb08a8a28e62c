/*
 * Lists printable content templates. initData fetches a JSON list from contentUrl on a background
 * thread and parses it into ContentBean items, then refills the adapter's list back on the UI
 * thread. Each row shows a template's first preview image and its name. Tapping a row, when a
 * printer is known, opens PrintActivity with the template as JSON and the file type of its first
 * upload file.
 */
package com.zaltalor.mobileprint.fragment.content

import adapter_tool.BaseCommAdapter
import adapter_tool.ViewHolder
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.example.doctor.fragment.base.BaseModelFragment
import com.example.model_common.AppToast
import com.google.gson.reflect.TypeToken
import com.zaltalor.lld.BonjourUtils
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.bean.ContentBean
import com.zaltalor.mobileprint.modules.homePage.picture.activity.print.PrintActivity
import utils.HttpUtil
import utils.ResString

/**
 * The content-template tab: the printable templates of the template service (the setting
 * mobileprint.contentUrl); a pick opens its print preview.
 */
class ContentFragment : BaseModelFragment() {

    /**
     * Backing list shared with the adapter; it is refilled in place and never replaced, so
     * notifyDataSetChanged is enough to show new data.
     */
    private val templates = ArrayList<ContentBean>()
    private lateinit var adapter: BaseCommAdapter<ContentBean>

    override fun getLayoutId() = R.layout.fragment_content

    override fun observeModel() {
    }

    override fun initView() {
        initTitle(ResString.getString(R.string.PT_TabBar_Content_Title))
        adapter = object : BaseCommAdapter<ContentBean>(templates) {
            override fun getLayoutId() = R.layout.item_my_home

            override fun setUI(viewHolder: ViewHolder, position: Int, context: Context) {
                // firstOrNull gives null for a template without previews, where indexing would
                // throw.
                Glide.with(context).load(getItem(position).previewImages.firstOrNull())
                    .into(viewHolder.getView<ImageView>(R.id.item_icon))
                viewHolder.getView<TextView>(R.id.item_name).text = getItem(position).name
            }
        }
        val listView = root.findViewById<ListView>(R.id.listView)
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            if (!BonjourUtils.getInstance().isHasDevice) {
                AppToast.showToast(ResString.getString(R.string.PT_Main_AddDevice_AddPrinter_Tips))
                return@setOnItemClickListener
            }
            val bean = templates[position]
            val intent = Intent(activityContext, PrintActivity::class.java)
            // Extension after the last dot of the first upload file: "files/form.pdf" gives "pdf".
            // A name without a dot is passed whole, and an empty list gives "".
            intent.putExtra("fileType", bean.uploadFiles.firstOrNull()?.substringAfterLast('.') ?: "")
            intent.putExtra("bean", GsonUtils.toJson(bean))
            startActivity(intent)
        }
    }

    override fun initData() {
        Thread {
            val list: List<ContentBean>? = try {
                // The fetch and the parse run off the main thread; only the list update below goes
                // back to it.
                GsonUtils.fromJson(HttpUtil.get(contentUrl()), object : TypeToken<List<ContentBean>>() {}.type)
            } catch (e: Exception) {
                // A network or parse failure gives null, so the list shown stays as it was.
                null
            }
            // Skipped when the fragment is no longer attached to an activity.
            activity?.runOnUiThread {
                if (list != null) {
                    templates.clear()
                    templates.addAll(list)
                    adapter.notifyDataSetChanged()
                }
            }
        }.start()
    }

    companion object {
        /** The template list; the loopback stand-in (stubs/content) unless the setting names another. */
        fun contentUrl(): String = System.getProperty("mobileprint.contentUrl", "http://127.0.0.1:18223/content/templates.json")
    }
}
