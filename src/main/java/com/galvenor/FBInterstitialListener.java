/*
 * Relays callbacks from the Facebook interstitial to the BxAds.FBInterstitial it wraps. Loading
 * sets _available, and display clears it and reports success to BxAds. Dismissal informs BxAds
 * and, outside on-exit showing, runs the Play Games login and loads the next interstitial.
 */
package com.galvenor;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

class FBInterstitialListener implements InterstitialAdListener {

	   final BxAds.FBInterstitial interstitial;
	
     
     FBInterstitialListener(BxAds.FBInterstitial i) {
            this.interstitial = i;
     }

     /**
      * An error leaves _available unchanged and starts no new load.
      */
     @Override
     public void onError(Ad ad, AdError error)  {
     }

     @Override
     public void onAdLoaded(Ad ad)  {
         interstitial._available = true;
         BxAds.BxLog("FB - interstitial available");
     }

     @Override
     public void onAdClicked(Ad ad) {
     }

     @Override
     public void onInterstitialDisplayed(Ad ad) {
      interstitial._available = false;
       BxAds.OnInterstitialSuccesfullyShowed();
       BxAds.BxLog("FB - interstitial showed");
     }

     @Override
     public void onInterstitialDismissed(Ad ad) {
         BxAds.OnInterstitialHide();
           
           // When _adShowingOnExit is 1, nothing is reloaded. Any other value starts the next
           // load, so onAdLoaded can set _available again.
           if(BxAds._adShowingOnExit != 1){
		        	BxAds.GooglePlayServicesLogin();
                interstitial._interstitial.loadAd();
           }
           
           BxAds.BxLog("FB - interstitial dismissed");
     }
 }
