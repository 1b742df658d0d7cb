/*
 * Finds the launcher activity through the package manager instead of naming a class. Robolectric
 * builds it with native graphics, and the test waits until the grid's thumbnails are shown. It
 * then walks the decor view tree, collecting the texts of shown, non-empty TextViews, and draws
 * the root into an ARGB bitmap for the PNG. Finally it checks that the title text appears, that
 * the grid has one child per entry of the index file array, and that the first thumbnail holds a
 * drawable.
 */
package com.mivorio.dev697128.app774147;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, prints the texts on its first screen and saves a
 * screenshot of it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsThePhotoIndex() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start, post-create, resume and visible, so the
        // layout is measured and the grid is filled.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // The thumbnails arrive asynchronously, so the screen is read only after they are all
        // shown.
        TestSupport.waitFor(() -> TestSupport.allThumbnailsShown(grid));

        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Texts on screen: " + texts);
        View root = activity.getWindow().getDecorView();
        // Sized from the decor view, which is laid out by now; a zero width or height would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());

        assertTrue(texts.contains(app.getString(R.string.Gallery141455_activity_title)));
        int entries = app.getResources().getStringArray(R.array.Gallery141455_photo_index_files).length;
        // Holds only when every index entry fits on screen, because a RecyclerView keeps child
        // views just for items it has laid out.
        assertEquals(entries, grid.getChildCount());
        ImageView first = grid.getChildAt(0).findViewById(R.id.thumbnail);
        assertNotNull(first.getDrawable());
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible, so texts inside hidden
        // containers are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
