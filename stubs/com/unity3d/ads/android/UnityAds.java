// Stand-in for the Unity Ads SDK (com.unity3d.ads.android): fetches at once and "shows" a video with no screen.
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.function.Consumer;

public class UnityAds {
	private static IUnityAdsListener listener;
	private static boolean fetched;
	private static String zone;

	/** Starts anew; the fetch completes on the main looper, and from then on ads can show. */
	public static void init(Activity activity, String gameId, IUnityAdsListener adsListener) {
		listener = adsListener;
		fetched = false;
		// The fetch always succeeds here, so onFetchFailed is never called; the real SDK fetches
		// over the network.
		new Handler(Looper.getMainLooper()).post(() -> {
			fetched = true;
			if (listener != null)
				listener.onFetchCompleted();
		});
	}

	public static void changeActivity(Activity activity) {
	}

	public static boolean canShow() {
		return fetched;
	}

	public static boolean canShowAds() {
		return fetched;
	}

	public static void setZone(String zoneId) {
		zone = zoneId;
	}

	/** Plays the current zone's video to its end; false, with nothing reported, before the fetch. */
	public static boolean show(HashMap<String, Object> options) {
		if (!fetched)
			return false;
		final String shown = zone;
		post(IUnityAdsListener::onShow);
		post(IUnityAdsListener::onVideoStarted);
		// Never reports a skip, while the real SDK passes true when the viewer skips.
		post(l -> l.onVideoCompleted(shown, false));
		post(IUnityAdsListener::onHide);
		return true;
	}

	private static void post(Consumer<IUnityAdsListener> call) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null)
				call.accept(listener);
		});
	}
}
