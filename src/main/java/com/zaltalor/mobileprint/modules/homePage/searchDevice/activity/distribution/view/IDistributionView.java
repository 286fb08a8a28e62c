package com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.distribution.view;

import com.zaltalor.mobileprint.base.IBaseView;

import java.util.List;

import ixteMex.bean.SoftAPBean;

/**
 * The Wi-Fi set-up screen. The presenter may call these from any thread.
 */
public interface IDistributionView extends IBaseView {

    void getSoftAP(List<SoftAPBean> softAPBeans);

    void netFailByCode(int code);

    void networkSuccess();

    void netFail();

    void netProgress(int netProcess);
}
