// Stand-in for the AdColony rewarded video ad (com.jirbo.adcolony): each full showing rewards.
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {
	public AdColonyV4VCAd(String zoneId) {
		super(zoneId, true);
	}
}
