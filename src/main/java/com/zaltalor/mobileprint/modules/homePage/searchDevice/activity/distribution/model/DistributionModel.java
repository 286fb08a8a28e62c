/*
 * Provisions a printer onto a user-chosen Wi-Fi network from a scanned QR code. getResult or
 * setQrcode stores the printer access point's SSID and password. sendWifiMsg then runs a worker
 * thread in three stages: join the printer's access point and send it the target credentials, move
 * the phone onto the target network, and wait for the printer to appear in BonjourUtils discovery.
 * Progress goes to the RequestCallBack as onSuccess codes and problems as onFailure codes. The
 * worker, the discovery callback and the Wi-Fi callbacks share the volatile flags and
 * bonjourTimeoutLock, which serves both as a timed sleep and as a wake-up signal.
 */
package com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.distribution.model;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zaltalor.lld.BonjourUtils;
import com.zaltalor.lld.DeviceManager;
import com.zaltalor.lld.PrintBonjour;
import com.zaltalor.lld.StatusMonitorManager;
import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.base.BaseModel;
import com.zaltalor.mobileprint.base.RequestCallBack;
import com.zaltalor.mobileprint.utils.SearchDeviceUtils;
import com.zaltalor.mobileprint.utils.WifiDeviceBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.PrintLogCat;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import ixteMex.bean.SoftAPBean;
import ixteMex.common.CommonFunction;
import ixteMex.params.GlobalParams;
import ixteMex.subscriber.SimpleSubscriber;
import ixteMex.wifi.WifiPresenter;

import sharepresenter.ShareCommon;

import utils.HttpUtil;
import utils.ResString;
import utils.RxBus;

/**
 * The constructor registers this instance with the WifiPresenter singleton, so connected,
 * connectError, disconnect and authError are delivered to this model.
 */
public class DistributionModel extends BaseModel implements IDistributionModel,WifiPresenter.WifiChangeCallBack {
    Activity activity;
    RequestCallBack requestCallBack;
    private static final String TAG = "DistributionModel";

    /**
     * Set when a worker thread is started and cleared in that worker's finally block, so a second
     * sendWifiMsg call does not start a parallel run. It is volatile because the worker and the
     * caller's thread both touch it.
     */
    private volatile boolean isRunning = false;
    /**
     * sendWifiMsg resets this to false, and disconnect reports progress only while it is true.
     */
    private volatile boolean isPost = false;
    /**
     * Written by the discovery callback and read by the worker's final wait loop. The flag is set
     * before notifyAll, so a waiter that wakes up sees it already true. It is reset to false just
     * before the discovery stage begins.
     */
    private volatile boolean bonjourFound = false;
    /**
     * Every timed wait in the worker uses this monitor. dealBonjourSearchResult and authError call
     * notifyAll on it, which cuts the current 1 s, 5 s or 10 s wait short.
     */
    private final Object bonjourTimeoutLock = new Object();
    /**
     * Set by close and authError. The worker checks it at the top of each loop pass and inside the
     * manual-connection polling loops, then returns so the finally block still restores discovery.
     */
    private volatile boolean isCancel = false;
    /**
     * Follows the host lifecycle through RxBus strings. While it is false, each pass of the first
     * two worker loops only waits 1 s, and that pass still counts against the loop's budget.
     */
    private boolean isStart = true;
    /**
     * Records the last provisioning step reached, from 1 to 5. The worker only writes it.
     */
    private int currentError = 0;
    /**
     * Selects direct-connect mode. The phone stays on the printer's own access point, and the
     * credential fetch and send steps are skipped.
     */
    private boolean isConnectPrinter = false;

    public void setConnectPrinter(boolean isConnectPrinter) {
        this.isConnectPrinter = isConnectPrinter;
    }

    /**
     * Added to BonjourUtils just before the target-network stage and removed in the worker's
     * finally block, so matches are only processed during a provisioning run.
     */
    private BonjourUtils.BonjourCallBack bonjourCallBack = new BonjourUtils.BonjourCallBack() {
        @Override
        public boolean onStopFound() {
            return false;
        }

        @Override
        public void onChange(Collection<PrintBonjour> printBonjours, boolean isBak) {
            // Batch updates are forwarded only when isBak is true. Single discoveries come in
            // through onServiceFound.
            if (isBak) {
                for (PrintBonjour bonjour : printBonjours) {
                    dealBonjourSearchResult(bonjour);
                }
            }
        }

        @Override
        public void onOverTime() {

        }

        @Override
        public void onServiceFound(PrintBonjour printBonjour) {
            dealBonjourSearchResult(printBonjour);
        }
    };

