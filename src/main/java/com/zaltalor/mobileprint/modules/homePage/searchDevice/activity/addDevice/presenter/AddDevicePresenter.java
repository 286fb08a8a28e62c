/*
 * A presenter for IAddDeviceView that adds nothing to BasePresenter.
 */
package com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.addDevice.presenter;

import com.zaltalor.mobileprint.base.BasePresenter;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.addDevice.view.IAddDeviceView;

public class AddDevicePresenter extends BasePresenter<IAddDeviceView> {
}
