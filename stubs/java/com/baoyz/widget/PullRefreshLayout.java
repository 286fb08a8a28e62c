/*
 * The content follows the finger at half the pull distance, and refresh fires on release only once
 * that shown offset reaches 64 dp, so the finger must travel 128 dp. A pull starts only when the
 * content cannot scroll up and the finger has moved past the touch slop.
 */
package com.baoyz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for the PullRefreshLayout library (no build of it on Maven Central): a FrameLayout
 * whose content can be pulled down when it is scrolled to the top; pulling far enough and
 * letting go shows a spinner and calls the OnRefreshListener, until setRefreshing(false).
 */
public class PullRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar spinner;
    private final int touchSlop;
    private final float refreshDistance;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private boolean dragging;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = 64 * getResources().getDisplayMetrics().density;
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
        spinner.bringToFront();
    }

    /** The pulled content: the first child from the layout. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != spinner) return getChildAt(i);
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (!isEnabled() || refreshing || content == null || content.canScrollVertically(-1)) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (!isEnabled() || refreshing || content == null) return super.onTouchEvent(ev);
        float pulled = Math.max(0, ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging |= pulled * 2 > touchSlop;
                if (dragging) content.setTranslationY(pulled);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                content.animate().translationY(0).start();
                if (dragging && ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= refreshDistance) {
                    setRefreshing(true);
                    if (listener != null) listener.onRefresh();
                }
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
