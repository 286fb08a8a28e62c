package com.example.model_common;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts through the application context set by init.
 */
public class AppToast {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
