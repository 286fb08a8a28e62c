/*
 * Presenter contract of the BLE printer search; it adds nothing to IBasePresenter.
 */
package com.zaltalor.mobileprint.modules.homePage.searchDevice.presenter;

import com.zaltalor.mobileprint.base.IBasePresenter;

public interface ISearchDevicePresenter extends IBasePresenter {
}
