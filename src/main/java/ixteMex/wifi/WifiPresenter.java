/*
 * Keeps one app-wide object that watches the device's Wi-Fi and joins a chosen network. The
 * constructor registers a receiver that updates shared flags (isConnectOver, isAuthError), posts
 * state names on RxBus and calls the WifiChangeCallBack. connectSSID stores the target, starts a
 * worker that polls once a second and triggers scans, and blocks the caller on connectTimeoutLock;
 * scan results go to searchSSid, which starts startConnect on its own thread once the target shows
 * up. On Android Q and above, NetworkRequest paths with SelfNetCallBack bind the process to the
 * joined network and wake the same waiter. requestNetwork(int) separately binds the process to any
 * Wi-Fi network or unbinds it.
 */
package ixteMex.wifi;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.nsd.NsdManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.Utils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import log.PrintLogCat;

import ixteMex.utils.Util;

import utils.ExecutorsUtils;
import utils.RxBus;

import wifi.Wifi;

/**
 * Fields are shared by the caller of connectSSID, its worker, the threads that start connections
 * and the main-thread receiver callbacks; only isConnectOver and isFind are volatile.
 */
public class WifiPresenter {

    /**
     * Read only in the pre-Q authentication-error branch, where an empty value keeps authError
     * from firing.
     */
    private String connectSSID = "";
    private static String TAG = "WifiPresenter_ceshi";
    private Thread connectThread;
    /**
     * Set by the receiver on each network state broadcast: true for DISCONNECTED or CONNECTED,
     * false for every in-between state; the connectSSID worker checks it each second.
     */
    public volatile boolean isConnectOver = false;
    private WifiChangeCallBack wifiCallBack;
    /**
     * On Q and above an authentication failure is only recorded here instead of calling authError;
     * cleared before each specifier request.
     */
    private boolean isAuthError = false;
    /**
     * True while a connectSSID attempt runs; it blocks a second concurrent attempt and lets scan
     * results start a connection.
     */
    public boolean isConnecting = false;
    /**
     * Created lazily and reused by both specifier methods; unConnect unregisters it and sets it
     * back to null.
     */
    private SelfNetCallBack selfNetCallBack;
    /**
     * Used only as a one-second timed wait in the worker; nothing in this class notifies it.
     */
    private final Object lock = new Object();
    /**
     * The connectSSID caller waits on this monitor; the worker on success and SelfNetCallBack's
     * onAvailable and onUnavailable call notifyAll to end the wait early.
     */
    private final Object connectTimeoutLock = new Object();
    /**
     * Held so the next requestNetwork(int) call can unregister the previous callback.
     */
    private ConnectivityManager.NetworkCallback networkCallback;



    /**
     * Target of the current attempt, written by connectSSID and read by scan handling,
     * startConnect, connectSuggestion and connectSpecifier; connectSpecifiertext uses its own
     * parameters.
     */
    private String ssid = "";
    private String pwd = "";
    /**
     * Main-thread executor, set only on Q and above, matching the Q-only methods that create
     * SelfNetCallBack, whose onLost posts through it.
     */
    private Executor mExecutor;
    /**
     * Set by the worker on success, but connectSSID returns checkWifi's answer instead.
     */
    private boolean isConnect = false;

