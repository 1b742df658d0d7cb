package com.mivorio.dev697128.app774147;

import android.app.Activity;
import android.content.Intent;

/**
 * How "set as wallpaper" goes where the screens give it a choice.
 */
final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /** Whether the "set as" chooser is used even where the photo could be written directly. */
    static boolean preferChooser() {
        return false;
    }

    static boolean forceChooser() {
        return preferChooser();
    }

    /**
     * Whether the system's wallpaper screen is offered when no app takes the "set as" chooser;
     * without it the photo is written directly.
     */
    static boolean hasFallback() {
        return false;
    }

    static void showFallback(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
