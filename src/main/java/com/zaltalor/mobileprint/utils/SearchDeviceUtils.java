/*
 * A single shared search that merges two sources into one list of printers. Wi-Fi scan results
 * whose SSID PrintUtils.isPrintSsid accepts become WifiDeviceBean entries, and BLE devices
 * advertising the set-up service become NetDeviceBean entries. Every new entry passes through add,
 * which hands a copy of the whole list to the current callback. The list outlives stopScan and
 * only clean empties it. Each startScan needs a stopScan or clean to unregister its receiver and
 * stop the BLE scan.
 */
package com.zaltalor.mobileprint.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ixteMex.printUtils.PrintUtils;
import ixteMex.wifi.WifiPresenter;
import sharepresenter.ShareCommon;

/**
 * The printer search for set-up: printers' own access points ("DIRECT-..." networks of the Wi-Fi
 * scan) and BLE printers that offer the set-up service. It also holds the printer chosen for the
 * set-up screens (netDeviceBean) and the access point of the last QR code (lastQrWifi).
 */
public class SearchDeviceUtils {

    /** Password of the printers' own access points. */
    public static final String AP_PASSWORD = "12345678";

    /** Gets the whole list each time a printer is added to it, on the main thread. */
    public interface SearchCallBack {
        void onFound(List<NetDeviceBean> devices);
    }

    private static final SearchDeviceUtils instance = new SearchDeviceUtils();
    /**
     * A locked list, so each add, each clear and the copy made in add are atomic.
     */
    private final List<NetDeviceBean> devices = Collections.synchronizedList(new ArrayList<>());
    private NetDeviceBean netDeviceBean;
    /**
     * Starts as an entry built from a null name rather than null, so callers get an object before
     * any QR code is read.
     */
    private WifiDeviceBean lastQrWifi = new WifiDeviceBean((String) null);
    /**
     * Holds the application context, so the registered receiver keeps no activity alive.
     */
    private Context context;
    private SearchCallBack callBack;
    private BroadcastReceiver wifiReceiver;
    private BluetoothLeScanner bleScanner;
    private final ScanCallback bleCallBack = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // A device already in the list is ignored, so repeated advertisements from one printer
            // add it only once.
            for (NetDeviceBean device : devices) {
                if (result.getDevice().equals(device.device)) return;
            }
            add(new NetDeviceBean(result.getDevice()));
        }
    };

    public static SearchDeviceUtils getInstance() {
        return instance;
    }

    /**
     * Starts both searches; they run until stopScan.
     */
    public void startScan(Context context, SearchCallBack callBack) {
        // Stopping first keeps a second startScan from leaving the old receiver or BLE scan
        // running.
        stopScan();
        this.context = context.getApplicationContext();
        this.callBack = callBack;
        WifiManager wifiManager = WifiPresenter.getInstance().getWifiManager();
        wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                addAccessPoints(wifiManager.getScanResults());
            }
        };
        this.context.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Results left from an earlier system scan show at once, before the new scan ends.
        addAccessPoints(wifiManager.getScanResults());
        wifiManager.startScan();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, or with Bluetooth off (getBluetoothLeScanner then gives null), only the
        // Wi-Fi search runs.
        bleScanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (bleScanner != null) {
            // Expands the short service id into the Bluetooth base UUID; %S writes it in upper
            // case.
            ParcelUuid service = ParcelUuid.fromString(String.format("0000%S-0000-1000-8000-00805F9B34FB", ShareCommon.ServiceUuid));
            bleScanner.startScan(Collections.singletonList(new ScanFilter.Builder().setServiceUuid(service).build()),
                    new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), bleCallBack);
        }
    }

    private void addAccessPoints(List<android.net.wifi.ScanResult> results) {
        for (android.net.wifi.ScanResult result : results) {
            boolean known = false;
            for (NetDeviceBean device : devices) {
                // Entries are matched by SSID only, so an access point seen again, or another with
                // the same SSID, is not added twice.
                known |= result.SSID.equals(device.name);
            }
            if (!known && PrintUtils.isPrintSsid(result.SSID)) add(new WifiDeviceBean(result));
        }
    }

    private void add(NetDeviceBean device) {
        devices.add(device);
        // The callback gets a copy, so it can keep that list while later finds are added.
        if (callBack != null) callBack.onFound(new ArrayList<>(devices));
    }

    public void stopScan() {
        if (wifiReceiver != null) context.unregisterReceiver(wifiReceiver);
        wifiReceiver = null;
        if (bleScanner != null) bleScanner.stopScan(bleCallBack);
        bleScanner = null;
        // With the callback gone, add still records a find but tells no one until the next
        // startScan sets a callback.
        callBack = null;
    }

    /**
     * Forgets the last search, so a new one starts from an empty list.
     */
    public void clean() {
        stopScan();
        devices.clear();
    }

    public NetDeviceBean getNetDeviceBean() {
        return netDeviceBean;
    }

    public void setNetDeviceBean(NetDeviceBean netDeviceBean) {
        this.netDeviceBean = netDeviceBean;
    }

    public WifiDeviceBean getLastQrWifi() {
        return lastQrWifi;
    }

    public void setLastQrWifi(WifiDeviceBean lastQrWifi) {
        this.lastQrWifi = lastQrWifi;
    }
}
