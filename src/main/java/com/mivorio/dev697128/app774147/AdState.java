package com.mivorio.dev697128.app774147;

/**
 * When an interstitial runs the action it was shown for.
 */
public final class AdState {
    /** Before the ad is shown. */
    public static final int BEFORE_SHOW = 0;
    /** As soon as the ad is asked for, without waiting for it. */
    public static final int ON_SHOW_REQUEST = 1;
    /** Once the ad has shown. */
    public static final int ON_SHOWN = 2;
    /** Once the ad has shown or failed. */
    public static final int ON_SHOWN_OR_FAILED = 3;

    private AdState() {
    }
}
