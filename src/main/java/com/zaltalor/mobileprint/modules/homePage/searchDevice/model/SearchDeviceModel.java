package com.zaltalor.mobileprint.modules.homePage.searchDevice.model;

import android.app.Activity;

import com.zaltalor.mobileprint.base.BaseModel;

/**
 * Model of the BLE printer search; the presenter does the scan itself.
 */
public class SearchDeviceModel extends BaseModel {

    public SearchDeviceModel(Activity activity) {
    }
}
