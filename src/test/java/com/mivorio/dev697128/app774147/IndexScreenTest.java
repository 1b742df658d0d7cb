/*
 * Drives the gallery index screen, Gallery141455, under Robolectric against its RecyclerView grid
 * of photo tiles. Before each test a fresh activity is set up and the main looper is run until
 * every visible thumbnail has a drawable. The tests then check the grid's column sizing and
 * thumbnail reuse, a tap opening the detail screen, and the long-press menu's share item. The rest
 * follow the wallpaper item through the storage permission request or its rationale, the media
 * copy offered to a "set as" chooser, and the direct WallpaperManager write with its one
 * confirmation toast or failure toast.
 */
package com.mivorio.dev697128.app774147;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The shadow applies to every test here, so wallpaper writes reach the bytesWritten counter and
 * the failWrites flag in TestSupport.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.WallpaperManagerStandIn.class)
public class IndexScreenTest {
    /**
     * Kept beside the activity so a test can drive the lifecycle after setup, as the receiver test
     * does with destroy.
     */
    private ActivityController<Gallery141455> controller;
    private Gallery141455 activity;
    private RecyclerView grid;

    @Before
    public void startScreen() throws Exception {
        // setup() runs create, start, resume and visible, so the grid is attached and laid out
        // before it is looked up.
        controller = Robolectric.buildActivity(Gallery141455.class).setup();
        activity = controller.get();
        grid = activity.findViewById(R.id.recycler);
        // waitFor idles the main looper and retries until every child has a drawable and there is
        // at least one child, failing after five seconds.
        TestSupport.waitFor(() -> TestSupport.allThumbnailsShown(grid));
    }

    @Test
    public void gridShowsEveryThumbnailSizedFromTheDisplayAndCachesThem() {
        assertEquals(4, grid.getChildCount());
        // 320 px wide: a third of the shorter side is 106, 320 / 106 rounds up to 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.thumbnail);
        assertEquals(80, thumbnail.getLayoutParams().width);
        // Two pixels of left decoration sit beside each tile, on top of the 80 px image width.
        assertEquals(2, grid.getLayoutManager().getLeftDecorationWidth(grid.getChildAt(0)));
        assertNull(thumbnail.getTag());
        BitmapDrawable shown = (BitmapDrawable) thumbnail.getDrawable();
        // The bitmap is 64 px wide while the cell is 80, so the decoded thumbnail size is pinned
        // apart from the layout size.
        assertEquals(64, shown.getBitmap().getWidth());

        // Rebinding position 0 must hand back the very same drawable: assertSame checks identity,
        // so a fresh decode with equal pixels would still fail.
        grid.getAdapter().onBindViewHolder(grid.getChildViewHolder(grid.getChildAt(0)), 0);
        assertSame(shown, thumbnail.getDrawable());
        assertNull(thumbnail.getTag());
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void tapOpensTheDetailScreenAtThatPhoto() {
        grid.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery141455_Content.class.getName(), started.getComponent().getClassName());
        // The extra carries the adapter position of the tapped tile, here 1.
        assertEquals(1, started.getIntExtra("index_position", -1));
        // Tested as a bit mask, so other flags may be set alongside FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void contextMenuSharesThePhotoThroughTheProvider() {
        // The long press opens a two-item dialog: item 0 sets the wallpaper and item 1 shares, so
        // clicking 1 must start a share of the third tile's photo.
        TestSupport.longPress(grid.getChildAt(2));
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Photo", menu.getTitle().toString());
        assertEquals(2, menu.getAdapter().getCount());
        assertEquals("Set as wallpaper", menu.getAdapter().getItem(0).toString());
        menu.clickOnItem(1);
        TestSupport.assertSharedPhoto(shadowOf(activity).getNextStartedActivity(), "photo_blue.jpg");
    }

    @Test
    public void wallpaperAsksForStoragePermissionFirst() {
        TestSupport.chooseFromContextMenu(grid.getChildAt(0), 0);
        // Storage is not granted in a fresh Robolectric app, so choosing the wallpaper item must
        // only request it, with request code 2.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // No media row has been inserted yet: the copy waits until the permission is granted.
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void wallpaperRationaleAsksBeforeTheRequest() {
        // With a rationale due, the screen must first show a Yes/No dialog before asking the
        // system.
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        TestSupport.chooseFromContextMenu(grid.getChildAt(0), 0);
        // Answering No must leave no permission request at all.
        TestSupport.answerRationale(activity, false);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        TestSupport.answerRationale(activity, true);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void grantedWallpaperCopiesThePhotoAndOffersSetAs() throws Exception {
        // The first choice only requests storage; the grant is then given and the result callback
        // is invoked by hand, and the offered copy is wallpaper.jpg.
        TestSupport.chooseFromContextMenu(grid.getChildAt(3), 0);
        TestSupport.grantStorage(activity);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.assertWallpaperOffered(activity, "wallpaper.jpg", "photo_amber.jpg");

        // Storage is now granted, so the same choice copies at once, and the second copy must take
        // a new name, wallpaper1.jpg, rather than reuse the first.
        TestSupport.chooseFromContextMenu(grid.getChildAt(3), 0);
        TestSupport.assertWallpaperOffered(activity, "wallpaper1.jpg", "photo_amber.jpg");
    }

    @Test
    public void withoutSetAsAppTheWallpaperIsWrittenAndConfirmedOnce() throws Exception {
        // A wallpaper-changed broadcast sent before any wallpaper was chosen must not raise a
        // toast.
        TestSupport.assertNoToastForForeignWallpaperChange(activity);
        TestSupport.grantStorage(activity);
        // checkActivities(true) makes starting an intent that no activity resolves throw, which
        // here models having no app for "set as", so the screen is expected to write the wallpaper
        // itself.
        shadowOf(activity.getApplication()).checkActivities(true);
        TestSupport.chooseFromContextMenu(grid.getChildAt(0), 0);
        TestSupport.assertWallpaperWrittenAndConfirmedOnce(activity);

        // Destroying the screen must unregister its wallpaper-changed receiver, or the application
        // would still hold a receiver for that action.
        controller.destroy();
        assertFalse(shadowOf(activity.getApplication())
                .hasReceiverForIntent(new Intent(Intent.ACTION_WALLPAPER_CHANGED)));
    }

    @Test
    public void failedWallpaperWriteShowsTheFailure() {
        // With failWrites set, setStream throws IOException, and the screen is expected to show
        // the failure toast.
        TestSupport.WallpaperManagerStandIn.of(activity).failWrites = true;
        TestSupport.grantStorage(activity);
        shadowOf(activity.getApplication()).checkActivities(true);
        TestSupport.chooseFromContextMenu(grid.getChildAt(0), 0);
        TestSupport.assertLatestToast(R.string.failed_to_set_wallpaper);
    }
}
