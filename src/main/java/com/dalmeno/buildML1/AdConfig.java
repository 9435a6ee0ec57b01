/*
 * Holds the ad unit ids that AdBanner and InterstitialHelper use, and selects ON_DISMISS, so a
 * pending action runs only once the interstitial has closed.
 */
package com.dalmeno.buildML1;

/**
 * The ad units of the app and the point at which an interstitial's pending action runs.
 */
public final class AdConfig {

    /** One of the AdState values. */
    public static final int INTERSTITIAL_STATE = AdState.ON_DISMISS;

    public static final class AdUnits {
        public static final String BANNER = "content-banner";
        public static final String INTERSTITIAL = "navigation-interstitial";
    }
}
