/*
 * The device list is filled by SearchDeviceUtils' scan callback, and a main-thread timer checks it
 * once when SEARCH_MS has passed. A tap hands the chosen device to the next screen through
 * SearchDeviceUtils, and onDestroy stops both the scan and the timer.
 */
package com.zaltalor.mobileprint.modules.homePage.searchDevice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.base.BaseMvpActivity;
import com.zaltalor.mobileprint.base.StartJumpActivity;
import com.zaltalor.mobileprint.modules.myHome.consumable.ConnectActivity;
import com.zaltalor.mobileprint.utils.NetDeviceBean;
import com.zaltalor.mobileprint.utils.SearchDeviceUtils;
import com.zaltalor.mobileprint.utils.WifiDeviceBean;

import java.util.ArrayList;
import java.util.List;

import adapter_tool.BaseCommAdapter;
import adapter_tool.ViewHolder;
import ixteMex.PrintSeriesUtils;
import sharepresenter.ShareCommon;
import utils.ResString;

/**
 * Printers to set up, as SearchDeviceUtils finds them: their own access points and BLE printers.
 * A pick goes to the Wi-Fi set-up (an access point as type 2, a BLE printer as type 0), or, with
 * the extra "direct", an access point is joined directly (ConnectActivity). When nothing is found
 * in SEARCH_MS, the "nothing found" screen takes over.
 */
public class BAPSearchDeviceActivity extends BaseMvpActivity {

    /**
     * Read with a default of false, so an access point picked without this extra goes to the Wi-Fi
     * set-up as type 2.
     */
    public static final String DIRECT = "direct";
    /**
     * 10 000 ms, so the nothing-found check runs once, 10 s after the search starts.
     */
    private static final long SEARCH_MS = 10000;

    /**
     * Each scan callback clears this list and refills it, so it holds the latest set reported, not
     * everything seen since the search began.
     */
    private final List<NetDeviceBean> devices = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs once on the main looper: if any device has been reported by then, it does nothing and
     * the scan goes on.
     */
    private final Runnable nothingFound = () -> {
        if (devices.isEmpty()) {
            finish();
            StartJumpActivity.SearchDeviceResultNullActivity(this);
        }
    };
    private BaseCommAdapter<NetDeviceBean> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bap_search_device;
    }

    @Override
    protected void initView() {
        initTitle(ResString.getString(R.string.PT_PrinterList_Title));
        adapter = new BaseCommAdapter<NetDeviceBean>(devices) {
            @Override
            protected void setUI(ViewHolder viewHolder, int position, Context context) {
                // Devices that are WifiDeviceBean get the Wi-Fi tip in the second line, and all
                // others get the Bluetooth tip.
                NetDeviceBean device = getItem(position);
                ((TextView) viewHolder.getView(android.R.id.text1)).setText(device.name);
                ((TextView) viewHolder.getView(android.R.id.text2)).setText(ResString.getString(
                        device instanceof WifiDeviceBean ? R.string.PT_PrinterWiFi_Tips : R.string.PT_PrinterBluetooth_Tips));
            }

            @Override
            protected int getLayoutId() {
                return android.R.layout.simple_list_item_2;
            }
        };
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // The adapter shows this same list, so the tapped position indexes devices directly.
        listView.setOnItemClickListener((parent, view, position, id) -> choose(devices.get(position)));
    }

    @Override
    protected void initData() {
        SearchDeviceUtils.getInstance().startScan(this, found -> {
            devices.clear();
            devices.addAll(found);
            adapter.notifyDataSetChanged();
        });
        // The timer starts when the search does. A device found after the check ran no longer
        // triggers it.
        handler.postDelayed(nothingFound, SEARCH_MS);
    }

    private void choose(NetDeviceBean device) {
        // The scan stops before the device is stored, so no later callback refills the list while
        // this screen closes.
        SearchDeviceUtils.getInstance().stopScan();
        // DistributionPresenter reads the chosen device back from here.
        SearchDeviceUtils.getInstance().setNetDeviceBean(device);
        if (!(device instanceof WifiDeviceBean)) {
            ShareCommon.deviceName = device.name;
            StartJumpActivity.DistributionActivity(this, 0);
        } else if (getIntent().getBooleanExtra(DIRECT, false)) {
            // getSeries can return null for a name it doesn't match, and then the "series" extra
            // is null.
            PrintSeriesUtils.PrintSeries series = PrintSeriesUtils.getSeries(device.name);
            startActivity(new Intent(this, ConnectActivity.class)
                    .putExtra("ssid", device.name)
                    .putExtra("pwd", SearchDeviceUtils.AP_PASSWORD)
                    .putExtra(ConnectActivity.INTENT_EXTRA_MAC_ADDRESS, ((WifiDeviceBean) device).getScanResult().BSSID)
                    .putExtra("series", series == null ? null : series.getName()));
        } else {
            StartJumpActivity.DistributionActivity(this, 2);
        }
        // Every branch finishes this screen, and onDestroy then cancels the pending nothing-found
        // check.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes the delayed check so it can't run after this activity has gone.
        handler.removeCallbacks(nothingFound);
        SearchDeviceUtils.getInstance().stopScan();
        super.onDestroy();
    }
}
