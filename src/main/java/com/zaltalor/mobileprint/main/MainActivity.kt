/*
 * Builds the tab pager from ListVals and shows a notice once when the intent asks for it. It also
 * acts on the Picture events that home tiles post, by switching page, choosing ID or fax pictures,
 * adding tiles or scanning a printer's code. choosePictures and onActivityResult share pictureJob,
 * photoPath and CommonVariables.gPrintFaxPreviewJobPath, so a photo taken for request 12 is routed
 * by the job that started it. The presenter has no view and init is never called on it, so it is
 * used only for its Wi-Fi checks and settings dialogs.
 */
package com.zaltalor.mobileprint.main

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import camera.CameraUtils
import camera.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.doctor.tablayout.ListVals
import com.example.xch.scanzxing.zxing.android.CaptureActivity
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BaseData
import com.zaltalor.mobileprint.base.BaseMvpActivity
import com.zaltalor.mobileprint.base.StartJumpActivity
import com.zaltalor.mobileprint.fragment.base.BaseFragmentAdapter
import com.zaltalor.mobileprint.fragment.homePage.HomePageFragment
import com.zaltalor.mobileprint.fragment.homePage.bean.HomePageBean
import com.zaltalor.mobileprint.fragment.homePage.bean.HomePageEntity
import com.zaltalor.mobileprint.fragment.homePage.presenter.HomePagePresenter
import com.zaltalor.mobileprint.fragment.myHome.MyHomeFragment
import com.zaltalor.mobileprint.main.model.MainModel
import com.zaltalor.mobileprint.main.presenter.MainPresenter
import com.zaltalor.mobileprint.modules.homePage.certificate.activity.copyPreview.CopyPreviewActivity
import com.zaltalor.mobileprint.modules.homePage.certificate.activity.seletePicture.SeletePictureActivity
import com.zaltalor.mobileprint.modules.homePage.picture.Picture
import entity.HomeStatusBarResetChange
import entity.UserCenterStatusBarResetChange
import ixteMex.params.CommonVariables
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sharepresenter.ShareCommon
import sharepresenter.SharedPreferencesUtils
import utils.ResString
import utils.SysLocaleUtils

/**
 * The launcher: ListVals' pages on a ViewPager with a tab bar. Every page stays alive, because
 * the pages register with EventBus when their view is made. It also takes the home actions that
 * need the whole app (Picture events).
 */
class MainActivity : BaseMvpActivity<HomePagePresenter>() {

    private lateinit var viewPager: ViewPager
    private lateinit var fragments: List<Fragment>
    /**
     * tabs[i] belongs to page i; onPageSelected relies on that order.
     */
    private val tabs = ArrayList<TextView>()

    /** The Picture type whose pictures the camera takes, and the photo it is taking. */
    private var pictureJob = 0
    /**
     * The file that CameraUtils.takePhoto writes to; onActivityResult reads it when request 12
     * returns.
     */
    private var photoPath = ""

    override fun getLayoutId() = R.layout.activity_main

