/*
 * A view type adding no methods to IBaseView.
 */
package com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.addDevice.view;

import com.zaltalor.mobileprint.base.IBaseView;

public interface IAddDeviceView extends IBaseView {
}
