/*
 * Tracks the shown printer's status for the home view and opens dialogs that lead to system
 * settings screens. init stores a fallback printer and registers with EventBus, and detachView
 * unregisters it. Each StatusEvent, delivered on the main thread, picks the online device from
 * BonjourUtils or else the stored one, then maps its status to a title for the view. The set*
 * methods each build a message and pass it through showSettings or settingsDialog, where a request
 * code of -1 means a plain startActivity and any other code asks for a result.
 */
package com.zaltalor.mobileprint.fragment.homePage.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.zaltalor.lld.BonjourUtils;
import com.zaltalor.lld.PrintBonjour;
import com.zaltalor.lld.PrinterStatus;
import com.zaltalor.lld.StatusEvent;
import com.zaltalor.lld.StatusMonitorManager;
import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.base.BasePresenter;
import com.zaltalor.mobileprint.fragment.homePage.HomePageFaultDialogClick;
import com.zaltalor.mobileprint.fragment.homePage.view.IHomePageView;
import com.zaltalor.mobileprint.utils.PermissionCheckUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import dialog.DialogData;
import ixteMex.wifi.WifiPresenter;
import utils.ResString;

/**
 * Printer status for the home card and the details screen, and the dialogs that send the user to
 * the system settings when Wi-Fi, location or a permission is missing.
 */
public class HomePagePresenter extends BasePresenter<IHomePageView> {

    /**
     * Hosts every dialog and starts the settings screens, so results for request codes 1 and 10
     * return to this activity's onActivityResult.
     */
    private final Activity activity;
    /**
     * The printer to fall back on when BonjourUtils reports no online device; it stays null until
     * init.
     */
    private PrintBonjour printBonjour;

    public HomePagePresenter(Activity activity, IHomePageView view) {
        this.activity = activity;
        attachView(view);
    }

    /**
     * Binds the presenter to the shown printer; from then on every StatusEvent updates the view.
     */
    public void init(PrintBonjour printBonjour) {
        this.printBonjour = printBonjour;
        // The check lets init run again for another printer without a second register call, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        super.detachView();
    }

    /**
     * A fault that is only a warning counts as online; a lost printer is offline.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusEvent statusEvent) {
        // A device that BonjourUtils reports as online takes priority; the one passed to init is
        // used only when there is none.
        PrintBonjour device = BonjourUtils.getInstance().getOnLineDevice();
        if (device == null) device = printBonjour;
        // A detached view or a missing device drops the event without any update.
        if (mView == null || device == null || statusEvent == null) return;
        // Offline is the default for any status other than online and error. For example,
        // PRINTER_ERROR with isWarning true gives Online, PRINTER_ERROR with isWarning false gives
        // the fault tips, and any other status stays Offline.
        int title = R.string.PT_PrinterStatus_Offline;
        if (device.getPrinterStatus() == PrinterStatus.PRINTER_ONLINE
                || (device.getPrinterStatus() == PrinterStatus.PRINTER_ERROR && StatusMonitorManager.getInstance().isWarning())) {
            title = R.string.PT_PrinterStatus_Online;
        } else if (device.getPrinterStatus() == PrinterStatus.PRINTER_ERROR) {
            title = R.string.PT_Fault_Tips;
        }
        // tonerRemain is passed from the event to the view unchanged.
        mView.setStatusTitle(ResString.getString(title), statusEvent.tonerRemain);
    }

    /**
     * Explains the current fault.
     */
    public void wenhao() {
        // A null resume means there is nothing to explain, so no dialog opens; otherwise its first
        // two entries go to the dialog.
        String[] resume = StatusMonitorManager.getInstance().getStatusResume(null);
        if (resume != null) {
            DialogData.showTishiKazhi(activity, resume[0], resume[1],
                    ResString.getString(R.string.PT_Confirm_Btn), new HomePageFaultDialogClick());
        }
    }

    /**
     * Whether the Wi-Fi radio is on.
     */
    public boolean isWifiConnected(Context context) {
        // A missing WifiManager counts as Wi-Fi off.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * Whether the phone has joined a Wi-Fi network.
     */
    public boolean isSetWifi() {
        return WifiPresenter.getInstance().isSetWifi();
    }

    /**
     * True when location services are on; otherwise offers their settings and returns false.
     */
    public boolean setLocation() {
        // Returns at once with no dialog when location is on; otherwise the settings screen is
        // opened with request code 1.
        if (PermissionCheckUtils.isLocationEnabled()) return true;
        showSettings(ResString.getString(R.string.PT_LocationInfoEnabledFalse_Tips),
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
        return false;
    }

    /**
     * This is the only dialog with its own title. It shares request code 10 with setWifiNetwork,
     * so a result alone cannot tell the two apart.
     */
    public void setWifi() {
        settingsDialog(ResString.getString(R.string.PT_WiFiClose_Title),
                ResString.getString(R.string.PT_WiFiClose_Tips), new Intent(Settings.ACTION_WIFI_SETTINGS), 10);
    }

    public void setWifiNetwork() {
        showSettings(ResString.getString(R.string.PT_NotConnectWiFi_Tips), new Intent(Settings.ACTION_WIFI_SETTINGS), 10);
    }

    /**
     * String.replace fills every %s in the shared tip with the location permission's name;
     * setStorage fills the same tip with storage.
     */
    public void setLocationPermission() {
        showAppSettings(ResString.getString(R.string.PT_iCloud_NotOpen_tip)
                .replace("%s", ResString.getString(R.string.PT_Permissions_Location)));
    }

    public void setCamera() {
        showAppSettings(ResString.getString(R.string.PT_Permissions_Camera_Tips));
    }

    public void setStorage() {
        showAppSettings(ResString.getString(R.string.PT_iCloud_NotOpen_tip)
                .replace("%s", ResString.getString(R.string.PT_Permissions_Storage)));
    }

    /**
     * The package URI opens this app's own details page, which is started without asking for a
     * result.
     */
    protected void showAppSettings(String message) {
        showSettings(message, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)), -1);
    }

    /**
     * Every dialog except the one from setWifi shares this title.
     */
    private void showSettings(String message, Intent intent, int requestCode) {
        settingsDialog(ResString.getString(R.string.PT_iCloud_NotOpen_Title), message, intent, requestCode);
    }

    /**
     * Confirm opens the settings screen, for a result when requestCode is not -1.
     */
    private void settingsDialog(String title, String message, Intent intent, int requestCode) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ResString.getString(R.string.PT_Confirm_Btn), (dialog, which) -> {
                    // When no activity can handle the intent, Confirm only closes the dialog,
                    // which avoids the ActivityNotFoundException that startActivity would throw.
                    if (intent.resolveActivity(activity.getPackageManager()) == null) return;
                    if (requestCode == -1) {
                        activity.startActivity(intent);
                    } else {
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(ResString.getString(R.string.PT_Cancel_Btn), null)
                .show();
    }
}
