/*
 * Builds and shows a swipeable set of page images. open runs on a background executor. It turns
 * each path into page images: pictures are used as they are, and other files go through the shared
 * renderer into a cache folder. It then starts this activity with the pages as JSON. initView
 * parses them back into a ViewPager of Glide-loaded ImageViews and keeps a position/total
 * indicator in step. ShareCommon.fileNameImg carries the title between the two.
 */
package com.zaltalor.mobileprint.modules.myHome.history.activity.historyDetail

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.Rotate
import com.qualcomm.directoffice.Render
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BaseMvpActivity
import com.zaltalor.mobileprint.modules.myHome.history.activity.historyDetail.adapter.ImagePreviewBean
import fileUtils.FileUtil
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import sharepresenter.ShareCommon
import utils.ExecutorsUtils

/**
 * The page viewer: the pages of "json_str" (a list of ImagePreviewBean, each turned by its
 * rotate), from page "selectPos" on, under the title ShareCommon.fileNameImg when "UseTitle" is
 * set.
 */
class HistoryDetailImageActivity : BaseMvpActivity<Any>() {

    override fun getLayoutId() = R.layout.activity_history_detail

    override fun initView() {
        // getListType supplies the List<ImagePreviewBean> element type, which a plain class
        // literal would lose to erasure.
        val pages = GsonUtils.fromJson<List<ImagePreviewBean>>(
            intent.getStringExtra("json_str"), GsonUtils.getListType(ImagePreviewBean::class.java)
        )
        // Without UseTitle the title is blank, not a stale fileNameImg left by an earlier open.
        initTitle(if (intent.getBooleanExtra("UseTitle", false)) ShareCommon.fileNameImg else "")
        val indicator = findViewById<TextView>(R.id.page_indicator_tv)
        val pager = findViewById<ViewPager>(R.id.preview_page)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = pages.size

            // Each page is keyed by its own ImageView, because instantiateItem returns it, so an
            // identity check is enough.
            override fun isViewFromObject(view: View, page: Any) = view === page

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(container.context)
                // A page is loaded again each time the pager re-creates it. Rotate turns it by the
                // page's rotate degrees, which open leaves at 0.
                Glide.with(this@HistoryDetailImageActivity).load(pages[position].path)
                    .transform(Rotate(pages[position].rotate)).into(image)
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
                container.removeView(page as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // position counts from 0, so the second of 5 pages shows 2/5.
                indicator.text = String.format("%d/%d", position + 1, pages.size)
            }
        })
        // Selecting page 0, which is already current, fires no page-selected event, so the next
        // line sets the indicator itself. A selectPos outside the pages is clamped to the first or
        // last page.
        pager.currentItem = intent.getIntExtra("selectPos", 0)
        indicator.text = String.format("%d/%d", pager.currentItem + 1, pages.size)
    }

    override fun initData() {}

    companion object {
        /**
         * Shows these files under the title: pictures as they are, a document as its pages, which
         * the app's renderer draws first, off the main thread.
         */
        @JvmStatic
        fun open(activity: Activity, title: String, paths: Array<String>) {
            ShareCommon.fileNameImg = title
            ExecutorsUtils.getInstance().getExecutorService("RENDER_EXECUTORS").execute {
                val pages = ArrayList<ImagePreviewBean>()
                for ((i, path) in paths.withIndex()) {
                    // Each document renders into its own folder, history/<index>. With three
                    // paths, the second writes under history/1 and cannot overwrite the first
                    // one's pages.
                    val images = if (FileUtil.isImageFile(path)) listOf(path) else render(path, File(activity.cacheDir, "history/$i").path)
                    images.mapTo(pages) { ImagePreviewBean().apply { this.path = it } }
                }
                activity.runOnUiThread {
                    activity.startActivity(
                        Intent(activity, HistoryDetailImageActivity::class.java)
                            .putExtra("json_str", GsonUtils.toJson(pages)).putExtra("UseTitle", true).putExtra("selectPos", 0)
                    )
                }
            }
        }

        /** The preview images of the document's pages. */
        private fun render(path: String, workDir: String): List<String> {
            val pages = ArrayList<String>()
            val render = Render.getInstance()
            // If the shared renderer reports itself not available, its current work is stopped
            // before it is set up for this file.
            if (!render.isAvailable.get()) render.stopRendering()
            render.setHasHeight(false)
            render.inputPaths = arrayOf(path)
            render.setWorkDirPath(workDir)
            // Only finished preview pages are collected and failed ones are skipped, so a document
            // whose pages all fail yields no pages.
            render.delegate = object : Render.Delegate {
                override fun renderDidStartJob(render: Render) {}

                override fun renderDidFinishPageForPreview(render: Render, pageIndex: Int, filePath: String, shouldCancel: AtomicBoolean) {
                    pages.add(filePath)
                }

                override fun renderDidFailedPageForPreview(render: Render, pageIndex: Int, error: Render.Error) {}

                override fun renderDidFinishPageForPrint(render: Render, pageIndex: Int, filePath: String, shouldCancel: AtomicBoolean) {}

                override fun renderDidFailedPageForPrint(render: Render, pageIndex: Int, error: Render.Error) {}

                override fun renderDidEndJob(render: Render) {}

                override fun renderDidEndPrintJob(render: Render) {}
            }
            // pages is returned as soon as startRendering returns, so it holds only the pages
            // reported before then.
            render.startRendering(Render.ColorMode.color)
            render.delegate = null
            return pages
        }
    }
}
