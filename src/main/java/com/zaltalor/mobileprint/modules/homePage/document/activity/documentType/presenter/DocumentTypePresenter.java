/*
 * Presenter for the document type screen. It adds nothing to BasePresenter, so the activity does
 * all the work.
 */
package com.zaltalor.mobileprint.modules.homePage.document.activity.documentType.presenter;

import com.zaltalor.mobileprint.base.BasePresenter;
import com.zaltalor.mobileprint.modules.homePage.document.activity.documentType.view.IDocumentTypeView;

public class DocumentTypePresenter extends BasePresenter<IDocumentTypeView> implements IDocumentTypePresenter {
}
