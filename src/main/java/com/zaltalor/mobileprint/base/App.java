/*
 * Sets up process-wide services when the application starts: PDFBox resources, the device manager
 * rooted at the app's external files folder, toasts, SLP and Bonjour discovery, and an observer of
 * foreground and background changes.
 */
package com.zaltalor.mobileprint.base;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.example.model_common.AppToast;
import com.zaltalor.lld.BonjourUtils;
import com.zaltalor.lld.DeviceManager;
import com.zaltalor.lld.SLPSearchUtils;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import utils.CommonApp;

public class App extends CommonApp {

    private static String TAG = "APP";
    /**
     * Set in onCreate, so it stays null until the application object has been created.
     */
    public static App app;
    public static int start = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        PDFBoxResourceLoader.init(getApplicationContext());
        app = this;
        DeviceManager.getInstance().init(this, getExternalFilesDir(null).getPath());
        AppToast.init(this);
        SLPSearchUtils.getInstance().init();
        BonjourUtils.getInstance().init();
        //创建观察者
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ApplicationObserver());
    }
}
