/*
 * Turns links into started activities. openUrl hands a URL to whichever app views it. openUri maps
 * an internal link's host to a screen of this app, attaches the page path and starts that screen
 * through InterstitialHelper, so the ad may come first.
 */
package com.dalmeno.buildML1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentHelper {

    static final String NAVIGATION_PAGE = "com.dalmeno.buildML1.NAVIGATION_PAGE";

    /**
     * Opens the URL in another app; an ActivityNotFoundException reaches the caller.
     */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens an internal link, andromo://ScreenName/page.html, on that screen with the page as its
     * navigation extra, through the interstitial.
     *
     * @return false when the link names no screen that the app declares
     */
    public static boolean openUri(final Activity activity, Uri uri) {
        final Intent intent = AndromoActivity.declaredActivity(activity, activity.getPackageName() + "." + uri.getHost());
        if (intent == null) {
            return false;
        }
        String page = uri.getPath();
        if (page != null && !page.isEmpty()) {
            intent.putExtra(NAVIGATION_PAGE, page);
        }
        new InterstitialHelper(activity).open(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
        return true;
    }
}
