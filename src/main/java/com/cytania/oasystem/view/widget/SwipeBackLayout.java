/*
 * Moves the activity's decor child into this FrameLayout and lets a ViewDragHelper slide it
 * sideways. Only drags that begin at a tracked edge capture the content. On release the helper
 * settles it back to 0 or out to the full width, and computeScroll drives that settle frame by
 * frame. Reaching the full width finishes the activity with no transition. Touches go through the
 * helper only while enabled is true.
 */
package com.cytania.oasystem.view.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content: dragging it from the tracked screen edge past a third of the width
 * (or flinging it) slides the screen away and finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * Package-visible so that SwipeBackActivity.setSwipeEnabled can switch it; while it is false,
     * touches fall through to FrameLayout.
     */
    boolean enabled = true;
    private ViewDragHelper dragHelper;
    private Activity activity;
    private View content;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return false; // only drags that start at the edge move the content
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                // Captures the wrapped content rather than the touched child, so the whole screen
                // follows the finger.
                dragHelper.captureChildView(content, pointerId);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the content between 0 and the layout width, so it never moves left of its
                // place or past the right edge.
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                // Closes on a rightward fling faster than 1000 px/s, or when dropped past a third
                // of the width; with a width of 1080 that means left greater than 360.
                boolean close = xvel > 1000 || child.getLeft() > getWidth() / 3;
                dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
                // Starts the computeScroll loop that animates the settle.
                invalidate();
            }

            @Override
            public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
                // The position callback can fire again at full width, and isFinishing keeps finish
                // from running twice.
                if (left >= getWidth() && !activity.isFinishing()) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
    }

    /** Edges from which a drag starts (ViewDragHelper flags: 1 = left). */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    /** Moves the activity's decor content into this layout. */
    void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enabled && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
