/*
 * View contract that WenActivity implements; it adds nothing to IBaseView.
 */
package com.zaltalor.mobileprint.modules.homePage.document.activity.wenhao.view;

import com.zaltalor.mobileprint.base.IBaseView;

public interface IWenView extends IBaseView {
}
