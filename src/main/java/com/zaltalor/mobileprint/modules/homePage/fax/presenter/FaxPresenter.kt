package com.zaltalor.mobileprint.modules.homePage.fax.presenter

import android.app.Activity
import com.zaltalor.lld.DeviceManager
import com.zaltalor.lld.FaxSetting
import com.zaltalor.lld.PrintBonjour
import com.zaltalor.mobileprint.modules.homePage.fax.view.IFaxView
import com.zaltalor.mobileprint.modules.homePage.picture.activity.print.presenter.PrintPresenter
import com.zaltalor.mobileprint.modules.homePage.picture.bean.PrintJobBean

/**
 * Faxing on the current printer: as printing, but the selected pages' images go out as a fax with
 * the fax settings (paper, resolution, numbers).
 */
class FaxPresenter(activity: Activity, view: IFaxView) : PrintPresenter(activity, view) {

    private var setting: FaxSetting? = null

    /** A fax waits for page images. */
    val faxing get() = printing

    fun print(setting: FaxSetting, beanList: ArrayList<PrintJobBean>, fileLists: ArrayList<String>) {
        synchronized(this) { this.setting = setting }
        start(beanList)
    }

    override fun job(printer: PrintBonjour?, paths: List<String>): (DeviceManager.JobListener) -> Unit {
        val job = setting
        return { DeviceManager.getInstance().fax(printer, job, paths, it) }
    }
}
