/*
 * Consumable-purchase screen: it inflates activity_consumable and sets its title. The
 * ConsumablePresenter type parameter ties it to IConsumableView, though no presenter method is
 * called here, and initData does nothing.
 */
package com.zaltalor.mobileprint.modules.myHome.consumable;

import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.base.BaseMvpActivity;
import com.zaltalor.mobileprint.modules.myHome.consumable.presenter.ConsumablePresenter;
import com.zaltalor.mobileprint.modules.myHome.consumable.view.IConsumableView;

import utils.ResString;

public class ConsumableActivity extends BaseMvpActivity<ConsumablePresenter> implements IConsumableView {

    @Override
    public int getLayoutId() {
        return R.layout.activity_consumable;
    }

    @Override
    public void initView() {
        initTitle(ResString.getString(R.string.PT_PersonalCenter_ConsumablePurchase_Title));
    }

    @Override
    public void initData() {

    }
}
