package com.zaltalor.mobileprint.fragment.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Serves a list of fragments, with optional titles, by position to a FragmentPagerAdapter.
 */
class BaseFragmentAdapter : FragmentPagerAdapter {

    private var mTitles: List<String>? = null//titles
    private var fragmentList: List<Fragment>? = ArrayList<Fragment>()//fragment

    /**
     * @param fm            FragmentManager
     * @param fragmentList  Fragment
     */
    constructor(fm: FragmentManager, fragmentList: List<Fragment>) : super(fm) {
        // This path sets no titles, so getPageTitle returns "".
        this.fragmentList = fragmentList
    }

    /**
     * @param fm            FragmentManager
     * @param fragmentList  Fragment
     * @param mTitles       titles
     */
    constructor(fm: FragmentManager, fragmentList: List<Fragment>, mTitles: List<String>) : super(fm) {
        this.mTitles = mTitles
        // Clears fragments already held by the manager before holding the new list.
        setFragments(fm, fragmentList, mTitles)
    }

    /**
     * Removes the fragments already held by the manager and uses the given ones.
     * @param fm            FragmentManager
     * @param fragments     Fragment
     * @param mTitles       titles
     */
    private fun setFragments(fm: FragmentManager, fragments: List<Fragment>, mTitles: List<String>) {
        this.mTitles = mTitles
        // Temporarily reuses the field to hold the manager's current fragments so they can be
        // removed.
        this.fragmentList = fm.getFragments()
        if (fragmentList != null) {//delete fragments
            val ft = fm.beginTransaction()
            for (fragment in fragmentList!!) {
                ft.remove(fragment)
            }
            // Allowing state loss lets the removal go through after state is saved. Executing
            // pending transactions applies it now, before the pager asks for items.
            ft.commitAllowingStateLoss()
            fm.executePendingTransactions()
        }
        // Both constructors leave this non-null, which getItem and getCount rely on.
        fragmentList = fragments
        notifyDataSetChanged()
    }

    /**
     * set title
     * @param position Int
     * @return CharSequence
     */
    override fun getPageTitle(position: Int): CharSequence {
        // The titles list must be at least as long as the fragment list, or a valid page position
        // throws here.
        return if (mTitles != null) mTitles!![position] else ""
    }

    /**
     * get fragment
     *
     * @param position
     * @return
     */
    override fun getItem(position: Int): Fragment {
        return fragmentList!![position]
    }

    override fun getCount(): Int {
        return fragmentList!!.size
    }
}
