package com.zaltalor.mobileprint.modules.homePage.fax.activity.addcontact.presenter

import com.zaltalor.mobileprint.base.BasePresenter
import com.zaltalor.mobileprint.modules.homePage.fax.activity.addcontact.view.IAddcontactView

/** The screen keeps its own logic; nothing is asked of its presenter. */
class AddcontactPresenter : BasePresenter<IAddcontactView>()
