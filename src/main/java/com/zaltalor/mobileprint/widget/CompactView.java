/*
 * Draws four toner bars (cyan, magenta, yellow and black) side by side, each filled from the
 * bottom to a clamped percentage and labelled beneath. setProgress stores the four levels and asks
 * for a redraw. onDraw lays the bars out from the view's current width and height, so they rescale
 * with any size.
 */
package com.zaltalor.mobileprint.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Toner levels of a colour printer: four vertical bars, C, M, Y and K, each filled to its percent.
 */
public class CompactView extends View {

    private static final int[] COLORS = {Color.CYAN, Color.MAGENTA, Color.YELLOW, Color.BLACK};
    private static final String[] NAMES = {"C", "M", "Y", "K"};
    private final int[] levels = new int[4];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CompactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int c, int m, int y, int k) {
        int[] values = {c, m, y, k};
        // Each level is clamped to 0..100, so 130 draws as 100 and -5 as 0, and the fill never
        // leaves its grey track.
        for (int i = 0; i < 4; i++) levels[i] = Math.max(0, Math.min(100, values[i]));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / 4f;
        float barWidth = slot / 3;
        // The bars end one and a half text heights above the bottom, which leaves room for the
        // label row.
        float bottom = getHeight() - paint.getTextSize() * 1.5f;
        for (int i = 0; i < 4; i++) {
            // Each bar takes the middle third of its quarter slot; at width 400 the slot is 100,
            // the bar 33.3 wide, and the first bar starts at 33.3.
            float left = slot * i + (slot - barWidth) / 2;
            paint.setColor(Color.LTGRAY);
            canvas.drawRect(left, 0, left + barWidth, bottom, paint);
            paint.setColor(COLORS[i]);
            // The fill height is the level's share of the track: with bottom 200 and level 25, the
            // fill's top is at 150.
            canvas.drawRect(left, bottom - bottom * levels[i] / 100f, left + barWidth, bottom, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(NAMES[i] + " " + levels[i] + "%", slot * i + slot / 2, getHeight() - paint.getTextSize() * 0.3f, paint);
        }
    }
}
