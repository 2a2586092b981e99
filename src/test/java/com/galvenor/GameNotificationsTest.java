/*
 * Checks game notifications end to end. A launch with notifications active queues two, and pausing
 * the activity schedules a repeating alarm. fire replays that alarm by hand: it sends the saved
 * broadcast, catches the BxService start that follows and runs that service, then returns what was
 * posted. The queued notifications are posted in turn, one per firing, until
 * game_notifications_max_repeats is reached; a game that is only paused, or notifications switched
 * off, gets nothing posted. A separate case checks the icon fallback on BxService alone.
 */
package com.galvenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class GameNotificationsTest {
	private final Application _app = RuntimeEnvironment.getApplication();
	private final AlarmManager _alarms = _app.getSystemService(AlarmManager.class);
	private final NotificationManager _notifications = _app.getSystemService(NotificationManager.class);

	private ActivityController<BxActivity> launchWithTwoQueued() throws Exception {
		// Min time 60 and repeat time 120 show up as a first alarm 60000 ms after the pause and a
		// 120000 ms interval; max repeats 3 caps the posts at three.
		ActivityController<BxActivity> controller = GameHost.launch(BxAdsDialogsTest.props("game_notifications_active", "1",
				"game_notifications_min_time", "60", "game_notifications_repeat_time", "120", "game_notifications_max_repeats", "3"));
		BxAds.AddGameNotification("Come back", "Your energy is full", 60, 0, 0, "");
		BxAds.AddGameNotification("New levels", "Three new levels", 60, 0, 0, "");
		return controller;
	}

	/** The alarm goes off: its broadcast starts BxService, which runs; returns what it posted. */
	private List<Notification> fire(ScheduledAlarm alarm) {
		// Earlier posts are cancelled, so the returned list holds only what this firing posted.
		_notifications.cancelAll();
		// Robolectric never fires alarms, so the PendingIntent's saved intent is broadcast
		// directly.
		_app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric only records a started service, so the test checks that it is BxService and
		// then creates and starts it itself.
		Intent service = shadowOf(_app).getNextStartedService();
		assertEquals(BxService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(BxService.class, service).create().startCommand(0, 1);
		return shadowOf(_notifications).getAllNotifications();
	}

	private static void assertPosted(String title, String text, List<Notification> posted) {
		assertEquals(1, posted.size());
		assertEquals(title, posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(text, posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void aClosedGamePostsTheQueueInTurnUpToMaxRepeats() throws Exception {
		ActivityController<BxActivity> controller = launchWithTwoQueued();
		long paused = System.currentTimeMillis();
		controller.pause();
		ScheduledAlarm alarm = shadowOf(_alarms).getNextScheduledAlarm();
		// The trigger must fall within 5000 ms of the pause time plus 60000, allowing for the time
		// the pause took.
		assertTrue(Math.abs(alarm.triggerAtTime - paused - 60000) < 5000);
		assertEquals(120000, alarm.interval);
		controller.stop().destroy();
		assertFalse(BxActivity.isAppRunning());

		// Three firings post the two queued notifications in turn, wrapping back to the first; the
		// fourth posts nothing, as max repeats is 3.
		assertPosted("Come back", "Your energy is full", fire(alarm));
		assertPosted("New levels", "Three new levels", fire(alarm));
		assertPosted("Come back", "Your energy is full", fire(alarm));
		assertTrue(fire(alarm).isEmpty());
	}

	@Test
	public void anIconWithNoDrawableFallsBackToTheAppIcon() {
		BxService service = Robolectric.buildService(BxService.class).create().get();
		// no_such_icon names no drawable, so the notification gets the app_icon drawable.
		service.SendNotification("Your energy is full", "Come back", "Your energy is full", "no_such_icon", "", false, 1);
		int appIcon = _app.getResources().getIdentifier("app_icon", "drawable", _app.getPackageName());
		assertNotEquals(0, appIcon);
		assertEquals(appIcon, shadowOf(_notifications).getAllNotifications().get(0).icon);
	}

	@Test
	public void nothingIsPostedWhileTheGameRunsOrWithNotificationsOff() throws Exception {
		ActivityController<BxActivity> controller = launchWithTwoQueued();
		controller.pause();
		ScheduledAlarm alarm = shadowOf(_alarms).getNextScheduledAlarm();
		assertTrue(fire(alarm).isEmpty());

		controller.resume();
		_alarms.cancel(alarm.operation);
		BxAds.SetGameNotificationActive(false);
		controller.pause();
		// With notifications switched off, pausing schedules no alarm at all.
		assertNull(shadowOf(_alarms).getNextScheduledAlarm());
		controller.stop().destroy();
		// The old alarm, fired after destroy, still posts nothing.
		assertTrue(fire(alarm).isEmpty());
	}
}
