/*
 * Scans for Bluetooth LE devices through a presenter, lists the results, and hands the tapped
 * device to a set-up screen. initView wires the views, adapter and presenter. onResume clears old
 * results and starts a scan, and the presenter delivers results through dataList. A Timer then
 * checks after a delay: if nothing was found, the activity finishes and opens the empty-result
 * screen, otherwise it shows the list. The list scanResults is shared by the adapter, the click
 * handler and the timer tasks, and onStop ends both the scan and any pending timer.
 */
package com.zaltalor.mobileprint.modules.homePage.searchDevice

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baoyz.widget.PullRefreshLayout
import com.bumptech.glide.Glide
import com.example.model_common.AppToast
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BaseMvpActivity
import com.zaltalor.mobileprint.base.StartJumpActivity
import com.zaltalor.mobileprint.modules.homePage.searchDevice.adapter.SearchDeviceAdapterNew
import com.zaltalor.mobileprint.modules.homePage.searchDevice.presenter.SearchDevicePresenterNew
import com.zaltalor.mobileprint.modules.homePage.searchDevice.view.ISearchDeviceView
import com.zaltalor.mobileprint.utils.NetDeviceBean
import com.zaltalor.mobileprint.utils.SearchDeviceUtils
import java.util.Timer
import java.util.TimerTask
import sharepresenter.ShareCommon
import utils.ResString

class SearchDeviceActivityNew : BaseMvpActivity<SearchDevicePresenterNew?>(), ISearchDeviceView {

    /**
     * Holds the pending timeout check; each new check cancels and replaces it, so only the latest
     * one can fire.
     */
    var timer: Timer? = null
    var adapter: SearchDeviceAdapterNew? = null
    /**
     * The same list object is given to the adapter at construction, so it is cleared and refilled
     * in place rather than reassigned.
     */
    var scanResults = arrayListOf<ScanResult>()
    /**
     * Null on devices without a Bluetooth adapter, which the copy button handles.
     */
    var bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

    companion object {
        // The chosen result; the set-up screen reads its printer from SearchDeviceUtils.netDeviceBean.
        var scanResult: ScanResult? = null
    }

