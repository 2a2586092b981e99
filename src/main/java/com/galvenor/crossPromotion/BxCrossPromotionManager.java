/*
 * Keeps promotion ads in a lazily created singleton, keyed by link so that insertion order is
 * kept, and joins them into one '#'-separated string for the game.
 */
package com.galvenor.crossPromotion;

import java.util.LinkedHashMap;
import java.util.Map;

/** The cross promotion ads for Unity: each link with its image, in the order the server sent them. */
public class BxCrossPromotionManager {
	private static BxCrossPromotionManager _instance = null;
	private final LinkedHashMap<String, String> _ads = new LinkedHashMap<String, String>();

	public static synchronized BxCrossPromotionManager GetInstance() {
		if (_instance == null)
			_instance = new BxCrossPromotionManager();
		return _instance;
	}

	/** An ad whose link is already held replaces it, so a new server answer adds no copies. */
	public synchronized void AddCrossPromotionAd(String linkUrl, String imageUrl) {
		_ads.put(linkUrl, imageUrl);
	}

	/** count#link#image#…, as the server sends them. */
	public synchronized String GetCrossPromotionAds() {
		// For example, two ads give "2#l1#i1#l2#i2#", with the count first and a trailing
		// separator; an empty map gives "0#".
		StringBuilder ads = new StringBuilder().append(_ads.size()).append("#");
		for (Map.Entry<String, String> ad : _ads.entrySet())
			ads.append(ad.getKey()).append("#").append(ad.getValue()).append("#");
		return ads.toString();
	}
}
