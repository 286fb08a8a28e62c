/*
 * Marker interface for the document type model; it declares no methods.
 */
package com.zaltalor.mobileprint.modules.homePage.document.activity.documentType.model;

public interface IDocumentTypeModel  {
}
