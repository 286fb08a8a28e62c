package utils;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash-report service's hook (the service itself is not part of this build):
 * it only logs the scene tag. 219569 = direct connection to the printer failed, 220460 = the
 * document could not be rendered.
 */
public class BuglyUtils {

    public static void postCustomException(Context context, int tagId) {
        Log.w("BuglyUtils", "custom exception, scene tag " + tagId);
    }
}
