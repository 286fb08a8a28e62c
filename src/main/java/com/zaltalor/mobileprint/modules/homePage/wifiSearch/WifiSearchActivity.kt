/*
 * Shows printers found on the local network and lets the user pick one, add one by location, or
 * scan a QR code. wifiConnect starts the presenter's search and sets a 10-second showNoDevice
 * timeout. The presenter delivers results through getDataList, which switches to the UI thread,
 * puts the previously chosen printer first, copies the list into listBonjours and cancels the
 * timeout. Pull-to-refresh and onResume call refreshData. Returning from Wi-Fi settings (request
 * 10) runs wifiConnect again.
 */
package com.zaltalor.mobileprint.modules.homePage.wifiSearch

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import camera.PermissionUtils

import com.baoyz.widget.PullRefreshLayout
import com.bumptech.glide.Glide
import com.example.model_common.LogUtil
import com.example.xch.scanzxing.zxing.android.CaptureActivity
import com.zaltalor.lld.BonjourUtils
import com.zaltalor.lld.PrintBonjour
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BaseMvpActivity
import com.zaltalor.mobileprint.base.StartJumpActivity
import com.zaltalor.mobileprint.fragment.homePage.adapter.BejourAdapter
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.addDevice.AddDeviceActivity
import com.zaltalor.mobileprint.modules.homePage.wifiSearch.presenter.WifiSearchPresenter
import com.zaltalor.mobileprint.modules.homePage.wifiSearch.view.IWifiSearchView
import com.zaltalor.mobileprint.utils.SearchDeviceUtils
import com.yanzhenjie.permission.Permission

import org.greenrobot.eventbus.EventBus

import sharepresenter.ShareCommon

import utils.ResString

/**
 * WLAN搜索
 *
 */
class WifiSearchActivity : BaseMvpActivity<WifiSearchPresenter?>(), IWifiSearchView {
    /**
     * Backing list of bonjourAdapter; it is only changed in place so notifyDataSetChanged reflects
     * it.
     */
    var listBonjours = ArrayList<PrintBonjour>()
    var bonjourAdapter: BejourAdapter? = null
    /**
     * Last chosen printer, taken from BonjourUtils at start or from a list click; getDataList
     * moves the entry with the same IP to the top.
     */
    var bonjour: PrintBonjour? = null
    /**
     * Created during construction on the main thread, so its posted runnables run on the main
     * looper and may touch views.
     */
    var handler = Handler()
    /**
     * Runs 10 seconds after each wifiConnect and acts only if nothing was found yet: it hides the
     * searching indicator and refresh layout and shows the empty-state view.
     */
    var showNoDevice = Runnable {
        if (listBonjours.size == 0) {
            findViewById<View>(R.id.no_list_device).visibility = View.VISIBLE
            findViewById<View>(R.id.device_list).visibility = View.VISIBLE
            findViewById<View>(R.id.refresh).visibility = View.GONE
            findViewById<View>(R.id.now_search).visibility = View.GONE
        }
    }

