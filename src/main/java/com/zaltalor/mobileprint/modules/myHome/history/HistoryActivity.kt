/*
 * Shows the print, scan and copy history in one list with three tabs, and lets the user view,
 * select, share, delete or print entries. Each tab change goes through select(), which asks
 * HistoryPresenter for records. The presenter answers through getPrintList or getScanList, which
 * keep only beans whose file still exists on disk, refill listData and call checkStatus. The
 * adapter shows listData itself, so the list is edited in place and never replaced. selectData
 * holds the chosen rows, and currentSelectPosition decides which DAO a deletion uses. The tab kept
 * in ShareCommon.HistorySelect is reloaded on every restart.
 */
package com.zaltalor.mobileprint.modules.myHome.history

import android.content.Context
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import camera.PermissionUtils

import com.example.model_common.LogUtil
import com.zaltalor.lld.BonjourUtils
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BaseMvpActivity
import com.zaltalor.mobileprint.base.StartJumpActivity
import com.zaltalor.mobileprint.modules.myHome.history.adapter.HistoryAdapter
import com.zaltalor.mobileprint.modules.myHome.history.bean.HistoryBean
import com.zaltalor.mobileprint.modules.myHome.history.presenter.HistoryPresenter
import com.zaltalor.mobileprint.modules.myHome.history.view.IHistoryView

import dialog.DialogData

import db.PrintDao
import db.PrintHistory
import db.ScanDao
import db.ScanHistory

import fileUtils.FileUtil

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

import java.io.File

import ixteMex.params.CommonVariables

import sharepresenter.ShareCommon
import sharepresenter.ShareManager

import utils.ResString

/**
 * Activity that acts as the IHistoryView for HistoryPresenter: the presenter loads and deletes
 * records, and this class holds the list state and all the click handling.
 */
class HistoryActivity : BaseMvpActivity<HistoryPresenter>() ,IHistoryView{

    /**
     * Nullable because initView calls select() before the adapter is built, so presenter callbacks
     * that arrive early find it still null and skip the notify.
     */
    var adapter: HistoryAdapter? = null
    /**
     * Flipped by the bianji_1 icon. It only sets every bean's isCheck flag and leaves selectData
     * unchanged.
     */
    var isAll = false
    // 1 打印列表  2 扫描列表 3 复印列表
    var currentSelectPosition = 1

    /**
     * The same instance is handed to HistoryAdapter, so the adapter sees every clear, add and
     * removeAt made here once notifyDataSetChanged is called.
     */
    var listData: ArrayList<HistoryBean> = ArrayList()

    // 保存已经选择的数据
    var selectData = HashMap<HistoryBean, Int>()

    override fun getLayoutId(): Int {
        return R.layout.activity_history
    }

    override fun initData() {

    }

