/*
 * Camera permission callback for the fax item. On grant it posts a Picture(3) event on the default
 * EventBus. On denial it calls setCamera on the fragment's presenter, which is skipped when the
 * presenter is null.
 */
package com.zaltalor.mobileprint.fragment.homePage

import android.content.Context
import camera.PermissionUtils
import com.zaltalor.mobileprint.modules.homePage.picture.Picture
import org.greenrobot.eventbus.EventBus

class HomePageFaxPictureListener : PermissionUtils.PermissionListener {

    private val fragment: HomePageFragment

    constructor(fragment: HomePageFragment) {
        this.fragment = fragment
    }

    override fun onSuccess(context: Context?) {
        EventBus.getDefault().post(Picture(3))
    }

    override fun onFailed(context: Context?) {
        fragment.presenter?.setCamera()
    }

}
