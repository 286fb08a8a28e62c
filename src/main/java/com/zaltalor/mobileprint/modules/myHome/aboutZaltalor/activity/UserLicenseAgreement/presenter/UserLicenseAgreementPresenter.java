/*
 * Presenter of the user licence screen; it adds nothing to BasePresenter over its view.
 */
package com.zaltalor.mobileprint.modules.myHome.aboutZaltalor.activity.UserLicenseAgreement.presenter;

import com.zaltalor.mobileprint.base.BasePresenter;
import com.zaltalor.mobileprint.modules.myHome.aboutZaltalor.activity.UserLicenseAgreement.view.IUserLicenseAgreementView;

public class UserLicenseAgreementPresenter extends BasePresenter<IUserLicenseAgreementView> {
}
