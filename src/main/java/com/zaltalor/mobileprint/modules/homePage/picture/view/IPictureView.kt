package com.zaltalor.mobileprint.modules.homePage.picture.view

import com.zaltalor.mobileprint.base.IBaseView
import com.zaltalor.mobileprint.modules.homePage.picture.bean.SingleImageModel

interface IPictureView : IBaseView {
    /** The pictures of the chosen album (all pictures at first). */
    fun getPictureList(allImages: ArrayList<SingleImageModel?>?)
}
