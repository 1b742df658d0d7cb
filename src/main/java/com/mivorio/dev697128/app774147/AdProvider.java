package com.mivorio.dev697128.app774147;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Inserts ads into the pages of a screen through the app's ad handlers, tried in turn.
 */
public final class AdProvider {
    private final Activity activity;

    private AdProvider(Activity activity) {
        this.activity = activity;
    }

    public static AdProvider create(Activity activity) {
        return new AdProvider(activity);
    }

    /** Whether a handler inserted an ad into the page at index. */
    public boolean insertAd(ViewGroup page, int index) {
        for (AdHandler handler : AdHelper.HANDLERS) {
            if (handler.isEnabled() && handler.insertAd(activity, page, index)) {
                return true;
            }
        }
        return false;
    }
}
