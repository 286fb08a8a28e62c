/*
 * A view type that adds no methods to IBaseView.
 */
package com.zaltalor.mobileprint.modules.homePage.picture.activity.printAttributes.view

import com.zaltalor.mobileprint.base.IBaseView

interface IPrintAttributesView : IBaseView
