/*
 * Each run replaces BxAds._adMobInterstitial with a new AdMob interstitial for the given unit id.
 * It then starts loading the ad and attaches an InterstitialLoaderListener.
 */
package com.galvenor;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/** Creates and loads the AdMob interstitial. */
class InterstitialLoader implements Runnable {
	private final String interstitialId;

	InterstitialLoader(String interstitialId) {
		this.interstitialId = interstitialId;
	}

	public void run() {
                
    BxAds._adMobInterstitial = new InterstitialAd(BxAds._mainActivity);
    BxAds._adMobInterstitial.setAdUnitId(interstitialId);    
		BxAds._adMobInterstitial.loadAd(new AdRequest.Builder().build());
		BxAds._adMobInterstitial.setAdListener(new InterstitialLoaderListener(this));
	}

	
}
