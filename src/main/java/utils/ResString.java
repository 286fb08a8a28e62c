package utils;

import android.content.Context;

/**
 * String resources by id, through the given Context or, without one, through the application.
 */
public class ResString {

    public static String getString(int resId) {
        return getString(CommonApp.app, resId);
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
