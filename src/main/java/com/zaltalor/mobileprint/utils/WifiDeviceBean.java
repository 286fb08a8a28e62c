package com.zaltalor.mobileprint.utils;

import android.net.wifi.ScanResult;

/**
 * A printer's own access point, from the Wi-Fi scan (with its ScanResult) or known only by its SSID.
 */
public class WifiDeviceBean extends NetDeviceBean {

    private ScanResult scanResult;

    public WifiDeviceBean(String ssid) {
        super("WIFI", ssid);
    }

    public WifiDeviceBean(ScanResult scanResult) {
        this(scanResult.SSID);
        this.scanResult = scanResult;
    }

    /** Null when only the SSID is known. */
    public ScanResult getScanResult() {
        return scanResult;
    }

    public String getSsid() {
        return name;
    }
}
