/*
 * Declares the inputPhone screen's view contract, which adds nothing to IBaseView.
 */
package com.zaltalor.mobileprint.modules.homePage.fax.activity.inputPhone.view

import com.zaltalor.mobileprint.base.IBaseView

interface IInputPhoneView : IBaseView
