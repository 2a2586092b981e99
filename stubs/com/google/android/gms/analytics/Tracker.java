// Stand-in for the Google Analytics tracker (com.google.android.gms.analytics): queues hits until dispatched.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	private String screenName;

	Tracker() {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/** Queues a copy of the hit, with the current screen name when one is set. */
	public synchronized void send(Map<String, String> hit) {
		Map<String, String> copy = new LinkedHashMap<String, String>(hit);
		if (screenName != null)
			copy.put("screen", screenName);
		hits.add(copy);
	}

	synchronized List<Map<String, String>> takeHits() {
		List<Map<String, String>> taken = new ArrayList<Map<String, String>>(hits);
		hits.clear();
		return taken;
	}
}
