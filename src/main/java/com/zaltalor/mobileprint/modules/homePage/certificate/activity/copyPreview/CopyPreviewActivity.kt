/*
 * Shows a two-sided copy preview. initData takes the front and back image paths from the launching
 * intent or from the shared job path list. When correction is on, it finds each image's corners
 * and writes a corrected copy on a background executor; otherwise the raw images are shown.
 * Tapping an image opens the cropper with that side's corners and rotation, and the cropper's
 * result replaces the corrected path. The text buttons take or choose a new picture, and type
 * records which side getImgPath should update when the presenter hands back the path.
 */
package com.zaltalor.mobileprint.modules.homePage.certificate.activity.copyPreview

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.widget.ImageView

import bitmapUtils.BitmapUtils

import com.blankj.utilcode.util.Utils
import com.zaltalor.lld.DeviceManager
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BaseMvpActivity
import com.zaltalor.mobileprint.base.StartJumpActivity
import com.zaltalor.mobileprint.dialog.LoadingDialog
import com.zaltalor.mobileprint.main.presenter.MainPresenter
import com.zaltalor.mobileprint.modules.homePage.certificate.activity.copyPreview.presenter.CopyPreviewPresenter
import com.zaltalor.mobileprint.modules.homePage.certificate.activity.copyPreview.view.ICopyPreviewView
import com.zaltalor.mobileprint.modules.homePage.certificate.activity.crop.ImageCropActivity

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileInputStream

import kotlinx.android.synthetic.main.activity_copypreview.*

import ixteMex.params.CommonVariables
import ixteMex.subscriber.SimpleSubscriber

import sharepresenter.ShareCommon

import utils.ExecutorsUtils
import utils.ResString

/**
 * 复印预览
 */
class CopyPreviewActivity : BaseMvpActivity<CopyPreviewPresenter>(), ICopyPreviewView {
    /**
     * Side for the next picture result: 1 is front, 2 is back, 0 until a text button is tapped. It
     * is set by the text buttons and read in getImgPath.
     */
    var type = 0
    /**
     * The global layout listener fires on every layout pass, so this flag makes the sizing below
     * run once.
     */
    var isInit = false
    /**
     * 复印图路径
     */
    var frontStr = ""
    /**
     * Raw back image path. It stays empty unless the intent or the job path list supplies one.
     */
    var backStr = ""

    /**
     * Rotation returned by the cropper, 0 by default. It is sent back on the next crop of the same
     * side.
     */
    var backRotate = 0
    var frontRotate = 0

    /**
     * frontDiscernmentStr 识别后的路径
     */
    var frontDiscernmentStr: String = Utils.getApp().filesDir.absolutePath + "/frontDiscernmentStr.png"
    /**
     * Corrected back image. It starts as a fixed file in the app files folder. It is reassigned to
     * the raw path when correction is off or a new picture arrives, and to the cropper's output
     * after a crop.
     */
    var backDiscernmentStr: String = Utils.getApp().filesDir.absolutePath + "/backDiscernmentStr.png"

    /**
     * 边缘识别的四个角点
     */
    var frontPoints = Array(4) { IntArray(2) }
    /**
     * Four corners of two ints each. They are filled by ipsImgCorrectGetKeyPs, passed to the
     * cropper, and replaced by the points it returns.
     */
    var backPoints = Array(4) { IntArray(2) }


    override fun getLayoutId(): Int = R.layout.activity_copypreview

