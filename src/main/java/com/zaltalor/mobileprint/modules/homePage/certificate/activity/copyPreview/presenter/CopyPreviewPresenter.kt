package com.zaltalor.mobileprint.modules.homePage.certificate.activity.copyPreview.presenter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import camera.CameraUtils
import com.blankj.utilcode.util.SPUtils
import com.yalantis.ucrop.UCrop
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BasePresenter
import com.zaltalor.mobileprint.base.StartJumpActivity
import com.zaltalor.mobileprint.modules.homePage.certificate.activity.copyPreview.view.ICopyPreviewView
import com.zaltalor.mobileprint.modules.homePage.certificate.activity.seletePicture.SeletePictureActivity
import com.zaltalor.mobileprint.utils.IDCardUtils
import fileUtils.FileUtil
import sharepresenter.ShareCommon
import sharepresenter.ShareManager
import utils.ResString
import java.io.File

/**
 * The ID card's preview: a side is taken again with the camera (then cropped to the card's 593:386)
 * or chosen again in the album; the two sides are copied or shared.
 */
class CopyPreviewPresenter(private val activity: Activity, view: ICopyPreviewView) : BasePresenter<ICopyPreviewView>() {

    /** The camera's photo and the card cropped out of it. */
    private var photoPath = ""
    private var cropPath = ""

    init {
        attachView(view)
    }

    /**
     * A new photo of the side (1 front, 2 back); the camera answers request 12.
     */
    fun takingPicture(side: Int) {
        photoPath = CameraUtils.takePhoto(activity, 12)
    }

    /**
     * Crops the card out of the photo; the crop answers request 3002.
     */
    fun takingPictureResult() {
        cropPath = FileUtil.createImageFile(activity).path
        UCrop.of(Uri.fromFile(File(photoPath)), Uri.fromFile(File(cropPath))).withAspectRatio(593F, 386F).start(activity, 3002)
    }

    /**
     * Gives the view the cropped photo.
     */
    fun getImgPath() {
        mView?.getImgPath(cropPath)
    }

    /**
     * The album for the front; the chosen picture comes back to the preview.
     */
    fun seletePictureFront() = chooseAgain("front")

    /**
     * The album for the back.
     */
    fun seletePictureBack() = chooseAgain("back")

    private fun chooseAgain(side: String) {
        activity.startActivity(Intent(activity, SeletePictureActivity::class.java).putExtra("id_type", side))
    }

    /**
     * Copy: the print preview in copy mode, which puts both sides on one page of the chosen paper.
     * Share: both sides on one page of the chosen paper, to the share sheet.
     */
    fun copyImg(front: String, back: String, share: Boolean) {
        if (!share) {
            ShareCommon.printType = "2"
            StartJumpActivity.PrintActivity(activity, arrayOf(front, back))
            mView?.copy()
            return
        }
        IDCardUtils().getIDCardImage(front, back, SPUtils.getInstance().getInt(ShareCommon.PAPER_SIZE, 0)).subscribe({ page ->
            ShareManager.getInstance().shareFiles(activity, arrayOf(page))
            mView?.copy()
        }, { mView?.copy() })
    }

    /**
     * The share offer under anchor; a tap on it runs onConfirm.
     */
    fun setSharePopuwindow(anchor: View, onConfirm: () -> Unit) {
        val offer = TextView(activity)
        offer.text = ResString.getString(activity, R.string.PT_Copy_Share_Btn)
        offer.setTextColor(activity.resources.getColor(R.color.linkBlueColor))
        offer.setBackgroundColor(Color.WHITE)
        offer.setPadding(48, 32, 48, 32)
        val popup = PopupWindow(offer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        offer.setOnClickListener {
            popup.dismiss()
            onConfirm()
        }
        popup.showAsDropDown(anchor)
    }
}
