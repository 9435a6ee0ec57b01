/*
 * Values for AdConfig.INTERSTITIAL_STATE, returned by InterstitialHelper.getState;
 * InterstitialTest shows when each one runs the pending action.
 */
package com.dalmeno.buildML1;

/**
 * When an interstitial's pending action runs.
 */
public final class AdState {
    public static final int IMMEDIATE = 0;
    public static final int AFTER_REQUEST = 1;
    public static final int ON_SHOW = 2;
    public static final int ON_DISMISS = 3;
}
