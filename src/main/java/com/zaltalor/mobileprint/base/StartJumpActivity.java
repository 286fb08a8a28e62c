/*
 * Static launchers for the app's screens, each building an Intent from the given Activity and
 * starting it. Most pass their arguments as extras. A few use static fields of ShareCommon
 * instead, so the state has to be in place before the start. OperateActivity reaches a home tile's
 * action through the HomePageFragment attached to the activity. documentActivity and
 * CaptureActivity start screens for a result, which comes back to the calling activity's
 * onActivityResult.
 */
package com.zaltalor.mobileprint.base;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.xch.scanzxing.zxing.android.CaptureActivity;
import com.zaltalor.mobileprint.fragment.homePage.HomePageFragment;
import com.zaltalor.mobileprint.fragment.homePage.HomePagePrintItemListener;
import com.zaltalor.mobileprint.main.MainActivity;
import com.zaltalor.mobileprint.modules.homePage.document.activity.documentList.DocumentListActivity;
import com.zaltalor.mobileprint.modules.homePage.document.activity.documentType.DocumentTypeActivity;
import com.zaltalor.mobileprint.modules.homePage.fax.FaxActivity;
import com.zaltalor.mobileprint.modules.homePage.fax.activity.addcontact.AddcontactActivity;
import com.zaltalor.mobileprint.modules.homePage.fax.activity.contact.ContactActivity;
import com.zaltalor.mobileprint.modules.homePage.fax.activity.inputPhone.InputPhoneActivity;
import com.zaltalor.mobileprint.modules.homePage.picture.PictureActivity;
import com.zaltalor.mobileprint.modules.homePage.picture.activity.print.PrintActivity;
import com.zaltalor.mobileprint.modules.homePage.picture.activity.printAttributes.PrintAttributesActivity;
import com.zaltalor.mobileprint.modules.homePage.printerScan.PrinterScanActivity;
import com.zaltalor.mobileprint.modules.myHome.history.HistoryActivity;
import com.zaltalor.mobileprint.modules.myHome.history.activity.historyDetail.HistoryDetailImageActivity;
import com.zaltalor.mobileprint.modules.myHome.serviceSupport.ServiceSupportActivity;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.BAPSearchDeviceActivity;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.SearchDeviceActivityNew;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.addDevice.AddDeviceActivity;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.distribution.DistrbutionWifiActivity;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.distribution.DistributionActivity;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.searchdeviceresultnull.SearchDeviceResultNullActivity;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.supportBTDevices.SupportBTDevicesActivity;
import com.zaltalor.mobileprint.modules.homePage.wifiSearch.WifiSearchActivity;
import com.zaltalor.mobileprint.modules.homePage.wifiSearch.activity.deviceDetail.DeviceDetailActivity;
import com.zaltalor.mobileprint.modules.myHome.aboutZaltalor.AboutZaltalorActivity;
import com.zaltalor.mobileprint.modules.myHome.commonProblem.CommonProblemActivity;
import com.zaltalor.mobileprint.modules.myHome.commonProblem.activity.CommonProblemAnswerActivity;
import com.zaltalor.mobileprint.modules.myHome.consumable.ConnectPrinterActivity;
import com.zaltalor.mobileprint.modules.myHome.consumable.DiscriminateDeviceActivity;
import com.zaltalor.mobileprint.modules.homePage.phoneScan.activity.scanPicture.ScanPictureActivity;

import sharepresenter.ShareCommon;

/**
 * Starts the app's screens.
 */
public class StartJumpActivity {

