package com.zaltalor.mobileprint.modules.homePage.certificate.activity.seletePicture.presenter

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zaltalor.mobileprint.base.BasePresenter
import com.zaltalor.mobileprint.modules.homePage.certificate.activity.seletePicture.adapter.GridViewAdapter
import com.zaltalor.mobileprint.modules.homePage.certificate.activity.seletePicture.view.ISeletePictureView
import com.zaltalor.mobileprint.modules.homePage.picture.bean.SingleImageModel
import com.zaltalor.mobileprint.modules.homePage.picture.presenter.PicturePresenter
import com.zaltalor.mobileprint.modules.homePage.picture.view.IPictureView
import utils.ConstantCode
import java.io.File

/**
 * The phone's album for the ID card: its pictures and videos by folder, found as the picture grid
 * finds its pictures; the screen refuses a pick that is not a picture.
 */
class SeletePicturePresenter(private val activity: Activity, view: ISeletePictureView) : BasePresenter<ISeletePictureView>() {

    private val albums: PicturePresenter

    init {
        attachView(view)
        albums = PicturePresenter(activity, object : IPictureView {
            override fun getPictureList(allImages: ArrayList<SingleImageModel?>?) {
                mView?.getPictureList(allImages?.filterNotNullTo(ArrayList()))
            }
        }, ConstantCode.FileExtensionString.imageExtensions + VIDEO_EXTENSIONS)
    }

    /**
     * Lists the albums under relative; a choice names it in allPic and shows its files.
     */
    fun setPopuwindow(linear: View, relative: View, allPic: TextView) = albums.setPopuwindow(linear, relative, allPic)

    /**
     * Shows the picked file large.
     */
    fun previewShow(adapter: GridViewAdapter?) {
        val path = adapter?.selectMap?.keys?.lastOrNull() ?: return
        val image = ImageView(activity)
        image.adjustViewBounds = true
        Glide.with(activity).load(File(path)).into(image)
        AlertDialog.Builder(activity).setView(image).show()
    }

    companion object {
        /** The videos that an album holds beside the pictures. */
        private val VIDEO_EXTENSIONS = listOf("mp4", "3gp", "mkv", "webm")
    }
}
