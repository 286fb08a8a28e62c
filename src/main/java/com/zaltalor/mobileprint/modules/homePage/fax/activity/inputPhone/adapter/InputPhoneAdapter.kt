/*
 * Puts each keypad key string into a cell and reports taps through one callback, which
 * setOnItemClick sets.
 */
package com.zaltalor.mobileprint.modules.homePage.fax.activity.inputPhone.adapter

import android.app.Activity
import android.view.View
import android.widget.TextView
import utils.BaseQuickAdapter
import utils.BaseViewHolder

/**
 * The keys of the keypad, one a cell; a tap reports the key's position.
 */
class InputPhoneAdapter(activity: Activity, layoutId: Int, dataList: List<String>) : BaseQuickAdapter<String>(layoutId, dataList) {

    private var onItemClick: ((View, Int) -> Unit)? = null

    fun setOnItemClick(onItemClick: (View, Int) -> Unit) {
        this.onItemClick = onItemClick
    }

    /**
     * The cell layout's root must be a TextView, or the cast below throws.
     */
    override fun convert(holder: BaseViewHolder, position: Int, item: String) {
        (holder.itemView as TextView).text = item
        // The position is captured at bind time and indexes dataList; the callback is null until
        // setOnItemClick, so earlier taps do nothing.
        holder.itemView.setOnClickListener { onItemClick?.invoke(it, position) }
    }
}
