/*
 * Sets a one-shot reminder alarm and stores the reward settings in the default preferences. When
 * the game later asks, the current time is compared with the stored notification time and the last
 * reward time to choose between 0 and a random amount. All times are epoch milliseconds read
 * through Now, so the clock offset shifts every comparison alike.
 */
package com.notificationReward;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galvenor.BxAds;

import java.util.Random;

/**
 * The reward for coming back: a notification some minutes after the game set it, and an amount
 * from x to y once that time has passed, at most once per gap. The settings last in the preferences.
 */
public class NotificationReward {
	/** Added to the device's time where the class reads it; tests move the clock with it. */
	static long _clockOffset = 0;
	private final Activity _activity;
	private final SharedPreferences _preferences;
	private final Random _random = new Random();

	public NotificationReward(Activity activity) {
		_activity = activity;
		_preferences = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	/**
	 * Sets NotificationRewardReceiver's alarm, which posts notificationTitle after interval minutes
	 * in place of any earlier one, and the reward that a return after that time brings.
	 */
	public void NotificationReward_Init(String notificationTitle, int interval, int x, int y, int minutesInBetween) {
		// interval is in minutes, and 60000L makes the product a long, so 30 minutes gives now
		// plus 1,800,000 ms.
		long notificationTime = Now() + interval * 60000L;
		AlarmManager alarmMgr = (AlarmManager) _activity.getSystemService(Context.ALARM_SERVICE);
		// The fixed request code 1 with FLAG_UPDATE_CURRENT means a second call replaces the
		// pending alarm and updates its title extra.
		alarmMgr.set(AlarmManager.RTC_WAKEUP, notificationTime, PendingIntent.getBroadcast(_activity, 1,
				new Intent(_activity, NotificationRewardReceiver.class).putExtra("title", notificationTitle),
				PendingIntent.FLAG_UPDATE_CURRENT));
		_preferences.edit()
				.putLong("NR_notificationTime", notificationTime)
				.putInt("NR_x", x)
				.putInt("NR_y", y)
				.putInt("NR_minutesInBetween", minutesInBetween)
				.commit();
	}

	/** The amount once the notification time and the gap since the last reward have passed, else 0. */
	public int NotificationReward_GetRewardAmount() {
		long now = Now();
		long notificationTime = _preferences.getLong("NR_notificationTime", 0);
		long lastReward = _preferences.getLong("NR_lastRewardTime", 0);
		int repeatHours = _preferences.getInt("NR_repeatHours", 0);
		// A positive NR_repeatHours takes precedence over NR_minutesInBetween. For example, 0
		// hours and 90 minutes give a gap of 5,400,000 ms.
		long gap = repeatHours > 0 ? repeatHours * 3600000L
				: _preferences.getInt("NR_minutesInBetween", 0) * 60000L;

		// Returns 0 when Init never ran, before the notification time, or inside the gap after the
		// last reward; a first reward has no lastReward, so it skips the gap test.
		if (notificationTime == 0 || now < notificationTime || (lastReward != 0 && now - lastReward < gap))
			return 0;

		int x = _preferences.getInt("NR_x", 0);
		// The nextInt bound is y - x + 1, so x=10 and y=15 pick from 10 to 15; if y is below x,
		// max clamps the bound to 1 and the amount is x.
		int amount = x + _random.nextInt(Math.max(_preferences.getInt("NR_y", 0) - x, 0) + 1);
		// Stamping this time is what enforces the gap on the next call.
		_preferences.edit().putLong("NR_lastRewardTime", now).commit();
		return amount;
	}

	private static long Now() {
		return System.currentTimeMillis() + _clockOffset;
	}

	public int NotificationReward_GetRewardAmountAndShow(String title, String message) {
		int amount = NotificationReward_GetRewardAmount();
		if (amount > 0)
			BxAds.ShowMsgBox(title, message);
		return amount;
	}
}
