package com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.distribution.presenter;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.text.TextUtils;

import com.zaltalor.lld.BonjourUtils;
import com.zaltalor.lld.PrintBonjour;
import com.zaltalor.mobileprint.base.BasePresenter;
import com.zaltalor.mobileprint.base.RequestCallBack;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.distribution.bean.SsidInfo;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.distribution.bean.StateNotify;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.distribution.model.DistributionModel;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.distribution.view.IDistributionView;
import com.zaltalor.mobileprint.utils.NetDeviceBean;
import com.zaltalor.mobileprint.utils.SearchDeviceUtils;
import com.zaltalor.mobileprint.utils.WifiDeviceBean;

import java.util.Date;
import java.util.UUID;

import log.PrintLogCat;

import org.greenrobot.eventbus.EventBus;

import sharepresenter.ShareCommon;

/**
 * The Wi-Fi set-up of a printer. Type 1 (the printer's QR code), type 2 (its access point) and the
 * direct connection run DistributionModel, whose step codes go to netProgress (3, the printer
 * found on the network, also to networkSuccess) and whose failures go to netFailByCode. Type 0
 * sends the router's name and password (SsidInfo's bytes) to a BLE printer's set-up service; the
 * printer reports its StateNotify states by notification, and once it has its address it is looked
 * for on the network (findPrinter).
 */
public class DistributionPresenter extends BasePresenter<IDistributionView> implements RequestCallBack {

    private static final UUID SERVICE = UUID.fromString(String.format("0000%S-0000-1000-8000-00805F9B34FB", ShareCommon.ServiceUuid));
    private static final UUID NOTIFICATION_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    private final Activity activity;
    private final int type;
    private final DistributionModel model;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private volatile boolean isConnect;
    private boolean shouldShowError;
    private boolean close;
    private boolean send;
    private byte[] data;
    private String timeLog = "";
    private long timeStart;
    private long timeLast;

    public DistributionPresenter(Activity activity, IDistributionView view) {
        this.activity = activity;
        type = activity.getIntent().getIntExtra(ShareCommon.type, 0);
        model = new DistributionModel(activity);
        attachView(view);
    }

    /**
     * Type 1: the printer is the access point of the scanned QR code (ShareCommon.scanResult).
     */
    public void initWifi() {
        if (type == 1) {
            model.getResult(ShareCommon.scanResult);
            WifiDeviceBean qrWifi = new WifiDeviceBean(model.getQrcodeSsid());
            SearchDeviceUtils.getInstance().setLastQrWifi(qrWifi);
            SearchDeviceUtils.getInstance().setNetDeviceBean(qrWifi);
        }
    }

    /**
     * Type 0: connects to the chosen BLE printer.
     */
    public void connect() {
        NetDeviceBean device = SearchDeviceUtils.getInstance().getNetDeviceBean();
        if (type != 0 || device == null || device.device == null) return;
        if (gatt != null) gatt.close();
        writeCharacteristic = null;
        gatt = device.device.connectGatt(activity, false, gattCallBack);
    }

    public boolean isConnect() {
        return isConnect;
    }

    /** Type 0: sends the router's name and password once the printer's service is ready. */
    public void sendData(String ssid, String pwd) {
        data = new SsidInfo(ssid, pwd).getBytes();
        write();
    }

    private synchronized void write() {
        if (data == null || send || close || gatt == null || writeCharacteristic == null) return;
        send = true;
        writeCharacteristic.setValue(data);
        gatt.writeCharacteristic(writeCharacteristic);
        log("send");
        if (mView != null) mView.netProgress(0);
    }

    /** Type 1: the access point of the QR code is joined first. */
    public void setWifi(String ssid, String pwd) {
        model.sendWifiMsg(ssid, pwd, this);
    }

