package com.zaltalor.mobileprint.modules.homePage.picture.activity.printAttributes.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.modules.homePage.picture.activity.printAttributes.bean.PrintSettingBean

/**
 * The options of a print setting, as codes shown by their labels; the current one (selectedIndex,
 * -1 for none) is checked, and the rows in disablePositions are greyed and take no tap.
 */
class PrintAttributesAdapter(private val list: ArrayList<String>, private val selectedIndex: Int) : BaseAdapter() {

    var disablePositions: List<Int>? = null

    override fun getCount() = list.size

    override fun getItem(position: Int) = list[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun areAllItemsEnabled() = disablePositions.isNullOrEmpty()

    override fun isEnabled(position: Int) = disablePositions?.contains(position) != true

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_print_attribute, parent, false)
        val name = view.findViewById<TextView>(R.id.name)
        name.text = PrintSettingBean.getInstance().map[list[position]]
        name.isEnabled = isEnabled(position)
        view.findViewById<ImageView>(R.id.select).visibility = if (position == selectedIndex) View.VISIBLE else View.INVISIBLE
        return view
    }
}
