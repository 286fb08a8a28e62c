/*
 * View contract of the nothing-found screen: show and hide calls.
 */
package com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.searchdeviceresultnull.view;

import com.zaltalor.mobileprint.base.IBaseView;

public interface ISearchDeviceResultNullView extends IBaseView {

    void show();

    void hide();
}
