// Stand-in helper shared by the AdMob stand-ins (com.google.android.gms.ads): posts results on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;
import java.util.function.Supplier;

final class AdLoads {
	private AdLoads() {
	}

	/** Posts the call with the listener set by delivery time, if any. */
	static void post(Supplier<AdListener> listener, Consumer<AdListener> call) {
		new Handler(Looper.getMainLooper()).post(() -> {
			AdListener l = listener.get();
			if (l != null)
				call.accept(l);
		});
	}

	/** A load succeeds when an ad unit id was set; onLoaded runs just before the listener hears of it. */
	static void load(String adUnitId, Supplier<AdListener> listener, Runnable onLoaded) {
		// Only a missing unit id fails here; AdMob can also fail for network errors or no fill.
		if (adUnitId == null || adUnitId.isEmpty()) {
			post(listener, l -> l.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST));
			return;
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			onLoaded.run();
			AdListener l = listener.get();
			if (l != null)
				l.onAdLoaded();
		});
	}
}
