/*
 * Keeps a JSON queue of [title, message] pairs in the default preferences and sets a repeating
 * alarm that wakes StartMotomex. InitGameNotifications must run first to capture the application
 * context, and then entries can be added or cleared. Later, possibly in a new process, the alarm's
 * chain reads the queue with GetNextGameNotification, which cycles through it using a stored mark.
 */
package com.galvenor.gameNotifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.motomex.StartMotomex;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The queue of game notifications. It lives in the default preferences, beside the settings that
 * BxAds keeps there, so that BxService can read it in a later process.
 */
public class GameNotificationsManager {
	private static final String QUEUE = "game_notifications_queue";
	/**
	 * Null until InitGameNotifications runs, and every method except GetNextGameNotification uses
	 * it. GetNextGameNotification takes its own context, so it works even where the game never
	 * started.
	 */
	private static Context _context = null;

	public static void InitGameNotifications(Activity activity) {
		_context = activity.getApplicationContext();
	}

	/** Queues title and message; the next id is the queue's length plus one. */
	public static void AddNotification(String title, String message, int intervalSec, int bannerSec,
			int priority, String data, int flags) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_context);
		JSONArray queue = ReadQueue(sp);
		// Each entry is a two-element array with the title at index 0 and the message at index 1,
		// the shape GetNextGameNotification reads back.
		queue.put(new JSONArray().put(title).put(message));
		sp.edit().putString(QUEUE, queue.toString()).commit();
	}

	public static void ClearNotifications() {
		PreferenceManager.getDefaultSharedPreferences(_context).edit().remove(QUEUE).commit();
	}

	/**
	 * Wakes StartMotomex, and so BxService, after game_notifications_min_time seconds and then every
	 * game_notifications_repeat_time seconds, with a new count of repeats.
	 */
	public static void InitGameNotificationsService() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_context);
		sp.edit().putInt("game_notifications_current_repeats", 0).commit();

		AlarmManager alarmMgr = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
		// The fixed request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent each
		// time, so calling this again replaces the earlier alarm instead of adding a second one.
		PendingIntent pIntent = PendingIntent.getBroadcast(_context, 0,
				new Intent(_context, StartMotomex.class), PendingIntent.FLAG_UPDATE_CURRENT);
		// Both settings are in seconds and default to 3600; the long multiplier keeps the
		// millisecond product in long range, so 3600 becomes 3,600,000 ms.
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + 1000L * sp.getInt("game_notifications_min_time", 3600),
				1000L * sp.getInt("game_notifications_repeat_time", 3600), pIntent);
	}

	/**
	 * The queued notification after game_notifications_lastid, from the first again after the last;
	 * null when the queue is empty. The mark moves on to the one returned.
	 */
	public static GameNotification GetNextGameNotification(Context context) throws JSONException {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		JSONArray queue = ReadQueue(sp);
		if (queue.length() == 0)
			return null;

		// The modulo wraps the stored mark. With three entries and lastid 3, index 0 is chosen and
		// 1 is stored, so the first entry comes again; a missing lastid also starts at index 0.
		int index = sp.getInt("game_notifications_lastid", 0) % queue.length();
		sp.edit().putInt("game_notifications_lastid", index + 1).commit();
		JSONArray notification = queue.getJSONArray(index);
		return new GameNotification(index + 1, notification.getString(0), notification.getString(1));
	}

	/**
	 * A missing or unparsable stored string counts as an empty queue instead of throwing.
	 */
	private static JSONArray ReadQueue(SharedPreferences sp) {
		try {
			return new JSONArray(sp.getString(QUEUE, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}
}
