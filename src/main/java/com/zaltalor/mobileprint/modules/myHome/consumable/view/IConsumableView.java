/*
 * View contract of the consumables screen; it declares no calls.
 */
package com.zaltalor.mobileprint.modules.myHome.consumable.view;

import com.zaltalor.mobileprint.base.IBaseView;

public interface IConsumableView extends IBaseView {
}
