package com.zaltalor.mobileprint.modules.homePage.printerScan.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaltalor.mobileprint.R
import com.zaltalor.mobileprint.modules.homePage.printerScan.bean.ScanSettingBean
import kotlin.math.max

/**
 * Options as chips in rows that wrap, one of them chosen: the first, or the one given. A tap
 * chooses its chip and reports its index in the list. A chip shows its option's label
 * (ScanSettingBean), or the option's code when it has none.
 */
class LiShiLineWrapLayout(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    interface OnItemClickListener {
        fun itemClick(itemView: View?, position: Int)
    }

    private val gap = (8 * resources.displayMetrics.density).toInt()
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setData(list: ArrayList<String>) = setData(list, 0)

    fun setData(list: ArrayList<String>, defPosition: Int) {
        removeAllViews()
        val labels = ScanSettingBean.getInstance().map
        for ((i, code) in list.withIndex()) {
            val chip = LayoutInflater.from(context).inflate(R.layout.item_scan_option, this, false) as TextView
            chip.text = labels[code] ?: code
            chip.isSelected = i == defPosition
            chip.setOnClickListener {
                for (j in 0 until childCount) getChildAt(j).isSelected = j == i
                listener?.itemClick(it, i)
            }
            addView(chip)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        for (i in 0 until childCount) measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = place(width) { _, _, _ -> } + paddingTop + paddingBottom
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        place(r - l) { child, x, y -> child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight) }
    }

    /** Places the chips row by row in this width; the height of the rows. */
    private fun place(width: Int, at: (View, Int, Int) -> Unit): Int {
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (x > 0 && x + child.measuredWidth > width - paddingLeft - paddingRight) {
                x = 0
                y += rowHeight + gap
                rowHeight = 0
            }
            at(child, paddingLeft + x, paddingTop + y)
            x += child.measuredWidth + gap
            rowHeight = max(rowHeight, child.measuredHeight)
        }
        return y + rowHeight
    }
}
