/*
 * Runs the home screen: a draggable grid of function tiles, a card for the current printer (or an
 * add-device prompt), and a debug panel for trying out status messages. initView builds the tile
 * list from saved preferences merged with BaseData defaults, wires every click handler and
 * registers with EventBus; onDestroyView unregisters. onDevice switches the card between its
 * device and no-device layouts and hands the device to HomePagePresenter, which calls back through
 * setStatusTitle and getPrintBonjour. Status is drawn by updateStatusText and updateStatusStyle,
 * and the status view's tag keeps the bare status text that click handlers compare against.
 * onResume may start a direct Wi-Fi connection to the printer's SSID on a background Flowable that
 * polls isResume and isCancelConnectPrint, which onPause, onDestroy and a dialog button also
 * write.
 */
package com.zaltalor.mobileprint.fragment.homePage

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import camera.PermissionUtils

import com.baoyz.widget.PullRefreshLayout
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.doctor.fragment.base.BaseModelFragment
import com.example.model_common.LogUtil
import com.gyf.immersionbar.ImmersionBar
import com.zaltalor.lld.BonjourUtils
import com.zaltalor.lld.PrintBonjour
import com.zaltalor.lld.PrinterStatus
import com.zaltalor.lld.StatusHelper
import com.zaltalor.lld.StatusMonitorManager
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BaseData
import com.zaltalor.mobileprint.base.StartJumpActivity
import com.zaltalor.mobileprint.fragment.homePage.adapter.DragAdapter
import com.zaltalor.mobileprint.fragment.homePage.adapter.DragGrid
import com.zaltalor.mobileprint.fragment.homePage.bean.HomePageBean
import com.zaltalor.mobileprint.fragment.homePage.bean.HomePageEntity
import com.zaltalor.mobileprint.fragment.homePage.presenter.HomePagePresenter
import com.zaltalor.mobileprint.fragment.homePage.view.IHomePageView
import com.zaltalor.mobileprint.main.model.MainModel
import com.zaltalor.mobileprint.modules.homePage.picture.Picture
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.supportBTDevices.SupportBTDevicesActivity
import com.zaltalor.mobileprint.utils.PermissionCheckUtils
import com.zaltalor.mobileprint.utils.SearchDeviceUtils
import com.zaltalor.mobileprint.widget.CompactView
import com.zaltalor.mobileprint.widget.OilTableLine
import com.yanzhenjie.permission.Permission

import contant.Global

import dialog.DeviceDialog
import dialog.DialogData

import entity.HomeStatusBarResetChange

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import log.PrintLogCat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import ixteMex.params.GlobalParams
import ixteMex.printUtils.PrintUtils
import ixteMex.subscriber.SimpleSubscriber
import ixteMex.wifi.WifiPresenter

import sharepresenter.ShareCommon
import sharepresenter.SharedPreferencesUtils

import utils.BuglyUtils
import utils.ResString
import utils.SysLocaleUtils

/**
 * Implements IHomePageView so that HomePagePresenter can push a device through getPrintBonjour and
 * a status line through setStatusTitle. Most handlers read the shared BonjourUtils and
 * GlobalParams singletons directly instead of keeping their own copy of the device state.
 */
class HomePageFragment : BaseModelFragment(), IHomePageView {
    /**
     * Created in initView over the same list instance held in list. Its isDelete flag marks the
     * tile-removal mode, and several handlers below leave that mode by clearing the flag and
     * calling notifyDataSetChanged.
     */
    var adapter: DragAdapter? = null
    /**
     * Debug-panel flag read by statusListen for 1820 series. When true, the entered status code is
     * looked up; when false, the fixed cartridge message for code 0 is shown.
     */
    private var allNull = false
    /**
     * Last device handed to onDevice, possibly null. setStatusTitle reads its status event to fill
     * the colour toner bars.
     */
    var bejour: PrintBonjour? = null
    val TAG = "HomePageFragment"
    /**
     * Makes sure the P2P and hotspot conflict dialog in onDevice is shown at most once for each
     * fragment instance.
     */
    var hasShowP2PError = false
    /**
     * True while the debug series button shows one of the two 1820 entries. It selects the 1820
     * code rules in bt_go and statusListen.
     */
    private var is1820 = false
    @Volatile
    var isCancelConnectPrint = false
    /**
     * True from the "0" emission until "1" or an error. While it is set, setStatusTitle returns at
     * once, so the connecting text is not replaced by a status push from the presenter.
     */
    var isConnectPrint = false
    /**
     * True from onViewCreated or onResume until onDestroyView. It guards the debug-panel code in
     * setUserVisibleHint and onResume, which calls requireView.
     */
    private var isCreate = false
    /**
     * Last value passed to setUserVisibleHint. The debug panel is only built while this and
     * isCreate are both true.
     */
    private var isFragmentVisiable = false
    /**
     * Built in initView. Before that it is null, so most calls use ?.; applicationPermissions uses
     * !! on it.
     */
    var presenter: HomePagePresenter? = null
    /**
     * Subscriber of the delayed search prompt built in startSearch. onStop disposes it so that the
     * prompt cannot appear after the page stops.
     */
    var subscriber: SimpleSubscriber<String>? = null
    /**
     * Tiles shown in the grid. DragAdapter gets this very instance, so any change must be made in
     * place and followed by notifyDataSetChanged.
     */
    var list = ArrayList<HomePageEntity>()
    /**
     * Starts as true, so a wait loop begun before the first onPause does not stall on this check.
     */
    @Volatile
    var isResume = true
    /**
     * Shown instead of any action while GlobalParams.isIxteMexInLan is set.
     */
    val connectingDialog = ConnectingDialog()
    /**
     * Maps a series name to a table from status code to an IntArray of string resource ids, with
     * the title at index 0 and the message at index 1. debugMode fills it; bt_go and statusListen
     * read it. Its keys are the seriesList entries except the first placeholder.
     */
    var listMap = HashMap<String, HashMap<Int, IntArray>>()

    /**
     * Codes that bt_go shows as online instead of as a fault for the chosen series. It is cleared
     * and refilled on each tap.
     */
    var warningCodeList = ArrayList<Int>()

    /**
     * Rotating list whose first element is the label on bt_printerStatus. Code that needs a given
     * label at the front moves that element to index 0 instead of rotating.
     */
    private val printerStatusList = ArrayList(listOf("在线", "故障", "离线"))

    /**
     * Rotating list whose first element is the label on bt_change. For example, the first tap
     * takes the placeholder off the front, shows "statusStrings" and puts the placeholder at the
     * end, so eight taps bring it back.
     */
    private val seriesList = ArrayList(
        listOf(
            "点击更换打印机系列",
            "statusStrings",
            "statusStrings_3020_4020_sfp",
            "statusStrings_3020_4020_mfp",
            "statusStrings_1820_sfp",
            "statusStrings_1820_ADF",
            "statusStrings_2013_2700_sfp",
            "statusStrings_2013_2700_mfp"
        )
    )

