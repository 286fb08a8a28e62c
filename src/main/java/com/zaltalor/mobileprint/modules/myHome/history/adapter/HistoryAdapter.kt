package com.zaltalor.mobileprint.modules.myHome.history.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.modules.myHome.history.bean.HistoryBean
import recycler.CommonAdapter
import recycler.base.ViewHolder

/**
 * The history rows: the file's picture and name, its check mark, and its print button. Taps on
 * the row body (fl_context), the check area (fl_touch) and the print button go to the item click
 * with the tapped view and the row's index in the list the adapter was given.
 */
class HistoryAdapter(context: Context, layoutId: Int, list: ArrayList<HistoryBean>) :
    CommonAdapter<HistoryBean>(context, layoutId, list) {

    private var onItemClick: ((View, Int) -> Unit)? = null

    fun setOnItemClick(onItemClick: (View, Int) -> Unit) {
        this.onItemClick = onItemClick
    }

    override fun convert(holder: ViewHolder, bean: HistoryBean, position: Int) {
        holder.getView<TextView>(R.id.name).text = bean.fileName
        Glide.with(mContext).load(bean.path).error(R.mipmap.type_pdf).into(holder.getView<ImageView>(R.id.img))
        holder.getView<ImageView>(R.id.select).setImageResource(if (bean.isCheck) R.mipmap.dir_check else R.mipmap.dir_uncheck)
        for (id in intArrayOf(R.id.fl_context, R.id.fl_touch, R.id.PT_Print_Btn)) {
            holder.getView<View>(id).setOnClickListener { onItemClick?.invoke(it, holder.adapterPosition) }
        }
    }
}
