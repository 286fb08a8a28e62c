package com.zaltalor.mobileprint;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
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
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.distribution.bean.StateNotify;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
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
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import ixteMex.wifi.WifiPresenter;

/**
 * The host's part for runs that find and set up printers (Robolectric is the phone): location
 * and Wi-Fi on and their permissions given, the phone on the router ROUTER; the Wi-Fi scan finds
 * the router and the own access points of the stand-in's printers in access-point mode, the BLE
 * scan finds those of them whose model has Bluetooth set-up. When the app has the phone join a
 * network, the phone's Wi-Fi joins it, and a BLE printer that the app connects to answers (in
 * waitFor).
 */
public class PhoneNetwork {

    public static final String ROUTER = "HomeNet";
    private static final UUID SET_UP = UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");
    private final Application app = RuntimeEnvironment.getApplication();
    private final Set<WifiManager> wifi = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Field target = WifiPresenter.class.getDeclaredField("ssid");
    private Pair<Integer, Boolean> joining;
    private final List<BluetoothDevice> blePrinters = new ArrayList<>();
    /** Each connection to a BLE printer with the last bytes that the printer answered. */
    private final Map<BluetoothGatt, byte[]> bleConnections = new IdentityHashMap<>();
    /** The router's password, when the BLE printers are to join only with it (null: any). */
    public String routerPassword;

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
                blePrinters.add(device);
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

    /** The user turns the phone's Wi-Fi on or off (off, it joins no network). */
    public void wifi(boolean on) {
        for (WifiManager manager : wifi) manager.setWifiEnabled(on);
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
                if (enabled != null && enabled != joining && manager.isWifiEnabled() && WifiPresenter.getInstance().isConnecting) {
                    String ssid = shadow.getWifiConfiguration(enabled.first).SSID.replace("\"", "");
                    if (ssid.equals(target.get(WifiPresenter.getInstance()))) {
                        joining = enabled;
                        join(ssid);
                    }
                }
            }
            for (BluetoothDevice printer : blePrinters) {
                for (BluetoothGatt gatt : shadowOf(printer).getBluetoothGatts()) blePrinter(gatt);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * The BLE printer's side of a connection the app opened: its set-up service (FFF0) with the
     * characteristic that the app writes the router's name and password to (length, name length,
     * password length, name, password) and that notifies the set-up states (StateNotify). Told a
     * network, the printer joins it through the stand-in's set-up and reports its address got.
     */
    private void blePrinter(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        if (shadow.isClosed()) return;
        if (!bleConnections.containsKey(gatt)) {
            BluetoothGattService service = new BluetoothGattService(SET_UP, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic link = new BluetoothGattCharacteristic(UUID.fromString("0000FFF1-0000-1000-8000-00805F9B34FB"),
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
            service.addCharacteristic(link);
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(link);
            bleConnections.put(gatt, null);
            shadow.notifyConnection(gatt.getDevice().getAddress());
        }
        byte[] told = shadow.getLatestWrittenBytes();
        if (told == null || told == bleConnections.get(gatt)) return;
        bleConnections.put(gatt, told);
        BluetoothGattCharacteristic link = gatt.getService(SET_UP).getCharacteristics().get(0);
        String ssid = new String(told, 4, told[2], StandardCharsets.UTF_8);
        String password = new String(told, 4 + told[2], told[3], StandardCharsets.UTF_8);
        tell(gatt, link, StateNotify.IlinkState__SSID_Received);
        tell(gatt, link, StateNotify.IlinkState__Linking);
        if (routerPassword != null && !routerPassword.equals(password)) {
            tell(gatt, link, StateNotify.IlinkState__LinkWiFiErr);
            return;
        }
        DeviceManager.getInstance().bleSetDeviceWifi(gatt.getDevice().getAddress(), ssid);
        tell(gatt, link, StateNotify.IlinkState__LinkSuccess);
        tell(gatt, link, StateNotify.IlinkState__IP_Get);
    }

    private static void tell(BluetoothGatt gatt, BluetoothGattCharacteristic link, StateNotify state) {
        byte[] value = {(byte) state.ordinal()};
        link.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, link, value);
    }
}
