package com.zaltalor.mobileprint.modules.homePage.certificate.activity.copyPreview.view

import com.zaltalor.mobileprint.base.IBaseView

interface ICopyPreviewView : IBaseView {
    /** The copy went to the print preview, or the copy's page to the share sheet. */
    fun copy()

    /** The new picture of the side being replaced. */
    fun getImgPath(path: String?)
}
