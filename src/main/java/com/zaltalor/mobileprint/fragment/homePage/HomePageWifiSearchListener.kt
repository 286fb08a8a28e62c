/*
 * Dialog handler that opens the Wi-Fi search screen from the fragment's activity when confirmed;
 * cancelling does nothing.
 */
package com.zaltalor.mobileprint.fragment.homePage

import com.zaltalor.mobileprint.base.StartJumpActivity
import dialog.DialogData

class HomePageWifiSearchListener : DialogData.DialogClick {

    private val fragment: HomePageFragment

    constructor(fragment: HomePageFragment) {
        this.fragment = fragment
    }

    override fun successful() {
        StartJumpActivity.WifiSearchActivity(fragment.activity)
    }

    override fun cancel() {}

}
