/*
 * Shows the confirmation screen after a printer is added. initView takes the device name from the
 * "series" extra into ShareCommon.deviceName and reads the online device from BonjourUtils.
 * Whether that device's isForiegnBLE flag is true picks the title and button texts, and the name
 * fills the tip text and one of the icons. The confirm button posts the online device and a
 * Picture event on EventBus, then opens MainActivity.
 */
package com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.addDevice

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.zaltalor.lld.BonjourUtils
import com.zaltalor.lld.PrintBonjour
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BaseData
import com.zaltalor.mobileprint.base.BaseMvpActivity
import com.zaltalor.mobileprint.main.MainActivity
import com.zaltalor.mobileprint.modules.homePage.picture.Picture
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.addDevice.presenter.AddDevicePresenter
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.addDevice.view.IAddDeviceView

import kotlinx.android.synthetic.main.activity_adddevice.*

import org.greenrobot.eventbus.EventBus

import sharepresenter.ShareCommon

import utils.ResString

class AddDeviceActivity : BaseMvpActivity<AddDevicePresenter>(), IAddDeviceView {
    var bonjour: PrintBonjour? = null
    /**
     * Does not call super, so this screen is not finished here; back always starts MainActivity
     * instead.
     */
    override fun onBackPressed() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
    }

    override fun initData() {}
    override fun initView() {
        initTitle("")
        val deviceName = intent.getStringExtra("series")
        // A missing extra leaves ShareCommon.deviceName as it was, so the name can come from
        // whatever was stored before.
        if (deviceName != null) ShareCommon.deviceName = deviceName
        copy!!.text = ResString.getString(R.string.PT_Complete_Btn)
        bonjour = BonjourUtils.getInstance().onLineDevice
        // A null device compares as not true, so the default complete texts stay.
        if (bonjour?.isForiegnBLE == true) {
            tv_addSuccess!!.text = ResString.getString(R.string.PT_Main_AddDevice_RouterInfoSent_Title)
            copy!!.text = ResString.getString(R.string.PT_OK)
        }
        layout_goto_wx!!.visibility = View.VISIBLE
        linear!!.visibility = View.GONE
        deviceImage!!.setImageResource(
            BaseData.getModelIcon(
                bonjour?.printName
            )
        )
        Log.w("ceshi", "ShareCommon.deviceName):" + ShareCommon.deviceName)
        var content = ResString.getString(R.string.PT_Main_AddDevice_AddPrinterSuccess_Tips)
        // replace swaps every "%s": with deviceName "X1" each one becomes "X1", and with a null or
        // empty name each is removed.
        if (!TextUtils.isEmpty(ShareCommon.deviceName)) {
            content = content.replace("%s", ShareCommon.deviceName)
        } else {
            content = content.replace("%s", "")
        }
        devicePicture!!.setImageResource(BaseData.getModelIcon(ShareCommon.deviceName))
        printName!!.text = content
        copy!!.setOnClickListener(View.OnClickListener {
            // The device is re-posted only when BonjourUtils reports one; the Picture event and
            // navigation happen in both cases.
            if (BonjourUtils.getInstance().isHasDevice) {
                EventBus.getDefault().post(BonjourUtils.getInstance().onLineDevice)
            }
            val intent = Intent(this, MainActivity::class.java)
            // Uses the device read once in initView, not a fresh lookup at click time; the foreign
            // BLE case posts 5 and asks MainActivity to show something via "needShow".
            if (bonjour?.isForiegnBLE == true) {
                EventBus.getDefault().post(Picture(5))
                intent.putExtra("needShow", true)
            } else {
                EventBus.getDefault().post(Picture(4))
            }
            startActivity(intent)
        })
        back!!.setOnClickListener { onBackPressed() }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_adddevice
    }
}
