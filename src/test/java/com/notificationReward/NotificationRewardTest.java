package com.notificationReward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.os.Looper;

import com.galvenor.BxActivity;
import com.galvenor.BxAds;
import com.galvenor.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationRewardTest {
	private ActivityController<BxActivity> _controller;

	/** Sets the clock this many minutes ahead of the device's. */
	private static void at(int minutes) {
		NotificationReward._clockOffset = 60000L * minutes;
	}

	@After
	public void tearDown() {
		NotificationReward._clockOffset = 0;
		_controller.pause().stop().destroy();
	}

	@Test
	public void aRewardFromXToYOnceTheTimeHasPassedThenOncePerGap() throws Exception {
		_controller = GameHost.launch("");
		at(0);
		BxAds.NotificationReward_Init("Gift waiting", 30, 10, 20, 60);
		AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
		assertTrue(Math.abs(System.currentTimeMillis() + 1800000 - shadowOf(alarms).getNextScheduledAlarm().triggerAtTime) < 5000);

		at(29);
		assertEquals(0, BxAds.NotificationReward_GetRewardAmount());
		at(31);
		int amount = BxAds.NotificationReward_GetRewardAmount();
		assertTrue(amount >= 10 && amount <= 20);
		assertEquals(0, BxAds.NotificationReward_GetRewardAmount());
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
