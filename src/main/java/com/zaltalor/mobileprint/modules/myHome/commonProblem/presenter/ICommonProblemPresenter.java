/*
 * Common-problem presenter contract; it adds nothing to IBasePresenter.
 */
package com.zaltalor.mobileprint.modules.myHome.commonProblem.presenter;

import com.zaltalor.mobileprint.base.IBasePresenter;

public interface ICommonProblemPresenter extends IBasePresenter {
}
