package com.mivorio.dev697128.app774147;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Puts banners into the screens' ad containers through the app's ad handlers, tried in turn.
 */
public final class AdHelper {
    static final AdHandler[] HANDLERS = {
            new NullAdHandlerA(), new NullAdHandlerB(), new NullAdHandlerC(), new NullAdHandlerD()};

    /** How many interstitial turns have ended. */
    static int interstitialsDone = 0;

    private AdHelper() {
    }

    public static void setupAdLayout(Activity activity, LinearLayout container) {
        showBanner(activity, container, AdSettings.Placement.CONTENT);
    }

    /**
     * Shows the first banner that a handler gives; the container stays hidden when none does.
     */
    public static void showBanner(Activity activity, LinearLayout container, AdSettings.Placement placement) {
        if (container == null) {
            return;
        }
        container.setVisibility(View.GONE);
        for (AdHandler handler : HANDLERS) {
            if (handler.isEnabled() && handler.showAd(activity, container)) {
                container.setVisibility(View.VISIBLE);
                AnalyticsTracker.logBannerAd();
                return;
            }
        }
    }

    public static void interstitialDone() {
        interstitialsDone++;
    }
}
