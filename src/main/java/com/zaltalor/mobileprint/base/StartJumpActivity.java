package com.zaltalor.mobileprint.base;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.xch.scanzxing.zxing.android.CaptureActivity;
import com.zaltalor.mobileprint.fragment.homePage.HomePageFragment;
import com.zaltalor.mobileprint.fragment.homePage.HomePagePrintItemListener;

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
     * connect, 6 about. None of these screens is in the build yet.
     */
    public static void MyHome(Activity activity, int pos) {
    }

    public static void CaptureActivity(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), CaptureActivity.REQUEST_CODE_SCAN);
    }

    public static void DistributionActivity(Activity activity, int type) {
    }

    public static void DeviceDetailActivity(Activity activity) {
    }

    public static void BAPSearchDeviceActivity(Activity activity, boolean isDirect) {
    }

    public static void WifiSearchActivity(Activity activity) {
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
