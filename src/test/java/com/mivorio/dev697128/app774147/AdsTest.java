/*
 * Checks under Robolectric when InterstitialHelperBase runs the action given to show for each
 * AdState, and how it counts ended turns in AdHelper.interstitialsDone. It uses a subclass whose
 * state and loaded flag are fixed per instance. It also feeds the audio service receiver two
 * paused broadcasts, checks which item is kept and whether tracking is cleared, and round-trips an
 * AudioItem through a Parcel.
 */
package com.mivorio.dev697128.app774147;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The interstitial's timing rules and the audio service receiver. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** An interstitial whose state and loaded ad the test sets. */
    private static final class Interstitial extends InterstitialHelperBase {
        final int state;
        final boolean loaded;
        /**
         * Counts how many times the action passed to show has run.
         */
        int runs;

        Interstitial(int state, boolean loaded) {
            this.state = state;
            this.loaded = loaded;
        }

        /**
         * The action only bumps runs, so every assertion on runs counts invocations of the action.
         */
        boolean show() {
            return show(() -> runs++);
        }

        @Override
        protected boolean isAdReady() {
            // All three ad hooks follow loaded, so an ad is either ready, loaded and showable, or
            // none of these.
            return loaded;
        }

        @Override
        protected boolean isAdLoaded() {
            return loaded;
        }

        @Override
        protected void loadAd() {
        }

        @Override
        protected int getAdState() {
            return state;
        }

        @Override
        protected boolean showAdOnActivity(Activity activity) {
            return loaded;
        }
    }

    @Test
    public void actionRunsOnceWhereTheAdStateSays() {
        // For these two states the action runs during show itself. The later onAdShown still ends
        // a turn, adding a second count, but must not run the action again.
        for (int state : new int[]{AdState.BEFORE_SHOW, AdState.ON_SHOW_REQUEST}) {
            Interstitial ad = new Interstitial(state, true);
            int done = AdHelper.interstitialsDone;
            assertTrue(ad.show());
            assertEquals(1, ad.runs);
            assertEquals(done + 1, AdHelper.interstitialsDone);
            ad.onAdShown();
            assertEquals(1, ad.runs);
            assertEquals(done + 2, AdHelper.interstitialsDone);
        }

        // ON_SHOWN waits for the shown callback: a failure does not run the action, and a repeated
        // onAdShown runs it only once.
        Interstitial afterShown = new Interstitial(AdState.ON_SHOWN, true);
        afterShown.show();
        afterShown.onAdFailed();
        assertEquals(0, afterShown.runs);
        afterShown.onAdShown();
        afterShown.onAdShown();
        assertEquals(1, afterShown.runs);

        // ON_SHOWN_OR_FAILED also runs the action on failure, and that failure ends exactly one
        // turn.
        Interstitial afterFailure = new Interstitial(AdState.ON_SHOWN_OR_FAILED, true);
        afterFailure.show();
        assertEquals(0, afterFailure.runs);
        int done = AdHelper.interstitialsDone;
        afterFailure.onAdFailed();
        assertEquals(1, afterFailure.runs);
        assertEquals(done + 1, AdHelper.interstitialsDone);

        // With no loaded ad, show reports false, yet the action still runs once even though the
        // state is ON_SHOWN.
        Interstitial notLoaded = new Interstitial(AdState.ON_SHOWN, false);
        assertFalse(notLoaded.show());
        assertEquals(1, notLoaded.runs);
    }

    /** A broadcast of the audio service; its action and extra names are hidden, so it answers any. */
    private static Intent playback(String state, AudioItem item) {
        return new Intent("") {
            @Override
            public String getStringExtra(String name) {
                return state;
            }

            @Override
            public <T extends Parcelable> T getParcelableExtra(String name) {
                @SuppressWarnings("unchecked") T extra = (T) item;
                return extra;
            }
        };
    }

    @Test
    public void pausedAudioKeepsTheTrackedItemOnce() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem first = new AudioItem((byte) 0);
        // Set before the broadcasts. The first Paused broadcast stores its item and clears the
        // flag, so the second, carrying a fresh item, leaves the stored one in place.
        InterstitialHelperBase.audioTracked = true;
        receiver.onReceive(RuntimeEnvironment.getApplication(), playback("Paused", first));
        receiver.onReceive(RuntimeEnvironment.getApplication(), playback("Paused", new AudioItem((byte) 0)));
        assertSame(first, InterstitialHelperBase.lastAudioItem);
        assertFalse(InterstitialHelperBase.audioTracked);

        // Writes the kept item into a Parcel and reads it back from position 0, checking that
        // AudioItem can be rebuilt from its parcelled form.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(first, 0);
        parcel.setDataPosition(0);
        assertNotNull(parcel.readParcelable(AudioItem.class.getClassLoader()));
        parcel.recycle();
    }
}
