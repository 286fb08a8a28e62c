/*
 * View contract of the service-support screen; it declares no calls.
 */
package com.zaltalor.mobileprint.modules.myHome.serviceSupport.view;

import com.zaltalor.mobileprint.base.IBaseView;

public interface IServiceSupportView extends IBaseView {
}
