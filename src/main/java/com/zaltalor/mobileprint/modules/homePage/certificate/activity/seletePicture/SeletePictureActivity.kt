/*
 * Lets the user pick one image from a grid for an ID card side ("front", "back" or "all" from the
 * "id_type" extra) and passes the chosen path on to CopyPreviewActivity. The presenter fills the
 * grid through getPictureList, which builds the adapter whose selectMap holds the current pick. On
 * the complete button the pick goes straight to the preview when ShareCommon.isNeedTran is set.
 * Otherwise the image is converted to PNG if it is HEIF, then cropped with UCrop into imageFile.
 * The crop result comes back through onActivityResult and is routed by idType the same way.
 */
package com.zaltalor.mobileprint.modules.homePage.certificate.activity.seletePicture

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import bitmapUtils.BitmapUtils
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BaseMvpActivity
import com.zaltalor.mobileprint.dialog.LoadingDialog
import com.zaltalor.mobileprint.modules.homePage.certificate.activity.copyPreview.CopyPreviewActivity
import com.zaltalor.mobileprint.modules.homePage.certificate.activity.seletePicture.adapter.GridViewAdapter
import com.zaltalor.mobileprint.modules.homePage.certificate.activity.seletePicture.presenter.SeletePicturePresenter
import com.zaltalor.mobileprint.modules.homePage.certificate.activity.seletePicture.view.ISeletePictureView
import com.zaltalor.mobileprint.modules.homePage.picture.bean.SingleImageModel
import com.qualcomm.directoffice.Render
import com.yalantis.ucrop.UCrop
import dialog.DialogData
import fileUtils.FileUtil
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.android.synthetic.main.activity_seletepicture.*
import ixteMex.subscriber.SimpleSubscriber
import sharepresenter.ShareCommon
import utils.ConstantCode
import utils.ExecutorsUtils
import utils.ResString