    override fun initView() {
        initTitle(ResString.getString(this, R.string.PT_PrinterList_Title))
        val searchGif = findViewById<ImageView>(R.id.img_search_gif)
        Glide.with(this)
            .asGif()
            .load(R.mipmap.sean)
            .into(searchGif)
        // The presenter is created here, so the null-safe presenter calls elsewhere do nothing if
        // they run earlier.
        mPresenter = SearchDevicePresenterNew(this, this)
        adapter = SearchDeviceAdapterNew(this, scanResults)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val headView = LayoutInflater.from(this)
            .inflate(R.layout.recyclerview_head, findViewById<RecyclerView>(R.id.recyclerView), false)
        adapter!!.setHeaderView(headView)
        adapter!!.setOnItemClickListener { adapter, view, position ->
            scanResult = scanResults[position]
            SearchDeviceUtils.getInstance().netDeviceBean = NetDeviceBean(scanResults[position].device)
            val deviceName: String? = scanResults[position].device?.name
            // The name is written to ShareCommon only when it is non-empty, so an unnamed device
            // leaves the previously stored name in place.
            if (!TextUtils.isEmpty(deviceName)) {
                ShareCommon.deviceName = scanResults[position].device?.name
            }
            // The set-up screen is opened first, and the scan is stopped after that.
            StartJumpActivity.DistributionActivity(this, 0)
            mPresenter?.stopScan()
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        //初始化获取数据
        findViewById<TextView>(R.id.copy).setOnClickListener {
            // Without a Bluetooth adapter the user only gets a toast, and no search starts.
            if (bluetoothAdapter == null) {
                //打印提示开启蓝牙
                AppToast.showToast(ResString.getString(R.string.PT_BlueToothPermission_Close))
                return@setOnClickListener
            }
            // When Bluetooth is off, the settings screen is opened, but initData still runs right
            // away without waiting for its result.
            if (bluetoothAdapter?.isEnabled == false) {
                //打开蓝牙设置
                val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                startActivityForResult(intent, 10)
            }
            initData()
        }
        // Gives up on the search: the scan and timer stop, the refresh spinner is cleared, and the
        // empty-result screen opens.
        findViewById<Button>(R.id.search_error).setOnClickListener {
            mPresenter?.stopScan()
            timer?.cancel()
            findViewById<PullRefreshLayout>(R.id.refresh).isRefreshing = false

            StartJumpActivity.SearchDeviceResultNullActivity(this)
        }
        // A pull restarts a full pass with a 12000 ms limit; if no result has arrived by then, the
        // activity leaves for the empty-result screen, otherwise the list is shown.
        findViewById<PullRefreshLayout>(R.id.refresh).setOnRefreshListener {
            mPresenter?.stopScan()
            mPresenter?.clearData()
            scanResults.clear()
            mPresenter?.startScan()
            adapter?.notifyDataSetChanged()
            findViewById<Button>(R.id.search_error).visibility = View.GONE
            timer?.cancel()
            timer = Timer()
            // TimerTask runs on a background thread, so its view changes are posted through
            // runOnUiThread.
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    runOnUiThread {
                        findViewById<PullRefreshLayout>(R.id.refresh).isRefreshing = false
                        if (scanResults.size == 0) {
                            finish()
                            StartJumpActivity.SearchDeviceResultNullActivity(this@SearchDeviceActivityNew)
                        } else {
                            adapter?.notifyDataSetChanged()
                            findViewById<ConstraintLayout>(R.id.searching).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.search_result).visibility = View.VISIBLE
                        }
                    }
                }
            }, 12000)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * The presenter's list replaces scanResults wholesale. Clearing first keeps entries from an
     * earlier pass from lingering.
     */
    override fun dataList(list: List<ScanResult>) {
        // Any delivered list switches from the searching view to the results view, even before a
        // timer fires.
        findViewById<ConstraintLayout>(R.id.searching).visibility = View.GONE
        findViewById<LinearLayout>(R.id.search_result).visibility = View.VISIBLE
        scanResults.clear()
        scanResults.addAll(list)
        adapter?.notifyDataSetChanged()
        // The error button shows only once results have arrived, and a pull-to-refresh hides it
        // again.
        findViewById<Button>(R.id.search_error).visibility = View.VISIBLE
    }

    /**
     * Starts a search with a shorter check than a refresh: if scanResults is still empty after
     * 3000 ms, the activity finishes.
     */
    override fun initData() {
        initTitle(ResString.getString(this, R.string.PT_PrinterList_Title))

        findViewById<LinearLayout>(R.id.BTNoOpen).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.searching).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.search_result).visibility = View.GONE
        // Cancels an earlier pending check so it cannot end the activity in the middle of this new
        // search.
        timer?.cancel()
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    if (scanResults.size == 0) {
                        finish()
                        StartJumpActivity.SearchDeviceResultNullActivity(this@SearchDeviceActivityNew)
                    } else {
                        findViewById<ConstraintLayout>(R.id.searching).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.search_result).visibility = View.VISIBLE
                    }
                }
            }
        }, 3000)
        mPresenter?.startScan()

        findViewById<TextView>(R.id.copy).text = ResString.getString(R.string.PT_AddDevice_BTAlreadyConnect_Btn)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_devicesearch_new
    }

    /**
     * Each return to the foreground drops stale results and starts a fresh scan.
     */
    override fun onResume() {
        super.onResume()

        scanResults.clear()
        mPresenter?.clearData()
        mPresenter?.startScan()
        adapter?.notifyDataSetChanged()

    }

    /**
     * Cancelling the Timer discards its scheduled task, so a timeout cannot finish the activity
     * while it is hidden.
     */
    override fun onStop() {
        super.onStop()
        mPresenter?.stopScan()
        if (timer != null) {
            timer!!.cancel()
        }
    }

    /**
     * Called by the presenter to show a progress dialog while it connects.
     */
    override fun show() {
        showProgressDialog("", ResString.getString(R.string.PT_Main_AddDevice_Connecting_Title))
    }

    override fun hide() {
        hideProgressDialog()
    }


}
