package com.zaltalor.mobileprint.modules.homePage.picture.activity.printAttributes.presenter

import com.zaltalor.mobileprint.base.BasePresenter
import com.zaltalor.mobileprint.modules.homePage.picture.activity.printAttributes.view.IPrintAttributesView

/**
 * The option screen works alone; it names this presenter as its type only.
 */
class PrintAttributesPresenter : BasePresenter<IPrintAttributesView>()
