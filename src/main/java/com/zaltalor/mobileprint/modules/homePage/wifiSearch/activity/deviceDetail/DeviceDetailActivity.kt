/*
 * Shows the details of the printer held as the online device in BonjourUtils: name, image, status
 * line, IP, host name, toner and drum levels, and serial number. loadData fills the views from
 * that PrintBonjour, and it runs again on every StatusEvent posted on EventBus, so the page
 * follows live status updates. Two buttons start background Flowables that poll on a new thread
 * and report to the main thread. The confirm button reconnects to the printer's own Wi-Fi network
 * or, in other connect modes, goes through location permission to a device search. The go_to_wx
 * button waits for internet access and then opens a WeChat mini program with the printer's
 * identity. A debug panel can also simulate status codes against the StatusHelper tables.
 */
package com.zaltalor.mobileprint.modules.homePage.wifiSearch.activity.deviceDetail

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import camera.PermissionUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.model_common.LogUtil
import com.google.gson.JsonObject
import com.zaltalor.lld.BonjourUtils
import com.zaltalor.lld.DeviceManager
import com.zaltalor.lld.PrintBonjour
import com.zaltalor.lld.PrinterStatus
import com.zaltalor.lld.StatusEvent
import com.zaltalor.lld.StatusHelper
import com.zaltalor.lld.StatusMonitorManager
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BaseData
import com.zaltalor.mobileprint.base.BaseMvpActivity
import com.zaltalor.mobileprint.base.StartJumpActivity
import com.zaltalor.mobileprint.fragment.homePage.ResoureDialog
import com.zaltalor.mobileprint.fragment.homePage.presenter.HomePagePresenter
import com.zaltalor.mobileprint.fragment.homePage.view.IHomePageView
import com.zaltalor.mobileprint.modules.homePage.wifiSearch.activity.deviceDetail.view.IDeviceDetailView
import com.zaltalor.mobileprint.modules.myHome.serviceSupport.presenter.ServiceSupportPresenter
import com.zaltalor.mobileprint.utils.PermissionCheckUtils
import com.zaltalor.mobileprint.utils.SearchDeviceUtils
import com.zaltalor.mobileprint.utils.WXUtils
import com.zaltalor.mobileprint.utils.WifiDeviceBean
import com.zaltalor.mobileprint.widget.CompactView
import dialog.DialogData
import dialog.DialogData.DialogClick
import dialog.ExchangeDialog
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import log.PrintLogCat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ixteMex.subscriber.SimpleSubscriber
import ixteMex.wifi.WifiPresenter
import sharepresenter.ShareCommon
import utils.ResString

class DeviceDetailActivity : BaseMvpActivity<HomePagePresenter>(), IDeviceDetailView,IHomePageView {
    /**
     * The online device read by loadData. It stays null if no device exists when the page opens,
     * and every later handler dereferences it.
     */
    var bonjour: PrintBonjour? = null
    /**
     * The thread started by startNetCheck. It is kept here but is not joined or interrupted
     * anywhere in this class.
     */
    var curRunningThread: Thread? = null
    /**
     * Cancel flag for the Wi-Fi wait loop in the confirm flow. The "9" dialog's cancel button sets
     * it to true, and the emitter sets it back to false before it starts waiting.
     */
    var isCancelConnectPrint = false
    /**
     * Blocks repeat taps on go_to_wx while a network check is running. Both subscriber outcomes
     * clear it again.
     */
    var isJump = false
    var presenter: HomePagePresenter? = null
    private var allNull = false
    /**
     * Debug-only map from a series name to that series' status table, keyed by status code.
     * Element 0 of each IntArray is passed to ResString.getString as a string resource.
     */
    var listMap = HashMap<String, HashMap<Int, IntArray>>()
    /**
     * Debug flag that is true while a 1820 series table is selected. In that case toner-low codes
     * skip the table lookup.
     */
    private var is1820 = false
    /**
     * Debug list of status codes that the chosen series treats as warnings. A matching code shows
     * the printer as online instead of faulty.
     */
    var warningCodeList = ArrayList<Int>()
    /**
     * Read by the Wi-Fi wait loop on the emitter thread. onPause sets it to false, so leaving the
     * page ends the polling; onResume sets it back to true.
     */
    var isResume = true
    private val wxUtils = WXUtils()
    /**
     * Set by loadData only when the printer name matches exactly and the model type is the 5103
     * MFP FB BLE type. It enables the WeChat entry even for printers that do not report network
     * printing.
     */
    private var isBleSupportWX = false
    override fun getPrintBonjour(bean: PrintBonjour?) {}
    override fun getLayoutId() = R.layout.activity_devicedetail

    /**
     * The order matters: loadData must run before the WeChat and PRINTER_LOST checks, because
     * those read bonjour and isBleSupportWX, which loadData sets.
     */
    override fun initView() {
        wxUtils.init(this);
        initTitle(ResString.getString(R.string.PT_PrinterDetail_Title))
        presenter = HomePagePresenter(this,this)
        // Registration is needed for onEventMainThread to receive StatusEvent, and onDestroy
        // undoes it.
        EventBus.getDefault().register(this)
        findViewById<TextView>(R.id.PT_Main_GoBuy).visibility = View.GONE
        findViewById<ImageView>(R.id.shoping).visibility = View.GONE
        findViewById<TextView>(R.id.PT_Main_GoBuy1).visibility = View.GONE
        findViewById<ImageView>(R.id.shoping1).visibility = View.GONE

        // The whole delete-printer label becomes one clickable span. Its end index is the length
        // of the same string resource, so it covers every character.
        val builder = SpannableString(ResString.getString(R.string.PT_DeletePrinter_Btn))
        builder.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Log.w("ceshi", "点击了隐私政策")
                    // Confirming clears the stored device, posts an empty PrintBonjour so other
                    // subscribers can react, and closes this page. Cancelling does nothing.
                    runOnUiThread { DialogData.alertDialog(this@DeviceDetailActivity, ResString.getString(R.string.PT_PrinterDetail_DeletePrinter_Tip), ResString.getString(R.string.PT_Delete_Btn), object : DialogClick {
                        override fun successful() {
                            BonjourUtils.getInstance().clearDeivce()
                            EventBus.getDefault().post(PrintBonjour())
                            finish()
                        }

                        override fun cancel() {
                        }
                    }) }
                }

