/*
 * A BaseQuickAdapter that binds each HomePageEntity to a row, putting its image resource into
 * iv_device and its name into tv_name.
 */
package com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.supportBTDevices.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.fragment.homePage.bean.HomePageEntity;

import java.util.List;

/**
 * Printer models that can be set up over Bluetooth: picture and name.
 */
public class SupportBTDevicesAdapter extends BaseQuickAdapter<HomePageEntity, BaseViewHolder> {

    public SupportBTDevicesAdapter(Context context, int layoutResId, List<HomePageEntity> data) {
        super(layoutResId, data);
    }

    /**
     * Runs each time a row is bound, so a reused row view is overwritten with the new item's
     * picture and name.
     */
    @Override
    protected void convert(BaseViewHolder helper, HomePageEntity item) {
        helper.<ImageView>getView(R.id.iv_device).setImageResource(item.getImg());
        helper.<TextView>getView(R.id.tv_name).setText(item.getName());
    }
}
