package com.zaltalor.mobileprint.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the WeChat hook (WeChat's sign-in and share service, which is not rebuilt here):
 * WeChat is never installed, so the app offers no mini program, and a request goes nowhere.
 */
public class WXUtils {

    private static final String TAG = "WXUtils";

    public void init(Activity activity) {
    }

    public boolean isWXAppInstalled() {
        return false;
    }

    public void sendReq(String appId, String path) {
        Log.w(TAG, "WeChat is not installed: " + appId + " " + path);
    }
}