    /**
     * Runs the home tile with this pos through the home page's HomePagePrintItemListener.
     */
    public static void OperateActivity(Activity activity, int pos) {
        // Only a FragmentActivity has a support fragment manager to search; any other activity is
        // ignored.
        if (!(activity instanceof FragmentActivity)) return;
        // Only the first HomePageFragment holding a matching tile acts. A home page without a
        // match lets the search go on to later fragments, and with no match anywhere nothing
        // happens.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomePageFragment) {
                HomePageFragment homePage = (HomePageFragment) fragment;
                for (int i = 0; i < homePage.getList().size(); i++) {
                    // Matches on the tile's pos but hands the listener the list index: with tiles
                    // of pos 3, 1 and 6, pos 6 gives index 2.
                    if (homePage.getList().get(i).getPos() == pos) {
                        // A listener is built fresh for each call, and return ends the search at
                        // the first match.
                        new HomePagePrintItemListener(homePage, i).onSuccess(activity);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Personal-centre rows by pos: 1 history, 2 service support, 5 common problems, 7 direct
     * connect, 6 about. History opens on the tab shown last.
     */
    public static void MyHome(Activity activity, int pos) {
        // Each pos has its own if, and at most one can match; pos 3, pos 4 and any unlisted value
        // start nothing.
        if (pos == 1) activity.startActivity(new Intent(activity, HistoryActivity.class));
        if (pos == 2) activity.startActivity(new Intent(activity, ServiceSupportActivity.class));
        if (pos == 5) activity.startActivity(new Intent(activity, CommonProblemActivity.class));
        if (pos == 6) activity.startActivity(new Intent(activity, AboutZaltalorActivity.class));
        if (pos == 7) activity.startActivity(new Intent(activity, ConnectPrinterActivity.class));
    }

    public static void CaptureActivity(Activity activity) {
        // The scan result comes back to this activity's onActivityResult under
        // CaptureActivity.REQUEST_CODE_SCAN.
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), CaptureActivity.REQUEST_CODE_SCAN);
    }

    /**
     * The Wi-Fi set-up of a printer: type 0 over BLE, 1 from the QR code in ShareCommon.scanResult,
     * 2 through the printer's access point (SearchDeviceUtils' netDeviceBean).
     */
    public static void DistributionActivity(Activity activity, int type) {
        // The type travels as an int extra under the key ShareCommon.type.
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
        // The question index travels as an int extra named "pos".
        activity.startActivity(new Intent(activity, CommonProblemAnswerActivity.class).putExtra("pos", pos));
    }

    public static void SupportBTDevices(Activity activity) {
        activity.startActivity(new Intent(activity, SupportBTDevicesActivity.class));
    }

    public static void DiscriminateDeviceActivity(Activity activity) {
        activity.startActivity(new Intent(activity, DiscriminateDeviceActivity.class));
    }

    public static void DeviceDetailActivity(Activity activity) {
        activity.startActivity(new Intent(activity, DeviceDetailActivity.class));
    }

    /**
     * The search for printers to set up; isDirect joins the printer's access point instead.
     */
    public static void BAPSearchDeviceActivity(Activity activity, boolean isDirect) {
        // isDirect travels as a boolean extra under BAPSearchDeviceActivity.DIRECT.
        activity.startActivity(new Intent(activity, BAPSearchDeviceActivity.class).putExtra(BAPSearchDeviceActivity.DIRECT, isDirect));
    }

    public static void WifiSearchActivity(Activity activity) {
        activity.startActivity(new Intent(activity, WifiSearchActivity.class));
    }

    public static void PictureActivity(Activity activity) {
        activity.startActivity(new Intent(activity, PictureActivity.class));
    }

    /**
     * The print preview of these files (local paths); for the fax tile (printType "3") the fax
     * screen.
     */
    public static void PrintActivity(Activity activity, String[] fileList) {
        // ShareCommon.printType is read at call time. Because the equals call starts from the
        // literal, a null printType leads to PrintActivity rather than throwing.
        Intent intent = new Intent(activity, "3".equals(ShareCommon.printType) ? FaxActivity.class : PrintActivity.class);
        // Both targets receive the paths under the same key, ShareCommon.fileList.
        intent.putExtra(ShareCommon.fileList, fileList);
        activity.startActivity(intent);
    }

    /**
     * The choice among options (codes, comma separated; "" for the page range) with the current
     * one's label; the choice comes back on EventBus.
     */
    public static void PrintAttributesActivity(Activity activity, String options, String current) {
        Intent intent = new Intent(activity, PrintAttributesActivity.class);
        // Both values travel as String extras; here ShareCommon.type carries a String, whereas
        // DistributionActivity puts an int under the same key.
        intent.putExtra(ShareCommon.type, options);
        intent.putExtra("selectPos", current);
        activity.startActivity(intent);
    }

    /**
     * The fax recipients and the saved fax contacts.
     */
    public static void ContactActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ContactActivity.class));
    }

    /**
     * The contact of ShareCommon.faxHistory: isUse 0 adds it, any other value views it.
     */
    public static void AddcontactActivity(Activity activity, int isUse) {
        // isUse travels as an int extra named "isUse"; the contact itself is not in the intent but
        // in ShareCommon.faxHistory.
        activity.startActivity(new Intent(activity, AddcontactActivity.class).putExtra("isUse", isUse));
    }

    public static void InputPhoneActivity(Activity activity) {
        activity.startActivity(new Intent(activity, InputPhoneActivity.class));
    }

    public static void MainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, if MainActivity is already in the task, every activity
        // above it is finished. The existing instance then gets the intent in onNewIntent instead
        // of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public static void PhoneScanActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ScanPictureActivity.class));
    }

    public static void DocumentTypeActivity(Activity activity) {
        activity.startActivity(new Intent(activity, DocumentTypeActivity.class));
    }

    /**
     * Mode 1: the system's document picker, answering request 3002 to the activity; mode 2: the
     * documents on the phone.
     */
    public static void documentActivity(Activity activity, int mode, String type) {
        // Any mode other than 1 or 2 starts nothing.
        if (mode == 1) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            // The picked document's URI arrives in the activity's onActivityResult with request
            // code 3002.
            activity.startActivityForResult(intent, 3002);
        } else if (mode == 2) {
            activity.startActivity(new Intent(activity, DocumentListActivity.class));
        }
    }

    /**
     * The history on its tab of scans.
     */
    public static void ScanHistoryActivity(Activity activity) {
        // The tab is chosen through the static ShareCommon.HistorySelect rather than an extra, so
        // it has to be set before the start; 2 picks scans.
        ShareCommon.HistorySelect = 2;
        activity.startActivity(new Intent(activity, HistoryActivity.class));
    }

    /**
     * The pages of these files under the title.
     */
    public static void HistoryDetailActivity(Activity activity, String title, String[] paths) {
        // The intent is built by HistoryDetailImageActivity.open, not here.
        HistoryDetailImageActivity.open(activity, title, paths);
    }

    public static void PrinterScanActivity(Activity activity) {
        activity.startActivity(new Intent(activity, PrinterScanActivity.class));
    }
}
