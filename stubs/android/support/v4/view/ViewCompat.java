// Stand-in for the Android support library's ViewCompat: postInvalidateOnAnimation asks a view to
// redraw on the next animation frame; TYPE_TOUCH names a nested scroll that a touch drives.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static final int TYPE_TOUCH = 0;

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
