/*
 * A BaseQuickAdapter that shows each BLE scan result as a row in item_search_device, with the
 * device's name and hardware address.
 */
package com.zaltalor.mobileprint.modules.homePage.searchDevice.adapter;

import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltalor.mobileprint.R;

import java.util.List;

/**
 * BLE printers found: name and address.
 */
public class SearchDeviceAdapterNew extends BaseQuickAdapter<ScanResult, BaseViewHolder> {

    public SearchDeviceAdapterNew(Context context, List<ScanResult> data) {
        super(R.layout.item_search_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScanResult item) {
        // getName gives null for a device that has no known name, and the TextView then shows
        // empty text.
        helper.<TextView>getView(R.id.tv_name).setText(item.getDevice().getName());
        helper.<TextView>getView(R.id.tv_address).setText(item.getDevice().getAddress());
    }
}
