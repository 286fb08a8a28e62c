package com.zaltalor.mobileprint.modules.homePage.printerScan.view

import com.zaltalor.mobileprint.base.IBaseView
import com.zaltalor.mobileprint.modules.homePage.picture.activity.print.bean.PrintBean

interface IPrinterScanView : IBaseView {
    /** What the current printer can do; null without one. */
    fun getPrintBean(bean: PrintBean?)

    /** The scan has ended. */
    fun hideProgress()
}
