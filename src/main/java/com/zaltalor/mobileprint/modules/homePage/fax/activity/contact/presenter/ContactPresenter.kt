package com.zaltalor.mobileprint.modules.homePage.fax.activity.contact.presenter

import com.zaltalor.mobileprint.base.BasePresenter
import com.zaltalor.mobileprint.modules.homePage.fax.activity.contact.view.IContactView

/** The screen keeps its own logic; nothing is asked of its presenter. */
class ContactPresenter : BasePresenter<IContactView>()
