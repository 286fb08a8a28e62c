/*
 * Builds the personal-center tab, with a list whose rows open the shopping web page or another
 * screen, a reset button and a saved test switch. initView sets everything up after the layout
 * from getLayoutId is inflated, and registers the fragment with EventBus. onDestroy unregisters
 * it, so these two calls must stay paired. While it is registered, a
 * UserCenterStatusBarResetChange event restyles the system bars on the main thread.
 */
package com.zaltalor.mobileprint.fragment.myHome

import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ListView
import androidx.appcompat.widget.SwitchCompat
import com.blankj.utilcode.util.SPUtils
import com.example.doctor.fragment.base.BaseModelFragment
import com.gyf.immersionbar.ImmersionBar
import com.zaltalor.lld.BonjourUtils
import com.zaltalor.lld.PrintBonjour
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.base.BaseData
import com.zaltalor.mobileprint.base.StartJumpActivity
import com.zaltalor.mobileprint.fragment.myHome.adapter.MyHomeAdapter
import com.zaltalor.mobileprint.modules.myHome.serviceSupport.presenter.ServiceSupportPresenter
import entity.UserCenterStatusBarResetChange
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sharepresenter.ShareCommon
import utils.ResString

class MyHomeFragment : BaseModelFragment() {

    override fun initView() {
        //注册订阅者
        EventBus.getDefault().register(this)
        initTitle(ResString.getString(R.string.PT_TabBar_PersonalCenter_Title))
        // Each lookup is cast with as, so a null root view or a missing id throws here.
        val back1 = getView()?.findViewById(R.id.back1) as ImageView
        back1.visibility = View.GONE
        val back = getView()?.findViewById(R.id.back) as ImageView
        back.visibility = View.GONE

        // The same list feeds the adapter and the click handler, so a clicked position indexes the
        // row that was shown.
        val list = BaseData.getMyHomeList()
        (getView()?.findViewById(R.id.listView) as ListView).adapter = MyHomeAdapter(list)
        val listView = getView()?.findViewById(R.id.listView) as ListView
        listView.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                if (list[position].pos == 0) {
                    ServiceSupportPresenter.callWeb(ShareCommon.WebUrlShopping, activity)
                } else {
                    StartJumpActivity.MyHome(activity, list[position].pos)
                }
            }

        val reset = getView()?.findViewById(R.id.reset) as Button
        reset.setOnClickListener {
            // clearDeivce runs before PrintBonjour is posted, so subscribers only see the event
            // after the clear.
            BonjourUtils.getInstance().clearDeivce()
            EventBus.getDefault().post(PrintBonjour())
        }
        val testSwitch = getView()?.findViewById<SwitchCompat>(R.id.btn_switch)
        // The switch shows as checked when nothing has been stored yet.
        testSwitch?.isChecked = SPUtils.getInstance()
            .getBoolean("TEST_SWITCH", true)
        testSwitch?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                Log.w("ceshi", "设置了参数")
                SPUtils.getInstance().put("TEST_SWITCH", isChecked)
                // Only checking the switch sets needScan. Unchecking it saves false but leaves
                // needScan unchanged.
                if (isChecked) {
                    ShareCommon.needScan = true
                }
            }

        })
    }
    /**
     * 解绑定订阅者
     */
    override fun onDestroy() {
        super.onDestroy()
        // Without this, EventBus would keep holding the destroyed fragment.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 接收广播
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UserCenterStatusBarResetChange) {
        Log.i("StatusBarSet", "receive, UserCenterStatusBarResetChange")
        // requireActivity throws if the fragment is detached when the event arrives.
        ImmersionBar.with(requireActivity())
            .reset()
            .fitsSystemWindows(true)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)//设置状态栏字体颜色为深色
            .navigationBarColor(R.color.white)
            .init()
    }

    override fun observeModel() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_home
    }
}
