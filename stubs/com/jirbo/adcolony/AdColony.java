// Stand-in for the AdColony SDK entry point (com.jirbo.adcolony): every configured zone is at once active.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdColony {
	static final Set<String> zones = new HashSet<String>();
	static final List<AdColonyAdAvailabilityListener> availabilityListeners = new ArrayList<AdColonyAdAvailabilityListener>();
	static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<AdColonyV4VCListener>();

	/** Starts anew: only the given zones are active, and the listeners added after it hear so. */
	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		zones.clear();
		availabilityListeners.clear();
		v4vcListeners.clear();
		final List<String> given = Arrays.asList(zoneIds);
		zones.addAll(given);
		// Every zone is reported available at once, without downloading an ad as the real SDK does
		// first.
		post(() -> {
			for (String zone : given)
				for (AdColonyAdAvailabilityListener l : new ArrayList<AdColonyAdAvailabilityListener>(availabilityListeners))
					l.onAdColonyAdAvailabilityChange(true, zone);
		});
	}

	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
		availabilityListeners.add(listener);
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
		v4vcListeners.add(listener);
	}

	public static String statusForZone(String zoneId) {
		// Only active or unknown here; the real SDK also reports states such as loading and off.
		return zones.contains(zoneId) ? "active" : "unknown";
	}

	public static void pause() {
	}

	public static void resume(Activity activity) {
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
