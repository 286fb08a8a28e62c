package com.zaltalor.mobileprint;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Pair;

import com.zaltalor.lld.DeviceManager;
import com.zaltalor.lld.PrintBonjour;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import ixteMex.wifi.WifiPresenter;

/**
 * The host's part for runs that find and set up printers (Robolectric is the phone): location
 * and Wi-Fi on and their permissions given, the phone on the router ROUTER; the Wi-Fi scan finds
 * the router and the own access points of the stand-in's printers in access-point mode, the BLE
 * scan finds those of them whose model has Bluetooth set-up. When the app has the phone join a
 * network, the phone's Wi-Fi joins it (in waitFor).
 */
public class PhoneNetwork {

    public static final String ROUTER = "HomeNet";
    private final Application app = RuntimeEnvironment.getApplication();
    private final Set<WifiManager> wifi = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Field target = WifiPresenter.class.getDeclaredField("ssid");
    private Pair<Integer, Boolean> joining;

    public PhoneNetwork() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        // WifiPresenter is made once in the JVM: it keeps the WifiManager of the test that made it,
        // and the receiver it registered then is gone in later tests.
        wifi.add(app.getSystemService(WifiManager.class));
        wifi.add(WifiPresenter.getInstance().getWifiManager());
        Field receiver = WifiPresenter.class.getDeclaredField("wifiConnectionReceiver");
        receiver.setAccessible(true);
        target.setAccessible(true);
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        BroadcastReceiver presenter = (BroadcastReceiver) receiver.get(WifiPresenter.getInstance());
        if (!shadowOf(app).getReceiversForIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)).contains(presenter)) {
            app.registerReceiver(presenter, filter);
        }

        List<android.net.wifi.ScanResult> networks = new ArrayList<>();
        networks.add(network(ROUTER, "02:00:00:00:00:01"));
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        for (PrintBonjour printer : DeviceManager.getInstance().getPrinters()) {
            if (printer.getConnectModel() != 1 || printer.getJoinedSsid() != null) continue;
            networks.add(network(printer.getPrintSsid(), printer.getMac()));
            if (DeviceManager.getInstance().getModelType(printer.getPrintName()).name().endsWith("_BLE")) {
                BluetoothDevice device = bluetooth.getRemoteDevice(printer.getMac().toUpperCase());
                shadowOf(device).setName(printer.getPrintName().replace(" Series", "-") + printer.getPrintSsid().split("-")[1]);
                // advertising data: the set-up service (16-bit UUID FFF0) and the name
                byte[] name = device.getName().getBytes(StandardCharsets.UTF_8);
                ByteBuffer advert = ByteBuffer.allocate(6 + name.length).put(new byte[]{3, 3, (byte) 0xF0, (byte) 0xFF, (byte) (name.length + 1), 9}).put(name);
                shadowOf(bluetooth.getBluetoothLeScanner()).addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(advert.array()), -50, 0));
            }
        }
        for (WifiManager manager : wifi) {
            manager.setWifiEnabled(true);
            shadowOf(manager).setScanResults(networks);
        }
        join(ROUTER);
    }

    private static android.net.wifi.ScanResult network(String ssid, String bssid) {
        android.net.wifi.ScanResult network = new android.net.wifi.ScanResult();
        network.SSID = ssid;
        network.BSSID = bssid;
        network.capabilities = "[WPA2-PSK-CCMP][ESS]";
        network.frequency = 2437;
        network.level = -50;
        return network;
    }

    /** The phone joins the network ssid and tells the apps. */
    public void join(String ssid) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setFrequency(2437);
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        for (WifiManager manager : wifi) shadowOf(manager).setConnectionInfo(info);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
    }

    /**
     * Runs the app (main looper and its clock with real time) until done holds, for at most
     * seconds; meanwhile the network that the app enables to join is joined. (Robolectric's Wi-Fi
     * does not take the app's request to join, so WifiPresenter asks again 10 s later, when the
     * phone may be on another network: only the network it is waiting for is joined.)
     */
    public void waitFor(BooleanSupplier done, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            for (WifiManager manager : wifi) {
                ShadowWifiManager shadow = shadowOf(manager);
                Pair<Integer, Boolean> enabled = shadow.getLastEnabledNetwork();
                if (enabled != null && enabled != joining && WifiPresenter.getInstance().isConnecting) {
                    String ssid = shadow.getWifiConfiguration(enabled.first).SSID.replace("\"", "");
                    if (ssid.equals(target.get(WifiPresenter.getInstance()))) {
                        joining = enabled;
                        join(ssid);
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
