package com.zaltalor.mobileprint.modules.homePage.picture.bean

/**
 * A picture of the grid: its file path ("" for the camera slot at the start of the grid).
 */
class SingleImageModel {
    var path: String = ""
}
