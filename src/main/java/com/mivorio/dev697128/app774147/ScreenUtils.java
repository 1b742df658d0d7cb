package com.mivorio.dev697128.app774147;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * The display facts that grid columns are chosen from.
 */
final class ScreenUtils {
    private ScreenUtils() {
    }

    /** Columns adapt in landscape; in portrait the requested count fits the reference width. */
    static boolean useAdaptiveColumns(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The width the requested column count is meant for: the display's shorter side, in pixels. */
    static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
