/*
 * Dialog fragment that shows an indeterminate, spinning ProgressDialog, with the constructor's
 * text as its message, empty unless one is given.
 */
package com.zaltalor.mobileprint.dialog

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * A wait dialog: a spinner with the text.
 */
class LoadingDialog(private val text: String = "") : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = ProgressDialog(requireContext())
        dialog.isIndeterminate = true
        dialog.setMessage(text)
        return dialog
    }
}
