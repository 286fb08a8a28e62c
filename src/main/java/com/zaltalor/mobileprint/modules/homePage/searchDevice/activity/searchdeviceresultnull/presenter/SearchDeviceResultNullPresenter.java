package com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.searchdeviceresultnull.presenter;

import android.app.Activity;

import com.zaltalor.mobileprint.fragment.homePage.presenter.HomePagePresenter;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.searchdeviceresultnull.view.ISearchDeviceResultNullView;

/**
 * The "nothing found" screen's checks before the QR scan: the home page's Wi-Fi and settings
 * dialogs, and one that sends the user to the app's settings for a refused permission.
 */
public class SearchDeviceResultNullPresenter extends HomePagePresenter {

    public SearchDeviceResultNullPresenter(Activity activity, ISearchDeviceResultNullView view) {
        super(activity, null);
    }

    public void setPermission(Activity activity, String message) {
        showAppSettings(message);
    }
}