    override fun initView() {
        initTitle(ResString.getString(R.string.PT_LANConnect_FindPrinter_Title))
        // Must be set before wifiConnect at the end of this method and before onResume, since both
        // use mPresenter.
        mPresenter = WifiSearchPresenter(this, this)
        if (BonjourUtils.getInstance().isHasDevice) {
            bonjour = BonjourUtils.getInstance().onLineDevice
            Log.w("ceshi", "bejour111:" + bonjour?.printIp?.replace(".", "-"))
        }
        bonjourAdapter = BejourAdapter(listBonjours)
        findViewById<ListView>(R.id.listView1).setAdapter(bonjourAdapter)
        findViewById<ListView>(R.id.listView1).setDivider(null)
        val imageView: ImageView = findViewById(R.id.img_search_gif)
        Glide.with(this).asGif().load(R.mipmap.sean).into(imageView);
        // Stores the choice globally, broadcasts it on EventBus, opens AddDeviceActivity with the
        // printer name as "series" and closes this screen.
        findViewById<ListView>(R.id.listView1).setOnItemClickListener { parent, view, position, id ->
            bonjour = listBonjours[position]
            BonjourUtils.getInstance().setOnLineDevice(listBonjours[position])
            EventBus.getDefault().post(bonjour)
            startActivity(Intent(this, AddDeviceActivity::class.java).putExtra("series", bonjour?.printName))
            finish()
        }
        findViewById<TextView>(R.id.add_device).setOnClickListener {
            SearchDeviceUtils.getInstance().clean()
            mPresenter?.setLocation()
        }
        findViewById<TextView>(R.id.copy).setText(ResString.getString(R.string.PT_AddDevice_WLANAlreadyConnect_Btn))
        findViewById<TextView>(R.id.copy).setOnClickListener {
            // When Wi-Fi is off, the settings screen opens with request code 10, yet wifiConnect
            // still runs at once; it runs again on return.
            if (!mPresenter!!.isWifiConnected(this)) {
                startActivityForResult(Intent(Settings.ACTION_WIFI_SETTINGS), 10)
            }
            wifiConnect()
        }
        // refreshData runs first; 5 seconds later the spinner stops and the layout follows
        // listBonjours as it is at that moment: empty state if no printers, otherwise the list,
        // with the pending timeout cancelled.
        findViewById<PullRefreshLayout>(R.id.refresh).setOnRefreshListener {
            mPresenter!!.refreshData()
            Handler().postDelayed(Runnable { //refresh完成
                findViewById<PullRefreshLayout>(R.id.refresh).setRefreshing(false)
                if (listBonjours.size == 0) {
                    findViewById<View>(R.id.no_list_device).visibility = View.VISIBLE
                    findViewById<View>(R.id.device_list).visibility = View.VISIBLE
                    findViewById<PullRefreshLayout>(R.id.refresh).visibility = View.GONE
                } else {
                    findViewById<View>(R.id.device_list).visibility = View.VISIBLE
                    findViewById<PullRefreshLayout>(R.id.refresh).visibility = View.VISIBLE
                    findViewById<View>(R.id.no_list_device).visibility = View.GONE
                    bonjourAdapter?.notifyDataSetChanged()
                    handler?.removeCallbacks(showNoDevice)
                }
            }, 5000)
        }
        // Starts the first search as soon as the screen is built.
        wifiConnect()
        findViewById<ImageView>(R.id.scan_device_img).setOnClickListener {
            // The QR scanner opens only after the camera permission group is granted; a denial
            // does nothing.
            PermissionUtils.applicationPermissions(this@WifiSearchActivity, object : camera.PermissionUtils.PermissionListener {
                override fun onSuccess(context: Context) {
                    StartJumpActivity.CaptureActivity(this@WifiSearchActivity)
                }

                override fun onFailed(context: Context) {}
            }, Permission.Group.CAMERA)
        }
    }

    fun wifiConnect() {
        findViewById<View>(R.id.search_linear).visibility = View.VISIBLE
        findViewById<View>(R.id.linear1).visibility = View.GONE
        mPresenter?.startSearch() //开始搜索
        // Each call posts a new timeout; removal happens only in getDataList, the refresh callback
        // and onDestroy.
        handler.postDelayed(showNoDevice, 10000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending timeout so it cannot change views after the activity is destroyed.
        handler.removeCallbacks(showNoDevice)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wifisearch
    }

    override fun initData() {}
    override fun getDataList(list: MutableList<PrintBonjour>) {
        // Results may arrive off the main thread, so all list and view changes are posted to the
        // UI thread.
        runOnUiThread(Runnable {
            if (list.size > 0) { //将之前搜索到的放到第一位
                for (i in 0..(list.size - 1)) {
                    if (bonjour != null) {
                        if (bonjour!!.printIp.equals(list[i].printIp)) {
                            list.add(0, list.removeAt(i))
                            break
                        }
                    }
                }
                findViewById<View>(R.id.now_search).visibility = View.GONE
                findViewById<View>(R.id.device_list).visibility = View.VISIBLE
                findViewById<View>(R.id.no_list_device).visibility = View.GONE
                findViewById<View>(R.id.refresh).visibility = View.VISIBLE
                // Copied into the existing list, not reassigned, because the adapter holds a
                // reference to listBonjours.
                listBonjours.clear()
                listBonjours.addAll(list)
                bonjourAdapter?.notifyDataSetChanged()
                handler?.removeCallbacks(showNoDevice)
            } else {
                listBonjours.clear()
                bonjourAdapter?.notifyDataSetChanged()
                if (findViewById<View>(R.id.now_search).getVisibility() == View.GONE) {
                    findViewById<View>(R.id.device_list).visibility = View.VISIBLE
                    findViewById<View>(R.id.no_list_device).visibility = View.VISIBLE
                    findViewById<PullRefreshLayout>(R.id.refresh).visibility = View.GONE
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, including the first showing just after initView.
        mPresenter!!.refreshData()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
//处理扫描结果
        super.onActivityResult(requestCode, resultCode, data)
        // A successful QR scan stores the decoded text in ShareCommon.scanResult and opens
        // DistributionActivity with 1.
        if (requestCode == CaptureActivity.REQUEST_CODE_SCAN) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The cast throws if the extra is absent, since getStringExtra then returns
                    // null.
                    val content = data.getStringExtra(CaptureActivity.DECODED_CONTENT_KEY) as String
                    LogUtil.v(content + "========")
                    ShareCommon.scanResult = content
                    StartJumpActivity.DistributionActivity(this, 1)
                }
            }
        }
        // resultCode is not checked, so any return from the Wi-Fi settings screen restarts the
        // search.
        if (requestCode == 10) { //回到当前界面，设备搜索
            wifiConnect()
        }
    }
}
