package sharepresenter;

import java.util.HashMap;
import java.util.Map;

import db.FaxHistory;

/**
 * State shared between screens, and the keys of extras and saved settings.
 */
public class ShareCommon {

    /** Log tag of the printer Wi-Fi set-up flow. */
    public static final String DISTRIBUTION = "Distribution";

    /** Job kind: "1" document/picture print, "2" ID-card copy, "3" fax, "" none. */
    public static String printType = "";

    /** Developer status-monitor panels; off in a release. */
    public static boolean isDebug = false;
    /** Ticked developer options: label -> its index in the debug dialog. */
    public static Map<String, Integer> debugChoices = new HashMap<>();
    /** Toner levels typed into the debug panel. */
    public static int et_black;
    public static int et_red;
    public static int et_green;
    public static int et_yellow;

    /** Name of the printer just added or set up. */
    public static String deviceName;
    /** Contact handed from the contact list to the editor. */
    public static FaxHistory faxHistory;

    /** Intent extra keys. */
    public static final String fileList = "fileList";
    public static final String type = "type";
    /** Saved home tile list. */
    public static final String homeList = "homeList";

    /** Last history tab, 1..3. */
    public static int HistorySelect = 1;
    public static String WebUrl = "";
    /** Consumables shop page. */
    public static final String WebUrlShopping = "https://www.example.com/consumables";

    /** ID-card pictures go through edge correction (true) or the cropper (false). */
    public static boolean isNeedTran = false;
    public static boolean isNeedShare = false;
    /** Offer to add a printer on the next home screen visit. */
    public static boolean needScan = true;
    public static String scanResult = "";
    public static boolean change = false;
    public static String changeText = "";
    public static String changeTip = "";
    /** 16-bit service UUID of the printers' Bluetooth set-up service (4 hex digits). */
    public static final String ServiceUuid = "FFF0";
    public static String fileNameImg = "";
    /** Prefix of scan file names: "JPEG" or "PDF". */
    public static String fileTypeScan = "JPEG";
    public static int mCurrentPreviewPage = 1;
    public static int model_type_4020;
    public static boolean isfeederLin = false;

    /** Saved print settings keys. */
    public static final String PAPER_SIZE = "PAPER_SIZE";
    public static final String PRINT_DUPLEX = "PRINT_DUPLEX";
    public static final String PRINT_COLOR = "PRINT_COLOR";
    public static final String PRINT_PIECE = "PRINT_PIECE";
    public static final String PRINT_FEEDER = "PRINT_FEEDER";
}
