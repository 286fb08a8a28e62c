/*
 * Timer task that stops the home page's pull-to-refresh animation. A Timer runs it off the main
 * thread, so it posts the view work to the UI thread.
 */
package com.zaltalor.mobileprint.fragment.homePage

import android.util.Log
import com.zaltalor.mobileprint.R
import com.baoyz.widget.PullRefreshLayout
import java.util.TimerTask

class HomePageRefreshTask : TimerTask {

    private val fragment: HomePageFragment

    constructor(fragment: HomePageFragment) {
        this.fragment = fragment
    }

    override fun run() {

        // Does nothing if the fragment has no activity or view by then.
        fragment.activity?.runOnUiThread {

            Log.i(fragment.TAG, "refresh: 执行刷新动作-----")

            //close refresh
            val refresh = fragment.view?.findViewById<PullRefreshLayout>(R.id.refresh);
            refresh?.setRefreshing(false)

        }

    }


}
