package com.zaltalor.mobileprint.modules.homePage.picture.activity.print.view

import com.zaltalor.mobileprint.base.IBaseView
import com.zaltalor.mobileprint.modules.homePage.picture.activity.print.bean.PrintBean

interface IPrintView : IBaseView {
    /** The job reached the printer. */
    fun printSuccce()

    /** What the current printer can do; null without one. */
    fun getPrintBean(bean: PrintBean?)

    /** The printer's fault, or "" when it has none. */
    fun fault(fault: String?)
}
