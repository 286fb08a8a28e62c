/*
 * Runs the screen where the user enters a router network name and password, passes them to a
 * presenter, and shows a circular progress view until the presenter reports a result. initView
 * wires the views and starts the presenter's Wi-Fi setup and connection. It prefills the network
 * name from the phone's current SSID, depending on whether the chosen device is a WIFI or BLE
 * entry and on its model type. On the add button it checks the input and sends it through one of
 * three presenter calls chosen by the intent's type extra. The presenter answers through
 * netProgress, networkSuccess, netFail and netFailByCode, which animate the ring and switch
 * between the form (linear), the progress panel (line1) and a third panel (linear5).
 * mCurrentProgress is shared with a background loop started on send, and writing 999 to it ends
 * that loop.
 */
package com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.distribution

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.zaltalor.lld.BonjourUtils
import com.zaltalor.lld.DeviceManager
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BaseMvpActivity
import com.zaltalor.mobileprint.base.StartJumpActivity
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.distribution.presenter.DistributionPresenter
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.distribution.view.DistributionTipDialog
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.distribution.view.IDistributionView
import com.zaltalor.mobileprint.utils.SearchDeviceUtils
import com.zaltalor.mobileprint.utils.WifiDeviceBean

import dialog.DialogData
import dialog.DistributionAdapter
import dialog.DistributionDialog

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

import java.util.Date

import log.PrintLogCat

import org.greenrobot.eventbus.EventBus

import progress.CompletedView

import ixteMex.PrintSeriesUtils
import ixteMex.bean.SoftAPBean
import ixteMex.params.GlobalParams
import ixteMex.printUtils.PrintUtils
import ixteMex.wifi.WifiPresenter

import sharepresenter.ShareCommon

import utils.HttpUtil
import utils.ResString

