package com.zaltalor.mobileprint.modules.homePage.printerScan.presenter

import android.widget.TextView
import com.zaltalor.lld.DeviceManager
import com.zaltalor.lld.PrintBonjour
import com.zaltalor.lld.ScanSetting
import com.zaltalor.mobileprint.base.BaseActivity
import com.zaltalor.mobileprint.base.BasePresenter
import com.zaltalor.mobileprint.modules.homePage.printerScan.view.IPrinterScanView
import db.ScanDao
import db.ScanHistory
import dialog.DialogData
import fileUtils.FileUtil
import java.io.File

/**
 * Scanning on the current printer: what it can scan, and the job. The scanned files go to the
 * scan folder and into the scan history.
 */
class PrinterScanPresenter(private val activity: BaseActivity, view: IPrinterScanView) : BasePresenter<IPrinterScanView>() {

    private var bejour: PrintBonjour? = null

    init {
        attachView(view)
    }

    fun init(bejour: PrintBonjour?) {
        this.bejour = bejour
        mView?.getPrintBean(bejour?.printBean)
    }

    /**
     * Scans with these settings; the start button waits until the printer answers, on the main
     * thread.
     */
    fun startScan(setting: ScanSetting, button: TextView) {
        button.isEnabled = false
        activity.showProgressDialog("", "")
        val printer = bejour
        Thread {
            DeviceManager.getInstance().scan(printer, setting, FileUtil.getScanImageDir(activity), object : DeviceManager.JobListener {
                override fun onSuccess(jobDir: File, pages: List<String>) {
                    for (page in pages) {
                        ScanDao.insert(ScanHistory().apply {
                            path = page
                            fileName = File(page).nameWithoutExtension
                        })
                    }
                    ended(button) { DialogData.printSuccce(activity) }
                }

                override fun onFailure(message: String) {
                    ended(button) { DialogData.printKazhi(activity, message, null) }
                }
            })
        }.start()
    }

    private fun ended(button: TextView, tell: () -> Unit) {
        activity.runOnUiThread {
            button.isEnabled = true
            mView?.hideProgress()
            tell()
        }
    }
}
