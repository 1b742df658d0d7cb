/*
 * Static helpers shared by the screen tests. They drive the main looper until a condition holds,
 * long-press tiles and pick from their context menus, grant storage and answer the rationale
 * dialog, and check the share chooser, the offered wallpaper copy and the wallpaper toasts.
 * WallpaperManagerStandIn is the WallpaperManager shadow that IndexScreenTest installs through
 * @Config. Its bytesWritten and failWrites fields are reached through of(context).
 */
package com.mivorio.dev697128.app774147;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the screens' tests share: waiting, long-pressing, and checking what share and wallpaper did. */
final class TestSupport {
    /**
     * Asset folder of the photos, ending in a slash so that a file name can be appended directly.
     */
    static final String PHOTO_DIR = "Gallery141455/gallery_774147_697128_141455/";

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, checked only after each idle and check, so the
        // condition always gets at least one try.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The short sleep lets work on other threads post back to the main looper before the
            // next idle.
            Thread.sleep(10);
        }
    }

    static boolean allThumbnailsShown(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                return false;
            }
        }
        // An empty grid counts as not ready, so waiting cannot end before layout has added any
        // tile.
        return grid.getChildCount() > 0;
    }

    static void longPress(View view) {
        // performLongClick is true only when a listener consumed the press, so a tile without a
        // long-click handler fails here.
        assertTrue(view.performLongClick());
        // Idling lets the dialog opened by the press be shown before a caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void chooseFromContextMenu(View view, int item) {
        longPress(view);
        // Item indexes follow the menu order, which IndexScreenTest checks as 0 for wallpaper and
        // 1 for share.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    static void grantStorage(Activity activity) {
        // Grants at application level, so later permission checks pass; it does not invoke the
        // activity's result callback.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Answers the storage rationale dialog with its Yes or No button. */
    static void answerRationale(Activity activity, boolean yes) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button button = dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
        // The label is checked against the platform Yes or No string, so pressing the wrong button
        // fails before the click.
        assertEquals(activity.getString(yes ? android.R.string.yes : android.R.string.no), button.getText().toString());
        button.performClick();
        // Idle so that whatever the click posts, such as the permission request, has happened
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertSharedPhoto(Intent started, String photoFile) {
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The shared stream must be the provider URI of that asset file under PHOTO_DIR.
        assertEquals(Uri.parse("content://com.mivorio.dev697128.app774147.provider.FileAssetProvider/"
                + PHOTO_DIR + photoFile), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The photo was copied under the name given and a "set as" chooser offers its media row. */
    static void assertWallpaperOffered(Activity activity, String copyName, String photoFile) throws IOException {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(),
                attach.getData().toString().replaceAll("/\\d+$", ""));

        List<ShadowContentResolver.InsertStatement> rows = shadowOf(activity.getContentResolver()).getInsertStatements();
        // The most recent insert is taken as the copy, and its DATA column gives the copied file's
        // path.
        File copy = new File(rows.get(rows.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA));
        assertEquals(copyName, copy.getName());
        try (InputStream asset = activity.getAssets().open(PHOTO_DIR + photoFile)) {
            // The copied file's length must equal the byte count that available() reports for the
            // asset.
            assertEquals(asset.available(), copy.length());
        }
    }

    static void assertNoToastForForeignWallpaperChange(Activity activity) {
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** The photo went straight to the WallpaperManager, and its change broadcast is confirmed once. */
    static void assertWallpaperWrittenAndConfirmedOnce(Activity activity) {
        assertTrue(WallpaperManagerStandIn.of(activity).bytesWritten > 0);
        // Two broadcasts with one toast shows the confirmation is given once, not once per
        // broadcast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertLatestToast(R.string.wallpaper_set_successfully);
    }

    static void assertLatestToast(int resId) {
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(resId),
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * The WallpaperManager of these tests (Robolectric's own cannot load on SDK 35): it counts the
     * bytes written, or fails the writes while failWrites is set.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperManagerStandIn {
        /**
         * -1 marks that setStream has not run, so any value above zero proves data was read.
         */
        int bytesWritten = -1;
        boolean failWrites;

        static WallpaperManagerStandIn of(Context context) {
            // Only works while this class is installed as the shadow, since extract returns the
            // shadow of the instance getInstance gives.
            return Shadow.extract(WallpaperManager.getInstance(context));
        }

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which)
                throws IOException {
            // The flag is checked before any byte is read, so a failed write leaves bytesWritten
            // at -1.
            if (failWrites) {
                throw new IOException("write failed");
            }
            bytesWritten = data.readAllBytes().length;
            return 1;
        }
    }
}
