// Stand-in for the AdColony ad base class (com.jirbo.adcolony): plays nothing, just reports a full showing.
package com.jirbo.adcolony;

import java.util.ArrayList;

public class AdColonyAd {
	final String zoneId;
	private final boolean rewarded;
	private AdColonyAdListener listener;

	AdColonyAd(String zoneId, boolean rewarded) {
		this.zoneId = zoneId;
		this.rewarded = rewarded;
	}

	public AdColonyAd withListener(AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}

	public boolean isReady() {
		return AdColony.zones.contains(zoneId);
	}

	/** On a ready ad: started, then the reward for the rewarded kind, then finished. */
	public void show() {
		if (!isReady())
			return;
		// No video plays and a rewarded ad always pays, while with the real SDK the viewer may
		// skip.
		AdColony.post(() -> {
			if (listener != null)
				listener.onAdColonyAdStarted(this);
			if (rewarded)
				for (AdColonyV4VCListener l : new ArrayList<AdColonyV4VCListener>(AdColony.v4vcListeners))
					l.onAdColonyV4VCReward(new AdColonyV4VCReward(true));
			if (listener != null)
				listener.onAdColonyAdAttemptFinished(this);
		});
	}
}
