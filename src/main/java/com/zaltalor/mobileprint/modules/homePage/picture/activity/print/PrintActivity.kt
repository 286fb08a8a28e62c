/*
 * Drives a print-options screen that previews a document's pages, lets the user pick pages, copies
 * and printer options, and hands the selection to PrintPresenter for printing. startRender chooses
 * one of three page sources. The first is preview images plus downloaded upload files, when the
 * intent carries "fileType". The second is a composed ID-card image, when ShareCommon.printType is
 * "2". Otherwise a list of local paths goes to the Render engine on a worker executor. Render
 * reports back through the Render.Delegate callbacks: preview pages append PrintJobBean entries to
 * the shared beanList, print-resolution pages fill each entry's highPath, and the start and end
 * callbacks toggle isRenderFinish, which gates the print and range actions. Each option row sets
 * type and opens PrintAttributesActivity; the picked value comes back as a String EventBus event,
 * and type decides which field of setting and which preference it updates.
 */
package com.zaltalor.mobileprint.modules.homePage.picture.activity.print

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.model_common.AppToast
import com.zaltalor.lld.BonjourUtils
import com.zaltalor.lld.PrintBonjour
import com.zaltalor.lld.PrintSetting
import com.zaltalor.lld.PrinterStatus
import com.zaltalor.lld.StatusEvent
import com.zaltalor.lld.StatusHelper
import com.zaltalor.lld.StatusMonitorManager
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BaseMvpActivity
import com.zaltalor.mobileprint.base.StartJumpActivity
import com.zaltalor.mobileprint.bean.ContentBean
import com.zaltalor.mobileprint.modules.homePage.picture.activity.print.adapter.PrintAdapter
import com.zaltalor.mobileprint.modules.homePage.picture.activity.print.bean.PrintBean
import com.zaltalor.mobileprint.modules.homePage.picture.activity.print.presenter.PrintPresenter
import com.zaltalor.mobileprint.modules.homePage.picture.activity.print.view.IPrintView
import com.zaltalor.mobileprint.modules.homePage.picture.activity.printAttributes.bean.PrintSettingBean
import com.zaltalor.mobileprint.modules.homePage.picture.bean.PrintJobBean
import com.zaltalor.mobileprint.modules.myHome.history.activity.historyDetail.HistoryDetailImageActivity
import com.zaltalor.mobileprint.modules.myHome.history.activity.historyDetail.adapter.ImagePreviewBean
import com.zaltalor.mobileprint.utils.IDCardUtils
import com.qualcomm.directoffice.Render
import db.FileHistory
import db.PtDatabase
import dialog.DialogData
import fileUtils.FileUtil
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import log.PrintLogCat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ixteMex.bean.PageSize
import ixteMex.printUtils.PrintUtils
import ixteMex.wifi.WifiPresenter
import sharepresenter.ShareCommon
import utils.BuglyUtils
import utils.ExecutorsUtils
import utils.HttpUtil
import utils.ResString

/**
 * Acts as the Render delegate. The callbacks below change views only inside runOnUiThread, but
 * they update fields such as highPath and isRenderFinish directly on whatever thread invokes them.
 */
class PrintActivity : BaseMvpActivity<PrintPresenter?>(), IPrintView, Render.Delegate {
    private val TAG = "PrintActivity"
    var mViewPager: ViewPager? = null
    var mAdapter: PrintAdapter? = null
    /**
     * One-based number of the page shown in the pager. The pager item index is this minus one, and
     * the indicator prints it over beanList.size, for example "2/5". It is copied into
     * ShareCommon.mCurrentPreviewPage before the range picker opens.
     */
    var mCurrentPreviewPage = 1
    /**
     * The printer taken from BonjourUtils, assigned only by setBejour when a device exists. The
     * print and feeder handlers dereference it with !!.
     */
    var bejour: PrintBonjour? = null
    /**
     * Collects paper, duplex, mode, collate, feeder, copy count and the gamma and halftone
     * indexes. initData seeds it from preferences, the String event handler updates it, and the
     * print button passes it to mPresenter.print.
     */
    var setting = PrintSetting()
    /**
     * Tells the String event handler which option picker is open: 1 paper, 2 duplex, 3 mode, 4
     * collate, 5 feeder, 6 range. It is never reset, so any later String event is applied to the
     * last picker opened.
     */
    var type = 0
    /**
     * Reached by downloadFile through the activity reference to fetch each upload file into its
     * local path.
     */
    val httpUtil = HttpUtil()

    // 是否竖向打印
    var isPortrait: Boolean = true

