/*
 * Looks up the theme the manifest gives the running activity, which falls back to the
 * application's theme when the activity sets none; if the package manager cannot find the
 * component, the application's theme is returned directly.
 */
package com.dalmeno.buildML1;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class ThemeResolver {

    /**
     * @return the theme resource of the activity in the manifest, else the application's
     */
    public static int resolve(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return activity.getApplicationInfo().theme;
        }
    }
}
