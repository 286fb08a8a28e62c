package com.zaltalor.mobileprint.modules.homePage.fax.activity.contact.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltalor.mobileprint.R
import db.FaxHistory
import utils.BaseQuickAdapter
import utils.BaseViewHolder

/**
 * Fax contacts, each with its name and number (the row "phone") and an action icon (tabbar_print):
 * mode 0 lists the recipients, whose icon removes one, mode 1 the saved contacts, whose icon adds
 * one to the recipients. A tap on either reports the view and the row's position.
 */
class ContactAdapter(activity: Activity, layoutId: Int, dataList: List<FaxHistory>, private val mode: Int) : BaseQuickAdapter<FaxHistory>(layoutId, dataList) {

    private var onItemClick: ((View, Int) -> Unit)? = null

    fun setOnItemClick(onItemClick: (View, Int) -> Unit) {
        this.onItemClick = onItemClick
    }

    override fun convert(holder: BaseViewHolder, position: Int, item: FaxHistory) {
        holder.getView<TextView>(R.id.name).text = item.faxName
        holder.getView<TextView>(R.id.number).text = item.faxPhone
        holder.getView<ImageView>(R.id.tabbar_print).setImageResource(if (mode == 0) R.drawable.shape_remove_badge else R.drawable.shape_oval_57cca2)
        holder.getView<TextView>(R.id.tabbar_print_word).setText(if (mode == 0) R.string.PT_Delete_Btn else R.string.PT_Main_Add_Btn)
        for (view in arrayOf(holder.getView<View>(com.icsp.mobileapp.R.id.phone), holder.getView(R.id.tabbar_print))) {
            view.setOnClickListener { onItemClick?.invoke(it, position) }
        }
    }
}
