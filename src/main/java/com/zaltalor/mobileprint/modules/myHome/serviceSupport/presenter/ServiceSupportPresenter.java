package com.zaltalor.mobileprint.modules.myHome.serviceSupport.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Contact channels of the service-support screen.
 */
public class ServiceSupportPresenter {

    /**
     * Opens the web page in the browser.
     */
    public static void callWeb(String url, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the dialler with the number.
     */
    public void callPhone(String number, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