    /**
     * Type 2 and the direct connection: the access point of the printer found is joined first (for
     * a QR code, the access point it names).
     */
    public void setWifiNotQr(String ssid, String pwd) {
        if (type != 1) model.setQrcode(SearchDeviceUtils.getInstance().getNetDeviceBean().name, SearchDeviceUtils.AP_PASSWORD);
        model.sendWifiMsg(ssid, pwd, this);
    }

    /** The direct connection: only the printer's access point is joined. */
    public void setConnectPrinter(boolean isConnectPrinter) {
        model.setConnectPrinter(isConnectPrinter);
    }

    public void close() {
        close = true;
        model.close();
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    @Override
    public void onSuccess(String code, Object data) {
        if (mView == null || TextUtils.isEmpty(code)) return;
        int step = Integer.parseInt(code);
        mView.netProgress(step);
        if (step == 3) mView.networkSuccess();
    }

    @Override
    public void onFailure(int code, String msg) {
        if (mView != null) mView.netFailByCode(code);
    }

    private void fail(int code) {
        if (shouldShowError && !close) onFailure(code, "");
    }

    /**
     * Type 0, once the printer has joined the router: the printer found on the network with the BLE
     * device's address (its MAC address) becomes the online device and is posted, as
     * DistributionModel's search does, and the set-up succeeds. Not found within the 120 s that
     * search allows, the set-up fails as that search does (8).
     */
    private void findPrinter(String mac) {
        new Thread(() -> {
            BonjourUtils.getInstance().start();
            for (int tryTime = 0; tryTime < 120 && !close; tryTime++) {
                PrintBonjour printBonjour = BonjourUtils.getInstance().getDeviceByMacAddress(mac);
                if (printBonjour != null && !printBonjour.getPrintIp().equals("192.168.223.1")) {
                    BonjourUtils.getInstance().setOnLineDevice(printBonjour);
                    EventBus.getDefault().post(printBonjour);
                    if (mView != null) mView.networkSuccess();
                    return;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
            fail(8);
        }).start();
    }

    private void log(String step) {
        long now = new Date().getTime();
        timeLog += step + ": " + (now - timeLast) + "ms, " + (now - timeStart) + "ms in all\n";
        timeLast = now;
        PrintLogCat.log(ShareCommon.DISTRIBUTION, timeLog);
    }

    private final BluetoothGattCallback gattCallBack = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            isConnect = newState == BluetoothProfile.STATE_CONNECTED;
            if (isConnect) {
                gatt.discoverServices();
            } else {
                fail(3);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE);
            if (service == null) {
                fail(3);
                return;
            }
            BluetoothGattDescriptor config = null;
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                int properties = characteristic.getProperties();
                if (writeCharacteristic == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    writeCharacteristic = characteristic;
                }
                if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    gatt.setCharacteristicNotification(characteristic, true);
                    config = characteristic.getDescriptor(NOTIFICATION_CONFIG);
                }
            }
            if (config != null) {
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(config);
            } else {
                write();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            write();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) fail(14);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (mView == null || value == null || value.length == 0 || value[0] < 0 || value[0] >= StateNotify.values().length) return;
            StateNotify state = StateNotify.values()[value[0]];
            log(state.name());
            switch (state) {
                case IlinkState__SSID_Received:
                    mView.netProgress(1);
                    break;
                case IlinkState__Linking:
                    mView.netProgress(2);
                    break;
                case IlinkState__LinkSuccess:
                    mView.netProgress(3);
                    break;
                case IlinkState__IP_Get:
                    findPrinter(gatt.getDevice().getAddress());
                    break;
                case IlinkState__LinkWiFiErr:
                    mView.netFailByCode(2);
                    break;
                default:
                    break;
            }
        }
    };

    public void setShouldShowError(boolean shouldShowError) {
        this.shouldShowError = shouldShowError;
    }

    public void setTimeLog(String timeLog) {
        this.timeLog = timeLog;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public void setTimeLast(long timeLast) {
        this.timeLast = timeLast;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public void setSend(boolean send) {
        this.send = send;
    }
}
