/*
 * Tests the notification reward against a clock the tests move through
 * NotificationReward._clockOffset. tearDown resets the offset and destroys any game stored in
 * _controller, so each test starts from the real time. After NotificationReward_Init, a reward can
 * be claimed once the first delay has passed and then once per gap, and the server's rewardhours
 * can replace that gap; claims made too soon return 0. The first test also checks that the reward
 * keeps its own alarm and receiver, posts only while the game is closed, and leaves the game
 * notification queue as it was.
 */
package com.notificationReward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.galvenor.BxActivity;
import com.galvenor.BxAds;
import com.galvenor.GameHost;
import com.galvenor.gameNotifications.GameNotificationsManager;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationRewardTest {
	private ActivityController<BxActivity> _controller;

	/** Sets the clock this many minutes ahead of the device's. */
	private static void at(int minutes) {
		// The offset is a static field, so it stays set across tests until tearDown clears it;
		// at(3) gives 180000 ms.
		NotificationReward._clockOffset = 60000L * minutes;
	}

	@After
	public void tearDown() {
		NotificationReward._clockOffset = 0;
		if (_controller != null)
			_controller.pause().stop().destroy();
	}

	@Test
	public void aClosedGamePostsTheLatestRewardTitleAndKeepsItsOwnQueue() throws Exception {
		ActivityController<BxActivity> game = GameHost.launch(
				"SETPROP#game_notifications_active#1#SETPROP#game_notifications_max_repeats#1#");
		BxAds.AddGameNotification("Lives full", "Your lives are full", 60, 5, 1, "x");
		BxAds.AddGameNotification("Daily bonus", "Claim your bonus", 60, 5, 1, "y");
		// Init runs twice, yet exactly one reward alarm must result, as the loop below checks; the
		// later title is the one that gets posted.
		BxAds.NotificationReward_Init("Gift waiting", 30, 10, 30, 2);
		BxAds.NotificationReward_Init("Gift ready", 30, 10, 30, 2);

		Application app = RuntimeEnvironment.getApplication();
		Intent reward = null;
		// Alarms are told apart by target class, so the game notification alarms are skipped.
		for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (NotificationRewardReceiver.class.getName().equals(intent.getComponent().getClassName())) {
				assertNull(reward);
				reward = intent;
			}
		}
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		app.sendBroadcast(reward);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

		game.pause().stop().destroy();
		// Once destroyed, the game counts as closed, and the same broadcast posts one
		// notification.
		app.sendBroadcast(reward);
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Gift ready", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		// The game queue still starts at its first entry and wraps, so the reward took nothing
		// from it.
		assertEquals("Lives full", GameNotificationsManager.GetNextGameNotification(app).get_gameNotificationTitle());
		assertEquals("Daily bonus", GameNotificationsManager.GetNextGameNotification(app).get_gameNotificationTitle());
		assertEquals("Lives full", GameNotificationsManager.GetNextGameNotification(app).get_gameNotificationTitle());
	}

	@Test
	public void aRewardFromXToYOnceTheTimeHasPassedThenOncePerGap() throws Exception {
		_controller = GameHost.launch("");
		at(0);
		BxAds.NotificationReward_Init("Gift waiting", 30, 10, 20, 60);
		AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
		// The first alarm is 30 minutes (1800000 ms) after Init, within 5 s.
		assertTrue(Math.abs(System.currentTimeMillis() + 1800000 - shadowOf(alarms).getNextScheduledAlarm().triggerAtTime) < 5000);

		// At 29 minutes the 30-minute delay has not passed, so the claim gives 0; at 31 an amount
		// from 10 to 20 is paid, and a second claim straight after gives 0.
		at(29);
		assertEquals(0, BxAds.NotificationReward_GetRewardAmount());
		at(31);
		int amount = BxAds.NotificationReward_GetRewardAmount();
		assertTrue(amount >= 10 && amount <= 20);
		assertEquals(0, BxAds.NotificationReward_GetRewardAmount());
		// The 60-minute gap counts from the claim at 31: at 90 only 59 minutes have passed, and at
		// 92 it is 61.
		at(90);
		assertEquals(0, BxAds.NotificationReward_GetRewardAmount());
		at(92);
		amount = BxAds.NotificationReward_GetRewardAmount();
		assertTrue(amount >= 10 && amount <= 20);
	}

	@Test
	public void theServersRepeatHoursReplaceTheMinutesInBetween() throws Exception {
		_controller = GameHost.launch("rewardhours#2#");
		at(0);
		// Min and max of 5 make each claim exactly 5, and the server's 2 hours replace the
		// 1-minute gap. Counting from the claim at 31, minute 150 is 119 minutes on and pays 0,
		// while 152 is 121 minutes on and pays 5.
		BxAds.NotificationReward_Init("Gift waiting", 30, 5, 5, 1);
		at(31);
		assertEquals(5, BxAds.NotificationReward_GetRewardAmount());
		at(150);
		assertEquals(0, BxAds.NotificationReward_GetRewardAmount());
		at(152);
		assertEquals(5, BxAds.NotificationReward_GetRewardAmount());
	}

	@Test
	public void theRewardIsShownOnlyWhenThereIsOne() throws Exception {
		_controller = GameHost.launch("");
		at(0);
		BxAds.NotificationReward_Init("Gift waiting", 30, 7, 7, 60);
		// Nothing is due yet, so the call gives 0 and no dialog is ever created in this test.
		assertEquals(0, BxAds.NotificationReward_GetRewardAmountAndShow("Welcome back", "Coins for you"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		at(31);
		assertEquals(7, BxAds.NotificationReward_GetRewardAmountAndShow("Welcome back", "Coins for you"));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Welcome back", shadowOf(dialog).getTitle().toString());
		assertEquals("Coins for you", shadowOf(dialog).getMessage().toString());
	}
}