    override fun initView() {
        initTitleNoImg(ResString.getString(this, R.string.PT_Copy_PrintPreview_Title))
        // The fixed output files are removed first so an earlier run's corrected images are not
        // shown or copied.
        File(frontDiscernmentStr).delete()
        File(backDiscernmentStr).delete()
        cl_layout.viewTreeObserver.addOnGlobalLayoutListener { //当布局的状态或者控件的可见性发生改变回调的接口
            if (!isInit) {
                isInit = true
                // Example: a 1000 px wide container gives 617 px width, and the height is
                // 617*386/593 = 401 after integer division.
                val width = (cl_layout.width * 0.617f).toInt()
                val height = width * 386 / 593
                img1.layoutParams.width = width
                img1.layoutParams.height = height
                img1.requestLayout()
                img2.layoutParams.width = width
                img2.layoutParams.height = height
                img2.requestLayout()
            }
        }
        // The back button opens the main activity through StartJumpActivity instead of finishing
        // this screen.
        findViewById<ImageView>(com.icsp.mobileapp.R.id.back).setOnClickListener { StartJumpActivity.MainActivity(this@CopyPreviewActivity) }
        mPresenter = CopyPreviewPresenter(this, this)
        if ("拍照" == MainPresenter.type) {
            img_text1.text = ResString.getString(R.string.PT_Rephotography_Btn)
            img_text2.text = ResString.getString(R.string.PT_Rephotography_Btn)
        } else {
            img_text1.text = ResString.getString(R.string.PT_ToChoose_Btn)
            img_text2.text = ResString.getString(R.string.PT_ToChoose_Btn)
        }
        img1.setOnClickListener {
            // Cropping is offered only when correction is on, because only then are the corner
            // points detected.
            if (!ShareCommon.isNeedTran) {
                return@setOnClickListener
            }
            // Request code 200 marks the front and 201 the back, and onActivityResult matches on
            // them.
            startActivityForResult(Intent(
                this@CopyPreviewActivity,
                ImageCropActivity::class.java
            ).apply {
                putExtra("path", frontStr)
                putExtra("points", frontPoints)
                putExtra("rotate", frontRotate)
            }, 200)
        }
        img2.setOnClickListener {
            if (!ShareCommon.isNeedTran) {
                return@setOnClickListener
            }
            startActivityForResult(Intent(
                this@CopyPreviewActivity,
                ImageCropActivity::class.java
            ).apply {
                putExtra("path", backStr)
                putExtra("points", backPoints)
                putExtra("rotate", backRotate)
            }, 201)
        }

        // type is set before the presenter call so the path later passed to getImgPath lands on
        // the right side.
        img_text1.setOnClickListener {
            type = 1
            if ("拍照" == MainPresenter.type) {
                mPresenter?.takingPicture(1)
            } else {
                mPresenter?.seletePictureFront()
            }
        }
        img_text2.setOnClickListener {
            type = 2
            if ("拍照" == MainPresenter.type) {
                mPresenter?.takingPicture(2)
            } else {
                mPresenter?.seletePictureBack()
            }
        }

        copy.setOnClickListener {
            // The dialog stays open until the view's copy() callback hides it.
            showProgressDialog("", "")
            // Copy uses the corrected images (or a side taken or chosen again), while share uses the
            // raw paths.
            mPresenter?.copyImg(frontDiscernmentStr, backDiscernmentStr, false)
        }
        copy.text = ResString.getString(R.string.PT_Copy_Btn)
        bt_share.setOnClickListener {
            // The popup runs the callback with the raw paths and the share flag set to true.
            mPresenter?.setSharePopuwindow(bt_share) {
                mPresenter?.copyImg(frontStr, backStr, true)
            }
        }
    }

    /**
     * 显示图片
     */
    fun loadImage() {
        // Both sides are decoded sampled to the views' current sizes, so this should run after the
        // views are laid out.
        img1.setImageBitmap(
            BitmapUtils.getSampledBitmap(
                frontDiscernmentStr,
                img1.width, img1.height
            )
        )
        img2.setImageBitmap(
            BitmapUtils.getSampledBitmap(
                backDiscernmentStr,
                img2.width, img2.height
            )
        )
    }

