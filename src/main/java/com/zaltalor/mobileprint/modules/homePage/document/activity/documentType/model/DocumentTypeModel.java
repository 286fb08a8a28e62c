/*
 * Model for the document type screen; it adds nothing to BaseModel.
 */
package com.zaltalor.mobileprint.modules.homePage.document.activity.documentType.model;

import com.zaltalor.mobileprint.base.BaseModel;

public class DocumentTypeModel extends BaseModel implements IDocumentTypeModel{
}
