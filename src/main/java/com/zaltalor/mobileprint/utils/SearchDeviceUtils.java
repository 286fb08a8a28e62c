package com.zaltalor.mobileprint.utils;

/**
 * Holds the results of the printer search (BLE and the printers' own access points) between the
 * search screens.
 */
public class SearchDeviceUtils {

    private static final SearchDeviceUtils instance = new SearchDeviceUtils();

    public static SearchDeviceUtils getInstance() {
        return instance;
    }

    /**
     * Forgets the last search, so a new one starts from an empty list. The search screens (not
     * in the build yet) keep their results here.
     */
    public void clean() {
    }
}
