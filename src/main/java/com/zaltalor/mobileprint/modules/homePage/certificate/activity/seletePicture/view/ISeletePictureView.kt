package com.zaltalor.mobileprint.modules.homePage.certificate.activity.seletePicture.view

import com.zaltalor.mobileprint.base.IBaseView
import com.zaltalor.mobileprint.modules.homePage.picture.bean.SingleImageModel

interface ISeletePictureView : IBaseView {
    /** The files of the chosen album (all of them at first). */
    fun getPictureList(allImages: ArrayList<SingleImageModel>?)
}
