/*
 * A WebView that takes part in nested scrolling as a child, so that a scrolling parent can consume
 * vertical drags before and after the page scrolls. Every NestedScrollingChild method goes to
 * childHelper with the touch type. onTouchEvent turns each vertical move into a pre-scroll and a
 * scroll dispatch, tracking lastTouchY and nestedOffsetY across the events of one gesture.
 */
package com.dalmeno.buildML1;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {

    public static final String TAG = NestedScrollWebView.class.getSimpleName();

    /**
     * Reused on every move event and filled in by the helper, so no arrays are allocated per
     * event.
     */
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];
    private NestedScrollingChildHelper childHelper;
    /**
     * lastTouchY is the previous touch y, adjusted for what the parent consumed; nestedOffsetY is
     * the total parent movement since the last down event.
     */
    private int lastTouchY, nestedOffsetY;

    public NestedScrollWebView(Context context) {
        super(context);
        initScrolling();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrolling();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrolling();
    }

    private void initScrolling() {
        childHelper = new NestedScrollingChildHelper(this);
        // Turned on at construction so startNestedScroll can find a parent from the first gesture.
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        // Reports a parent only for the touch scroll type, the same type that start and stop use.
        return childHelper.hasNestedScrollingParent(ViewCompat.TYPE_TOUCH);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        // A copy is shifted so the caller's event keeps its own position; it is recycled before
        // returning.
        MotionEvent vtev = MotionEvent.obtain(ev);
        final int action = ev.getActionMasked();
        // Each gesture starts with no parent offset.
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }
        final int y = (int) ev.getY();
        // Shifts the copy by the distance the parent has moved the view; the caller's event keeps
        // the raw position.
        vtev.offsetLocation(0, nestedOffsetY);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchY = y;
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                result = super.onTouchEvent(ev);
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Positive when the finger moves up: lastTouchY 500 and y 480 give 20.
                int deltaY = lastTouchY - y;
                if (dispatchNestedPreScroll(0, deltaY, scrollOffset, scrollConsumed)) {
                    deltaY -= scrollOffset[1];
                    vtev.offsetLocation(0, scrollConsumed[1]);
                    nestedOffsetY += scrollConsumed[1];
                }
                final int oldY = getScrollY();
                lastTouchY = y - scrollConsumed[1];
                // Clamped at the top of the page: oldY 10 and deltaY -30 give newScrollY 0, and
                // deltaY becomes -30 - (0 - 10) = -20, which is passed on as unconsumed.
                final int newScrollY = Math.max(0, oldY + deltaY);
                deltaY -= newScrollY - oldY;
                if (dispatchNestedScroll(0, newScrollY - deltaY, 0, deltaY, scrollConsumed)) {
                    lastTouchY -= scrollConsumed[1];
                    vtev.offsetLocation(0, scrollConsumed[1]);
                    nestedOffsetY += scrollConsumed[1];
                }
                // The WebView scrolls with the copy, which is shifted by what the parent took.
                result = super.onTouchEvent(vtev);
            }
            break;
            // Extra fingers, cancel and lift all end the nested scroll; any action not listed here
            // is not passed to the WebView and returns false.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                stopNestedScroll();
                result = super.onTouchEvent(vtev);
                break;
        }
        // Frees the copy obtained at the top of the method.
        vtev.recycle();
        return result;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH);
    }
}