    override fun initView() {
        // the model pictures that BaseData.getModelIcon hands out
        BaseData.getModelType()
        // With a null view, the presenter's dialogs and checks still work, and no status updates
        // are expected from it.
        mPresenter = HomePagePresenter(this, null)
        fragments = ListVals.getFragments()
        val titles = ListVals.getTitles(this)
        val icons = ListVals.getIcons()
        viewPager = findViewById(R.id.view_pager)
        viewPager.offscreenPageLimit = fragments.size - 1
        viewPager.adapter = BaseFragmentAdapter(supportFragmentManager, fragments, titles)
        val tabBar = findViewById<LinearLayout>(R.id.tab_bar)
        // icons must have at least as many entries as titles, since icons[i] is read for each
        // title.
        for (i in titles.indices) {
            val tab = layoutInflater.inflate(R.layout.item_main_tab, tabBar, false) as TextView
            tab.text = titles[i]
            tab.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0)
            // The icon follows the text's colour state list, so the selected state recolours icon
            // and label together.
            TextViewCompat.setCompoundDrawableTintList(tab, tab.textColors)
            // A tap only changes the page; the listener below then moves the selected state.
            tab.setOnClickListener { viewPager.currentItem = i }
            tabBar.addView(tab)
            tabs.add(tab)
        }
        // ViewPager does not call onPageSelected for the first page, so tab 0 is marked by hand;
        // this needs at least one tab.
        tabs[0].isSelected = true
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabs.forEachIndexed { i, tab -> tab.isSelected = i == position }
                // Each page change posts MainModel, so a home page in tile edit mode leaves it.
                EventBus.getDefault().post(MainModel())
                // Only the home and my-home pages get a status bar reset; other pages get none.
                when (fragments[position]) {
                    is HomePageFragment -> EventBus.getDefault().post(HomeStatusBarResetChange())
                    is MyHomeFragment -> EventBus.getDefault().post(UserCenterStatusBarResetChange())
                }
            }
        })
    }

    override fun initData() {
        // Registered here and unregistered in onDestroy, so Picture events reach only a live
        // activity.
        EventBus.getDefault().register(this)
        showNotice()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes showNotice read the extra from this new intent and not from the one that
        // launched the activity.
        setIntent(intent)
        showNotice()
    }

    /**
     * Once after a printer was set up over BLE: its router settings were sent.
     */
    private fun showNotice() {
        if (intent.getBooleanExtra("needShow", false)) {
            // Clearing the flag stops a later showNotice on the same intent from showing the
            // dialog again.
            intent.removeExtra("needShow")
            AlertDialog.Builder(this)
                .setTitle(ResString.getString(R.string.PT_Main_AddDevice_Tips))
                .setMessage(ResString.getString(R.string.PT_Main_AddDevice_RouterInfoSent_Title))
                .setPositiveButton(ResString.getString(R.string.PT_Know_Btn), null)
                .show()
        }
    }

    override fun onBackPressed() {
        // While the home adapter is in delete mode, Back posts the same MainModel as a page change
        // and leaves edit mode instead of closing the activity.
        val homePage = fragments.firstOrNull { it is HomePageFragment } as HomePageFragment?
        if (homePage?.adapter?.isDelete == true) {
            EventBus.getDefault().post(MainModel())
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(picture: Picture) {
        when (picture.type) {
            // Types not listed here are ignored; 4, 5 and 16 only switch to the first page.
            4, 5, 16 -> viewPager.currentItem = 0
            3, 6 -> choosePictures(picture.type)
            10 -> addTiles()
            15 -> scanPrinter()
        }
    }

    /**
     * Offers the tiles that are not on the home page; the chosen ones are saved after the others.
     */
    private fun addTiles() {
        // Tiles are matched by pos. Both the saved list and the full list pass through the same
        // locale filter, so a shielded tile is never offered.
        val shown = homeTiles(SharedPreferencesUtils.getBean(this, ShareCommon.homeList) as ArrayList<HomePageEntity>)
        // For example, if the saved tiles have pos 1 and 2 and the full list has 1 to 4, then 3
        // and 4 are missing, and 3 is left out when fax is shielded.
        val missing = homeTiles(BaseData.getHomePageEntityList(this)).filter { tile -> shown.none { it.pos == tile.pos } }
        if (missing.isEmpty()) {
            ToastUtils.showShort(ResString.getString(R.string.PT_Main_AddFunction_None))
            return
        }
        // One flag per entry of missing, in the same order; the dialog's listener keeps it up to
        // date.
        val checked = BooleanArray(missing.size)
        AlertDialog.Builder(this)
            .setTitle(ResString.getString(R.string.PT_Main_AddFunction_Title))
            .setMultiChoiceItems(missing.map { it.name }.toTypedArray(), checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setPositiveButton(ResString.getString(R.string.PT_Confirm_Btn)) { _, _ ->
                missing.filterIndexedTo(shown) { i, _ -> checked[i] }
                // shown now holds the old tiles followed by the checked ones in list order. The
                // list is saved even when nothing was checked, and the non-empty type makes the
                // home page reload it.
                SharedPreferencesUtils.putBean(this, ShareCommon.homeList, shown)
                EventBus.getDefault().post(HomePageBean("add"))
            }
            .setNegativeButton(ResString.getString(R.string.PT_Cancel_Btn), null)
            .show()
    }

    /**
     * The tiles of the list that this locale offers.
     */
    private fun homeTiles(list: List<HomePageEntity>) = list.filterTo(ArrayList()) {
        // Only pos 3 and pos 6 can be dropped, each by its own locale switch; every other tile is
        // kept.
        !(it.pos == 3 && SysLocaleUtils.doesShieldFax()) && !(it.pos == 6 && SysLocaleUtils.doesShieldIDCardCopy())
    }

    /**
     * The pictures of a job (3: a fax page, 6: the ID card's two sides), taken with the camera
     * into CommonVariables.gPrintFaxPreviewJobPath or chosen from the album; MainPresenter.type
     * keeps the choice.
     */
    private fun choosePictures(job: Int) {
        // Index 0 is the camera and index 1 is the album, matching the which test below.
        val choices = arrayOf(ResString.getString(R.string.PT_TakePhoto_Btn), ResString.getString(R.string.PT_ChooseFromAlbum_Btn))
        AlertDialog.Builder(this)
            .setItems(choices) { _, which ->
                if (which == 0) {
                    MainPresenter.type = "拍照"
                    pictureJob = job
                    // Clearing first makes the list hold only this job's photos, because
                    // onActivityResult counts them to know when the ID card has both sides.
                    CommonVariables.gPrintFaxPreviewJobPath.clear()
                    photoPath = CameraUtils.takePhoto(this, 12)
                } else {
                    MainPresenter.type = ""
                    // In the album branch, a job other than 3 or 6 does nothing.
                    when (job) {
                        3 -> StartJumpActivity.PictureActivity(this)
                        6 -> startActivity(Intent(this, SeletePictureActivity::class.java).putExtra("id_type", "all"))
                    }
                }
            }
            .show()
    }

    /**
     * QR scan of a printer's code: camera and location permissions and Wi-Fi first.
     */
    private fun scanPrinter() {
        PermissionUtils.applicationPermissions(this, object : PermissionUtils.PermissionListener {
            override fun onSuccess(context: Context?) {
                // Checks run in order: Wi-Fi on, then a network joined, and the scanner opens only
                // when both pass.
                if (!mPresenter.isWifiConnected(this@MainActivity)) {
                    mPresenter.setWifi()
                } else if (!mPresenter.isSetWifi) {
                    mPresenter.setWifiNetwork()
                } else {
                    StartJumpActivity.CaptureActivity(this@MainActivity)
                }
            }

            override fun onFailed(context: Context?) {
                // A missing camera permission is reported first; otherwise the location message is
                // shown.
                if (ContextCompat.checkSelfPermission(this@MainActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    mPresenter.setCamera()
                } else {
                    mPresenter.setLocationPermission()
                }
            }
        }, arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CaptureActivity.REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            // A missing scan text returns without opening anything; otherwise the text is stored
            // in ShareCommon.scanResult before DistributionActivity opens.
            ShareCommon.scanResult = data?.getStringExtra(CaptureActivity.DECODED_CONTENT_KEY) ?: return
            StartJumpActivity.DistributionActivity(this, 1)
        } else if (requestCode == 12 && resultCode == RESULT_OK) {
            // Trace for job 6: the first result leaves one path, so the camera opens again; the
            // second leaves two, so the preview opens. A result that is not OK adds nothing and
            // ends the loop.
            CommonVariables.gPrintFaxPreviewJobPath.add(photoPath)
            when (pictureJob) {
                3 -> StartJumpActivity.PrintActivity(this, arrayOf(photoPath))
                6 -> if (CommonVariables.gPrintFaxPreviewJobPath.size < 2) {
                    photoPath = CameraUtils.takePhoto(this, 12)
                } else {
                    startActivity(Intent(this, CopyPreviewActivity::class.java))
                }
            }
        }
    }
}