    /**
     * Wires up every click handler and loads the stored tab. The presenter must exist before
     * select() runs, because select() starts the load through mPresenter.
     */
    override fun initView() {
        initTitle(ResString.getString(R.string.PT_PersonalCenter_History_Title))
        // Resets the shared print type to "1" whenever the screen opens.
        ShareCommon.printType = "1"
        mPresenter = HistoryPresenter(this,this)

        findViewById<TextView>(R.id.PT_History_Print_Title).setOnClickListener {
            // The tab is also written to ShareCommon.HistorySelect, so onRestart and the next
            // launch reopen this same tab.
            ShareCommon.HistorySelect = 1
            select(1, false)
        }

        findViewById<TextView>(R.id.PT_History_Scan_Title).setOnClickListener {
            ShareCommon.HistorySelect = 2
            select(2, false)
        }

        findViewById<TextView>(R.id.PT_History_Copy_Title).setOnClickListener {
            ShareCommon.HistorySelect = 3
            select(3, false)
        }

        // Forced, because currentSelectPosition already starts at 1 and an unforced select(1)
        // would return without loading anything.
        select(ShareCommon.HistorySelect, true)
        findViewById<RecyclerView>(R.id.historyView).layoutManager = LinearLayoutManager(this)
        adapter = HistoryAdapter(this, R.layout.item_history, listData)
        findViewById<RecyclerView>(R.id.historyView).adapter = adapter
        adapter?.setOnItemClick { view, position ->
            CommonVariables.gPrintFaxJobPath.clear()
            CommonVariables.gPrintFaxJobPath.add(listData[position].path)
            LogUtil.v("=============${view.id}========${R.id.PT_Print_Btn}")
            when (view.id) {
                R.id.fl_context -> {
                    LogUtil.v("${listData[position].path}=============${FileUtil.isImageFile(listData[position].path)}")
                    var path = listData[position].path
                    // Builds the title from the display name plus the path's extension. For
                    // example, fileName "report" with path "/x/doc.pdf" gives "report.pdf". A path
                    // with no dot uses fileName alone.
                    if (path.lastIndexOf(".") != -1){
                        StartJumpActivity.HistoryDetailActivity(this@HistoryActivity, listData[position].fileName + path.substring(path.lastIndexOf(".")), arrayOf(listData[position].path))
                    }else{
                        StartJumpActivity.HistoryDetailActivity(this@HistoryActivity, listData[position].fileName, arrayOf(listData[position].path))
                    }
                }
                R.id.fl_touch -> {
                    val historyBean: HistoryBean = listData[position]
                    // Toggles this row: a selected bean is removed and unchecked, and an
                    // unselected one is added and checked.
                    if (selectData.containsKey(historyBean)) {  // 取消选择
                        selectData.remove(historyBean)
                        historyBean.isCheck = false
                    } else {    // 添加
                        selectData.put(historyBean, 1)
                        historyBean.isCheck = true
                    }

                    checkStatus()
                    adapter?.notifyDataSetChanged()
                }
                R.id.PT_Print_Btn -> {
                    // Prints straight away only if BonjourUtils already has a device. Otherwise a
                    // Wi-Fi dialog appears, and confirming it starts the permission and network
                    // setup in applicationPermissions.
                    if (BonjourUtils.getInstance().isHasDevice) {
                        ShareCommon.printType = "1"
                        StartJumpActivity.PrintActivity(
                                this@HistoryActivity,
                                CommonVariables.gPrintFaxJobPath.toTypedArray()
                        )
                    } else {
                        DialogData.WifiButton(this@HistoryActivity,object :DialogData.DialogClick{
                            override fun successful(): Unit {
                                applicationPermissions()
                            }
                            override fun cancel(): Unit {}
                        })
                    }
                }
            }
        }
        // 全选检测
        findViewById<TextView>(R.id.tv_check).setOnClickListener {
            // Select-all toggle. If everything is selected it clears the selection, otherwise it
            // selects every row. With an empty list both sizes are 0, so the clearing branch runs
            // and nothing changes.
            if (selectData.size == listData.size) { // 全选被选中，取消全选
                for (historyBean in listData) {
                    historyBean.isCheck = false
                }
                selectData.clear()
            } else { // 全选
                for (historyBean in listData) {
                    selectData.put(historyBean, 1)
                    historyBean.isCheck = true
                }
            }
            checkStatus()
            adapter?.notifyDataSetChanged()
        }

        // The check icon behaves exactly like the tv_check text next to it.
        findViewById<ImageView>(R.id.check).setOnClickListener {
            if (selectData.size == listData.size) { // 全选被选中，取消全选
                for (historyBean in listData) {
                    historyBean.isCheck = false
                }
                selectData.clear()
            } else { // 全选
                for (historyBean in listData) {
                    selectData.put(historyBean, 1)
                    historyBean.isCheck = true
                }
            }
            checkStatus()
            adapter?.notifyDataSetChanged()
        }
        // 多选框的显示与隐藏
        findViewById<ImageView>(R.id.bianji_1).setOnClickListener {
            isAll = !isAll
            for (i in listData.indices) {
                listData[i].isCheck = isAll
            }
            // The linear3 bar is only hidden when the checkboxes are turned off. Turning them on
            // does not make it visible here.
            if (!isAll) findViewById<LinearLayout>(R.id.linear3).visibility = View.GONE
            adapter?.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.tv_share).setOnClickListener {
            // Sharing needs at least one selected row, otherwise the click does nothing.
            if (selectData.size == 0) return@setOnClickListener
            val list = ArrayList<String>()
            // Destructuring takes only the map key (the bean), because the value is always 1.
            for ((key) in selectData) {
                list.add(key.path)
            }
            ShareManager.getInstance().shareFiles(this, list.toTypedArray())
        }

        findViewById<TextView>(R.id.tv_del).setOnClickListener {
            if (selectData.size == 0) return@setOnClickListener
            DialogData.alertDialog(
                    this,
                    ResString.getString(R.string.PT_History_Delete_Tips),
                    ResString.getString(R.string.PT_Delete_Btn),
                    object : DialogData.DialogClick {
                        override fun successful() {

                            // Deleted beans are collected and removed from selectData only after
                            // the loop. Removing keys while iterating over the same HashMap would
                            // throw ConcurrentModificationException.
                            val deleteHistorys = ArrayList<HistoryBean>()
                            for ((key) in selectData) {
                                //删除数据
                                Log.w("ceshi", "删除数据：${key.path}")
                                // The tab decides which table loses the record. The same path is
                                // then looked up in the other table, and the file is cleared from
                                // disk only if that lookup fails. A file that the other history
                                // still lists therefore stays on disk.
                                when (currentSelectPosition) {
                                    // Copies are print records too (type "2").
                                    1, 3 -> {
                                        PrintDao.deleteHistory(key.id);
                                        ScanDao.getFileHistory(key.path).subscribe(object :SingleObserver<ScanHistory>{
                                            override fun onSuccess(t: ScanHistory) { }
                                            override fun onSubscribe(d: Disposable) { }
                                            override fun onError(e: Throwable) {FileUtil.clearPath(key.path) }
                                        })
                                    }
                                    2 -> {
                                        ScanDao.deleteHistory(key.id);
                                        PrintDao.getFileHistory(key.path).subscribe(object :SingleObserver<PrintHistory>{
                                            override fun onSuccess(t: PrintHistory) { }
                                            override fun onSubscribe(d: Disposable) { }
                                            override fun onError(e: Throwable) {FileUtil.clearPath(key.path) }
                                        })
                                    }
                                    else -> {}
                                }
                                // Each deleted bean is also dropped from the shown list, and the
                                // adapter is refreshed after every removal.
                                listData.removeAt(listData.indexOf(key))
                                deleteHistorys.add(key)
                                adapter?.notifyDataSetChanged()
                            }
                            for (historyBean in deleteHistorys) {
                                selectData.remove(historyBean)
                            }
                            // Refreshes the button states and switches to the empty view if every
                            // row was deleted.
                            checkStatus()
                        }

                        override fun cancel() {}
                    })
        }

        // 点击删除
        findViewById<ImageView>(R.id.tabbar_print_document_trash).setOnClickListener {
            // The trash icon clears the whole current list instead of the selection. The scan tab
            // goes to deleteScan, and the print and copy tabs both go to deletePrint.
            DialogData.historyCancel(
                    this,
                    ResString.getString(R.string.PT_History_Delete_Tips),
                    object : DialogData.DialogClick {
                        override fun successful() {
                            if (currentSelectPosition == 2) {
                                mPresenter?.deleteScan(listData)
                            } else {
                                mPresenter?.deletePrint(listData)
                            }
                            findViewById<LinearLayout>(R.id.linear3).visibility = View.GONE
                        }
                        override fun cancel() {}
                    })
        }

    }

