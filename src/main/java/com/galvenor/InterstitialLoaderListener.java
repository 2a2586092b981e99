/*
 * Turns AdMob interstitial callbacks into BxAds static state. A successful load marks the
 * interstitial available and, unless an on-exit ad is showing, sets _admobOnExit to 1. Opening
 * reports a successful display. Closing informs BxAds, resets _admobOnExit to 0 and runs the Play
 * Games login. No new load is started here.
 */
package com.galvenor;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class InterstitialLoaderListener extends AdListener {

	final InterstitialLoader loader;
	
	InterstitialLoaderListener(InterstitialLoader loader) {
		this.loader = loader;
	}
		@Override
		public void onAdClosed() {
			
			
			BxAds.OnInterstitialHide();

			BxAds._admobOnExit = 0;
			
			BxAds.GooglePlayServicesLogin();

		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			// Logs the received code followed by the four AdRequest error constants so the log can
			// be matched against them.
			Log
					.i(
							"ADMOB",
							" INTESTITIAL - onAdFailedToLoad - errorCode = "
									+ Integer.toString(errorCode)
									+ "\nList: "
									+ Integer
											.toString(AdRequest.ERROR_CODE_INTERNAL_ERROR)
									+ "-"
									+ Integer
											.toString(AdRequest.ERROR_CODE_INVALID_REQUEST)
									+ "-"
									+ Integer
											.toString(AdRequest.ERROR_CODE_NETWORK_ERROR)
									+ "-"
									+ Integer
											.toString(AdRequest.ERROR_CODE_NO_FILL));

		}

		@Override
		public void onAdLeftApplication() {
		}

		@Override
		public void onAdLoaded() {
			BxAds._isAdMobInterstitialAvailable = 1;
			// For example, a load that finishes while _adShowingOnExit is 0 sets both flags to 1.
			// Any other value changes only availability.
			if (BxAds._adShowingOnExit == 0)
				BxAds._admobOnExit = 1;
		}

		@Override
		public void onAdOpened() {
			BxAds.OnInterstitialSuccesfullyShowed();
		}
	}
