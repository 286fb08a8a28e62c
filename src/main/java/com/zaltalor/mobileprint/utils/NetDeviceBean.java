package com.zaltalor.mobileprint.utils;

import android.bluetooth.BluetoothDevice;

/**
 * A printer that the search found: a BLE printer (model "BLE") or a printer's own access point
 * (model "WIFI", see WifiDeviceBean). name is its Bluetooth name or the access point's SSID.
 */
public class NetDeviceBean {

    public String model;
    public String name;
    /** Read by the set-up screen for its BLE progress; the search finds no such printer. */
    public boolean isForiegnDevice;
    /** The BLE printer; null for an access point. */
    public BluetoothDevice device;

    public NetDeviceBean(String model, String name) {
        this.model = model;
        this.name = name;
    }

    public NetDeviceBean(BluetoothDevice device) {
        this("BLE", device.getName());
        this.device = device;
    }
}
