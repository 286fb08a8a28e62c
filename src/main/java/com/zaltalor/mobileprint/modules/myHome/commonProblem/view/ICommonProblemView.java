/*
 * View contract of the common-problems screen; it declares no calls.
 */
package com.zaltalor.mobileprint.modules.myHome.commonProblem.view;

import com.zaltalor.mobileprint.base.IBaseView;

public interface ICommonProblemView extends IBaseView {
}
