/*
 * Draws a rounded dashed outline whose dash pattern shifts a little on every frame, so it animates
 * itself while visible. Dash length, stroke width and corner radius all derive from one
 * density-scaled dash size.
 */
package com.zaltalor.mobileprint.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A moving dashed outline drawn around the printer card while the phone connects to the printer.
 */
public class OilTableLine extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dash;
    private float phase;

    public OilTableLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        dash = 8 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dash / 4);
        paint.setColor(0xFF1E6FD9);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, phase));
        // Insetting by the stroke width keeps the whole stroke inside the view bounds.
        float inset = paint.getStrokeWidth();
        canvas.drawRoundRect(inset, inset, getWidth() - inset, getHeight() - inset, dash, dash, paint);
        // The next frame is scheduled only while visible, so a hidden view stops after this frame.
        // The phase steps a quarter dash every 50 ms and wraps at one dash-plus-gap period; with
        // dash 16 it cycles 0, 4, ..., 28.
        if (getVisibility() == VISIBLE) {
            phase = (phase + dash / 4) % (dash * 2);
            postInvalidateDelayed(50);
        }
    }
}
