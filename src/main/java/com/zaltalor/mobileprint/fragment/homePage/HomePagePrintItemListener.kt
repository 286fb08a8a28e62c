/*
 * Permission callback for one home page item. On grant it resets the shared print state, then
 * branches on the item's pos to open a screen, show a toast, or chain a camera permission request
 * with its own listener. The position is fixed when the listener is built, so fragment.list must
 * still hold that index when onSuccess runs. A denial calls setStorage on the presenter when one
 * exists.
 */
package com.zaltalor.mobileprint.fragment.homePage

import android.content.Context
import camera.PermissionUtils
import com.example.model_common.AppToast
import com.zaltalor.mobileprint.base.StartJumpActivity
import com.yanzhenjie.permission.Permission
import ixteMex.params.CommonVariables
import sharepresenter.ShareCommon

class HomePagePrintItemListener : PermissionUtils.PermissionListener {

    private val fragment: HomePageFragment
    private val position: Int

    constructor(fragment: HomePageFragment, position: Int) {
        this.fragment = fragment
        this.position = position
    }

    override fun onSuccess(context: Context?) {

        // Clears the global job paths and the print type first, so values from an earlier job do
        // not carry into the new flow.
        CommonVariables.gPrintFaxPreviewJobPath.clear()
        CommonVariables.gPrintFaxJobPath.clear()
        ShareCommon.printType = ""

        // position is fixed at construction.
        val homePageEntity = fragment.list[position]
        // pos is the entity's own code, not its index in the list; values outside 0 to 7 do
        // nothing.
        when (homePageEntity.pos) {
            0 -> {
                ShareCommon.printType = "1"
                StartJumpActivity.DocumentTypeActivity(fragment.activity)//document print
            }
            1 -> {
                ShareCommon.printType = "1"
                PermissionUtils.applicationPermissions(
                    fragment.context,
                    HomePagePictureListener(fragment),
                    Permission.Group.CAMERA
                )
            }
            2 -> AppToast.showToast("暂不支持")
            3 -> {
                ShareCommon.printType = "3"
                PermissionUtils.applicationPermissions(
                    fragment.context,
                    HomePageFaxPictureListener(fragment),
                    Permission.Group.CAMERA
                )
            }
            4 -> StartJumpActivity.PrinterScanActivity(fragment.activity)
            // Scan cases set no printType, so it stays empty from the reset above.
            5 -> PermissionUtils.applicationPermissions(
                fragment.context,
                HomePageScanPhoneListener(fragment),
                Permission.Group.CAMERA
            )
            // The print type codes are "1" for documents and pictures, "3" for fax and "2" for ID
            // cards.
            6 -> {
                ShareCommon.printType = "2"
                PermissionUtils.applicationPermissions(
                    fragment.context,
                    HomePageIDCardPictureListener(fragment),
                    Permission.Group.CAMERA
                )
            }
            7 -> AppToast.showToast("暂不支持")
        }

    }

    override fun onFailed(context: Context?) {
        fragment.presenter?.setStorage()
    }

}
