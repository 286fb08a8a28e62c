/*
 * Fills each row of the platform's two-line list layout with one found printer: text1 gets its
 * print name and text2 its IP address. Row reuse is handled by BaseCommAdapter.
 */
package com.zaltalor.mobileprint.fragment.homePage.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zaltalor.lld.PrintBonjour;

import java.util.List;

import adapter_tool.BaseCommAdapter;
import adapter_tool.ViewHolder;

/**
 * Printers found on the LAN: name and address.
 */
public class BejourAdapter extends BaseCommAdapter<PrintBonjour> {

    public BejourAdapter(List<PrintBonjour> list) {
        // The list is held, not copied, so changes to it show after notifyDataSetChanged.
        super(list);
    }

    @Override
    protected void setUI(ViewHolder viewHolder, int position, Context context) {
        ((TextView) viewHolder.getView(android.R.id.text1)).setText(getItem(position).getPrintName());
        ((TextView) viewHolder.getView(android.R.id.text2)).setText(getItem(position).getPrintIp());
    }

    @Override
    protected int getLayoutId() {
        return android.R.layout.simple_list_item_2;
    }
}
