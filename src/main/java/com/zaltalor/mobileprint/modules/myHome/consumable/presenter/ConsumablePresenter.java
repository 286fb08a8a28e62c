/*
 * Presenter of the consumables screen; it adds nothing to BasePresenter over IConsumableView.
 */
package com.zaltalor.mobileprint.modules.myHome.consumable.presenter;

import com.zaltalor.mobileprint.base.BasePresenter;
import com.zaltalor.mobileprint.modules.myHome.consumable.view.IConsumableView;

public class ConsumablePresenter extends BasePresenter<IConsumableView> {
}
