package com.mivorio.dev697128.app774147;

/**
 * What the audio service broadcasts about its playback.
 */
public final class AudioServiceUtils {

    public enum PlaybackState {
        Paused
    }

    private AudioServiceUtils() {
    }
}
