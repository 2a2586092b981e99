/*
 * A one-shot timer job that posts a sign-in check to the UI thread through BxAds' static activity
 * references. It then cancels its timer whether or not posting threw, so the timer fires no more.
 */
package com.galvenor;

import java.util.Timer;
import java.util.TimerTask;

/** Asks the activity, on the UI thread, to sign in unless it already is, then stops its timer. */
class GooglePlayLoginTask extends TimerTask {
	private final Timer timer;

	GooglePlayLoginTask(Timer timer) {
		this.timer = timer;
	}

	@Override
	public void run() {
		try {
			BxAds._mainActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (!BxAds._mainActivityGoogleServices.isGoogleServicesSignedIn())
						BxAds._mainActivityGoogleServices.googleServicesSignIn();
				}
			});
			timer.cancel();
		} catch (Exception e) {
			timer.cancel();
		}
	}
}
