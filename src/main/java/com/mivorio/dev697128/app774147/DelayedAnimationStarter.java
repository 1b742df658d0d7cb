/*
 * Runnable that starts an animation on a weakly held view, so a pending task does not keep the
 * view from being collected.
 */
package com.mivorio.dev697128.app774147;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class DelayedAnimationStarter implements Runnable {
	private final WeakReference<View> viewRef;
	private final Animation animation;

	public DelayedAnimationStarter(View view, Animation animation) {
		viewRef = new WeakReference<View>(view);
		this.animation = animation;
	}

	@Override
	public final void run() {
        final View v = viewRef.get();
        final Animation anim = animation;
        // Nothing runs if the view was collected, no animation was given, or the view is GONE.
        if (v != null && anim != null && v.getVisibility() != View.GONE) {
            v.startAnimation(anim);
        }
    }
}