    /**
     * Codes that count as 1820 in-range codes besides 1 to 31: -1 and the multiples of 32 from 32
     * to 224. Codes in range skip the listMap check and use the low-toner lookup in statusListen.
     */
    private val array1820 = ArrayList(
        listOf(-1, 32, 64, 96, 128, 160, 192, 224)
    )

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that setUserVisibleHint stops building or hiding the debug panel on a view
        // that no longer exists.
        isCreate = false
        // Paired with register in initView, which runs for each new view.
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Together with isFragmentVisiable, this decides whether the debug panel may be built.
        isCreate = true
    }

    /**
     * Builds the screen for each new view. presenter is created before the tile click handler can
     * run, and EventBus registration here is undone in onDestroyView. The debug panel is only
     * built at the end if the view exists and the page is visible; otherwise onResume or
     * setUserVisibleHint builds it later.
     */
    override fun initView() {
        if (Global.isICSPOrKM()) {
            resetStatusBar()
        }

        val appName = resources.getString(R.string.app_name)
        initTitle(appName)

        // The no-device title shows the app name, the same text passed to initTitle above.
        requireView().findViewById<TextView>(R.id.tv_no_device_title).text = resources.getString(R.string.app_name)

        // The refresh gesture starts no work; it only hides the spinner after 3000 ms. TimerTask
        // runs on a timer thread, so the change is posted back through runOnUiThread, and view?.
        // skips it if the view is gone by then.
        requireView().findViewById<PullRefreshLayout>(R.id.refresh).setOnRefreshListener {
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    activity?.runOnUiThread {
                        view?.findViewById<PullRefreshLayout>(R.id.refresh)?.setRefreshing(false)
                    }
                }
            }, 3000L)
        }

        // Card height uses integer division before the multiply. With a device it is 40 percent
        // capped at 280dp: a 2000 px screen gives 2000/100*40 = 800, and at density 3, 280dp is
        // 840, so 800 is used. Without a device it is 25 percent with a 200dp floor: 500 against
        // 600 gives 600.
        if (BonjourUtils.getInstance().isHasDevice) {
            if (!Global.isICSPOrKM()) {
                requireView().findViewById<ConstraintLayout>(R.id.cl_layout).layoutParams.height =
                    (ScreenUtils.getScreenHeight() / 100 * 40).coerceAtMost(
                        ConvertUtils.dp2px(
                            280f
                        )
                    )
            }
        } else {
            if (!Global.isICSPOrKM()) {
                requireView().findViewById<ConstraintLayout>(R.id.cl_layout).layoutParams.height =
                    (ScreenUtils.getScreenHeight() / 100 * 25).coerceAtLeast(
                        ConvertUtils.dp2px(
                            200f
                        )
                    )
            }
        }
        requireView().findViewById<ImageView>(R.id.back1).visibility = View.GONE
        // Paired with unregister in onDestroyView.
        EventBus.getDefault().register(this)

        // Needs network. On confirm it posts Picture(15) on EventBus; this class itself only
        // handles Picture types 9 and 20.
        requireView().findViewById<ImageView>(R.id.scan_device_img).setOnClickListener {
            if (GlobalParams.isHasHttp) {
                DialogData.activePicture(activity,
                    SupportBTDevicesActivity::class.java,
                    object : DialogData.DialogClick {
                        override fun successful() {
                            EventBus.getDefault().post(Picture(15))
                        }

                        override fun cancel() {
                        }
                    }
                )
            } else {
                DialogData.noHasHttp(activity)
                return@setOnClickListener
            }
        }

        // Must exist before any tile click or permission flow, since those call into it.
        presenter = HomePagePresenter(activity, this@HomePageFragment)
        val homePageEntityList = BaseData.getHomePageEntityList(activity)
        // Saved tiles keep their saved order, but each entry is replaced by the fresh default
        // entity with the same pos. For example, saved [pos 4, pos 1] with defaults [1, 2, 3, 4]
        // becomes [default 4, default 1]. Saved entries with no matching pos stay as stored. An
        // empty saved list shows relative6, and on first launch the defaults are stored.
        if (SharedPreferencesUtils.contains(activity, ShareCommon.homeList)) {
            val dataList = SharedPreferencesUtils.getBean(activity, ShareCommon.homeList) as ArrayList<HomePageEntity>
            if (dataList.isEmpty()) {
                requireView().findViewById<RelativeLayout>(R.id.relative6).visibility = View.VISIBLE
            }
            for (i in dataList.indices) {
                for (j in homePageEntityList.indices) {
                    if (dataList[i].pos == homePageEntityList[j].pos) {
                        dataList[i] = homePageEntityList[j]
                    }
                }
            }
            list.addAll(dataList)
        } else {
            list.addAll(homePageEntityList)
            SharedPreferencesUtils.putBean(
                activity, ShareCommon.homeList, homePageEntityList
            )
        }

        // Tiles with pos 3 and pos 6 are dropped when the locale rules ask for it. They are
        // collected first and removed in a second pass, because removing from an ArrayList while
        // forEach walks it throws ConcurrentModificationException.
        val shieldedTiles = ArrayList<HomePageEntity>()

        list.forEach {
            if (it.pos == 3 && SysLocaleUtils.doesShieldFax()) {
                shieldedTiles.add(it)
            }

            if (it.pos == 6 && SysLocaleUtils.doesShieldIDCardCopy()) {
                shieldedTiles.add(it)
            }
        }
        shieldedTiles.forEach {
            list.remove(it)
        }

        // With four tiles or fewer, the grid switches to two columns. Otherwise the column count
        // in the layout stays.
        if (list.size <= 4) {
            requireView().findViewById<DragGrid>(R.id.dragGrid).setNumColumns(2)
        }
        adapter = DragAdapter(
            activity, list, requireView().findViewById(R.id.dragGrid)
        )
        requireView().findViewById<DragGrid>(R.id.dragGrid).adapter = adapter


        // Gates run in this order: the LAN connecting dialog, then network, then leaving delete
        // mode, then device checks for every tile except pos 5, then the storage permission. Only
        // after all of them does OperateActivity open with the tile's pos.
        requireView().findViewById<DragGrid>(R.id.dragGrid)
            .onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (GlobalParams.isIxteMexInLan) {
                connectingDialog.show(
                    requireActivity().supportFragmentManager, ""
                )
                return@OnItemClickListener
            }
            if (!GlobalParams.isHasHttp) {
                DialogData.noHasHttp(activity)
                return@OnItemClickListener
            }
            // In delete mode a tap only leaves that mode and hides relative6; it never opens the
            // tile.
            if (adapter!!.isDelete) {
                requireView().findViewById<RelativeLayout>(R.id.relative6).visibility = View.GONE
                adapter?.setisDelete(false)
                adapter?.notifyDataSetChanged()
                return@OnItemClickListener
            }
            // The tile with pos 5 skips the device checks, so it opens even with no printer added.
            if (list[position].pos != 5) {
                if (BonjourUtils.getInstance().onLineDevice != null) {
                    // 已连接的设备不支持扫描或传真时弹出提示
                    if (BonjourUtils.getInstance().onLineDevice.printBean != null) {
                        // Gives "" for every tile other than 4 and 3, and for those two when the
                        // device has the matching setting. For example, pos 4 on a device whose
                        // scansetting is null yields the scan tip, shows the dialog and stops.
                        val notSupportedTip = when (list[position].pos) {
                            4 -> {
                                if (BonjourUtils.getInstance().onLineDevice.printBean.scansetting == null) {
                                    ResString.getString(R.string.PT_Scan_NotSupport_Alert_Tips)
                                } else ""
                            }

                            3 -> {
                                if (BonjourUtils.getInstance().onLineDevice.printBean.faxsetting == null) {
                                    ResString.getString(R.string.PT_NotSupportFax_Tips)
                                } else ""
                            }

                            else -> ""
                        }
                        if (!TextUtils.isEmpty(notSupportedTip)) {
                            DialogData.scanKazhi(activity, notSupportedTip, object : DialogData.DialogClick {
                                override fun cancel() {}

                                override fun successful() {}
                            })
                            return@OnItemClickListener
                        }
                    }
                } else {
                    printError() // 未添加设备时提示添加设备
                    return@OnItemClickListener
                }

            }
            // onFailed is empty, so refusing storage leaves the tap with no visible result.
            PermissionUtils.applicationPermissions(context,
                object : PermissionUtils.PermissionListener {
                    override fun onSuccess(context: Context?) {
                        StartJumpActivity.OperateActivity(
                            activity, list[position].pos
                        )
                    }

                    override fun onFailed(context: Context?) {

                    }
                }, Permission.Group.STORAGE
            )

        }

        // Posts Picture(10) on EventBus; this class does not handle type 10 itself.
        requireView().findViewById<ImageView>(R.id.tianjia_6).setOnClickListener {
            EventBus.getDefault().post(Picture(10))
        }

        // Leaves delete mode. With no tiles left, the empty panel stays shown and this button is
        // hidden.
        requireView().findViewById<ImageView>(R.id.huituiyuanlai).setOnClickListener {
            if (list.size != 0) {
                requireView().findViewById<RelativeLayout>(R.id.relative6).visibility = View.GONE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.relative6).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.huituiyuanlai).visibility = View.GONE
            }
            adapter?.setisDelete(false)
            adapter?.notifyDataSetChanged()
        }


        // Clears SearchDeviceUtils before the permission flow. ll_add_print below goes through the
        // same gates but does not clear it.
        requireView().findViewById<LinearLayout>(R.id.add_device).setOnClickListener {
            if (GlobalParams.isIxteMexInLan) {
                connectingDialog.show(requireActivity().supportFragmentManager, "")
                return@setOnClickListener
            }
            if (!GlobalParams.isHasHttp) {
                DialogData.noHasHttp(activity)
                return@setOnClickListener
            }
            SearchDeviceUtils.getInstance().clean()
            applicationPermissions()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_add_print).setOnClickListener {
            if (GlobalParams.isIxteMexInLan) {
                connectingDialog.show(requireActivity().supportFragmentManager, "")
                return@setOnClickListener
            }
            if (!GlobalParams.isHasHttp) {
                DialogData.noHasHttp(activity)
                return@setOnClickListener
            }
            applicationPermissions()
        }
        // In debug builds the tap runs statusListen. Otherwise, if the printer is lost, one ping
        // runs on a new thread and switches the text to online on the UI thread when the printer
        // answers. The fault check below reads the tag before that ping can finish, so it compares
        // against the old status.
        requireView().findViewById<TextView>(R.id.status).setOnClickListener {

            if (ShareCommon.isDebug) {
                statusListen()
            } else {
                if (BonjourUtils.getInstance().onLineDevice.printerStatus == PrinterStatus.PRINTER_LOST) {
                    Thread(Runnable {
                        if (PrintUtils.ping(BonjourUtils.getInstance().onLineDevice.printIp, 1)) {
                            activity?.runOnUiThread {
                                updateStatusText(ResString.getString(R.string.PT_PrinterStatus_Online))
                                updateStatusStyle(ResString.getString(R.string.PT_PrinterStatus_Online))
                            }
                        }
                    }).start()
                }
                LogUtil.v("${requireView().findViewById<TextView>(R.id.status).tag}===${(requireView().findViewById<TextView>(R.id.status).tag.toString() == ResString.getString(R.string.PT_Fault_Tips))}")
                // The tag, not the visible text, is compared here, because updateStatusText may
                // put a prefix on the visible text.
                if (requireView().findViewById<TextView>(R.id.status).tag.toString() == ResString.getString(
                        R.string.PT_Fault_Tips
                    )
                ) {
                    presenter?.wenhao()
                }
            }
        }

        // Same LAN and network gates as the tile grid, then opens the device detail screen.
        requireView().findViewById<LinearLayout>(R.id.ll_device).setOnClickListener {
            if (GlobalParams.isIxteMexInLan) {
                connectingDialog.show(requireActivity().supportFragmentManager, "")
                return@setOnClickListener
            }
            if (!GlobalParams.isHasHttp) {
                DialogData.noHasHttp(activity)
                return@setOnClickListener
            }
            StartJumpActivity.DeviceDetailActivity(activity)
        }

        // Both isCreate and isFragmentVisiable are needed. If either is false here, onResume or
        // setUserVisibleHint handles the panel later.
        if (ShareCommon.isDebug && isCreate && isFragmentVisiable) {
            debugMode()
        } else if (isCreate && !ShareCommon.isDebug && isFragmentVisiable) {
            requireView().findViewById<LinearLayout>(R.id.debugView).visibility = View.GONE
        }
    }

    /**
     * Runs on each visibility change. Without a device the card is reset to its no-device layout.
     * If the stored TEST_SWITCH flag is true, the delayed search is started. The visibility is
     * recorded only after that, and it then drives the debug panel.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        val hasDevice = BonjourUtils.getInstance().isHasDevice
        if (!hasDevice) {
            onDevice(null)
        }

        if (SPUtils.getInstance().contains("TEST_SWITCH") && SPUtils.getInstance()
                .getBoolean("TEST_SWITCH", true)
        ) {
            startSearch()
        }

        isFragmentVisiable = isVisibleToUser
        if (isVisibleToUser && ShareCommon.isDebug && isCreate) {
            debugMode()
        } else if (!ShareCommon.isDebug && isVisibleToUser && isCreate) {
            requireView().findViewById<LinearLayout>(R.id.debugView).visibility = View.GONE
        }
    }

    /**
     * Only runs when the debug choice "状态监视器测试" is present; otherwise the panel is hidden. Each
     * call refills listMap from the StatusHelper tables and installs the four button listeners
     * again, replacing the earlier ones.
     */
    private fun debugMode() {
        if (ShareCommon.isDebug && ShareCommon.debugChoices.containsKey("状态监视器测试")) {
            requireView().findViewById<LinearLayout>(R.id.debugView).visibility = View.VISIBLE
            listMap.clear()
            listMap.put("statusStrings", StatusHelper.statusStrings)
            listMap.put("statusStrings_3020_4020_sfp", StatusHelper.statusStrings_3020_4020_sfp)
            listMap.put("statusStrings_3020_4020_mfp", StatusHelper.statusStrings_3020_4020_mfp)
            listMap.put("statusStrings_1820_sfp", StatusHelper.statusStrings_1820_sfp)
            listMap.put("statusStrings_1820_ADF", StatusHelper.statusStrings_1820_ADF)
            listMap.put("statusStrings_2013_2700_sfp", StatusHelper.statusStrings_2013_2700_sfp)
            listMap.put("statusStrings_2013_2700_mfp", StatusHelper.statusStrings_2013_2700_mfp)

            // Rotates seriesList by one. Choosing a 1820 entry clears and shows the four colour
            // fields and sets is1820; any other entry hides them. The status code field is cleared
            // on every change.
            requireView().findViewById<Button>(R.id.bt_change).setOnClickListener {
                val temp = seriesList.removeAt(0)
                requireView().findViewById<Button>(R.id.bt_change).text = seriesList[0]
                requireView().findViewById<EditText>(R.id.et_statusCode).text.clear()
                val s = requireView().findViewById<Button>(R.id.bt_change).text
                if (s == "statusStrings_1820_sfp" || s == "statusStrings_1820_ADF") {
                    is1820 = true
                    requireView().findViewById<EditText>(R.id.et_black).text.clear()
                    requireView().findViewById<EditText>(R.id.et_yellow).text.clear()
                    requireView().findViewById<EditText>(R.id.et_green).text.clear()
                    requireView().findViewById<EditText>(R.id.et_red).text.clear()
                    requireView().findViewById<LinearLayout>(R.id.debugColorView).visibility =
                        View.VISIBLE
                } else {
                    is1820 = false

                    requireView().findViewById<LinearLayout>(R.id.debugColorView).visibility =
                        View.GONE
                }
                seriesList.add(temp)
            }

            // "开" switches to "关", sets allNull and disables the colour fields. Going back to "开"
            // enables them but leaves allNull as it is; the 1820 branch of bt_go sets allNull from
            // this button's text.
            requireView().findViewById<Button>(R.id.bt_switch).setOnClickListener {
                if (requireView().findViewById<Button>(R.id.bt_switch).text == "开") {
                    allNull = true
                    requireView().findViewById<Button>(R.id.bt_switch).text = "关"
                    requireView().findViewById<EditText>(R.id.et_green).isEnabled = false
                    requireView().findViewById<EditText>(R.id.et_black).isEnabled = false
                    requireView().findViewById<EditText>(R.id.et_yellow).isEnabled = false
                    requireView().findViewById<EditText>(R.id.et_red).isEnabled = false
                } else {
                    requireView().findViewById<Button>(R.id.bt_switch).text = "开"
                    requireView().findViewById<EditText>(R.id.et_green).isEnabled = true
                    requireView().findViewById<EditText>(R.id.et_black).isEnabled = true
                    requireView().findViewById<EditText>(R.id.et_yellow).isEnabled = true
                    requireView().findViewById<EditText>(R.id.et_red).isEnabled = true
                }
            }

            // One rotation. For example, [在线, 故障, 离线] becomes [故障, 离线, 在线] and the button shows
            // 故障.
            requireView().findViewById<Button>(R.id.bt_printerStatus).setOnClickListener {
                val temp = printerStatusList.removeAt(0)
                requireView().findViewById<Button>(R.id.bt_printerStatus).text = printerStatusList[0]
                printerStatusList.add(temp)
            }
            // Picks the warning codes for the series. For 1820 with colours entered, the status is
            // drawn from the colour branch alone. Otherwise the entered code is checked against
            // the series table and drawn as online, fault or offline. A fault also clicks the
            // status view, which runs statusListen.
            requireView().findViewById<Button>(R.id.bt_go).setOnClickListener {
                when {
                    // The first seriesList entry is a placeholder, not a series. Testing is refused
                    // until a real series is selected.
                    requireView().findViewById<Button>(R.id.bt_change).text == "点击更换打印机系列" -> {
                        ToastUtils.showLong("点击按钮更换打印机系列")
                        return@setOnClickListener
                    }

                    else -> {}
                }
                // Codes listed here are shown as online rather than as a fault when the printer
                // label is not 离线.
                warningCodeList.clear()                                         // 常量状态码加载
                when (requireView().findViewById<Button>(R.id.bt_change).text) {
                    "statusStrings_2013_2700_mfp", "statusStrings_2013_2700_sfp" -> {
                        warningCodeList.add(-1)
                    }

                    "statusStrings" -> {
                        warningCodeList.add(-1)

                        warningCodeList.add(-2)

                        warningCodeList.add(-3)
                    }

                    "statusStrings_3020_4020_sfp", "statusStrings_3020_4020_mfp" -> {
                        warningCodeList.add(1)

                        warningCodeList.add(2)

                        warningCodeList.add(3)
                    }

                    "statusStrings_1820_sfp", "statusStrings_1820_ADF" -> {
                        // When all four colour fields are empty, the code path below is used
                        // instead, with -8 and 9 added as warning codes.
                        if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_black).text) && TextUtils.isEmpty(
                                requireView().findViewById<EditText>(R.id.et_yellow).text
                            ) && TextUtils.isEmpty(
                                requireView().findViewById<EditText>(R.id.et_red).text
                            ) && TextUtils.isEmpty(
                                requireView().findViewById<EditText>(R.id.et_green).text
                            )
                        ) {
                            // 四色均未输入时按状态码继续处理
                            allNull = true
                            warningCodeList.add(-8)
                            warningCodeList.add(9)
                        } else {
                            // With any colour entered, allNull follows the switch button. Each
                            // colour goes into ShareCommon, and an empty field counts as 0.
                            allNull = requireView().findViewById<Button>(R.id.bt_switch).text == "关"

                            val black = if (TextUtils.isEmpty(
                                    requireView().findViewById<EditText>(
                                        R.id.et_black
                                    ).text
                                )
                            ) 0 else requireView().findViewById<EditText>(R.id.et_black).text.toString()
                                .toInt()

                            ShareCommon.et_black = black

                            val red = if (TextUtils.isEmpty(
                                    requireView().findViewById<EditText>(
                                        R.id.et_red
                                    ).text
                                )
                            ) 0 else requireView().findViewById<EditText>(R.id.et_red).text.toString()
                                .toInt()

                            ShareCommon.et_red = red

                            val green = if (TextUtils.isEmpty(
                                    requireView().findViewById<EditText>(
                                        R.id.et_green
                                    ).text
                                )
                            ) 0 else requireView().findViewById<EditText>(R.id.et_green).text.toString()
                                .toInt()

                            ShareCommon.et_green = green

                            val yellow = if (TextUtils.isEmpty(
                                    requireView().findViewById<EditText>(
                                        R.id.et_yellow
                                    ).text
                                )
                            ) 0 else requireView().findViewById<EditText>(R.id.et_yellow).text.toString()
                                .toInt()

                            ShareCommon.et_yellow = yellow

                            // For 在线 or 故障, and only when the cartridge lookup for 0 is non-null,
                            // 故障 is moved to the front and shown, and the status view is clicked
                            // so that statusListen shows the dialog. 离线 only changes the text.
                            when {
                                (requireView().findViewById<Button>(R.id.bt_printerStatus).text == "在线"
                                        || requireView().findViewById<Button>(R.id.bt_printerStatus).text == "故障")
                                        && StatusMonitorManager.getInstance()
                                    .statusStringsForiCartridgeStatus_1820_sfp(0) != null -> {
                                    // Moves rather than rotates. For example, [离线, 在线, 故障] has 故障
                                    // at index 2, so it is removed and put at 0, giving [故障, 离线,
                                    // 在线].
                                    val str = if (printerStatusList.indexOf("故障") != 0) {
                                        val query = printerStatusList.removeAt(
                                            printerStatusList.indexOf("故障")
                                        )
                                        printerStatusList.add(0, query)
                                        query
                                    } else {
                                        printerStatusList[0]
                                    }

                                    updateStatusText(str)
                                    requireView().findViewById<Button>(R.id.bt_printerStatus).text =
                                        str
                                    requireView().findViewById<TextView>(R.id.status).callOnClick()
                                }

                                requireView().findViewById<Button>(R.id.bt_printerStatus).text == "离线" -> {
                                    updateStatusText("离线")
                                }
                            }
                            // The fault style is applied whichever label was chosen, and the
                            // return skips the status-code path below.
                            updateStatusStyle(ResString.getString(R.string.PT_Fault_Tips))
                            return@setOnClickListener
                        }
                    }

                    else -> {}
                }

                // Status-code path, used by every series and by 1820 when all four colours are
                // empty.
                if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_statusCode).text.toString())) {
                    ToastUtils.showLong("请输入需要测试的状态码")
                } else {
                    val code = Integer.parseInt(
                        requireView().findViewById<EditText>(
                            R.id.et_statusCode
                        ).text.toString()
                    )
                    // 1820 系列在范围内的状态码不查表
                    val is1820InRange = is1820 && code != 9
                            && ((1 <= code && code <= 31) || array1820.contains(code))
                    // Worked cases for 1820: code 64 is in array1820, so the table check is
                    // skipped. Code 9 is always checked against the table. Code 40 is in neither
                    // range, so it must be in the table or the toast is shown.
                    if (!is1820InRange
                        && !listMap[requireView().findViewById<Button>(R.id.bt_change).text.toString()]!!.containsKey(code)
                    ) {
                        ToastUtils.showLong("该系列不存在该状态键值")
                        return@setOnClickListener
                    }
                    // A warning code with a label other than 离线 moves 在线 to the front, draws it in
                    // online style and stops. With 离线, the code falls through to the offline case
                    // below.
                    if (warningCodeList.contains(code)) {
                        if (requireView().findViewById<Button>(R.id.bt_printerStatus).text != "离线") {
                            val str = if (printerStatusList.indexOf("在线") != 0) {
                                val query = printerStatusList.removeAt(
                                    printerStatusList.indexOf("在线")
                                )
                                printerStatusList.add(0, query)
                                query
                            } else {
                                printerStatusList[0]
                            }

                            updateStatusText(str)
                            requireView().findViewById<Button>(R.id.bt_printerStatus).text =
                                str
                            updateStatusStyle(ResString.getString(R.string.PT_PrinterStatus_Online))
                            return@setOnClickListener
                        }
                    }
                    when {
                        // 在线 or 故障 both end as 故障 at the front, and the status view is clicked to
                        // show the message for the code. 离线 only sets the text. The fault style
                        // below is applied in both cases.
                        requireView().findViewById<Button>(R.id.bt_printerStatus).text == "在线" || requireView().findViewById<Button>(
                            R.id.bt_printerStatus
                        ).text == "故障" -> {

                            val str = if (printerStatusList.indexOf("故障") != 0) {
                                val query =
                                    printerStatusList.removeAt(printerStatusList.indexOf("故障"))
                                printerStatusList.add(0, query)
                                query
                            } else {
                                printerStatusList[0]
                            }

                            updateStatusText(str)
                            requireView().findViewById<Button>(R.id.bt_printerStatus).text =
                                str
                            requireView().findViewById<TextView>(R.id.status).callOnClick()
                        }

                        requireView().findViewById<Button>(R.id.bt_printerStatus).text == "离线" -> {
                            updateStatusText("离线")
                        }
                    }
                    updateStatusStyle(ResString.getString(R.string.PT_Fault_Tips))
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.debugView).visibility = View.GONE
        }
    }

    /**
     * The subscriber is replaced on every call, but the delayed prompt only starts when there is
     * no device and ShareCommon.needScan is set. Clearing that flag at once keeps later calls from
     * starting it again.
     */
    fun startSearch() {
        PrintLogCat.v(TAG, "开始搜索")
        subscriber = object : SimpleSubscriber<String>() {
            override fun onNext(s: String?) {
                // The prompt arrives three seconds later on the main thread, and by then the
                // fragment may be detached.
                if (activity == null) return
                val dialog = DeviceDialog()
                activity?.let {
                    dialog.init(
                        it.resources.getDrawable(R.mipmap.printer),
                        object : DialogData.DialogClick {
                            override fun successful() {
                                // Confirming the prompt runs the same location and permission flow
                                // as the add-device buttons.
                                applicationPermissions()
                            }

                            override fun cancel() {
                            }
                        }
                    )
                    dialog.show(it.supportFragmentManager, "123")
                }
            }
        }
        if (!BonjourUtils.getInstance().isHasDevice && ShareCommon.needScan) {
            ShareCommon.needScan = false
            // Sleeps on a new thread, then emits once and completes. If the sleep is interrupted,
            // the exception is swallowed and nothing is emitted, so no prompt appears.
            Flowable.create<String>(
                {
                    try {
                        Thread.sleep(3000)
                        it.onNext("1")
                        it.onComplete()
                    } catch (e: Exception) {
                    }
                }, BackpressureStrategy.ERROR
            )
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber!!)
        }
    }

    /**
     * Disposing here drops a prompt that is still pending, so it cannot be shown after the page
     * stops.
     */
    override fun onStop() {
        super.onStop()
        if (subscriber?.isDisposed == false) {
            subscriber?.dispose()
        }
    }

    /**
     * Type 9 leaves delete mode and type 20 shows the add-device prompt; every other type is
     * ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(picture: Picture) {
        if (picture.type == 9) {
            adapter?.setisDelete(false)
            adapter?.notifyDataSetChanged()
        } else if (picture.type == 20) {
            printError()
        }
    }

    /**
     * Shown when no printer is online. Confirming leads into applicationPermissions.
     */
    fun printError() {
        DialogData.WifiButton(activity, object : DialogData.DialogClick {
            override fun successful() {
                applicationPermissions()
            }

            override fun cancel() {

            }
        })
    }

    /**
     * Every PrintBonjour posted on EventBus redraws the card through onDevice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bonjour: PrintBonjour) {
        PrintLogCat.w(TAG, "接收到数据了1111：：" + GsonUtils.toJson(bonjour))
        onDevice(bonjour)
    }

    /**
     * Does the same as the huituiyuanlai button: leaves delete mode, and with no tiles keeps the
     * empty panel and hides the back button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(mainModel: MainModel) {
        if (list.size != 0) {
            requireView().findViewById<RelativeLayout>(R.id.relative6).visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.relative6).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.huituiyuanlai).visibility = View.GONE
        }
        adapter?.setisDelete(false)
        adapter?.notifyDataSetChanged()
    }


    /**
     * An empty type opens the empty panel together with its back button. Any other type reloads
     * the stored tiles into the same list instance, without the merge with defaults and without
     * the shielding filter that initView applies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: HomePageBean) {
        val type = bean.type
        if (TextUtils.isEmpty(type)) {
            requireView().findViewById<RelativeLayout>(R.id.relative6).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.huituiyuanlai).visibility = View.VISIBLE
        } else {
            if (SharedPreferencesUtils.contains(activity, ShareCommon.homeList)) {
                list.clear()
                list.addAll(
                    (SharedPreferencesUtils.getBean(
                        activity, ShareCommon.homeList
                    )) as ArrayList<HomePageEntity>
                )
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Lets other screens ask for the status bar style to be applied again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: HomeStatusBarResetChange) {
        Log.i("StatusBarSet","receive, HomeStatusBarResetChange")
        resetStatusBar()
    }

    override fun observeModel() {

    }

    /**
     * The base class uses this layout; every findViewById here expects its ids.
     */
    override fun getLayoutId() = R.layout.fragment_home_page

    /**
     * A Wi-Fi wait loop still held ends as cancelled.
     */
    override fun onDestroy() {
        isCancelConnectPrint = true
        super.onDestroy()
    }

    /**
     * Posts everything to the UI thread, so any thread may call it. A null device, or one with no
     * printName, gets the no-device layout. Otherwise the device layout is shown, the name and
     * icon are set, and the online title is set only for PRINTER_ONLINE. The presenter gets the
     * status event and then the device.
     */
    fun onDevice(printBonjour: PrintBonjour?) {
        activity?.runOnUiThread {
            bejour = printBonjour
        PrintLogCat.w(TAG, "收到的设备：" + GsonUtils.toJson(bejour))
        if (bejour != null && bejour!!.printName != null) {
            PrintLogCat.w(TAG, "onDevice2222222")
            if (!Global.isICSPOrKM()) {
                // 40 percent of the screen capped at 280dp, the same rule as initView uses with a
                // device.
                requireView().findViewById<ConstraintLayout>(R.id.cl_layout).layoutParams.height =
                    (ScreenUtils.getScreenHeight() / 100 * 40).coerceAtMost(
                        ConvertUtils.dp2px(
                            280f
                        )
                    )
            }
            // The toner row follows StatusMonitorManager, not this device object.
            requireView().findViewById<LinearLayout>(R.id.ll_toner_remain).visibility =  if (StatusMonitorManager.isHasTonerRemain()) View.VISIBLE else View.GONE

            requireView().findViewById<LinearLayout>(R.id.add_device).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_device).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.title_bar).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.fl_title_line).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_no_device_title).visibility = View.GONE
            // The spacer under the title is 15dp with a device and 35dp without one in the
            // Global.isICSPOrKM() layout.
            if (Global.isICSPOrKM()) {
                val layoutParams = requireView().findViewById<View>(R.id.view_space).layoutParams
                layoutParams.height = SizeUtils.dp2px(15f)
                requireView().findViewById<View>(R.id.view_space).layoutParams =
                    layoutParams
            }
            requireView().findViewById<TextView>(R.id.device_name).text = bejour?.printName!!
            requireView().findViewById<ImageView>(R.id.deviceImg)
                .setImageResource(BaseData.getModelIcon(bejour?.printName))
            // printBonjour is the same object as bejour here, so the null check above covers it.
            if (printBonjour!!.printerStatus == PrinterStatus.PRINTER_ONLINE) {
                setStatusTitle(
                    ResString.getString(R.string.PT_PrinterStatus_Online),
                    printBonjour.statusEvent.tonerRemain
                )
            }

            // The status event goes in before init, so the presenter sees the latest status first.
            presenter?.onEventMainThread(bejour!!.statusEvent)
            presenter?.init(bejour)

            // Shown once when the phone is on a printer SSID while this device has connectModel 2.
            // The positive button only closes the dialog.
            if (!hasShowP2PError) {
                if (PrintUtils.isPrintSsid(WifiPresenter.getInstance().ssid)) {
                    if (bejour!!.connectModel == 2) {
                        val builder = AlertDialog.Builder(activity)
                        builder.setTitle(ResString.getString(R.string.PT_Main_AddDevice_Tips))
                        builder.setPositiveButton(
                            ResString.getString(R.string.PT_Know_Btn)
                        ) { dialogInterface, i ->
                        }
                        builder.setMessage(ResString.getString(R.string.PT_P2PConflictWithHotspot_Tip))
                        builder.show()
                        hasShowP2PError = true
                    }
                }
            }
        } else {
            PrintLogCat.w(TAG, "onDevice111111111")
            if (!Global.isICSPOrKM()) {
                // Here the no-device height is 25 percent capped at 200dp: a 2000 px screen gives
                // 500 against 600 at density 3, so 500 is used. initView uses 200dp as a floor for
                // the same case.
                requireView().findViewById<ConstraintLayout>(R.id.cl_layout).layoutParams.height =
                    (ScreenUtils.getScreenHeight() / 100 * 25).coerceAtMost(
                        ConvertUtils.dp2px(200f)
                    )
            }
            requireView().findViewById<LinearLayout>(R.id.add_device).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_device).visibility = View.GONE
            // In the Global.isICSPOrKM() layout the title bar becomes INVISIBLE, so it keeps its
            // space, and the no-device title shows in its place.
            if (Global.isICSPOrKM()) {
                requireView().findViewById<View>(R.id.title_bar).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tv_no_device_title).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.fl_title_line).visibility =
                    View.INVISIBLE

                val layoutParams = requireView().findViewById<View>(R.id.view_space).layoutParams
                layoutParams.height = SizeUtils.dp2px(35f)
                requireView().findViewById<View>(R.id.view_space).setLayoutParams(
                    layoutParams
                )
            } else {
                requireView().findViewById<View>(R.id.title_bar).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_no_device_title).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.fl_title_line).visibility = View.VISIBLE
            }
        }
    }
    }


    /**
     * isResume is read by the Wi-Fi wait loop on another thread. Clearing it holds that loop until
     * the resume.
     */
    override fun onPause() {
        super.onPause()
        isResume = false
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        // Set again here because onResume can run for a view that was created earlier.
        isCreate = true

        if (ShareCommon.isDebug && isFragmentVisiable && isCreate) {
            debugMode()
        } else if (!ShareCommon.isDebug && isFragmentVisiable && isCreate) {
            requireView().findViewById<LinearLayout>(R.id.debugView).visibility = View.GONE
        }

        // With a device, the card is redrawn first. While sharing is pending, nothing else runs.
        // GlobalParams.isNeedConnectPrinter is cleared before the attempt so that it runs once,
        // and the location dialog sets it again on confirm so that the next onResume retries.
        // Without a pending connect, isCover is called instead.
        if (BonjourUtils.getInstance().isHasDevice) {
            requireView().findViewById<PullRefreshLayout>(R.id.refresh).isEnabled = true
            onDevice(BonjourUtils.getInstance().onLineDevice)
            //判断是否配置完成正在分享
            if (ShareCommon.isNeedShare) {
                return
            }
            //需要连接打印机
            if (GlobalParams.isNeedConnectPrinter) {
                GlobalParams.isNeedConnectPrinter = false

                // Direct connection is only tried when the phone is not already on a printer SSID
                // and the device uses connectModel 1; checkWifi below also skips it when already
                // joined.
                if (!PrintUtils.isPrintSsid(WifiPresenter.getInstance().ssid) && BonjourUtils.getInstance().onLineDevice.connectModel == 1) {
                    PrintLogCat.log("Direct", "开始直连打印机" + BonjourUtils.getInstance().onLineDevice.printSsid)

                    if (!WifiPresenter.getInstance()
                            .checkWifi(BonjourUtils.getInstance().onLineDevice.printSsid)
                    ) {

                        if (!PermissionCheckUtils.isLocationEnabled()) {
                            activity?.runOnUiThread {
                                val builder = AlertDialog.Builder(activity)
                                builder.setTitle(
                                    ResString.getString(R.string.PT_iCloud_NotOpen_Title)
                                )
                                builder.setPositiveButton(
                                    ResString.getString(R.string.PT_Confirm_Btn)
                                ) { dialogInterface, i -> // 启动系统设置activity，并监听它的返回值
                                    PrintLogCat.w(TAG, "定位没有打开，需要打开")
                                    val intent =
                                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                    if (intent.resolveActivity(requireActivity().packageManager) != null) {
                                        requireActivity().startActivityForResult(
                                            intent,
                                            1
                                        )
                                    }
                                    GlobalParams.isNeedConnectPrinter = true
                                }
                                builder.setNegativeButton(
                                    ResString.getString(
                                        R.string.PT_Cancel_Btn
                                    ), null
                                )
                                builder.setMessage(
                                    ResString.getString(R.string.PT_LocationInfoEnabledFalse_Tips)
                                )
                                builder.show()
                            }
                            return
                        }
                        // Emits "9" when Wi-Fi is off, then waits. It emits "0" before joining,
                        // and "1" when Bonjour finds the printer at its fixed address with
                        // connectModel 1. It ends in an error on timeout or when the SSID is not
                        // joined. ERROR backpressure works since it emits at most three items.
                        val observer = Flowable.create<String>({
                            if (!WifiPresenter.getInstance().isWifiEnabled) {
                                it.onNext("9")
                                PrintLogCat.w(TAG, "等待WIFI打开")
                                isCancelConnectPrint = false
                                // Polls once a second until the user taps cancel in the "9"
                                // dialog, or until Wi-Fi is on and the page is in front again.
                                while (!isCancelConnectPrint && (!WifiPresenter.getInstance().isWifiEnabled || !isResume)) {
                                    // One-second poll. The loop ends on cancel, or when Wi-Fi is
                                    // on and onResume has set isResume again.
                                    Thread.sleep(1000)
                                }
                                if (isCancelConnectPrint) {
                                    // Cancel completes without "0", so the status title stays as
                                    // it was.
                                    it.onComplete()
                                    return@create
                                }
                                PrintLogCat.w(TAG, "WIFI已经成功打开了")
                            }
                            it.onNext("0")

                            // Blocks for up to 20 * 1000 ms while joining the printer's access
                            // point with the shared password.
                            WifiPresenter.getInstance().connectSSID(
                                BonjourUtils.getInstance().onLineDevice.printSsid,
                                SearchDeviceUtils.AP_PASSWORD,
                                20 * 1000
                            )

                            if (WifiPresenter.getInstance().checkWifi(
                                    BonjourUtils.getInstance().onLineDevice.printSsid)) {

                                // Inside onChange the let parameter is named list, so it hides the
                                // list field and leaves it meaning the FlowableEmitter.
                                BonjourUtils.getInstance().addCallBack(object :
                                    BonjourUtils.BonjourCallBack {
                                    override fun onChange(
                                        hons: MutableCollection<PrintBonjour>?, isFirst: Boolean
                                    ) {
                                        hons?.let { list ->
                                            for (printBonjour in list) {
                                                // Either callback can emit "1" and complete. Later
                                                // matches still call the emitter, whether or not it
                                                // has already completed.
                                                if (printBonjour.printIp.equals("192.168.223.1")) {
                                                    if (printBonjour.connectModel == 1) {
                                                        it.onNext("1")
                                                        it.onComplete()
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    override fun onServiceFound(printBonjour: PrintBonjour?) {
                                        Log.w("ceshi222", "printBonjour:${GsonUtils.toJson(printBonjour)}")
                                        if (printBonjour?.printIp.equals("192.168.223.1")) {
                                            if (printBonjour?.connectModel == 1) {
                                                Log.w("ceshi222", "发送成功")
                                                it.onNext("1")
                                                it.onComplete()
                                            }
                                        }

                                    }

                                    // The timeout is reported as an error only while the
                                    // subscription is still live.
                                    override fun onOverTime() {
                                        if (!it.isCancelled) {
                                            it.onError(Exception(""))
                                        }
                                    }

                                    // Returns true in every case; what BonjourUtils does with that
                                    // value is up to BonjourUtils.
                                    override fun onStopFound(): Boolean {
                                        return true
                                    }
                                })
                            } else {
                                //附近没有搜索到相应的wifi
                                it.onError(Exception(""))
                            }
                        }, BackpressureStrategy.ERROR)
                            .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                        // Runs on the main thread. The order of setStatusTitle and isConnectPrint
                        // matters, because setStatusTitle returns early while isConnectPrint is
                        // true.
                        observer.subscribe(object : SimpleSubscriber<String>() {
                            override fun onNext(s: String?) {
                                when (s) {
                                    "0" -> {
                                        // Called while isConnectPrint is still false, so the
                                        // connecting text gets through. Setting the flag
                                        // afterwards then blocks other titles.
                                        setStatusTitle(ResString.getString(R.string.PT_Connecting), 0)
                                        isConnectPrint = true
                                        if (view?.findViewById<OilTableLine>(R.id.outline) != null) {
                                            requireView().findViewById<OilTableLine>(R.id.outline).visibility =
                                                View.VISIBLE
                                        }
                                    }

                                    "1" -> {
                                        // Cleared before the call, otherwise the online title
                                        // would be dropped by the guard.
                                        isConnectPrint = false
                                        setStatusTitle(ResString.getString(R.string.PT_PrinterStatus_Online), 0)
                                        if (view?.findViewById<OilTableLine>(R.id.outline) != null) {
                                            requireView().findViewById<OilTableLine>(R.id.outline).visibility = View.GONE
                                        }
                                    }

                                    "9" -> {
                                        // Confirm opens the system Wi-Fi settings with request
                                        // code 10. Cancel sets isCancelConnectPrint, which ends
                                        // the wait loop within a second and completes the stream.
                                        val builder = AlertDialog.Builder(activity)
                                        builder.setTitle(ResString.getString(R.string.PT_WiFiClose_Title))
                                        builder.setPositiveButton(ResString.getString(R.string.PT_Confirm_Btn)) { _, _ -> // 启动系统设置activity，并监听它的返回值
                                            activity!!.startActivityForResult(Intent(Settings.ACTION_WIFI_SETTINGS), 10)
                                        }
                                        builder.setNegativeButton(ResString.getString(R.string.PT_Cancel_Btn)) { _, _ -> isCancelConnectPrint = true }
                                        builder.setMessage(ResString.getString(R.string.PT_WiFiClose_Tips))
                                        builder.show()
                                    }
                                }
                            }

                            override fun onError(e: Throwable) {
                                super.onError(e)
                                // Cleared first so that the offline title below is not dropped by
                                // the guard. view?. covers a view that is already destroyed.
                                isConnectPrint = false
                                view?.findViewById<OilTableLine>(R.id.outline)?.visibility = View.GONE
                                if (BonjourUtils.getInstance().isHasDevice) {
                                    setStatusTitle(ResString.getString(R.string.PT_PrinterStatus_Offline), 0)
                                    BuglyUtils.postCustomException(activity, 219569)
                                    // isCover only runs while the page is in front, since an error
                                    // can arrive after onPause.
                                    if (isResume) {
                                        BonjourUtils.getInstance().onLineDevice.isCover()
                                    }
                                }
                            }
                        })
                    }
                }
            } else {
                BonjourUtils.getInstance().onLineDevice.isCover()
            }
        } else {
            requireView().findViewById<PullRefreshLayout>(R.id.refresh).isEnabled = false
            onDevice(null)
        }
    }

    /**
     * Presenter callback; it takes the same path as an EventBus device.
     */
    override fun getPrintBonjour(printBonjour: PrintBonjour) {
        onDevice(printBonjour)
    }


    /**
     * Location services must be on first; otherwise a dialog offers the system settings with
     * request code 1 and stops. Then location permission is asked: above API 31 fine location
     * only, otherwise fine and coarse together.
     */
    fun applicationPermissions() {
        if (!PermissionCheckUtils.isLocationEnabled()) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(ResString.getString(R.string.PT_iCloud_NotOpen_Title))
            builder.setPositiveButton(
                ResString.getString(R.string.PT_Confirm_Btn)
            ) { dialogInterface, i -> // 启动系统设置activity，并监听它的返回值
                PrintLogCat.w(TAG, "定位没有打开，需要打开")
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                if (intent.resolveActivity(requireActivity().packageManager) != null) {
                    requireActivity().startActivityForResult(intent, 1)
                }
            }
            builder.setNegativeButton(
                ResString.getString(
                    R.string.PT_Cancel_Btn
                ), null
            )
            builder.setMessage(
                ResString.getString(R.string.PT_LocationInfoEnabledFalse_Tips)
            )
            builder.show()
            return
        }
        PermissionUtils.applicationPermissions(context, object : PermissionUtils.PermissionListener {
                override fun onSuccess(context: Context?) {
                    // No Wi-Fi leads to setWifi. Wi-Fi that presenter does not accept leads to
                    // setWifiNetwork. With no Bonjour devices found, the search screen opens only if
                    // setLocation returns true; otherwise the found-device list opens.
                    if (presenter!!.isWifiConnected(activity)) {
                        if (presenter!!.isSetWifi) {
                            val bonjourMap = BonjourUtils.getInstance().bonjourMap
                            if (bonjourMap.isEmpty()) {
                                if (presenter?.setLocation() == true) {
                                    SearchDeviceUtils.getInstance().clean()
                                    StartJumpActivity.BAPSearchDeviceActivity(activity, false)
                                }
                            } else {
                                StartJumpActivity.WifiSearchActivity(activity)
                            }
                        } else {
                            presenter?.setWifiNetwork()
                        }
                    } else {
                        presenter?.setWifi()
                    }
                }

                override fun onFailed(context: Context?) {
                    // A refused permission hands the next step to the presenter.
                    PrintLogCat.w(TAG, "定位权限没有提供")
                    presenter?.setLocationPermission()
                }
            }, if (Build.VERSION.SDK_INT > 31) arrayOf(Manifest.permission.ACCESS_FINE_LOCATION) else arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
    }

    /**
     * Does nothing while a direct connection is running, or when the view or status text is
     * missing. Colour printers show the CMYK bars from bejour's status event, and tonerRemain is
     * not used for them. Mono printers show tonerRemain on the bar and as text, so 37 gives 37 and
     * "37%".
     */
    override fun setStatusTitle(title: String?, tonerRemain: Int) {
        if (isConnectPrint) return
        if (view?.findViewById<TextView>(R.id.status) != null) {
            if (!TextUtils.isEmpty(title)) {
                updateStatusText(title ?: "")
                updateStatusStyle(title ?: "")

                if (StatusMonitorManager.isColorPrinter()) {//如果是彩色打印机
                    requireView().findViewById<LinearLayout>(R.id.ll_progress).visibility =
                        View.GONE
                    requireView().findViewById<CompactView>(R.id.compactView).visibility =
                        View.VISIBLE

                    if (Global.isICSPOrKM()) {
                        requireView().findViewById<TextView>(R.id.tv_toner).visibility =
                            View.GONE
                    }

                    // With no device or no status event, the bars keep the values they last had.
                    if (bejour != null) {
                        val s = bejour!!.getStatusEvent()
                        if (s != null) {
                            requireView().findViewById<CompactView>(R.id.compactView)
                                .setProgress(
                                    s.TonerRemain_C_1820,
                                    s.TonerRemain_M_1820,
                                    s.TonerRemain_Y_1820,
                                    s.TonerRemain_K_1820
                                )
                        }
                    }
                } else {//黑白
                    requireView().findViewById<LinearLayout>(R.id.ll_progress).visibility =
                        View.VISIBLE
                    requireView().findViewById<CompactView>(R.id.compactView).visibility =
                        View.GONE

                    requireView().findViewById<ProgressBar>(R.id.progress_bar_h).progress =
                        tonerRemain

                    requireView().findViewById<TextView>(R.id.tonerRemainText).text =
                        tonerRemain.toString() + "%"
                }
            }
        }
    }

    /**
     * Resets ImmersionBar, puts the title bar below the status bar, uses dark status icons and a
     * white navigation bar.
     */
    private fun resetStatusBar() {
        ImmersionBar.with(requireActivity()).reset()
            .titleBarMarginTop(com.icsp.mobileapp.R.id.title_bar)
            .statusBarDarkFont(true).navigationBarColor(R.color.white).init()
    }

    /**
     * The visible text may get a prefix, but the tag always holds the bare status. For example,
     * online shows the prefix plus the online text, while the tag holds only the online text. The
     * status click handler and statusListen compare the tag.
     */
    private fun updateStatusText(statusText: String) {
        if (Global.isICSPOrKM()) {
            requireView().findViewById<TextView>(R.id.status).text =
                ResString.getString(R.string.PT_PrinterOption_Printer) + statusText
        } else {
            requireView().findViewById<TextView>(R.id.status).text = statusText
        }
        requireView().findViewById<TextView>(R.id.status).tag = statusText
    }

    /**
     * Matches against the localized resource strings. Any other text, such as the debug labels,
     * leaves the colours unchanged. One layout uses a coloured dot beside the text, the other a
     * background shape.
     */
    private fun updateStatusStyle(statusText: String) {
        if (Global.isICSPOrKM()) {
            when (statusText) {
                ResString.getString(R.string.PT_PrinterStatus_Online) -> {
                    requireView().findViewById<TextView>(R.id.status).setTextColor(resources.getColor(R.color.status_online))
                    requireView().findViewById<TextView>(R.id.status).setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.shape_oval_57cca2, 0, 0, 0
                    )
                }

                ResString.getString(R.string.PT_PrinterStatus_Offline) -> {
                    requireView().findViewById<TextView>(R.id.status).setTextColor(resources.getColor(R.color.status_outline))
                    requireView().findViewById<TextView>(R.id.status).setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.shape_oval_666, 0, 0, 0
                    )
                }

                ResString.getString(R.string.PT_Fault_Tips) -> {
                    requireView().findViewById<TextView>(R.id.status).setTextColor(resources.getColor(R.color.status_error))
                    requireView().findViewById<TextView>(R.id.status).setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.shape_oval_fc5252, 0, 0, 0
                    )
                }

                ResString.getString(R.string.PT_Connecting) -> {
                    requireView().findViewById<TextView>(R.id.status).setTextColor(resources.getColor(R.color.status_connecting))
                    requireView().findViewById<TextView>(R.id.status).setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, 0, 0
                    )
                }
            }
        } else {
            when (statusText) {
                ResString.getString(R.string.PT_PrinterStatus_Online) -> {
                    requireView().findViewById<TextView>(R.id.status).setTextColor(resources.getColor(R.color.text_9d))
                    requireView().findViewById<TextView>(R.id.status).setBackgroundResource(R.drawable.status_text_4d)
                }

                ResString.getString(R.string.PT_PrinterStatus_Offline) -> {
                    requireView().findViewById<TextView>(R.id.status).setTextColor(resources.getColor(R.color.text_e3))
                    requireView().findViewById<TextView>(R.id.status).setBackgroundResource(R.drawable.status_text_3d)
                }

                ResString.getString(R.string.PT_Fault_Tips) -> {
                    requireView().findViewById<TextView>(R.id.status).setTextColor(resources.getColor(R.color.text_e3))
                    requireView().findViewById<TextView>(R.id.status).setBackgroundResource(R.drawable.status_text_3d)
                }

                ResString.getString(R.string.PT_Connecting) -> {
                    requireView().findViewById<TextView>(R.id.status).setTextColor(resources.getColor(R.color.color_6))
                    requireView().findViewById<TextView>(R.id.status).setBackgroundResource(R.drawable.status_text_66)
                }

            }
        }
    }

    /**
     * Reached through the status click in debug builds. It only acts when the tag and
     * bt_printerStatus both read 故障, which bt_go sets before clicking. A table entry or lookup
     * that is missing shows no dialog.
     */
    private fun statusListen() { // 调试：按输入的状态码弹出对应的提示
        if (ShareCommon.isDebug && ShareCommon.debugChoices.containsKey("状态监视器测试")) {
            if (requireView().findViewById<TextView>(R.id.status).tag.toString() == "故障") // 如果显示故障的情况下
            {
                if (requireView().findViewById<Button>(R.id.bt_printerStatus).text == "故障") {
                    if (is1820) { // 1820 系列
                        // For 1820 with allNull, codes other than 9 in 1 to 31 or array1820 use
                        // the low-toner lookup. For example, 32 uses that lookup, while 9 and 40
                        // go to the series table.
                        if (allNull) {
                            if (TextUtils.isEmpty(
                                    requireView().findViewById<EditText>(
                                        R.id.et_statusCode
                                    ).text.toString()
                                )
                            ) {
                                ToastUtils.showLong("请输入需要测试的状态码")
                                return
                            } else if (Integer.parseInt(
                                    requireView().findViewById<EditText>(
                                        R.id.et_statusCode
                                    ).text.toString()
                                ) != 9
                                // 在 array1820 中或在 1-31 范围内
                                && (array1820.contains(
                                    Integer.parseInt(
                                        requireView().findViewById<EditText>(
                                            R.id.et_statusCode
                                        ).text.toString()
                                    )
                                ) || (1 <= Integer.parseInt(
                                    requireView().findViewById<EditText>(
                                        R.id.et_statusCode
                                    ).text.toString()
                                ) && Integer.parseInt(
                                    requireView().findViewById<EditText>(
                                        R.id.et_statusCode
                                    ).text.toString()
                                ) <= 31))
                            ) {
                                val statusString = StatusMonitorManager.getInstance().statusStringsTonnerLowStatus_1820_sfp(
                                    Integer.parseInt(
                                        requireView().findViewById<EditText>(R.id.et_statusCode).text.toString()
                                    )
                                )
                                if (statusString != null) {
                                    DialogData.showTishiKazhi(getActivity(),
                                        statusString[0],
                                        statusString[1],
                                        ResString.getString(R.string.PT_Confirm_Btn),
                                        object : DialogData.DialogClick {
                                            override fun successful() {

                                            }

                                            override fun cancel() {

                                            }
                                        })
                                }
                            } else { // 状态码为 9 或不在上述范围时，从列表中取提示
                                // Uses the table entry for the series and code: the title id at
                                // index 0 and the message id at index 1.
                                var tipIds: IntArray? = null
                                if (listMap[requireView().findViewById<Button>(R.id.bt_change).text.toString()] != null) {
                                    tipIds =
                                        listMap[requireView().findViewById<Button>(R.id.bt_change).text.toString()]!![Integer.parseInt(
                                            requireView().findViewById<EditText>(R.id.et_statusCode).text.toString()
                                        )]
                                }
                                if (tipIds != null) { // 如果存在对应状态码的列表，显示提示弹窗
                                    DialogData.showTishiKazhi(getActivity(),
                                        ResString.getString(tipIds[0]),
                                        ResString.getString(tipIds[1]),
                                        ResString.getString(R.string.PT_Confirm_Btn),
                                        object : DialogData.DialogClick {
                                            override fun successful() {

                                            }

                                            override fun cancel() {

                                            }
                                        })
                                }
                            }
                        } else {
                            // Without allNull, 1820 always shows the cartridge message for 0,
                            // whatever code was entered.
                            val statusString =
                                StatusMonitorManager.getInstance().statusStringsForiCartridgeStatus_1820_sfp(
                                    0
                                )
                            if (statusString != null) {
                                DialogData.showTishiKazhi(getActivity(),
                                    statusString[0],
                                    statusString[1],
                                    ResString.getString(R.string.PT_Confirm_Btn),
                                    object : DialogData.DialogClick {
                                        override fun successful() {

                                        }

                                        override fun cancel() {

                                        }
                                    })
                            }
                        }
                    } else { // 其他系列
                        // Other series look the code up in their own table. bt_go has already
                        // checked that the code is present.
                        var tipIds: IntArray? = null
                        if (listMap[requireView().findViewById<Button>(R.id.bt_change).text.toString()]
                            != null
                        ) {
                            tipIds =
                                listMap[requireView().findViewById<Button>(R.id.bt_change).text.toString()]!![Integer.parseInt(
                                    requireView().findViewById<EditText>(R.id.et_statusCode).text.toString()
                                )]
                        }
                        if (tipIds != null) {
                            DialogData.showTishiKazhi(getActivity(),
                                ResString.getString(tipIds[0]),
                                ResString.getString(tipIds[1]),
                                ResString.getString(R.string.PT_Confirm_Btn),
                                object : DialogData.DialogClick {
                                    override fun successful() {

                                    }

                                    override fun cancel() {

                                    }
                                })
                        }
                    }

                }
            }
        }
    }

}
