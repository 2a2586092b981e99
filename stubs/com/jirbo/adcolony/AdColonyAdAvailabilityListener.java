// Stand-in for the AdColony zone availability listener (com.jirbo.adcolony).
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
	void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
