package wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Joins a Wi-Fi network through the platform's saved-network API (used up to Android 9; later
 * versions refuse it and the callers fall back to network requests).
 */
public class Wifi {

    /**
     * Saves a network for the scan result (open, WEP or WPA by its capabilities) and joins it.
     * Open networks are kept to at most numOpenNetworksKept besides this one.
     */
    public static boolean connectToNewNetwork(Context ctx, WifiManager wifiMgr, ScanResult scanResult, String password, int numOpenNetworksKept) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted(scanResult.SSID);
        String capabilities = scanResult.capabilities == null ? "" : scanResult.capabilities;
        if (capabilities.contains("WEP")) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.wepKeys[0] = quoted(password);
            config.wepTxKeyIndex = 0;
        } else if (capabilities.contains("PSK") || capabilities.contains("EAP")) {
            config.preSharedKey = quoted(password);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            removeOpenNetworks(wifiMgr, numOpenNetworksKept);
        }
        config.networkId = wifiMgr.addNetwork(config);
        if (config.networkId == -1) {
            return false;
        }
        return connectToConfiguredNetwork(ctx, wifiMgr, config, true);
    }

    /**
     * Gives the saved network the highest priority, enables it alone and (re)joins.
     */
    public static boolean connectToConfiguredNetwork(Context ctx, WifiManager wifiMgr, WifiConfiguration config, boolean reassociate) {
        int priority = 0;
        List<WifiConfiguration> configured = wifiMgr.getConfiguredNetworks();
        if (configured != null) {
            for (WifiConfiguration c : configured) {
                priority = Math.max(priority, c.priority + 1);
            }
        }
        config.priority = priority;
        wifiMgr.updateNetwork(config);
        if (!wifiMgr.enableNetwork(config.networkId, true)) {
            return false;
        }
        return reassociate ? wifiMgr.reassociate() : wifiMgr.reconnect();
    }

    private static void removeOpenNetworks(WifiManager wifiMgr, int numOpenNetworksKept) {
        List<WifiConfiguration> configured = wifiMgr.getConfiguredNetworks();
        if (configured == null) {
            return;
        }
        int open = 0;
        for (WifiConfiguration c : configured) {
            if (c.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE) && c.wepKeys[0] == null && ++open > numOpenNetworksKept) {
                wifiMgr.removeNetwork(c.networkId);
            }
        }
    }

    private static String quoted(String text) {
        return "\"" + text + "\"";
    }
}
