/*
 * Presenter contract for the help screen; it adds no methods.
 */
package com.zaltalor.mobileprint.modules.homePage.document.activity.wenhao.presenter;

import com.zaltalor.mobileprint.base.IBasePresenter;

public interface IWenPresenter extends IBasePresenter {
}
