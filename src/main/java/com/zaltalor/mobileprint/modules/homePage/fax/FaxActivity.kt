/*
 * Renders the documents passed in the intent into page previews, lets the user choose pages, paper
 * and resolution, and sends them as a fax to the numbers held in CommonVariables.faxHistories. A
 * background thread waits for the Render singleton, then hands it the file paths. The
 * Render.Delegate callbacks append preview pages to beanList, attach print-quality image paths,
 * and refresh the pager on the UI thread. Choices made in PrintAttributesActivity come back as
 * String events, and the type field set before launching that screen tells the handler which
 * setting each string belongs to. finish() detaches the renderer and wakes the waiting thread so
 * it can exit.
 */
package com.zaltalor.mobileprint.modules.homePage.fax

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.example.model_common.AppToast
import com.example.model_common.LogUtil
import com.google.gson.Gson
import com.zaltalor.lld.BonjourUtils
import com.zaltalor.lld.FaxSetting
import com.zaltalor.lld.PrintBonjour
import com.zaltalor.lld.PrinterStatus
import com.zaltalor.lld.StatusEvent
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BaseMvpActivity
import com.zaltalor.mobileprint.base.StartJumpActivity
import com.zaltalor.mobileprint.modules.homePage.fax.presenter.FaxPresenter
import com.zaltalor.mobileprint.modules.homePage.fax.view.IFaxView
import com.zaltalor.mobileprint.modules.homePage.picture.activity.print.adapter.PrintAdapter
import com.zaltalor.mobileprint.modules.homePage.picture.activity.print.bean.PrintBean
import com.zaltalor.mobileprint.modules.homePage.picture.activity.printAttributes.PrintAttributesActivity
import com.zaltalor.mobileprint.modules.homePage.picture.activity.printAttributes.bean.PrintSettingBean
import com.zaltalor.mobileprint.modules.homePage.picture.bean.PrintJobBean
import com.zaltalor.mobileprint.modules.myHome.history.activity.historyDetail.HistoryDetailImageActivity
import com.zaltalor.mobileprint.modules.myHome.history.activity.historyDetail.adapter.ImagePreviewBean
import com.qualcomm.directoffice.Render
import dialog.DialogData
import dialog.DistributionDialog
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlinx.android.synthetic.main.activity_fax.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ixteMex.bean.PageSize
import ixteMex.params.CommonVariables
import ixteMex.printUtils.PrintUtils
import sharepresenter.ShareCommon
import utils.ResString

/**
 * Serves as the view for FaxPresenter and as the renderer's delegate; the callbacks that touch
 * widgets post that work through runOnUiThread.
 */
class FaxActivity : BaseMvpActivity<FaxPresenter>(), IFaxView, Render.Delegate {

    override fun getLayoutId(): Int {
        return R.layout.activity_fax
    }

