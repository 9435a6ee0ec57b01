// Stand-in for the Android support library's ViewCompat, under the short name the app calls:
// c asks a view to redraw on the next animation frame.
package android.support.v4.view;

import android.view.View;

public class r {

    public static void c(View view) {
        view.postInvalidateOnAnimation();
    }
}
