/*
 * Shows a picture turned and fitted to the view, with four crop corners kept in the picture's
 * full-size pixels. setPicture reads the real size from the file's bounds, but draws a sampled
 * bitmap stretched over that size, so the corners never depend on sampling. layoutMatrix is
 * rebuilt before each draw and touch, because both rotate and the view's size can change.
 */
package com.zaltalor.mobileprint.modules.homePage.certificate.activity.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import bitmapUtils.BitmapUtils
import com.zaltalor.mobileprint.R

/**
 * A picture, turned by rotate degrees, with the four corners of its crop (top-left, top-right,
 * bottom-right, bottom-left, in the picture's pixels) joined by lines; a drag moves the corner
 * nearest to the finger.
 */
class CropView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * The activity reads and returns this same array, so a drag changes the caller's corners in
     * place.
     */
    var points = Array(4) { IntArray(2) }
    var rotate = 0
        set(value) {
            field = value
            invalidate()
        }

    private var picture: Bitmap? = null
    private val size = RectF()
    private val toView = Matrix()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    /**
     * Index 0 to 3 of the corner picked on ACTION_DOWN, kept for the rest of the gesture.
     */
    private var dragged = 0

    /**
     * Shows the picture at path with these corners, or with its own corners when there are none.
     */
    fun setPicture(path: String, corners: Array<IntArray>?) {
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, bounds)
        // A full-size rectangle, while the bitmap below is sampled to about 1080; drawBitmap
        // stretches it back over this rectangle.
        size.set(0f, 0f, bounds.outWidth.toFloat(), bounds.outHeight.toFloat())
        picture = BitmapUtils.getSampledBitmap(path, 1080, 1080)
        points = corners ?: arrayOf(intArrayOf(0, 0), intArrayOf(bounds.outWidth, 0),
            intArrayOf(bounds.outWidth, bounds.outHeight), intArrayOf(0, bounds.outHeight))
        invalidate()
    }

    /** The picture's pixels to the view's: turned, then fitted in the middle. */
    private fun layoutMatrix() {
        toView.setRotate(rotate.toFloat())
        val turned = RectF(size)
        toView.mapRect(turned)
        val fit = Matrix()
        // Example: a 4000 by 3000 picture turned 90 degrees becomes 3000 wide and 4000 tall. In a
        // 1080 by 1920 view the scale is min(0.36, 0.48), which is 0.36, centred vertically.
        fit.setRectToRect(turned, RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        toView.postConcat(fit)
    }

    /**
     * Flattens the corners to x0, y0 through x3, y3 and maps them into view pixels.
     */
    private fun corners() = FloatArray(8) { points[it / 2][it % 2].toFloat() }.also { toView.mapPoints(it) }

    override fun onDraw(canvas: Canvas) {
        val picture = picture ?: return
        layoutMatrix()
        canvas.save()
        canvas.concat(toView)
        canvas.drawBitmap(picture, null, size, paint)
        canvas.restore()
        val c = corners()
        paint.color = resources.getColor(R.color.colorPrimary)
        paint.strokeWidth = 3 * resources.displayMetrics.density
        for (k in 0 until 4) {
            // The modulo wraps k = 3 back to corner 0, which closes the outline.
            canvas.drawLine(c[2 * k], c[2 * k + 1], c[(2 * k + 2) % 8], c[(2 * k + 3) % 8], paint)
            canvas.drawCircle(c[2 * k], c[2 * k + 1], 8 * resources.displayMetrics.density, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        layoutMatrix()
        if (event.action == MotionEvent.ACTION_DOWN) {
            val c = corners()
            dragged = (0 until 4).minByOrNull { Math.hypot((c[2 * it] - event.x).toDouble(), (c[2 * it + 1] - event.y).toDouble()) }!!
        }
        val inverse = Matrix()
        // The inverse maps the finger back to picture pixels; coerceIn pins a drag past an edge to
        // 0 or to the width or height.
        toView.invert(inverse)
        val p = floatArrayOf(event.x, event.y)
        inverse.mapPoints(p)
        points[dragged][0] = p[0].toInt().coerceIn(0, size.width().toInt())
        points[dragged][1] = p[1].toInt().coerceIn(0, size.height().toInt())
        invalidate()
        return true
    }
}
