/*
 * Playback states named in audio broadcasts; InterstitialTest sends Paused.
 */
package com.dalmeno.buildML1;

public final class AudioEvents {

    public enum PlaybackState {
        Paused
    }
}
