package com.zaltalor.mobileprint.modules.homePage.picture.presenter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BasePresenter
import com.zaltalor.mobileprint.base.StartJumpActivity
import com.zaltalor.mobileprint.modules.homePage.certificate.activity.crop.ImageCropActivity
import com.zaltalor.mobileprint.modules.homePage.document.presenter.SearchFileModel
import com.zaltalor.mobileprint.modules.homePage.picture.adapter.GridViewAdapter
import com.zaltalor.mobileprint.modules.homePage.picture.bean.SingleImageModel
import com.zaltalor.mobileprint.modules.homePage.picture.view.IPictureView
import utils.ConstantCode
import utils.ResString

/**
 * The pictures on the phone's storage (the files with these extensions), by album (the folder they
 * are in), newest first; the view gets all of them once they are found, and an album's when one is
 * chosen.
 */
class PicturePresenter(
    private val activity: Activity,
    view: IPictureView,
    extensions: List<String> = ConstantCode.FileExtensionString.imageExtensions
) : BasePresenter<IPictureView>() {

    /** Album name to its pictures; the first entry holds all pictures. */
    private val albums = LinkedHashMap<String, ArrayList<SingleImageModel?>>()

    init {
        attachView(view)
        Thread {
            val files = SearchFileModel.findFiles(extensions)
            activity.runOnUiThread {
                val all = ResString.getString(activity, R.string.PT_Print_AllPictures)
                albums[all] = ArrayList()
                for (file in files) {
                    val model = SingleImageModel()
                    model.path = file.path
                    albums[all]!!.add(model)
                    albums.getOrPut(file.parentFile!!.name) { ArrayList() }.add(model)
                }
                mView?.getPictureList(albums[all])
            }
        }.start()
    }

    /**
     * Lists the albums under relative; a choice names it in allPic and shows its pictures.
     */
    fun setPopuwindow(linear: View, relative: View, allPic: TextView) {
        val names = ArrayList(albums.keys)
        val listView = ListView(activity)
        listView.setBackgroundColor(Color.WHITE)
        listView.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, names.map { "$it (${albums[it]!!.size})" })
        val popup = PopupWindow(listView, relative.width, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        listView.setOnItemClickListener { _, _, position, _ ->
            allPic.text = names[position]
            mView?.getPictureList(albums[names[position]])
            popup.dismiss()
        }
        popup.showAsDropDown(linear)
    }

    /**
     * Edits the first picked picture in the crop screen, which answers request 100 with the result.
     */
    fun previewShow(adapter: GridViewAdapter?) {
        if (adapter == null || adapter.picklist.isEmpty()) return
        val intent = Intent(activity, ImageCropActivity::class.java)
        intent.putExtra("path", adapter.picklist[0])
        activity.startActivityForResult(intent, 100)
    }

    /**
     * Prints the photo the camera took.
     */
    fun result(path: String?) {
        if (!path.isNullOrEmpty()) StartJumpActivity.PrintActivity(activity, arrayOf(path))
    }
}
