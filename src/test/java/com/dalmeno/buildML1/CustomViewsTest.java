/*
 * Robolectric tests for three custom views on one plain activity. NestedScrollWebView must offer
 * drags and flings to a nested-scrolling parent and pass WebView corrected touch positions.
 * ScrimInsetsFrameLayout must consume and draw window insets. MaxTextureSizeLinearLayout must
 * record the hardware texture limits into TextureLimits.
 */
package com.dalmeno.buildML1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RecordingCanvas;
import android.graphics.RenderNode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewProvider;
import android.widget.FrameLayout;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    /**
     * JUnit makes a new test instance for each method, so each test gets its own activity, already
     * created, started and resumed by setup.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void verticalDragAndFlingAreOfferedToTheNestedScrollingParent() {
        List<String> calls = new ArrayList<>();
        // The parent logs every nested callback it receives, in order. It accepts any nested
        // scroll, leaves pre-flings unconsumed and claims the fling itself, so the expected list
        // shows which calls the web view makes and with what values.
        FrameLayout parent = new FrameLayout(activity) {
            @Override
            public boolean onStartNestedScroll(View child, View target, int axes) {
                calls.add("start " + axes);
                return true;
            }

            @Override
            public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
                calls.add("before " + dy);
            }

            @Override
            public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
                calls.add("after, left " + dyUnconsumed);
            }

            @Override
            public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
                calls.add("before fling " + velocityY);
                return false;
            }

            @Override
            public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
                calls.add("fling " + velocityY);
                return true;
            }

            @Override
            public void onStopNestedScroll(View target) {
                calls.add("stop");
            }
        };
        NestedScrollWebView web = new NestedScrollWebView(activity);
        parent.addView(web);
        activity.setContentView(parent);

        // The DOWN at y 100 starts a vertical nested scroll. The MOVE to 130 then gives dy = 100 -
        // 130 = -30, which is offered to the parent first and then reported as unconsumed.
        web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
        // A drag down at the top of the page: the view cannot scroll, so all of it is left to the parent.
        web.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 130, 0));
        // The web view passes on the parent's answers: false for the pre-fling and true for the
        // fling.
        assertFalse(web.dispatchNestedPreFling(0, -500));
        assertTrue(web.dispatchNestedFling(0, -500, false));
        // Lifting the finger stops the nested scroll; the parent logs it as stop, and the view is
        // left without a nested parent.
        web.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 130, 0));
        assertFalse(web.hasNestedScrollingParent());

        assertEquals(Arrays.asList("start " + View.SCROLL_AXIS_VERTICAL, "before -30", "after, left -30",
                "before fling -500.0", "fling -500.0", "stop"), calls);
    }

    @Test
    public void aDragAfterTheParentShiftedTheViewHandsTheWebViewAShiftedCopy() {
        // This parent consumes at most once, because after the shift the view's top is no longer
        // 0.
        FrameLayout parent = new FrameLayout(activity) {
            @Override
            public boolean onStartNestedScroll(View child, View target, int axes) {
                return true;
            }

            @Override
            public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
                // Like a collapsing bar: takes the first 20 pixels of an upward drag and moves the view up.
                if (target.getTop() == 0) {
                    consumed[1] = 20;
                    target.offsetTopAndBottom(-20);
                }
            }
        };
        NestedScrollWebView web = new NestedScrollWebView(activity);
        // A fixed size of 100 by 300 places the view at top 0, the condition the parent waits for.
        parent.addView(web, new FrameLayout.LayoutParams(100, 300));
        activity.setContentView(parent);
        // Records the y of each event that reaches the WebView's own touch handling.
        List<Float> handedOn = new ArrayList<>();
        // WebView passes touches to its provider's view delegate. Replacing mProvider with a proxy
        // records what the web view hands on without changing behaviour: the proxy's delegate logs
        // the y of each onTouchEvent and forwards every call.
        WebViewProvider provider = ReflectionHelpers.getField(web, "mProvider");
        WebViewProvider.ViewDelegate delegate = provider.getViewDelegate();
        Object recording = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebViewProvider.ViewDelegate.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onTouchEvent")) {
                        handedOn.add(((MotionEvent) args[0]).getY());
                    }
                    return method.invoke(delegate, args);
                });
        ReflectionHelpers.setField(web, "mProvider", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebViewProvider.class}, (proxy, method, args) ->
                        method.getName().equals("getViewDelegate") ? recording : method.invoke(provider, args)));

        web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
        // Moving from 100 to 70 is a 30-pixel upward drag; the parent takes 20 of it and moves the
        // view 20 up.
        web.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 70, 0));
        // The finger goes up 10 more; the view is now 20 higher, so the event says 80.
        MotionEvent move = MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 0, 80, 0);
        web.onTouchEvent(move);
        web.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 0, 80, 0));

        // The caller's event still reads 80, so the web view handed WebView an adjusted copy
        // instead of editing the original: 80 - 20 = 60.
        assertEquals(80, move.getY(), 0);
        // Both the second move and the up keep the 20 pixel shift.
        assertEquals(Arrays.asList(60f, 60f), handedOn.subList(2, 4));
    }

    @Test
    public void newInsetsAreConsumedKeptHandedOnAndScrimmedOverTheFourBands() {
        // Inflated from webview_main, whose root this test expects to be a ScrimInsetsFrameLayout.
        ScrimInsetsFrameLayout scrim = (ScrimInsetsFrameLayout) LayoutInflater.from(activity)
                .inflate(R.layout.webview_main, null);
        Rect[] told = new Rect[1];
        // The callback copies the rect because the test clears the original afterwards.
        scrim.setOnInsetsCallback(insets -> told[0] = new Rect(insets));
        Rect insets = new Rect(10, 20, 30, 40);

        assertTrue(scrim.fitSystemWindows(insets));
        assertEquals(insets, told[0]);
        assertFalse(scrim.willNotDraw());
        // Clearing the caller's rect before drawing shows that the layout draws from its own copy
        // of the insets.
        insets.setEmpty();

        scrim.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        scrim.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        scrim.draw(new Canvas(bitmap));
        int color = activity.getColor(R.color.scrim);
        // With insets of 10, 20, 30 and 40 in a 200-pixel square, the bands are: top for y below
        // 20, bottom for y from 160, left for x below 10 and right for x from 170. The centre and
        // the point 11, 21, just past the left and top edges, stay transparent.
        assertEquals(color, bitmap.getPixel(100, 19));
        assertEquals(color, bitmap.getPixel(100, 160));
        assertEquals(color, bitmap.getPixel(9, 100));
        assertEquals(color, bitmap.getPixel(170, 100));
        assertEquals(0, bitmap.getPixel(100, 100));
        assertEquals(0, bitmap.getPixel(11, 21));

        // Built without attributes, the layout still consumes the insets but keeps willNotDraw, so
        // it draws no scrim.
        ScrimInsetsFrameLayout bare = new ScrimInsetsFrameLayout(activity, null);
        assertTrue(bare.fitSystemWindows(new Rect(10, 20, 30, 40)));
        assertTrue(bare.willNotDraw());
    }

    @Test
    public void firstHardwareDrawRecordsTheTextureLimitsThenDrawingStops() {
        // -1 marks the limits as not yet recorded; the fields are static, so earlier draws would
        // otherwise show through.
        TextureLimits.maxWidth = -1;
        TextureLimits.maxHeight = -1;
        MaxTextureSizeLinearLayout software = new MaxTextureSizeLinearLayout(activity, null);
        // A bitmap-backed canvas is a software canvas, so nothing is recorded, yet the layout
        // still stops drawing.
        software.onDraw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        assertEquals(-1, TextureLimits.maxWidth);
        assertTrue(software.willNotDraw());

        MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(activity, null);
        assertFalse(layout.willNotDraw());
        RenderNode node = new RenderNode("layout");
        node.setPosition(0, 0, 10, 10);
        // A RenderNode's recording canvas is hardware-accelerated, so this draw records its
        // maximum bitmap width and height and then turns drawing off.
        RecordingCanvas canvas = node.beginRecording();
        layout.onDraw(canvas);
        node.endRecording();
        assertEquals(canvas.getMaximumBitmapWidth(), TextureLimits.maxWidth);
        assertEquals(canvas.getMaximumBitmapHeight(), TextureLimits.maxHeight);
        assertTrue(layout.willNotDraw());
    }
}