    private boolean isConnect = false;

    /**
     * Android reports the connected SSID wrapped in double quotes, so the quotes are stripped
     * before comparing; for example "\"Office\"" compares equal to Office. A null connection info
     * counts as not connected.
     */
    private boolean checkWifi(String ssid) {
        WifiInfo wifiInfo = WifiPresenter.getInstance().getWifiManager().getConnectionInfo();
        if (null != wifiInfo) {
            if (wifiInfo.getSSID().replace("\"", "").equals(ssid)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Decides whether a discovered service is the printer being provisioned. On a match it records
     * the device name, marks the service online, posts it on EventBus and wakes the worker.
     */
    private void dealBonjourSearchResult(PrintBonjour printBonjour) {
        if(isConnectPrinter){ //直连
            boolean bonjourNameMatch;
            // In direct mode only a service at the printer's access-point address with connect
            // model 1 matches. It is then tagged with the QR SSID because the phone is still on
            // that network.
            bonjourNameMatch = printBonjour.getPrintIp().equals("192.168.223.1") && printBonjour.getConnectModel()==1;
            if (bonjourNameMatch) {
                ShareCommon.deviceName = printBonjour.getPrintName();
                printBonjour.setPrintSsid(qrcodeSsid);
                BonjourUtils.getInstance().setOnLineDevice(printBonjour);
                EventBus.getDefault().post(printBonjour);

                bonjourFound = true;
                synchronized (bonjourTimeoutLock) {
                    PrintLogCat.v(TAG, "搜索到设备了" + GsonUtils.toJson(printBonjour));
                    bonjourTimeoutLock.notifyAll();
                }
            }

        }else {
                // The TextUtils check matters because the worker clears GlobalParams.bonjourName
                // to an empty string at the start; without the check, an empty origin name could
                // match before the real name is fetched.
                boolean  bonjourNameMatch = !TextUtils.isEmpty(printBonjour.getPrintOrginName())
                        && printBonjour.getPrintOrginName().equals(GlobalParams.bonjourName);
                // The host name comes from the SLP lookup in the first stage, so either identity
                // is enough for a match.
                boolean hostNameMatch = printBonjour.getServerName().equals(GlobalParams.printerHostName);
            boolean result = bonjourNameMatch
                        || hostNameMatch;
            // A service still reporting the access-point address is the printer's own hotspot, not
            // the printer after it joined the target network, so it is rejected.
            if (!printBonjour.getPrintIp().equals("192.168.223.1") //不是打印机Ap
                    && result) {
                ShareCommon.deviceName = printBonjour.getPrintName();
                BonjourUtils.getInstance().setOnLineDevice(printBonjour);
                EventBus.getDefault().post(printBonjour);

                // The flag is set before entering the lock so the worker's check after waking sees
                // it.
                bonjourFound = true;
                synchronized (bonjourTimeoutLock) {
                    PrintLogCat.v(TAG, "搜索到设备了" + GsonUtils.toJson(printBonjour));
                    bonjourTimeoutLock.notifyAll();
                }
            }
        }
    }

    private Dialog dialog;
    /**
     * Subscribes to lifecycle names posted as strings on RxBus. The worker uses these to idle,
     * rather than act, while the app is in the background.
     */
    public DistributionModel(Activity activity) {
        this.activity = activity;
        WifiPresenter.getInstance().setCallBack(this);
        RxBus.getInstance().register(String.class).subscribe(new SimpleSubscriber<String>() {
            @Override
            public void onNext(String result) {
                if (Lifecycle.Event.ON_STOP.name().equals(result)) {
                    isStart = false;
                }
                if (Lifecycle.Event.ON_START.name().equals(result)) {
                    isStart = true;
                }
            }
        });

    }

    /**
     * Filled by setQrcode or getResult. sendWifiMsg refuses to start unless the SSID is non-empty
     * and the password is non-null.
     */
    private String qrcodeSsid;
    private String qrcodePwd;

    /**
     * Starts the provisioning worker for the target ssid/pwd. If a worker is already running, only
     * requestCallBack is replaced, and because the worker reads the field on each report, the new
     * callback receives the remaining progress.
     */
    public void sendWifiMsg(String ssid, String pwd, RequestCallBack requestCallBack) {
        PrintLogCat.log(ShareCommon.DISTRIBUTION, isConnectPrinter?"开始直连打印机":"开始配网");
        this.requestCallBack = requestCallBack;
        if (!TextUtils.isEmpty(qrcodeSsid) && null != qrcodePwd) {
            isPost = false;
            if (!isRunning) {
                isRunning = true;
                isCancel = false;
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        String timeStr = "扫码配网时间统计:\n";
                        long startDate = new Date().getTime();
                        // 非 0 时在结束时回调失败
                        int failCode = 0;
                        try {
                            // Progress code 0 tells the caller the run has begun; later codes are
                            // 1 (printer access point reached), 9 or 10 (waiting for a manual
                            // connection), 2 (target network reached) and 3 (printer found).
                            DistributionModel.this.requestCallBack.onSuccess("0", "");
                            PrintLogCat.log(ShareCommon.DISTRIBUTION, "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);

                            // The BSSID of the network picked in the device search is looked up
                            // among known devices. If that device is already linked with connect
                            // model 2, disConnect skips joining the access point and uses network
                            // request 2 instead.
                            String mac = "";
                            WifiDeviceBean wifiDeviceBean = (WifiDeviceBean) SearchDeviceUtils.getInstance().getNetDeviceBean();
                            if (null != wifiDeviceBean) {
                                if (null != wifiDeviceBean.getScanResult()) {
                                    mac = wifiDeviceBean.getScanResult().BSSID;
                                }
                            }

                            PrintBonjour printBonjour = BonjourUtils.getInstance().getDeviceByMacAddress(mac);
                            boolean disConnect = (null != printBonjour && printBonjour.getConnectModel() == 2);

                            /*关闭搜索*/
                            BonjourUtils.getInstance().isRxBusEventIgnored = true;
                            BonjourUtils.getInstance().isClear = true;
                            BonjourUtils.getInstance().close();
                            StatusMonitorManager.getInstance().onStop();
                            GlobalParams.bonjourName = "";

                            boolean sendWifiSuccess = false;
                            boolean waitedManually = false;
                            int tryTime = 0;
                            // Stage one budget: 60 passes. There are maxTryNum automatic joins (2
                            // on the newer Wi-Fi API, otherwise 1), each limited by connectTimeout
                            // seconds; for example, 30 * 1000 gives connectSSID 30000 ms.
                            int allTryTime = 60;
                            int maxTryNum = 1;
                            int connectTimeout = 60;
                            int autoNetConfigRetryNum = 0;
                            String bonjourName = "";
                            if(WifiPresenter.isNewWifiApi()){
                                maxTryNum = 2;
                            }
                            if(WifiPresenter.isNewWifiApi()){
                                connectTimeout = 30;
                            }

                            // Each pass performs one step and continues to the next pass. Typical
                            // trace: pass 1 joins the access point, fetches the info, stores
                            // bonjour_name and continues; pass 2 finds the access point already
                            // joined, repeats the SLP lookup and sends the credentials, and a
                            // successful send breaks out.
                            while (tryTime < allTryTime) {
                                tryTime++;
                                if (isStart) {
                                    if (isCancel) {
                                        return;
                                    }
                                    if(disConnect){
                                        WifiPresenter.getInstance().requestNetwork(2);
                                        PrintLogCat.log(ShareCommon.DISTRIBUTION, "已通过P2P连接到打印机，直接访问");
                                    }
                                    else{
                                        // A failed automatic join waits up to 5 s and continues
                                        // without touching the later steps, so the next pass
                                        // retries the join.
                                        if (!checkWifi(qrcodeSsid)) {
                                            PrintLogCat.log(ShareCommon.DISTRIBUTION, "扫码配网(1/5): 接入 打印机WIFI直连 或 扫码获取的 目标AP: " + qrcodeSsid + " 开始");
                                            if (autoNetConfigRetryNum < maxTryNum) {
                                                PrintLogCat.log(ShareCommon.DISTRIBUTION, "run: 开始连接 打印机AP ----");
                                                //连接wifi
                                                WifiPresenter.getInstance().connectSSID(qrcodeSsid, qrcodePwd, connectTimeout * 1000);
                                                PrintLogCat.log(ShareCommon.DISTRIBUTION, "run: 结束 打印机AP 连接 ----");
                                                autoNetConfigRetryNum++;

                                                if (!checkWifi(qrcodeSsid)) {
                                                    PrintLogCat.log(ShareCommon.DISTRIBUTION, "连接 打印机WIFI直连 或 扫码获取的 目标AP " + qrcodeSsid + " 失败");
                                                    synchronized (bonjourTimeoutLock) {
                                                        try {
                                                            bonjourTimeoutLock.wait(5000);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    continue;
                                                }
                                            } else {

                                                PrintLogCat.log(ShareCommon.DISTRIBUTION, "等待用户手动连接  打印机WIFI直连 或 扫码获取的 目标AP ：" + qrcodeSsid);

                                                activity.runOnUiThread(() -> settingWifiSuccess(activity, qrcodeSsid));

                                                DistributionModel.this.requestCallBack.onSuccess("9", qrcodeSsid);

                                                while (!isCancel) {
                                                    synchronized (bonjourTimeoutLock) {
                                                        try {
                                                            bonjourTimeoutLock.wait(1000);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    if (checkWifi(qrcodeSsid)) {
                                                        PrintLogCat.log(ShareCommon.DISTRIBUTION, "手动连接 打印机WIFI直连 或 扫码获取的 目标AP " + qrcodeSsid + " 成功");
                                                        dialog.dismiss();
                                                        break;
                                                    }
                                                }
                                                // Recording the manual wait makes the target-network
                                                // stage go straight to the manual prompt instead of
                                                // trying automatic joins first.
                                                waitedManually = true;

                                            }

                                            currentError = 1;
                                        } else {
                                            PrintLogCat.log(ShareCommon.DISTRIBUTION, "已提前连接到 " + qrcodeSsid);
                                        }
                                    }

                                    // The SLP host name is stored globally so
                                    // dealBonjourSearchResult can also match by server name after
                                    // the printer changes networks.
                                    String hostName = DeviceManager.getInstance().getHostNameBySlp("192.168.223.1");
                                    GlobalParams.printerHostName = hostName;
                                    PrintLogCat.log(ShareCommon.DISTRIBUTION, "通过SLP获取打印机的主机名称为： " + hostName);
                                    PrintLogCat.log(ShareCommon.DISTRIBUTION, "连接打印机AP成功");
                                    DistributionModel.this.requestCallBack.onSuccess("1", "");
                                    // Direct mode ends the first stage here; the check after the
                                    // loop accepts isConnectPrinter even though nothing was sent.
                                    if(isConnectPrinter){
                                        break;
                                    }
                                    // An empty bonjourName means the printer's info has not been
                                    // read yet. The info is fetched once, and every path continues
                                    // so the next pass re-checks the access point first.
                                    if (TextUtils.isEmpty(bonjourName)) {
                                        String httpResult = new HttpUtil().httpGetrRequest();
                                        if (null != httpResult) {
                                            JSONObject rootJson = new JSONObject(httpResult);
                                            PrintLogCat.log(ShareCommon.DISTRIBUTION, "扫码配网(2/5): 获取Device Wi-Fi info: " + httpResult);
                                            if (rootJson.has("bonjour_name")) {
                                                bonjourName = rootJson.getString("bonjour_name");
                                                GlobalParams.bonjourName = bonjourName;
                                                currentError = 2;
                                            }


                                            /*如果已经配置成功，则不再重复配网，直接进入重操作流程*/
                                            if (rootJson.has("parameter")) {
                                                if (rootJson.getString("status").equals("connected")) {
                                                    JSONObject parameterJson = rootJson.getJSONObject("parameter");
                                                    if (parameterJson.has("ssid")) {
                                                        if (parameterJson.getString("ssid").equals(ssid)) {
                                                            PrintLogCat.log(ShareCommon.DISTRIBUTION, "当前ssid已连接，不重复配网");
                                                            sendWifiSuccess = true;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }

                                        } else {
                                            // A failed fetch also uses up one of the automatic
                                            // join attempts, so repeated fetch failures bring the
                                            // manual prompt sooner.
                                            autoNetConfigRetryNum++;
                                            PrintLogCat.log(ShareCommon.DISTRIBUTION, "扫码配网(2/5): 获取Device Wi-Fi info: 失败");
                                            Thread.sleep(5000);
                                        }
                                        continue;
                                    }

                                    PrintLogCat.log(ShareCommon.DISTRIBUTION, "扫码配网(3/5): 设置Device Wi-Fi info: 开始");
                                    // The last argument is 0 when the password is empty and 3
                                    // otherwise. A failed send falls through to the next pass,
                                    // which repeats the SLP lookup and the send.
                                    sendWifiSuccess = DeviceManager.getInstance().utilSetDeviceWifi("192.168.223.1",
                                            ssid, pwd, TextUtils.isEmpty(pwd) ? 0 : 3);
                                    currentError = 3;
                                    if (sendWifiSuccess) {
                                        break;
                                    }
                                    PrintLogCat.log(ShareCommon.DISTRIBUTION, "扫码配网(3/5): 设置Device Wi-Fi info: 失败");
                                } else {
                                    // In the background each pass just waits 1 s, so 60 background
                                    // passes end the stage without a send.
                                    synchronized (bonjourTimeoutLock) {
                                        try {
                                            bonjourTimeoutLock.wait(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    PrintLogCat.log(ShareCommon.DISTRIBUTION, "切换至后台");
                                }
                            }

                            // The second stage needs direct mode, or both a fetched bonjourName
                            // and a successful send; otherwise the run fails with code 7.
                            if (isConnectPrinter || (!TextUtils.isEmpty(bonjourName) && sendWifiSuccess)) {
                                PrintLogCat.log(ShareCommon.DISTRIBUTION, "发送配网信息成功");
                                // Hands the network request back (value 0) after the P2P-routed
                                // exchange with the printer.
                                if(disConnect){
                                    WifiPresenter.getInstance().requestNetwork(0);
                                }
                                // The flag is cleared and the callback attached before discovery
                                // is restarted, so any match from here on is recorded.
                                bonjourFound = false;
                                BonjourUtils.getInstance().addCallBack(bonjourCallBack);

                                // Stage two gives up to 180 passes to get the phone onto the
                                // target ssid. Direct mode passes at once because the phone stays
                                // on the printer's network.
                                tryTime = 0;
                                allTryTime = 180;
                                int targetNetConfigRetryNum = 0;
                                boolean targetConnected = false;
                                while (tryTime < allTryTime) {
                                    tryTime++;
                                    if (isStart) {
                                        if (isCancel) {
                                            return;
                                        }
                                        BonjourUtils.getInstance().close();
                                        if (isConnectPrinter || checkWifi(ssid)) {
                                            targetConnected = true;
                                            break;
                                        }
                                        PrintLogCat.v(ShareCommon.DISTRIBUTION, "接入 用户选择输入的 配网目标AP：" + ssid + " 开始");
                                        // The manual prompt is used when stage one needed it or
                                        // the automatic joins are used up. Code 10 carries the
                                        // ssid, and polling also waits for
                                        // WifiPresenter.isConnectOver before accepting the match.
                                        if (waitedManually || targetNetConfigRetryNum >= maxTryNum) {
                                            PrintLogCat.v(ShareCommon.DISTRIBUTION, "等待用户手动接入 用户选择输入的 配网目标AP：" + ssid);
                                            activity.runOnUiThread(() -> settingWifiSuccess(activity, ssid));
                                            DistributionModel.this.requestCallBack.onSuccess("10", ssid);
                                            while (!isCancel) {
                                                synchronized (bonjourTimeoutLock) {
                                                    try {
                                                        bonjourTimeoutLock.wait(1000);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                if (WifiPresenter.getInstance().isConnectOver && checkWifi(ssid)) {
                                                    PrintLogCat.log(ShareCommon.DISTRIBUTION, "手动连接 用户选择输入的 配网目标AP " + qrcodeSsid + " 成功");
                                                    dialog.dismiss();
                                                    break;
                                                }
                                            }

                                        } else {
                                            PrintLogCat.v(ShareCommon.DISTRIBUTION, "run: 开始连接 用户选择输入的 配网目标AP ----");
                                            WifiPresenter.getInstance().connectSSID(ssid, pwd, connectTimeout * 1000);
                                            PrintLogCat.v(ShareCommon.DISTRIBUTION, "run: 结束连接 用户选择输入的 配网目标AP ----");
                                            targetNetConfigRetryNum++;

                                            if (!checkWifi(ssid)) {
                                                PrintLogCat.log(ShareCommon.DISTRIBUTION, "连接 用户选择输入的 配网目标AP " + qrcodeSsid + " 失败");
                                                synchronized (bonjourTimeoutLock) {
                                                    try {
                                                        bonjourTimeoutLock.wait(5000);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                continue;
                                            }
                                        }
                                        // Reached after a successful automatic join or after the
                                        // manual wait ends.
                                        currentError = 4;
                                        targetConnected = true;
                                        break;
                                    } else {
                                        synchronized (bonjourTimeoutLock) {
                                            try {
                                                bonjourTimeoutLock.wait(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        PrintLogCat.log(ShareCommon.DISTRIBUTION, "搜索打印机Bonjour流程时，切换至后台2");
                                    }
                                }
                                // Running out of the 180 passes fails with 8. The finally block
                                // still restores search.
                                if (!targetConnected) {
                                    failCode = 8;
                                    return;
                                }
                                PrintLogCat.v(ShareCommon.DISTRIBUTION, "接入 用户选择输入的 配网目标AP：" + ssid + " 成功");
                                DistributionModel.this.requestCallBack.onSuccess("2", "");
                                // Discovery is restarted on the new network; matches come in
                                // through bonjourCallBack.
                                BonjourUtils.getInstance().start();//激活bonjour

                                // Stage three waits up to 12 times 10 s, about 120 s. A match ends
                                // a wait early through notifyAll. Wi-Fi turned off fails with 7.
                                // While still on the expected network, an empty listener map
                                // triggers a fresh search.
                                tryTime = 0;
                                allTryTime = 12;
                                while (tryTime < allTryTime) {
                                    if (isCancel) {
                                        return;
                                    }
                                    tryTime++;
                                    synchronized (bonjourTimeoutLock) {
                                        try {
                                            bonjourTimeoutLock.wait(10000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    if (bonjourFound) {
                                        break;
                                    }

                                    if (!WifiPresenter.getInstance().getWifiManager().isWifiEnabled()) {
                                        PrintLogCat.log(TAG, ResString.getString(R.string.PT_System_WiFi_Close));
                                        failCode = 7;
                                        return;
                                    }
                                    // In direct mode the phone is expected to stay on the QR
                                    // access point, so that SSID is checked instead of the target
                                    // one.
                                    final String ssidTarget = isConnectPrinter?qrcodeSsid:ssid;
                                    if (checkWifi(ssidTarget)) {
                                        if (BonjourUtils.getInstance().getServiceListener().size() == 0) {
                                            PrintLogCat.v(ShareCommon.DISTRIBUTION, "当前BonjourUtils 回调监听Map数量为0，重新发起搜索");
                                            BonjourUtils.getInstance().start();
                                        }

                                        currentError = 5;
                                    }
                                }
                                PrintLogCat.w(TAG, "bonjourTimeoutLock wait() end");

                                long endDate = new Date().getTime();
                                timeStr += "  扫码配网(5/5): 搜索设备: " + (endDate - startDate) + "ms\n";
                                PrintLogCat.log(TAG, "  扫码配网(5/5): 搜索设备: " + (endDate - startDate) + "ms");

                                // Re-enabling the flag here lets RxBus events reach BonjourUtils
                                // before the result is reported; the finally block sets it again
                                // for the other exit paths.
                                BonjourUtils.getInstance().isRxBusEventIgnored = false;

                                if (bonjourFound) {
                                    PrintLogCat.log(TAG, "  扫码配网(5/5): 搜索设备: " + bonjourName + " or " + GlobalParams.printerHostName + " 成功");
                                    DistributionModel.this.requestCallBack.onSuccess("3", "");
                                } else {
                                    PrintLogCat.log(TAG, "  扫码配网(5/5): 搜索设备: " + bonjourName + " or " + GlobalParams.printerHostName + " 失败");
                                    failCode = 8;
                                }
                            } else {
                                failCode = 7;
                                PrintLogCat.log(ShareCommon.DISTRIBUTION, "打印机配网接口异常，该打印机可能不支持AP配网");
                            }
                        } catch (Exception e) {
                            // Any exception, such as malformed JSON in the info reply or an
                            // interrupted sleep, ends the run with code 8.
                            failCode = 8;
                            e.printStackTrace();
                            PrintLogCat.log(TAG, "配网流程执行过程中出现异常： " + e.getMessage());
                        } finally {
                            // Runs on every exit, including the early returns on cancel. Those
                            // returns leave failCode at 0, so a cancelled run reports no failure
                            // here; authError sends its own code 7.
                            PrintLogCat.w(TAG, "扫码配网(): 结束");
                            timeStr += "  扫码配网(): 总耗时: " + (new Date().getTime() - startDate) + "ms\n";
                            PrintLogCat.log(TAG, timeStr);
                            BonjourUtils.getInstance().removeCallBack(bonjourCallBack);
                            // Failure is reported once, before isRunning is cleared, so a caller
                            // reacting to it cannot start a new run that overlaps this cleanup.
                            if (failCode != 0) {
                                DistributionModel.this.requestCallBack.onFailure(failCode, "");
                            }
                            isRunning = false;

                            /*恢复搜索*/
                            StatusMonitorManager.getInstance().onStart();
                            BonjourUtils.getInstance().isRxBusEventIgnored = false;
                            BonjourUtils.getInstance().start();
                        }
                    }
                }.start();
            }
        } else {
            PrintLogCat.w(TAG, "扫码内容有误：" + qrcodeSsid);
            requestCallBack.onFailure(10, "扫码失败");
        }
    }

    /**
     * 检查扫码结果类型
     */
    public static String checkQRScanResultType(String qrcode) {
        // Returns 1 only when both the SSID= and PW= markers appear anywhere in the text,
        // otherwise -1.
        if (qrcode.contains("SSID=") && qrcode.contains("PW=")) {
            return "1";
        } else {
            return "-1";
        }
    }

    public void setQrcode(String qrcodeSsid, String qrcodePwd) {
        this.qrcodeSsid = qrcodeSsid;
        this.qrcodePwd = qrcodePwd;
    }

    public String getQrcodeSsid() {
        return qrcodeSsid;
    }

    /**
     * Parses a scanned QR result into qrcodeSsid and qrcodePwd. Non-matching text shows a toast
     * only when it is an 8-digit number. When either key is missing, the previous values are kept.
     */
    public void getResult(String rawResult) {
        String type = checkQRScanResultType(rawResult);
        PrintLogCat.w(TAG, "rawResult:" + rawResult);
        if (type.equals("-1")) {
            if (CommonFunction.isNumeric(rawResult) && rawResult.length() == 8) {
                ToastUtils.showShort("二维码解析失败");
            }
        } else {
            if (WifiPresenter.getInstance().isWifiEnabled()) {
                if ("2".equals(type)) {
                    PrintLogCat.w(TAG, "类型错误");
                } else {
                    PrintLogCat.w(TAG, "扫码配网");
                    // PW 为 Base64 编码
                    Map<String, String> paramsMap = urlToParm(rawResult);
                    if (paramsMap.containsKey("SSID") && paramsMap.containsKey("PW")) {
                        // The SSID is URL-decoded, so for example My%20Net becomes My Net. PW is
                        // Base64-decoded and converted to a String with the platform's default
                        // charset.
                        qrcodeSsid = EncodeUtils.urlDecode(paramsMap.get("SSID"));//对SSID进行url解密
                        qrcodePwd = new String(EncodeUtils.base64Decode(paramsMap.get("PW")));
                        ShareCommon.deviceName = qrcodeSsid;
                    }
                }
            } else {
                ToastUtils.showShort(ResString.getString(R.string.PT_System_WiFi_Close));
            }
        }
    }

    //将URL转换为参数
    public Map<String, String> urlToParm(String url) {
        int pos = url.indexOf("?");
        String parmStrings = url.substring(pos + 1);
        String[] strings = parmStrings.split("&");
        Map<String, String> parmsMap = new HashMap<String, String>();
        for (String string : strings) {
            String[] substrings = string.split("=", 2);
            if (substrings.length > 1) {
                parmsMap.put(substrings[0], substrings[1]);
            } else {
                parmsMap.put(substrings[0], "");
            }
        }
        return parmsMap;
    }

    private SoftAPBean resultToBean(ScanResult result) {
        SoftAPBean bean = new SoftAPBean();
        bean.setSsid(result.SSID);
        bean.setLevel(result.level);
        bean.setBssid(result.BSSID);
        return bean;
    }

    /**
     * Deduplicates scan results by SSID plus security capabilities, keeping the first of each. The
     * callback gets the bean map, and the matching raw results are returned in scan order. Hidden
     * networks with an empty SSID are skipped. With no results the callback is not invoked and an
     * empty list is returned.
     */
    public List<ScanResult> getWifiList(RequestCallBack requestCallBack) {
        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanResultList = wifiManager.getScanResults();
        List<ScanResult> list = new ArrayList<>();
        if (null != scanResultList && scanResultList.size() > 0) {
            HashMap<String, SoftAPBean> map = new HashMap<>();
            for (int i = 0; i < scanResultList.size(); i++) {
                ScanResult scanResult = scanResultList.get(i);
                Log.e("", "搜索的wifi-ssid:" + scanResult.SSID);
                if (!scanResult.SSID.isEmpty()) {
                    // Including capabilities in the key keeps two networks with the same name but
                    // different security as separate entries.
                    String key = scanResult.SSID + " " + scanResult.capabilities;
                    if (!map.containsKey(key)) {
                        map.put(key, resultToBean(scanResult));
                        list.add(scanResult);
                    }
                }
            }
            requestCallBack.onSuccess("", map);
        } else {
            Log.e("", "没有搜索到wifi");
        }
        return list;
    }

    /**
     * On API 23 and above without coarse location permission, the permission is requested with
     * request code 100 and no scan is done in this call. Otherwise the Wi-Fi list is read at once.
     */
    public void registerPermission(RequestCallBack requestCallBack) {
        //动态申请版本权限
        int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                activity.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        100);
            } else {
                //有权限，初始化数据
                getWifiList(requestCallBack);
            }
        } else {
            //版本号小于6.0
            getWifiList(requestCallBack);
        }
    }

    /**
     * Only sets the flag without notifying the lock, so the worker stops at its next check. That
     * happens after the current wait or connectSSID call returns, which can take up to
     * connectTimeout seconds.
     */
    public void close() {
        PrintLogCat.w(TAG, "关闭配网");
        isCancel = true;
    }


    @Override
    public void connected() {
        Log.v("foriegnBLE", "切换wifi成功");
        isConnect = true;
    }

    @Override
    public void connectError() {
        Log.v("foriegnBLE", "切换wifi失败");
    }

    @Override
    public void disconnect() {
        // Progress code 2 is reported only while isPost is true; sendWifiMsg sets it to false.
        if (isPost) {
            if (null != requestCallBack)
                requestCallBack.onSuccess("2", "");
        }
    }

    @Override
    public void authError() {
        // Cancels the running flow and wakes its waits; its finally clears isRunning so a later
        // sendWifiMsg can start. Then reports failure 7.
        isCancel = true;
        synchronized (bonjourTimeoutLock) {
            bonjourTimeoutLock.notifyAll();
        }
        if (null != requestCallBack)
            requestCallBack.onFailure(7, "");
    }

    /**
     * Lets a caller clear the running guard directly, which allows sendWifiMsg to start another
     * worker.
     */
    public void setRunning(boolean running) {
        isRunning = running;
    }

    /**
     * Must run on the UI thread; the worker calls it through runOnUiThread. The dialog is stored
     * in the field that the worker's polling loops dismiss once the SSID matches. It cannot be
     * cancelled, so it stays open until then. The button opens the system Wi-Fi settings.
     */
    public void settingWifiSuccess(Context context, String targetSSID) {
        View content = LayoutInflater.from(context).inflate(R.layout.morepage_setting_wifi_success_dialog, null);

        TextView bottomTips = content.findViewById(R.id.bottom_tips);
        // The tip text's %s placeholder is replaced with the SSID the user must join.
        String message = ResString.getString(R.string.PT_APConfig_ManualConnection_Tip).replace("%s", targetSSID);
        bottomTips.setText(message);

        dialog = new AlertDialog.Builder(context)
                .setView(content)
                .setCancelable(false)
                .create();
        dialog.show();

        content.findViewById(R.id.go_to_setting).setOnClickListener(v -> context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
    }
}
