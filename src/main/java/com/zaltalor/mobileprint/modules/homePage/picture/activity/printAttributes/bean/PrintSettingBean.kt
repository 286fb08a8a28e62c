/*
 * Maps the option codes in a printer's capabilities to the labels on the option screens. Paper
 * names are shown as they are; the other codes are read through ResString, so they follow the
 * app's language.
 */
package com.zaltalor.mobileprint.modules.homePage.picture.activity.printAttributes.bean

import com.zaltalor.mobileprint.R
import utils.ResString

/**
 * The labels of the print option codes that printers report (PrintBean), by code, in the
 * current language.
 */
class PrintSettingBean private constructor() {

    /**
     * A code missing here has no label: the lookup gives null, and PrintAttributesAdapter shows
     * that row with empty text.
     */
    val map: Map<String, String> = mapOf(
        "A4" to "A4",
        "A5" to "A5",
        "A5_Hor" to ResString.getString(R.string.PT_Option_A5_Hor),
        "Letter" to "Letter",
        "simplex" to ResString.getString(R.string.PT_Option_simplex),
        "duplex_long" to ResString.getString(R.string.PT_Option_duplex_long),
        "duplex_short" to ResString.getString(R.string.PT_Option_duplex_short),
        "manual_long" to ResString.getString(R.string.PT_Option_manual_long),
        "manual_short" to ResString.getString(R.string.PT_Option_manual_short),
        "bw" to ResString.getString(R.string.PT_Option_bw),
        "color" to ResString.getString(R.string.PT_Option_color),
        "collate" to ResString.getString(R.string.PT_Option_collate),
        "uncollate" to ResString.getString(R.string.PT_Option_uncollate),
        "auto" to ResString.getString(R.string.PT_Option_auto),
        "manual" to ResString.getString(R.string.PT_Option_manual),
        "tray1" to ResString.getString(R.string.PT_Option_tray1),
        "tray2" to ResString.getString(R.string.PT_Option_tray2),
        "tray3" to ResString.getString(R.string.PT_Option_tray3),
        "200x100" to ResString.getString(R.string.PT_Option_Fax_Standard),
        "200x200" to ResString.getString(R.string.PT_Option_Fax_Fine)
    )

    companion object {
        // @JvmStatic lets Java call getInstance on the class. Each call builds a new object and
        // rereads all the strings, including a call made for every list row.
        @JvmStatic
        fun getInstance() = PrintSettingBean()
    }
}
