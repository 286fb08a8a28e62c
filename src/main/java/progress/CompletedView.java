/*
 * Draws a circular progress ring with a centred caption. The radius, caption and progress are set
 * from code, and each setter triggers a redraw. Stroke width and text size both derive from the
 * radius, so the ring scales as one unit; radius starts at 0, so nothing visible is drawn until it
 * is set.
 */
package progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress (0..100) of the given radius, with a tip text in its centre.
 */
public class CompletedView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int radius;
    private String tipText = "";
    private int progress;

    public CompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is an eighth of the radius; with radius 80 it is 10 px, centred on the
        // circle's edge.
        float stroke = radius / 8f;
        ringPaint.setStrokeWidth(stroke);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.rgb(0x1E, 0x6F, 0xD9));
        // The arc starts at -90 degrees (twelve o'clock) and sweeps clockwise, so progress 25
        // covers 90 degrees. Progress is used as given, with no clamping.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, ringPaint);
        textPaint.setTextSize(radius / 4f);
        // Lowering the baseline by a third of the text size roughly centres the caption
        // vertically; radius 80 gives size 20 and a baseline 6.7 px below the centre.
        canvas.drawText(tipText, cx, cy + textPaint.getTextSize() / 3, textPaint);
    }
}
