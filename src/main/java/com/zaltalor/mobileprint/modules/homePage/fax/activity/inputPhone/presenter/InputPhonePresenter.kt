package com.zaltalor.mobileprint.modules.homePage.fax.activity.inputPhone.presenter

import com.zaltalor.mobileprint.base.BasePresenter
import com.zaltalor.mobileprint.modules.homePage.fax.activity.inputPhone.view.IInputPhoneView

/** The screen keeps its own logic; nothing is asked of its presenter. */
class InputPhonePresenter : BasePresenter<IInputPhoneView>()
