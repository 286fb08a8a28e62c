package log;

import android.util.Log;

import com.blankj.utilcode.util.LogUtils;

/**
 * App log. log() lines are milestones and also go to the log files (getExternalFilesDir/log/) that
 * the feedback screen sends; w and v go to logcat only.
 */
public class PrintLogCat {

    private static final String TAG = "PrintLogCat";

    public static void log(String tag, String msg) {
        LogUtils.file(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
