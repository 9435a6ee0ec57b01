/*
 * A FrameLayout that paints a scrim drawable over the system-window inset strips around its edges.
 * fitSystemWindows stores a copy of the insets, turns drawing on only when there is a scrim, asks
 * for a redraw and passes the insets to an optional callback. draw then paints the four strips
 * over the children, and the drawable's callback follows window attachment.
 */
package com.dalmeno.buildML1;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScrimInsetsFrameLayout extends FrameLayout {

    private Drawable scrimDrawable;
    private Rect insets;
    private Rect tempRect = new Rect();
    private OnInsetsCallback insetsCallback;

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs, defStyle);
    }

    private void initFromAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.ScrimInsetsFrameLayout, defStyle, 0);
        // Without attributes, the scrim stays null and nothing is painted.
        if (a == null) {
            return;
        }
        scrimDrawable = a.getDrawable(R.styleable.ScrimInsetsFrameLayout_scrimDrawable);
        a.recycle();
        // Drawing stays off until fitSystemWindows supplies insets.
        setWillNotDraw(true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (insets != null && scrimDrawable != null) {
            int sc = canvas.save();
            // Shifting by the scroll offset keeps the strips at the view's edges while the content
            // scrolls.
            canvas.translate(getScrollX(), getScrollY());

            // Top
            tempRect.set(0, 0, width, insets.top);
            scrimDrawable.setBounds(tempRect);
            scrimDrawable.draw(canvas);

            // Bottom
            tempRect.set(0, height - insets.bottom, width, height);
            scrimDrawable.setBounds(tempRect);
            scrimDrawable.draw(canvas);

            // Left
            tempRect.set(0, insets.top, insets.left, height - insets.bottom);
            scrimDrawable.setBounds(tempRect);
            scrimDrawable.draw(canvas);

            // Right
            tempRect.set(width - insets.right, insets.top, width, height - insets.bottom);
            scrimDrawable.setBounds(tempRect);
            scrimDrawable.draw(canvas);

            canvas.restoreToCount(sc);
        }

    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Its own copy, so later changes to the passed rectangle do not move the strips.
        this.insets = new Rect(insets);

        // We'll just skip drawing altogether if we have no scrim on to do
        setWillNotDraw(scrimDrawable == null);

        ViewCompat.postInvalidateOnAnimation(this);

        if (insetsCallback != null) {
            insetsCallback.onInsetsChanged(insets);
        }

        // Returning true consumes the insets, so they are not passed on to the children.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrimDrawable != null) {
            // Lets the drawable invalidate this view while it is attached; the callback is cleared
            // on detach.
            scrimDrawable.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrimDrawable != null) {
            scrimDrawable.setCallback(null);
        }
    }

    public void setOnInsetsCallback(OnInsetsCallback onInsetsCallback) {
        insetsCallback = onInsetsCallback;
    }

    public interface OnInsetsCallback {
        void onInsetsChanged(Rect insets);
    }
}