    /**
     * Registered once in the constructor on the application context, so it receives broadcasts for
     * the lifetime of the process.
     */
    private BroadcastReceiver wifiConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Every network state change is published as the enum name, such as "CONNECTED" or
                // "OBTAINING_IPADDR", before any local handling.
                RxBus.getInstance().post(netInfo.getDetailedState().name());
                PrintLogCat.log(TAG,"接受结果："+netInfo.getDetailedState().name());
                isConnectOver = netInfo.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED || netInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED;
                if (netInfo.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
                    if (wifiCallBack != null) {
                        wifiCallBack.disconnect();
                    }
                } else if (netInfo.getDetailedState() == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                    PrintLogCat.w("ceshi", "OBTAINING_IPADDR_getSSID()" + getSSID());
                }

            } else if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                // The default is used when the broadcast has no error extra; any value other than
                // ERROR_AUTHENTICATING leads to no action.
                int supplicantError = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 123);
                if (supplicantError == WifiManager.ERROR_AUTHENTICATING) {
                    PrintLogCat.w("ceshi", "密码错误_connectSSID:" + connectSSID);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        isAuthError = true;
                    } else {
                        // Below Q the failure is reported right away, but only while a connectSSID
                        // attempt is running and connectSSID is non-empty.
                        if (!TextUtils.isEmpty(connectSSID) && isConnecting) {
                            if (wifiCallBack != null) {
                                wifiCallBack.authError();
                            }
                        }
                    }
                }
            } else if (intent.getAction().equals(NsdManager.ACTION_NSD_STATE_CHANGED)) {
                PrintLogCat.w("ceshi", "接收到了ACTION_NSD_STATE_CHANGED");
                try {
                    // The NSD state is read only for the log; any exception from the extra is
                    // caught and printed.
                    int nsdState = intent.getIntExtra(NsdManager.EXTRA_NSD_STATE, 0);
                    PrintLogCat.w("ceshi", "EXTRA_NSD_STATE:" + nsdState);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }else if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {

                //这里表示扫描完成
                if (!TextUtils.isEmpty(ssid) && isConnecting) {
                    // Only during an active attempt with a target; the timeout passed on is a
                    // fixed 60000 rather than the caller's connectSSID timeout.
                    searchSSid(60000);
                }
            }
        }
    };
    /**
     * Set when a scan contains the target so one attempt starts at most one startConnect thread;
     * the worker also skips further scans once it is set, and resets it when a new attempt begins.
     */
    private volatile boolean isFind = false;
    private ConnectivityManager connectivityManager;
    private WifiManager wifiManager;

    /**
     * Runs once through the holder class; the service handles and receiver come from the
     * application context, not from an activity.
     */
    private WifiPresenter() {
        connectivityManager = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) Utils.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(NsdManager.ACTION_NSD_STATE_CHANGED);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        Utils.getApp().getApplicationContext().registerReceiver(wifiConnectionReceiver, intentFilter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mExecutor = Utils.getApp().getMainExecutor();
        }
    }

    public boolean isWifiConnected() {
        Log.w("wifi_ceshi","wifiManager.getConnectionInfo():"+getIPAddress());
        if (wifiManager.getConnectionInfo().getIpAddress() == 0) {
            return false;
        }
        try {
            // A numeric address string is parsed directly without a DNS lookup; a parse failure
            // returns false.
            InetAddress address =  InetAddress.getByName(getIPAddress());
            Log.w("wifi_ceshi","address.isSiteLocalAddress()"+address.isSiteLocalAddress());
            Log.w("wifi_ceshi","address.isLoopbackAddress()"+address.isLoopbackAddress());
            if (address.isLinkLocalAddress() || address.isMCLinkLocal()){
                return false;
            }else {
                return true;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return false;
        }
    }


    public ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }

    /**
     * Returns a constant false.
     */
    public static boolean isNewWifiApi() {
        return false;
    }

    /**
     * The holder class is initialised on the first call, and the JVM's class initialisation makes
     * that single construction thread-safe.
     */
    public static WifiPresenter getInstance() {
        return WifiPresenter.SingletonClassInstance.instance;
    }

    public void init() {

    }

    /**
     * Frequency is in MHz and must lie strictly between 4900 and 5900: 5180 gives true, 2437 gives
     * false, and a missing connection info gives false.
     */
    public boolean is5G() {
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo == null) return false;

        if (connectionInfo.getFrequency() > 4900 && connectionInfo.getFrequency() < 5900) return true;
        return false;
    }

    /**
     * Returns "" without fine location permission; otherwise strips the quotes WifiInfo puts
     * around a UTF-8 SSID, so "\"Home\"" becomes Home.
     */
    public String getSSID() {
        if (ActivityCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo != null) {
            return connectionInfo.getSSID().replace("\"", "");
        }
        return "";
    }

    /**
     * Returns 0 when the permission is missing or no saved network has the current id. Returns 1
     * when key management NONE or OWE is set, otherwise 2. startConnect uses the same bit test to
     * tell open networks from password networks.
     */
    public int getCurWifiSecurity() {
        if (ActivityCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        int networkId = wifiManager.getConnectionInfo().getNetworkId();
        // Matches the live connection to a saved configuration by networkId; the first match
        // decides the result.
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration configuredNetwork : configuredNetworks) {
            if (configuredNetwork.networkId == networkId) {
                //获取WiFi加密方式
                if (configuredNetwork.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.OWE) || configuredNetwork.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
                    return 1;
                } else {
                    //表示WPA加密
                    return 2;
                }
            }
        }
        return 0;
    }

    /**
     * Hands the raw int address from WifiInfo to Util.intToIp; with no address that int is 0.
     */
    public String getIPAddress() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return Util.intToIp(info.getIpAddress());
    }

    public void setCallBack(WifiChangeCallBack wifiCallBack) {
        this.wifiCallBack = wifiCallBack;
    }

    /**
     * Blocks the calling thread up to timeout milliseconds, so it must run off the main thread; it
     * returns false at once without location permission or while another attempt is running.
     */
    public boolean connectSSID(String ssid, String pwd, int timeout) {
        PrintLogCat.log(TAG,"ssid:" + ssid);

        if (ActivityCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PrintLogCat.w(TAG, "未获取定位权限");
            return false;
        }

        this.ssid = ssid;
        this.pwd = pwd;

        if (isConnecting) {
            Log.e("ceshi", "*** try to fix me. code should never goes here.");
            return false;
        }

        // From here on, scan-complete broadcasts may start a connection to ssid.
        isConnecting = true;
        isConnect = false;

        // The worker polls once a second, timeout / 1000 + 1 turns at most, as long as the caller
        // waits.
        connectThread = new Thread() {
            @Override
            public void run() {
                super.run();

                // Cleared so this attempt can again match a target in scan results and keep
                // scanning until it does.
                isFind = false;
                int repeat = 0;

                while (repeat <= timeout / 1000) {
                    synchronized (lock) {
                        try {
                            lock.wait(1000);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Success needs a settled state and the current SSID equal to the target; the
                    // notify wakes the caller before its timeout ends.
                    if (isConnectOver && ssid.equals(getSSID())) {
                        isConnect = true;
                        if (wifiCallBack != null) wifiCallBack.connected();

                        synchronized (connectTimeoutLock) {
                            connectTimeoutLock.notifyAll();
                        }

                        break;
                    }

                    // Scans on turns 0, 12, 24 and so on, about every 12 seconds, until the target
                    // has been found in results.
                    if (repeat % 12 == 0 && !isFind) {
                        PrintLogCat.w(TAG,"wifiManager.startScan():" + wifiManager.startScan());
                    }

                    repeat++;

                    // Reported once, on the last turn: with timeout 30000, after the turn where
                    // repeat becomes 31.
                    if (repeat > timeout / 1000) {
                        if (wifiCallBack != null) wifiCallBack.connectError();
                    }
                }

                PrintLogCat.w(TAG,"配网结束");
                // The caller also clears this flag after its wait, and the worker can run past
                // that wait; whichever finishes last leaves it false.
                isConnecting = false;
            }
        };
        connectThread.start();



        // block here until connected or timed out.
        synchronized (connectTimeoutLock) {
            try {
                // Returns on a notify from the worker or SelfNetCallBack, or after timeout ms;
                // Object.wait treats 0 as no limit, so then only a notify ends it.
                connectTimeoutLock.wait(timeout);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        isConnecting = false;

        // The verdict comes from the current connection, so a network joined just after the wait,
        // or already joined before the call, also counts.
        return checkWifi(ssid);
    }

    /**
     * Exact, case-sensitive match after removing quotes; a missing connection info gives false.
     */
    public boolean checkWifi(String ssid) {
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo != null) {
            return connectionInfo.getSSID().replace("\"", "").equals(ssid);
        }

        return false;
    }



    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void connectSuggestion(ScanResult scanResult) {
        WifiNetworkSuggestion.Builder suggestion = new WifiNetworkSuggestion.Builder();
        // The post-connection broadcast registered below is sent only for suggestions that require
        // app interaction.
        suggestion.setIsAppInteractionRequired(true);
        suggestion.setSsid(ssid);
        if (!TextUtils.isEmpty(pwd)) {
            if (scanResult != null) {
                PrintLogCat.w(TAG,scanResult.capabilities);
            }
            // Chooses WPA3 when the scan capabilities contain "RSN-SAE-CCMP", otherwise WPA2; an
            // empty password leaves the suggestion open.
            if (scanResult != null && scanResult.capabilities.contains("RSN-SAE-CCMP")) {
                PrintLogCat.w(TAG,"WPA3密码");
                suggestion.setWpa3Passphrase(pwd);
            } else {
                PrintLogCat.w(TAG,"WPA2密码");
                suggestion.setWpa2Passphrase(pwd);
            }

        }

        final List<WifiNetworkSuggestion> suggestionsList = new ArrayList<>();
        suggestionsList.add(suggestion.build());
        int status = wifiManager.addNetworkSuggestions(suggestionsList);
        // A failed add reports connectError, but the method still goes on to register the
        // receiver.
        if (status != WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS) {
            wifiCallBack.connectError();
            PrintLogCat.w(TAG,"连接失败");
        }
        PrintLogCat.w(TAG,"开始连接----" + status);
        IntentFilter intentFilter = new IntentFilter(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION);

        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!intent.getAction().equals(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION)) {
                    return;
                }
                PrintLogCat.w(TAG,"连接成功");

                wifiCallBack.connected();
            }
        };
        // Each call registers a new receiver on the application context.
        Utils.getApp().registerReceiver(broadcastReceiver, intentFilter);
    }


    /**
     * Uses its own ssid and pwd parameters rather than the fields, and always sets a WPA2
     * passphrase when a password is given; SelfNetCallBack reports the outcome.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void connectSpecifiertext(String ssid, String pwd, int timeout) {
        WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier.Builder()
                .setSsid(ssid);
        if (!TextUtils.isEmpty(pwd)) {
            PrintLogCat.w(TAG,"WPA2密码");
            builder.setWpa2Passphrase(pwd);
        }
        NetworkRequest.Builder request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                .setNetworkSpecifier(builder.build());
        // Cleared so an earlier authentication failure is not carried into this request.
        isAuthError = false;
        if (selfNetCallBack == null) {
            selfNetCallBack = new SelfNetCallBack();
        }
        // If no match is found within timeout ms, the system calls onUnavailable, which wakes any
        // connectSSID waiter.
        connectivityManager.requestNetwork(request.build(), selfNetCallBack, timeout);
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void connectSpecifier(ScanResult scanResult, int timeout) {
        WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier.Builder()
                .setSsid(ssid);
        if (!TextUtils.isEmpty(pwd)) {
            if (scanResult != null) {
                PrintLogCat.w(TAG,scanResult.capabilities);
            }
            if (scanResult != null && scanResult.capabilities.contains("RSN-SAE-CCMP")) {
                PrintLogCat.w(TAG,"WPA3密码");
                builder.setWpa3Passphrase(pwd);
            } else {
                PrintLogCat.w(TAG,"WPA2密码");
                builder.setWpa2Passphrase(pwd);
            }
        }
        NetworkRequest.Builder request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                .setNetworkSpecifier(builder.build());
        isAuthError = false;
        if (selfNetCallBack == null) {
            selfNetCallBack = new SelfNetCallBack();
        }
        connectivityManager.requestNetwork(request.build(), selfNetCallBack, timeout);
    }

    /**
     * Called only on a background thread from searchSSid, because it can sleep for about 30
     * seconds; scanResult must be non-null, as it is read on the first line.
     */
    private void startConnect(ScanResult scanResult, int timeout) {
        PrintLogCat.w(TAG,"startConnec2222t:" + ssid + ",BSSID:" + scanResult.BSSID);
        WifiConfiguration config = null;

        List<WifiConfiguration> networks = WifiPresenter.getInstance().getWifiManager().getConfiguredNetworks();
        for (WifiConfiguration network : networks) {
            // A saved entry is removed only when its open or password type matches pwd; if removal
            // fails it is reused. For example, pwd "abc" with a saved PSK entry gives false ==
            // false, so removal is tried, and if it succeeds a new network is created from the
            // scan result. Entries of the other type are left alone.
            if (network.SSID.equals("\"" + ssid + "\"")) {
                boolean bNoPassword = TextUtils.isEmpty(this.pwd);
                boolean bNetworkConfigOpen = network.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.OWE)
                        || network.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE);
                // 历史记录删除失败时沿用该记录
                if (bNoPassword == bNetworkConfigOpen
                        && !WifiPresenter.getInstance().getWifiManager().removeNetwork(network.networkId)) {
                    config = network;
                }
            }
        }

        // Up to three tries; each failure, including the third, is followed by a 10-second sleep.
        for (int i = 0; i < 3; i++) {
            if (config == null) {
                PrintLogCat.w(TAG,"没有历史信息");
                if (Wifi.connectToNewNetwork(Utils.getApp(),wifiManager,scanResult, this.pwd,0)) {
                    PrintLogCat.w(TAG,"连接成功111");
                    break;
                }
            } else {
                PrintLogCat.w(TAG,"使用历史信息");
                if (Wifi.connectToConfiguredNetwork(Utils.getApp(),WifiPresenter.getInstance().getWifiManager(), config, true)) {
                    PrintLogCat.w(TAG,"连接成功222");
                    break;
                }
            }
            try {
                Thread.sleep(10 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On M and above this only releases the specifier request callback and does nothing if there
     * is none; below M it disconnects from the current Wi-Fi network.
     */
    public void unConnect() {
        PrintLogCat.w(TAG,"unConnect:");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (selfNetCallBack != null) {
                connectivityManager.unregisterNetworkCallback(selfNetCallBack);
                selfNetCallBack = null;
            }
        }
        else{
                wifiManager.disconnect();

        }
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    /**
     * Enabled radio plus a non-zero IP; unlike isWifiConnected, it does not reject link-local
     * addresses.
     */
    public boolean isSetWifi() {
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        int ipAddress = 0;
        if (connectionInfo != null) {
            ipAddress = connectionInfo.getIpAddress();
        }
        return wifiManager.isWifiEnabled() && ipAddress != 0;
    }

    private static class SingletonClassInstance {
        private static final WifiPresenter instance = new WifiPresenter();
    }


    /**
     * Receives the outcome of the specifier requests and shares connectTimeoutLock with
     * connectSSID.
     */
    class SelfNetCallBack extends ConnectivityManager.NetworkCallback {


        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            PrintLogCat.w(TAG,"NetworkCallback.onAvailable() " + network);
            // connected is reported and the waiter woken only when binding succeeds; a failed bind
            // leaves any waiter to its timeout.
            if (connectivityManager.bindProcessToNetwork(network)) {
                PrintLogCat.log(TAG,"绑定网络成功" + network);
                if (wifiCallBack != null) {
                    wifiCallBack.connected();
                }

                synchronized (WifiPresenter.this.connectTimeoutLock) {
                    WifiPresenter.this.connectTimeoutLock.notifyAll();
                }

            }
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            PrintLogCat.log(TAG,"NetworkCallback.onLost()" + network);
            // Unbinding sends process traffic back to the system default network; disconnect is
            // then posted to the main thread through mExecutor.
            connectivityManager.bindProcessToNetwork(null);
            mExecutor.execute(() -> {
                if (wifiCallBack != null) {
                    wifiCallBack.disconnect();
                }
            });
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();

            PrintLogCat.log(TAG,"NetworkCallback.onUnavailable()");

            // Wakes a waiter early without calling any WifiChangeCallBack method.
            synchronized (WifiPresenter.this.connectTimeoutLock) {
                connectTimeoutLock.notifyAll();
            }
        }
    }


    //指定主要网络
    public void requestNetwork(int curPrinterConnectModel) {
        // Runs on the "DOWNLOAD_EXECUTORS" pool, and the result is observed on the main thread and
        // ignored. Model 2 unbinds the process; model 1 first disconnects Wi-Fi Direct; every
        // other value requests Wi-Fi without that step.
        Single.create(new SingleOnSubscribe<Object>() {
                    @Override
                    public void subscribe(@NonNull SingleEmitter<Object> emitter) throws Exception {
                        if (curPrinterConnectModel == 2) {
                            // Below M, model 2 does nothing and the Single never emits; the other
                            // branches never emit either, which has no effect because the observer
                            // is empty.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                PrintLogCat.v(TAG,"设置P2P打印机，解绑网络");
                                connectivityManager.bindProcessToNetwork(null);
                                emitter.onSuccess(true);
                            }
                        } else {
                            if (curPrinterConnectModel == 1) {
                                WifiDirectPresenter.getInstance().disconnectP2P();
                            }
                            NetworkRequest.Builder builder = new NetworkRequest.Builder();
                            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

                            NetworkRequest request = builder.build();
                            // Each call replaces the callback of the call before, which rebinds
                            // on every onAvailable until then.
                            if (networkCallback != null) connectivityManager.unregisterNetworkCallback(networkCallback);
                            // Binds the whole process to each Wi-Fi network that becomes
                            // available, so sockets opened later use it.
                            networkCallback = new ConnectivityManager.NetworkCallback() {
                                @Override
                                public void onAvailable(Network network) {
                                    PrintLogCat.v(TAG,"绑定网络" + network);
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                        connectivityManager.bindProcessToNetwork(network);
                                    } else {
                                        // Before M the static process-default call is the only way
                                        // available to bind.
                                        ConnectivityManager.setProcessDefaultNetwork(network);
                                    }
                                }

                                @Override
                                public void onLost(Network network) {
                                    super.onLost(network);
                                    // Below M a lost network is not unbound here.
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                                        PrintLogCat.v(TAG,"NetworkCallback.onLost():" + network + "-->解绑网络");
                                        connectivityManager.bindProcessToNetwork(null);
                                    }
                                }
                            };

                            // With no timeout, the request and callback stay active until the next
                            // call unregisters them.
                            connectivityManager.requestNetwork(request, networkCallback);

                        }
                    }
                }).subscribeOn(Schedulers.from(ExecutorsUtils.getInstance().
                        getExecutorService("DOWNLOAD_EXECUTORS"))).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Object>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onSuccess(@NonNull Object success) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }
                });

    }

	 //在扫描结果中查找目标WI-FI，找到后只发起一次连接
    private void searchSSid(int timeout){
        // Reads the cached results of the scan that just finished; an empty or null list is only
        // logged.
        List<ScanResult> scanResults = wifiManager.getScanResults();

        if(scanResults!=null&&scanResults.size()!=0) {
            for (ScanResult scanResult : scanResults) {
                // Match rule: SSID equal after removing quotes, and the security type agrees with
                // pwd, meaning an empty pwd needs capabilities without PSK or SAE and a non-empty
                // pwd needs one of them. For example, pwd "" against "[WPA2-PSK-CCMP][ESS]" gives
                // true == false, so there is no match. Checking isFind inside the loop lets only
                // the first match start a thread.
                if (scanResult.SSID.replace("\"", "").equals(ssid) && TextUtils.isEmpty(pwd) == !(scanResult.capabilities.contains("PSK") || scanResult.capabilities.contains("SAE")) && !isFind) {
                    PrintLogCat.w("ceshi", "找到目标WI-FI：" + scanResult.SSID);
                    isFind = true;
                    // A separate thread because startConnect sleeps between tries.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            startConnect(scanResult, timeout);
                        }
                    }.start();
                }
            }
        }else {
            PrintLogCat.w("ceshi", "扫描结果无效");
        }
    }

    /**
     * Calls arrive on different threads: connected and connectError can come from the connectSSID
     * worker, while the receiver calls disconnect and authError on the main thread; authError is
     * raised only below Q.
     */
    public interface WifiChangeCallBack {
        void authError();

        void connectError();

        void connected();

        void disconnect();
    }
}
