package com.zaltalor.mobileprint.fragment.homePage

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.DialogFragment

/**
 * Progress dialog with a title that closes itself after the given time, or when over is called.
 */
class ResoureDialog : DialogFragment() {

    private var title = ""
    private var time = 0
    private val handler = Handler(Looper.getMainLooper())

    fun setTitle(title: String) {
        this.title = title
    }

    /**
     * Milliseconds after which the dialog closes by itself; 0 keeps it open.
     */
    fun setTime(time: Int) {
        this.time = time
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (time > 0) handler.postDelayed({ over(null) }, time.toLong())
        return ProgressDialog(requireActivity()).apply { setMessage(title) }
    }

    /**
     * Closes the dialog; does nothing when it is not shown.
     */
    fun over(result: Any?) {
        handler.removeCallbacksAndMessages(null)
        if (isAdded) dismissAllowingStateLoss()
    }
}
