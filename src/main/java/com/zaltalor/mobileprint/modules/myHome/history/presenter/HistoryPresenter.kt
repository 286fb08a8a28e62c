package com.zaltalor.mobileprint.modules.myHome.history.presenter

import android.app.Activity
import android.content.Context
import com.zaltalor.mobileprint.base.BasePresenter
import com.zaltalor.mobileprint.base.StartJumpActivity
import com.zaltalor.mobileprint.fragment.homePage.presenter.HomePagePresenter
import com.zaltalor.mobileprint.modules.myHome.history.bean.HistoryBean
import com.zaltalor.mobileprint.modules.myHome.history.view.IHistoryView
import db.PrintDao
import db.PtDatabase
import db.ScanDao
import fileUtils.FileUtil

/**
 * The history lists: print records of a type ("1" print, "2" copy) and scan records; deleting the
 * selected ones; and, to print with no printer yet, the home page's Wi-Fi and location steps
 * before the printer search.
 */
class HistoryPresenter(private val activity: Activity, view: IHistoryView) : BasePresenter<IHistoryView>() {

    private val home = HomePagePresenter(activity, null)

    /** The type of the print records shown last. */
    private var printType = "1"

    init {
        attachView(view)
    }

    fun getPrintList(type: String) {
        printType = type
        PrintDao.getHistoryList(type).subscribe({ list ->
            mView?.getPrintList(list.mapTo(ArrayList()) { HistoryBean(it.id, it.path, it.fileName) })
        }, { it.printStackTrace() })
    }

    fun getScanList() {
        ScanDao.getHistoryList().subscribe({ list ->
            mView?.getScanList(list.mapTo(ArrayList()) { HistoryBean(it.id, it.path, it.fileName) })
        }, { it.printStackTrace() })
    }

    /**
     * Deletes the selected scan records and their files (a file that a print record still names
     * stays), then reloads the list.
     */
    fun deleteScan(list: ArrayList<HistoryBean>) {
        for (bean in list.filter { it.isCheck }) {
            ScanDao.deleteHistory(bean.id)
            if (PtDatabase.getInstance().fileDao().getPrintHistory(bean.path) == null) FileUtil.clearPath(bean.path)
        }
        getScanList()
    }

    /** As deleteScan, for the print records of the type shown. */
    fun deletePrint(list: ArrayList<HistoryBean>) {
        for (bean in list.filter { it.isCheck }) {
            PrintDao.deleteHistory(bean.id)
            if (PtDatabase.getInstance().fileDao().getScanHistory(bean.path) == null) FileUtil.clearPath(bean.path)
        }
        getPrintList(printType)
    }

    fun isWifiConnected(context: Context) = home.isWifiConnected(context)

    val isSetWifi: Boolean
        get() = home.isSetWifi

    /** With location services on, goes on to the printer search; else offers their settings. */
    fun setLocation() {
        if (home.setLocation()) StartJumpActivity.BAPSearchDeviceActivity(activity, false)
    }

    fun setWifi() = home.setWifi()

    fun setWifiNetwork() = home.setWifiNetwork()
}
