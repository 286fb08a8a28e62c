/*
 * Presenter contract for the document type screen; it adds no methods.
 */
package com.zaltalor.mobileprint.modules.homePage.document.activity.documentType.presenter;

import com.zaltalor.mobileprint.base.IBasePresenter;

public interface IDocumentTypePresenter extends IBasePresenter {
}
