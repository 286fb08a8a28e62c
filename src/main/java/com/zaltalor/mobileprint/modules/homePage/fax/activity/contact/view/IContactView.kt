/*
 * The contact screen's view type; it adds nothing to IBaseView.
 */
package com.zaltalor.mobileprint.modules.homePage.fax.activity.contact.view

import com.zaltalor.mobileprint.base.IBaseView

interface IContactView : IBaseView