                // Colours and underlines the span so it reads as a link; ClickableSpan would
                // otherwise use the default link style.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.text_blue86)    // 设置文字颜色
                    ds.isUnderlineText = true    // 设置下划线
                }
            }, 0, ResString.getString(R.string.PT_DeletePrinter_Btn).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.tv_reset).text = builder
        // Without LinkMovementMethod the TextView ignores taps, so the ClickableSpan would never
        // fire.
        findViewById<TextView>(R.id.tv_reset).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.PT_Main_GoBuy).setOnClickListener {
            ServiceSupportPresenter.callWeb(ShareCommon.WebUrlShopping, this)
        }
        findViewById<ImageView>(R.id.shoping).setOnClickListener {
            ServiceSupportPresenter.callWeb(ShareCommon.WebUrlShopping,this)
        }
        findViewById<TextView>(R.id.PT_Main_GoBuy).text = Html.fromHtml("<u>" + ResString.getString(R.string.PT_Buy_Tips) + "</u>")
        findViewById<TextView>(R.id.PT_Main_GoBuy1).text = Html.fromHtml("<u>" + ResString.getString(R.string.PT_Buy_Tips) + "</u>")
        findViewById<TextView>(R.id.PT_Main_GoBuy1).setOnClickListener {
            ServiceSupportPresenter.callWeb(ShareCommon.WebUrlShopping,this)
        }
        findViewById<ImageView>(R.id.shoping1).setOnClickListener {
            ServiceSupportPresenter.callWeb(ShareCommon.WebUrlShopping,this)
        }
        loadData()
        debugMode()
        // The WeChat entry is shown only when the default locale language is "zh" and the printer
        // either supports network printing or is the BLE model flagged in loadData.
        if (!"icsp".contains("zaltalor") && Locale.getDefault().language == "zh") {
            if(bonjour!!.isSupportNetPrint() || isBleSupportWX){
                findViewById<LinearLayout>(R.id.go_to_wx).visibility = View.VISIBLE
            }
        }
        // A lost printer reveals the confirm layout, whose button below starts reconnecting.
        if(bonjour?.printerStatus == PrinterStatus.PRINTER_LOST){
            findViewById<LinearLayout>(R.id.ll_confirm_layout).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.confirm).setOnClickListener {
            // connectModel 1 takes the direct Wi-Fi reconnect path. Every other value goes to
            // applicationPermissions.
            if(bonjour?.connectModel==1) {
                // Location services must be on before trying. The dialog offers the system
                // location settings, and only if an activity can handle that intent.
                if(!PermissionCheckUtils.isLocationEnabled()){
                    val builder: AlertDialog.Builder =
                        AlertDialog.Builder(this)
                    builder.setTitle(ResString.getString(R.string.PT_iCloud_NotOpen_Title))
                    builder.setPositiveButton(ResString.getString(R.string.PT_Confirm_Btn)) { _, _ ->
                        Log.w("ceshi","定位没有打开，需要打开")
                        val intentOpenLocation =
                            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        if (intentOpenLocation.resolveActivity(packageManager) != null) {
                            startActivityForResult(
                                intentOpenLocation,
                                1 //this requestCode is for onActivityResult
                            )
                        }
                    }
                    builder.setNegativeButton(ResString.getString(R.string.PT_Cancel_Btn), null)
                    builder.setMessage(ResString.getString(R.string.PT_LocationInfoEnabledFalse_Tips))
                    builder.show()
                    return@setOnClickListener
                }
                // Emits progress codes as strings: "9" means Wi-Fi is off, "0" means connecting,
                // "1" means connected, and "2" means close the page. A failed SSID check ends in
                // onError.
                val connectFlowable: Flowable<String> = Flowable.create(
                    { emitter ->
                        if (!WifiPresenter.getInstance().isWifiEnabled) {
                            emitter.onNext("9")
                            Log.w("ceshi","等待WIFI打开")
                            isCancelConnectPrint = false
                            // Polls once per second. It stops when the user cancels the "9"
                            // dialog, or when Wi-Fi is on and the page is in front again.
                            while (!isCancelConnectPrint && (!WifiPresenter.getInstance()
                                    .isWifiEnabled || !isResume)
                            ) {
                                Thread.sleep(1000)
                            }
                            // A cancel ends the stream quietly, with no connecting dialog and no
                            // error dialog.
                            if (isCancelConnectPrint) {
                                emitter.onComplete()
                                return@create
                            }
                            Log.w("ceshi","WIFI已经成功打开了")
                        }
                        // Tells the main thread to show the connecting dialog before the blocking
                        // connect call. The call targets the SSID of the current online device,
                        // with the fixed arguments shown.
                        emitter.onNext("0")
                        WifiPresenter.getInstance().connectSSID(BonjourUtils.getInstance().onLineDevice.printSsid, SearchDeviceUtils.AP_PASSWORD, 30000)
                        // Success depends only on checkWifi reporting the printer SSID after the
                        // connect call returns.
                        if (WifiPresenter.getInstance().checkWifi(BonjourUtils.getInstance().onLineDevice.printSsid)) {
                            emitter.onNext("1")
                            // Gives the "1" handler time to close the dialog before "2" finishes
                            // the activity.
                            Thread.sleep(600)
                            emitter.onNext("2")
                        } else {
                            emitter.onError(Exception(""))
                        }
                        emitter.onComplete()
                    }, BackpressureStrategy.ERROR
                )
                // Runs on the main thread because of observeOn. It keeps the connecting dialog
                // between the "0" and "1" emissions.
                val subscriber: FlowableSubscriber<String> = object : SimpleSubscriber<String>() {
                    var dialogRes: ResoureDialog? = null
                    override fun onNext(t: String?) {
                        when (t) {
                            "0" -> {
                                dialogRes = ResoureDialog()
                                dialogRes!!.setTitle(ResString.getString(R.string.PT_Connecting))
                                // The connecting dialog gets a 60000 ms limit and cannot be
                                // dismissed by the user. It is closed by "1" or by onError.
                                dialogRes!!.setTime(60000)
                                dialogRes!!.setCancelable(false)
                                dialogRes!!.show(supportFragmentManager, "")
                            }

                            "1" -> {
                                dialogRes?.over(null)
                            }

                            "2" -> {
                                finish()
                            }

                            "9" -> {
                                // On the main thread: the positive button opens the Wi-Fi settings
                                // while the emitter keeps polling. The negative button sets the
                                // cancel flag that stops the polling.
                                val builder =
                                    AlertDialog.Builder(this@DeviceDetailActivity)
                                builder.setTitle(ResString.getString(R.string.PT_WiFiClose_Title))
                                builder.setPositiveButton(ResString.getString(R.string.PT_Confirm_Btn)) { _, _ ->
                                    startActivityForResult(Intent(Settings.ACTION_WIFI_SETTINGS),10)
                                }
                                builder.setNegativeButton(ResString.getString(R.string.PT_Cancel_Btn)) { _, _ -> isCancelConnectPrint = true }
                                builder.setMessage(ResString.getString(R.string.PT_WiFiClose_Tips))
                                builder.show()
                            }
                        }
                    }

                    // Closes any open connecting dialog. It then shows a failure dialog with the
                    // printer SSID put in place of %s; its yes button opens the Wi-Fi settings.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dialogRes?.over(null)
                        val dialog = ExchangeDialog()
                        dialog.setDialogClick(
                            ResString.getString(R.string.PT_Main_AddDevice_Tips),
                            ResString.getString(R.string.PT_DirectPrinter_Failed_Tip).replace("%s",BonjourUtils.getInstance().onLineDevice.printSsid),
                            ResString.getString(R.string.PT_No_Btn),
                            ResString.getString(R.string.PT_Yes_Btn),
                            object : DialogClick {
                                override fun successful() {
                                    startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                                    dialog.dismiss()
                                }

                                override fun cancel() {
                                }
                            })
                        dialog.show(supportFragmentManager, "")
                    }
                }
                // The emitter blocks on sleep and connect calls, so it runs on a new thread, while
                // all UI work is moved to the main thread.
                connectFlowable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber)
            }else{
               // The non-direct connect modes reuse the location and permission flow.
               applicationPermissions();
            }
        }
    }


    /**
     * Requires location services first, then asks for location permission before choosing between
     * Wi-Fi search, BAP search, or Wi-Fi prompts through the presenter.
     */
    fun applicationPermissions() {
        LogUtil.v("applicationPermissions" + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S))

        // Same location gate as the confirm button. Returning here means no permission request is
        // made until the user tries again.
        if(!PermissionCheckUtils.isLocationEnabled()){
            val builder: AlertDialog.Builder =
                AlertDialog.Builder(this)
            builder.setTitle(ResString.getString(R.string.PT_iCloud_NotOpen_Title))
            builder.setPositiveButton(ResString.getString(R.string.PT_Confirm_Btn)) { _, _ ->
                val intentOpenLocation =
                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                if (intentOpenLocation.resolveActivity(packageManager) != null) {
                    startActivityForResult(
                        intentOpenLocation,
                        1 //this requestCode is for onActivityResult
                    )
                }
            }
            builder.setNegativeButton(ResString.getString(R.string.PT_Cancel_Btn), null)
            builder.setMessage(ResString.getString(R.string.PT_LocationInfoEnabledFalse_Tips))
            builder.show()
            return
        }
        // Android versions above S request only fine location; older ones also request coarse. On
        // success, a phone that is on Wi-Fi with Wi-Fi set opens WifiSearchActivity if any Bonjour
        // devices are known, otherwise a fresh BAP search, provided setLocation returns true.
        PermissionUtils.applicationPermissions(this, object : PermissionUtils.PermissionListener {
            override fun onSuccess(context: Context?) {
                // 判断连接Wi-Fi
                if (presenter!!.isWifiConnected(this@DeviceDetailActivity)) {
                    // 获取手机wifi
                    if (presenter!!.isSetWifi()) {
                        val bonjourMap: Map<String, PrintBonjour> = BonjourUtils.getInstance().getBonjourMap()
                        if (!bonjourMap.isEmpty()) {
                            StartJumpActivity.WifiSearchActivity(this@DeviceDetailActivity)
                        } else {
                            if (presenter?.setLocation() == true) {
                                SearchDeviceUtils.getInstance().clean()
                                StartJumpActivity.BAPSearchDeviceActivity(this@DeviceDetailActivity, false)
                            }
                        }
                    } else {
                        // 打开Wi-Fi
                        presenter?.setWifiNetwork()
                    }
                } else {
                    presenter?.setWifi()
                }
            }

            // Denied permission is left to the presenter's setLocationPermission.
            override fun onFailed(context: Context?) {
                presenter?.setLocationPermission()
            }
        }, if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) arrayOf(Manifest.permission.ACCESS_FINE_LOCATION) else arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
    }

    /**
     * Rebuilds every detail view from the current online device. It is called once from initView
     * and again for each StatusEvent, so it must be repeatable and must set each view's visibility
     * both ways.
     */
    private fun loadData() {
        // With no device the views keep their layout defaults, and bonjour keeps its previous
        // value, which may be null.
        if(!BonjourUtils.getInstance().isHasDevice) return
        bonjour = BonjourUtils.getInstance().onLineDevice
        // Both the exact name and the model type must match before the BLE WeChat flag is set.
        if ((bonjour!!.printName == "M6700DW Plus Series") && (DeviceManager.getInstance().getModelType(bonjour!!.printName) == DeviceManager.model_type.model_type_5103_MFP_FB_BLE)) {
            isBleSupportWX = true
        }
        // Connect mode 1 swaps the title and body texts to the go-to-configuration wording.
        if(bonjour?.connectModel==1){
            findViewById<TextView>(R.id.tv_title).text = ResString.getString(R.string.PT_PrinterDetail_GoToConfig_Title)
            findViewById<TextView>(R.id.tv_context).text = ResString.getString(R.string.PT_PrinterDetail_GoToConfig_Detail)
        }
        // The status objects are read once here. The colour progress values below are read from
        // bonjour again.
        val statusEvent = bonjour!!.statusEvent
        val statusStatic = bonjour!!.statusStatic
        val printerStatus = bonjour!!.printerStatus
        findViewById<TextView>(R.id.device_name).text = bonjour?.printName!!
        findViewById<ImageView>(R.id.deviceImg).setImageResource(BaseData.getModelIcon(bonjour?.printName))
        val str = ResString.getString(R.string.PT_PrinterDetail_DeviceState_Tips)
        // PRINTER_ERROR can still show online when the status monitor counts the state as a
        // warning. Otherwise it shows the first resume string, or the generic fault text if there
        // is none.
        if (printerStatus == PrinterStatus.PRINTER_ERROR) {
            if (StatusMonitorManager.getInstance().isWarning) { //状态列表正常
                findViewById<TextView>(R.id.status).text = str.replace("%s",ResString.getString(R.string.PT_PrinterStatus_Online))
            }else{
                val resume = StatusMonitorManager.getInstance().getStatusResume(null)
                if(resume!=null) {
                    findViewById<TextView>(R.id.status).text = str.replace("%s",resume[0])
                }else{
                    findViewById<TextView>(R.id.status).text = str.replace("%s",ResString.getString(R.string.PT_Fault_Tips))
                }
            }
        } else if (printerStatus == PrinterStatus.PRINTER_ONLINE) {
            findViewById<TextView>(R.id.status).text = str.replace("%s",ResString.getString(R.string.PT_PrinterStatus_Online))
        } else {
            findViewById<TextView>(R.id.status).text = str.replace("%s",ResString.getString(R.string.PT_PrinterStatus_Offline))
        }
        // Shows the series name; if it is null or empty, the plain printer name is used.
        findViewById<TextView>(R.id.nameDev).text = bonjour!!.printSeriesName.orEmpty().ifEmpty { bonjour!!.printName }
        findViewById<TextView>(R.id.ipName).text = bonjour!!.printIp
        // Strips the mDNS suffix, so "printer.local." is shown as "printer".
        findViewById<TextView>(R.id.PT_PrinterDetail_HostName_Title).text = bonjour?.serverName?.replace(".local.", "")
        
        //碳粉
        if (StatusMonitorManager.isHasTonerRemain()) {
            findViewById<LinearLayout>(R.id.tonerRemainLayout).visibility = View.VISIBLE
            // Colour printers use the four-bar CompactView with the C, M, Y and K values; mono
            // printers use the single progress bar and a percentage.
            if (StatusMonitorManager.isColorPrinter()) {
                findViewById<ProgressBar>(R.id.tonerRemain).visibility = View.GONE
                findViewById<TextView>(R.id.tonerRemainText).visibility = View.GONE
                findViewById<CompactView>(R.id.compactView).visibility = View.VISIBLE
                findViewById<CompactView>(R.id.compactView).setProgress(
                    bonjour!!.statusEvent.TonerRemain_C_1820,
                    bonjour!!.statusEvent.TonerRemain_M_1820,
                    bonjour!!.statusEvent.TonerRemain_Y_1820,
                    bonjour!!.statusEvent.TonerRemain_K_1820
                )
                // The colour toner-low line is shown only when statusCode is below 9 and not 8,
                // and tonerLow is in 1..254. For example, statusCode 3 with tonerLow 32 shows it,
                // while tonerLow 0 or 255 hides it.
                if (statusEvent.statusCode < 9) {
                    if (!(statusEvent.statusCode != 8 && statusEvent.tonerLow > 0 && statusEvent.tonerLow < 255)) {
                        findViewById<TextView>(R.id.tonerRemainText1).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tonerRemainText1).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tonerRemainText1).text = StatusMonitorManager.getInstance().statusStringsTonnerLowStatus_1820_sfp(statusEvent.tonerLow)[0]
                    }
                } else {
                    findViewById<TextView>(R.id.tonerRemainText1).visibility = View.GONE
                }
            } else {
                findViewById<ProgressBar>(R.id.tonerRemain).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tonerRemainText).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.tonerRemain).progress = statusEvent.tonerRemain
                findViewById<TextView>(R.id.tonerRemainText).text = "${statusEvent.tonerRemain}%"
                findViewById<CompactView>(R.id.compactView).visibility = View.GONE
                // For mono printers the low-toner text appears at 9% or below, for example
                // tonerRemain 9 shows it and 10 hides it.
                findViewById<TextView>(R.id.tonerRemainText1).visibility = if (statusEvent.tonerRemain < 10) View.VISIBLE else View.GONE
            }
            findViewById<LinearLayout>(R.id.serialNumberLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.PT_PrinterDetail_SerialNumber_Title).text = statusStatic.serialNumber
        } else {
            findViewById<LinearLayout>(R.id.tonerRemainLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.serialNumberLayout).visibility = View.GONE
        }

        //硒鼓
        if (StatusMonitorManager.isHasDrumRemain()) {
            findViewById<LinearLayout>(R.id.tonerLowLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tonerLowText1).text = ResString.getString(R.string.status_n_error_drum_low)
            findViewById<TextView>(R.id.tonerLowText1).visibility = if (statusEvent.drumRemain < 10) View.VISIBLE else View.GONE
            findViewById<ProgressBar>(R.id.tonerLow).progress = statusEvent.drumRemain
            findViewById<TextView>(R.id.tonerLowText).text = "${statusEvent.drumRemain}%"
        } else {
            findViewById<LinearLayout>(R.id.tonerLowLayout).visibility = View.GONE
        }
    }

    /**
     * Debug rotation list for the series button. Element 0 is the prompt text that bt_go rejects;
     * the others match the keys of listMap.
     */
    private val seriesList = ArrayList<String>(listOf("点击更换打印机系列","statusStrings", "statusStrings_3020_4020_sfp", "statusStrings_3020_4020_mfp", "statusStrings_1820_sfp", "statusStrings_1820_ADF", "statusStrings_2013_2700_sfp", "statusStrings_2013_2700_mfp"))
    /**
     * Written by the startNetCheck thread and polled by the go_to_wx emitter. It is cleared when
     * a check starts and set when it finishes.
     */
    @Volatile
    private var isCurrentWifiEnable = false
    /**
     * Probes internet access on a separate thread by opening a stream to a fixed HTTPS URL. Any
     * exception means there is no access.
     */
    fun startNetCheck(){
        isCurrentWifiEnable = false
        curRunningThread = Thread {
            PrintLogCat.w("开始检测网络")
            val url = URL("https://api-cloudprint.example/apple-app-site-association")
            var isError = false
            // The stream is only opened and closed, never read. Reaching the next line without an
            // exception counts as success.
            try {
                url.openStream().close()
            }catch ( e : Exception){
                PrintLogCat.w("网络不可上网:"+e.message)
                Log.v("goWeChat","网络不可上网:"+e.message)
                isError = true
                isCurrentWifiEnable = false
            }finally {
                // isError tells the finally block whether the catch ran, so success is recorded
                // only when openStream did not throw.
                if(!isError) {
                    PrintLogCat.w("网络可上网")
                    Log.v("goWeChat","网络可上网")
                    isCurrentWifiEnable = true
                }
            }
        }
        curRunningThread!!.start()
    }

    /**
     * Lets the confirm flow's Wi-Fi wait loop go on after a pause.
     */
    override fun onResume() {
        super.onResume()
        isResume = true
        PrintLogCat.v("goWeChat","设备详情 -> onResume")
    }

    /**
     * Connect mode 1 hands the printer SSID to the distribution flow in mode 2. Other modes check
     * internet access before opening the WeChat mini program.
     */
    override fun initData() {
        findViewById<LinearLayout>(R.id.go_to_wx).setOnClickListener {
            if(bonjour?.connectModel==1){
                SearchDeviceUtils.getInstance().setNetDeviceBean(WifiDeviceBean(bonjour?.printSsid))
                StartJumpActivity.DistributionActivity(this,2)
            }else{
                // Does nothing when WeChat is missing or a check is already running; both cases
                // are only logged.
                if (!wxUtils.isWXAppInstalled() || isJump) {
                    Log.v("goWeChat","设备详情页 -> 已安装微信？"+wxUtils.isWXAppInstalled())
                    Log.v("goWeChat","设备详情页 -> 多次点击？"+isJump)
                    return@setOnClickListener
                }
                isJump = true
                PrintLogCat.w("网络检测中")
                // Starts startNetCheck and then checks the result once a second. It emits 1 as
                // soon as access is found, or fails after ten checks. Count goes 0..9 across the
                // checks, reaches 10 after the tenth, and 10 > 9 raises the error, so the wait is
                // about ten seconds.
                val netCheckFlowable: Flowable<Int> = Flowable.create(
                    { emitter ->
                        startNetCheck()
                        var count = 0
                        while (true){
                            Thread.sleep(1000)
                            PrintLogCat.w("网络检测次数：" + count)
                            if (isCurrentWifiEnable) {
                                PrintLogCat.w("跳转小程序111")
                                emitter.onNext(1)
                                emitter.onComplete()
                                break
                            }
                            count++
                            if(count > 9){
                                emitter.onError(Exception())
                                break
                            }
                        }
                    }, BackpressureStrategy.ERROR
                )
                // On success it sends the mini program request. On error it shows the sync-failed
                // dialog. Both paths clear isJump so the button works again.
                val subscriber: FlowableSubscriber<Int> = object : SimpleSubscriber<Int>(this@DeviceDetailActivity) {
                    override fun onNext(t: Int?) {
                        sendMiniReq()
                        isJump = false
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        isJump = false
                        PrintLogCat.w("网络异常111")
                        DialogData.printKazhi(
                            this@DeviceDetailActivity,
                            ResString.getString(R.string.PT_Main_SynFailed_Tip),  object : DialogClick {
                               override fun successful() {
                               }

                               override fun cancel() {
                               }
                           })
                    }
                }

                // The emitter sleeps, so it runs on a new thread, and the subscriber runs on the
                // main thread.
                netCheckFlowable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber)
            }
        }
    }

    /**
     * Builds the deviceInfo JSON from the serial number, pidpt and model name, and opens the mini
     * program's index page with it. If a required field is empty, it only logs why.
     */
    private fun sendMiniReq() {
        val json = JsonObject()
        json.addProperty("sn",bonjour!!.printerSN)
        json.addProperty("pidpt",bonjour!!.pidpt)
        json.addProperty("usb_MDL",bonjour!!.printName)
        Log.v("goWeChat","设备详情 -> 手机当前网络可用,跳转微信")
        // Needs WeChat support (BLE flag or network printing) and non-empty name, pidpt and serial
        // number, because these make up the JSON.
        if((isBleSupportWX || bonjour!!.isSupportNetPrint) && !TextUtils.isEmpty(bonjour!!.printName) && !TextUtils.isEmpty(bonjour!!.pidpt) && !TextUtils.isEmpty(bonjour!!.printerSN)) {
            // The two named P3310 series use the fixed app ID. Every other model uses the wxID
            // reported by the printer.
            var appId = if (bonjour!!.printName == "P3310DW Series" || bonjour!!.printName == "P3310DN Series") {
                "YOUR_MINI_PROGRAM_ID"
            } else {
                bonjour!!.wxID
            }
            // URLEncoder turns spaces into '+', and the next line turns them back. For example,
            // usb_MDL "P3310DW Series" becomes "P3310DW+Series" and then "P3310DW Series" again. A
            // literal '+' in the data was already encoded as %2B, so it is not affected.
            var ps: String = URLEncoder.encode(json.toString())
            ps = ps.replace("\\+".toRegex(), " ");
            wxUtils.sendReq(appId,"pages/main/index/index?deviceInfo=$ps")
        }else{
            Log.v("goWeChat","设备详情页 -> isBleSupportWX？"+isBleSupportWX)
            Log.v("goWeChat","设备详情页 -> 跳转的wxID？"+bonjour!!.wxID)
            Log.v("goWeChat","设备详情页 -> 跳转的wxVersion？"+bonjour!!.wxVersion)
            Log.v("goWeChat","设备详情页 -> isSupportNetPrint？"+bonjour!!.isSupportNetPrint)
            Log.v("goWeChat","设备详情页 -> 跳转微信未成功原因:"+json)
        }
    }

    /**
     * Pairs with the registration in initView, so status events stop reaching a destroyed
     * activity. A Wi-Fi wait loop still held ends as cancelled.
     */
    override fun onDestroy() {
        isCancelConnectPrint = true
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Every StatusEvent refreshes the whole page on the main thread. The event's own content is
     * not used; loadData reads the online device again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(status: StatusEvent) {
        loadData()
    }

    /**
     * Holds the confirm flow's Wi-Fi wait loop while the page is out of the foreground.
     */
    override fun onPause() {
        super.onPause()
        isResume = false
    }

    override fun setStatusTitle(statusTitle: String, tonerRemain: Int) {
    }

    /**
     * 修改设备IP地址
     */
    fun changeIP() {
        // Shows a non-cancelable input dialog. Saving requires a non-empty value that RegexUtils
        // accepts as an IP; otherwise the tap is ignored and the dialog stays open.
        val builder = AlertDialog.Builder(this)
        val customDialog = this.layoutInflater.inflate(R.layout.layout_scanimage_folder_inputname, null) as LinearLayout
        builder.setView(customDialog)
        builder.setCancelable(false)
        customDialog.findViewById<TextView>(DirectOffice.R.id.tv_title).text = "IP地址"
        val et_ip = customDialog.findViewById<EditText>(R.id.scanimage_folder_Et)
        et_ip.hint = "请输入IP地址"
        val tv_save = customDialog.findViewById<TextView>(R.id.save)
        val dialog = builder.show()
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        customDialog.findViewById<View>(R.id.cancel).setOnClickListener { dialog.dismiss() }
        tv_save.setOnClickListener {
            if (TextUtils.isEmpty(et_ip.text)) {
                return@setOnClickListener
            }
            if (!RegexUtils.isIP(et_ip.text)) {
                return@setOnClickListener
            }
            // The IP is set on the online device object, which is then stored back through the
            // setter.
            val printBonjour = BonjourUtils.getInstance().onLineDevice
            printBonjour.setPrintIp(et_ip.text.toString())
            BonjourUtils.getInstance().onLineDevice = printBonjour
            dialog.dismiss()
        }
    }

    /**
     * Debug rotation list for the printer status button. Element 0 always matches the button text.
     */
    private val printerStatusList = ArrayList<String>(listOf("在线", "故障", "离线"))
    /**
     * Extra 1820 toner-low codes, besides 1..31, that the debug panel sends to the toner-low
     * lookup instead of the series table.
     */
    private val array1820 = ArrayList<Int>(listOf(-1, 32, 64, 96, 128, 160, 192, 224))

    private var strSSID = ""

    /**
     * Shows the status simulator only in debug builds when that debug choice is set, and wires its
     * buttons. Otherwise the panel is hidden.
     */
    private fun debugMode() {
        if (ShareCommon.isDebug && ShareCommon.debugChoices.containsKey("状态监视器测试")) {
            findViewById<LinearLayout>(R.id.debugView).visibility = View.VISIBLE
            listMap.clear()
            listMap["statusStrings"] = StatusHelper.statusStrings
            listMap["statusStrings_3020_4020_sfp"] = StatusHelper.statusStrings_3020_4020_sfp
            listMap["statusStrings_3020_4020_mfp"] = StatusHelper.statusStrings_3020_4020_mfp
            listMap["statusStrings_1820_sfp"] = StatusHelper.statusStrings_1820_sfp
            listMap["statusStrings_1820_ADF"] = StatusHelper.statusStrings_1820_ADF
            listMap["statusStrings_2013_2700_sfp"] = StatusHelper.statusStrings_2013_2700_sfp
            listMap["statusStrings_2013_2700_mfp"] = StatusHelper.statusStrings_2013_2700_mfp
            findViewById<Button>(R.id.bt_change).setOnClickListener{
                // Rotates seriesList: the head moves to the end, and the new head becomes the
                // button text. With eight entries, eight taps bring back the prompt text.
                val first = seriesList.removeAt(0)
                findViewById<Button>(R.id.bt_change).text = seriesList[0]
                findViewById<EditText>(R.id.et_statusCode).text.clear()
                // Choosing a 1820 table clears and shows the four colour fields. Any other table
                // hides them.
                when (findViewById<Button>(R.id.bt_change).text) {
                    "statusStrings_1820_sfp", "statusStrings_1820_ADF" -> {
                        is1820 = true
                        findViewById<EditText>(R.id.et_black).text.clear()
                        findViewById<EditText>(R.id.et_yellow).text.clear()
                        findViewById<EditText>(R.id.et_green).text.clear()
                        findViewById<EditText>(R.id.et_red).text.clear()
                        findViewById<LinearLayout>(R.id.debugColorView).visibility = View.VISIBLE
                    }
                    else -> {
                        is1820 = false
                        findViewById<LinearLayout>(R.id.debugColorView).visibility = View.GONE
                    }
                }
                seriesList.add(first)
            }
            findViewById<Button>(R.id.bt_switch).setOnClickListener{
                // Switching from "开" to "关" sets allNull and disables the colour fields. Switching
                // back re-enables the fields but leaves allNull as it was; bt_go recomputes it for
                // 1820 tables.
                if(findViewById<Button>(R.id.bt_switch).text == "开"){
                    allNull = true
                    findViewById<Button>(R.id.bt_switch).text = "关"
                    findViewById<EditText>(R.id.et_green).isEnabled = false
                    findViewById<EditText>(R.id.et_black).isEnabled = false
                    findViewById<EditText>(R.id.et_yellow).isEnabled = false
                    findViewById<EditText>(R.id.et_red).isEnabled = false
                }else{
                    findViewById<Button>(R.id.bt_switch).text = "开"
                    findViewById<EditText>(R.id.et_green).isEnabled = true
                    findViewById<EditText>(R.id.et_black).isEnabled = true
                    findViewById<EditText>(R.id.et_yellow).isEnabled = true
                    findViewById<EditText>(R.id.et_red).isEnabled = true
                }
            }
            // Same rotation as the series button. Starting from 在线, one tap shows 故障 and leaves
            // the list as 故障, 离线, 在线.
            findViewById<Button>(R.id.bt_printerStatus).setOnClickListener{
                val first = printerStatusList.removeAt(0)
                findViewById<Button>(R.id.bt_printerStatus).text = printerStatusList[0]
                printerStatusList.add(first)
            }
            // Simulates the status line for the chosen series, the status code, the printer state
            // and, for 1820 tables, the cartridge inputs.
            findViewById<Button>(R.id.bt_go).setOnClickListener{
                if(findViewById<Button>(R.id.bt_change).text == "点击更换打印机系列"){
                    ToastUtils.showLong("点击按钮更换打印机系列")
                    return@setOnClickListener
                }
                // Warning codes are rebuilt for each run from the selected series.
                warningCodeList.clear()
                val series = findViewById<Button>(R.id.bt_change).text.toString()
                if (series == "statusStrings_2013_2700_mfp" || series == "statusStrings_2013_2700_sfp") {
                    warningCodeList.add(-1)
                } else if (series == "statusStrings") {
                    warningCodeList.add(-1)
                    warningCodeList.add(-2)
                    warningCodeList.add(-3)
                } else if (series == "statusStrings_3020_4020_sfp" || series == "statusStrings_3020_4020_mfp") {
                    warningCodeList.add(1)
                    warningCodeList.add(2)
                    warningCodeList.add(3)
                }else if (series == "statusStrings_1820_sfp" || series == "statusStrings_1820_ADF") {
                    // If all four colour fields are empty on a 1820 table, -8 and 9 become warning
                    // codes and the flow goes on to the status code check.
                    if( TextUtils.isEmpty(findViewById<EditText>(R.id.et_black).text)
                        && TextUtils.isEmpty(findViewById<EditText>(R.id.et_yellow).text)
                        && TextUtils.isEmpty(findViewById<EditText>(R.id.et_red).text)
                        && TextUtils.isEmpty(findViewById<EditText>(R.id.et_green).text)
                    ){
                        allNull = true
                        warningCodeList.add(-8)
                        warningCodeList.add(9)
                    }else{
                        // Empty colour fields are stored as 0. toInt throws on non-numeric input.
                        allNull = findViewById<Button>(R.id.bt_switch).text == "关"
                        ShareCommon.et_black = if(TextUtils.isEmpty(findViewById<EditText>(R.id.et_black).text)) 0 else findViewById<EditText>(R.id.et_black).text.toString().toInt()
                        ShareCommon.et_red = if(TextUtils.isEmpty(findViewById<EditText>(R.id.et_red).text)) 0 else findViewById<EditText>(R.id.et_red).text.toString().toInt()
                        ShareCommon.et_green = if(TextUtils.isEmpty(findViewById<EditText>(R.id.et_green).text)) 0 else findViewById<EditText>(R.id.et_green).text.toString().toInt()
                        ShareCommon.et_yellow = if(TextUtils.isEmpty(findViewById<EditText>(R.id.et_yellow).text)) 0 else findViewById<EditText>(R.id.et_yellow).text.toString().toInt()
                        // When the switch is off (allNull false), the result comes from the
                        // cartridge status and the status code is not used. The early return skips
                        // the code checks.
                        if(!allNull){
                            val status = findViewById<Button>(R.id.bt_printerStatus).text
                            if(status == "在线" || status == "故障"){
                                val statusForiCartridgeStatus = StatusMonitorManager.getInstance().statusStringsForiCartridgeStatus_1820_sfp(0)
                                if(statusForiCartridgeStatus!=null){
                                    findViewById<TextView>(R.id.status).text = ResString.getString(R.string.PT_PrinterDetail_DeviceState_Tips).replace("%s",statusForiCartridgeStatus[0])
                                    // Moves 故障 to the front of printerStatusList and shows it, so
                                    // the list head keeps matching the button text for the next
                                    // rotation.
                                    findViewById<Button>(R.id.bt_printerStatus).text = if(printerStatusList.indexOf("故障") != 0){
                                        val printerStatus = printerStatusList.removeAt(printerStatusList.indexOf("故障"))
                                        printerStatusList.add(0,printerStatus)
                                        printerStatus
                                    } else {
                                        printerStatusList[0]
                                    }
                                }
                            }else if(status == "离线"){
                                findViewById<TextView>(R.id.status).text = ResString.getString(R.string.PT_PrinterDetail_DeviceState_Tips).replace("%s","离线")
                            }
                            // Ends the cartridge simulation before the status code is required.
                            return@setOnClickListener
                        }
                    }
                }
                // From here on every branch parses et_statusCode as an Int.
                if(TextUtils.isEmpty(findViewById<EditText>(R.id.et_statusCode).text.toString())){
                    ToastUtils.showLong("请输入需要测试的状态码")
                    return@setOnClickListener
                }
                // For 1820 tables, codes other than 9 that fall in 1..31 or array1820 skip the
                // table lookup. For example, 64 is taken as toner-low, while 9 must be a key of
                // the selected table.
                if(is1820 && findViewById<EditText>(R.id.et_statusCode).text.toString().toInt() != 9
                    && (findViewById<EditText>(R.id.et_statusCode).text.toString().toInt() in 1..31 || array1820.contains(findViewById<EditText>(R.id.et_statusCode).text.toString().toInt()))
                ){}
                else if(!listMap[findViewById<Button>(R.id.bt_change).text.toString()]!!.containsKey(findViewById<EditText>(R.id.et_statusCode).text.toString().toInt())
                ){
                    ToastUtils.showLong("该系列不存在该状态键值")
                    return@setOnClickListener
                }
                // %s in the status template is filled with the simulated text.
                val str = ResString.getString(R.string.PT_PrinterDetail_DeviceState_Tips)
                val onlineStatus = str.replace("%s","在线")
                val offlineStatus = str.replace("%s","离线")
                // A warning code on a printer that is not offline forces the 在线 state and shows
                // the online status text.
                if(warningCodeList.contains(findViewById<EditText>(R.id.et_statusCode).text.toString().toInt()) && findViewById<Button>(R.id.bt_printerStatus).text != "离线"){
                    findViewById<Button>(R.id.bt_printerStatus).text = if(printerStatusList.indexOf("在线") != 0){
                        val printerStatus = printerStatusList.removeAt(printerStatusList.indexOf("在线"))
                        printerStatusList.add(0,printerStatus)
                        printerStatus
                    } else {
                        printerStatusList[0]
                    }
                    findViewById<TextView>(R.id.status).text = onlineStatus
                }else if(findViewById<Button>(R.id.bt_printerStatus).text == "在线" || findViewById<Button>(R.id.bt_printerStatus).text == "故障"){
                    // In the 在线 or 故障 state, 1820 toner-low codes use the toner-low string, and
                    // other codes use the resource in element 0 of the table entry. The button
                    // then switches to 故障.
                    findViewById<TextView>(R.id.status).text = if(is1820 && findViewById<EditText>(R.id.et_statusCode).text.toString().toInt() != 9
                        && (findViewById<EditText>(R.id.et_statusCode).text.toString().toInt() in 1..31 || array1820.contains(findViewById<EditText>(R.id.et_statusCode).text.toString().toInt()))){
                        str.replace("%s",StatusMonitorManager.getInstance().statusStringsTonnerLowStatus_1820_sfp(findViewById<EditText>(R.id.et_statusCode).text.toString().toInt())[0])
                    }else{
                        str.replace("%s",listMap[findViewById<Button>(R.id.bt_change).text.toString()]!![findViewById<EditText>(R.id.et_statusCode).text.toString().toInt()]!![0].run { ResString.getString(this) })
                    }
                    findViewById<Button>(R.id.bt_printerStatus).text = if(printerStatusList.indexOf("故障") != 0){
                        val printerStatus = printerStatusList.removeAt(printerStatusList.indexOf("故障"))
                        printerStatusList.add(0,printerStatus)
                        printerStatus
                    } else {
                        printerStatusList[0]
                    }
                }else if(findViewById<Button>(R.id.bt_printerStatus).text == "离线"){
                    findViewById<TextView>(R.id.status).text = offlineStatus
                }
            }
            // Returns so the debug panel stays visible; the next line runs only when the debug
            // condition fails.
            return
        }
        findViewById<LinearLayout>(R.id.debugView).visibility = View.GONE
    }
}
