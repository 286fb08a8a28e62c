/*
 * View contract of the device detail screen; it declares no calls.
 */
package com.zaltalor.mobileprint.modules.homePage.wifiSearch.activity.deviceDetail.view;

import com.zaltalor.mobileprint.base.IBaseView;

public interface IDeviceDetailView extends IBaseView {
}
