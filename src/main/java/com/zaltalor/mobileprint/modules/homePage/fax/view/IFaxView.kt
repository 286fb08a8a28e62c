package com.zaltalor.mobileprint.modules.homePage.fax.view

import com.zaltalor.mobileprint.modules.homePage.picture.activity.print.view.IPrintView

/** The fax screen: what the printer can do, its fault, and the fax sent. */
interface IFaxView : IPrintView
