package com.zaltalor.mobileprint.bean

/**
 * A content template as the template list gives it: its name, the URLs of its page previews and
 * of the files to print.
 */
class ContentBean {
    var name: String = ""
    var previewImages: List<String> = ArrayList()
    var uploadFiles: List<String> = ArrayList()
}
