/*
 * Fills item_my_home rows from HomePageEntity items: img as the icon and name as the label.
 * BaseCommAdapter supplies the holder and calls setUI once per position.
 */
package com.zaltalor.mobileprint.fragment.myHome.adapter

import adapter_tool.BaseCommAdapter
import adapter_tool.ViewHolder
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.fragment.homePage.bean.HomePageEntity

/**
 * Rows of icon and name, with an arrow.
 */
class MyHomeAdapter(list: List<HomePageEntity>) : BaseCommAdapter<HomePageEntity>(list) {

    override fun getLayoutId() = R.layout.item_my_home

    override fun setUI(viewHolder: ViewHolder, position: Int, context: Context) {
        // img must be a drawable resource id, because it goes straight to setImageResource.
        viewHolder.getView<ImageView>(R.id.item_icon).setImageResource(getItem(position).img)
        viewHolder.getView<TextView>(R.id.item_name).text = getItem(position).name
    }
}
