package com.mivorio.dev697128.app774147;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * One ad network: shows a banner in a container or inserts an ad into a page.
 */
public abstract class AdHandler {

    protected abstract boolean isEnabled();

    protected abstract int getAdType();

    /** Shows a banner in insertView; false when none shows. */
    protected abstract boolean showAd(Activity activity, View insertView);

    /** Inserts an ad into insertView at index; false when none is inserted. */
    public abstract boolean insertAd(Activity activity, ViewGroup insertView, int index);
}
