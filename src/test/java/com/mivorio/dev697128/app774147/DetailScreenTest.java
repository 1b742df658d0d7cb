/*
 * Drives the photo detail screen Gallery141455_Content under Robolectric. start builds it with an
 * optional index_position extra, and page and captions reach a page's view through the pager
 * adapter's fragment references. The tests cover opening at a given photo, toggling captions
 * across pages and through recreation, and sharing from the toolbar and the context menu. They
 * also cover the wallpaper flow with its permission rationale, direct writes and their failure,
 * the restricted store, and Up with the detail style. Glide is torn down before each test, and
 * WallpaperManager goes through the shadow given in Config.
 */
package com.mivorio.dev697128.app774147;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The shadow lets tests reach the wallpaper manager through TestSupport.WallpaperManagerStandIn.of
 * and make its writes fail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.WallpaperManagerStandIn.class)
public class DetailScreenTest {

    /** Glide keeps the app of the test that first used it; each test has an app of its own. */
    @Before
    public void newGlide() throws Exception {
        // Looked up by reflection and made accessible, then invoked with a null target, as for a
        // static method.
        java.lang.reflect.Method tearDown = com.bumptech.glide.Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /**
     * A negative index leaves the extra out, so the screen falls back to its default position.
     */
    private static ActivityController<Gallery141455_Content> start(int index) {
        Intent intent = new Intent();
        if (index >= 0) {
            intent.putExtra("index_position", index);
        }
        return Robolectric.buildActivity(Gallery141455_Content.class, intent).setup();
    }

    private static View page(Gallery141455_Content activity, int position) {
        // Works only for positions whose fragment the adapter has created and still holds a
        // reference to.
        return activity.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private static View captions(Gallery141455_Content activity, int position) {
        return page(activity, position).findViewById(R.id.caption_panel);
    }

    @Test
    public void opensAtTheGivenPhotoWithItsTitleCaptionAndImage() throws Exception {
        // With no extra, the pager opens at the first photo.
        assertEquals(0, start(-1).get().pager.getCurrentItem());
        Gallery141455_Content activity = start(2).get();
        assertEquals(2, activity.pager.getCurrentItem());
        View page = page(activity, 2);
        assertEquals("Blue", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A plain blue photo.", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        ImageView photo = page.findViewById(R.id.photo);
        // Glide loads off the main thread, so the drawable is awaited before its bitmap is read.
        TestSupport.waitFor(() -> photo.getDrawable() != null);
        // Glide's own default would decode a JPEG as RGB_565; GlideConfiguration asks for ARGB_8888.
        assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getConfig());
        // The page still has exactly two children, so insertAd appended nothing.
        assertEquals(2, ((ViewGroup) page).getChildCount());
        // showBanner hides the container first and makes it visible only when a handler shows a
        // banner, so GONE means none did.
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void captionsToggleFadesTheCurrentPageAndKeepsTheOthersInStep() {
        ActivityController<Gallery141455_Content> controller = start(1);
        Gallery141455_Content activity = controller.get();
        // Captions start visible here, so this toggle hides them.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        // Runs work posted to the main looper, including the fade posted by setCaptionsVisible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, captions(activity, 1).getVisibility());
        // Only the current page animates; page 0 is hidden too, but with no animation, keeping the
        // pages in step.
        assertEquals(1, shadowOf(captions(activity, 1)).getAnimations().size());
        assertEquals(View.INVISIBLE, captions(activity, 0).getVisibility());
        assertTrue(shadowOf(captions(activity, 0)).getAnimations().isEmpty());

        // Page 3 is created after the toggle and must still come up with its captions hidden.
        activity.pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, captions(activity, 3).getVisibility());

        // After recreation, the current page still shows its captions hidden, and one more toggle
        // shows them again without idling the looper, since visibility changes at once.
        activity = controller.recreate().get();
        assertEquals(View.INVISIBLE, captions(activity, activity.pager.getCurrentItem()).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captions(activity, activity.pager.getCurrentItem()).getVisibility());
    }

    @Test
    public void sharesTheCurrentPhotoFromToolbarAndContextMenu() {
        Gallery141455_Content activity = start(1).get();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        MenuItemImpl share = (MenuItemImpl) menu.findItem(R.id.share);
        // The share item is set to show as an action button with an icon rather than sitting in
        // the overflow.
        assertTrue(share.requiresActionButton());
        assertNotNull(share.getIcon());
        shadowOf(activity).clickMenuItem(R.id.share);
        // Page 1 holds photo_green.jpg, and the toolbar shares the current page's photo.
        TestSupport.assertSharedPhoto(shadowOf(activity).getNextStartedActivity(), "photo_green.jpg");

        TestSupport.longPress(page(activity, 1).findViewById(R.id.photo));
        ShadowAlertDialog contextMenu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The long-press menu has two entries, and entry 1 shares the same photo.
        assertEquals(2, contextMenu.getAdapter().getCount());
        contextMenu.clickOnItem(1);
        TestSupport.assertSharedPhoto(shadowOf(activity).getNextStartedActivity(), "photo_green.jpg");
    }

    @Test
    public void wallpaperAsksThenCopiesTheCurrentPhotoAndOffersSetAs() throws Exception {
        Gallery141455_Content activity = start(3).get();
        // Makes the screen show a rationale before it asks for storage access.
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        TestSupport.answerRationale(activity, true);
        // Request code 2 matches the later onRequestPermissionsResult call, which continues the
        // flow.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Discards the most recently started activity, so later checks see only what the granted
        // request starts.
        shadowOf(activity).getNextStartedActivity();

        TestSupport.grantStorage(activity);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The granted request copies the current photo, photo_amber.jpg on page 3, to
        // wallpaper.jpg.
        TestSupport.assertWallpaperOffered(activity, "wallpaper.jpg", "photo_amber.jpg");

        TestSupport.chooseFromContextMenu(page(activity, 3).findViewById(R.id.photo), 0);
        // A second offer from the context menu writes wallpaper1.jpg, so each copy gets its own
        // file name.
        TestSupport.assertWallpaperOffered(activity, "wallpaper1.jpg", "photo_amber.jpg");
    }

    @Test
    public void withoutSetAsAppTheWallpaperIsWrittenOrItsFailureShown() {
        Gallery141455_Content activity = start(0).get();
        // Checked before storage is granted and before any wallpaper is set.
        TestSupport.assertNoToastForForeignWallpaperChange(activity);
        TestSupport.grantStorage(activity);
        // With checkActivities on, starting an activity that nothing resolves throws, so the
        // set-as chooser finds no app and the photo is written directly.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        TestSupport.assertWallpaperWrittenAndConfirmedOnce(activity);

        // Makes the WallpaperManager writes fail, so the second attempt must end in the failure
        // toast.
        TestSupport.WallpaperManagerStandIn.of(activity).failWrites = true;
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        TestSupport.assertLatestToast(R.string.failed_to_set_wallpaper);
    }

    @Test
    public void restrictedStoreOffersNoWallpaper() throws Exception {
        // Class.forName initializes the index class now, so any static setup in it has run before
        // the store is set on the next line.
        Class.forName(Gallery141455.class.getName());
        StoreUtils.store = StoreUtils.Store.RESTRICTED;
        try {
            Gallery141455_Content activity = start(0).get();
            Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
            assertNull(menu.findItem(R.id.set_as_wallpaper));
            assertNotNull(menu.findItem(R.id.captions));
            TestSupport.longPress(page(activity, 0).findViewById(R.id.photo));
            // One context menu entry remains, against two when wallpapers are allowed.
            assertEquals(1, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getAdapter().getCount());
        } finally {
            // StoreUtils.store is static and shared by every test, so it is put back to PLAY even
            // when an assertion fails.
            StoreUtils.store = StoreUtils.Store.PLAY;
        }
    }

    @Test
    public void upReturnsToTheIndexAndDetailStyleApplies() {
        Gallery141455_Content activity = start(1).get();
        // The detail screen replaces the base class's unpinned style with the pinned one, whose
        // window background resolves to black.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getDetailOverridesResId());
        TypedValue background = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals(Color.BLACK, background.data);
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());

        // Up starts the index screen with CLEAR_TOP and finishes the detail screen, as
        // onOptionsItemSelected does when a parent is reachable.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery141455.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