class SeletePictureActivity : BaseMvpActivity<SeletePicturePresenter>(), ISeletePictureView {
    var adapter: GridViewAdapter? = null
    var imageFile: File? = null
    var idType = ""
    var front = ""
    var back = ""
    override fun initView() {
        if (intent.hasExtra("id_type")) {
            // Appending an empty string turns the nullable extra into a non-null String.
            idType = intent.getStringExtra("id_type") + ""
        }
        // Either an explicit "back" type or a "front" path carried over from an earlier pick means
        // the back side is being chosen now, so both get the back-side title.
        if (idType == "back") {
            initTitle("选择国徽面")
        } else {
            if (intent.hasExtra("front")) {
                front = intent.getStringExtra("front") + ""
                initTitle("选择国徽面")
            } else {
                initTitle("选择人像面")
            }
        }
        // The presenter must exist before the click handlers below fire, since they all call
        // through mPresenter.
        mPresenter = SeletePicturePresenter(this, this)
        all_pic.setOnClickListener { mPresenter?.setPopuwindow(linear, relative, all_pic) }
        editor.setOnClickListener { mPresenter?.previewShow(adapter) }
        complete.setOnClickListener {
            // A fresh crop destination is created on every tap; onActivityResult later reads its
            // path, so it must be set before UCrop starts.
            imageFile = FileUtil.createImageFile(this@SeletePictureActivity)
            // Returns early while the adapter is still null, before getPictureList has run. Item
            // clicks clear selectMap before adding, so it holds at most one key, and last() is
            // that single pick.
            val keys = adapter?.selectMap?.keys ?: return@setOnClickListener
            var imagePath = keys.last()
            // In this mode cropping is skipped and the raw gallery path is used as the card image.
            if (ShareCommon.isNeedTran) {
                val intent = Intent(this@SeletePictureActivity, CopyPreviewActivity::class.java)
                when (idType) {
                    "front" -> {
                        front = imagePath
                        intent.putExtra("front", front)
                        startActivity(intent)
                    }
                    "back" -> {
                        back = imagePath
                        intent.putExtra("back", back)
                        startActivity(intent)
                    }
                    "all" -> {
                        // On the first pick in "all" mode, this screen is relaunched with the
                        // front path and the current one is finished. The new instance's initView
                        // then reads "front" and shows the back-side title.
                        if (TextUtils.isEmpty(front)) {
                            // Front side chosen; reopen this screen to pick the back side
                            front = imagePath
                            intent.setClass(this@SeletePictureActivity, SeletePictureActivity::class.java)
                            intent.putExtra("id_type", "all")
                            intent.putExtra("front", front)
                            startActivity(intent)
                            finish()
                        } else {
                            back = imagePath
                        }
                        // Right after the relaunch branch, back is still empty, so this only
                        // starts the preview once a later pick has filled back.
                        if (!TextUtils.isEmpty(front) && !TextUtils.isEmpty(back)) {
                            intent.putExtra("front", front)
                            intent.putExtra("back", back)
                            Log.w("ceshi", "front====" + front)
                            startActivity(intent)
                        }
                    }
                }
            } else {
                // HEIF images are converted to PNG before cropping
                Flowable.create<String>({ emit ->
                    if (Render.isHeif(imagePath)) {
                        // The empty item only signals the subscriber to show the loading dialog on
                        // the main thread; its value is ignored.
                        emit.onNext("")
                        val bitmap = BitmapUtils.getBitmapFromPath(imagePath, Bitmap.Config.ARGB_8888)
                        // The captured imagePath is reassigned, so onComplete crops the converted
                        // PNG. For non-HEIF images no item is emitted and onComplete uses the
                        // original path.
                        imagePath = FileUtil.getTempPath() + "tmpConvertPic.png"
                        BitmapUtils.saveBitmap(bitmap, imagePath)
                    }
                    emit.onComplete()
                }, BackpressureStrategy.ERROR)
                        .subscribeOn(Schedulers.from(ExecutorsUtils.getInstance().getExecutorService("RENDER_EXECUTORS")))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : SimpleSubscriber<String>() {
                            private var loadingDialog: LoadingDialog? = null
                            override fun onNext(t: String?) {
                                loadingDialog = LoadingDialog("正在生成图片，请稍等...")
                                loadingDialog?.setCancelable(false)
                                loadingDialog?.show(this@SeletePictureActivity.supportFragmentManager, "")
                            }

                            override fun onError(e: Throwable) {
                                super.onError(e)
                                // On failure the dialog is closed and no crop is started.
                                loadingDialog?.dismiss()
                            }

                            override fun onComplete() {
                                super.onComplete()
                                loadingDialog?.dismiss()
                                // Crops the source into imageFile with a fixed 593:386 aspect
                                // ratio; the result arrives in onActivityResult.
                                UCrop.of(Uri.fromFile(File(imagePath)), Uri.fromFile(imageFile)).withAspectRatio(593F, 386F).start(this@SeletePictureActivity)
                            }
                        })
            }
        }
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_seletepicture
    }

    /**
     * Called with the image list; the bar holding the actions stays hidden until something is
     * selected.
     */
    override fun getPictureList(allImages: ArrayList<SingleImageModel>?) {
        adapter = GridViewAdapter(this, allImages, gv_content)
        line1.visibility = View.GONE
        adapter?.setOnItemClick { _, position ->
            val dotIndex = allImages!![position].path.trim().lastIndexOf(".")
            val extension = allImages[position].path.trim().substring(dotIndex + 1).lowercase()
            val imageExtensions = ConstantCode.FileExtensionString.imageExtensions
            // Non-image files show an error dialog whose callbacks do nothing, and the selection
            // is left unchanged.
            if (!imageExtensions.contains(extension)) {
                DialogData.printKazhi(this, ResString.getString(R.string.ios_reserved_tip_print_others_error), object : DialogData.DialogClick {
                    override fun successful() {
                    }

                    override fun cancel() {
                    }

                })
                return@setOnItemClick
            }
            // Tapping the selected item deselects it. Tapping another item replaces the selection,
            // keeping it single.
            if (adapter?.selectMap?.containsKey(allImages[position].path) == true) {
                adapter?.selectMap?.remove(allImages[position].path)
            } else {
                adapter?.selectMap?.clear()
                adapter?.selectMap?.put(allImages[position].path, allImages[position])
            }
            if (adapter?.selectMap?.size != 0) {
                line1.visibility = View.VISIBLE
            } else {
                line1.visibility = View.GONE
            }
            // Redraws the grid so the selection marks follow selectMap.
            adapter?.notifyDataSetChanged()
        }
        gv_content.adapter = adapter
    }

    /**
     * Any RESULT_OK is treated as crop output, whatever the requestCode; the selection is cleared
     * for the next pick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            line1.visibility = View.GONE
            adapter?.selectMap?.clear()
            val intent = Intent(this@SeletePictureActivity, CopyPreviewActivity::class.java)
            // imageFile holds the crop destination assigned in the complete handler.
            val imagePath = imageFile!!.path
            when (idType) {
                "front" -> {
                    front = imagePath
                    intent.putExtra("front", front)
                    startActivity(intent)
                }
                "back" -> {
                    back = imagePath
                    intent.putExtra("back", back)
                    startActivity(intent)
                }
                "all" -> {
                    // Unlike the complete handler, "all" mode here stays on this screen. The first
                    // crop becomes front and the title switches, and a second crop fills back and
                    // opens the preview with both paths.
                    if (TextUtils.isEmpty(front)) {
                        front = imagePath
                        initTitle("选择国徽面")
                    } else {
                        back = imagePath
                    }
                    if (!TextUtils.isEmpty(front) && !TextUtils.isEmpty(back)) {
                        intent.putExtra("front", front)
                        intent.putExtra("back", back)
                        Log.w("ceshi", "front====" + front)
                        startActivity(intent)
                    }
                }
            }
        }
    }
}
