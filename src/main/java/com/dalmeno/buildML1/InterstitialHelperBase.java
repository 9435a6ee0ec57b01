package com.dalmeno.buildML1;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds one pending action and runs it at the point getState() selects: at request time, on show,
 * or on dismiss.
 */
public abstract class InterstitialHelperBase {
    static Context appContext;

    static AudioServiceReceiver audioReceiver;
    static AudioItem lastAudioItem;
    static boolean awaitingAudioItem;
    
    private Runnable pendingAction;

    boolean adsEnabled = true;

    /**
     * Runs the pending action once and clears it.
     */
    private void runPendingAction() {
        // Cleared after running, so each action runs at most once even when several state checks
        // match.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }
    
    /**
     * @return one of the AdState values, deciding when the pending action runs
     */
    protected abstract int getState();
    
    protected abstract void load();
    
    protected abstract boolean isLoaded();
    
    protected abstract boolean isReady();
    
    protected abstract boolean canShow(Activity sourceActivity);
    
    /**
     * Requests display of the interstitial.
     * 
     * @param action action to run at the point selected by the state
     * @return true if an interstitial was ready
     */
    public final boolean show(Runnable action) {
        // A new call replaces any action still pending from an earlier one.
        this.pendingAction = action;

        if (getState() == AdState.IMMEDIATE) {
            runPendingAction();
            AdBanner.resumeAfterInterstitial();
        }
        
        boolean ready = isReady();
        // When nothing is ready, the action runs now, because no show or dismiss will follow. For
        // IMMEDIATE it has already run and been cleared.
        if (!ready || getState() == AdState.AFTER_REQUEST) {
            runPendingAction();
            AdBanner.resumeAfterInterstitial();
        }

        return ready;
    }
    
    /**
     * Indicate that the interstitial is being shown.
     */
    protected final void finishShowing() {
        // For ON_SHOW the action runs here; any later call finds it cleared.
        if (getState() == AdState.ON_SHOW) {
            runPendingAction();
        }
        
        AdBanner.resumeAfterInterstitial();
    }
    
    /**
     * Indicate that the interstitial is being dismissed.
     */
    protected final void finishDismissing() {
        if (getState() == AdState.ON_DISMISS) {
            runPendingAction();
        }
        
        AdBanner.resumeAfterInterstitial();
    }
    
    protected void onClosed() {

    }
    
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && "".equals(intent.getAction())){
                final String stateName = intent.getStringExtra("");
                // Enum.valueOf throws for a null or unrecognized state name.
                AudioEvents.PlaybackState playbackState = AudioEvents.PlaybackState.valueOf(stateName);
                switch (playbackState) {
                    case Paused:
                        // An item is captured only on Paused, and only once per time
                        // awaitingAudioItem is set.
                        if (awaitingAudioItem) {
                            lastAudioItem = intent.getParcelableExtra("");
                            awaitingAudioItem = false;
                        }
                        break;
                    default:
                        break;
                }
            }
            
        }

    }
}
