// Stand-in for the Android support library's nested-scrolling child helper, under the short name
// that NestedScrollWebView delegates to. It works over the platform's ViewParent callbacks.
package android.support.v4.view;

import android.view.View;
import android.view.ViewParent;

public class j {

    /** Whether nested scrolling is on. */
    public boolean a;

    private final View view;
    private ViewParent parent;
    private final int[] location = new int[2];

    public j(View view) {
        this.view = view;
    }

    /** Turns nested scrolling on or off; turning it off stops a nested scroll in progress. */
    public void a(boolean enabled) {
        if (a && !enabled) {
            b(0);
        }
        a = enabled;
    }

    /** Whether a nested scrolling parent is kept. */
    public boolean a(int type) {
        return parent != null;
    }

    /** Starts a nested scroll with the first parent that accepts it. */
    public boolean a(int axes, int type) {
        if (parent != null) {
            return true;
        }
        if (a) {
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
    public void b(int type) {
        if (parent != null) {
            parent.onStopNestedScroll(view);
            parent = null;
        }
    }

    /** Offers a scroll to the parent before the view takes it. */
    public boolean a(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        if (!a || parent == null || (dx == 0 && dy == 0)) {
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
    public boolean a(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        if (!a || parent == null
                || (dxConsumed == 0 && dyConsumed == 0 && dxUnconsumed == 0 && dyUnconsumed == 0)) {
            return false;
        }
        startOffset(offsetInWindow);
        parent.onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        endOffset(offsetInWindow);
        return true;
    }

    public boolean a(float velocityX, float velocityY) {
        return a && parent != null && parent.onNestedPreFling(view, velocityX, velocityY);
    }

    public boolean a(float velocityX, float velocityY, boolean consumed) {
        return a && parent != null && parent.onNestedFling(view, velocityX, velocityY, consumed);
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
