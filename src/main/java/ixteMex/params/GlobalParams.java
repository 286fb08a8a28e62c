package ixteMex.params;

public class GlobalParams {

    /** Cleared when the network in use cannot reach the internet. */
    public static boolean isHasHttp = true;
    /** A search of the local network is running. */
    public static boolean isIxteMexInLan = false;
    /** Connect to the printer directly on the next return to the home screen; set as the app starts. */
    public static boolean isNeedConnectPrinter = true;
    /** Bonjour name and host name of the printer being set up. */
    public static String bonjourName = "";
    public static String printerHostName = "";
}
