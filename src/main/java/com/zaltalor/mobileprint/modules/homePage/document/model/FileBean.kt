package com.zaltalor.mobileprint.modules.homePage.document.model

/**
 * A document file in the list: its name, path, modified time and size as shown, and whether it
 * is checked in multi-select.
 */
class FileBean(var fileName: String, var filePath: String, var time: String, var size: String) {
    var isCheck = false
}
