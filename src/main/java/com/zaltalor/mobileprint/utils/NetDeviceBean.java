package com.zaltalor.mobileprint.utils;

import android.bluetooth.BluetoothDevice;

/**
 * A printer that the search found: a BLE printer (model "BLE") or a printer's own access point
 * (model "WIFI", see WifiDeviceBean). name is its Bluetooth name or the access point's SSID.
 */
public class NetDeviceBean {

    public String model;
    public String name;
    /** A printer with another maker's BLE module; none that this search finds is one. */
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
