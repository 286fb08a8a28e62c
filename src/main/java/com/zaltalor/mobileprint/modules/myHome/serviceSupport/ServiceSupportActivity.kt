/*
 * Builds a feedback screen that shows contact links, lets the user pick up to four images and a
 * problem scenario, and on submit packs log files and picked images into one zip file. Picked
 * image paths flow from the gallery pick in onItemClick through onActivityResult into `list`,
 * which the thumbnail adapter renders. On submit, a Flowable on the IO thread collects the log
 * folder and `list` and passes them to ZipFolder, which calls ZipFiles once for each existing
 * path. `tempName` must be set before ZipFolder runs, because ZipFolder reads it to name the
 * output file.
 */
package com.zaltalor.mobileprint.modules.myHome.serviceSupport

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Environment
import android.provider.MediaStore
import android.telephony.TelephonyManager
import android.text.Html
import android.text.TextPaint
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BaseMvpActivity
import com.zaltalor.mobileprint.base.ProductFlavorsCommonFunction
import com.zaltalor.mobileprint.modules.myHome.serviceSupport.adapter.ServiceSupportAdapter
import com.zaltalor.mobileprint.modules.myHome.serviceSupport.presenter.ServiceSupportPresenter
import com.zaltalor.mobileprint.modules.myHome.serviceSupport.view.IServiceSupportView

import fileUtils.FileUtil

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import recycler.MultiItemTypeAdapter

import ixteMex.subscriber.SimpleSubscriber

import sharepresenter.ShareCommon

import utils.BaseQuickAdapter
import utils.BaseViewHolder
import utils.ResString
import utils.SysLocaleUtils

