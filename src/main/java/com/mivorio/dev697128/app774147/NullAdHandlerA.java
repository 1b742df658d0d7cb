/*
 * AdHandler subclass whose overrides do nothing: isEnabled, showAd and insertAd always return
 * false and getAdType returns 0, whatever arguments are passed.
 */
package com.mivorio.dev697128.app774147;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NullAdHandlerA extends AdHandler {

    @Override
    protected final boolean isEnabled() {
        return false;
    }

    @Override
    protected final int getAdType() {
        return 0;
    }

    @Override
    protected final boolean showAd(Activity activity, View insertView) {
        return false;
    }

    /**
     * All arguments are ignored, and no view is added to insertView.
     */
    @Override
    public final boolean insertAd(Activity activity, ViewGroup insertView, int index) {
        return false;
    }
}
