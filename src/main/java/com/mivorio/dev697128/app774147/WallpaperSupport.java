package com.mivorio.dev697128.app774147;

/**
 * Whether this build may set wallpapers.
 */
final class WallpaperSupport {
    private WallpaperSupport() {
    }

    static boolean isDisabled() {
        return StoreUtils.isRestrictedStore();
    }
}
