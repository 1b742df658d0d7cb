/*
 * Checks three services outside the screens against one plain Activity built for each test.
 * FileAssetProvider must serve the asset photos by content URI with matching metadata, and fail
 * with a message for a missing name. Market239439 must open the store link or its web fallback,
 * which changes with the static StoreUtils.store and the link suffix resource. AnalyticsTracker's
 * session is read back from the static pairs and events of class a. Because StoreUtils.store and
 * a.events are static, playStore resets the store after each test and the analytics test clears
 * the events before its own checks.
 */
package com.mivorio.dev697128.app774147;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;

import com.flurry.android.a;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The photo provider, the store link and analytics. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private static final String PACKAGE = "com.mivorio.dev697128.app774147";
    /**
     * Provider authority plus the photo asset folder, so appending a file name gives the same URI
     * form that TestSupport.assertSharedPhoto expects for shares.
     */
    private static final String LINK = "content://" + PACKAGE + ".provider.FileAssetProvider/" + TestSupport.PHOTO_DIR;

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void playStore() {
        // The store is static, so without this reset a test that switches it would change the
        // links seen by later tests.
        StoreUtils.store = StoreUtils.Store.PLAY;
    }

    @Test
    public void providerServesThePhotosThatTheScreensShare() throws Exception {
        Uri photo = Uri.parse(LINK + "photo_red.jpg");
        // The raw asset bytes are read first as the reference for the row's size and the streamed
        // content.
        byte[] asset;
        try (InputStream in = activity.getAssets().open(TestSupport.PHOTO_DIR + "photo_red.jpg")) {
            asset = in.readAllBytes();
        }
        try (Cursor row = activity.getContentResolver().query(photo, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("photo_red.jpg", row.getString(row.getColumnIndex("_display_name")));
            assertEquals(asset.length, row.getLong(row.getColumnIndex("_size")));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
            // The _data column holds only the file name, not a path.
            assertEquals("photo_red.jpg", row.getString(row.getColumnIndex("_data")));
        }
        try (InputStream in = activity.getContentResolver().openInputStream(photo)) {
            assertTrue(java.util.Arrays.equals(asset, in.readAllBytes()));
        }
        assertEquals("image/jpeg", activity.getContentResolver().getType(photo));

        Uri missing = Uri.parse(LINK + "none.jpg");
        try (Cursor row = activity.getContentResolver().query(missing, null, null, null, null)) {
            // For a name with no asset the cursor lacks a _size column altogether, so
            // getColumnIndex gives -1 rather than a row reading zero.
            assertEquals(-1, row.getColumnIndex("_size"));
        }
        try {
            activity.getContentResolver().openInputStream(missing);
            throw new AssertionError("opened a missing photo");
        } catch (FileNotFoundException e) {
            // The exception message must be the unable_to_open_file string formatted with the
            // missing URI.
            assertEquals(activity.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    /** A context whose store link suffix is the one given. */
    private Context withSuffix(final String suffix) {
        Resources base = activity.getResources();
        // Only Market239439_sublink is replaced; every other id resolves through the base assets,
        // metrics and configuration as usual.
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.Market239439_sublink ? suffix : super.getString(id);
            }
        };
        return new ContextWrapper(activity) {
            @Override
            public Context getApplicationContext() {
                // Returning the wrapper itself means code that switches to the application context
                // still sees the replaced suffix.
                return this;
            }

            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    /** Runs the store link and returns the link opened, with or without an app for the store's own link. */
    private String openedLink(Context context, boolean storeApp) {
        // Without a store app, a browser is registered for http and https VIEW intents, and
        // checkActivities(true) makes the store-scheme intent throw, so only a web link can start.
        // With a store app, checking is off and the first intent started is kept.
        // addActivityIfNotPresent keeps repeated calls from adding the browser twice.
        if (!storeApp) {
            ComponentName browser = new ComponentName("web.browser", "web.browser.Browser");
            shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
            IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
            web.addCategory(Intent.CATEGORY_DEFAULT);
            web.addDataScheme("http");
            web.addDataScheme("https");
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        }
        shadowOf(activity.getApplication()).checkActivities(!storeApp);
        new Market239439().runIntent(context);
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        // Null means no activity was started at all.
        return opened == null ? null : opened.getDataString();
    }

    @Test
    public void storeLinkOpensThePlayPageOrItsWebFallback() {
        assertEquals("market://details?id=" + PACKAGE, openedLink(activity, true));
        // Each suffix maps to its web fallback: "dev?id=" must switch to https, and "search" drops
        // the "apps/" segment, so the suffix decides both the path and the scheme.
        String[][] webLinks = {
                {"details?id=" + PACKAGE, "http://play.google.com/store/apps/details?id=" + PACKAGE},
                {"developer?id=Mivorio", "http://play.google.com/store/apps/developer?id=Mivorio"},
                {"dev?id=42", "https://play.google.com/store/apps/dev?id=42"},
                {"search?q=photos", "http://play.google.com/store/search?q=photos"}};
        for (String[] link : webLinks) {
            assertEquals(link[1], openedLink(withSuffix(link[0]), false));
        }
    }

    @Test
    public void storeLinkFollowsTheBuildsStore() {
        StoreUtils.store = StoreUtils.Store.AMAZON;
        assertEquals("amzn://apps/android?p=" + PACKAGE, openedLink(activity, true));
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=" + PACKAGE, openedLink(activity, false));
        // A developer suffix with the AMAZON store must open nothing and show the
        // unable_to_open_market_link toast.
        assertNull(openedLink(withSuffix("developer?id=Mivorio"), true));
        TestSupport.assertLatestToast(R.string.unable_to_open_market_link);

        StoreUtils.store = StoreUtils.Store.ALTERNATE;
        // With ALTERNATE the https web link is opened even when a store app is assumed.
        assertEquals("https://apps.example.com/details?id=" + PACKAGE, openedLink(activity, true));
    }

    /**
     * Builds the same shape that a.a(String, Map) records: the event name with a HashMap built
     * from alternating key and value arguments, so lists compare by entry equality. An odd number
     * of pairs throws at pairs[i + 1].
     */
    private static Map.Entry<String, Map<String, String>> event(String name, String... pairs) {
        Map<String, String> parameters = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            parameters.put(pairs[i], pairs[i + 1]);
        }
        return new AbstractMap.SimpleImmutableEntry<>(name, parameters);
    }

    @Test
    public void analyticsSessionRunsFromLaunchToTheRootScreensEnd() {
        // A session is already running before this test builds any screen, and the last event
        // recorded is app_launch with the package name.
        assertTrue(a.a());
        assertEquals(PACKAGE, a.pairs.get("package_name"));
        assertEquals(event("app_launch", "package_name", PACKAGE), a.events.get(a.events.size() - 1));
        // Cleared because the event list is static and keeps events from earlier activities and
        // tests.
        a.events.clear();

        Robolectric.buildActivity(Gallery141455_Content.class).setup();
        ActivityController<Gallery141455> root = Robolectric.buildActivity(Gallery141455.class).setup();
        // An empty page name logs page_view with only package_name, leaving out activity_type.
        AnalyticsTracker.logPageView("");
        AnalyticsTracker.logBannerAd();
        assertEquals(java.util.Arrays.asList(
                event("page_view", "package_name", PACKAGE, "activity_type", "Photo"),
                event("page_view", "package_name", PACKAGE, "activity_type", "Photo Index"),
                event("page_view", "package_name", PACKAGE),
                event("banner_ad", "package_name", PACKAGE)), a.events);

        // Finishing and destroying the root screen must end the session, after which page views
        // and banner ads are dropped and the count stays at the 4 events above.
        root.get().finish();
        root.pause().stop().destroy();
        assertFalse(AnalyticsTracker.isTracking());
        AnalyticsTracker.logPageView("Photo");
        AnalyticsTracker.logBannerAd();
        assertEquals(4, a.events.size());
    }
}
