// Stand-in for Google Analytics (com.google.android.gms.analytics): hits are kept on the device and "dispatched" to the log.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final List<Tracker> trackers = new ArrayList<Tracker>();

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	/**
	 * The tracking id is ignored here, unlike the real library, where a tracker sends its hits to
	 * that property.
	 */
	public synchronized Tracker newTracker(String trackingId) {
		Tracker tracker = new Tracker();
		trackers.add(tracker);
		return tracker;
	}

	/** Logs each queued hit of every tracker made here, then empties the queues. */
	public synchronized void dispatchLocalHits() {
		for (Tracker tracker : trackers) {
			for (Map<String, String> hit : tracker.takeHits())
				Log.i("GoogleAnalytics", hit.toString());
		}
	}
}
