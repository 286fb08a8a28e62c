package ixteMex.params;

import java.util.ArrayList;

import db.FaxHistory;

public class CommonVariables {

    /** Recipients of the fax being prepared. */
    public static ArrayList<FaxHistory> faxHistories = new ArrayList<>();
    /** Files of the print or fax job being prepared. */
    public static ArrayList<String> gPrintFaxJobPath = new ArrayList<>();
    /** Preview pictures of the ID-card copy (front, back). */
    public static ArrayList<String> gPrintFaxPreviewJobPath = new ArrayList<>();

    public static class GlobalPath {
        /** Folder of the app's own files under its external files directory. */
        public static String customAppPath = "/MobilePrint";
    }
}
