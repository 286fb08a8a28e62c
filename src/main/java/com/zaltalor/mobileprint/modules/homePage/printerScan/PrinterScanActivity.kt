/*
 * Shows the scan options of the currently online printer and starts a scan with the chosen ones.
 * initView registers for EventBus, creates the presenter, then setBejour reads the online device
 * from BonjourUtils and passes it to the presenter. getPrintBean is the view callback that
 * receives the printer's capabilities: it lists the supported sources and fills the paper, mode
 * and resolution choices through typeScan, setDataList and setType. Every selection writes into
 * the shared `setting`, which the start button sends to the presenter after checking the printer
 * status. A PrintBonjour event reruns setBejour so the shown printer stays current.
 */
package com.zaltalor.mobileprint.modules.homePage.printerScan

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.zaltalor.lld.BonjourUtils
import com.zaltalor.lld.PrintBonjour
import com.zaltalor.lld.PrinterStatus
import com.zaltalor.lld.ScanSetting
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BaseMvpActivity
import com.zaltalor.mobileprint.base.StartJumpActivity
import com.zaltalor.mobileprint.modules.homePage.picture.activity.print.bean.PrintBean
import com.zaltalor.mobileprint.modules.homePage.printerScan.bean.ScanSettingBean
import com.zaltalor.mobileprint.modules.homePage.printerScan.presenter.PrinterScanPresenter
import com.zaltalor.mobileprint.modules.homePage.printerScan.view.IPrinterScanView
import com.zaltalor.mobileprint.modules.homePage.printerScan.view.LiShiLineWrapLayout
import dialog.DialogData
import dialog.DistributionDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sharepresenter.ShareCommon
import utils.ResString

/**
 * 打印扫描页面
 */
class PrinterScanActivity : BaseMvpActivity<PrinterScanPresenter>(), IPrinterScanView {
    /**
     * Checks sources in the fixed order fb, adf, adf_duplex, so the first supported one becomes
     * the default; for example, if only adf and adf_duplex are non-null, dataList becomes [adf,
     * adf_duplex] and setting.source is "adf".
     */
    override fun getPrintBean(bean: PrintBean?) {
        // Clearing first keeps a repeated callback from adding the same source twice.
        dataList.clear()
        this.bean = bean
        val fb = bean?.scansetting?.fb
        if(fb!=null){
            dataList.add("fb")
        }
        val adf = bean?.scansetting?.adf
        if(adf!=null){
            dataList.add("adf")
        }
        val adf_duplex = bean?.scansetting?.adf_duplex
        if(adf_duplex!=null){
            dataList.add("adf_duplex")
        }
        findViewById<LiShiLineWrapLayout>(R.id.scan_type).setData(dataList)

        // With no supported source, setting.source and the option rows keep their earlier values,
        // and the start button shows the not-supported alert instead.
        if(dataList.size>0){
            setting.source=dataList[0]
            typeScan(dataList[0])
        }
    }

