package com.mivorio.dev697128.app774147;

import android.content.Context;

/**
 * The ad settings of this build, from its settings resources.
 */
public final class AdSettings {

    /** Where a banner goes. */
    public enum Placement {
        CONTENT
    }

    private AdSettings() {
    }

    public static int getContentAdId(Context context) {
        return context.getResources().getInteger(R.integer.content_ad_id);
    }
}
