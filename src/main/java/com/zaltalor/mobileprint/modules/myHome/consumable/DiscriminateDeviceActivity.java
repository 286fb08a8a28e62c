/*
 * Shows the supported devices from BaseData.getSupportBTDevice in a grid, using
 * SupportBTDevicesAdapter with the item_discriminate_devices row layout. All the work happens in
 * initView; initData is empty.
 */
package com.zaltalor.mobileprint.modules.myHome.consumable;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.base.BaseData;
import com.zaltalor.mobileprint.base.BaseMvpActivity;
import com.zaltalor.mobileprint.fragment.homePage.bean.HomePageEntity;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.supportBTDevices.adapter.SupportBTDevicesAdapter;

import java.util.List;

import utils.ResString;

public class DiscriminateDeviceActivity extends BaseMvpActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_discriminate_devices;
    }

    @Override
    public void initView() {
        initTitle(utils.ResString.getString(R.string.PT_DirectPrinter_Difference_Title));

        RecyclerView rv_supportBTDevices = findViewById(R.id.rv_supportBTDevices);
        // Three columns per row, so seven devices, for example, fill rows of 3, 3 and 1.
        rv_supportBTDevices.setLayoutManager(new GridLayoutManager(this, 3));
        List<HomePageEntity> mList = BaseData.getSupportBTDevice(this);
        // The list is handed to the adapter once, and nothing reloads it while the screen is open.
        SupportBTDevicesAdapter mSupportBTDevicesAdapter = new SupportBTDevicesAdapter(this, R.layout.item_discriminate_devices, mList);
        rv_supportBTDevices.setAdapter(mSupportBTDevicesAdapter);
    }

    @Override
    public void initData() {

    }

}
