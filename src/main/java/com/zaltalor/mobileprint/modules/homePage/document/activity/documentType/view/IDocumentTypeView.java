/*
 * View contract that the document type activity implements; it adds no methods.
 */
package com.zaltalor.mobileprint.modules.homePage.document.activity.documentType.view;

import com.zaltalor.mobileprint.base.IBaseView;

public interface IDocumentTypeView extends IBaseView {
}