    /**
     * The new extras are copied into this activity's intent because initData reads only
     * this.intent. The whole load, including correction, then runs again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null && intent.hasExtra("front")) {
            this.intent.putExtra("front", intent.getStringExtra("front"))
        }
        if (intent != null && intent.hasExtra("back")) {
            this.intent.putExtra("back", intent.getStringExtra("back"))
        }
        initData()
    }

    override fun initData() {
        // Order: the intent extra first, then the first job path, and otherwise the current value
        // is kept. The back side uses the second job path the same way.
        frontStr = when {
            intent.hasExtra("front") -> intent.getStringExtra("front")!!
            CommonVariables.gPrintFaxPreviewJobPath.size > 0 -> {
                CommonVariables.gPrintFaxPreviewJobPath[0]
            }
            else -> frontStr
        }
        backStr = when {
            intent.hasExtra("back") -> intent.getStringExtra("back")!!
            CommonVariables.gPrintFaxPreviewJobPath.size > 1 ->
                CommonVariables.gPrintFaxPreviewJobPath[1]
            else -> backStr
        }

        if (ShareCommon.isNeedTran) {
            // Front then back: first the corners are detected into the points array, then the
            // image is corrected into the output file. The single onNext afterwards redraws both
            // views on the main thread.
            Flowable.create({ emitter: FlowableEmitter<Int?> ->
                DeviceManager.getInstance().ipsImgCorrectGetKeyPs(
                    frontStr,
                    frontPoints, 0
                )
                DeviceManager.getInstance().ipsImgCorrect(
                    frontStr,
                    frontDiscernmentStr, frontPoints, 0
                )
                DeviceManager.getInstance().ipsImgCorrectGetKeyPs(
                    backStr,
                    backPoints, 0
                )
                DeviceManager.getInstance().ipsImgCorrect(
                    backStr,
                    backDiscernmentStr, backPoints, 0
                )
                emitter.onNext(1)
                emitter.onComplete()
            }, BackpressureStrategy.ERROR)
                .subscribeOn(Schedulers.from(ExecutorsUtils.getInstance().getExecutorService("RENDER_EXECUTORS")))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<Int?>() {
                    var dialog: LoadingDialog? = null
                    // The dialog is created before the work starts and cannot be cancelled.
                    // onError or onComplete closes it.
                    override fun onStart() {
                        super.onStart()
                        dialog = LoadingDialog("边缘识别中，请稍等...")
                        dialog?.isCancelable = false
                        dialog?.show(supportFragmentManager, "")
                    }

                    override fun onNext(t: Int?) {
                        loadImage()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dialog?.dismiss()
                    }

                    override fun onComplete() {
                        super.onComplete()
                        dialog?.dismiss()
                    }

                })
        } else {
            // Without correction, the corrected paths are the raw ones, so copy and share use the
            // same images.
            frontDiscernmentStr = frontStr
            backDiscernmentStr = backStr
            // Posting to img1 defers the draw until after the pending layout, so the views have
            // sizes to sample to.
            img1.post {
                loadImage()
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, so a cancelled crop keeps the previous points,
        // rotation and image.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Hides the progress dialog and asks the presenter for the image path, which comes
                // back through getImgPath.
                3002 -> {
                    hideProgressDialog()
                    mPresenter?.getImgPath()
                }
                200 -> {
                    // The !! throws if no data intent came back. The cropper must return rotate,
                    // result and points.
                    frontRotate = data?.getIntExtra("rotate", 0)!!
                    frontDiscernmentStr = data.getStringExtra("result").toString()
                    frontPoints = data.getSerializableExtra("points") as Array<IntArray>
                    loadImage()
                }
                201 -> {
                    backRotate = data?.getIntExtra("rotate", 0)!!
                    backDiscernmentStr = data.getStringExtra("result").toString()
                    backPoints = data.getSerializableExtra("points") as Array<IntArray>
                    loadImage()
                }
                // The camera result goes to the presenter first, and then the progress dialog is
                // shown.
                12 -> {
                    mPresenter?.takingPictureResult()
                    showProgressDialog("", "")
                }
            }
        }
    }


    /**
     * Called by the presenter when a copy ends, to close the dialog opened by the copy button.
     */
    override fun copy() {
        hideProgressDialog()
    }

    override fun getImgPath(path: String?) {
        // Only type 1 or 2 updates a side. Any other value ignores the path. With correction on,
        // the cropper then starts from the edges of the new picture.
        if (1 == type) {
            frontStr = path!!
            frontDiscernmentStr = frontStr
            if (ShareCommon.isNeedTran) DeviceManager.getInstance().ipsImgCorrectGetKeyPs(frontStr, frontPoints, 0)
            // The stream is closed by use. Unlike loadImage, the picture is decoded at full size
            // rather than sampled to the view.
            val bitmap = FileInputStream(frontStr).use { BitmapFactory.decodeStream(it) }
            img1.setImageBitmap(bitmap)
        } else if (2 == type) {
            backStr = path!!
            backDiscernmentStr = backStr
            if (ShareCommon.isNeedTran) DeviceManager.getInstance().ipsImgCorrectGetKeyPs(backStr, backPoints, 0)
            val bitmap = FileInputStream(backStr).use { BitmapFactory.decodeStream(it) }
            img2.setImageBitmap(bitmap)
        }
    }
}
