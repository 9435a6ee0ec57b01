// Stand-in for the Android support library's MenuItemCompat: expandActionView shows a menu item's
// progress by expanding its action view, collapseActionView collapses it again.
package android.support.v4.view;

import android.view.MenuItem;

public class MenuItemCompat {

    public static boolean collapseActionView(MenuItem item) {
        return item.collapseActionView();
    }

    public static boolean expandActionView(MenuItem item) {
        return item.expandActionView();
    }
}
