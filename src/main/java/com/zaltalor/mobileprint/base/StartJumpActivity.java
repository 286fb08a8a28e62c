package com.zaltalor.mobileprint.base;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.xch.scanzxing.zxing.android.CaptureActivity;
import com.zaltalor.mobileprint.fragment.homePage.HomePageFragment;
import com.zaltalor.mobileprint.fragment.homePage.HomePagePrintItemListener;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.BAPSearchDeviceActivity;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.SearchDeviceActivityNew;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.addDevice.AddDeviceActivity;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.distribution.DistrbutionWifiActivity;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.distribution.DistributionActivity;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.searchdeviceresultnull.SearchDeviceResultNullActivity;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.supportBTDevices.SupportBTDevicesActivity;
import com.zaltalor.mobileprint.modules.homePage.wifiSearch.WifiSearchActivity;
import com.zaltalor.mobileprint.modules.myHome.commonProblem.activity.CommonProblemAnswerActivity;
import com.zaltalor.mobileprint.modules.myHome.consumable.ConnectPrinterActivity;
import com.zaltalor.mobileprint.modules.myHome.consumable.DiscriminateDeviceActivity;

import sharepresenter.ShareCommon;

/**
 * Starts the app's screens. A method whose screen is not in the build yet has an empty body; the
 * issue that brings that screen in fills it.
 */
public class StartJumpActivity {

    /**
     * Runs the home tile with this pos through the home page's HomePagePrintItemListener.
     */
    public static void OperateActivity(Activity activity, int pos) {
        if (!(activity instanceof FragmentActivity)) return;
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomePageFragment) {
                HomePageFragment homePage = (HomePageFragment) fragment;
                for (int i = 0; i < homePage.getList().size(); i++) {
                    if (homePage.getList().get(i).getPos() == pos) {
                        new HomePagePrintItemListener(homePage, i).onSuccess(activity);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Personal-centre rows by pos: 1 history, 2 service support, 5 common problems, 7 direct
     * connect, 6 about. Of these screens only the direct connection is in the build yet.
     */
    public static void MyHome(Activity activity, int pos) {
        if (pos == 7) activity.startActivity(new Intent(activity, ConnectPrinterActivity.class));
    }

    public static void CaptureActivity(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), CaptureActivity.REQUEST_CODE_SCAN);
    }

    /**
     * The Wi-Fi set-up of a printer: type 0 over BLE, 1 from the QR code in ShareCommon.scanResult,
     * 2 through the printer's access point (SearchDeviceUtils' netDeviceBean).
     */
    public static void DistributionActivity(Activity activity, int type) {
        activity.startActivity(new Intent(activity, DistributionActivity.class).putExtra(ShareCommon.type, type));
    }

    public static void AddDeviceActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AddDeviceActivity.class));
    }

    /**
     * The router list of the Wi-Fi set-up.
     */
    public static void SSIDListActivity(Activity activity, String ssid) {
        activity.startActivity(new Intent(activity, DistrbutionWifiActivity.class));
    }

    public static void SearchDeviceActivityNew(Activity activity) {
        activity.startActivity(new Intent(activity, SearchDeviceActivityNew.class));
    }

    public static void SearchDeviceResultNullActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SearchDeviceResultNullActivity.class));
    }

    /**
     * Help after a failed set-up: the common problems' answer on adding a printer.
     */
    public static void SearchDeviceOtherHelpActivity(Activity activity, boolean isOther) {
        CommonProblemAnswer(activity, 0);
    }

    public static void CommonProblemAnswer(Activity activity, int pos) {
        activity.startActivity(new Intent(activity, CommonProblemAnswerActivity.class).putExtra("pos", pos));
    }

    public static void SupportBTDevices(Activity activity) {
        activity.startActivity(new Intent(activity, SupportBTDevicesActivity.class));
    }

    public static void DiscriminateDeviceActivity(Activity activity) {
        activity.startActivity(new Intent(activity, DiscriminateDeviceActivity.class));
    }

    public static void DeviceDetailActivity(Activity activity) {
    }

    /**
     * The search for printers to set up; isDirect joins the printer's access point instead.
     */
    public static void BAPSearchDeviceActivity(Activity activity, boolean isDirect) {
        activity.startActivity(new Intent(activity, BAPSearchDeviceActivity.class).putExtra(BAPSearchDeviceActivity.DIRECT, isDirect));
    }

    public static void WifiSearchActivity(Activity activity) {
        activity.startActivity(new Intent(activity, WifiSearchActivity.class));
    }

    public static void PictureActivity(Activity activity) {
    }

    public static void PhoneScanActivity(Activity activity) {
    }

    public static void DocumentTypeActivity(Activity activity) {
    }

    public static void PrinterScanActivity(Activity activity) {
    }
}