    /**
     * Device last read from BonjourUtils in setBejour; null until a device is present.
     */
    var bejour: PrintBonjour? = null
    override fun initView() {
        // Must stay paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        initTitle(ResString.getString(R.string.PT_PrinterOption))
        // The presenter is created before setBejour because setBejour calls mPresenter.init only
        // when the presenter is non-null.
        mPresenter = PrinterScanPresenter(this, this)
        setBejour()
        findViewById<LinearLayout>(R.id.printNameLin).setOnClickListener {
            StartJumpActivity.WifiSearchActivity(this)
        }

        // Chip positions match dataList indices because the same list was passed to setData in
        // getPrintBean.
        findViewById<LiShiLineWrapLayout>(R.id.scan_type).setOnItemClickListener(object:LiShiLineWrapLayout.OnItemClickListener{
            override fun itemClick(itemView: View?, position: Int) {
               typeScan(dataList[position])
                setting.source=dataList[position]
            }
        })

        findViewById<TextView>(R.id.copy).setText(ResString.getString(R.string.PT_StartScan_Btn))
        findViewById<TextView>(R.id.copy).setOnClickListener {

            if(dataList.size==0){//只要ADF和FB都不支持 则进行提示
               DialogData.scanKazhi(this,ResString.getString(R.string.PT_Scan_NotSupport_Alert_Tips),object: DialogData.DialogClick{
                   override fun successful() {
                   }

                   override fun cancel() {
                   }
               })

            }else{
                Log.w("ceshi", GsonUtils.toJson(setting))
                // Dialogs appear only when the online device's status is PRINTER_LOST; any other
                // status goes straight to startScan.
                if (BonjourUtils.getInstance().onLineDevice.printerStatus == PrinterStatus.PRINTER_LOST) {
                    // A connectModel of 0 gets the connection-failed dialog with a retry option,
                    // and every other model gets the send-data-failed tip.
                    if(BonjourUtils.getInstance().onLineDevice.connectModel == 0){
                        val dialog = DistributionDialog()

                        val strings = ArrayList<CharSequence>()
                        strings.add(ResString.getString(R.string.PT_LANConnect_Failed_Tips_1))
                        strings.add(ResString.getString(R.string.PT_LANConnect_Failed_Tips_2))

                        dialog.setParam(ResString.getString(R.string.PT_NetConfig_PrinterConnectFailed_Title), ResString.getString(R.string.PT_APConfig_FailedToConnect_Tip), strings)
                        // The dialog can't be dismissed by back or outside touch, so the user must
                        // choose one of its two buttons.
                        dialog.isCancelable = false
                        dialog.setDialogClick(ResString.getString(R.string.PT_Retry_Btn), ResString.getString(R.string.PT_Direct_Btn), object :
                            DialogData.DialogClick {
                            override fun successful() {// 点击重试
                                StartJumpActivity.BAPSearchDeviceActivity(this@PrinterScanActivity, true)
                            }

                            override fun cancel() {
                            }
                        })
                        dialog.show(supportFragmentManager, "strings")
                    }else {
                        DialogData.printKazhi(this,
                                ResString.getString(
                                    this@PrinterScanActivity,
                                    R.string.PT_status_n_status_senddata_failed
                                ),
                            object : DialogData.DialogClick {
                                override fun successful() {
                                }

                                override fun cancel() {
                                }
                            })
                    }
                } else {
                    // The start button view is passed along with the settings.
                    mPresenter?.startScan(setting,findViewById<TextView>(R.id.copy) )
                }
            }
        }

        findViewById<TextView>(R.id.scan_histroy).setOnClickListener {
            StartJumpActivity.ScanHistoryActivity(this)
        }


        findViewById<ImageView>(R.id.tixing).setOnClickListener {

        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId(): Int {
       return R.layout.activity_printerscan
    }

    var fileTypeList= arrayListOf<String>()

    /**
     * Single ScanSetting instance that the source, option and file type handlers all mutate and
     * that startScan receives.
     */
    var setting=ScanSetting()

    /**
     * Scan sources supported by the current bean, rebuilt on each getPrintBean.
     */
    var dataList= arrayListOf<String>()

    /**
     * Feeds the chosen source's paper, mode and resolution lists to their views with type codes 1,
     * 2 and 3; a string other than the three known sources changes nothing.
     */
    fun typeScan(type:String){

        when(type){
            "adf"->{
                val paper=bean?.scansetting?.adf?.paper as ArrayList<String>?
                setDataList(paper,1,findViewById(R.id.paper))
                val mode=bean?.scansetting?.adf?.mode as ArrayList<String>?
                setDataList(mode,2,findViewById(R.id.mode))
                val resolution=bean?.scansetting?.adf?.resolution as ArrayList<String>?
                setDataList(resolution,3,findViewById(R.id.resolution))
            }
            "adf_duplex"->{
                val paper=bean?.scansetting?.adf_duplex?.paper as ArrayList<String>?
                setDataList(paper,1,findViewById(R.id.paper))
                val mode=bean?.scansetting?.adf_duplex?.mode as ArrayList<String>?
                setDataList(mode,2,findViewById(R.id.mode))
                val resolution=bean?.scansetting?.adf_duplex?.resolution as ArrayList<String>?
                setDataList(resolution,3,findViewById(R.id.resolution))
            }
            "fb"->{
                val paper=bean?.scansetting?.fb?.paper as ArrayList<String>?
                setDataList(paper,1,findViewById(R.id.paper))
                val mode=bean?.scansetting?.fb?.mode as ArrayList<String>?
                setDataList(mode,2,findViewById(R.id.mode))
                val resolution=bean?.scansetting?.fb?.resolution as ArrayList<String>?
                setDataList(resolution,3,findViewById(R.id.resolution))
            }
        }
    }


    var bean: PrintBean? = null

    //处理开放和未开放的项
    fun setDataList(lists:ArrayList<String>?, type: Int, listView:LiShiLineWrapLayout){
        // A missing or empty input list changes nothing: the old data, listener and setting value
        // for this type stay.
        if(lists!=null&&lists.size>0){
            // Keeps only values that have a non-empty entry in the ScanSettingBean map; for
            // example, [A4, Letter] with only A4 mapped gives [A4].
            var options= arrayListOf<String>()
            for(i in 0..lists.size-1){
                if(!TextUtils.isEmpty(ScanSettingBean.getInstance().map.get(lists[i]))){
                    options.add(lists[i])
                }
            }
            if(options!=null&&options.size>0){
                var defPosition=0
                //如果是分辨率，默认选中300
                if(type==3){
                    // The loop does not stop at a match, so the last "300" wins, and the default
                    // stays at 0 when none is found; for [150, 300, 600] the default is position 1
                    // and setting.resolution becomes "300".
                    for (i in options.indices){
                        if(options[i]=="300"){
                            defPosition=i
                        }
                    }
                    listView.setData(options,defPosition)
                    setType(options,type,defPosition)
                }else{
                    listView.setData(options)
                    setType(options,type,0)
                }

            }else{
                // When every value is filtered out, the view is emptied but the setting for this
                // type keeps its previous value.
                listView.setData(options)
            }
            //注册
            listView.setOnItemClickListener(object : LiShiLineWrapLayout.OnItemClickListener {
                override fun itemClick(itemView: View?, position: Int) {
                    setType(options, type, position)
                }
            })
        }
    }

    // 1:纸张 2:模式 3:分辨率
    fun setType(lists:ArrayList<String>, type: Int, pos: Int){
        // Type numbers other than 1, 2 and 3 leave the setting untouched; pos must be a valid
        // index of lists.
        when(type){
            1->{
                setting.paper=lists[pos]
            }
            2->{
                setting.mode=lists[pos]
            }
            3->{
                setting.resolution=lists[pos]
            }
        }
    }

    override fun initData() {
        // The order of this list sets the chip positions that the click handler below reads back.
        fileTypeList.add("JPEG")
        fileTypeList.add("PDF")
        findViewById<LiShiLineWrapLayout>(R.id.file_type).setData(fileTypeList)
        // JPEG is the default and matches position 0 of fileTypeList.
        setting.fileType="JPEG"
        // ShareCommon.fileTypeScan is kept equal to setting.fileType here and on every later
        // click.
        ShareCommon.fileTypeScan = setting.fileType
        findViewById<LiShiLineWrapLayout>(R.id.file_type).setOnItemClickListener(object: LiShiLineWrapLayout.OnItemClickListener{
            override fun itemClick(itemView: View?, position: Int) {
                setting.fileType = fileTypeList[position]
                ShareCommon.fileTypeScan = fileTypeList[position]
            }

        })
    }

    /**
     * Unregistering here balances the register call in initView.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread, so setBejour can update views directly; the event's payload is
     * not used, and the device is read again from BonjourUtils.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bejourBean: PrintBonjour) {
        setBejour()
    }

    fun setBejour() {
        // Without a device, the printer name, the bejour field and the presenter keep their
        // earlier state.
        if (BonjourUtils.getInstance().isHasDevice) {
            bejour = BonjourUtils.getInstance().onLineDevice
            findViewById<TextView>(R.id.printName).text = bejour?.printName
            if (mPresenter != null) {
                mPresenter.init(bejour)
            }
        }
    }

    /**
     * Hides the progress dialog through the base activity's helper.
     */
    override fun hideProgress() {
        hideProgressDialog()
    }




}
