package com.zaltalor.mobileprint.modules.homePage.certificate.activity.crop

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import bitmapUtils.BitmapUtils
import com.zaltalor.lld.DeviceManager
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BaseMvpActivity
import kotlinx.android.synthetic.main.activity_image_crop.*
import utils.ResString
import java.io.File

/**
 * The cropper: the user drags the four corners of the part to keep and turns it by quarters;
 * DeviceManager.ipsImgCorrect straightens that part into a PNG. Extras: "path"; "points" to start
 * from, else the edges found in the picture with "isDeBackground", else its own corners; "rotate"
 * (degrees). Answers "result" (the PNG), "rotate" and "points".
 */
class ImageCropActivity : BaseMvpActivity<Any>() {

    private var path = ""

    override fun getLayoutId() = R.layout.activity_image_crop

    override fun initView() {
        initTitle(ResString.getString(this, R.string.PT_Crop_Title))
        rotate.setOnClickListener { crop_view.rotate = (crop_view.rotate + 90) % 360 }
        confirm.setOnClickListener { crop() }
    }

    override fun initData() {
        path = intent.getStringExtra("path") ?: ""
        var points = (intent.getSerializableExtra("points") as Array<IntArray>?)?.map { it.clone() }?.toTypedArray()
        if (points == null && intent.getBooleanExtra("isDeBackground", false)) {
            points = Array(4) { IntArray(2) }
            DeviceManager.getInstance().ipsImgCorrectGetKeyPs(path, points, 0)
        }
        crop_view.setPicture(path, points)
        crop_view.rotate = intent.getIntExtra("rotate", 0)
    }

    private fun crop() {
        showProgressDialog("", "")
        val points = crop_view.points
        val rotate = crop_view.rotate
        Thread {
            val result = File.createTempFile("crop_", ".png", filesDir).path
            val done = DeviceManager.getInstance().ipsImgCorrect(path, result, points, 0) == 0
            if (done && rotate != 0) {
                val straight = BitmapFactory.decodeFile(result)
                val turn = Matrix()
                turn.setRotate(rotate.toFloat())
                BitmapUtils.saveBitmap(Bitmap.createBitmap(straight, 0, 0, straight.width, straight.height, turn, true), result)
            }
            runOnUiThread {
                hideProgressDialog()
                if (done) setResult(RESULT_OK, Intent().putExtra("result", result).putExtra("rotate", rotate).putExtra("points", points))
                finish()
            }
        }.start()
    }
}
