// Stand-in for the AdMob interstitial (com.google.android.gms.ads): loads and "shows" with no screen.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		AdLoads.load(adUnitId, () -> listener, () -> loaded = true);
	}

	/** A loaded ad opens and closes once, then is used up; an ad not loaded does nothing. */
	public void show() {
		if (!loaded)
			return;
		loaded = false;
		// Draws nothing, and onAdClosed follows at once, unlike AdMob, where the user closes the
		// ad.
		AdLoads.post(() -> listener, AdListener::onAdOpened);
		AdLoads.post(() -> listener, AdListener::onAdClosed);
	}
}
