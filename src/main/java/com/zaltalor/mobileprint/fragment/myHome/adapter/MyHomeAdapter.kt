package com.zaltalor.mobileprint.fragment.myHome.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.fragment.homePage.bean.HomePageEntity

/**
 * Rows of icon and name, with an arrow.
 */
class MyHomeAdapter(private val list: List<HomePageEntity>) : BaseAdapter() {

    override fun getCount() = list.size

    override fun getItem(position: Int) = list[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView
            ?: LayoutInflater.from(parent.context).inflate(R.layout.item_my_home, parent, false)
        view.findViewById<ImageView>(R.id.item_icon).setImageResource(list[position].img)
        view.findViewById<TextView>(R.id.item_name).text = list[position].name
        return view
    }
}
