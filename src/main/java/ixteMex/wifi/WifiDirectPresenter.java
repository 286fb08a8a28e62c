/*
 * Process-wide singleton for Wi-Fi Direct. Its one operation asks the system P2P service to remove
 * the current group through a fresh channel on the main looper.
 */
package ixteMex.wifi;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;

/**
 * Wi-Fi Direct connection to a printer.
 */
public class WifiDirectPresenter {

    private static final WifiDirectPresenter INSTANCE = new WifiDirectPresenter();

    public static WifiDirectPresenter getInstance() {
        return INSTANCE;
    }

    /**
     * Leaves the current Wi-Fi Direct group, if any.
     */
    public void disconnectP2P() {
        WifiP2pManager manager = (WifiP2pManager) Utils.getApp().getSystemService(Context.WIFI_P2P_SERVICE);
        // Without a P2P system service, nothing is attempted.
        if (manager != null) {
            // No listener is passed, so the caller learns nothing about whether the removal
            // succeeded.
            manager.removeGroup(manager.initialize(Utils.getApp(), Looper.getMainLooper(), null), null);
        }
    }
}
