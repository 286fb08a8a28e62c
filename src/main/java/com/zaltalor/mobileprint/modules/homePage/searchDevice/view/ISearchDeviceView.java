/*
 * View contract of the BLE printer search: found results, plus show and hide.
 */
package com.zaltalor.mobileprint.modules.homePage.searchDevice.view;

import android.bluetooth.le.ScanResult;

import com.zaltalor.mobileprint.base.IBaseView;

import java.util.List;

public interface ISearchDeviceView extends IBaseView {

    /** The BLE printers found so far. */
    void dataList(List<ScanResult> list);

    void show();

    void hide();
}
