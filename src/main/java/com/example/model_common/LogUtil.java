/*
 * Writes verbose messages to Logcat, all under the fixed tag LogUtil.
 */
package com.example.model_common;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
