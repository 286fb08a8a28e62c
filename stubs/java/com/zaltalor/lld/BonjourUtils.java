package com.zaltalor.lld;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in (printer SDK): printer discovery and the current printer. While started, a worker
 * thread looks for printers every few seconds: those of the printer settings that are not LOST
 * (an access-point printer that has joined a network is found on the LAN, at 127.0.0.1; one that
 * has not is found only while the phone is on its access point, printSsid). Each look
 * fills bonjourMap and reports the printers to every callback. The current printer is kept as JSON
 * in SharedPreferences, so it outlives the app.
 */
public class BonjourUtils {

    public interface BonjourCallBack {
        void onServiceFound(PrintBonjour printBonjour);

        /** All printers found by one look; always a full list (true). */
        void onChange(Collection<PrintBonjour> printBonjours, boolean isFirst);

        /** Nothing was found for OVERTIME_MS since the callback was added (or last told so). */
        void onOverTime();

        /** Asked after printers were reported: true drops the callback. */
        boolean onStopFound();
    }

    private static final String TAG = "BonjourUtils";
    private static final String SERVICE_TYPE = "_pdl-datastream._tcp.";
    private static final String PREFS = "lld_bonjour";
    private static final String KEY_DEVICE = "onLineDevice";
    private static final long LOOK_MS = 3000;
    private static final long OVERTIME_MS = 15000;
    private static final BonjourUtils instance = new BonjourUtils();

    /** Set before close(): close() then also forgets the printers found. */
    public boolean isClear;
    /** Kept for the app, which sets it during Wi-Fi set-up; this stand-in posts no RxBus events. */
    public boolean isRxBusEventIgnored;
    private final Map<String, PrintBonjour> bonjourMap = new ConcurrentHashMap<>();
    private final Map<String, Thread> serviceListener = new ConcurrentHashMap<>();
    /** Each callback with the time it was added or last told onOverTime. */
    private final Map<BonjourCallBack, Long> callBacks = new LinkedHashMap<>();
    private final Gson gson = new Gson();
    private PrintBonjour onLineDevice;
    private Context loadedFor;

    public static BonjourUtils getInstance() {
        return instance;
    }

    public void init() {
        start();
    }

    public synchronized void start() {
        if (!serviceListener.isEmpty()) return;
        Thread thread = new Thread(this::browse, "lld-bonjour");
        thread.setDaemon(true);
        serviceListener.put(SERVICE_TYPE, thread);
        thread.start();
    }

    public synchronized void close() {
        serviceListener.clear();
        if (isClear) {
            bonjourMap.clear();
            isClear = false;
        }
    }

    private void browse() {
        while (serviceListener.get(SERVICE_TYPE) == Thread.currentThread()) {
            try {
                look();
                Thread.sleep(LOOK_MS);
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                Log.w(TAG, "discovery failed", e);
            }
        }
    }

    private void look() {
        List<PrintBonjour> found = new ArrayList<>();
        for (PrintBonjour p : DeviceManager.getInstance().getPrinters()) {
            if (p.getPrinterStatus() == PrinterStatus.PRINTER_LOST) continue;
            if (p.getConnectModel() == 1 && !TextUtils.isEmpty(p.getJoinedSsid())) {
                p.setConnectModel(0);
                p.setPrintIp(DeviceManager.LAN_ADDRESS);
            } else if (p.getConnectModel() == 1 && !onAccessPoint(p)) {
                continue;
            }
            found.add(p);
        }
        Map<String, PrintBonjour> now = new LinkedHashMap<>();
        for (PrintBonjour p : found) now.put(String.valueOf(p.getPrintOrginName()), p);
        bonjourMap.keySet().retainAll(now.keySet());
        bonjourMap.putAll(now);
        long time = System.currentTimeMillis();
        List<BonjourCallBack> copy;
        synchronized (callBacks) {
            copy = new ArrayList<>(callBacks.keySet());
        }
        for (BonjourCallBack cb : copy) {
            if (!found.isEmpty()) {
                for (PrintBonjour p : found) {
                    if (isAdded(cb)) cb.onServiceFound(p);
                }
                if (isAdded(cb)) cb.onChange(new ArrayList<>(found), true);
                if (isAdded(cb) && cb.onStopFound()) removeCallBack(cb);
            } else {
                Long added;
                synchronized (callBacks) {
                    added = callBacks.get(cb);
                }
                if (added != null && time - added >= OVERTIME_MS) {
                    synchronized (callBacks) {
                        callBacks.put(cb, time);
                    }
                    cb.onOverTime();
                }
            }
        }
    }

    /** Whether the phone is on the printer's own access point, the only network where it answers. */
    static boolean onAccessPoint(PrintBonjour p) {
        WifiManager wifi = (WifiManager) DeviceManager.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info != null && info.getSSID() != null && info.getSSID().replace("\"", "").equals(p.getPrintSsid());
    }

    private boolean isAdded(BonjourCallBack cb) {
        synchronized (callBacks) {
            return callBacks.containsKey(cb);
        }
    }

    public void addCallBack(BonjourCallBack cb) {
        synchronized (callBacks) {
            callBacks.put(cb, System.currentTimeMillis());
        }
    }

    public void removeCallBack(BonjourCallBack cb) {
        synchronized (callBacks) {
            callBacks.remove(cb);
        }
    }

    public Map<String, PrintBonjour> getBonjourMap() {
        return bonjourMap;
    }

    /** The running browsers by service type; empty while discovery is closed. */
    public Map<String, Thread> getServiceListener() {
        return serviceListener;
    }

    /** A printer found or current with this MAC address (any case), or null. */
    public PrintBonjour getDeviceByMacAddress(String mac) {
        if (TextUtils.isEmpty(mac)) return null;
        List<PrintBonjour> known = new ArrayList<>(bonjourMap.values());
        known.add(getOnLineDevice());
        for (PrintBonjour p : known) {
            if (p != null && mac.equalsIgnoreCase(p.getMac())) return p;
        }
        return null;
    }

    /** The printer the user chose, or null; read again from storage after a restart. */
    public synchronized PrintBonjour getOnLineDevice() {
        Context context = DeviceManager.getInstance().getContext();
        if (context != null && context != loadedFor) {
            loadedFor = context;
            String json = prefs(context).getString(KEY_DEVICE, null);
            onLineDevice = json == null ? null : gson.fromJson(json, PrintBonjour.class);
        }
        return onLineDevice;
    }

    public synchronized void setOnLineDevice(PrintBonjour device) {
        getOnLineDevice();
        onLineDevice = device;
        if (loadedFor != null) {
            prefs(loadedFor).edit().putString(KEY_DEVICE, device == null ? null : gson.toJson(device)).apply();
        }
    }

    public boolean isHasDevice() {
        return getOnLineDevice() != null;
    }

    /** Forgets the current printer and the printers found. */
    public void clearDeivce() {
        setOnLineDevice(null);
        bonjourMap.clear();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
