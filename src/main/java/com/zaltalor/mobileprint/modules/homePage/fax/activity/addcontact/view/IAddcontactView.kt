/*
 * The add-contact screen's view type; it adds nothing to IBaseView.
 */
package com.zaltalor.mobileprint.modules.homePage.fax.activity.addcontact.view

import com.zaltalor.mobileprint.base.IBaseView

interface IAddcontactView : IBaseView
