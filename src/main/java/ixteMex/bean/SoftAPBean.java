/*
 * Mutable holder for one scanned access point: its SSID for display, signal level and BSSID.
 * Fields stay null or 0 until set; DistributionAdapter reads the SSID and level.
 */
package ixteMex.bean;

/**
 * A printer access point found in a Wi-Fi scan.
 */
public class SoftAPBean {

    private String ssid;
    private int level;
    private String bssid;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }
}
