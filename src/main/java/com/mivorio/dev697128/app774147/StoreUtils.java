package com.mivorio.dev697128.app774147;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The store this build is for, and its links.
 */
final class StoreUtils {

    enum Store {
        PLAY, AMAZON, ALTERNATE, RESTRICTED
    }

    /** The one setting that names this build's store. */
    static Store store = Store.PLAY;

    private StoreUtils() {
    }

    static boolean isAmazon() {
        return store == Store.AMAZON;
    }

    static boolean isAlternateStore() {
        return store == Store.ALTERNATE;
    }

    /** A store that allows no wallpaper setting. */
    static boolean isRestrictedStore() {
        return store == Store.RESTRICTED;
    }

    /**
     * The Amazon app id for a Play suffix "details?id=PACKAGE", or "" when it names no app.
     */
    static String getAmazonAppId(String linkSuffix) {
        Uri uri = Uri.parse("market://" + linkSuffix);
        String id = "details".equals(uri.getHost()) ? uri.getQueryParameter("id") : null;
        return id == null || id.length() == 0 ? "" : "android?p=" + id;
    }

    /** The alternate store's page for the suffix, or "" for an empty suffix. */
    static String getStoreLink(Context context, String linkSuffix) {
        if (linkSuffix == null || linkSuffix.length() == 0) {
            return "";
        }
        return context.getString(R.string.alternate_store_link, linkSuffix);
    }

    /** Opens the app link, or the web link where no app takes it. */
    static void openLink(Context context, String appUri, String webUri) {
        try {
            context.startActivity(viewIntent(context, appUri));
        } catch (ActivityNotFoundException e) {
            context.startActivity(viewIntent(context, webUri));
        }
    }

    private static Intent viewIntent(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
