/*
 * Lets the user pick images from a grid and sends them to the print screen, optionally through a
 * crop screen. The adapter is created once in initView over beanList. getPictureList refills that
 * same list in place and calls notifyDataSetChanged, so the grid keeps a blank first entry ahead
 * of the images. onActivityResult handles only RESULT_OK results: request 12 goes to the
 * presenter, request 100 goes to ImageCropActivity or straight to printing depending on
 * ShareCommon.isNeedTran, and request 200 goes to printing.
 */
package com.zaltalor.mobileprint.modules.homePage.picture

import android.content.Intent
import android.text.Html
import android.util.Log
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BaseMvpActivity
import com.zaltalor.mobileprint.base.StartJumpActivity
import com.zaltalor.mobileprint.modules.homePage.certificate.activity.crop.ImageCropActivity
import com.zaltalor.mobileprint.modules.homePage.picture.adapter.GridViewAdapter
import com.zaltalor.mobileprint.modules.homePage.picture.bean.SingleImageModel
import com.zaltalor.mobileprint.modules.homePage.picture.presenter.PicturePresenter
import com.zaltalor.mobileprint.modules.homePage.picture.view.IPictureView
import kotlinx.android.synthetic.main.activity_picture.*
import sharepresenter.ShareCommon
import utils.ResString

class PictureActivity : BaseMvpActivity<PicturePresenter>(), IPictureView {

    var adapter: GridViewAdapter? = null

    /**
     * This backing list is owned by the activity and shared with the adapter. It must be changed
     * in place, not reassigned, for notifyDataSetChanged to show the new contents.
     */
    val beanList = ArrayList<SingleImageModel?>()

    override fun getLayoutId(): Int {
        return R.layout.activity_picture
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
            if (adapter != null) {
                StartJumpActivity.PrintActivity(this, adapter!!.picklist.toTypedArray())
            }
        }

        adapter = GridViewAdapter(this, beanList, line1, gv_content)
        gv_content.setAdapter(adapter)
    }

    override fun getPictureList(allImages: ArrayList<SingleImageModel?>?) {
        Log.w("ceshi", "返回的数据：" + allImages?.size)
        Log.w("picturePrint", "返回图片数量：" + allImages?.size)
        // A null allImages skips this branch and reaches the else, where the safe calls log null
        // instead of failing.
        if (allImages?.size == 0) {
            Log.w("picturePrint", "返回图片数量为0")
        } else {
            Log.w("ceshi", "返回的数据111：" + allImages?.get(0)?.path)
        }
        // A null allImages leaves the list as it is, except for making sure the blank first entry
        // exists. A non-null list replaces everything, so 3 images give a beanList of size 4.
        if (beanList.size == 0) {
            beanList.add(0, SingleImageModel())
        }

        if (allImages != null) {
            beanList.clear()
            beanList.add(0, SingleImageModel())
            beanList.addAll(allImages)
        }
        adapter?.notifyDataSetChanged()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                12 -> {
                    mPresenter?.result(adapter?.currentPhotoPath)
                    finish()
                }
                // The cropper gets the path from the returned "result" extra and is started for
                // request 200. Its own "result" then goes to printing in the branch below.
                100 -> if (ShareCommon.isNeedTran) {
                    val intent = Intent(this, ImageCropActivity::class.java);
                    intent.putExtra("path", data?.getStringExtra("result"));
                    intent.putExtra("isDeBackground", true);
                    startActivityForResult(intent, 200);
                } else {
                    // 到打印预览界面
                    StartJumpActivity.PrintActivity(this,arrayOf(data?.getStringExtra("result")))
                }
                200 -> {
                    StartJumpActivity.PrintActivity(this,arrayOf(data?.getStringExtra("result")))
                }
            }
        }
    }

}
