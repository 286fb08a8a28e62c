package com.zaltalor.mobileprint.fragment.homePage.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.GridView

/**
 * Grid of the home tiles. After a long press the finger drags the tile it pressed; the grid is as
 * tall as all its rows, so the page around it scrolls instead.
 */
class DragGrid(context: Context, attrs: AttributeSet?) : GridView(context, attrs) {

    private var dragging = false

    fun startDrag() {
        dragging = true
        parent?.requestDisallowInterceptTouchEvent(true)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val dragAdapter = adapter as? DragAdapter
        if (!dragging || dragAdapter == null) return super.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val position = pointToPosition(ev.x.toInt(), ev.y.toInt())
                if (position != INVALID_POSITION) dragAdapter.dragTo(position)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                dragAdapter.stopDrag()
            }
        }
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
