/*
 * Common-problem presenter, bound to ICommonProblemView, with no behaviour beyond BasePresenter.
 */
package com.zaltalor.mobileprint.modules.myHome.commonProblem.presenter;

import com.zaltalor.mobileprint.base.BasePresenter;
import com.zaltalor.mobileprint.modules.myHome.commonProblem.view.ICommonProblemView;

public class CommonProblemPresenter extends BasePresenter<ICommonProblemView> implements ICommonProblemPresenter {

}
