/*
 * Builds the fragment, title and icon lists for the main tab bar; entry i of each list belongs to
 * the same tab. When SysLocaleUtils.doesShieldContent() returns true, a content tab goes in the
 * middle of all three lists, so there are three tabs instead of two.
 */
package com.example.doctor.tablayout

import DirectOffice.R
import android.app.Activity
import androidx.fragment.app.Fragment
import com.zaltalor.mobileprint.fragment.content.ContentFragment
import com.zaltalor.mobileprint.fragment.homePage.HomePageFragment
import com.zaltalor.mobileprint.fragment.myHome.MyHomeFragment
import utils.SysLocaleUtils

object ListVals {

    //top tab、view pager to connect
    fun getFragments(): List<Fragment> {
        val tabFragmentLists = ArrayList<Fragment>()
        tabFragmentLists.add(HomePageFragment())
        // getTitles and getIcons repeat this check. All three must agree, or titles and icons
        // shift against their pages.
        if (SysLocaleUtils.doesShieldContent()) {
            tabFragmentLists.add(ContentFragment())
        }
        tabFragmentLists.add(MyHomeFragment())
        return tabFragmentLists
    }

    //set title
    fun getTitles(activity: Activity): List<String> {
        val titles = ArrayList<String>()
        titles.add(activity.resources.getString(R.string.PT_TabBar_Main_Title))
        if (SysLocaleUtils.doesShieldContent()) {
            titles.add("内容模版")
        }
        titles.add(activity.resources.getString(R.string.PT_TabBar_PersonalCenter_Title))
        return titles
    }

    //set icon
    fun getIcons(): IntArray {
        if (SysLocaleUtils.doesShieldContent()) {
            // The middle icon comes from a different R class than the other two.
            return intArrayOf(
                R.drawable.home_img, com.icsp.mobileapp.R.drawable.content_img, R.drawable.wallet_img
            )
        }
        return intArrayOf(
            R.drawable.home_img, R.drawable.wallet_img
        )
    }

}
