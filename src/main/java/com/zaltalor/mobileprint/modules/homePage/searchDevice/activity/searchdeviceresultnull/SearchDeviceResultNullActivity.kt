/*
 * Screen shown when a device search finds nothing. initView builds a tip whose embedded phrase is
 * a link to the supported Bluetooth devices screen, and wires retry, back and scan buttons. The
 * scan path goes through a confirm dialog and a permission request before the presenter checks
 * Wi-Fi; a decoded QR result comes back in onActivityResult, is stored in ShareCommon.scanResult
 * and opens the distribution screen. show and hide let the presenter drive a connecting progress
 * dialog.
 */
package com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.searchdeviceresultnull

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.example.xch.scanzxing.zxing.android.CaptureActivity
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BaseMvpActivity
import com.zaltalor.mobileprint.base.StartJumpActivity
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.searchdeviceresultnull.presenter.SearchDeviceResultNullPresenter
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.searchdeviceresultnull.view.ISearchDeviceResultNullView
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.supportBTDevices.SupportBTDevicesActivity

import camera.PermissionUtils
import camera.PermissionUtils.PermissionListener

import dialog.DialogData
import dialog.DialogData.DialogClick

import kotlinx.android.synthetic.main.activity_searchdevicenresult_null.*

import sharepresenter.ShareCommon

import utils.ResString

class SearchDeviceResultNullActivity : BaseMvpActivity<SearchDeviceResultNullPresenter>(), ISearchDeviceResultNullView {
    /**
     * finish is called before super, which would also finish the activity on the default path.
     */
    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }

    override fun initData() {}
    override fun initView() {
        initTitle(ResString.getString(R.string.PT_NotFound_Tips))
        // str is the link phrase; it is inserted into the title at "%s" so it can be found again
        // in msg.
        val str = ResString.getString(R.string.PT_SelectForPrinterTypeOne_Tips)
        var msg =
            ResString.getString(R.string.PT_SelectForPrinterTypeOne_Title)
                .replace("%s", ResString.getString(R.string.PT_SelectForPrinterTypeOne_Tips))
        // The span covers the first occurrence of str: with title "See %s" and phrase "list", msg
        // is "See list", start 4 and end 8.
        val startIndex = msg.indexOf(str)
        val endIndex = startIndex + str.length
        val style = SpannableString(msg)
        style.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                // Opens the supported devices screen through StartJumpActivity, posted to the UI
                // thread.
                runOnUiThread { StartJumpActivity.SupportBTDevices(this@SearchDeviceResultNullActivity) }
            }

            // super runs first so the default link styling applies, then the color and underline
            // are set explicitly.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.linkBlueColor)
                ds.isUnderlineText = true
            }
        }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_function1!!.text = style
        tv_function1!!.movementMethod = LinkMovementMethod.getInstance() //开始响应点击事件
        tv_function1!!.highlightColor = resources.getColor(android.R.color.transparent) //设置高亮色为透明
        // The presenter is given this activity as both context and view; the scan callbacks below
        // rely on it being assigned here.
        mPresenter = SearchDeviceResultNullPresenter(this, this)
        // Retry closes this screen and starts the device search screen again.
        tv_ixteMex.setOnClickListener(View.OnClickListener {
            finish()
            StartJumpActivity.SearchDeviceActivityNew(this@SearchDeviceResultNullActivity)
        })
        back!!.setOnClickListener { onBackPressed() }
        tv_scan!!.setOnClickListener {
            // Scan flow: the dialog must be confirmed, then camera and both location permissions
            // are requested. On success, capture starts only when Wi-Fi is connected and
            // isSetWifi() holds. Otherwise the presenter's setWifiNetwork() or setWifi() runs.
            DialogData.activePicture(
                this@SearchDeviceResultNullActivity,
                SupportBTDevicesActivity::class.java,
                object : DialogClick {
                    // Runs only after the dialog is confirmed; cancel below does nothing, so no
                    // permission request is made.
                    override fun successful() {
                        PermissionUtils.applicationPermissions(
                            this@SearchDeviceResultNullActivity,
                            object : PermissionListener {
                                override fun onSuccess(context: Context?) {
                                    if (mPresenter.isWifiConnected(this@SearchDeviceResultNullActivity)) {
                                        if (mPresenter.isSetWifi()) {
                                            StartJumpActivity.CaptureActivity(this@SearchDeviceResultNullActivity)
                                        } else {
                                            mPresenter?.setWifiNetwork()
                                        }
                                    } else {
                                        mPresenter?.setWifi()
                                    }
                                }

                                // Shows the camera tip while camera is still not granted; in every
                                // other failure the location tip is shown.
                                override fun onFailed(context: Context) {
                                    if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                        mPresenter.setPermission(
                                            this@SearchDeviceResultNullActivity,
                                            ResString.getString(R.string.PT_Permissions_Camera_Tips)
                                        )
                                    } else {
                                        mPresenter.setPermission(
                                            this@SearchDeviceResultNullActivity,
                                            ResString.getString(R.string.PT_Permissions_Location_Tips)
                                        )
                                    }
                                }
                            },
                            arrayOf(
                                Manifest.permission.CAMERA,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            )
                        )
                    }

                    override fun cancel() {}
                })
        }
    }

    /**
     * Only a scan result with RESULT_OK and non-null data is handled; every other request or
     * result is ignored apart from super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CaptureActivity.REQUEST_CODE_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val content = data.getStringExtra(CaptureActivity.DECODED_CONTENT_KEY)
                    // The !! throws if the decoded content extra is absent from the returned
                    // intent.
                    ShareCommon.scanResult = content!!
                    // The 1 passed here goes to the distribution screen along with the stored scan
                    // result.
                    StartJumpActivity.DistributionActivity(this, 1)
                }
            }
        }
    }

    /**
     * Called by the presenter through the view interface; the dialog has an empty title and the
     * connecting text.
     */
    override fun show() {
        showProgressDialog("", ResString.getString(R.string.PT_Main_AddDevice_Connecting_Title))
    }

    override fun hide() {
        hideProgressDialog()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_searchdevicenresult_null
    }
}
