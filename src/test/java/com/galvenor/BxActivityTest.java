/*
 * Robolectric tests of the activity through BxAds' static calls, covering layout and launch count,
 * the notification alarm on pause, stored server settings, feedback and share intents, Play Games
 * sign-in with pending requests, and the +1 button. Each test launches through GameHost with a
 * '#'-separated configuration, where SETPROP sets an int and SETSTRINGPROP a string. Work posted
 * to the main looper runs only when a test idles it.
 */
package com.galvenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BxActivityTest {
	/**
	 * Installs a package under the Play services name in Robolectric's package manager, so a
	 * lookup like the one in Utils.checkAvaiability succeeds; the tests call it before launching.
	 */
	private static void installPlayServices() {
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		gms.applicationInfo = new ApplicationInfo();
		gms.applicationInfo.packageName = gms.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
	}

	/**
	 * Runs the tasks waiting on the main looper, including work posted from other threads with
	 * runOnUiThread.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsThePlayerFullscreenWithTheHiddenPlusOneAndCountsTheLaunch() throws Exception {
		// An empty configuration sends no settings, so only defaults apply.
		BxActivity activity = GameHost.launch("").get();

		View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(content instanceof UnityPlayer);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNotNull(activity._mPlusOneMediumButton);
		assertEquals(View.INVISIBLE, activity._mPlusOneMediumButton.getVisibility());
		// One launch with fresh preferences stores a count of 1.
		assertEquals(1, GameHost.preferences().getInt("launch_count", 0));
		assertTrue(BxActivity.isAppRunning());
	}

	@Test
	public void pauseSchedulesGameNotificationsAndDestroyClearsTheRunningFlag() throws Exception {
		// With game_notifications_active set to 1, the alarm appears only once the activity
		// pauses, not at launch.
		ActivityController<BxActivity> controller = GameHost.launch("SETPROP#game_notifications_active#1#");
		AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
		assertNull(shadowOf(alarms).getNextScheduledAlarm());

		controller.pause();
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

		// After destroy, the flag that NotificationRewardReceiver checks is false, so reminders
		// post again.
		controller.stop().destroy();
		assertFalse(BxActivity.isAppRunning());
	}

	@Test
	public void settingsLookupsReadWhatTheServerStored() throws Exception {
		GameHost.launch("SETPROP#ad_repeat_win#3#SETSTRINGPROP#feedback_subject#Hi#");

		assertEquals(3, BxAds.GetIntProperty("ad_repeat_win", 0));
		// GetServerVariable reads the same stored int as GetIntProperty.
		assertEquals(3, BxAds.GetServerVariable("ad_repeat_win", 0));
		// A name the server never sent returns the caller's default.
		assertEquals(7, BxAds.GetIntProperty("missing", 7));
		assertEquals("Hi", BxAds.GetStringProperty("feedback_subject", ""));
		// The package name of the test build.
		assertEquals("com.galvenor", BxAds.GetPackageName());
	}

	@Test
	public void feedbackAndShareStartTheirIntents() throws Exception {
		ShadowActivity activity = shadowOf(GameHost.launch(
				"SETSTRINGPROP#feedback_email#fb@example.org#SETSTRINGPROP#feedback_subject#Beta#").get());

		BxAds.SendFeedback();
		Intent mail = activity.getNextStartedActivity();
		// Feedback goes to one named mail app package, with the address and subject taken from the
		// server strings.
		assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
		assertEquals("fb@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Beta", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		BxAds.Share("Subject", "Text", "img.png");
		Intent chooser = activity.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the text, two spaces, then the image argument.
		assertEquals("Text  img.png", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void playGamesSignsInThenUnlocksSubmitsAndShows() throws Exception {
		installPlayServices();
		ShadowActivity activity = shadowOf(GameHost.launch("").get());

		BxAds.InitGooglePlayServices();
		// Sign-in completes asynchronously, so the loop idles the looper for up to 5 s until the
		// connection flag turns true.
		long end = System.currentTimeMillis() + 5000;
		while (!BxAds.IsGooglePlayServicesConnected() && System.currentTimeMillis() < end)
			idle();
		assertTrue(BxAds.IsGooglePlayServicesConnected());

		BxAds.UnlockAchievement("first_win");
		BxAds.UnlockIncrementalAchievement("ten_wins", 3);
		BxAds.SubmitScore("best", 120);
		BxAds.ShowAchievements();
		idle();
		Intent achievements = activity.getNextStartedActivityForResult().intent;
		// The achievements screen intent carries what was recorded: unlocked ids as a list and
		// incremental steps as a map from id to count.
		assertEquals(new ArrayList<String>(java.util.Arrays.asList("first_win")), achievements.getStringArrayListExtra("unlocked"));
		assertEquals(3, ((HashMap<String, Integer>) achievements.getSerializableExtra("steps")).get("ten_wins").intValue());

		BxAds.ShowLeaderboard("best");
		idle();
		// The leaderboard intent carries the score submitted for that board.
		assertEquals(120, activity.getNextStartedActivityForResult().intent.getLongExtra("score", 0));
	}

	@Test
	public void aLeaderboardAskedForWhileSignedOutOpensRightAfterSignIn() throws Exception {
		installPlayServices();
		ShadowActivity activity = shadowOf(GameHost.launch("").get());
		assertFalse(BxAds.IsGooglePlayServicesConnected());

		// Asking while signed out starts sign-in, and the stored request opens the board once
		// sign-in succeeds.
		BxAds.ShowLeaderboard("weekly");
		idle();
		assertTrue(BxAds.IsGooglePlayServicesConnected());
		ShadowActivity.IntentForResult opened = activity.getNextStartedActivityForResult();
		assertEquals("weekly", opened.intent.getStringExtra("leaderboard"));
		// The request code the leaderboard screen is expected to use.
		assertEquals(22222, opened.requestCode);
	}

	@Test
	public void withoutPlayServicesNothingSignsInAndAFailedSignInDropsTheRequest() throws Exception {
		BxActivity activity = GameHost.launch("").get();

		// Without the Play services package, both requests are dropped and no sign-in begins.
		BxAds.ShowLeaderboards();
		BxAds.ShowAchievements();
		idle();
		assertFalse(BxAds.IsGooglePlayServicesConnected());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		// The sign-in service answers a failed sign-in; a later one opens nothing.
		activity.onSignInFailed();
		activity.setRequestedClients(7);
		activity.beginUserInitiatedSignIn();
		// The activity is signed in afterwards, yet no screen opens, because the failure dropped
		// the pending request.
		assertTrue(activity.isGoogleServicesSignedIn());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void plusOneIsShownAndHidden() throws Exception {
		BxActivity activity = GameHost.launch("").get();

		BxAds.ShowGooglePlusOne();
		idle();
		// Show and hide switch between VISIBLE and INVISIBLE once the posted work runs.
		assertEquals(View.VISIBLE, activity._mPlusOneMediumButton.getVisibility());

		BxAds.HideGooglePlusOne();
		idle();
		assertEquals(View.INVISIBLE, activity._mPlusOneMediumButton.getVisibility());
	}
}
