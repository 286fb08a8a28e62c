package com.zaltalor.mobileprint.modules.homePage.document.activity.wenhao.presenter;

import com.zaltalor.mobileprint.base.BasePresenter;
import com.zaltalor.mobileprint.modules.homePage.nfc.view.INFCView;

/**
 * Typed on INFCView from the nfc package, not on IWenView.
 */
public class WenPresenter extends BasePresenter<INFCView> implements IWenPresenter {
}
