package com.mivorio.dev697128.app774147;

import android.app.Activity;

/**
 * The app's interstitial while ads are off: nothing loads, so show runs its action at once.
 */
final class NullInterstitialHelper extends InterstitialHelperBase {

    @Override
    protected boolean isAdReady() {
        return false;
    }

    @Override
    protected boolean isAdLoaded() {
        return false;
    }

    @Override
    protected void loadAd() {
    }

    @Override
    protected int getAdState() {
        return AdState.ON_SHOW_REQUEST;
    }

    @Override
    protected boolean showAdOnActivity(Activity activity) {
        return false;
    }
}
