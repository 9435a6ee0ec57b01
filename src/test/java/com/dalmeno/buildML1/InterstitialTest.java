/*
 * Checks InterstitialHelperBase's timing rules through a stub subclass. It then checks the audio
 * receiver's one-shot capture of a paused item, using a real screen and its internal link.
 */
package com.dalmeno.buildML1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    /** The base class under a chosen state, with an interstitial ready or not. */
    private static final class Helper extends InterstitialHelperBase {
        private final int state;
        private final boolean ready;

        Helper(int state, boolean ready) {
            this.state = state;
            this.ready = ready;
        }

        @Override
        protected int getState() {
            return state;
        }

        @Override
        protected void load() {
        }

        /**
         * isLoaded, isReady and canShow all return the one ready flag, so a single boolean decides
         * whether the base may show an ad; load does nothing.
         */
        @Override
        protected boolean isLoaded() {
            return ready;
        }

        @Override
        protected boolean isReady() {
            return ready;
        }

        @Override
        protected boolean canShow(Activity sourceActivity) {
            return ready;
        }
    }

    @Test
    public void pendingActionRunsOnceAtThePointThatTheStateSelects() {
        // state, then the runs after the request, after the show and after the dismissal
        int[][] cases = {
            {AdState.IMMEDIATE, 1, 1, 1},
            {AdState.AFTER_REQUEST, 1, 1, 1},
            {AdState.ON_SHOW, 0, 1, 1},
            {AdState.ON_DISMISS, 0, 0, 1},
        };
        // Each row makes one request with show, which returns true because an ad is ready. Runs
        // are counted after the request, after the show and after the dismissal. A second show and
        // dismissal follow to prove the action never runs twice; for example, ON_SHOW counts 0, 1
        // and 1.
        for (int[] c : cases) {
            Helper helper = new Helper(c[0], true);
            int[] runs = new int[1];
            assertTrue(helper.show(() -> runs[0]++));
            assertEquals("request, state " + c[0], c[1], runs[0]);
            helper.finishShowing();
            assertEquals("show, state " + c[0], c[2], runs[0]);
            helper.finishDismissing();
            helper.finishShowing();
            helper.finishDismissing();
            assertEquals("dismissal, state " + c[0], c[3], runs[0]);
        }

        // With no ad ready, show returns false and the action still runs exactly once, even under
        // states that would otherwise wait for the ad.
        for (int state : new int[] {AdState.ON_SHOW, AdState.ON_DISMISS}) {
            Helper helper = new Helper(state, false);
            int[] runs = new int[1];
            assertFalse(helper.show(() -> runs[0]++));
            helper.finishShowing();
            helper.finishDismissing();
            assertEquals("nothing ready, state " + state, 1, runs[0]);
        }
    }

    /** A Paused broadcast; the receiver's extra names are hidden, so it answers whatever is asked. */
    private static Intent paused(AudioItem item) {
        // Returning the caller's own item lets the test check identity with assertSame.
        return new Intent("") {
            @Override
            public String getStringExtra(String name) {
                return AudioEvents.PlaybackState.Paused.name();
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T extends Parcelable> T getParcelableExtra(String name) {
                return (T) item;
            }
        };
    }

    @Test
    public void audioReceiverTakesThePausedItemOnceWhileItAwaitsOne() {
        // lastAudioItem is static and can hold a value from earlier tests, so it is cleared first.
        InterstitialHelperBase.lastAudioItem = null;
        Activity screen = Robolectric.buildActivity(Html82798.class).setup().get();
        WebView view = screen.findViewById(R.id.webView1);
        // Following an internal link to Html82799 goes through InterstitialHelper.open, which sets
        // awaitingAudioItem only when the interstitial is to be shown.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "andromo://Html82799/index.html");
        assertTrue(InterstitialHelperBase.awaitingAudioItem);

        AudioItem first = new AudioItem();
        RuntimeEnvironment.getApplication().sendBroadcast(paused(first));
        // Broadcasts are delivered on the main looper, so the looper is run before checking.
        ShadowLooper.idleMainLooper();
        assertSame(first, InterstitialHelperBase.lastAudioItem);

        // A second Paused item is ignored: the receiver has already taken one and stopped
        // awaiting.
        RuntimeEnvironment.getApplication().sendBroadcast(paused(new AudioItem()));
        ShadowLooper.idleMainLooper();
        assertSame(first, InterstitialHelperBase.lastAudioItem);
        assertFalse(InterstitialHelperBase.awaitingAudioItem);
    }
}
