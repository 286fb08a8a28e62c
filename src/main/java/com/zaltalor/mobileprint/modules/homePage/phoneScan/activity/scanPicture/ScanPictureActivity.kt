/*
 * Shows images in a grid and hands the chosen ones to the print screen. PicturePresenter is
 * created in initView and later calls back into getPictureList, which is the only place the
 * adapter is built. Until then the edit and complete handlers see a null adapter, and complete
 * does nothing. A successful result for request code 12 passes the adapter's currentPhotoPath to
 * the presenter and closes the screen.
 */
package com.zaltalor.mobileprint.modules.homePage.phoneScan.activity.scanPicture

import android.app.Activity
import android.content.Intent
import android.text.Html
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BaseMvpActivity
import com.zaltalor.mobileprint.base.StartJumpActivity
import com.zaltalor.mobileprint.modules.homePage.picture.adapter.GridViewAdapter
import com.zaltalor.mobileprint.modules.homePage.picture.bean.SingleImageModel
import com.zaltalor.mobileprint.modules.homePage.picture.presenter.PicturePresenter
import com.zaltalor.mobileprint.modules.homePage.picture.view.IPictureView
import kotlinx.android.synthetic.main.activity_scan_picture.*
import utils.ResString

class ScanPictureActivity : BaseMvpActivity<PicturePresenter>(), IPictureView {

    var adapter: GridViewAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_picture
    }

    override fun initData() {
    }

    override fun initView() {
        initTitle(ResString.getString(this, R.string.PT_Print_ImageSelect_Title))

        mPresenter = PicturePresenter(this, this)

        linear.setOnClickListener { mPresenter?.setPopuwindow(linear, relative, all_pic) }

        editor.text = Html.fromHtml("<u>" + ResString.getString(R.string.PT_Edit_Btn) + "</u>")
        editor.setOnClickListener { mPresenter?.previewShow(adapter) }

        complete.text = Html.fromHtml("<u>" + ResString.getString(R.string.PT_Complete_Btn) + "</u>")
        complete.setOnClickListener {
            // picklist is turned into an array for the print screen. If no adapter exists yet, the
            // elvis returns from the listener instead of starting it.
            StartJumpActivity.PrintActivity(this, adapter?.picklist?.toTypedArray() ?: return@setOnClickListener)
        }
    }

    override fun getPictureList(allImages: ArrayList<SingleImageModel?>?) {
        // Images are copied into a new list, so inserting the blank SingleImageModel at index 0
        // shifts them by one without touching the caller's list. For example, 5 images give 6 grid
        // entries.
        var list = ArrayList<SingleImageModel?>()
        list.addAll(allImages!!)
        list.add(0, SingleImageModel())
        adapter = GridViewAdapter(this, list, line1, gv_content)
        adapter?.scan = true
        gv_content.setAdapter(adapter)
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
                mPresenter?.result(adapter?.currentPhotoPath)
                finish()
        }
    }

}
