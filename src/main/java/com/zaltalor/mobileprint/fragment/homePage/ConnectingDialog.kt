package com.zaltalor.mobileprint.fragment.homePage

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zaltalor.mobileprint.R
import utils.ResString

/**
 * Tells the user that a connection to the printer is being made, instead of running the tapped
 * action. One instance is shown again and again: showing it while it is shown does nothing.
 */
class ConnectingDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireActivity())
            .setMessage(ResString.getString(R.string.PT_Main_AddDevice_Connecting_Title))
            .setPositiveButton(ResString.getString(R.string.PT_Know_Btn), null)
            .create()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (!isAdded) {
            showNow(manager, tag)
        }
    }
}
