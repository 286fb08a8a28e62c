package com.zaltalor.mobileprint.modules.myHome.history.activity.historyDetail.adapter

/**
 * A page handed to the page viewer as JSON: its image and rotation.
 */
class ImagePreviewBean {
    var path: String? = null
    var rotate = 0
}
