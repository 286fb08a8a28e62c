package com.zaltalor.lld;

/**
 * Stand-in (printer SDK): the SLP lookup service. The stand-in has nothing to start: the one
 * lookup the app makes, DeviceManager.getHostNameBySlp, is answered from the printer settings.
 */
public class SLPSearchUtils {
    private static final SLPSearchUtils instance = new SLPSearchUtils();

    public static SLPSearchUtils getInstance() {
        return instance;
    }

    public void init() {
    }
}
