/*
 * Camera permission callback for the picture print item. On grant it opens the picture screen from
 * the fragment's activity. On denial it calls setCamera on the presenter when one exists.
 */
package com.zaltalor.mobileprint.fragment.homePage

import android.content.Context
import camera.PermissionUtils
import com.zaltalor.mobileprint.base.StartJumpActivity

class HomePagePictureListener : PermissionUtils.PermissionListener {

    private val fragment: HomePageFragment

    constructor(fragment: HomePageFragment) {
        this.fragment = fragment
    }

    override fun onSuccess(context: Context?) {
        StartJumpActivity.PictureActivity(fragment.activity)
    }

    override fun onFailed(context: Context?) {
        fragment.presenter?.setCamera()
    }

}
