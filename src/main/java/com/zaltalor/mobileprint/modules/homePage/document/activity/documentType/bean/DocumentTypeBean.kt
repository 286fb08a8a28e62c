package com.zaltalor.mobileprint.modules.homePage.document.activity.documentType.bean

/**
 * A row of the document-type screen: its name and a type value ("1" for every row).
 */
class DocumentTypeBean(var name: String, var type: String)
