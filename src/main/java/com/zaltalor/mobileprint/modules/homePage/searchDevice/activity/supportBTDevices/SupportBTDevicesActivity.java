/*
 * A screen listing the printer models that support Bluetooth set-up. getLayoutId names the layout,
 * and initView sets the title and gives BaseData's list of supported devices to a MyHomeAdapter on
 * the ListView. initData does nothing.
 */
package com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.supportBTDevices;

import android.widget.ListView;

import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.base.BaseData;
import com.zaltalor.mobileprint.base.BaseMvpActivity;
import com.zaltalor.mobileprint.fragment.myHome.adapter.MyHomeAdapter;

import utils.ResString;

/**
 * The printer models that can be set up over Bluetooth.
 */
public class SupportBTDevicesActivity extends BaseMvpActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_support_bt_devices;
    }

    @Override
    public void initView() {
        initTitle(ResString.getString(R.string.PT_SupportBTDevices_Title));
        ((ListView) findViewById(R.id.listView)).setAdapter(new MyHomeAdapter(BaseData.getSupportBTDevice(this)));
    }

    @Override
    public void initData() {
    }
}
