package com.zaltalor.mobileprint.modules.myHome.serviceSupport

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.zaltalor.mobileprint.R

/**
 * The official WeChat account to follow: its code to scan; a tap closes it.
 */
class WXDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_wx, container, false)
        view.setOnClickListener { dismiss() }
        return view
    }
}
