/*
 * Entry screen for a direct printer connection. The confirm button checks three things in order:
 * location services, then the fine and coarse location permissions, then whether Wi-Fi is enabled.
 * Each failed check shows a dialog that leads to the matching system settings page. When all three
 * pass, the previous scan in SearchDeviceUtils is stopped and cleared, and the search screen
 * opens. A second button opens DiscriminateDeviceActivity.
 */
package com.zaltalor.mobileprint.modules.myHome.consumable;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import camera.PermissionUtils;

import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.base.BaseMvpActivity;
import com.zaltalor.mobileprint.base.StartJumpActivity;
import com.zaltalor.mobileprint.utils.PermissionCheckUtils;
import com.zaltalor.mobileprint.utils.SearchDeviceUtils;

import utils.ResString;

public class ConnectPrinterActivity extends BaseMvpActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_connect_printer;
    }

    @Override
    public void initView() {
        String type = "";
        // The detail tip is built by filling the format string with type and is shown as a
        // SpannableString.
        String name = String.format(ResString.getString(R.string.PT_DirectPrinter_Tips_1_NoBLE_Detail), type);
        SpannableString spannableString = new SpannableString(name);
        ((TextView) findViewById(R.id.tips1_1)).setText(spannableString);
    }

    @Override
    public void initData() {
        initTitle(ResString.getString(R.string.PT_DirectPrinter_Title));
        findViewById(R.id.confirm).setOnClickListener(v -> {
            // First check: if location services are off, a dialog offers the location settings.
            // resolveActivity keeps the intent from being launched when no settings activity can
            // handle it.
            if (!PermissionCheckUtils.isLocationEnabled()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(ResString.getString(R.string.PT_iCloud_NotOpen_Title));
                builder.setPositiveButton(ResString.getString(R.string.PT_Confirm_Btn), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    startActivityForResult(intent, 1);
                                }
                            }
                        });
                builder.setNegativeButton(ResString.getString(R.string.PT_Cancel_Btn),
                        null);
                builder.setMessage(ResString.getString(R.string.PT_LocationInfoEnabledFalse_Tips));
                builder.show();
            } else {
                // Second check: fine and coarse location are requested together, and a refusal
                // shows the dialog that points to this app's settings page.
                PermissionUtils.applicationPermissions(this, new PermissionUtils.PermissionListener() {
                    @Override
                    public void onSuccess(Context context) {

                        // Third check: when Wi-Fi is enabled, the previous scan is stopped and its
                        // results are cleared before the search screen opens, so that screen
                        // starts empty.
                        if (isWifiConnected(ConnectPrinterActivity.this)) {
                            SearchDeviceUtils.getInstance().stopScan();
                            SearchDeviceUtils.getInstance().clean();
                            StartJumpActivity.BAPSearchDeviceActivity(ConnectPrinterActivity.this, true);
                        } else {
                            setWifi();
                        }
                    }

                    @Override
                    public void onFailed(Context context) {
                        setLocationPermission();
                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        });
        findViewById(R.id.PT_DirectPrinter_Tips_1_Difference_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the grid of supported devices so the user can tell printer models apart.
                StartJumpActivity.DiscriminateDeviceActivity(ConnectPrinterActivity.this);
            }
        });

    }

    /**
     * Same dialog shape as setWifi, but with the not-connected message. Confirm opens the Wi-Fi
     * settings with request code 10.
     */
    public void setWifiNetwork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResString.getString(R.string.PT_iCloud_NotOpen_Title));
        builder.setPositiveButton(ResString.getString(R.string.PT_Confirm_Btn), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivityForResult(intent, 10);
                    }
                });
        builder.setNegativeButton(ResString.getString(R.string.PT_Cancel_Btn), null);
        builder.setMessage(ResString.getString(R.string.PT_NotConnectWiFi_Tips));
        builder.show();
    }

    /**
     * Returns isWifiEnabled, so the result is true whenever the Wi-Fi radio is on, whether or not
     * a network is joined. It is false when the service is unavailable.
     */
    public boolean isWifiConnected(Context context) {
        WifiManager wifiManager
                = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null)
            return wifiManager.isWifiEnabled();
        return false;
    }

    /**
     * Confirm opens this package's app details page, where location can be granted. The message is
     * the permission template with %s replaced by the localized location permission name.
     */
    public void setLocationPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResString.getString(R.string.PT_iCloud_NotOpen_Title));
        builder.setPositiveButton(ResString.getString(R.string.PT_Confirm_Btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });
        builder.setNegativeButton(ResString.getString(R.string.PT_Cancel_Btn), null);
        builder.setMessage(ResString.getString(R.string.PT_iCloud_NotOpen_tip).replace("%s", ResString.getString(R.string.PT_Permissions_Location)));
        builder.show();
    }

    /**
     * Shown when the Wi-Fi check fails. Confirm opens the system Wi-Fi settings with request code
     * 10, and cancel only closes the dialog.
     */
    public void setWifi() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResString.getString(R.string.PT_WiFiClose_Title));
        builder.setPositiveButton(ResString.getString(R.string.PT_Confirm_Btn), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivityForResult(intent, 10);
                    }
                });
        builder.setNegativeButton(ResString.getString(R.string.PT_Cancel_Btn), null);
        builder.setMessage(ResString.getString(R.string.PT_WiFiClose_Tips));
        builder.show();
    }


}
