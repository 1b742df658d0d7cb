/*
 * Base for interstitial ad wrappers: show() stores an action and runs it right away, or lets
 * onAdShown or onAdFailed run it after the ad, depending on what getAdState() returns. Subclasses
 * supply loading, readiness and display, then report results through the final callbacks. A static
 * receiver stores the last audio item when playback pauses while audioTracked is set.
 */
package com.mivorio.dev697128.app774147;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

	static AudioItem lastAudioItem;
	
	static boolean audioTracked = false;
	
	static Context appContext = null;
	static AudioServiceReceiver audioReceiver = null;
	
	public static class AudioServiceReceiver 
			extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent != null) {
				String action = intent.getAction();
				if("".equals(action)) {
					String subAction = intent.getStringExtra("");
					AudioServiceUtils.PlaybackState e = 
							AudioServiceUtils.PlaybackState.valueOf(subAction);
					
					// Only Paused matters; it records the item once and clears audioTracked, so
					// later pauses are ignored until tracking is set again.
					switch(e) {
					case Paused:
						if(audioTracked){
							lastAudioItem = intent.getParcelableExtra("");
							audioTracked = false;
						}
						break;
					default:
						break;
					}
				}
			}
			
		}
	}
	
	boolean interstitialEnabled = true;

	private Runnable pendingAction;
	
	protected abstract boolean isAdReady();
	
	protected abstract boolean isAdLoaded();
	
	protected abstract void loadAd();
	
	protected abstract int getAdState();
	
	protected abstract boolean showAdOnActivity(Activity activity);
	
	/**
	 * Clears the action after running it so a later callback cannot run it a second time.
	 */
	private void runPendingAction() {
		if(this.pendingAction != null) {
			this.pendingAction.run();
			this.pendingAction = null;
		}
	}
	
	/**
	 * Stores the action to run around the interstitial, runs it right away
	 * when the ad state asks for it and returns whether an ad is loaded.
	 */
	public final boolean show(Runnable action) {
		// Replaces any action still pending from an earlier call.
		this.pendingAction = action;
		
		if(this.getAdState() == AdState.BEFORE_SHOW) {
			runPendingAction();
			AdHelper.interstitialDone();
		}

		boolean isLoaded = this.isAdLoaded();
		
		// With no ad loaded the action runs now, so the caller's flow never waits for an ad that
		// will not appear.
		if(!isLoaded || this.getAdState() == AdState.ON_SHOW_REQUEST){
			runPendingAction();
			AdHelper.interstitialDone();
		}
		
		return isLoaded;
	}
	
	protected void onAdClosed() {
		
	}
	
	protected final void onAdShown() {
		// Only states that defer to after the ad run the action here; every call still reports
		// interstitialDone.
		if(this.getAdState() == AdState.ON_SHOWN
			|| this.getAdState() == AdState.ON_SHOWN_OR_FAILED) {
			runPendingAction();
		}
		
		AdHelper.interstitialDone();
	}
	
	protected final void onAdFailed() {
		// Failure runs the action only in the state that waits for either outcome; otherwise it is
		// left pending.
		if(this.getAdState() == AdState.ON_SHOWN_OR_FAILED) {
			runPendingAction();
		}
		AdHelper.interstitialDone();
	}
}
