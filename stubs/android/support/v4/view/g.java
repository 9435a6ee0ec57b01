// Stand-in for the Android support library's MenuItem helper, under the short name the app calls:
// b shows a menu item's progress by expanding its action view, a collapses it again.
package android.support.v4.view;

import android.view.MenuItem;

public class g {

    public static boolean a(MenuItem item) {
        return item.collapseActionView();
    }

    public static boolean b(MenuItem item) {
        return item.expandActionView();
    }
}
