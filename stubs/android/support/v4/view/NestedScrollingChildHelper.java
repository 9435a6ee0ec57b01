// Stand-in for the Android support library's NestedScrollingChildHelper, which NestedScrollWebView
// delegates to. It works over the platform's ViewParent callbacks.
package android.support.v4.view;

import android.view.View;
import android.view.ViewParent;

public class NestedScrollingChildHelper {

    private boolean nestedScrollingEnabled;

    private final View view;
    private ViewParent parent;
    private final int[] location = new int[2];

    public NestedScrollingChildHelper(View view) {
        this.view = view;
    }

    /** Turns nested scrolling on or off; turning it off stops a nested scroll in progress. */
    public void setNestedScrollingEnabled(boolean enabled) {
        if (nestedScrollingEnabled && !enabled) {
            stopNestedScroll(ViewCompat.TYPE_TOUCH);
        }
        nestedScrollingEnabled = enabled;
    }

    public boolean isNestedScrollingEnabled() {
        return nestedScrollingEnabled;
    }

    /** Whether a nested scrolling parent is kept. */
    public boolean hasNestedScrollingParent(int type) {
        // The type argument is ignored here and in startNestedScroll and stopNestedScroll: one
        // parent serves every type, where the support library keeps a separate parent for touch
        // and non-touch scrolls.
        return parent != null;
    }

    /** Starts a nested scroll with the first parent that accepts it. */
    public boolean startNestedScroll(int axes, int type) {
        if (parent != null) {
            return true;
        }
        if (nestedScrollingEnabled) {
            View child = view;
            for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
                if (p.onStartNestedScroll(child, view, axes)) {
                    parent = p;
                    p.onNestedScrollAccepted(child, view, axes);
                    return true;
                }
                if (p instanceof View) {
                    child = (View) p;
                }
            }
        }
        return false;
    }

    /** Stops the nested scroll and forgets its parent. */
    public void stopNestedScroll(int type) {
        if (parent != null) {
            parent.onStopNestedScroll(view);
            parent = null;
        }
    }

    /** Offers a scroll to the parent before the view takes it. */
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        // When nothing is dispatched, offsetInWindow is left as it was, where the support library
        // sets it to zero.
        if (!nestedScrollingEnabled || parent == null || (dx == 0 && dy == 0)) {
            return false;
        }
        if (consumed == null) {
            consumed = new int[2];
        }
        consumed[0] = 0;
        consumed[1] = 0;
        startOffset(offsetInWindow);
        parent.onNestedPreScroll(view, dx, dy, consumed);
        endOffset(offsetInWindow);
        return consumed[0] != 0 || consumed[1] != 0;
    }

    /** Reports a scroll that the view has made, and what it left, to the parent. */
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        // As in dispatchNestedPreScroll, an early return leaves offsetInWindow unchanged rather
        // than zeroing it as the support library does.
        if (!nestedScrollingEnabled || parent == null
                || (dxConsumed == 0 && dyConsumed == 0 && dxUnconsumed == 0 && dyUnconsumed == 0)) {
            return false;
        }
        startOffset(offsetInWindow);
        parent.onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        endOffset(offsetInWindow);
        return true;
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollingEnabled && parent != null && parent.onNestedPreFling(view, velocityX, velocityY);
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollingEnabled && parent != null && parent.onNestedFling(view, velocityX, velocityY, consumed);
    }

    private void startOffset(int[] offsetInWindow) {
        if (offsetInWindow != null) {
            view.getLocationInWindow(location);
            offsetInWindow[0] = location[0];
            offsetInWindow[1] = location[1];
        }
    }

    private void endOffset(int[] offsetInWindow) {
        if (offsetInWindow != null) {
            view.getLocationInWindow(location);
            offsetInWindow[0] = location[0] - offsetInWindow[0];
            offsetInWindow[1] = location[1] - offsetInWindow[1];
        }
    }
}
