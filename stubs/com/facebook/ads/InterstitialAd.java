// Stand-in for the Facebook Audience Network interstitial (com.facebook.ads): loads and "shows" with no screen.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class InterstitialAd implements Ad {
	private InterstitialAdListener listener;
	private boolean loaded;
	private boolean destroyed;

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Always loads and never calls onError, unlike Audience Network, where a load can fail.
	 */
	public void loadAd() {
		post(l -> {
			loaded = true;
			if (l != null)
				l.onAdLoaded(this);
		});
	}

	/** A loaded ad is displayed and dismissed once, then used up; false when none is loaded. */
	public boolean show() {
		if (!loaded || destroyed)
			return false;
		loaded = false;
		post(l -> {
			if (l != null)
				l.onInterstitialDisplayed(this);
		});
		post(l -> {
			if (l != null)
				l.onInterstitialDismissed(this);
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		loaded = false;
	}

	/** Runs the call on the main looper with the listener of that time, unless destroyed by then. */
	private void post(Consumer<InterstitialAdListener> call) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!destroyed)
				call.accept(listener);
		});
	}
}
