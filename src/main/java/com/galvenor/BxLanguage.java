/*
 * Loads the stored language from the default preferences, or the device locale's language if none
 * is stored, and writes each new choice straight back so later launches keep it.
 */
package com.galvenor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The application's language: the device's until the game sets one, which the preferences keep. */
public class BxLanguage {
	private static SharedPreferences _preferences = null;
	private static String _language = "";

	static void Initialize(Activity activity) {
		_preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		_language = _preferences.getString("application_language",
				activity.getResources().getConfiguration().locale.getLanguage());
	}

	public static String getDefaultLanguage() {
		return _language;
	}

	public static void setDefaultLanguage(String language) {
		_language = language;
		// Initialize must run first, because _preferences is null until then.
		_preferences.edit().putString("application_language", language).commit();
	}
}
