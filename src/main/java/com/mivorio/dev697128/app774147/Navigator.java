/*
 * Starts a screen by wrapping activity.startActivity in a Runnable and handing it to the
 * interstitial helper's show, so the screen opens whenever that helper runs the action.
 */
package com.mivorio.dev697128.app774147;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens through its interstitial.
 */
final class Navigator {
    private static final InterstitialHelperBase interstitial = new NullInterstitialHelper();

    private Navigator() {
    }

    static void startActivity(final Activity activity, final Intent intent) {
        interstitial.show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