class DistributionActivity : BaseMvpActivity<DistributionPresenter?>(), IDistributionView {
    private val TAG = "DistributionActivity"
    /**
     * Backing list for the adapter; getSoftAP refills this same instance in place, so an adapter
     * built around it sees the new rows after notifyDataSetChanged.
     */
    var list = ArrayList<SoftAPBean>()
    /**
     * Built once around list; setAdapter can swap it, but getSoftAP still fills list, so a
     * replacement adapter only shows those rows if it was built on the same list.
     */
    private var adapter = DistributionAdapter(list)
    /**
     * Read from the intent in initView and defaults to 0. It picks the send path: 0 calls
     * sendData, 1 calls setWifi and 2 calls setWifiNotQr; any other value switches to the progress
     * panel but sends nothing.
     */
    var type = 0
    /**
     * State of the eye toggle; false means the password is masked.
     */
    var isShow = false
    var ismianmi = false
    var isConnectPrinter = false
    /**
     * Computed once in initView and passed both to the network picker screen and to the tip
     * dialog.
     */
    var isSupport5G = false
    @JvmField
    var mCurrentProgress = 0
    /**
     * Seconds since the epoch, set each time a send starts.
     */
    var startTime: Long = 0
    /**
     * The one animator currently driving the ring; both progress helpers cancel it before starting
     * a new one, so two animations never write the ring at the same time.
     */
    var animator: ValueAnimator? = null
    /**
     * Reset to 0 on each send and set to the last stage number reported on the BLE path of
     * netProgress.
     */
    var netProcessType = 0
    /**
     * True between BLE stages 91 and 92. While it is set, animation frames of 95 or more are not
     * drawn, and networkSuccess leaves navigation to stage 92.
     */
    var isChangeWifi = false
    /**
     * Set true by WIFI stages 9 and 10 and cleared at the start of setTakeProgressNew.
     */
    var isStopAnimator = false
    var imm: InputMethodManager? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_distribution
    }

    override fun initView() {
        initTitle(ResString.getString(R.string.PT_ConnectToPrinter))
        // The ring becomes a square half the screen width, with a radius of 40% of that width; for
        // example, a 1080 px wide screen gives a 540 px square with a 216 px radius.
        findViewById<CompletedView>(R.id.tasks_view).layoutParams.width =
            ScreenUtils.getScreenWidth() * 50 / 100
        findViewById<CompletedView>(R.id.tasks_view).layoutParams.height =
            ScreenUtils.getScreenWidth() * 50 / 100
        findViewById<CompletedView>(R.id.tasks_view).setRadius(
            findViewById<CompletedView>(R.id.tasks_view).layoutParams.width * 40 / 100
        )
        findViewById<CompletedView>(R.id.tasks_view)
            .setTipText(ResString.getString(R.string.PT_Connecting))
        imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

        // The extra is read before the add button can be pressed, so the send path is fixed for
        // the life of the screen.
        type = intent.getIntExtra(ShareCommon.type, 0)
        // The presenter is created here and immediately starts Wi-Fi setup and connecting, so the
        // link is being opened while the user types; the type 0 send path calls connect again if
        // isConnect is still false.
        mPresenter = DistributionPresenter(this, this)
        mPresenter?.initWifi()
        mPresenter?.connect()


        // The password field takes focus on entry, and the window mode set below keeps the keyboard
        // up for it.
        findViewById<EditText>(R.id.password).requestFocus()
        findViewById<EditText>(R.id.password).setOnClickListener {
            // Tapping the password field puts the caret after the last character.
            findViewById<EditText>(R.id.password).setSelection(findViewById<EditText>(R.id.password).length())

        }



        /**
         * 判断登录网络是否可以访问
         */
        HttpUtil().httpCheck().subscribe(object : SingleObserver<Boolean> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onSuccess(t: Boolean) {}
            // A failed reachability check clears the global isHasHttp flag and shows a dialog.
            // Success does nothing, so the flag keeps whatever value it had before.
            override fun onError(e: Throwable) {
                GlobalParams.isHasHttp = false
                DialogData.noHasHttp(this@DistributionActivity)
            }
        })

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        // An activity result launcher must be registered before the activity reaches STARTED; the
        // name row only launches this already-registered launcher.
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // There are no request codes
                    val data: Intent? = result.data
                    if (data != null) {
                        // When the code extra is missing it reads as 0, which copies the returned
                        // ssid into the name field. Code 1001 skips the form and calls
                        // connectPrinter; any other code is ignored.
                        val code = data.getIntExtra("code", 0)
                        when (code) {
                            0 -> findViewById<TextView>(R.id.name)
                                .text = data.getStringExtra("ssid")

                            1001 ->
                                connectPrinter()
                        }
                    }
                }
            }


        // Logs the chosen device's model and name, or an error line when no device is set.
        if (SearchDeviceUtils.getInstance().netDeviceBean != null) {
            PrintLogCat.log(
                TAG,
                "配网方式：" + SearchDeviceUtils.getInstance().netDeviceBean.model
            )
            PrintLogCat.log(
                TAG,
                "配网名称：" + SearchDeviceUtils.getInstance().netDeviceBean.name
            )
        } else {
            PrintLogCat.log(TAG, "NetDeviceBean Error")
        }
        // The name is prefilled only when the phone reports a readable SSID; Android reports
        // "<unknown ssid>" when the SSID cannot be read.
        if (!TextUtils.isEmpty(WifiPresenter.getInstance().ssid)
            && "<unknown ssid>" != WifiPresenter.getInstance().ssid
        ) {
            if (SearchDeviceUtils.getInstance().netDeviceBean.model == "WIFI") {
                // When PrintUtils.isPrintSsid accepts the current SSID, or it equals the device's
                // own name, the field is emptied so the user has to pick the router.
                if (PrintUtils.isPrintSsid(WifiPresenter.getInstance().ssid) ||
                    SearchDeviceUtils.getInstance().netDeviceBean.name == WifiPresenter.getInstance().ssid
                ) {
                    findViewById<TextView>(R.id.name).text = ""
                } else {
                    val printSeries = PrintSeriesUtils.getSeries(
                        SearchDeviceUtils.getInstance().netDeviceBean.name
                    )
                    var seriesName = printSeries?.name ?: ""
                    PrintLogCat.w(TAG, "seriesName:$seriesName")
                    // This lookup uses the name before the SERIES replacement below and only feeds
                    // the log line.
                    PrintLogCat.w(
                        TAG,
                        DeviceManager.getInstance().getModelType(seriesName).name
                    )
                    // The replacement is case-sensitive, so only the exact upper-case word is
                    // changed before the lookup that is actually used.
                    seriesName = seriesName.replace("SERIES", "Series", false)
                    val modelType = DeviceManager.getInstance().getModelType(seriesName)
                    // Maps the model type to a small number: the unknown model gives 9, a null
                    // model keeps 0, and any enum value not listed also gives 0. getIsSupport5G
                    // and the BLE branch below use the same table.
                    var deviceType = 0
                    if (modelType != null) {
                        deviceType = when (modelType) {
                            DeviceManager.model_type.model_type_unkown -> 9
                            DeviceManager.model_type.model_type_4020_SFP -> 1
                            DeviceManager.model_type.model_type_5103_MFP_FB_BLE -> 3
                            DeviceManager.model_type.model_type_4020_MFP_FB_ADF -> 2
                            DeviceManager.model_type.model_type_4020_MFP_ULTIMATE -> 4
                            DeviceManager.model_type.model_type_5103_MFP_ULTIMATE_NO_FAX -> 5
                            DeviceManager.model_type.model_type_2013_MFP_FB_ADF_2700_BLE -> 6
                            DeviceManager.model_type.model_type_2013_MFP_FB_2700_BLE -> 7
                            DeviceManager.model_type.model_type_2013_SFP_2700_BLE -> 8
                            DeviceManager.model_type.model_type_2013_MFP_FB -> 10
                            DeviceManager.model_type.model_type_2013_MFP_FB_2700 -> 11
                            DeviceManager.model_type.model_type_2013_MFP_FB_ADF -> 12
                            DeviceManager.model_type.model_type_2013_MFP_FB_ADF_2700 -> 13
                            DeviceManager.model_type.model_type_2013_MFP_FB_ADF_FAX -> 14
                            DeviceManager.model_type.model_type_2013_SFP -> 15
                            DeviceManager.model_type.model_type_2013_SFP_2700 -> 16
                            else -> 0
                        }
                    }
                    // Only types 1 to 5 skip the wifi_error hint and always get the current SSID.
                    // For every other type the hint shows and the SSID is filled only when the
                    // phone is not on 5 GHz; for example, type 10 on a 5 GHz network shows the
                    // hint and leaves the name empty.
                    if (deviceType != 1 && deviceType != 2 && deviceType != 3 && deviceType != 4 && deviceType != 5) {
                        findViewById<TextView>(R.id.wifi_error).visibility = View.VISIBLE
                        if (!WifiPresenter.getInstance().is5G()) {
                            findViewById<TextView>(R.id.name)
                                .text = WifiPresenter.getInstance().ssid
                        } else {
                            findViewById<TextView>(R.id.name).text = ""
                        }
                    } else {
                        findViewById<TextView>(R.id.name)
                            .text = WifiPresenter.getInstance().ssid
                    }
                }
            } else if (SearchDeviceUtils.getInstance().netDeviceBean.model == "BLE") {
                //蓝牙配网
                val name = SearchDeviceUtils.getInstance().netDeviceBean.name
                // The BLE name is split on '-', and only names with at least one dash go further;
                // for example, "AB-12-C" gives mix "12". A name with no dash leaves the field
                // empty.
                val split = name.split("-".toRegex()).toTypedArray()
                if (split.size > 1) {
                    val mix = split[1]
                    val printSeries = PrintSeriesUtils.getSeries(
                        SearchDeviceUtils.getInstance().netDeviceBean.name
                    )
                    // Unlike the WIFI branch, the series name is looked up here without the SERIES
                    // replacement.
                    val seriesName = printSeries?.name ?: ""
                    val modelType = DeviceManager.getInstance().getModelType(seriesName)
                    var deviceType = 0
                    if (modelType != null) {
                        deviceType = when (modelType) {
                            DeviceManager.model_type.model_type_unkown -> 9
                            DeviceManager.model_type.model_type_4020_SFP -> 1
                            DeviceManager.model_type.model_type_5103_MFP_FB_BLE -> 3
                            DeviceManager.model_type.model_type_4020_MFP_FB_ADF -> 2
                            DeviceManager.model_type.model_type_4020_MFP_ULTIMATE -> 4
                            DeviceManager.model_type.model_type_5103_MFP_ULTIMATE_NO_FAX -> 5
                            DeviceManager.model_type.model_type_2013_MFP_FB_ADF_2700_BLE -> 6
                            DeviceManager.model_type.model_type_2013_MFP_FB_2700_BLE -> 7
                            DeviceManager.model_type.model_type_2013_SFP_2700_BLE -> 8
                            DeviceManager.model_type.model_type_2013_MFP_FB -> 10
                            DeviceManager.model_type.model_type_2013_MFP_FB_2700 -> 11
                            DeviceManager.model_type.model_type_2013_MFP_FB_ADF -> 12
                            DeviceManager.model_type.model_type_2013_MFP_FB_ADF_2700 -> 13
                            DeviceManager.model_type.model_type_2013_MFP_FB_ADF_FAX -> 14
                            DeviceManager.model_type.model_type_2013_SFP -> 15
                            DeviceManager.model_type.model_type_2013_SFP_2700 -> 16
                            else -> 0
                        }
                    }
                    // Types 6, 7 and 8 are the ones getIsSupport5G treats as not 5 GHz capable on
                    // BLE. They show the hint and get no SSID on 5 GHz. In every case the SSID is
                    // filled only if it is not a printer SSID and does not contain mix.
                    if (deviceType == 6 || deviceType == 7 || deviceType == 8) {
                        findViewById<TextView>(R.id.wifi_error).visibility = View.VISIBLE
                        if (WifiPresenter.getInstance().is5G()) {
                            findViewById<TextView>(R.id.name).text = ""
                        } else {
                            if (!PrintUtils.isPrintSsid(WifiPresenter.getInstance().ssid)
                                && !WifiPresenter.getInstance().ssid.contains(mix)
                            ) {
                                findViewById<TextView>(R.id.name)
                                    .text = WifiPresenter.getInstance().ssid
                            }
                        }
                    } else {
                        if (!PrintUtils.isPrintSsid(WifiPresenter.getInstance().ssid)
                            && !WifiPresenter.getInstance().ssid.contains(mix)
                        ) {
                            findViewById<TextView>(R.id.name)
                                .text = WifiPresenter.getInstance().ssid
                        }
                    }
                }
            }
        }

        // Every digit in the resource template is removed with a regex before String.format fills
        // it with the four strings that follow, in order.
        var tip = String.format(
            ResString.getString(R.string.PT_ConfigNet_ClickAdd_Android_Tip).replace(
                "\\d".toRegex(),
                ""
            ),
            ResString.getString(R.string.PT_ConfigNet_ClickAdd_Android_Tips_1),
            ResString.getString(R.string.PT_Use_Btn),
            ResString.getString(R.string.PT_Allow_Btn),
            ResString.getString(R.string.PT_Connection_Btn)
        )
        val spannableString = SpannableString(tip)
        // Each of the four inserted strings is then recoloured text_blue86 inside the finished
        // tip.
        utils.TextUtils.setSpanColor(
            spannableString,
            ResString.getString(R.string.PT_ConfigNet_ClickAdd_Android_Tips_1),
            resources.getColor(R.color.text_blue86)
        )
        utils.TextUtils.setSpanColor(
            spannableString,
            ResString.getString(R.string.PT_Use_Btn),
            resources.getColor(R.color.text_blue86)
        )
        utils.TextUtils.setSpanColor(
            spannableString,
            ResString.getString(R.string.PT_Allow_Btn),
            resources.getColor(R.color.text_blue86)
        )
        utils.TextUtils.setSpanColor(
            spannableString,
            ResString.getString(R.string.PT_Connection_Btn),
            resources.getColor(R.color.text_blue86)
        )

        findViewById<TextView>(R.id.tv_tips).text = spannableString
        // Switches between plain and masked display and swaps the eye icon to match. The caret is
        // then moved back to the end while the field has focus.
        findViewById<ImageView>(R.id.show).setOnClickListener {
            isShow = !isShow
            if (isShow) {
                findViewById<EditText>(R.id.password)
                    .transformationMethod = HideReturnsTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.show).setImageResource(R.mipmap.ic_login_preview_open)
            } else {
                findViewById<ImageView>(R.id.show).setImageResource(R.mipmap.ic_login_preview_close)
                findViewById<EditText>(R.id.password)
                    .transformationMethod = PasswordTransformationMethod.getInstance()
            }
            if (findViewById<EditText>(R.id.password).hasFocus()) {
                findViewById<EditText>(R.id.password).setSelection(findViewById<EditText>(R.id.password).text.length)
            }
        }

        // Touching the background makes the container focusable and gives it focus, which moves
        // focus off the password field. Returning false lets the touch carry on to other
        // listeners.
        findViewById<ConstraintLayout>(R.id.linear).setOnTouchListener { _, _ ->
            findViewById<ConstraintLayout>(R.id.linear).isFocusable = true
            findViewById<ConstraintLayout>(R.id.linear).isFocusableInTouchMode = true
            findViewById<ConstraintLayout>(R.id.linear).requestFocus()
            false
        }



        isSupport5G = getIsSupport5G()

        // Opens the network picker with the 5 GHz flag; its result comes back through
        // resultLauncher.
        findViewById<LinearLayout>(R.id.ll_user_name).setOnClickListener {
            val intent = Intent(this, DistrbutionWifiActivity::class.java)
            intent.putExtra("isSupport5G", isSupport5G)
            resultLauncher?.launch(intent)
        }

        findViewById<TextView>(R.id.PT_Main_CopyType_IDCard).setOnClickListener {
            finish()
        }

        // The checks run in order, and each one returns before anything is sent: the name must not
        // be empty, a password that is present must have at least 8 characters, and the name must
        // differ from the device's own name. For example, "abc" is rejected but an empty password
        // is accepted.
        findViewById<Button>(R.id.PT_Main_AddDevice).setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            findViewById<ImageView>(R.id.img2).visibility = View.GONE
            findViewById<ImageView>(R.id.img3).visibility = View.GONE
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.name).text.toString())) {
                DialogData.showKazhi(
                    this,
                    ResString.getString(R.string.PT_WiFiConfigResult_WiFiName_Tips),
                    ResString.getString(R.string.PT_Confirm_Btn),
                    null
                )
                return@setOnClickListener
            }
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.password).text)
                && findViewById<EditText>(R.id.password).text.length < 8
            ) {
                DialogData.showKazhi(
                    this,
                    ResString.getString(R.string.PT_WiFiConfigResult_PSDLen_Tips),
                    ResString.getString(R.string.PT_Confirm_Btn),
                    null
                )
                return@setOnClickListener
            }
            if (SearchDeviceUtils.getInstance().netDeviceBean.name == findViewById<TextView>(R.id.name).text) {
                DialogData.showKazhi(
                    this,
                    ResString.getString(R.string.PT_ConfigNet_SameNet_Tip),
                    ResString.getString(R.string.PT_Confirm_Btn),
                    null
                )
                return@setOnClickListener
            }





            // Hides the form, shows the progress panel, clears the title and resets the ring to 0.
            // The screen is kept on until resetPage clears the flag.
            findViewById<LinearLayout>(R.id.line1).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.linear).visibility = View.GONE
            initTitle("")


            findViewById<CompletedView>(R.id.tasks_view).progress = 0
            // The loop counts up from 1 once a second until the value reaches 999; any path that
            // stores 999 ends it early, otherwise it runs for about 998 seconds.
            mCurrentProgress = 1
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            Thread(object : Runnable {
                override fun run() {
                    while (mCurrentProgress < 999) {
                        mCurrentProgress++
                        if (SearchDeviceUtils.getInstance().netDeviceBean.model == "WIFI") { //WIFI配网
                            setTakeProgressDefault()
                        } else if (SearchDeviceUtils.getInstance().netDeviceBean.model == "BLE") { //BLE配网
                            setTakeProgressDefault()
                        }
                        try {
                            Thread.sleep(1000)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }).start()


            when (type) {
                0 -> {

                    // Before sendData, the type 0 path makes sure the presenter is connected,
                    // turns on error reporting, resets the timing log and sets both the start and
                    // last times to now, and clears the close and send flags.
                    if (mPresenter?.isConnect == false) {
                        mPresenter?.connect()
                    }
                    mPresenter?.setShouldShowError(true)
                    //开始发送数据
                    //开始时间统计
                    mPresenter?.setTimeLog("蓝牙配网时间统计:\n")
                    mPresenter?.setTimeStart(Date().time)
                    mPresenter?.setTimeLast(mPresenter?.getTimeStart()!!)
                    mPresenter?.setClose(false)
                    mPresenter?.setSend(false)
                    mPresenter?.sendData(
                        findViewById<TextView>(R.id.name).text.toString(),
                        findViewById<EditText>(R.id.password).text.toString()
                    )
                    netProcessType = 0
                    startTime = System.currentTimeMillis() / 1000

                }

                // Types 1 and 2 only reset the stage and start time before handing the same name
                // and password to different presenter calls.
                1 -> {
                    netProcessType = 0
                    startTime = System.currentTimeMillis() / 1000
                    mPresenter?.setWifi(
                        findViewById<TextView>(R.id.name).text.toString(),
                        findViewById<EditText>(R.id.password).text.toString()
                    )
                }

                2 -> {
                    netProcessType = 0
                    startTime = System.currentTimeMillis() / 1000
                    mPresenter?.setWifiNotQr(
                        findViewById<TextView>(R.id.name).text.toString(),
                        findViewById<EditText>(R.id.password).text.toString()
                    )
                }
            }


        }

        // The tip dialog gets the same 5 GHz flag as the picker.
        findViewById<TextView>(R.id.tv_wifi_tip).setOnClickListener {
            val distributionTipDialog = DistributionTipDialog.newInstance(isSupport5G)
            distributionTipDialog.show(supportFragmentManager, "")
        }


    }

    override fun initData() {}

    fun getAdapter(): DistributionAdapter {
        return adapter
    }

    fun setAdapter(adapter: DistributionAdapter) {
        this.adapter = adapter
    }

    /**
     * Replaces all rows with the presenter's list and tells the adapter to redraw.
     */
    override fun getSoftAP(softAPBeans: List<SoftAPBean>) {
        list.clear()
        list.addAll(softAPBeans)
        adapter.notifyDataSetChanged()
    }

    /**
     * Undoes the add button's view changes: restores the title, shows the form, hides the progress
     * and linear5 panels and lets the screen turn off. It does not touch mCurrentProgress or the
     * animator.
     */
    private fun resetPage() {
        initTitle(ResString.getString(R.string.PT_ConnectToPrinter))
        findViewById<ConstraintLayout>(R.id.linear).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.line1).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linear5).visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }



    /**
     * The view work is posted to the UI thread. Storing 240 does not end the loop, which only
     * exits at 999. A code is handled only while linear5 is hidden, so after the fallback branch
     * shows it, later codes are ignored until a reset hides it again.
     */
    override fun netFailByCode(code: Int) {
        runOnUiThread {
            if (animator != null) {
                animator!!.cancel()
            }
            initTitle("")
        }
        PrintLogCat.log(TAG, "错误码：$code")
        mCurrentProgress = 240
        if (findViewById<LinearLayout>(R.id.linear5).visibility != View.VISIBLE) {
            when (code) {
                // Code 2 resets the page and also clears the typed password.
                2 -> runOnUiThread {
                    DialogData.showKazhi(
                        this,
                        ResString.getString(R.string.PT_Main_AddDevice_WiFiError_Tips),
                        ResString.getString(R.string.PT_Retype_Btn),
                        null
                    )
                    resetPage()
                    findViewById<EditText>(R.id.password).setText("")
                }

                3 -> runOnUiThread {
                    DialogData.showKazhi(
                        this,
                        ResString.getString(R.string.PT_BluetoothAbnormal_Tips),
                        ResString.getString(R.string.PT_Retry_Btn),
                        null
                    )
                    resetPage()
                }

                7 -> runOnUiThread {
                    DialogData.showTishiKazhi(
                        this,
                        ResString.getString(R.string.PT_NetConfig_PrinterConnectFailed_Title),
                        ResString.getString(R.string.PT_NetConfig_PrinterWiFiConnectFailed_Tips),
                        ResString.getString(R.string.PT_Know_Btn),
                        null
                    )
                    resetPage()
                }

                // Code 8 builds a two-part message. The first part has every "%s" in the tip
                // replaced with the typed password as plain text, and the bracketed password is
                // recoloured. Retry calls connectPrinter; the other button shows the password
                // unmasked.
                8 -> runOnUiThread {
                    val dialog = DistributionDialog()
                    val list = ArrayList<CharSequence>()
                    var message: SpannableString =
                        SpannableString(ResString.getString(R.string.PT_APConfig_FailedToConnect_Tips_1)
                            .replace("%s", findViewById<EditText>(R.id.password).text.toString(), false))

                    utils.TextUtils.setSpanColor(
                        message, "(" + findViewById<EditText>(R.id.password)
                            .getText() + ")", resources.getColor(R.color.text_blue86)
                    )

                    utils.TextUtils.setSpanColorForHeadAndEnd(
                        message, "(" + findViewById<EditText>(R.id.password)
                            .getText() + ")", resources.getColor(R.color.black3)
                    )
                    list.add(message)
                    message = SpannableString(
                        ResString.getString(R.string.PT_APConfig_FailedToConnect_Tips_2)+"\n"+
                                ResString.getString(R.string.PT_APConfig_FailedToConnect_Attention))
                    utils.TextUtils.setSpanColor(
                        message,
                        ResString.getString(R.string.PT_APConfig_FailedToConnect_Attention),
                        resources.getColor(R.color.text_blue86)
                    )

                    // Colours the first part, which is as long as the Tips_2 string, black3; the
                    // Attention text after the newline is coloured blue and set to 13sp.
                    message.setSpan(ForegroundColorSpan(resources.getColor(R.color.black3)), 0,  ResString.getString(R.string.PT_APConfig_FailedToConnect_Tips_2).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    utils.TextUtils.setSpanFontSize(message, ResString.getString(R.string.PT_APConfig_FailedToConnect_Attention), ConvertUtils.sp2px(13f))

                    list.add(message)


                    dialog.setParam(
                        ResString.getString(R.string.PT_NetConfig_PrinterConnectFailed_Title),
                        ResString.getString(R.string.PT_APConfig_FailedToConnect_Tip),
                        list
                    )
                    dialog.setCancelable(false)
                    dialog.setDialogClick(
                        ResString.getString(R.string.PT_Retry_Btn),
                        ResString.getString(R.string.PT_Direct_Btn),
                        object : DialogData.DialogClick {
                            override fun successful() {
                                connectPrinter()
                            }

                            override fun cancel() {
                                findViewById<EditText>(R.id.password)
                                    .setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                                findViewById<ImageView>(R.id.show).setImageResource(R.mipmap.ic_login_preview_open)
                            }
                        })
                    dialog.show(supportFragmentManager, "strings")
                    // The page is reset right after the dialog opens, so the form is already
                    // behind it when the dialog closes.
                    resetPage()
                }

                9 -> runOnUiThread {
                    DialogData.showTishiKazhi(
                        this,
                        ResString.getString(R.string.PT_NetConfig_WiFiConnectFailed_Title),
                        ResString.getString(R.string.PT_NetConfig_WiFiConnectFailed_Tips),
                        ResString.getString(R.string.PT_Know_Btn),
                        null
                    )
                    resetPage()
                }

                10 -> runOnUiThread {
                    // Code 10 opens the help screen instead of a dialog.
                    StartJumpActivity.SearchDeviceOtherHelpActivity(this, false)
                    resetPage()
                }

                12 -> runOnUiThread {
                    DialogData.showTishiKazhi(
                        this,
                        ResString.getString(R.string.PT_NetConfig_WiFiConnectFailed_Title),
                        ResString.getString(R.string.PT_Main_AddDevice_WiFiError_Tips),
                        ResString.getString(R.string.PT_Know_Btn),
                        null
                    )
                    resetPage()
                }

                13 -> runOnUiThread {
                    DialogData.showTishiKazhi(
                        this,
                        ResString.getString(R.string.PT_NetConfig_WiFiConnectFailed_Title),
                        ResString.getString(R.string.PT_Main_AddDevice_WiFiError_Tips),
                        ResString.getString(R.string.PT_Know_Btn),
                        null
                    )
                    resetPage()
                }

                // Codes 11, 12 and 13 show the same title and message.
                11 -> runOnUiThread {
                    DialogData.showTishiKazhi(
                        this,
                        ResString.getString(R.string.PT_NetConfig_WiFiConnectFailed_Title),
                        ResString.getString(R.string.PT_Main_AddDevice_WiFiError_Tips),
                        ResString.getString(R.string.PT_Know_Btn),
                        null
                    )
                    resetPage()
                }

                14 -> runOnUiThread {
                    // Code 14 is the only handled code that does not reset the page, so the
                    // progress panel stays up behind the two-button dialog.
                    DialogData.showDialogTitleWithTwoButton(
                        this,
                        ResString.getString(R.string.PT_Main_AddDevice_FailedToSendRouterInfo_Title),
                        ResString.getString(R.string.PT_Main_AddDevice_FailedToSendRouterInfo_Tip),
                        ResString.getString(R.string.PT_Direct_Btn),
                        ResString.getString(R.string.PT_Retry_Btn),
                        NetFailByCode14DialogClick(this)
                    )
                }

                else -> runOnUiThread {
                    // Any other code hides both the form and the progress panel, shows linear5 and
                    // stores 101 in mCurrentProgress.
                    findViewById<ConstraintLayout>(R.id.linear).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.line1).visibility = View.GONE
                    mCurrentProgress = 101
                    findViewById<LinearLayout>(R.id.linear5).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Ends the loop and closes the presenter after the default back handling.
        mCurrentProgress = 999
        mPresenter?.close()
    }


    override fun networkSuccess() {
        runOnUiThread {
            // Stops the loop and records success. Unless a BLE network change is pending, it
            // animates the ring to 100 and, after 700 ms, closes the presenter, hides the progress
            // dialog and opens the add-device screen. When a change is pending, BLE stage 92 does
            // this later.
            mCurrentProgress = 999
            isSuccess = true
            if (!isChangeWifi) {
                setTakeProgress(100)
                Handler().postDelayed({
                    mPresenter?.close()
                    hideProgressDialog()
                    StartJumpActivity.AddDeviceActivity(this)
                }, 700)
            }
        }
    }

    /**
     * Set only by networkSuccess; once true, every onResume opens the add-device screen again.
     */
    var isSuccess = false


    /**
     * Returns to the form with the ring at 0 and ends the loop by storing 999.
     */
    override fun netFail() {
        runOnUiThread {
            Log.v("foriegnBLE", "打印机配网失败")
            initTitle("")
            if (animator != null) {
                animator!!.cancel()
            }
            findViewById<ConstraintLayout>(R.id.linear).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.line1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linear5).visibility = View.GONE
            findViewById<CompletedView>(R.id.tasks_view).progress = 0
            mCurrentProgress = 999
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning to this screen after a success goes straight on to the add-device screen.
        if (isSuccess) {
            StartJumpActivity.AddDeviceActivity(this)
        }
    }


    override fun netProgress(netProcess: Int) {

        // Stage numbers are read per device model. Each target is animated from the ring's current
        // value over the given number of 200 ms units.
        PrintLogCat.w(
            TAG,
            "netProgress:" + netProcess + "," + SearchDeviceUtils.getInstance().netDeviceBean.model
        )
        runOnUiThread {
            if (SearchDeviceUtils.getInstance().netDeviceBean.model == "WIFI") {
                when (netProcess) {
                    // WIFI stage 0 animates to 15 over 6 s.
                    0 ->                         //正在配网
                        setTakeProgressNew(15, 30)

                    1 -> {
                        findViewById<ImageView>(R.id.img2).visibility = View.VISIBLE
                        // WIFI stage 1 animates to 30 over 6 s.
                        setTakeProgressNew(30, 30)
                    }

                    2 -> {
                        val printSeries = PrintSeriesUtils.getSeries(
                            SearchDeviceUtils.getInstance().netDeviceBean.name
                        )
                        val seriesName = printSeries?.name ?: ""
                        val modelType =
                            DeviceManager.getInstance().getModelType(
                                seriesName.replace(
                                    "SERIES",
                                    "Series",
                                    false
                                )
                            )

                        // The unknown model and the listed 2013 models without BLE take 70 s (350
                        // units) to reach 98; every other model, including a null model type,
                        // takes 20 s.
                        when (modelType) {
                            DeviceManager.model_type.model_type_unkown, DeviceManager.model_type.model_type_2013_MFP_FB, DeviceManager.model_type.model_type_2013_MFP_FB_2700, DeviceManager.model_type.model_type_2013_MFP_FB_ADF, DeviceManager.model_type.model_type_2013_MFP_FB_ADF_2700, DeviceManager.model_type.model_type_2013_MFP_FB_ADF_FAX, DeviceManager.model_type.model_type_2013_SFP, DeviceManager.model_type.model_type_2013_SFP_2700 -> {
                                setTakeProgressNew(98, 350)
                            }

                            else -> {
                                setTakeProgressNew(98, 100)
                            }
                        }
                    }

                    3 -> {
                        findViewById<ImageView>(R.id.img3).visibility = View.VISIBLE
                    }

                    // WIFI stages 9 and 10 freeze the ring where it is.
                    9, 10 -> {
                        if (animator != null) {
                            animator!!.cancel()
                        }
                        isStopAnimator = true
                    }
                }
            } else if (SearchDeviceUtils.getInstance().netDeviceBean.model == "BLE") {
                // BLE stages are remembered in netProcessType before they are handled.
                netProcessType = netProcess
                when (netProcess) {
                    0 ->                         //正在配网
                        setTakeProgressNew(30, 25)

                    // BLE stage 1 goes to 60, taking 16 s and showing img2 when isForiegnDevice is
                    // set, or 5 s otherwise.
                    1 -> if (SearchDeviceUtils.getInstance().netDeviceBean.isForiegnDevice) {
                        findViewById<ImageView>(R.id.img2).visibility = View.VISIBLE
                        setTakeProgressNew(60, 80)
                    } else {
                        setTakeProgressNew(60, 25)
                    }

                    2 -> {
                        findViewById<ImageView>(R.id.img2).visibility = View.VISIBLE
                        // BLE stage 2 animates to 85 over 7 s, and stage 3 animates to 98 over 1
                        // s.
                        setTakeProgressNew(85, 35)
                    }

                    3 -> {
                        findViewById<ImageView>(R.id.img3).visibility = View.VISIBLE
                        setTakeProgressNew(98, 5)
                    }

                    // Stage 91 holds the ring below 95 until stage 92 arrives.
                    91 -> isChangeWifi = true
                    92 -> {
                        isChangeWifi = false
                        // If networkSuccess has already run while the change was pending, this
                        // finishes the same way it would have: ring to 100, then navigation after
                        // 700 ms.
                        if (isSuccess) {
                            setTakeProgress(100)
                            Handler().postDelayed({
                                mPresenter?.close()
                                hideProgressDialog()
                                StartJumpActivity.AddDeviceActivity(this)
                            }, 700)
                        }
                    }
                }
            }
        }
    }

    fun setTakeProgressDefault() {
    }

    private fun setTakeProgress(current: Int) {
        // Only targets of 100 or less are stored, so a larger value cannot write 999 and end the
        // loop.
        if (current <= 100) {
            mCurrentProgress = current
        }
        PrintLogCat.w(TAG, "设置参数：$current")
        runOnUiThread {
            if (animator != null) {
                animator!!.cancel()
            }
            // Animates linearly from the ring's current value to the target in 500 ms; for
            // example, from 70 to 100 the value rises about 6 per 100 ms.
            animator =
                ValueAnimator.ofInt(
                    if (findViewById<CompletedView>(R.id.tasks_view) == null) 0 else findViewById<CompletedView>(
                        R.id.tasks_view
                    ).progress, current
                )
                    .setDuration(500)
            animator?.interpolator = LinearInterpolator()
            animator?.addUpdateListener { animation ->
                if (!isChangeWifi || (animation.animatedValue as Int) < 95) {
                    runOnUiThread {
                        findViewById<CompletedView>(R.id.tasks_view).progress =
                            animation.animatedValue as Int
                    }
                }
            }
            animator?.start()
        }
    }

    /**
     * current  目标进度
     * process  动画时长系数（×200毫秒）
     */
    private fun setTakeProgressNew(current: Int, process: Int) {
        // Unlike setTakeProgress, this leaves mCurrentProgress unchanged.
        isStopAnimator = false
        PrintLogCat.w(TAG, "设置参数：$current")
        runOnUiThread {
            // Duration is the process argument times 200 ms; for example, (98, 350) runs for
            // 70,000 ms.
            val time = process * 200
            PrintLogCat.w(TAG, "设置时间：$time")
            if (animator != null) {
                animator!!.cancel()
            }
            animator =
                ValueAnimator.ofInt(
                    if (findViewById<CompletedView>(R.id.tasks_view) == null) 0 else findViewById<CompletedView>(
                        R.id.tasks_view
                    ).progress, current
                )
                    .setDuration(time.toLong())
            // Decelerate easing makes the ring move fast at first and slow down near the target,
            // so long stages appear to creep toward it.
            animator?.setInterpolator(
                DecelerateInterpolator()
            )
            animator?.addUpdateListener { animation ->
                if (!isChangeWifi || (animation.animatedValue as Int) < 95) {
                    runOnUiThread {
                        findViewById<CompletedView>(R.id.tasks_view).progress =
                            animation.animatedValue as Int
                    }
                }
            }
            animator?.start()
        }
    }

    override fun onDestroy() {
        // Ends the loop and closes the presenter before the activity is torn down.
        mCurrentProgress = 999
        mPresenter?.close()
        super.onDestroy()
    }

    /**
     * 判断是否支持5G
     */
    private fun getIsSupport5G(): Boolean {
        // WIFI devices count as 5 GHz capable only for types 1 to 5. Models other than WIFI or BLE
        // return false. BLE devices count as capable unless they are type 6, 7 or 8, so an unknown
        // model (9) or an unmatched one (0) is capable over BLE but not over WIFI.
        if (SearchDeviceUtils.getInstance().netDeviceBean.model == "WIFI") {
            val printSeries = PrintSeriesUtils.getSeries(
                SearchDeviceUtils.getInstance().netDeviceBean.name
            )
            val seriesName = printSeries?.name ?: ""
            val modelType =
                DeviceManager.getInstance()
                    .getModelType(seriesName.replace("SERIES", "Series", false))
            var deviceType = 0
            if (modelType != null) {
                deviceType = when (modelType) {
                    DeviceManager.model_type.model_type_unkown -> 9
                    DeviceManager.model_type.model_type_4020_SFP -> 1
                    DeviceManager.model_type.model_type_5103_MFP_FB_BLE -> 3
                    DeviceManager.model_type.model_type_4020_MFP_FB_ADF -> 2
                    DeviceManager.model_type.model_type_4020_MFP_ULTIMATE -> 4
                    DeviceManager.model_type.model_type_5103_MFP_ULTIMATE_NO_FAX -> 5
                    DeviceManager.model_type.model_type_2013_MFP_FB_ADF_2700_BLE -> 6
                    DeviceManager.model_type.model_type_2013_MFP_FB_2700_BLE -> 7
                    DeviceManager.model_type.model_type_2013_SFP_2700_BLE -> 8
                    DeviceManager.model_type.model_type_2013_MFP_FB -> 10
                    DeviceManager.model_type.model_type_2013_MFP_FB_2700 -> 11
                    DeviceManager.model_type.model_type_2013_MFP_FB_ADF -> 12
                    DeviceManager.model_type.model_type_2013_MFP_FB_ADF_2700 -> 13
                    DeviceManager.model_type.model_type_2013_MFP_FB_ADF_FAX -> 14
                    DeviceManager.model_type.model_type_2013_SFP -> 15
                    DeviceManager.model_type.model_type_2013_SFP_2700 -> 16
                    else -> 0
                }
            }
            return deviceType == 1 || deviceType == 2 || deviceType == 3 || deviceType == 4 || deviceType == 5
        } else if (!(SearchDeviceUtils.getInstance().netDeviceBean.model == "BLE")) {
            return false
        }
        val printSeries = PrintSeriesUtils.getSeries(
            SearchDeviceUtils.getInstance().netDeviceBean.name
        )
        val seriesName = printSeries?.name ?: ""
        val modelType =
            DeviceManager.getInstance()
                .getModelType(seriesName.replace("SERIES", "Series", false))
        var deviceType = 0
        if (modelType != null) {
            deviceType = when (modelType) {
                DeviceManager.model_type.model_type_unkown -> 9
                DeviceManager.model_type.model_type_4020_SFP -> 1
                DeviceManager.model_type.model_type_5103_MFP_FB_BLE -> 3
                DeviceManager.model_type.model_type_4020_MFP_FB_ADF -> 2
                DeviceManager.model_type.model_type_4020_MFP_ULTIMATE -> 4
                DeviceManager.model_type.model_type_5103_MFP_ULTIMATE_NO_FAX -> 5
                DeviceManager.model_type.model_type_2013_MFP_FB_ADF_2700_BLE -> 6
                DeviceManager.model_type.model_type_2013_MFP_FB_2700_BLE -> 7
                DeviceManager.model_type.model_type_2013_SFP_2700_BLE -> 8
                DeviceManager.model_type.model_type_2013_MFP_FB -> 10
                DeviceManager.model_type.model_type_2013_MFP_FB_2700 -> 11
                DeviceManager.model_type.model_type_2013_MFP_FB_ADF -> 12
                DeviceManager.model_type.model_type_2013_MFP_FB_ADF_2700 -> 13
                DeviceManager.model_type.model_type_2013_MFP_FB_ADF_FAX -> 14
                DeviceManager.model_type.model_type_2013_SFP -> 15
                DeviceManager.model_type.model_type_2013_SFP_2700 -> 16
                else -> 0
            }
        }
        return !(deviceType == 6 || deviceType == 7 || deviceType == 8)
    }

    /**
     * Handler for the code 14 dialog. Its successful path sets the ShareCommon change flags and
     * texts, then opens the SSID list seeded with the SSID from the last QR Wi-Fi scan; cancel
     * does nothing.
     */
    internal class NetFailByCode14DialogClick(private val activity: Activity) : DialogData.DialogClick {
        override fun successful() {
            ShareCommon.change = false
            ShareCommon.changeText = ResString.getString(R.string.PT_MachineUsingLocalAP_Next_Btn)
            ShareCommon.changeTip = ResString.getString(R.string.PT_NetConfig_ChangeWifi_Tips)
            StartJumpActivity.SSIDListActivity(
                activity,
                SearchDeviceUtils.getInstance().lastQrWifi.ssid
            )
        }

        override fun cancel() {}
    }

    /**
     * Null until initView registers it.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null


    fun connectPrinter() {
        // WIFI devices use the BSSID from their scan result as the MAC address, or an empty string
        // if there is no scan result; BLE devices always use an empty string.
        val deviceMac: String = if (SearchDeviceUtils.getInstance().netDeviceBean.model == "WIFI") {
            val wifiDeviceBean = SearchDeviceUtils.getInstance().netDeviceBean as WifiDeviceBean
            val scanResult = wifiDeviceBean.scanResult
            scanResult?.BSSID ?: ""
        } else {
            ""
        }
        val oldDevice = BonjourUtils.getInstance().getDeviceByMacAddress(deviceMac)
        // A device already known by that MAC address and in connect model 2 is reused: it is set
        // as the online device, posted on EventBus, and the screen jumps straight to adding it and
        // then closes.
        if (oldDevice != null && oldDevice.connectModel == 2) { //如果设配在线
            BonjourUtils.getInstance().setOnLineDevice(oldDevice)
            EventBus.getDefault().post(oldDevice)
            ToastUtils.showShort(ResString.getString(R.string.PT_ConnectedTheSamePrinter_Tip))
            mPresenter?.close()
            StartJumpActivity.AddDeviceActivity(this)
            finish()
        } else { //连接设备
            // Otherwise the progress panel opens and the name and password go through
            // setConnectPrinter(true) then setWifiNotQr, whatever the value of type.
            isConnectPrinter = true
            findViewById<LinearLayout>(R.id.line1).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.linear).visibility = View.GONE
            initTitle("")
            netProcessType = 0
            startTime = System.currentTimeMillis() / 1000
            findViewById<CompletedView>(R.id.tasks_view).progress = 0
            setTakeProgressDefault()
            mPresenter?.setConnectPrinter(true)
            mPresenter?.setWifiNotQr(
                findViewById<TextView>(R.id.name).text.toString(),
                findViewById<EditText>(R.id.password).text.toString()
            )
        }
    }

}
