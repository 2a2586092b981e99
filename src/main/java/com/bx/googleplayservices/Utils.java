/*
 * Checks once whether the Play services package is installed, by asking the package manager for
 * it, and answers every later query from that stored flag.
 */
package com.bx.googleplayservices;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether Google Play services are on the device, found once at start. */
public class Utils {
	private static boolean _servicesAvailable = false;

	public static void checkAvaiability(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			_servicesAvailable = true;
		} catch (PackageManager.NameNotFoundException e) {
			_servicesAvailable = false;
		}
	}

	/**
	 * Stays false until checkAvaiability has run.
	 */
	public static boolean canUseServices() {
		return _servicesAvailable;
	}
}