    /**
     * 检查数据状态 （可选择的数据是否都选择，按钮状态的切换）
     *
     * 1 全部都选择
     * 2 没有没有选择
     * 3 有部分选择
     */
    fun checkStatus() {
        // Sets the select-all icon and the share and delete button styles from how many rows are
        // selected. Branches are tried in order, so an empty list with no selection matches 0 and
        // not listData.size. For example, with 3 rows, 3 selected gives the full style, 1 selected
        // gives the partial style and 0 gives grey buttons.
        when (selectData.size) {
            0 -> {
                findViewById<ImageView>(R.id.check).setImageDrawable(resources.getDrawable(R.mipmap.dir_check7))
                findViewById<TextView>(R.id.tv_check).setTextColor(resources.getColor(R.color.color_3))
                findViewById<TextView>(R.id.tv_share).setTextColor(resources.getColor(R.color.color_9))
                findViewById<TextView>(R.id.tv_share).background = resources.getDrawable(R.drawable.rect_history_gray_line_button)
                findViewById<TextView>(R.id.tv_del).setTextColor(resources.getColor(R.color.color_9))
                findViewById<TextView>(R.id.tv_del).background = resources.getDrawable(R.drawable.rect_history_gray_line_button)
            }
            listData.size -> {
                findViewById<ImageView>(R.id.check).setImageDrawable(resources.getDrawable(R.mipmap.dir_check6))
                findViewById<TextView>(R.id.tv_check).setTextColor(resources.getColor(R.color.color_3))
                findViewById<TextView>(R.id.tv_share).setTextColor(resources.getColor(R.color.text_blue86))
                findViewById<TextView>(R.id.tv_share).background = resources.getDrawable(R.drawable.rect_history_blue_line_button)

                findViewById<TextView>(R.id.tv_del).setTextColor(resources.getColor(R.color.text_3d))
                findViewById<TextView>(R.id.tv_del).background = resources.getDrawable(R.drawable.rect_history_red_line_button)
            }
            else -> {
                findViewById<ImageView>(R.id.check).setImageDrawable(resources.getDrawable(R.mipmap.dir_check7))
                findViewById<TextView>(R.id.tv_check).setTextColor(resources.getColor(R.color.color_3))
                findViewById<TextView>(R.id.tv_share).setTextColor(resources.getColor(R.color.text_blue86))
                findViewById<TextView>(R.id.tv_share).background = resources.getDrawable(R.drawable.rect_history_blue_line_button)

                findViewById<TextView>(R.id.tv_del).setTextColor(resources.getColor(R.color.text_3d))
                findViewById<TextView>(R.id.tv_del).background = resources.getDrawable(R.drawable.rect_history_red_line_button)
            }
        }
        // With no rows, the list and the action bar are hidden and the list_error view is shown
        // instead.
        if (listData.size == 0) {
            findViewById<RecyclerView>(R.id.historyView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.history_bar).visibility = View.GONE
            findViewById<LinearLayout>(R.id.list_error).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.historyView).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.history_bar).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.list_error).visibility = View.GONE
        }
    }

    /**
     * 刷新选择
     */
    fun select(pos: Int, ifForceRefresh: Boolean) {
        // Clicking the tab that is already shown does nothing unless a forced refresh is asked for
        // (initial load and onRestart).
        if (currentSelectPosition == pos && !ifForceRefresh) return
        currentSelectPosition = pos
        Log.i(TAG, "select: 当前 pos = $currentSelectPosition | 传入的pos = $pos")
        // The old selection is dropped before the new tab's records arrive.
        selectData.clear()
        checkStatus()
        findViewById<TextView>(R.id.PT_History_Print_Title).setTextColor(resources.getColor(R.color.color_6))
        findViewById<TextView>(R.id.PT_History_Scan_Title).setTextColor(resources.getColor(R.color.color_6))
        findViewById<TextView>(R.id.PT_History_Copy_Title).setTextColor(resources.getColor(R.color.color_6))
        findViewById<ImageView>(R.id.down_red1).visibility = View.GONE
        findViewById<ImageView>(R.id.down_red2).visibility = View.GONE
        findViewById<ImageView>(R.id.down_red3).visibility = View.GONE

        // Tab 1 loads print records of type "1" and tab 3 loads type "2" from the same print list.
        // Tab 2 loads scans and is the only tab that shows the share button.
        when (currentSelectPosition) {
            1 -> {
                findViewById<TextView>(R.id.PT_History_Print_Title).setTextColor(resources.getColor(R.color.color_3))
                findViewById<ImageView>(R.id.down_red1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_share).visibility = View.GONE
                mPresenter?.getPrintList("1")
            }
            2 -> {
                findViewById<TextView>(R.id.PT_History_Scan_Title).setTextColor(resources.getColor(R.color.color_3))
                findViewById<ImageView>(R.id.down_red2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_share).visibility = View.VISIBLE
                mPresenter?.getScanList()
            }
            3 -> {
                findViewById<TextView>(R.id.PT_History_Copy_Title).setTextColor(resources.getColor(R.color.color_3))
                findViewById<ImageView>(R.id.down_red3).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_share).visibility = View.GONE
                mPresenter?.getPrintList("2")
            }
        }
    }

    /**
     * Presenter callback for scans. It rebuilds listData from scratch, skipping any record whose
     * file no longer exists.
     */
    override fun getScanList(list: MutableList<HistoryBean>) {
        selectData.clear()
        listData.clear()
        for (historyBean in list) {
            // Only beans whose file still exists on disk are kept. Records of deleted files stay
            // in the database but are never shown.
            if(File(historyBean.path).exists()){
                listData.add(historyBean)
            }
        }
        Log.w("ceshi", "getScanList" + listData.size)
        adapter?.notifyDataSetChanged()
        checkStatus()
    }

    /**
     * Presenter callback for print and copy records. It uses the same file-exists filter as
     * getScanList.
     */
    override fun getPrintList(list: MutableList<HistoryBean>) {
        selectData.clear()
        listData.clear()
        for (historyBean in list) {
            if (File(historyBean.path).exists()){
                listData.add(historyBean)
            }
        }
        adapter?.notifyDataSetChanged()
        if (listData.size == 0) {
            findViewById<RecyclerView>(R.id.historyView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.history_bar).visibility = View.GONE
            findViewById<LinearLayout>(R.id.list_error).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.historyView).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.history_bar).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.list_error).visibility = View.GONE
        }

        checkStatus()
    }

    /**
     * 权限处理
     */
    fun applicationPermissions() {
        // Only logs whether the device runs API level 31 or higher. The permission request below
        // is the same on every level.
        LogUtil.v("applicationPermissions" + (Build.VERSION.SDK_INT >= 31))
        // Asks for the two location permissions. onSuccess and onFailed run the same branch, so
        // the Wi-Fi setup goes on even when the permissions are denied.
        PermissionUtils.applicationPermissions(this, object : PermissionUtils.PermissionListener {
            override fun onSuccess(context: Context) {
                // Connected with isSetWifi goes to setLocation, connected without it goes to
                // setWifiNetwork, and not connected goes to setWifi.
                if (mPresenter!!.isWifiConnected(this@HistoryActivity)) {
                    if (mPresenter!!.isSetWifi) {
                        mPresenter?.setLocation()
                    } else {
                        mPresenter?.setWifiNetwork()
                    }
                } else {
                    mPresenter?.setWifi()
                }
            }

            override fun onFailed(context: Context) {
                // Same decision as onSuccess: the outcome of the permission request does not
                // change which presenter step runs.
                if (mPresenter!!.isWifiConnected(this@HistoryActivity)) {
                    if (mPresenter!!.isSetWifi) {
                        mPresenter?.setLocation()
                    } else {
                        mPresenter?.setWifiNetwork()
                    }
                } else {
                    mPresenter?.setWifi()
                }
            }
        }, arrayOf(arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")))
    }

    /**
     * Reloads the saved tab with a forced refresh when the user comes back. Files removed
     * elsewhere then drop out of the list through the file-exists filter.
     */
    override fun onRestart() {
        super.onRestart()
        select(ShareCommon.HistorySelect,true)
    }
}
