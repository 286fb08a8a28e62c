/*
 * View contract of the user licence screen; it declares no calls.
 */
package com.zaltalor.mobileprint.modules.myHome.aboutZaltalor.activity.UserLicenseAgreement.view;

import com.zaltalor.mobileprint.base.IBaseView;

public interface IUserLicenseAgreementView extends IBaseView {
}
