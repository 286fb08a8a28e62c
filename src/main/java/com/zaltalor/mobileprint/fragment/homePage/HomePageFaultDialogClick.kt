/*
 * Dialog click handler whose confirm and cancel callbacks both do nothing.
 */
package com.zaltalor.mobileprint.fragment.homePage

import dialog.DialogData

class HomePageFaultDialogClick : DialogData.DialogClick {

    override fun successful() {
    }

    override fun cancel() {}

}
