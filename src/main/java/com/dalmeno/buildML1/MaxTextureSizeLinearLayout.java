/*
 * A LinearLayout that records the canvas's largest bitmap width and height into TextureLimits. The
 * constructors turn drawing on so that onDraw runs, and onDraw reads the limits only from
 * hardware-accelerated canvases on API 14+. After that it turns drawing back off, so later frames
 * skip the work.
 */
package com.dalmeno.buildML1;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A software canvas leaves the stored limits unchanged.
            if (canvas.isHardwareAccelerated()) {
                TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
                TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
            }
        }

        // the limits only need to be read on the first draw
        setWillNotDraw(true);
    }
}