class ServiceSupportActivity :
    BaseMvpActivity<ServiceSupportPresenter>(),
    IServiceSupportView {
    override fun getLayoutId(): Int = R.layout.activity_servicesupport

    /**
     * Holds picked image paths, with one empty string kept last as the "add image" slot; the
     * adapter reads this same list instance, so changes show up only after notifyDataSetChanged.
     */
    var list = arrayListOf<String>()
    var adapter: ServiceSupportAdapter? = null
    override fun initData() {}
    /**
     * -1 means the next picked image is inserted as a new entry; any other value is the index of
     * the image to replace.
     */
    var currentPosition = -1
    /**
     * After initView runs, this holds only the scenario titles not currently shown in tv_type, and
     * the dropdown lists exactly these.
     */
    val scenarios = arrayListOf(
        ResString.getString(R.string.PT_ServiceSupport_Others_Title),
        ResString.getString(R.string.PT_AddPrinter_Btn),
        ResString.getString(R.string.PT_Main_PrintType_File),
        ResString.getString(R.string.PT_Main_PrintType_Image),
        ResString.getString(R.string.PT_Main_CopyType_IDCard),
        ResString.getString(R.string.PT_Main_ScanType_Printer)
    )
    /**
     * Longest remaining scenario title, used to size the scenario selector so any title fits.
     */
    var maxStr = ""
    /**
     * Wires every view of the screen; runs once, and the presenter must be assigned before any
     * click handler that calls mPresenter.
     */
    override fun initView() {
        initTitle(ResString.getString(R.string.PT_PersonalCenter_ServiceSupport_Title))
        mPresenter = ServiceSupportPresenter()

        // When the fax check is true, the Facebook, telephone and WeChat rows are hidden, and so
        // is the submit button.
        if (SysLocaleUtils.doesShieldFax()) {
            findViewById<LinearLayout>(R.id.ly_fb).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_telephone).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.ly_wechat).visibility =
                View.GONE
            findViewById<TextView>(R.id.copy).visibility = View.GONE
        }
        findViewById<TextView>(R.id.copy).text = ResString.getString(R.string.PT_Submit_Btn)
        findViewById<TextView>(R.id.PT_Follow_Btn).text =
            Html.fromHtml("<u>" + ResString.getString(R.string.PT_Follow_Btn) + "</u>")
        findViewById<TextView>(R.id.PT_Visit_Btn).text =
            Html.fromHtml("<u>" + ResString.getString(R.string.PT_Visit_Btn) + "</u>")
        findViewById<TextView>(R.id.PT_Consult_Btn).text =
            Html.fromHtml("<u>" + ResString.getString(R.string.PT_Consult_Btn) + "</u>")
        // Only the displayed text has its scheme stripped; the Visit click below still uses the
        // full URL from resources.
        findViewById<android.widget.TextView>(R.id.url).text = ResString.getString(R.string.PT_ServiceSupport_Web).replace("https://", "").replace("http://", "")
        findViewById<TextView>(R.id.PT_Follow_Btn).setOnClickListener {
            val dialog = WXDialog()
            dialog.show(supportFragmentManager, "")
        }
        // On devices treated as tablets the phone-call link is hidden, so no call can be started
        // from this screen.
        if (isTabletDevice()) {
            findViewById<TextView>(R.id.PT_Consult_Btn).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.PT_Consult_Btn).visibility = View.VISIBLE
            findViewById<TextView>(R.id.PT_Consult_Btn).text =
                Html.fromHtml("<u>" + ResString.getString(R.string.PT_Consult_Btn) + "</u>")
            findViewById<TextView>(R.id.PT_Consult_Btn).setOnClickListener {
                // Dials whatever number is currently shown in the phone TextView.
                mPresenter?.callPhone(findViewById<android.widget.TextView>(R.id.phone).text.toString(), this)
            }
        }
        findViewById<TextView>(R.id.PT_Visit_Btn).text =
            Html.fromHtml("<u>" + ResString.getString(R.string.PT_Visit_Btn) + "</u>")
        findViewById<TextView>(R.id.PT_Visit_Btn).setOnClickListener {
            // The URL is stored in the shared ShareCommon field before callWeb is invoked with
            // that same value.
            ShareCommon.WebUrl = ResString.getString(R.string.PT_ServiceSupport_Web)
            ServiceSupportPresenter.callWeb(ShareCommon.WebUrl, this)
        }

        val manager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = manager
        adapter = ServiceSupportAdapter(this, R.layout.item_service, list)
        // The placeholder is added after the adapter is built, but the adapter holds the same
        // list, so it sees one "add" cell when attached.
        list.add("")
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // The shown count is list.size - 1, leaving out the placeholder; it is 0 here.
        findViewById<TextView>(R.id.text_size).text = ResString.getString(R.string.PT_ServiceSupport_Image_Tips).replace("%s", "" + (list.size - 1))
        adapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // Tapping the empty placeholder means "add", while tapping a filled cell means
                // "replace this one".
                currentPosition = if (TextUtils.isEmpty(list[position])) -1 else position
                val intent = Intent(Intent.ACTION_PICK, null)
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                // onActivityResult does not check this request code; it reacts to any RESULT_OK.
                startActivityForResult(intent, 1)
            }

            override fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                return false
            }
        })
        // Tapping the dimmed overlay closes the dropdown without changing the selection.
        findViewById<android.widget.FrameLayout>(R.id.fl_layout).setOnClickListener {
            findViewById<FrameLayout>(R.id.fl_layout).visibility = View.GONE
        }
        // Places the dropdown card right under ll_type, matching its width. In LTR, if ll_type is
        // at x=120, the left margin is 120. In RTL, with a screen width of 1080, x=700 and
        // width=300, the right margin is 80.
        findViewById<LinearLayout>(R.id.ll_type).setOnClickListener {
            findViewById<FrameLayout>(R.id.fl_layout).visibility = View.VISIBLE
            val cardParams = findViewById<CardView>(R.id.PT_Agree_Btn)
                .layoutParams as FrameLayout.LayoutParams
            val location = IntArray(2)
            findViewById<LinearLayout>(R.id.ll_type).getLocationOnScreen(location)
            cardParams.width = findViewById<LinearLayout>(R.id.ll_type).width // 获得控件的宽度
            cardParams.height = ConvertUtils.dp2px(70f)
            if (TextUtilsCompat.getLayoutDirectionFromLocale(this.resources.configuration.locale) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                cardParams.rightMargin =
                    ScreenUtils.getAppScreenWidth() - location[0] - findViewById<LinearLayout>(R.id.ll_type).width
            } else {
                cardParams.leftMargin = location[0]
            }
            // Screen y minus the status bar height plus the row height, for example 400 - 60 + 40
            // = 380, puts the card just below the row.
            cardParams.topMargin = location[1] - BarUtils.getStatusBarHeight() + findViewById<LinearLayout>(R.id.ll_type).height
        }

        findViewById<RecyclerView>(R.id.type_list).layoutManager = LinearLayoutManager(this)
        val typeAdapter =
            object : BaseQuickAdapter<String>(R.layout.item_simple_text_list, scenarios) {
                override fun convert(holder: BaseViewHolder, position: Int, item: String) {
                    holder.getView<TextView>(DirectOffice.R.id.tv_title).text = item
                    holder.getView<TextView>(DirectOffice.R.id.tv_title).textSize = 13f
                    holder.getView<TextView>(DirectOffice.R.id.tv_title).setPadding(
                        ConvertUtils.dp2px(2f),
                        ConvertUtils.dp2px(2f),
                        0,
                        ConvertUtils.dp2px(2f)
                    )
                }
            }
        typeAdapter.setOnItemClickListener {

            // scenarios holds only those not currently shown. The shown one is appended
            // first, so index `it` still points at the clicked row. With [A, B, C] and D shown,
            // clicking 1 gives [A, C, D] and shows B.
            scenarios.add(findViewById<TextView>(R.id.tv_type).text as String)
            findViewById<TextView>(R.id.tv_type).text = scenarios.removeAt(it)
            findViewById<FrameLayout>(R.id.fl_layout).visibility = View.GONE
            typeAdapter.notifyDataSetChanged()
        }
        findViewById<RecyclerView>(R.id.type_list).adapter = typeAdapter
        // Moves the first title into tv_type so that it is not listed as a choice in the dropdown.
        findViewById<TextView>(R.id.tv_type).text = scenarios.removeAt(0)
        typeAdapter.notifyDataSetChanged()

        // Runs after the first title has been removed, so the measured maximum covers only the
        // titles left in `scenarios`.
        scenarios.forEach {

            if (it.length > maxStr.length) {
                maxStr = it
            }
        }
        // Posted so that it runs after layout, when tv_problem, image and view_feedback report
        // real widths rather than 0.
        findViewById<LinearLayout>(R.id.view_feedback).post {
            val typeParams = findViewById<LinearLayout>(R.id.ll_type).layoutParams as LinearLayout.LayoutParams
            findViewById<TextView>(R.id.tv_type).textSize = 13f

            // The text width comes from a default TextPaint and is passed to dp2px as if it were
            // dp. If label + 14dp + text + icon is wider than the container, the scenario selector
            // wraps under the label.
            if (findViewById<TextView>(R.id.tv_problem).width + ConvertUtils.dp2px(14f) + ConvertUtils.dp2px(
                    TextPaint().measureText(maxStr) + 8
                ) + findViewById<ImageView>(R.id.image).width > findViewById<LinearLayout>(R.id.view_feedback).width
            ) {
                // Stacked layout: the selector is placed under the label with a 5dp top gap, and a
                // wider 25dp allowance is added to its width.
                findViewById<LinearLayout>(R.id.ly_feedback).orientation = LinearLayout.VERTICAL
                typeParams.topMargin = ConvertUtils.dp2px(5f)
                typeParams.marginStart = ConvertUtils.dp2px(0f)
                typeParams.width = ConvertUtils.dp2px(TextPaint().measureText(maxStr) + 25) +
                    findViewById<ImageView>(R.id.image).width
            } else {
                // Side-by-side layout: the selector width includes its own start margin, the text
                // allowance and the arrow icon.
                findViewById<LinearLayout>(R.id.ly_feedback).orientation = LinearLayout.HORIZONTAL
                typeParams.width =
                    typeParams.marginStart + ConvertUtils.dp2px(
                        TextPaint().measureText(
                            maxStr
                        ) + 8
                    ) + findViewById<ImageView>(R.id.image).width
            }
            // The params must be reassigned for the new width and margins to trigger a relayout.
            findViewById<LinearLayout>(R.id.ll_type).layoutParams = typeParams
        }
        // Writes the chosen scenario and the entered text to the file log before any validation,
        // so empty submissions are logged too.
        findViewById<TextView>(R.id.copy).setOnClickListener {
            LogUtils.file("选择问题场景：" + findViewById<TextView>(R.id.tv_type).text)
            LogUtils.file("问题和意见：" + findViewById<EditText>(R.id.et_text).text)
            Flowable.create(FlowableOnSubscribe<Boolean> { emitter: FlowableEmitter<Boolean> ->

                if (findViewById<EditText>(R.id.et_text).text.isEmpty()) {
                    // An empty text field stops the chain with the "empty" message, which onError
                    // turns into the input prompt.
                    emitter.onError(Exception("empty"))
                } else {
                    if (!NetworkUtils.isAvailable()) {
                        // When no network is available, the IO thread waits 5 seconds before
                        // reporting "net".
                        Thread.sleep(5000)
                        emitter.onError(Exception("net"))
                    } else {
                        // A fresh name on each submit, made of the flavor's prefix, the current
                        // millis and ".zip", so repeated submits do not overwrite one another.
                        tempName = ProductFlavorsCommonFunction.ServiceSupportZip + System.currentTimeMillis() + ".zip"
                        Log.e("tijiao ", tempName)

                        val files = mutableListOf<String>()

                        val filePath: String = Utils.getApp().getExternalFilesDir(null)!!.path
                        val folder = File("$filePath/log/")
                        // listFiles() returns null when the log folder is missing; `?.` then skips
                        // it and no logs are added.
                        folder.listFiles()?.forEach {
                            Log.w("ceshi", "日志文件的路径：" + it.absolutePath)
                            files.add(it.absolutePath)
                        }
                        list.forEach {
                            // Skips the empty placeholder so that only real image paths reach the
                            // zip.
                            if (!TextUtils.isEmpty(it)) {
                                files.add(it)
                            }
                        }
                        // ZipFolder catches its own exceptions, so true is emitted even when
                        // writing the zip failed.
                        ZipFolder(files)
                        emitter.onNext(true)
                        emitter.onComplete()
                    }
                }
            }, BackpressureStrategy.ERROR).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleSubscriber<Boolean>(this) {
                    override fun onNext(t: Boolean) {
                        ToastUtils.showShort("提交成功")
                    }

                    // Any error other than "net", including "empty" and unexpected exceptions,
                    // shows the input prompt.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        if (e.message == "net") {
                            ToastUtils.showShort("网络异常")
                        } else {
                            ToastUtils.showShort("请输入问题或意见")
                        }
                    }
                })
        }
    }

    /**
     * 检查是否为平板设备
     */
    fun isTabletDevice(): Boolean {
        val telephonyManager = this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        Log.w("ceshi", "手机型号：" + telephonyManager.phoneType)
        // A device with no telephony radio (PHONE_TYPE_NONE) counts as a tablet here, even if it
        // is a phone without a SIM radio type.
        return telephonyManager.phoneType == TelephonyManager.PHONE_TYPE_NONE
    }

    /**
     * Receives the gallery pick; cancelled or failed picks fall through without any change.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val uri = data!!.data
            if (uri != null) {
                // Resolves the content URI to a file path through the DATA column, because the zip
                // step opens files by path.
                val filePathColumns = arrayOf(MediaStore.Images.Media.DATA)
                // 查询媒体文件
                val cursor = this.contentResolver.query(uri, filePathColumns, null, null, null)
                if (cursor != null) {
                    cursor.moveToFirst()
                    // 获取图片的路径
                    val index = cursor.getColumnIndex(filePathColumns[0])
                    val imagePath = cursor.getString(index)
                    cursor.close()
                    // In add mode the path goes to the front, so the placeholder stays last. For
                    // example, [a,b,c,""] plus d gives [d,a,b,c,""], which has size 5, so index 4
                    // (the placeholder) is removed and leaves four images with no add cell.
                    if (currentPosition < 0) {
                        list.add(0, imagePath)
                        // The count is set while the placeholder is still present, so size 5 shows
                        // 4, the real number of images.
                        findViewById<TextView>(R.id.text_size).text = ResString.getString(R.string.PT_ServiceSupport_Image_Tips).replace("%s", "" + (list.size - 1))
                        if (list.size == 5) {
                            list.removeAt(4)
                        }
                    } else {
                        // Replaces the image in place, so the order and the count stay the same.
                        list.removeAt(currentPosition)
                        list.add(currentPosition, imagePath)
                    }
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Set by the submit flow just before ZipFolder runs, and read by ZipFolder to name its output.
     */
    private var tempName = ""

    /**
     * 压缩
     *
     * @param list 路径
     */
    fun ZipFolder(list: List<String>) {
        // Writes to FileUtil.getTempPath()/tempName; paths that no longer exist are skipped
        // without an entry, and any exception is only printed.
        try {
            val outputStream = ZipOutputStream(
                FileOutputStream(
                    File(FileUtil.getTempPath() + "/" + tempName)
                )
            )
            for (path in list) {
                val file = File(path)
                if (file.exists()) {
                    Log.w("ceshi", "正在写入文件：" + file.name)
                    ZipFiles(path, outputStream)
                }
            }
            // ZipFiles already closes each entry; finish() writes the central directory, which the
            // archive needs to be readable.
            outputStream.closeEntry()
            outputStream.finish()
            outputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 压缩一个文件
     *
     * @param zipFilePath    待压缩文件路径
     * @param zipOutputStream output
     */
    private fun ZipFiles(zipFilePath: String, zipOutputStream: ZipOutputStream?) {
        // With no stream there is nothing to write into, so the file is ignored.
        if (zipOutputStream == null) return
        try {
            val file = File(zipFilePath)
            // The entry uses only the base file name, so the archive is flat and holds no folders.
            val entry = ZipEntry(file.name)
            val inputStream = FileInputStream(file)
            zipOutputStream.putNextEntry(entry)
            val bufferSize = 4096 // 即4K
            val buffer = ByteArray(bufferSize)
            var size = 0
            // Copies the file in 4 KB chunks until read returns -1 at end of file; the last chunk
            // writes only `size` bytes.
            while (inputStream.read(buffer).also { size = it } != -1) {
                zipOutputStream.write(buffer, 0, size)
            }
            zipOutputStream.closeEntry()
            inputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies blank.png from assets into filesDir the first time it is needed, then asks the media
     * scanner to index that copy; currentPhotoPath is not read.
     */
    private fun galleryAddPic(currentPhotoPath: String) {
        val storageDir = Environment.DIRECTORY_PICTURES

        try {
            val `in`: InputStream
            val fi = File(filesDir.toString() + File.separator + "blank.png")
            // The asset is copied only when the file is missing, so later calls reuse the existing
            // copy.
            if (!fi.exists()) {
                `in` = assets.open("blank.png")
                FileUtil.saveFileByPath(`in`, filesDir.toString() + File.separator + "blank.png")
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val f = File(filesDir.toString() + File.separator + "blank.png")

        val contentUri = f.toString()
        MediaScannerConnection.scanFile(
            this, arrayOf(contentUri), null, null
        )
    }
}