    /**
     * mPresenter must be assigned before setBejour runs, because setBejour calls mPresenter?.init
     * and the safe call would otherwise skip printer setup without any error.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        initTitle(ResString.getString(this, R.string.PT_PrinterOption))
        beanList.clear()
        mViewPager = findViewById(R.id.preview_page)
        mPresenter = FaxPresenter(this, this)
        setBejour()
        // Moves focus onto the container on any touch, taking it from whichever view held it, and
        // returns false so the touch is not consumed.
        linear.setOnTouchListener { _, _ ->
            linear.isFocusable = true
            linear.isFocusableInTouchMode = true
            linear.requestFocus()
            false
        }
        // Type 2 marks the next String event as a resolution choice.
        linear11.setOnClickListener {
            type = 2
            if (bean == null) {
                AppToast.showToast(ResString.getString(this, R.string.PT_Main_AddDevice_NoDevice_Tips))
                return@setOnClickListener
            }
            // The resolution list's string form has its brackets and spaces removed, so a list
            // printing as "[a, b]" is passed as "a,b", together with the label currently shown.
            StartJumpActivity.PrintAttributesActivity(this, bean!!.faxsetting.resolution.toString().replace("[", "").replace("]", "").replace(" ", ""), add.text.toString())
        }
        // The send button checks these conditions in order: a printer is known, rendering has
        // ended, the printer is not lost, at least one page is selected, and at least one fax
        // number exists.
        PrintType.setOnClickListener {
            if (bejour == null) {
                AppToast.showToast(ResString.getString(this, R.string.PT_Main_AddDevice_AddPrinter_Tips))
                return@setOnClickListener
            }
            if (!isRenderFinish) {//渲染未完成
                return@setOnClickListener
            }
            // When the printer is lost, connect model 0 gets a dialog whose retry button opens
            // device search, and other models get a plain send-failed dialog; both paths return
            // without faxing.
            if (BonjourUtils.getInstance().onLineDevice.printerStatus == PrinterStatus.PRINTER_LOST) {
                if (BonjourUtils.getInstance().onLineDevice.connectModel == 0) {
                    val distributionDialog = DistributionDialog()
                    val tips: MutableList<CharSequence> = java.util.ArrayList()
                    tips.add(ResString.getString(R.string.PT_LANConnect_Failed_Tips_1))
                    tips.add(ResString.getString(R.string.PT_LANConnect_Failed_Tips_2))
                    distributionDialog.setParam(ResString.getString(R.string.PT_NetConfig_PrinterConnectFailed_Title), ResString.getString(R.string.PT_APConfig_FailedToConnect_Tip), tips)
                    distributionDialog.isCancelable = false
                    distributionDialog.setDialogClick(ResString.getString(R.string.PT_Retry_Btn), ResString.getString(R.string.PT_Direct_Btn), object : DialogData.DialogClick {
                        override fun successful() {
                            StartJumpActivity.BAPSearchDeviceActivity(this@FaxActivity, true)
                        }

                        override fun cancel() {
                        }
                    })
                    distributionDialog.show(supportFragmentManager, "strings")
                } else {
                    DialogData.printKazhi(
                        this,
                        ResString.getString(this, R.string.PT_status_n_status_senddata_failed),
                        object : DialogData.DialogClick {
                            override fun cancel() {

                            }

                            override fun successful() {

                            }
                        })
                }
                return@setOnClickListener
            }
            // With no page selected the button does nothing and shows no message.
            var selectFlag = false
            for (i in 0 until beanList.size) {
                if (beanList[i].isSelect) {
                    selectFlag = true
                    break
                }
            }
            if(!selectFlag){
                return@setOnClickListener
            }
            if (CommonVariables.faxHistories.size == 0) {
                AppToast.showToast(ResString.getString(R.string.PT_Fax_InputFaxNumber))
                return@setOnClickListener
            }
            // The numbers are copied from faxHistories in list order into setting.phones.
            val phones = ArrayList<String>()
            (0 until CommonVariables.faxHistories.size).forEach {
                phones.add(CommonVariables.faxHistories[it].faxPhone)
            }
            setting.phones = phones.toTypedArray()
            LogUtil.v(setting.toString())
            // The presenter receives the settings, the page beans (selection flags and image
            // paths) and the source file paths.
            mPresenter?.print(setting, beanList, fileLists)
        }
        // This label lasts only until renderDidEndJob replaces it with the start-fax text.
        if ("2" == ShareCommon.printType) {
            PrintType.text = ResString.getString(R.string.PT_Copy_Btn)
        }
        moreLin.setOnClickListener { }
        printNameLin.setOnClickListener {
            StartJumpActivity.WifiSearchActivity(this)
        }
        moreImg.setOnClickListener {
            StartJumpActivity.ContactActivity(this)
        }

        // Type 1 marks the next String event as a paper choice.
        paperLin.setOnClickListener {
            type = 1
            if (bean == null) {
                AppToast.showToast(ResString.getString(this, R.string.PT_Main_AddDevice_NoDevice_Tips))
                return@setOnClickListener
            }
            StartJumpActivity.PrintAttributesActivity(this, bean!!.faxsetting.paper.toString().replace("[", "").replace("]", "").replace(" ", ""), paper.text.toString())
        }
        // The page range picker is blocked until rendering has finished, so the page count it
        // receives is final.
        fanweiLin.setOnClickListener {
            if (!isRenderFinish) {
                return@setOnClickListener
            }
            type = 6
            var select = ""
            (0 until beanList.size).forEach {
                if (beanList[it].isSelect) {
                    select = select + it + ","
                }
            }
            if (select.isNotEmpty()) {
                select = select.substring(0, select.length - 1)
            }
            val intent = Intent(this, PrintAttributesActivity::class.java)
            // mCurrentPreviewPage is one-based, so it is passed as a zero-based position.
            intent.putExtra("current", mCurrentPreviewPage - 1)
            intent.putExtra("size", beanList.size)
            intent.putExtra("select", select)
            startActivity(intent)
        }
        wenhao.setOnClickListener {
            mPresenter?.wenhao()
        }
        // The presenter check also runs once at start, as well as on a tap and on each status
        // event.
        mPresenter?.wenhao()
        // The adapter is built on the first layout pass, once the pager and scroll view have real
        // sizes for setAdapter to measure; later passes skip it because mAdapter is then set.
        scrollView.viewTreeObserver.addOnGlobalLayoutListener {
            if (mAdapter == null) {
                setAdapter()
            }
        }

        // beanList is empty at this point, so this clears the render page queue and shows the
        // all-pages label.
        setfanwei()
        startRender()
    }

    /**
     * Does nothing unless the intent carries the file list extra.
     */
    fun startRender() {
        if(intent.hasExtra(ShareCommon.fileList)){
            Thread {
                Log.w("ceshi", "开始解析文档")
                val fileLists = intent.getStringArrayExtra(ShareCommon.fileList)
                Log.w("ceshi", ShareCommon.fileList)
                val render = Render.getInstance()
                // The local fileLists shadows the field, so the field is reached through this and
                // refilled from the extra.
                this.fileLists.clear()
                // Waits in one-second slices on lock until the renderer is available; finish()
                // notifies the lock, so a closed screen does not keep this thread waiting.
                while (!render.isAvailable.get()) {
                    synchronized(lock) {
                        try {
                            (lock as Object).wait(1000)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                        // isFinish is read under the same lock that finish() notifies on, so the
                        // thread returns before touching the renderer once the screen has closed.
                        if (isFinish) return@Thread
                    }
                }
                render.inputPaths = fileLists
                (fileLists!!.indices).forEach {
                    this.fileLists.add(fileLists[it])
                }
                // The delegate is set before rendering starts so that no page callback is missed.
                render.delegate = this
                render.setWorkDirPath(getExternalFilesDir(null)?.absolutePath)
                render.startRendering(Render.ColorMode.color)
            }.start()
        }
    }

    /**
     * Monitor shared by the render-waiting thread and finish().
     */
    val lock = Any()

    /**
     * Rebuilds the renderer's page queue and the range label from the selection flags. Selected
     * pages without a high-quality path are queued as one-based numbers, and each offer waits up
     * to five seconds for space. With three pages and pages 1 and 3 selected, "1、3" replaces %s in
     * the custom-range text. With none selected it shows the none text, and with all selected (or
     * an empty list) the all text.
     */
    fun setfanwei() {
        var selected = ""
        var hasUnselected = false
        var fanwei = ResString.getString(R.string.PT_PrinterOption_Scope_CustonRange)
        Render.getInstance().pageQueue.clear()
        for (i in 0 until beanList.size) {
            if (beanList[i].isSelect) {
                if (TextUtils.isEmpty(beanList[i].highPath)) {
                    Render.getInstance().pageQueue.offer(i + 1, 5L, TimeUnit.SECONDS)
                }
                selected = selected + (i + 1) + "、"
            } else {
                hasUnselected = true
            }
        }
        if (selected.isNotEmpty()) selected = selected.substring(0, selected.length - 1)
        fanwei = if (selected.isNotEmpty()) {
            fanwei.replace("%s", selected)
        } else {
            ResString.getString(R.string.PT_PrinterOption_Scope_None)
        }

        if (hasUnselected) {
            findViewById<TextView>(R.id.fanwei).text = fanwei
        } else {
            findViewById<TextView>(R.id.fanwei).text = ResString.getString(R.string.PT_PrinterOption_Scope_All)
        }
    }

    /**
     * Refreshes the fax number count each time the screen returns, for example after
     * ContactActivity.
     */
    override fun onResume() {
        super.onResume()
        faxSize.text = CommonVariables.faxHistories.size.toString()
    }

    /**
     * Collects the fax job: paper and resolution come from initData and the String events, and
     * phones are filled in only when sending.
     */
    var setting = FaxSetting()

    //    设置打印机信息
    fun setBejour() {
        if (BonjourUtils.getInstance().isHasDevice) {
            bejour = BonjourUtils.getInstance().onLineDevice
            printName.text = bejour?.printName
            mPresenter?.init(bejour)
        }
    }

    /**
     * The event's payload is not read; any PrintBonjour event just reloads the current online
     * device.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bejourBean: PrintBonjour) {
        setBejour()
    }

    /**
     * One entry per rendered preview page in render order, so index i holds page i + 1 with its
     * selection flag and high-quality path.
     */
    val beanList = ArrayList<PrintJobBean>()

    /**
     * Each call creates a new adapter over beanList and registers one more page-change listener,
     * then sizes the pager for the current paper.
     */
    fun setAdapter() {
        mAdapter = PrintAdapter(this, beanList)
        Log.w("ceshi", "当前Adapter:$mAdapter")
        mViewPager?.adapter = mAdapter
        mAdapter?.setOnItemClick { view, position ->
            when (view.id) {
                // Flips the page's selection and its check icon, then setfanwei updates the range
                // label and the render queue.
                R.id.select -> {
                    view as ImageView
                    if (beanList[position].isSelect) {
                        beanList[position].isSelect = false
                        view.setImageResource(R.mipmap.dir_uncheck)
                    } else {
                        view.setImageResource(R.mipmap.dir_check)
                        beanList[position].isSelect = true
                    }
                    setfanwei()
                }
                R.id.item_paper_content -> {//跳转到预览页
                    // The file name is used as the preview title only when exactly one source file
                    // was given.
                    ShareCommon.fileNameImg = ""
                    if (fileLists.size == 1) {
                        ShareCommon.fileNameImg = File(fileLists[0]).name
                    }

                    val previews = arrayListOf<ImagePreviewBean>()
                    beanList.forEach {
                        val bean = ImagePreviewBean()
                        // The high-quality image is shown when it exists, and the preview image
                        // otherwise.
                        if (TextUtils.isEmpty(it.highPath)) {
                            bean.path = it.path
                        } else {
                            bean.path = it.highPath
                        }
                        // Landscape A5 pages are shown rotated 90 degrees less than their stored
                        // rotation.
                        if (setting.paper == "A5_Hor") {
                            bean.rotate = it.rotate - 90
                        } else {
                            bean.rotate = it.rotate
                        }

                        previews.add(bean)
                    }
                    val intent = Intent(this, HistoryDetailImageActivity::class.java).apply {
                        putExtra("json_str", GsonUtils.toJson(previews))
                        putExtra("UseTitle", true)
                        putExtra("selectPos", position)
                    }
                    startActivity(intent)
                }
            }
        }
        // Page width is 396/750 of the screen width, and height keeps the aspect of the paper.
        // For example, a 1080 px screen gives bw = 570. The side padding centres the page and then
        // shrinks by 20dp so neighbouring pages show at the edges.
        val bw = ScreenUtils.getScreenWidth() * 396 / 750
        val pageSize = PrintUtils.getPageSize(paperSize)
        // Integer maths keeps the paper's aspect; a page size of 210 by 297 with bw 570 would give
        // bh = 297 * 570 / 210 = 806.
        var bh = pageSize.height * bw / pageSize.width
        val previewSize = PageSize(bw, bh)
        mViewPager!!.setPadding(((mViewPager!!.width) - previewSize.width) / 2 - ConvertUtils.dp2px(20f), 0, ((mViewPager!!.width) - previewSize.width) / 2 - ConvertUtils.dp2px(20f), 0)
        Log.w(
            "print_ceshi",
            "scrollView.height - ll_layout.height - ll_layout_1.height==" + (scrollView.height - ll_layout_11.height - ll_layout_22.height)
        )
        Log.w(
            "print_ceshi",
            "pageSize.height+ConvertUtils.dp2px(20f)${(previewSize.height + ConvertUtils.dp2px(20f))}"
        )
        // The pager takes the larger of the scroll view's free height minus 43dp and the page
        // height plus 20dp, so it fills the free space but never clips the page.
        mViewPager?.layoutParams?.height =
            (max(scrollView.height - ll_layout_11.height - ll_layout_22.height - ConvertUtils.dp2px(43f), previewSize.height + ConvertUtils.dp2px(20f)))
        mAdapter?.setPaperSize(previewSize)
        mAdapter?.setRenderFinish(isRenderFinish)
        page_indicator_tv.text = String.format("%s/%d", mCurrentPreviewPage.toString(), beanList.size)
        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                mCurrentPreviewPage = position + 1
                Log.d("mViewPager", "onPageSelected: $mCurrentPreviewPage")
                page_indicator_tv.text = String.format("%s/%d", mCurrentPreviewPage.toString(), beanList.size)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // Restores the page the user was on after the adapter has been replaced, for example after
        // a paper change.
        mViewPager?.currentItem = mCurrentPreviewPage - 1
    }

    /**
     * 设置初始布局
     */
    override fun initData() {
        paper.text = PrintSettingBean.getInstance().map["A4"]
        setting.paper = "A4"
        setting.resolution = "200x100"
    }

    var mAdapter: PrintAdapter? = null
    /**
     * Also 2 for resolution and 6 for page range; it is set before PrintAttributesActivity opens
     * and read when the chosen value arrives as a String event.
     */
    var type = 0//修改哪个属性：1（纸张）

    var mViewPager: ViewPager? = null

    /**
     * One-based number of the page showing in the pager.
     */
    var mCurrentPreviewPage = 1

    /** The paper's index for the preview (0 A4, 1 A5, 2 A5 landscape, 3 Letter). */
    var paperSize = 0

    var bean: PrintBean? = null

    /**
     * Stores the printer capabilities that the paper and resolution pickers read; both pickers
     * show a no-device toast while this is null.
     */
    override fun getPrintBean(bean: PrintBean?) {
        Log.w("ceshi", "打印能力：" + Gson().toJson(bean?.printsetting))
        this.bean = bean
    }

    override fun printSuccce() {
        DialogData.printSuccce(this)
    }

    /**
     * The help icon shows only when the presenter reports non-empty fault text.
     */
    override fun fault(fault: String?) {
        if (!TextUtils.isEmpty(fault)) {
            wenhao.visibility = View.VISIBLE
        } else {
            wenhao.visibility = View.GONE
        }
    }

    /**
     * Releases the adapter and the presenter's job before unregistering from EventBus.
     */
    override fun onDestroy() {
        mAdapter?.onDestroy()
        Log.w("ceshi", "onDestroy")
        mPresenter?.dropJob()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 当前连接的连接状态会在此处回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(status: StatusEvent) {
        //状态回调
        val device = BonjourUtils.getInstance().onLineDevice ?: return
        if (device.printerStatus == PrinterStatus.PRINTER_ERROR) {
            wenhao.visibility = View.VISIBLE
        } else {
            wenhao.visibility = View.GONE
        }
        mPresenter?.wenhao()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(str: String) {
        Log.w("ceshi", "接收到了$str")
        when (type) {
            1 -> {//纸张大小
                setting.paper = str
                paper.text = PrintSettingBean.getInstance().map[str]
                val map: HashMap<String, Int> = hashMapOf()
                map["A4"] = 0
                map["A5"] = 1
                map["A5_Hor"] = 2
                map["Letter"] = 3
                // A paper name outside these four still updates the setting and label, but leaves
                // the preview size unchanged.
                if (map[str] != null) {
                    mAdapter?.setPaperSize(map[str]!!)
                    paperSize = map[str]!!
                    // Rebuilds the adapter so the page height follows the new paper's aspect.
                    setAdapter()
                }
            }
            2 -> {//分辨率
                setting.resolution = str
                add.text = PrintSettingBean.getInstance().map[str]
            }
            6 -> {//范围选择
                Log.w("fax_ceshi", "收到的字符：$str")
                // A dash range is one-based and inclusive: "2-4" gives start 1 and endIndex 4,
                // selecting indices 1 to 3, which are pages 2 to 4.
                if (str.contains("-")) {
                    val split = str.split("-").toTypedArray()
                    (0 until beanList.size).forEach {
                        beanList[it].isSelect = false
                    }
                    val start = split[0].toInt() - 1
                    val endIndex = split[1].toInt()
                    (start until endIndex).forEach { index ->
                        beanList[index].isSelect = true
                    }
                    var fanwei = ResString.getString(R.string.PT_PrinterOption_Scope_CustonRange)
                    fanwei = fanwei.replace("%s", str)
                    findViewById<TextView>(R.id.fanwei).text = fanwei
                } else if (str == "all") {
                    (0 until beanList.size).forEach {
                        beanList[it].isSelect = true
                    }
                } else {
                    // Any other string is a comma list of zero-based indices such as "0,2";
                    // entries that are not numbers are skipped.
                    val split = str.split(",").toTypedArray()
                    (0 until beanList.size).forEach {
                        beanList[it].isSelect = false
                    }
                    split.forEach {
                        if (null != it.toIntOrNull()) {
                            val i = it.toInt()
                            beanList[i].isSelect = true
                        }
                    }

                }
                // Refreshes the label and render queue, then redraws every page so its check mark
                // matches the new flags.
                setfanwei()
                for (i in 0 until beanList.size) {
                    mAdapter?.changeImageData(i)
                }
            }
        }
    }

    /**
     * The delegate is cleared before rendering stops so no later callback reaches this closing
     * screen. isFinish is set before the notify so the woken render thread sees it and exits.
     */
    override fun finish() {
        Render.getInstance().delegate = null
        Render.getInstance().stopRendering()
        isFinish = true
        synchronized(lock) {
            (lock as Object).notifyAll()
        }
        super.finish()
    }

    /**
     * Set only by finish() and read under lock by the render-waiting thread.
     */
    var isFinish = false

    /**
     * Marks rendering as running and empties the page list on the UI thread; when no adapter
     * exists yet, the list is left as is.
     */
    override fun renderDidStartJob(render: Render?) {
        isRenderFinish = false
        runOnUiThread {
            if (mAdapter != null) {
                beanList.clear()
                mAdapter?.setRenderFinish(isRenderFinish)
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Each preview page is also queued by number for print-quality rendering, then added to
     * beanList on the UI thread unless the screen is closing.
     */
    override fun renderDidFinishPageForPreview(render: Render?,
                                               pageIndex: Int,
                                               filePath: String?,
                                               shouldCancel: AtomicBoolean?) {
        render?.pageQueue?.offer(pageIndex, 5L, TimeUnit.SECONDS)
        runOnUiThread {
            if (!isFinishing) {
                Log.w("ceshi", "添加路径：$filePath")
                beanList.add(PrintJobBean(filePath))
                page_indicator_tv.text = String.format("%s/%d", mCurrentPreviewPage.toString(), beanList.size)
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun renderDidFailedPageForPreview(render: Render?,
                                               pageIndex: Int,
                                               error: Render.Error?) {
        Log.w("ceshi", "renderDidFinishPageForPreview" + error?.name)
    }

    override fun renderDidFinishPageForPrint(render: Render?,
                                             pageIndex: Int,
                                             filePath: String?,
                                             shouldCancel: AtomicBoolean?) {
        // pageIndex is one-based, so page 3 writes to beanList[2], and numbers past the list are
        // ignored.
        if (pageIndex - 1 < beanList.size) {
            val file = File(filePath)
            // Renames the output so it matches its page, for example page.3.png in the same folder
            // for pageIndex 3, and stores the new path.
            if (file.name != "page.$pageIndex.png") {
                val renamed = File("${file.parent}/page.$pageIndex.png")
                Log.w("print_ceshi", "改名高清图纸：" + renamed.name + ",pageIndex:$pageIndex")
                file.renameTo(renamed)
                beanList[pageIndex - 1].highPath = renamed.path
            } else {
                beanList[pageIndex - 1].highPath = filePath
            }
            // While the presenter is sending a fax, each finished high-quality page is handed to
            // it straight away.
            if (mPresenter?.faxing == true) mPresenter?.addPrint()
        }
    }

    override fun renderDidFailedPageForPrint(render: Render?,
                                             pageIndex: Int,
                                             error: Render.Error?) {
    }

    /**
     * Marks rendering as done, which unlocks the send and range buttons, and restyles the send
     * button on the UI thread.
     */
    override fun renderDidEndJob(render: Render?) {
        isRenderFinish = true
        runOnUiThread {
            PrintType.text = ResString.getString(R.string.PT_StartFax_Btn)
            PrintType.background = resources.getDrawable(R.drawable.copy_background)
            PrintType.setTextColor(resources.getColor(R.color.white))
            mAdapter?.setRenderFinish(isRenderFinish)
        }
    }

    /**
     * Source document paths from the intent, used for the fax job and the preview title.
     */
    var fileLists = ArrayList<String>()


    /**
     * Pages still without a high-quality path are queued again and another high-quality job
     * starts, so each page gets another try.
     */
    override fun renderDidEndPrintJob(render: Render?) {
        for (i in 0 until beanList.size) {
            if (TextUtils.isEmpty(beanList[i].highPath)) {
                Log.w("print_ceshi", "第{$i}页高清图异常")
                Render.getInstance().pageQueue.offer(i + 1, 5L, TimeUnit.SECONDS)
            }
        }
        Render.getInstance().startHighJob()
    }

    /**
     * The online printer, null until BonjourUtils reports one.
     */
    var bejour: PrintBonjour? = null
    /**
     * Set only by the render start and end callbacks, and gates the send and page-range buttons.
     */
    var isRenderFinish = false
}
