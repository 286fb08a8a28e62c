package com.zaltalor.mobileprint.modules.homePage.picture.bean

/**
 * A page of the print preview: its preview image, its print-resolution image once rendered, its
 * rotation (0 portrait, 90 landscape) and whether it is printed. Every page starts selected.
 */
class PrintJobBean(var path: String? = null) {
    var highPath: String? = null
    var rotate = 0
    var isSelect = true
}
