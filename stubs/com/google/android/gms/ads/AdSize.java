// Stand-in for the AdMob banner size (com.google.android.gms.ads): only the size the game asks for.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
