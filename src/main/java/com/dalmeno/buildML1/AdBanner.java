/*
 * Adds a banner view for an ad unit to the given layout and keeps the newest banner in a static
 * field, so resumeAfterInterstitial can resume it later; before any banner is shown, resuming does
 * nothing.
 */
package com.dalmeno.buildML1;

import android.app.Activity;
import android.widget.LinearLayout;

import ads.BannerView;

/**
 * Puts a banner into a screen's ad layout and keeps it, so that it can be resumed after an
 * interstitial.
 */
public final class AdBanner {

    static BannerView banner;

    public static void show(Activity activity, LinearLayout layout, String unit) {
        banner = new BannerView(activity, unit);
        layout.addView(banner);
    }

    public static void resumeAfterInterstitial() {
        if (banner != null) {
            banner.resume();
        }
    }
}
