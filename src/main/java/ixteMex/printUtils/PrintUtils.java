package ixteMex.printUtils;

import ixteMex.bean.PageSize;

import utils.HttpUtil;

import java.net.InetAddress;

public class PrintUtils {

    /** The address of a printer's own access point. */
    private static final String PRINTER_AP_ADDRESS = "192.168.223.1";

    private static final String[] PAPER_NAMES = {"A4", "A5", "A5_Hor", "Letter"};
    /** Paper sizes in points (1/72 inch), in the order of PAPER_NAMES. */
    private static final int[][] PAPER_SIZES = {{595, 842}, {420, 595}, {595, 420}, {612, 792}};

    /**
     * Whether the host answers one of count reachability checks (a second each). The printer's
     * access-point address stands for the host of the mobileprint.printerAddress setting.
     */
    public static boolean ping(String ip, int count) {
        if (PRINTER_AP_ADDRESS.equals(ip)) {
            ip = HttpUtil.printerAddress().split(":")[0];
        }
        try {
            InetAddress address = InetAddress.getByName(ip);
            for (int i = 0; i < count; i++) {
                if (address.isReachable(1000)) return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Whether the SSID is a printer's own access point ("DIRECT-...").
     */
    public static boolean isPrintSsid(String ssid) {
        return ssid != null && ssid.toUpperCase().startsWith("DIRECT-");
    }

    /**
     * Paper 0 A4, 1 A5, 2 A5 landscape, 3 Letter.
     */
    public static PageSize getPageSize(int paperIndex) {
        return new PageSize(PAPER_SIZES[paperIndex][0], PAPER_SIZES[paperIndex][1]);
    }

    public static String getPaperStr(int paperIndex) {
        return PAPER_NAMES[paperIndex];
    }
}
