package com.zaltalor.mobileprint.modules.homePage.printerScan.bean

import com.zaltalor.mobileprint.R
import utils.ResString

/**
 * The labels of the scan option codes that printers report (PrintBean's scansetting) and of the
 * file types, by code, in the current language. The screen offers only the options with a label.
 */
class ScanSettingBean private constructor() {

    val map: Map<String, String> = mapOf(
        "fb" to ResString.getString(R.string.PT_Scan_Source_fb),
        "adf" to ResString.getString(R.string.PT_Scan_Source_adf),
        "adf_duplex" to ResString.getString(R.string.PT_Scan_Source_adf_duplex),
        "A4" to "A4",
        "A5" to "A5",
        "Letter" to "Letter",
        "color" to ResString.getString(R.string.PT_Option_color),
        "gray" to ResString.getString(R.string.PT_Option_gray),
        "150" to "150 dpi",
        "200" to "200 dpi",
        "300" to "300 dpi",
        "600" to "600 dpi",
        "JPEG" to "JPEG",
        "PDF" to "PDF"
    )

    companion object {
        @JvmStatic
        fun getInstance() = ScanSettingBean()
    }
}
