/*
 * Exercises on their own the custom views the screens share, each on a plain Activity.
 * AspectRatioImageView is measured with a 2:1 drawable under its aspectMatch, parentId and
 * widthRatio attributes. ColumnGridLayoutManager must keep its requested span count until layout
 * and then pick the span that best matches its reference column width. DetachingRecyclerView must
 * drop its adapter once removed from its parent, and DelayedAnimationStarter must start only on a
 * view that is not GONE.
 */
package com.mivorio.dev697128.app774147;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The views that the screens share. */
@RunWith(RobolectricTestRunner.class)
public class SharedViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Measures the view with a 200x100 drawable in the given specs. */
    private static int[] measure(AspectRatioImageView view, int widthSpec, int heightSpec) {
        // The 200x100 bitmap gives a 2:1 ratio, which every expected size in these tests follows.
        view.setImageDrawable(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        view.measure(widthSpec, heightSpec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    private AspectRatioImageView photo(String match) {
        // aspectMatch is given as its flag name, such as "width", "height" or "width|height".
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.aspectMatch, match).build();
        return new AspectRatioImageView(activity, attrs);
    }

    private static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    @Test
    public void aspectRatioImageViewKeepsTheDrawablesShape() {
        ViewGroup page = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.photo_page, null);
        page.measure(exactly(400), exactly(400));
        AspectRatioImageView pagePhoto = page.findViewById(R.id.photo);
        assertEquals(400, measure(pagePhoto, exactly(400), exactly(400))[0]);
        // In the photo page layout, exactly 400 by 400 comes out 400 wide and 200 high, so the
        // height follows the width at 2:1.
        assertEquals(200, pagePhoto.getMeasuredHeight());

        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Matching the width: 300 wide gives 300 / 2 = 150 high.
        assertEquals(150, measure(photo("width"), exactly(300), unspecified)[1]);
        // Matching the height: 100 high gives 100 * 2 = 200 wide.
        assertEquals(200, measure(photo("height"), unspecified, exactly(100))[0]);

        // Capped at half the width of the ancestor named by parentId: 150 of its 300.
        AttributeSet capped = Robolectric.buildAttributeSet().addAttribute(R.attr.aspectMatch, "width|height")
                .addAttribute(R.attr.parentId, "@id/pager").addAttribute(R.attr.widthRatio, "0.5").build();
        FrameLayout ancestor = new FrameLayout(activity);
        ancestor.setId(R.id.pager);
        AspectRatioImageView cappedPhoto = new AspectRatioImageView(activity, capped);
        ancestor.addView(cappedPhoto);
        // The ancestor is never measured, so its 300 px width is known only from these layout
        // params.
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(300, 300));
        int[] size = measure(cappedPhoto, exactly(400), exactly(400));
        assertEquals(150, size[0]);
        // The height then follows the capped width: 150 / 2 = 75.
        assertEquals(75, size[1]);
    }

    @Test
    @Config(qualifiers = "w470dp-h320dp-land")
    public void columnGridWaitsForLayoutThenKeepsTheReferenceColumnWidth() {
        RecyclerView recycler = new RecyclerView(activity);
        ColumnGridLayoutManager layout = new ColumnGridLayoutManager(activity, 4);
        recycler.setLayoutManager(layout);
        activity.setContentView(recycler);
        // Before any layout pass the requested span count of 4 stands unchanged.
        assertEquals(4, layout.getSpanCount());
        shadowOf(Looper.getMainLooper()).idle();
        // Columns of 320 / 4 = 80 px: of 470 / 4..10 the closest is 470 / 6 = 78.
        assertEquals(6, layout.getSpanCount());
        // Attached again at the same width, it adapts the requested 4 again, not its own 6.
        activity.setContentView(new FrameLayout(activity));
        activity.setContentView(recycler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, layout.getSpanCount());
    }

    @Test
    public void detachingRecyclerViewDropsItsAdapter() {
        DetachingRecyclerView recycler = new DetachingRecyclerView(activity);
        activity.setContentView(recycler);
        recycler.setAdapter(new Gallery141455.PhotoAdapter(activity, 10, null));
        ((ViewGroup) recycler.getParent()).removeView(recycler);
        // Removing the view from its parent detaches it, and that alone must clear the adapter.
        assertNull(recycler.getAdapter());
    }

    @Test
    public void delayedAnimationStartsOnlyOnAShownView() {
        View gone = new View(activity);
        gone.setVisibility(View.GONE);
        new DelayedAnimationStarter(gone, new AlphaAnimation(1f, 0f)).run();
        // A GONE view gets no animation at all.
        assertTrue(shadowOf(gone).getAnimations().isEmpty());

        View invisible = new View(activity);
        invisible.setVisibility(View.INVISIBLE);
        new DelayedAnimationStarter(invisible, new AlphaAnimation(1f, 0f)).run();
        // INVISIBLE still counts as shown, so the animation is set.
        assertNotNull(invisible.getAnimation());
    }
}
