/*
 * Drives the game's dialogs through static BxAds calls in a BxActivity that GameHost launches with
 * a chosen server configuration. It then checks what is on screen, what default shared preferences
 * hold and what Unity was told. Tests set BxAds static counters and flags directly to steer each
 * case, and destroy their controller at the end. Dialogs appear only once the main looper runs, so
 * shown and click both idle it.
 */
package com.galvenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BxAdsDialogsTest {
	/**
	 * With user_like_frequency 3, the first test's two ShowLikeRequest calls show nothing and the
	 * third request, made by OnWin, shows the like dialog; rate frequency 1 and launch 1 let the
	 * rate dialog show at the first OnWin of a later launch.
	 */
	private static final String LIKE = props("enable_ads", "0", "user_like_request_enabled", "1", "user_like_frequency", "3",
			"user_rate_request_enabled", "1", "user_rate_frequency", "1", "user_rate_launch", "1");

	/** The server's SETPROP lines for these names and values. */
	static String props(String... nameValues) {
		StringBuilder config = new StringBuilder();
		// Values are taken in pairs, so an odd count throws ArrayIndexOutOfBoundsException;
		// props("a", "1", "b", "2") gives SETPROP#a#1#SETPROP#b#2#.
		for (int i = 0; i < nameValues.length; i += 2)
			config.append("SETPROP#").append(nameValues[i]).append("#").append(nameValues[i + 1]).append("#");
		return config.toString();
	}

	/** The dialog on screen, or null. */
	private static AlertDialog shown() {
		// Pending main looper posts run first, so a dialog posted there is up before it is looked
		// for.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Running the looper after the click lets the button's handler, and whatever it posts,
		// finish before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * -1 marks a key never written, unlike the 0 and 1 that the answers store.
	 */
	private static int pref(String key) {
		return GameHost.preferences().getInt(key, -1);
	}

	@Test
	public void likeAtItsFrequencyThenRateOnALaterLaunchFromOnWin() throws Exception {
		ActivityController<BxActivity> controller = GameHost.launch(LIKE);
		BxAds._countUserLike = 0;
		BxAds._countUserRate = 0;
		BxAds.ShowLikeRequest("Menu");
		BxAds.ShowLikeRequest("Menu");
		assertNull(shown());

		// OnWin counts as the third like request; the test waits for Unity to be told
		// onAdWinClosedResult(true) before looking for the dialog.
		BxAds.OnWin(10, 1);
		assertTrue(GameHost.waitForUnity("onAdWinClosedResult(true)"));
		AlertDialog like = shown();
		assertEquals("Do you enjoy playing this game?", shadowOf(like).getMessage().toString());
		click(like, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, pref("user_liked_app"));
		assertNull(shown());

		// Liked on this launch: the rate request waits for a later one.
		BxAds.OnWin(10, 1);
		assertNull(shown());
		controller.pause().stop().destroy();
		// Cleared so that the next launch's wait for onAdsServerRequestCompleted(true) cannot
		// match the line this launch logged, since waitForUnity scans every Unity entry.
		ShadowLog.clear();
		controller = GameHost.launch(LIKE);
		BxAds.OnWin(10, 1);
		AlertDialog rate = shown();
		assertNotNull(rate);
		click(rate, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, pref("user_rated_app"));
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.galvenor", market.getDataString());
		BxAds.OnWin(10, 1);
		assertNull(shown());
		controller.pause().stop().destroy();
	}

	@Test
	public void noAnswersStoreZeroAndTheRateConditionsHoldItBack() throws Exception {
		// Rate requests start disabled with frequency 2; the steps below open one guard at a time
		// through BxAds fields or preferences, and the dialog shows only once all of them pass.
		ActivityController<BxActivity> controller = GameHost.launch(props("user_like_request_enabled", "1",
				"user_like_frequency", "1", "user_rate_request_enabled", "0", "user_rate_frequency", "2", "user_rate_launch", "1"));
		BxAds._countUserLike = 0;
		BxAds._countUserRate = 0;
		BxAds.ShowLikeRequest("Menu");
		click(shown(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, pref("user_liked_app"));

		BxAds.ShowRateRequest("Menu");
		BxAds.ShowRateRequest("Menu");
		assertNull(shown()); // rate requests off
		BxAds._userRateRequestEnabled = 1;
		BxAds.ShowRateRequest("Menu");
		assertNull(shown()); // like requests on, not liked
		GameHost.preferences().edit().putInt("user_liked_app", 1).putInt("like_request_launch_count", 0).commit();
		BxAds._userRateLaunch = 2;
		BxAds.ShowRateRequest("Menu");
		assertNull(shown()); // before user_rate_launch
		BxAds._userRateLaunch = 1;
		// With the counter zeroed and frequency 2, the next request is the first of two and shows
		// nothing; the one after it shows the dialog.
		BxAds._countUserRate = 0;
		BxAds.ShowRateRequest("Menu");
		assertNull(shown()); // before user_rate_frequency
		BxAds.ShowRateRequest("Menu");
		click(shown(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, pref("user_rated_app"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// With like requests off, no like is needed.
		GameHost.preferences().edit().putInt("user_liked_app", 0).putInt("rate_request_sended", 0).commit();
		BxAds._userLikeRequestEnabled = 0;
		BxAds.ShowRateRequest("Menu");
		assertNotNull(shown());
		controller.pause().stop().destroy();
	}

	@Test
	public void messageBoxAndYesNoBoxAnsweredToUnity() throws Exception {
		ActivityController<BxActivity> controller = GameHost.launch("");
		BxAds.ShowMsgBox("Saved", "Your game was saved");
		AlertDialog box = shown();
		assertEquals("Saved", shadowOf(box).getTitle().toString());
		assertEquals("Your game was saved", shadowOf(box).getMessage().toString());
		click(box, AlertDialog.BUTTON_POSITIVE);

		BxAds.ShowMsgWithCB("Quit?", "Leave the game?", "Menu", "OnQuit");
		AlertDialog yesNo = shown();
		assertEquals("Quit?", shadowOf(yesNo).getTitle().toString());
		// The Yes label sits on the negative button, and that button reports true to Unity; the
		// positive button reports false.
		assertEquals("Yes", yesNo.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		click(yesNo, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(GameHost.waitForUnity("Menu.OnQuit(true)"));

		BxAds.ShowMsgWithCB("Quit?", "Leave the game?", "Menu", "OnQuit");
		click(shown(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(GameHost.waitForUnity("Menu.OnQuit(false)"));
		controller.pause().stop().destroy();
	}

	@Test
	public void crossPromotionFromTheServerWithTheReferrer() throws Exception {
		GameHost.preferences().edit().putString("cross_promotion_referrer", "&ref=t13").commit();
		ActivityController<BxActivity> controller = GameHost.launch("SETPROP#cross_promotion_enabled#1#"
				+ "crosspromotion#2#http://cp/t13a#img1#http://cp/t13b#img2#");

		String ads = BxAds.GetCrossPromotionAds();
		assertTrue(ads, ads.contains("#http://cp/t13a&ref=t13#img1#http://cp/t13b&ref=t13#img2#"));
		String[] parts = ads.split("#", -1);
		// The result is the count, then a link and an image per ad, then a trailing #; split with
		// -1 keeps the empty last field, so two ads give 1 + 2 × 2 + 1 = 6 parts.
		assertEquals(ads, 2 + 2 * Integer.parseInt(parts[0]), parts.length);
		assertEquals("", parts[parts.length - 1]);
		controller.pause().stop().destroy();
	}

	@Test
	@Config(qualifiers = "fr")
	public void languageIsTheDevicesUntilSetAndLastsAcrossARestart() throws Exception {
		ActivityController<BxActivity> controller = GameHost.launch("");
		assertEquals("fr", BxAds.Getapplicationlanguage());
		BxAds.Setapplicationlanguage("xx");
		assertEquals("xx", BxAds.Getapplicationlanguage());

		controller.pause().stop().destroy();
		ShadowLog.clear();
		controller = GameHost.launch("");
		// The language that was set outlives destroying the activity and launching it again.
		assertEquals("xx", BxAds.Getapplicationlanguage());
		controller.pause().stop().destroy();
	}
}
