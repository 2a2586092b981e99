/*
 * Receives the banner's AdMob callbacks and only writes them to the log under the "ADMOB" tag; the
 * other callbacks are empty.
 */
package com.galvenor;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class BannerLoaderListener extends AdListener {

	final BannerLoader loader;
	
	BannerLoaderListener(BannerLoader loader) {
		this.loader = loader;
	}
		@Override
		public void onAdClosed() {
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			// Logs the received code and then the four AdRequest error constants, separated by
			// dashes, so the log can be matched against them.
			Log.i(
							"ADMOB",
							"onAdFailedToLoad - errorCode = "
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
			Log.i("ADMOB","onAdLoaded ");
		}

		@Override
		public void onAdOpened() {
		}
	}
