package com.zaltalor.mobileprint.modules.homePage.picture.activity.print.presenter

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.text.TextUtils
import com.qualcomm.directoffice.Render
import com.zaltalor.lld.BonjourUtils
import com.zaltalor.lld.DeviceManager
import com.zaltalor.lld.PrintBonjour
import com.zaltalor.lld.PrintSetting
import com.zaltalor.lld.PrinterStatus
import com.zaltalor.lld.StatusMonitorManager
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BasePresenter
import com.zaltalor.mobileprint.fragment.homePage.HomePageFaultDialogClick
import com.zaltalor.mobileprint.modules.homePage.picture.activity.print.view.IPrintView
import com.zaltalor.mobileprint.modules.homePage.picture.bean.PrintJobBean
import db.PrintDao
import db.PrintHistory
import dialog.DialogData
import fileUtils.FileUtil
import java.io.File
import java.io.FileOutputStream
import sharepresenter.ShareCommon
import utils.ResString

/**
 * Printing on the current printer: what it can do, its fault, and the job. The selected pages'
 * print images go to the printer with the settings once every one of them is rendered; a job
 * started earlier waits for the pages still on their way (addPrint). A printed job goes into the
 * print history under its kind (ShareCommon.printType).
 */
open class PrintPresenter(private val activity: Activity, view: IPrintView) : BasePresenter<IPrintView>() {

    private var bejour: PrintBonjour? = null
    private var portrait = true
    private var setting: PrintSetting? = null
    private var pages: List<PrintJobBean> = emptyList()
    private var files: List<String> = emptyList()
    private var type = ""

    /** A job waits for print images. */
    @Volatile
    var printing = false
        private set

    init {
        attachView(view)
    }

    fun init(bejour: PrintBonjour?) {
        this.bejour = bejour
        mView?.getPrintBean(bejour?.printBean)
    }

    /** Landscape pages are turned a quarter to the right for the printer. */
    fun setPortrait(portrait: Boolean) {
        this.portrait = portrait
    }

    /**
     * Tells the view the fault of the current printer and, when it has one, explains it.
     */
    fun wenhao() {
        val device = BonjourUtils.getInstance().onLineDevice
        val resume = if (device?.printerStatus == PrinterStatus.PRINTER_ERROR)
            StatusMonitorManager.getInstance().getStatusResume(activity) else null
        mView?.fault(resume?.get(0) ?: "")
        if (resume != null) {
            DialogData.showTishiKazhi(activity, resume[0], resume[1],
                ResString.getString(R.string.PT_Confirm_Btn), HomePageFaultDialogClick())
        }
    }

    /**
     * Prints the selected pages; when the renderer is idle, it renders those still without a
     * print image.
     */
    fun print(setting: PrintSetting, beanList: ArrayList<PrintJobBean>, fileLists: ArrayList<String>) {
        synchronized(this) {
            this.setting = setting
            files = ArrayList(fileLists)
            type = ShareCommon.printType
        }
        start(beanList)
    }

    /** Starts the job of the selected pages with the settings given last. */
    protected fun start(beanList: ArrayList<PrintJobBean>) {
        synchronized(this) {
            pages = beanList.filter { it.isSelect }
            printing = true
        }
        val render = Render.getInstance()
        if (render.isAvailable.get()) {
            for (i in beanList.indices) {
                if (beanList[i].isSelect && TextUtils.isEmpty(beanList[i].highPath) && !render.pageQueue.contains(i + 1)) render.pageQueue.offer(i + 1)
            }
            if (render.pageQueue.isNotEmpty()) render.startHighJob()
        }
        addPrint()
    }

    /**
     * Sends the waiting job once all its pages have their print images; the printer's answer
     * comes back on the main thread.
     */
    @Synchronized
    fun addPrint() {
        if (!printing || pages.any { TextUtils.isEmpty(it.highPath) }) return
        printing = false
        val send = job(bejour, pages.map { it.highPath!! })
        Thread {
            send(object : DeviceManager.JobListener {
                override fun onSuccess(jobDir: File, pages: List<String>) {
                    activity.runOnUiThread { mView?.printSuccce() }
                }

                override fun onFailure(message: String) {
                    activity.runOnUiThread { DialogData.printKazhi(activity, message, null) }
                }
            })
        }.start()
    }

    /** The job of these pages for printer with the settings as they are now; it runs when given its listener. */
    protected open fun job(printer: PrintBonjour?, paths: List<String>): (DeviceManager.JobListener) -> Unit {
        val jobSetting = setting
        val turn = !portrait
        val printed = files
        val kind = type
        return { listener ->
            DeviceManager.getInstance().print(printer, jobSetting, if (turn) paths.map { turned(it) } else paths, object : DeviceManager.JobListener {
                override fun onSuccess(jobDir: File, pages: List<String>) {
                    record(printed, paths, kind)
                    listener.onSuccess(jobDir, pages)
                }

                override fun onFailure(message: String) = listener.onFailure(message)
            })
        }
    }

    /**
     * The job's files go into the print history; a job with no file of its own (the ID card that
     * a copy composes, a downloaded template) keeps copies of its printed page images instead.
     */
    private fun record(files: List<String>, pageImages: List<String>, type: String) {
        val own = files.filter { File(it).isFile }
        for (path in own.ifEmpty { pageImages }) {
            val kept = if (own.isEmpty()) File(activity.getExternalFilesDir("printHistory"), "${System.currentTimeMillis()}_${File(path).name}") else File(path)
            if (own.isEmpty()) FileUtil.copyFile(path, kept.path)
            PrintDao.insert(PrintHistory().apply {
                this.path = kept.path
                fileName = File(path).nameWithoutExtension
                this.type = type
            })
        }
    }

    private fun turned(path: String): String {
        val page = BitmapFactory.decodeFile(path) ?: return path
        val matrix = Matrix()
        matrix.postRotate(90f)
        val file = File(activity.cacheDir, "landscape." + File(path).name)
        FileOutputStream(file).use {
            Bitmap.createBitmap(page, 0, 0, page.width, page.height, matrix, true).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        return file.path
    }

    /** The screen closes: a waiting job is dropped. */
    fun dropJob() {
        printing = false
    }
}