    /**
     * Paper index read by PrintUtils.getPageSize and getPaperStr. The String handler maps A4 to 0,
     * A5 to 1, A5_Hor to 2 and Letter to 3, and stores the index under ShareCommon.PAPER_SIZE.
     */
    var paperSize = 0
    /**
     * False from renderDidStartJob until renderDidEndJob. While it is false, taps on the print
     * button and the range row are ignored. The adapter receives the same state through
     * setRenderFinish.
     */
    var isRenderFinish // 是否解析完成
            = false
    var isFinish = false
    /**
     * Printer capabilities delivered by the presenter through getPrintBean. While it is null, each
     * option row shows the no-device toast and opens nothing. Its lists supply the option strings
     * and the fallbacks in initData.
     */
    var bean: PrintBean? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_print
    }

    /**
     * Order matters here. The presenter is created before setBejour, because setBejour calls
     * mPresenter?.init and would skip it on null. The adapter is built only after the first layout
     * pass, because setAdapter measures the pager and the scroll view.
     */
    override fun initView() {
        // 注册EventBus
        EventBus.getDefault().register(this)
        // These companion lists outlive the activity, so pages and file paths left by an earlier
        // instance are dropped before anything renders.
        beanList.clear()
        fileLists.clear()

        findViewById<TextView>(R.id.titleName).text =
            ResString.getString(this, R.string.PT_PrinterOption)
        val back = findViewById<ImageView>(com.icsp.mobileapp.R.id.back)
        mViewPager = findViewById(R.id.preview_page)
        // Must be assigned before setBejour runs on the next line.
        mPresenter = PrintPresenter(this, this)
        setBejour()
        // In the printType "2" flow, where the button later reads PT_Copy_Btn, the range, "more"
        // toggle, duplex and collate rows are hidden. The extra panel with feeder and mode starts
        // open.
        if (ShareCommon.printType == "2") {
            findViewById<LinearLayout>(R.id.fanweiLin).visibility = View.GONE
            findViewById<LinearLayout>(R.id.moreLin).visibility = View.GONE
            findViewById<LinearLayout>(R.id.moreLinear).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.duplexLin).visibility = View.GONE
            findViewById<LinearLayout>(R.id.collateLin).visibility = View.GONE
            findViewById<LinearLayout>(R.id.feederLin).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.modeLin).visibility = View.VISIBLE
        }
        // Tapping the background moves focus to the container, so the copies field loses focus.
        // Returning false lets the touch continue to the children.
        findViewById<LinearLayout>(R.id.linear).setOnTouchListener { v: View?, event: MotionEvent? ->
            findViewById<LinearLayout>(R.id.linear).isFocusable = true
            findViewById<LinearLayout>(R.id.linear).isFocusableInTouchMode = true
            findViewById<LinearLayout>(R.id.linear).requestFocus()
            false
        }
        // Back closes the screen only while linear1 is showing. Otherwise it restores linear1 and
        // hides linear2 and linear3, except in the printType "2" flow, which jumps to MainActivity
        // instead.
        back.setOnClickListener(View.OnClickListener {
            PrintLogCat.v(
                TAG,
                findViewById<LinearLayout>(R.id.linear1).visibility.toString()
            )
            if (findViewById<LinearLayout>(R.id.linear1).visibility == View.VISIBLE) {
                finish()
            } else {
                if ("2" == ShareCommon.printType) {
                    StartJumpActivity.MainActivity(this@PrintActivity)
                    return@OnClickListener
                }
                findViewById<LinearLayout>(R.id.linear1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linear2).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linear3).visibility = View.GONE
            }
        })
        // Decrements the copy count, and an empty field becomes "1". With "5" the field becomes
        // "4". With "1" it is set to "0", which the text watcher below turns back into "1", so one
        // is the floor.
        findViewById<ImageView>(R.id.reduction).setOnClickListener(View.OnClickListener {
            if (!TextUtils.isEmpty(
                    findViewById<EditText>(R.id.numOfCopies).text.toString()
                )
            ) {
                var number: Int
                number = findViewById<EditText>(R.id.numOfCopies).text.toString().toInt()
                if (number == 0) {
                    findViewById<EditText>(R.id.numOfCopies).setText("1")
                }
                number--
                findViewById<EditText>(R.id.numOfCopies).setText("" + number)
            } else {
                findViewById<EditText>(R.id.numOfCopies).setText("1")
            }
            if (findViewById<EditText>(R.id.numOfCopies).hasFocus()) {
                findViewById<EditText>(R.id.numOfCopies).clearFocus()
            }
        })
        // Increments the copy count but writes it only while the result does not have three
        // digits. So "98" becomes "99" and "99" stays, capping the buttons at 99. An empty field
        // becomes "1".
        findViewById<ImageView>(R.id.add).setOnClickListener(View.OnClickListener {
            if (!TextUtils.isEmpty(
                    findViewById<EditText>(R.id.numOfCopies).text.toString()
                )
            ) {
                var number: Int
                number = findViewById<EditText>(R.id.numOfCopies).text.toString().toInt()
                if (number == 0) {
                    findViewById<EditText>(R.id.numOfCopies).setText("1")
                }
                number++
                if (number.toString().length != 3) {
                    findViewById<EditText>(R.id.numOfCopies).setText("" + number)
                }
            } else {
                findViewById<EditText>(R.id.numOfCopies).setText("1")
            }
            if (findViewById<EditText>(R.id.numOfCopies).hasFocus()) {
                findViewById<EditText>(R.id.numOfCopies).clearFocus()
            }
        })
        // Runs its checks in order, each returning early: rendering finished, at least one page
        // selected, a printer added, copies entered, Wi-Fi on, then toner state for is1820
        // printers. Only when all pass does mPresenter.print receive setting, beanList and
        // fileLists.
        findViewById<Button>(R.id.PrintType).setOnClickListener(View.OnClickListener {
            if (!isRenderFinish) {
                return@OnClickListener
            }
            //判断是否选择了要打印的内容
            var hasSelect = false
            // Scans the whole list rather than stopping at the first hit; any single selected page
            // allows printing.
            var i = 0
            while (i < beanList.size) {
                if (beanList[i].isSelect) hasSelect = true
                i++
            }
            if (!hasSelect) return@OnClickListener

            //判断是否添加打印机
            if (!BonjourUtils.getInstance().isHasDevice) {
                AppToast.showToast(
                    ResString.getString(
                        this@PrintActivity,
                        R.string.PT_Main_AddDevice_AddPrinter_Tips
                    )
                )
                return@OnClickListener
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.numOfCopies).text.toString())) {
                AppToast.showToast(
                    ResString.getString(
                        this@PrintActivity,
                        R.string.PT_Print_InputPrintCopies_Tips
                    )
                )
                return@OnClickListener
            }
            // The copy count reaches setting only here, at print time, so an edit made after the
            // last print is picked up on the next tap.
            setting.numOfCopies = findViewById<EditText>(R.id.numOfCopies).text.toString().toInt()

            //判断手机Wifi是否开启，未开启时跳转系统设置页
            if (!WifiPresenter.getInstance().isWifiEnabled) {
                // With Wi-Fi off, the job is not queued. Confirming opens the system Wi-Fi
                // settings, and the user must tap print again after returning.
                val builder = AlertDialog.Builder(this@PrintActivity)
                builder.setTitle(ResString.getString(R.string.PT_iCloud_NotOpen_Title))
                builder.setPositiveButton(
                    ResString.getString(
                        R.string.PT_Confirm_Btn
                    )
                ) { dialog: DialogInterface?, which: Int -> startActivity(Intent(Settings.ACTION_WIFI_SETTINGS)) }
                builder.setNegativeButton(ResString.getString(R.string.PT_Cancel_Btn), null)
                builder.setMessage(
                    ResString
                        .getString(R.string.PT_iCloud_NotOpen_tip).replace("%s", "WiFi")
                )
                builder.show()
                return@OnClickListener
            }
            // For is1820 printers, empty black toner blocks the job with a one-button dialog.
            // Empty colour toner matters only when mode is "color", and then the job prints only
            // if the user confirms.
            if (bejour!!.is1820) {
                val monitor = StatusMonitorManager.getInstance()
                if (monitor.isKrColorTonerOut) { //黑色墨粉耗尽
                    DialogData.showTishiKazhi(
                        this@PrintActivity,
                        ResString.getString(R.string.PT_Main_AddDevice_Tips),
                        ResString.getString(R.string.PT_TonerCartridgesEnd_Tips_2).replace(
                            "%s", ResString.getString(R.string.status_n_error_tonner_kr)
                        ),
                        ResString.getString(R.string.PT_Know_Btn),
                        object : DialogData.DialogClick {
                            override fun successful() {}
                            override fun cancel() {}
                        })
                    return@OnClickListener
                } else if (setting.mode == "color" && monitor.isColorTonerOut) {
                    // tonerColorString is lower-cased and placed in the tip's %s. A job in any
                    // mode other than "color" skips this check and prints directly.
                    DialogData.showDialogTitleWithTwoButton(
                        this@PrintActivity,
                        ResString.getString(R.string.PT_TonerCartridgesEnd_Tips_1)
                            .replace("%s", monitor.tonerColorString.lowercase()), "",
                        ResString.getString(R.string.PT_Confirm_Btn),
                        ResString.getString(R.string.PT_Cancel_Btn),
                        object : DialogData.DialogClick {
                            override fun successful() {
                                // On confirmation the job goes ahead with the same setting,
                                // beanList and fileLists as the normal path below.
                                mPresenter?.print(setting, beanList, fileLists)
                            }

                            override fun cancel() {}
                        }
                    )
                    return@OnClickListener
                }
            }
            // Reached when the printer is not is1820, or when its toner checks raised nothing.
            mPresenter?.print(setting, beanList, fileLists)
        })
        // Toggles the extra options panel together with its arrow icon, the row background and the
        // view1 divider, so all four always change as a set.
        findViewById<LinearLayout>(R.id.moreLin).setOnClickListener(View.OnClickListener {
            if (findViewById<LinearLayout>(R.id.moreLinear).visibility == View.VISIBLE) {
                findViewById<LinearLayout>(R.id.moreLinear).visibility = View.GONE
                findViewById<ImageView>(R.id.moreImg).setImageResource(R.mipmap.down)
                findViewById<LinearLayout>(R.id.moreLin).setBackgroundResource(R.drawable.printsetting_background_tail)
                findViewById<View>(R.id.view1).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.moreLinear).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.moreImg).setImageResource(R.mipmap.up)
                findViewById<LinearLayout>(R.id.moreLin).setBackgroundResource(R.drawable.printsetting_background_medium)
                findViewById<View>(R.id.view1).visibility = View.VISIBLE
            }
        })
        // Orientation goes to the field, the presenter and the adapter before changeData redraws.
        // PrintJobBean entries created later take rotate 0 for portrait and 90 for landscape from
        // isPortrait.
        findViewById<RadioGroup>(R.id.rg_direction)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                    if (checkedId == R.id.rb_direction_crosswise) {
                        isPortrait = false
                        mPresenter?.setPortrait(false)
                        mAdapter?.setPortrait(false)
                    } else {
                        isPortrait = true
                        mPresenter?.setPortrait(true)
                        mAdapter?.setPortrait(true)
                    }
                    mAdapter?.changeData()
                }
            })
        // The chosen printer comes back as a PrintBonjour event, handled by
        // onEventMainThread(PrintBonjour).
        findViewById<LinearLayout>(R.id.printNameLin).setOnClickListener(View.OnClickListener {
            StartJumpActivity.WifiSearchActivity(
                this@PrintActivity
            )
        })
        // Options travel as a comma string: a list printing as "[A4, A5, Letter]" loses its
        // brackets and spaces and becomes "A4,A5,Letter". The second argument is the label
        // currently shown.
        findViewById<LinearLayout>(R.id.paperLin).setOnClickListener(View.OnClickListener {
            type = 1
            if (bean == null) {
                AppToast.showToast(
                    ResString.getString(
                        this@PrintActivity,
                        R.string.PT_Main_AddDevice_NoDevice_Tips
                    )
                )
                return@OnClickListener
            }
            StartJumpActivity.PrintAttributesActivity(
                this@PrintActivity,
                bean!!.printsetting.paper.toString().replace("[", "").replace("]", "")
                    .replace(" ", ""),
                findViewById<TextView>(R.id.paper).text.toString()
            )
        })
        findViewById<LinearLayout>(R.id.duplexLin).setOnClickListener(View.OnClickListener { //纸张类型 A5的话打印方式只有单面和手送
            type = 2
            if (bean == null) {
                AppToast.showToast(
                    ResString.getString(
                        this@PrintActivity,
                        R.string.PT_Main_AddDevice_NoDevice_Tips
                    )
                )
                return@OnClickListener
            }
            // contains("A5") matches both A5 and A5_Hor. The list is the printer's first duplex
            // entry plus every entry containing "manual"; for entries "simplex", "duplex",
            // "manual_duplex" it becomes "simplex,manual_duplex".
            if (setting.paper.contains("A5")) {
                val duplexs: ArrayList<String> = ArrayList()
                duplexs.add(bean!!.printsetting.duplex[0])
                for (duplex in bean!!.printsetting.duplex) {
                    if (duplex.contains("manual")) {
                        duplexs.add(duplex)
                    }
                }
                StartJumpActivity.PrintAttributesActivity(
                    this@PrintActivity,
                    duplexs.toString().replace("[", "").replace("]", "").replace(" ", ""),
                    findViewById<TextView>(R.id.duplex).text.toString()
                )
            } else {
                StartJumpActivity.PrintAttributesActivity(
                    this@PrintActivity,
                    bean!!.printsetting.duplex.toString().replace("[", "").replace("]", "")
                        .replace(" ", ""),
                    findViewById<TextView>(R.id.duplex).text.toString()
                )
            }
        })
        findViewById<LinearLayout>(R.id.modeLin).setOnClickListener(View.OnClickListener {
            type = 3
            if (bean == null) {
                AppToast.showToast(
                    ResString.getString(
                        this@PrintActivity,
                        R.string.PT_Main_AddDevice_NoDevice_Tips
                    )
                )
                return@OnClickListener
            }
            StartJumpActivity.PrintAttributesActivity(
                this@PrintActivity,
                bean!!.printsetting.mode.toString().replace("[", "").replace("]", "")
                    .replace(" ", ""),
                findViewById<TextView>(R.id.mode).text.toString()
            )
        })
        findViewById<LinearLayout>(R.id.collateLin).setOnClickListener(View.OnClickListener {
            type = 4
            if (bean == null) {
                AppToast.showToast(
                    ResString.getString(
                        this@PrintActivity,
                        R.string.PT_Main_AddDevice_NoDevice_Tips
                    )
                )
                return@OnClickListener
            }
            StartJumpActivity.PrintAttributesActivity(
                this@PrintActivity,
                bean!!.printsetting.collate.toString().replace("[", "").replace("]", "")
                    .replace(" ", ""),
                findViewById<TextView>(R.id.collate).text.toString()
            )
        })
        findViewById<LinearLayout>(R.id.feederLin).setOnClickListener(View.OnClickListener {
            type = 5
            if (bean == null) {
                AppToast.showToast(
                    ResString.getString(
                        this@PrintActivity,
                        R.string.PT_Main_AddDevice_NoDevice_Tips
                    )
                )
                return@OnClickListener
            }
            // Before the feeder picker opens, ShareCommon records that the feeder row opened it.
            // It also receives optionTrayNumber_4020 from the printer's static status.
            ShareCommon.isfeederLin = true
            ShareCommon.model_type_4020 = bejour!!.statusStatic.optionTrayNumber_4020
            StartJumpActivity.PrintAttributesActivity(
                this@PrintActivity,
                bean!!.printsetting.feeder.toString().replace("[", "").replace("]", "")
                    .replace(" ", ""),
                findViewById<TextView>(R.id.feeder).text.toString()
            )
        })
        // Range picking waits for rendering because it works on beanList. The current preview page
        // is handed over through ShareCommon, and empty option strings are passed.
        findViewById<LinearLayout>(R.id.fanweiLin).setOnClickListener(View.OnClickListener {
            if (!isRenderFinish) {
                return@OnClickListener
            }
            type = 6
            ShareCommon.mCurrentPreviewPage = mCurrentPreviewPage
            StartJumpActivity.PrintAttributesActivity(this@PrintActivity, "", "")
        })

        /**
         * 问号提示按钮
         */
        findViewById<ImageView>(R.id.wenhao).setOnClickListener(View.OnClickListener {
            mPresenter?.wenhao()
        })
        // Called once during setup, so the question-mark hint reflects the printer before any
        // status event arrives.
        mPresenter?.wenhao()

        //修改打印份数Et点击后光标会停留在最左边，自己手动设置一下
        findViewById<EditText>(R.id.numOfCopies).setOnClickListener(View.OnClickListener {
            findViewById<EditText>(R.id.numOfCopies).setSelection(
                findViewById<EditText>(
                    R.id.numOfCopies
                ).text.length
            )
        })
        // "0" is replaced with "1". That setText fires this watcher again with "1", which passes
        // unchanged. The caret is then moved to the end while the field has focus.
        findViewById<EditText>(R.id.numOfCopies).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val number: String = s.toString()
                if (number.equals("0")) {
                    findViewById<EditText>(R.id.numOfCopies).setText("1")
                }
                if (findViewById<EditText>(R.id.numOfCopies).hasFocus()) {
                    findViewById<EditText>(R.id.numOfCopies).setSelection(
                        findViewById<EditText>(
                            R.id.numOfCopies
                        ).text.length
                    )
                }
            }
        })

        PrintLogCat.w(TAG, "当前页面：" + this)
        // 布局完成后再创建适配器
        findViewById<ScrollView>(R.id.scrollView).viewTreeObserver.addOnGlobalLayoutListener {
            // The layout listener stays attached, so this null check limits it to building the
            // adapter on the first pass. Later rebuilds come from explicit setAdapter calls.
            if (mAdapter == null) {
                setAdapter()
            }
        }

        // 更新下范围
        setfanwei()
        // Sets up the status-monitor test panel, which stays hidden outside the debug choice.
        debugMode()
    }

    /**
     * 添加批量打印范围的描述
     */
    fun setfanwei() {
        // Rebuilds Render's page queue and the range label from the selection, folding selected
        // page numbers into runs. With pages 1,2,3,5,7,8 selected, fw grows from ",1" to ",1-3,5"
        // and then ",1-3,5-5,7". The single-page "5-5" collapses to ",1-3,5,7". The last run is
        // closed as ",1-3,5,7-8", and the leading comma is cut, giving "1-3,5,7-8".
        val fanwei = ResString.getString(R.string.PT_PrinterOption_Scope_CustonRange)
        val pageList = ArrayList<Int>()

        //清空旧的页面队列
        Render.getInstance().pageQueue.clear()

        //如果没有全选就加入
        var hasUnSelect = false
        for (data in beanList.withIndex()) {
            if (data.value.isSelect) {
                PrintLogCat.w(TAG, "选中bean:" + data.index)
                // Only selected pages still lacking a print-resolution image are queued, by
                // one-based number. Each offer waits at most 5 seconds.
                if (TextUtils.isEmpty(data.value.highPath)) {
                    Render.getInstance().pageQueue
                        .offer(data.index + 1, 5, TimeUnit.SECONDS)
                }
                pageList.add(data.index + 1)
            } else {
                hasUnSelect = true
            }
        }
        val pageStr = if (pageList.isNotEmpty()) {
            var fw = ","
            fw += pageList[0]
            for (data in pageList.withIndex()) {
                if (data.index != 0) {
                    if (pageList[data.index] - pageList[data.index - 1] > 1) {

                        fw += "-" + pageList[data.index - 1] + "," + pageList[data.index]

                        //去除首尾相减是零的情况
                        if (fw.contains("," + pageList[data.index - 1] + "-" + pageList[data.index - 1] + ",")) {
                            fw = fw.replace("," + pageList[data.index - 1] + "-", ",")
                        }
                    }
                }
            }
            // The final page ends a run unless a run already starts with it: a selection of [4]
            // stays "4", while [1,2] becomes "1-2".
            if (!fw.contains("," + pageList[pageList.size - 1])) {
                fw += "-" + pageList[pageList.size - 1]
            }
            fw.substring(1, fw.length)
        } else ""
        // With nothing selected the label is the "none" string. With nothing unselected it is the
        // "all" string, which is also the case when beanList is empty.
        val result =
            if (pageStr.isNotEmpty()) fanwei.replace("%s", pageStr) else ResString.getString(R.string.PT_PrinterOption_Scope_None)
        if (hasUnSelect) {
            findViewById<TextView>(R.id.fanwei).text = result
        } else {
            findViewById<TextView>(R.id.fanwei).text =
                ResString.getString(R.string.PT_PrinterOption_Scope_All)
        }
    }

    /**
     * Without a device, bejour keeps its previous value and the printer name is not touched. With
     * one, the presenter is initialised with that device.
     */
    fun setBejour() {
        if (BonjourUtils.getInstance().isHasDevice) {
            bejour = BonjourUtils.getInstance().onLineDevice
            findViewById<TextView>(R.id.printName).text = bejour?.printName
            mPresenter?.init(bejour)
        }
    }

    /**
     * On every status event, the question-mark hint is shown only while the online device reports
     * PRINTER_ERROR, then the presenter refreshes it. Nothing happens when no device is online.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(status: StatusEvent) {
        val onLineDevice = BonjourUtils.getInstance().onLineDevice ?: return
        if (onLineDevice.printerStatus == PrinterStatus.PRINTER_ERROR) {
            findViewById<ImageView>(R.id.wenhao).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.wenhao).visibility = View.GONE
        }
        mPresenter?.wenhao()
    }

    /**
     * Debug-panel flag, set when all four toner fields are empty or the switch reads "关". While it
     * is false, the go button tests the toner dialog instead of a status code.
     */
    private var allNull = false
    /**
     * Builds a fresh adapter on each call: from the first layout, a paper change or a new intent.
     * One page takes 396/750 of the screen width, so 1080 px gives 570 px. For sizes other than A4
     * it shrinks by the paper's width relative to A4, and it takes its height from the paper's
     * aspect ratio.
     */
    fun setAdapter() {
        var height: Int
        var width: Int
        mAdapter = PrintAdapter(this, beanList)
        mAdapter!!.setPortrait(isPortrait)
        mAdapter?.setPaperSize(paperSize)
        mViewPager?.setAdapter(mAdapter)
        mAdapter?.setOnItemClick { v: View, position: Int -> onItemClick(v, position) }
        width = ScreenUtils.getScreenWidth() * 396 / 750
        val size = PrintUtils.getPageSize(paperSize)
        if (paperSize != 0) { //如果选择的纸张不是A4尺寸，就要根据A4的比例进行缩小
            // Integer arithmetic throughout. For paperSize 0 this step is skipped, since the ratio
            // would be one.
            width = width * size.width / PrintUtils.getPageSize(0).width
        }
        height = size.height * width / size.width
        // The padding below is half the pager space beside a page minus 20dp, so neighbouring
        // pages peek in. A 1000 px pager and a 570 px page give 215 px minus 20dp on each side.
        val onePage: PageSize = PageSize(width, height)

        //设置左右间距，显示不完整量的页面
        mViewPager!!.setPadding(
            (mViewPager!!.width - onePage.width) / 2 - ConvertUtils.dp2px(
                20f
            ), 0, (mViewPager!!.width - onePage.width) / 2 - ConvertUtils.dp2px(
                20f
            ), 0
        )

        /**
         * 高度处理，取剩余高度和页面高度中较大的一个
         */
        Log.w(
            "print_ceshi",
            "scrollView.height - ll_layout.height - ll_layout_1.height==" + (findViewById<ScrollView>(R.id.scrollView).height
                    - findViewById<LinearLayout>(R.id.ll_layout).height
                    - findViewById<LinearLayout>(R.id.ll_layout_1).height)
        )
        Log.w("print_ceshi", "pageSize.height+ConvertUtils.dp2px(20f)" + (onePage.height + ConvertUtils.dp2px(20f)))
        // The pager height is the larger of two values. One is the scroll view height minus both
        // header layouts and 43dp. The other is the page height plus 20dp, so a page still fits
        // when little room is left.
        val layoutParams = mViewPager?.getLayoutParams()
        layoutParams?.height = Math.max(
            findViewById<ScrollView>(R.id.scrollView).height - findViewById<LinearLayout>(R.id.ll_layout).height
                    - findViewById<LinearLayout>(R.id.ll_layout_1).height - ConvertUtils.dp2px(
                43f
            ), (onePage.height + ConvertUtils.dp2px(20f))
        )
        // The adapter now gets the measured PageSize; the earlier call passed only the paper
        // index.
        mAdapter?.setPaperSize(onePage)
        mAdapter?.setRenderFinish(isRenderFinish)
        findViewById<TextView>(R.id.page_indicator_tv).text =
            String.format("%s/%d", mCurrentPreviewPage.toString(), beanList.size)
        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                mCurrentPreviewPage = position + 1
                findViewById<TextView>(R.id.page_indicator_tv).text =
                    String.format("%s/%d", mCurrentPreviewPage.toString(), beanList.size)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Returns the rebuilt pager to the page showing before; mCurrentPreviewPage is one-based,
        // hence the minus one.
        mViewPager?.setCurrentItem(mCurrentPreviewPage - 1)
    }

    /**
     * Tapping the select icon flips the page's selection and recomputes the range and page queue.
     * Tapping the page opens HistoryDetailImageActivity with every page as JSON, with the tapped
     * position preselected. Each page uses highPath when present and the preview path otherwise.
     */
    private fun onItemClick(v: View, position: Int) {
        when (v.id) {
            R.id.select -> {
                val im = v as ImageView
                if (beanList[position].isSelect) {
                    beanList[position].isSelect = false
                    im.setImageResource(R.mipmap.dir_uncheck)
                } else {
                    im.setImageResource(R.mipmap.dir_check)
                    beanList[position].isSelect = true
                }
                setfanwei()
            }

            R.id.item_paper_content -> {
                ShareCommon.fileNameImg = ""
                // The file name is passed only when exactly one file is being printed; otherwise
                // ShareCommon.fileNameImg stays empty.
                if (fileLists.size == 1) {
                    ShareCommon.fileNameImg = File(fileLists.get(0)).name
                }
                val beanJson = ArrayList<ImagePreviewBean>()
                for (data in beanList) {
                    val bean = ImagePreviewBean()
                    if (TextUtils.isEmpty(data.highPath)) {
                        bean.path = data.path
                    } else {
                        bean.path = data.highPath
                    }
                    var rotate = data.rotate
                    // A5_Hor previews are turned back by 90 degrees, so rotate 90 becomes 0 and 0
                    // becomes -90.
                    if (setting.paper == "A5_Hor") {
                        rotate = data.rotate - 90
                    }
                    bean.rotate = rotate
                    beanJson.add(bean)
                }
                val intent = Intent(this, HistoryDetailImageActivity::class.java)
                intent.putExtra("json_str", GsonUtils.toJson(beanJson))
                intent.putExtra("UseTitle", true)
                intent.putExtra("selectPos", position)
                startActivity(intent)
            }

            else -> {}
        }
    }

    /**
     * initData also calls startRender, so picking a printer reloads the options for that printer
     * and renders the document again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bejourBean: PrintBonjour) {
        //选择打印机之后要重新设置mode
        setBejour()
        initData()
    }

    /**
     * Applies a value returned by the option picker to whichever option type names. The value is
     * saved to preferences and its label is taken from PrintSettingBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(str: String) {
        when (type) {
            1 -> {
                setting.paper = str
                findViewById<TextView>(R.id.paper).text =
                    PrintSettingBean.getInstance().map[str]
                // A name outside this map leaves paperSize and the stored size unchanged, though
                // setting.paper already holds the new name.
                val map: MutableMap<String, Int> = HashMap()
                map["A4"] = 0
                map["A5"] = 1
                map["A5_Hor"] = 2
                map["Letter"] = 3
                val size = map[str]
                if (size != null) {
                    SPUtils.getInstance().put(ShareCommon.PAPER_SIZE, size)
                    paperSize = size
                }

                //A5纸只能单面打印
                if (setting.paper.contains("A5")) {
                    // Both A5 and A5_Hor reach this branch, and the duplex choice is overwritten
                    // and saved as "simplex".
                    setting.duplex = "simplex"
                    SPUtils.getInstance().put(ShareCommon.PRINT_DUPLEX, "simplex")
                    findViewById<TextView>(R.id.duplex).text =
                        PrintSettingBean.getInstance().map[setting.duplex]
                }
                // The ID-card image is composed for a particular paper size, so it is composed
                // again before the adapter is rebuilt for the new size.
                if (ShareCommon.printType == "2") getIDCardImage()
                setAdapter()
            }

            2 -> {
                Log.w("ceshi", "PRINT_DUPLEX_$str")
                SPUtils.getInstance().put(ShareCommon.PRINT_DUPLEX, str)
                setting.duplex = str
                findViewById<TextView>(R.id.duplex).text =
                    PrintSettingBean.getInstance().map[str]
            }

            3 -> {
                SPUtils.getInstance().put(ShareCommon.PRINT_COLOR, str)
                setting.mode = str
                findViewById<TextView>(R.id.mode).text =
                    PrintSettingBean.getInstance().map[str]
            }

            4 -> {
                SPUtils.getInstance().put(ShareCommon.PRINT_PIECE, str)
                setting.collate = str
                findViewById<TextView>(R.id.collate).text =
                    PrintSettingBean.getInstance().map[str]
            }

            5 -> {
                SPUtils.getInstance().put(ShareCommon.PRINT_FEEDER, str)
                setting.feeder = str
                findViewById<TextView>(R.id.feeder).text =
                    PrintSettingBean.getInstance().map[str]
            }

            6 -> {
                PrintLogCat.w(TAG, "设置范围：$str")
                // setfanwei first resets the label and queue from the current selection; the
                // branches below then override the label or only move the pager.
                setfanwei()
                if (str.contains("-")) {
                    val result = ResString.getString(R.string.PT_PrinterOption_Scope_CustonRange)
                        .replace("%s", str)
                    findViewById<TextView>(R.id.fanwei).text = result
                    // A "first-last" value jumps to its first page, so "3-5" shows pager index 2.
                    // The text before the dash must be a number.
                    mViewPager!!.setCurrentItem(str.split("-").toTypedArray()[0].toInt() - 1)
                } else if (str != "666") {
                    // A single page number is 1-based; when the number minus one is greater than
                    // the page count, the first page is shown instead. "666" (all pages) keeps the
                    // page shown.
                    mViewPager!!.setCurrentItem(if (str.toInt() - 1 > beanList.size) 0 else str.toInt() - 1)
                }

                //刷新所有页面图片
                for (i in 0 until beanList.size) {
                    mAdapter?.changeImageData(i)
                }
            }

            else -> {}
        }
    }

    /**
     * Runs again after every printer change. Paper comes from the stored index and each other
     * option from preferences, and labels come from PrintSettingBean. Rendering starts last, so
     * the options are in place before any page arrives.
     */
    override fun initData() {
        PrintLogCat.w(TAG, "初始化参数")
        paperSize = SPUtils.getInstance().getInt(ShareCommon.PAPER_SIZE, 0)
        setting.paper = PrintUtils.getPaperStr(paperSize)
        // Each option is read from preferences. The fallback is the printer's first listed option,
        // or the default here when no printer's settings are known.
        setting.duplex = SPUtils.getInstance()
            .getString(ShareCommon.PRINT_DUPLEX, bean?.printsetting?.duplex?.get(0) ?: "simplex")
        setting.mode = SPUtils.getInstance()
            .getString(ShareCommon.PRINT_COLOR, bean?.printsetting?.mode?.get(0) ?: "bw")
        setting.collate = SPUtils.getInstance()
            .getString(ShareCommon.PRINT_PIECE, bean?.printsetting?.collate?.get(0) ?: "collate")
        setting.feeder = SPUtils.getInstance()
            .getString(ShareCommon.PRINT_FEEDER, bean?.printsetting?.feeder?.get(0) ?: "auto")
        // Both indexes are 1 in the printType "2" flow and 0 otherwise; no stored preference
        // affects them.
        setting.gammaIndex = if ("2" == ShareCommon.printType) 1 else 0
        setting.halftoneIndex = if ("2" == ShareCommon.printType) 1 else 0
        findViewById<TextView>(R.id.paper).text =
            PrintSettingBean.getInstance().map[PrintUtils.getPaperStr(paperSize)]
        findViewById<TextView>(R.id.duplex).text =
            PrintSettingBean.getInstance().map[setting.duplex]
        findViewById<TextView>(R.id.mode).text = PrintSettingBean.getInstance().map[setting.mode]
        findViewById<TextView>(R.id.collate).text =
            PrintSettingBean.getInstance().map[setting.collate]
        findViewById<TextView>(R.id.feeder).text =
            PrintSettingBean.getInstance().map[setting.feeder]

        //1820机型把模式改为彩色
        if (bejour?.is1820 == true) {
            // This switch to colour is not written to preferences, so PRINT_COLOR keeps the last
            // choice the user stored.
            setting.mode = "color"
            findViewById<TextView>(R.id.mode).text = PrintSettingBean.getInstance().map["color"]
        }

        //开始解析
        startRender()
    }

    /**
     * The delegate is cleared before rendering stops. Then isFinish is set and any thread waiting
     * on lock is notified. onDestroy repeats the same steps.
     */
    override fun finish() {
        Render.getInstance().delegate = null
        Render.getInstance().stopRendering()
        isFinish = true
        synchronized(lock) { lock.notifyAll() }
        PrintLogCat.w(TAG, "finish")
        super.finish()
    }

    /**
     * 开始解析，打印按钮置为加载状态
     *
     * @param render
     */
    override fun renderDidStartJob(render: Render?) {
        // Also called directly with null by the ID-card composer. Without "fileType" it empties
        // beanList, since every preview page is delivered again. With "fileType", the previews
        // came from the intent and are kept.
        isRenderFinish = false
        runOnUiThread {
            findViewById<Button>(R.id.PrintType).text =
                ResString.getString(R.string.PT_Loading_Tips)
            findViewById<Button>(R.id.PrintType)
                .setBackground(resources.getDrawable(R.drawable.gray_background))
            findViewById<Button>(R.id.PrintType).setTextColor(resources.getColor(R.color.color_6))
            if (!intent.hasExtra("fileType")) {
                //清除多余数据
                if (beanList.size != 0) {
                    beanList.clear()
                    mAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun renderDidFinishPageForPreview(
        render: Render?,
        pageIndex: Int,
        filePath: String,
        shouldCancel: AtomicBoolean
    ) {
        // When fileType is present, previews come from the intent and are already in beanList.
        // Each rendered page fills the first bean that still has no highPath, so pages are
        // matched by arrival order, not by pageIndex.
        if (intent.hasExtra("fileType")) {
            runOnUiThread {
                for (beans in beanList) {
                    if (!TextUtils.isEmpty(beans.highPath)) continue
                    //按顺序填充高清图
                    beans.highPath = filePath
                    mAdapter?.changeImageData(beanList.indexOf(beans))
                    break
                }
            }
        } else {
            // In this branch the one-based pageIndex is queued for the print-resolution pass even
            // while the activity is finishing. The preview entry is added only when it is not
            // finishing, rotated by the current orientation.
            render?.pageQueue
                ?.offer(pageIndex, 5, TimeUnit.SECONDS)
            runOnUiThread {
                //页面关闭后不再添加
                if (isFinishing) return@runOnUiThread
                PrintLogCat.w(TAG, "添加路径：$filePath")
                val bean = PrintJobBean(filePath)
                bean.rotate = if (isPortrait) 0 else 90
                beanList.add(bean)
                findViewById<TextView>(R.id.page_indicator_tv).text =
                    String.format("%s/%d", mCurrentPreviewPage.toString(), beanList.size)
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Asks for the PDF password. A non-empty one is stored on Render, and rendering restarts in
     * colour on a new thread. An empty one starts nothing, and cancelling closes the screen.
     */
    fun pdfSecurity() {
        DialogData.pdfSecurity(
            this@PrintActivity,
            object : DialogData.MsgDialogClick {
                override fun successful(pwd: String?) {
                    if (!TextUtils.isEmpty(pwd)) {
                        Render.getInstance().pdfPwd = pwd
                        Thread(Runnable {
                            Render.getInstance()
                                .startRendering(Render.ColorMode.color)
                        }).start()
                    }
                }

                override fun cancel() {
                    finish()
                }
            })
    }

    /**
     * A protected PDF asks for a password. A wrong password shows a tip whose confirm asks again.
     * Any other error shows a generic tip whose confirm closes the screen. Each failure is first
     * posted through BuglyUtils.postCustomException.
     */
    override fun renderDidFailedPageForPreview(
        render: Render?,
        pageIndex: Int,
        error: Render.Error?
    ) {
        PrintLogCat.w(TAG, "renderDidFinishPageForPreview:" + error?.name)
        BuglyUtils.postCustomException(this@PrintActivity, 220460)
        runOnUiThread(Runnable {
            when (error) {
                Render.Error.pdfSecurity -> pdfSecurity()
                Render.Error.pdfPwdError -> DialogData.printKazhi(
                    this@PrintActivity,
                    ResString.getString(R.string.PT_Print_EncryptedDocument_Tips),
                    object : DialogData.DialogClick {
                        override fun successful() {
                            pdfSecurity()
                        }

                        override fun cancel() {}
                    }
                )
                else -> DialogData.printKazhi(
                    this@PrintActivity,
                    ResString.getString(R.string.ios_reserved_tip_print_others_error),
                    object : DialogData.DialogClick {
                        override fun successful() {
                            finish()
                        }

                        override fun cancel() {}
                    }
                )
            }
        })
    }

    /**
     * pageIndex is one-based here, so page 1 fills beanList[0].
     */
    override fun renderDidFinishPageForPrint(
        render: Render?,
        pageIndex: Int,
        filePath: String,
        shouldCancel: AtomicBoolean
    ) {
        Log.w("print_ceshi", "高清图纸：" + filePath + ",pageIndex:" + pageIndex)


        /**
         * 把文件名改为page.1.png这样的格式
         */
        if (pageIndex - 1 < beanList.size) {
            val file = File(filePath)
            // The rendered file is renamed to "page.<index>.png" in the same folder. Example: page
            // 3 becomes ".../page.3.png", and that path is stored as highPath.
            if (file.name != "page." + pageIndex + ".png") {
                val newFile = File(file.parent + "/page." + pageIndex + ".png")
                Log.w("print_ceshi", "改名高清图纸：" + newFile.name + ",pageIndex:" + pageIndex)
                file.renameTo(newFile)
                beanList[pageIndex - 1].highPath = newFile.path
            } else {
                beanList[pageIndex - 1].highPath = filePath
            }
            // highPath was already set on this callback's thread; only the adapter refresh is
            // posted to the UI thread.
            runOnUiThread { mAdapter?.changeImageData(pageIndex - 1) }


            //如果正在打印，继续添加打印页
            if (mPresenter?.printing == true) {
                mPresenter?.addPrint()
            }
        }
    }

    /**
     * Print-pass failures are only reported. The page keeps an empty highPath, which
     * renderDidEndPrintJob puts back in the queue.
     */
    override fun renderDidFailedPageForPrint(
        render: Render?,
        pageIndex: Int,
        error: Render.Error?
    ) {
        // 错误日志 打印PDF解析失败
        BuglyUtils.postCustomException(this@PrintActivity, 220460)
    }


    /**
     * A second share reuses this instance. The new intent replaces the old one so startRender
     * reads its extras, pages are cleared, and the adapter is rebuilt. The options loaded by
     * initData are kept.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        PrintLogCat.w(TAG, "二次分享")
        setIntent(intent)
        beanList.clear()
        startRender()
        setAdapter()
    }

    /**
     * Reached from Render, from the ID-card composer, and from downloadFile once every download is
     * counted off. The flag is set at once; the button and range label change inside
     * runOnUiThread.
     */
    override fun renderDidEndJob(render: Render?) {
        Log.i(TAG, "renderDidEndJob: 执行了该回调  --》")
        isRenderFinish = true
        runOnUiThread {
            if ("2" == ShareCommon.printType) {
                findViewById<Button>(R.id.PrintType).text =
                    ResString.getString(R.string.PT_Copy_Btn)
            } else {
                findViewById<Button>(R.id.PrintType).text =
                    ResString.getString(R.string.PT_Print_Btn)
                findViewById<TextView>(R.id.fanweiHead)
                    .setTextColor(resources.getColor(R.color.color_3))
                findViewById<TextView>(R.id.fanwei).setTextColor(resources.getColor(R.color.color_3))
            }
            findViewById<Button>(R.id.PrintType)
                .background = resources.getDrawable(R.drawable.copy_background)
            findViewById<Button>(R.id.PrintType).setTextColor(resources.getColor(R.color.white))
            mAdapter?.setRenderFinish(isRenderFinish)
            hideProgressDialog()
        }
    }

    /**
     * Re-queues every page still lacking highPath, selected or not, unlike setfanwei, which queues
     * only selected pages. It starts another print-resolution job only if something was queued.
     */
    override fun renderDidEndPrintJob(render: Render?) {
        Log.i(TAG, "renderDidEndPrintJob: 执行了该回调  --》")

        Render.getInstance().pageQueue.clear()
        for (data in beanList.withIndex()) {
            if (TextUtils.isEmpty(data.value.highPath)) {
                Log.w("print_ceshi", "第{" + data.index + "}页高清图异常")
                //重新加入未生成高清图的页面
                Render.getInstance().pageQueue
                    .offer(data.index + 1, 5, TimeUnit.SECONDS)
            }
        }
        if (Render.getInstance().pageQueue.size > 0) {
            Render.getInstance().startHighJob()
        }
    }

    override fun printSuccce() {
        DialogData.printSuccce(this@PrintActivity)
    }

    /**
     * Stores the capabilities that the option rows and initData read.
     */
    override fun getPrintBean(bean: PrintBean?) {
        this.bean = bean
    }

    /**
     * Any non-empty fault text shows the question-mark icon; null or empty text hides it.
     */
    override fun fault(fault: String?) {
        if (!TextUtils.isEmpty(fault)) findViewById<ImageView>(R.id.wenhao).visibility =
            View.VISIBLE else findViewById<ImageView>(R.id.wenhao).visibility = View.GONE
    }

    /**
     * Same render teardown as finish, plus adapter cleanup and mPresenter.dropJob. EventBus is
     * unregistered last, matching its registration at the start of initView.
     */
    override fun onDestroy() {
        mAdapter?.onDestroy()
        PrintLogCat.w(TAG, "PrintActivity_onDestroy")
        Render.getInstance().delegate = null
        Render.getInstance().stopRendering()
        isFinish = true
        synchronized(lock) { lock.notifyAll() }
        mPresenter?.dropJob()

        //注销EventBus
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Monitor that finish and onDestroy notify when the screen closes.
     */
    val lock = Object()

    /**
     * 获取身份证图片
     */
    private fun getIDCardImage() {
        // Needs the fileList extra. Its first two paths and the current paperSize go to
        // IDCardUtils, and a missing array passes two empty strings.
        if (!intent.hasExtra(ShareCommon.fileList)) return
        val fileList = intent.getStringArrayExtra(ShareCommon.fileList)

        val utils = IDCardUtils()
        utils.getIDCardImage(fileList?.get(0) ?: "", fileList?.get(1) ?: "", paperSize)
            .subscribe(object : SingleObserver<String> {
                // Because this intent has no "fileType", that call also empties beanList, besides
                // showing the loading state.
                override fun onSubscribe(d: Disposable) {
                    // 合成图片前回调开始动画
                    renderDidStartJob(null)
                }

                // The result is compared with the file name for paperSize as it is now, so an
                // image composed for a paper size the user has since changed is ignored.
                override fun onSuccess(t: String) {
                    //避免重复渲染身份证
                    if (t != IDCardUtils().getFileName(paperSize)) return
                    // The first composed image adds page 1; later compositions only swap the path
                    // of page 0, so the ID card preview always stays a single page. The composed
                    // image is at print resolution, so it is also the page's print image.
                    if (beanList.size == 0) {
                        val bean = PrintJobBean(t)
                        bean.rotate = if (isPortrait) 0 else 90
                        bean.highPath = t
                        beanList.add(bean)
                        mAdapter?.notifyDataSetChanged()
                    } else {
                        beanList[0].path = t
                        beanList[0].highPath = t
                        mAdapter?.changeImageData(0)
                    }
                    findViewById<TextView>(R.id.page_indicator_tv).text = String.format(
                        "%s/%d",
                        mCurrentPreviewPage.toString(), beanList.size
                    )
                    // 合成图片后回调结束动画
                    renderDidEndJob(null)
                }

                // On failure only a generic error dialog appears. renderDidEndJob is not called,
                // so isRenderFinish stays false and print stays blocked.
                override fun onError(e: Throwable) {
                    DialogData.printKazhi(
                        this@PrintActivity,
                        ResString.getString(R.string.ios_reserved_tip_print_others_error),
                        null
                    )
                }
            })
    }


    /**
     * 获取需要打印文件路径
     */
    private fun startRender() {
        // Clears Render's height flag, then picks the page source. That is intent previews plus
        // downloads when "fileType" is present, the ID-card composer for printType "2", and
        // otherwise the local paths rendered on RENDER_EXECUTORS.
        Render.getInstance().setHasHeight(false)
        if (intent.hasExtra("fileType")) {
            // The "bean" extra holds a ContentBean as JSON. Its name is shown, previewImages
            // become the pages, and uploadFiles are downloaded for printing.
            val bean = GsonUtils.fromJson(
                intent.getStringExtra("bean"),
                ContentBean::class.java
            )
            findViewById<TextView>(R.id.tv_context_name).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_context_name).text = bean.name
            for (data in bean.previewImages) {
                val image = PrintJobBean(data)
                image.rotate = if (isPortrait) 0 else 90
                beanList.add(image)
            }
            mAdapter?.notifyDataSetChanged()
            findViewById<TextView>(R.id.page_indicator_tv).text = String.format(
                "%s/%d",
                mCurrentPreviewPage.toString(), beanList.size
            )
            synchronized(fileLists) {
                for (data in bean.uploadFiles) {
                    // The extension is the text after the last dot, so "report.pdf" gives "pdf".
                    // downloadFile uses it to name the local copy and to set the history type.
                    val split = data.split(".").toTypedArray()
                    // Each upload file is recorded in fileLists before its download is queued,
                    // and the downloads count down only once all are recorded, so the countdown
                    // in downloadFile covers all of them.
                    if (split.isNotEmpty()) {
                        fileLists.add(data)
                        ExecutorsUtils.getInstance()
                            .getExecutorService("DOWNLOAD_EXECUTORS")
                            .execute { this.downloadFile(data, split, this, bean) }
                    } else {
                        DialogData.printKazhi(
                            this,
                            "文件无法下载",
                            object : DialogData.DialogClick {
                                override fun successful() {
                                    this@PrintActivity.finish()
                                }

                                override fun cancel() {}
                            })
                    }
                }
            }
            return
        } else {
            // Without a fileList extra nothing is rendered, and isRenderFinish is left as it was.
            if (!intent.hasExtra(ShareCommon.fileList)) return
            val fileList = intent.getStringArrayExtra(ShareCommon.fileList)
            if (ShareCommon.printType == "2") {
                // Temporary files are cleared before a new ID-card image is composed.
                FileUtil.clearTempPath()
                getIDCardImage()
            } else {
                ExecutorsUtils.getInstance().getExecutorService("RENDER_EXECUTORS")
                    .execute { renderFiles(fileList, this) }
            }
        }
    }

    /**
     * 下载文件，并渲染
     */
    private fun downloadFile(
        url: String,
        split: Array<String>,
        activity: PrintActivity,
        bean: ContentBean
    ) {
        // The local copy is named by the MD5 hex of the URL plus the extension, inside the share
        // folder, for example "<md5>.pdf". A URL fetched before is reused without downloading it
        // or adding history again.
        val downFile =
            File(
                FileUtil.getSharePath().path + File.separator + EncryptUtils.encryptMD5ToString(url)
                        + "." + split[split.size - 1]
            )
        try {
            if (!downFile.exists()) {
                activity.httpUtil.downloadPrintFile(url, downFile)

                //插入历史记录
                val results = PtDatabase.getInstance().fileDao().getHistory(downFile.path)
                // A history row is added only for a path not yet recorded. Its type is "PDF"
                // unless the extension, compared in lower case, is not "pdf", which makes it
                // "Image". Its name is the content name plus the extension.
                if (results == null) {
                    val history = FileHistory(downFile.path, "PDF")
                    if (split[split.size - 1].lowercase() != "pdf") history.fileType = "Image"
                    history.fileName = bean.name + "." + split[split.size - 1]
                    PtDatabase.getInstance().fileDao().insert(history)
                }
            }
            // Rendering is queued on its own executor, so this download thread moves straight on
            // to the countdown.
            ExecutorsUtils.getInstance().getExecutorService("RENDER_EXECUTORS")
                .execute { renderDownloadedFile(downFile, activity) }
        } catch (e: Exception) {
            // A failed download shuts the download executor down, which stops the downloads still
            // queued there. The countdown below still runs for this file.
            e.printStackTrace()
            PrintLogCat.w("文件下载失败__$url")
            ExecutorsUtils.getInstance().getExecutorService("DOWNLOAD_EXECUTORS")
                .shutdownNow()
            activity.runOnUiThread {
                DialogData.printKazhi(
                    activity,
                    "文件无法下载",
                    object : DialogData.DialogClick {
                        override fun successful() {
                            // Confirming only resets Render's height flag; the screen stays open.
                            Render.getInstance().setHasHeight(false)
                        }

                        override fun cancel() {}
                    })
            }
        }
        //移出下载队列，全部完成后通知解析结束
        synchronized(fileLists) {
            // Each finished or failed download removes one entry, the head rather than its own
            // URL. When the list empties, renderDidEndJob marks the work done, even if renders are
            // still queued.
            if (fileLists.size != 0) fileLists.removeAt(0)
            // This call runs on a download thread: the flag is set here and the view changes are
            // posted.
            if (fileLists.isEmpty()) activity.renderDidEndJob(null)
        }
    }

    /**
     * 开始解析文件
     */
    private fun renderDownloadedFile(downFile: File, activity: PrintActivity) {
        // Renders one downloaded file. If isAvailable reads false, the running job is stopped
        // first. Render then gets this file as its only input, this activity as delegate and the
        // app's external files folder as work directory, and starts in colour; each downloaded
        // file restarts it this way.
        val instance = Render.getInstance()
        if (!instance.isAvailable.get()) instance.stopRendering()
        instance.inputPaths =
            arrayOf(
                downFile
                    .path
            )
        instance.delegate = activity
        instance.setWorkDirPath(activity.getExternalFilesDir(null)?.absolutePath)
        instance.startRendering(Render.ColorMode.color)
    }

    /**
     * 开始解析文件
     */
    private fun renderFiles(fileList: Array<String>?, activity: PrintActivity) {
        // Same as renderDownloadedFile but for all shared paths at once. fileLists is refilled
        // with those paths, and the presenter receives them with the print call.
        val instance = Render.getInstance()
        fileLists.clear()
        if (!instance.isAvailable.get()) instance.stopRendering()
        instance.inputPaths = fileList
        for (data in fileList!!.indices) {
            fileLists.add(fileList[data])
        }
        instance.delegate = activity
        instance.setWorkDirPath(activity.getExternalFilesDir(null)?.absolutePath)
        instance.startRendering(Render.ColorMode.color)
    }

    // 打印机系列
    private val seriesList: ArrayList<String> = arrayListOf(
        "点击更换打印机系列",
        "statusStrings",
        "statusStrings_3020_4020_sfp",
        "statusStrings_3020_4020_mfp",
        "statusStrings_1820_sfp",
        "statusStrings_1820_ADF",
        "statusStrings_2013_2700_sfp",
        "statusStrings_2013_2700_mfp"
    )

    // 打印机状态
    private val printerStatusList: ArrayList<String> = arrayListOf(
        "在线",
        "故障",
        "离线"
    )

    var warningCodeList = ArrayList<Int>()
    /**
     * Codes the debug panel treats as toner codes for the two 1820 tables, in addition to 1 to 31.
     */
    private val array1820: ArrayList<Int> = arrayListOf(-1, 32, 64, 96, 128, 160, 192, 224)

    /**
     * Series name to StatusHelper table. Each table maps a status code to an array whose first two
     * entries are string resource ids for the dialog title and message.
     */
    var listMap = HashMap<String, HashMap<Int, IntArray>>()

    /**
     * Debug-panel only. Set when the series button shows one of the two 1820 tables, and separate
     * from the connected printer's is1820.
     */
    private var is1820 = false
    /**
     * Shows the panel only when ShareCommon.isDebug is true and debugChoices holds "状态监视器测试".
     * Otherwise it is hidden and none of its buttons get listeners.
     */
    private fun debugMode() {
        if (ShareCommon.isDebug.not() || ShareCommon.debugChoices.containsKey("状态监视器测试")
                .not()
        ) {
            findViewById<LinearLayout>(R.id.debugView).visibility = View.GONE
        } else {
            // 系列测试
            findViewById<LinearLayout>(R.id.debugView).visibility = View.VISIBLE
            listMap.clear()
            listMap["statusStrings"] = StatusHelper.statusStrings
            listMap["statusStrings_3020_4020_sfp"] = StatusHelper.statusStrings_3020_4020_sfp
            listMap["statusStrings_3020_4020_mfp"] = StatusHelper.statusStrings_3020_4020_mfp
            listMap["statusStrings_1820_sfp"] = StatusHelper.statusStrings_1820_sfp
            listMap["statusStrings_1820_ADF"] = StatusHelper.statusStrings_1820_ADF
            listMap["statusStrings_2013_2700_sfp"] = StatusHelper.statusStrings_2013_2700_sfp
            listMap["statusStrings_2013_2700_mfp"] = StatusHelper.statusStrings_2013_2700_mfp
            findViewById<Button>(R.id.bt_change).setOnClickListener {
                // 更换系列
                val text = seriesList.removeAt(0)
                findViewById<Button>(R.id.bt_change).text = seriesList[0]
                findViewById<EditText>(R.id.et_statusCode).text.clear()
                val finalText = findViewById<Button>(R.id.bt_change).text
                if (finalText == "statusStrings_1820_sfp"
                    || finalText == "statusStrings_1820_ADF"
                ) {
                    // 如果是彩色则出现颜色输入框，代表耗材墨粉量
                    is1820 = true
                    // Choosing a 1820 table empties the four toner fields and reveals them.
                    findViewById<EditText>(R.id.et_black).text.clear()
                    findViewById<EditText>(R.id.et_yellow).text.clear()
                    findViewById<EditText>(R.id.et_green).text.clear()
                    findViewById<EditText>(R.id.et_red).text.clear()
                    findViewById<LinearLayout>(R.id.debugColorView).visibility = View.VISIBLE
                } else {
                    is1820 = false
                    findViewById<LinearLayout>(R.id.debugColorView).visibility =
                        View.GONE
                }
                seriesList.add(text)
            }
            // 切换 关闭or不关闭
            findViewById<Button>(R.id.bt_switch).setOnClickListener {
                // Switching to "关" sets allNull and locks the four toner fields. Switching back
                // only unlocks them, since the go button recomputes allNull.
                if (findViewById<Button>(R.id.bt_switch).text == "开") {
                    allNull = true
                    findViewById<Button>(R.id.bt_switch).text = "关"
                    findViewById<EditText>(R.id.et_green).isEnabled = false
                    findViewById<EditText>(R.id.et_black).isEnabled = false
                    findViewById<EditText>(R.id.et_yellow).isEnabled = false
                    findViewById<EditText>(R.id.et_red).isEnabled = false
                } else {
                    findViewById<Button>(R.id.bt_switch).text = "开"
                    findViewById<EditText>(R.id.et_green).isEnabled = true
                    findViewById<EditText>(R.id.et_black).isEnabled = true
                    findViewById<EditText>(R.id.et_yellow).isEnabled = true
                    findViewById<EditText>(R.id.et_red).isEnabled = true
                }
            }
            findViewById<Button>(R.id.bt_printerStatus).setOnClickListener {
                // 在线，故障，离线
                val text = printerStatusList.removeAt(0)
                findViewById<Button>(R.id.bt_printerStatus).text = printerStatusList[0]
                printerStatusList.add(text)
            }
            findViewById<Button>(R.id.bt_go).setOnClickListener {
                // Every other text this button can show is a listMap key, so the lookups below
                // find a table.
                if (findViewById<Button>(R.id.bt_change).text.equals("点击更换打印机系列")) {
                    ToastUtils.showLong("点击按钮更换打印机系列")
                    return@setOnClickListener
                }
                // 清空警告码
                warningCodeList.clear()

                val seriesText = findViewById<Button>(R.id.bt_change).text
                // 1820系列先处理墨粉量
                if (seriesText == "statusStrings_1820_sfp" || seriesText == "statusStrings_1820_ADF") {
                    // For the two 1820 tables the toner fields are read first. If all are empty,
                    // allNull is set and the tap falls through to the status-code test. Otherwise
                    // each empty field counts as 0 and the values go to ShareCommon.
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_black).text)
                        && TextUtils.isEmpty(findViewById<EditText>(R.id.et_yellow).text)
                        && TextUtils.isEmpty(findViewById<EditText>(R.id.et_red).text)
                        && TextUtils.isEmpty(findViewById<EditText>(R.id.et_green).text)
                    ) {
                        allNull = true
                    } else {
                        allNull = findViewById<Button>(R.id.bt_switch).text == "关"
                        ShareCommon.et_black =
                            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_black).text))
                                0 else findViewById<EditText>(
                                R.id.et_black
                            ).text.toString().toInt()
                        ShareCommon.et_red =
                            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_red).text)) 0 else findViewById<EditText>(
                                R.id.et_red
                            ).text.toString().toInt()
                        ShareCommon.et_green =
                            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_green).text)) 0 else findViewById<EditText>(
                                R.id.et_green
                            ).text.toString().toInt()
                        ShareCommon.et_yellow =
                            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_yellow).text)) 0 else findViewById<EditText>(
                                R.id.et_yellow
                            ).text.toString().toInt()

                        // With the switch on, the toner test replaces the status-code test. When
                        // the status is online or faulted and a toner message exists, the status
                        // moves to 故障 and the message shows. In every case the tap ends here.
                        if (allNull.not()) {
                            // 在线或故障时显示墨粉盒状态提示
                            when (findViewById<Button>(R.id.bt_printerStatus).text) {
                                "在线", "故障" -> {
                                    StatusMonitorManager.getInstance()
                                        .statusStringsForiCartridgeStatus_1820_sfp(0)?.let {
                                            // Moving 故障 to the front keeps the ring order of the
                                            // rest: ["在线","故障","离线"] becomes ["故障","在线","离线"].
                                            if (printerStatusList.indexOf("故障") != 0) {
                                                // 如果打印机状态不是故障，就改为故障
                                                printerStatusList.add(
                                                    0,
                                                    printerStatusList.removeAt(
                                                        printerStatusList.indexOf("故障")
                                                    )
                                                )
                                            }
                                            findViewById<Button>(R.id.bt_printerStatus).text =
                                                printerStatusList[0]
                                            DialogData.showTishiKazhi(this,
                                                it[0],
                                                it[1],
                                                ResString.getString(R.string.PT_Confirm_Btn),
                                                object : DialogData.DialogClick {
                                                    override fun successful() {
                                                    }

                                                    override fun cancel() {
                                                    }
                                                })
                                        }
                                }
                                "离线" -> {

                                }
                            }
                            return@setOnClickListener
                        }
                    }
                }
                // 错误码为空不能进行测试
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_statusCode).text.toString())) {
                    // The code field must hold digits, since every check below parses it with
                    // toInt.
                    ToastUtils.showLong("请输入需要测试的状态码")
                    return@setOnClickListener
                }


                // On a 1820 table, a code other than 9 that lies in 1 to 31 or in array1820 skips
                // the table lookup. So 5 or 32 go on, while 9 must be in the table.
                if (is1820 && findViewById<EditText>(R.id.et_statusCode).text.toString()
                        .toInt() != 9
                    && (1 <= findViewById<EditText>(R.id.et_statusCode).text.toString()
                        .toInt() && findViewById<EditText>(R.id.et_statusCode).text.toString()
                        .toInt() <= 31 || array1820.contains(
                        findViewById<EditText>(R.id.et_statusCode).text.toString()
                            .toInt()
                    ))
                ) {
                    // 1820墨粉盒状态码，不需要在系列中查找
                } else {
                    // 该系列不存在此状态码时提醒
                    if (listMap[findViewById<Button>(R.id.bt_change).text.toString()]!!.containsKey(
                            findViewById<EditText>(R.id.et_statusCode).text.toString().toInt()
                        ).not()
                    ) {
                        // A code missing from the chosen table ends the test with a toast.
                        if (listMap[findViewById<Button>(R.id.bt_change).text.toString()]!!.containsKey(
                                findViewById<EditText>(R.id.et_statusCode).text.toString().toInt()
                            )
                                .not()
                        ) {
                            ToastUtils.showLong("该系列不存在该状态键值")
                        }
                        return@setOnClickListener
                    }
                }

                // 警告码只在离线时继续测试
                if (warningCodeList.contains(
                        findViewById<EditText>(R.id.et_statusCode).text.toString().toInt()
                    ) && !findViewById<Button>(R.id.bt_printerStatus).text.equals(
                        "离线"
                    )
                ) {
                    return@setOnClickListener
                }
                // Offline does nothing. Online or faulted shows the matching dialog and, if one
                // appeared, moves the status to 故障 as above.
                when (findViewById<Button>(R.id.bt_printerStatus).text) {
                    "在线", "故障" -> {
                        // 是否弹出了状态提示
                        var shown = true
                        if (is1820 && findViewById<EditText>(R.id.et_statusCode).text.toString()
                                .toInt() != 9
                            && (1 <= findViewById<EditText>(R.id.et_statusCode).text.toString()
                                .toInt() && findViewById<EditText>(R.id.et_statusCode).text.toString()
                                .toInt() <= 31 || array1820.contains(
                                findViewById<EditText>(R.id.et_statusCode).text.toString()
                                    .toInt()
                            ))
                        ) {
                            /**
                             * 如果 1-31，或者为墨粉盒状态码，判定为1820 卡粉
                             */
                            val tonerStrings = StatusMonitorManager.getInstance()
                                .statusStringsTonnerLowStatus_1820_sfp(
                                    findViewById<EditText>(R.id.et_statusCode).text.toString()
                                        .toInt()
                                )
                            // A null result means no toner message for this code: no dialog shows
                            // and the status stays as it is.
                            if (tonerStrings != null) {
                                DialogData.showTishiKazhi(this@PrintActivity, tonerStrings[0], tonerStrings[1],
                                    ResString.getString(R.string.PT_Confirm_Btn),
                                    object : DialogData.DialogClick {
                                        override fun cancel() {

                                        }

                                        override fun successful() {

                                        }
                                    })
                            } else {
                                shown = false
                            }
                        } else {
                            // A code found in the table yields resource ids for the title and
                            // message; shown stays true only when a dialog appeared.
                            val resIds = listMap[findViewById<Button>(R.id.bt_change).text.toString()]?.get(
                                findViewById<EditText>(R.id.et_statusCode).text.toString().toInt()
                            )
                            if (resIds != null) {
                                DialogData.showTishiKazhi(this@PrintActivity,
                                    ResString.getString(resIds[0]),
                                    ResString.getString(resIds[1]),
                                    ResString.getString(R.string.PT_Confirm_Btn),
                                    object : DialogData.DialogClick {
                                        override fun cancel() {

                                        }

                                        override fun successful() {

                                        }
                                    })
                            } else {
                                shown = false
                            }
                        }
                        if (shown) {
                            if (printerStatusList.indexOf("故障") != 0) {
                                // 如果打印机状态不是故障，就改为故障
                                printerStatusList.add(
                                    0,
                                    printerStatusList.removeAt(
                                        printerStatusList.indexOf("故障")
                                    )
                                )
                            }
                            // The button shows the new head of the ring.
                            findViewById<Button>(R.id.bt_printerStatus).text = printerStatusList[0]
                        }
                    }
                    "离线" -> {

                    }
                }
            }
        }
    }

    /**
     * Shared by every instance. PrintAdapter receives the beanList object itself, and the
     * presenter receives both lists at print time. Download threads touch fileLists only while
     * holding its monitor.
     */
    companion object {
        val beanList = ArrayList<PrintJobBean>()
        var fileLists = ArrayList<String>()
    }

}
