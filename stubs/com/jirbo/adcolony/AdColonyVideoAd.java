// Stand-in for the AdColony interstitial video ad (com.jirbo.adcolony).
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd {
	public AdColonyVideoAd(String zoneId) {
		super(zoneId, false);
	}
}
