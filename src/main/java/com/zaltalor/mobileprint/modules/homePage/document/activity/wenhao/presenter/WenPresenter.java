package com.zaltalor.mobileprint.modules.homePage.document.activity.wenhao.presenter;

import com.zaltalor.mobileprint.base.BasePresenter;
import com.zaltalor.mobileprint.modules.homePage.document.activity.wenhao.view.IWenView;

/**
 * The help screen's presenter; the screen works alone.
 */
public class WenPresenter extends BasePresenter<IWenView> implements IWenPresenter {
}
