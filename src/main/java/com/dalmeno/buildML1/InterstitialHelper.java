/*
 * Connects the ad network's InterstitialAd to InterstitialHelperBase. The constructor wires the
 * ad's shown and closed callbacks to finishShowing and finishDismissing and starts loading. open
 * hands the action to the base's show and displays the ad only when show says to. An ad counts as
 * ready when it is loaded, the shared adsEnabled flag is on and the source screen is not
 * finishing.
 */
package com.dalmeno.buildML1;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;

import ads.InterstitialAd;

/**
 * Runs an action around the ad network's interstitial, at the point that AdConfig selects.
 */
public class InterstitialHelper extends InterstitialHelperBase {

    private final Activity sourceActivity;
    private final InterstitialAd interstitial;

    public InterstitialHelper(Activity sourceActivity) {
        this.sourceActivity = sourceActivity;
        Context app = sourceActivity.getApplicationContext();
        // The audio receiver is registered once for each application, for the action onReceive checks.
        if (appContext != app) {
            appContext = app;
            audioReceiver = new AudioServiceReceiver();
            appContext.registerReceiver(audioReceiver, new IntentFilter(""), Context.RECEIVER_EXPORTED);
        }
        interstitial = new InterstitialAd(sourceActivity, AdConfig.AdUnits.INTERSTITIAL);
        interstitial.setListener(new InterstitialAd.Listener() {
            @Override
            public void onShown() {
                finishShowing();
            }

            @Override
            public void onClosed() {
                finishDismissing();
            }
        });
        // Loading starts at construction, so an ad may already be loaded when open is called.
        load();
    }

    /**
     * Runs the action at the configured point, showing the interstitial when one is ready.
     */
    public void open(Runnable action) {
        if (show(action)) {
            // Set before the ad shows, so the audio receiver takes one Paused item while the
            // interstitial is up; when show returns false, the ad is not shown.
            awaitingAudioItem = true;
            interstitial.show();
        }
    }

    @Override
    protected int getState() {
        return AdConfig.INTERSTITIAL_STATE;
    }

    @Override
    protected void load() {
        interstitial.load();
    }

    @Override
    protected boolean isLoaded() {
        return interstitial.isLoaded();
    }

    @Override
    protected boolean isReady() {
        return isLoaded() && adsEnabled && canShow(sourceActivity);
    }

    @Override
    protected boolean canShow(Activity sourceActivity) {
        return !sourceActivity.isFinishing();
    }
}
