/*
 * Drives BxAds under Robolectric and reads results from two log tags: 'Unity' lines are messages
 * sent back to the game, and 'GoogleAnalytics' lines are tracked hits. BxAds keeps its state in
 * static fields, so each test launches through launch below, which resets them first. Ads close on
 * other threads, so assertions wait with until, which keeps idling the main looper. Tracked hits
 * appear in the log only once the activity is destroyed, so tests count them after destroy.
 */
package com.galvenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 3-8 and 16: the ads server's configuration, interstitials, banner, rewarded, get-coins and timer ads, analytics. */
@RunWith(RobolectricTestRunner.class)
public class BxAdsAdsTest {
	/**
	 * The messages the game receives when the win and lose flows end; count matches them at the
	 * end of a log line.
	 */
	private static final String WIN = "onAdWinClosedResult(true)", LOSE = "onAdLoseClosedResult(true)";

	/** Sets the state BxAds keeps across tests to a fresh start, then launches with this configuration. */
	private static ActivityController<BxActivity> launch(String config) throws Exception {
		// Cancels timers an earlier test started, so they cannot fire into this one.
		if (BxAds._adTimer != null)
			BxAds._adTimer.cancel();
		if (BxAds._interstitialFailCallbackTimer != null)
			BxAds._interstitialFailCallbackTimer.cancel();
		BxAds._interstitialFailCallbackTimer = null;
		BxAds._adTimerRunning = false;
		BxAds._adTimerEnabled = 0;
		BxAds._adTimerElapsedTime = 0;
		BxAds._adTimerOnMenu = 1;
		BxAds._adTimerOnGame = 0;
		BxAds._adsEnabled = 1;
		BxAds._adRepeatByTime = 0;
		BxAds._adRepeatPlay = 0;
		BxAds._useDipNet = 0;
		BxAds._analyticsAdsEnabled = 1;
		BxAds._userLikeRequestEnabled = 0;
		BxAds._userRateRequestEnabled = 0;
		// Event counters start at zero, so the ad_repeat_* thresholds count from this test's first
		// event.
		BxAds._countOnWin = BxAds._countOnDie = BxAds._countOnCustomEvent = BxAds._countGetCoins = 0;
		BxAds._adsOnLaunchShowed = BxAds._adShowingOnExit = BxAds._interstitialShowing = 0;
		BxAds._canShowBanner = 1;
		BxAds._currentAdEvent = BxAds.adEvent.NONE;
		BxAds._adMobInterstitial = null;
		BxAds._isAdMobInterstitialAvailable = 0;
		BxAds._adRewardAvailable = false;
		// hits an earlier test left queued in the shared analytics instance
		GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).dispatchLocalHits();
		// Clearing the log makes every count in the test start from zero.
		ShadowLog.clear();
		return GameHost.launch(config);
	}

	/** Runs the main looper until the condition holds, for at most ms milliseconds. */
	private static boolean until(BooleanSupplier condition, long ms) throws InterruptedException {
		// Idles before the first check, so work that is already posted counts even with a small
		// ms; after that it polls every 20 ms.
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** A shown ad closes through its network's listener, well before BxAds' own 3 s fallback. */
	private static boolean closed(String message, int times) throws InterruptedException {
		// Waits until exactly the given number of matching messages has arrived, so an extra close
		// makes it time out.
		return until(() -> count("Unity", message) == times, 2000);
	}

	private static int count(String tag, String text) {
		int n = 0;
		// 'Unity' entries match only at the end of the line and other tags anywhere in it, so
		// longer game messages that merely contain the text are not counted.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (tag.equals("Unity") ? item.msg.endsWith(text) : item.msg.contains(text))
				n++;
		return n;
	}

	@Test
	public void serverConfigurationLandsInPreferencesAndFields() throws Exception {
		// The first launch reads the country from this system property; the finally block clears
		// it so no other test sees it.
		System.setProperty("adsserver.country", "FR");
		ActivityController<BxActivity> controller;
		try {
			// SETPROP and SETSTRINGPROP take a name and a value; dip_* and drp take a count and
			// then that many network names; crosspromotion takes a count and then a link and an
			// image for each ad.
			controller = launch("SETPROP#ad_repeat_win#3#SETSTRINGPROP#feedback_email#team@studio.example#"
					+ "dip_ingame#2#facebook#admob#drp#1#adcolony#"
					+ "crosspromotion#1#https://play.google.com/store/apps/details?id=com.galvenor.one#http://127.0.0.1/one.png#"
					+ "SETPROP#get_coins_max_times#4#");
		} finally {
			System.clearProperty("adsserver.country");
		}
		SharedPreferences prefs = GameHost.preferences();
		assertEquals(1, count("Unity", "onAdsServerRequestCompleted(true)"));
		assertEquals("FR", prefs.getString("country_code", null));
		assertEquals(3, prefs.getInt("ad_repeat_win", 0));
		assertEquals(3, BxAds._adRepeatWin);
		assertEquals("team@studio.example", prefs.getString("feedback_email", null));
		assertEquals("team@studio.example", BxAds._feedbackEmail);
		// A priority list is stored as its names, each followed by '#', without the count.
		assertEquals("facebook#admob#", prefs.getString("dip_ingame", null));
		assertEquals("facebook#admob#", BxAds._dipInGame);
		assertEquals("adcolony#", prefs.getString("display_rewarded_priority", null));
		assertEquals("adcolony#", BxAds._drp);
		String promotion = "1#https://play.google.com/store/apps/details?id=com.galvenor.one#http://127.0.0.1/one.png#";
		// The promotion block is kept with its count, in the same form GetCrossPromotionAds
		// produces.
		assertEquals(promotion, prefs.getString("cross_promotion_string", null));
		assertEquals(promotion, BxAds._crossPromotionString);
		// the token right after the crosspromotion block is read too
		assertEquals(4, prefs.getInt("get_coins_max_times", 0));
		assertEquals(4, BxAds._getCoinsMaxTimes);
		controller.pause().stop().destroy();

		// a later launch does not ask the server for the country
		prefs.edit().remove("country_code").commit();
		// This calls GameHost directly instead of launch, so the static fields keep the first
		// launch's values; the changed ad_repeat_win shows that a new server answer arrived.
		controller = GameHost.launch("SETPROP#ad_repeat_win#2#");
		// This launch's server answer arrives asynchronously, hence the wait for the second
		// completion message.
		assertTrue(until(() -> count("Unity", "onAdsServerRequestCompleted(true)") == 2, 10000));
		assertEquals(2, BxAds._adRepeatWin);
		assertFalse(prefs.contains("country_code"));
		controller.pause().stop().destroy();
	}

	@Test
	public void eachGameEventShowsTheInterstitialItsPriorityNames() throws Exception {
		// The ad unit ids the networks need are seeded in preferences before launch, because the
		// configuration below sets none.
		GameHost.preferences().edit().putString("admob_interstitialid", "ca-app-interstitial")
				.putString("fb_interstitial_on_game_id", "fb-game").commit();
		// Each dip_* token routes one event to its networks: ingame to admob then facebook, loaded
		// and exit to applifier (tracked as unityAds), customevent to admob, and moregames to
		// facebook.
		ActivityController<BxActivity> controller = launch("SETPROP#ad_repeat_win#1#SETPROP#ad_repeat_die#1#"
				+ "SETPROP#ad_repeat_custom_event#1#SETPROP#ad_on_exit#1#SETPROP#ad_enabled_onlaunch#1#"
				+ "SETPROP#show_interstitial_on_first#1#dip_ingame#2#admob#facebook#dip_loaded#1#applifier#"
				+ "dip_customevent#1#admob#dip_moregames#1#facebook#dip_exit#1#applifier#");

		// With ad_repeat_win at 1, the first win shows an ad, which stays showing until its
		// network closes it.
		BxAds.OnWin(10, 1);
		assertTrue(BxAds.BxAds_IsAdShowing());
		assertTrue(closed(WIN, 1));
		assertFalse(BxAds.BxAds_IsAdShowing());
		// Narrowing the priority makes the death's ad come from facebook, as the tracked label
		// confirms.
		BxAds._dipInGame = "facebook#";
		BxAds.OnDie(5, 1);
		assertTrue(BxAds.BxAds_IsAdShowing());
		assertTrue(closed(LOSE, 1));
		BxAds.OnLoaded();
		assertTrue(until(() -> count("Unity", "onAdLoadClosedResult(true)") == 1, 2000));
		BxAds.OnCustomEvent();
		assertTrue(BxAds.BxAds_IsAdShowing());
		assertTrue(until(() -> !BxAds.BxAds_IsAdShowing(), 2000));
		BxAds.OnMoreGames();
		// For more games, the test waits for the pending event to clear instead of waiting for a
		// message.
		assertTrue(until(() -> BxAds._currentAdEvent == BxAds.adEvent.NONE, 2000));
		BxAds.OnExit();
		assertTrue(closed("onAdExitClosedResult(true)", 1));

		controller.pause().stop().destroy();
		// One tracked hit per event, labelled with the network that showed the ad.
		String[] shown = { "ON_WIN, label=admob", "ON_DIE, label=facebook", "ON_LOADED, label=unityAds",
				"ON_CUSTOMEVENT, label=admob", "ON_MORE_GAME, label=facebook", "ON_EXIT, label=unityAds" };
		for (String hit : shown)
			assertEquals(hit, 1, count("GoogleAnalytics", "category=Interstitial shown, action=" + hit));
		// No event is tracked twice, and nothing beyond these six is tracked.
		assertEquals(shown.length, count("GoogleAnalytics", "category=Interstitial shown"));
	}

	@Test
	public void repeatCountsPriorityFallThroughAndAdsOff() throws Exception {
		GameHost.preferences().edit().putString("fb_interstitial_on_game_id", "fb-game").commit();
		ActivityController<BxActivity> controller = launch("SETPROP#ad_repeat_win#2#SETPROP#ad_repeat_die#0#"
				+ "SETPROP#ad_repeat_play#3#SETPROP#ad_repeat_custom_event#2#dip_ingame#2#admob#facebook#"
				+ "dip_customevent#1#facebook#");

		// every 2nd win, every 3rd game played; no AdMob ad loaded, so Facebook's shows
		BxAds.OnWin(1, 1);
		// On the first win the counter is at 1 of 2, so the game is told at once and nothing
		// shows.
		assertEquals(1, count("Unity", WIN));
		assertFalse(BxAds.BxAds_IsAdShowing());
		BxAds.OnWin(1, 1);
		assertTrue(BxAds.BxAds_IsAdShowing());
		assertTrue(closed(WIN, 2));
		// The first death shows an ad and the second sends its message at once; only one ON_DIE
		// hit is tracked below.
		BxAds.OnDie(1, 1);
		assertTrue(BxAds.BxAds_IsAdShowing());
		assertTrue(closed(LOSE, 1));
		BxAds.OnDie(1, 1);
		assertEquals(2, count("Unity", LOSE));
		BxAds.OnCustomEvent();
		assertFalse(BxAds.BxAds_IsAdShowing());
		BxAds.OnCustomEvent();
		assertTrue(BxAds.BxAds_IsAdShowing());
		assertTrue(until(() -> !BxAds.BxAds_IsAdShowing(), 2000));

		// no network of the priority available: Unity still hears of the close
		BxAds._dipInGame = "admob#";
		BxAds._adRepeatWin = 1;
		BxAds.OnWin(1, 1);
		assertTrue(closed(WIN, 3));

		// ads off: the message comes at once
		BxAds.SetAdsEnabled(false);
		// Counted with no wait, because with ads off the answer comes during the call.
		BxAds.OnWin(1, 1);
		assertEquals(4, count("Unity", WIN));
		BxAds.OnDie(1, 1);
		assertEquals(3, count("Unity", LOSE));
		assertFalse(BxAds.BxAds_IsAdShowing());

		controller.pause().stop().destroy();
		assertEquals(1, count("GoogleAnalytics", "action=ON_WIN, label=facebook"));
		assertEquals(1, count("GoogleAnalytics", "action=ON_DIE, label=facebook"));
		assertEquals(1, count("GoogleAnalytics", "action=ON_CUSTOMEVENT, label=facebook"));
		// No unit id was seeded for admob, so it never showed.
		assertEquals(0, count("GoogleAnalytics", "label=admob"));
	}

	@Test
	public void bannerShownOnMenusHiddenInGameAndSwitchedWithAds() throws Exception {
		GameHost.preferences().edit().putString("admob_banneroneid", "ca-app-banner").commit();
		// ad_enabled_onlaunch 0 keeps the banner hidden at launch even though it is attached to
		// the layout; OnLoaded then reveals it.
		ActivityController<BxActivity> controller = launch("SETPROP#show_banner_ingame#0#SETPROP#ad_enabled_onlaunch#0#");
		View banner = BxAds._admobOneView;
		assertNotNull(banner.getParent());
		assertEquals(View.GONE, banner.getVisibility());
		assertFalse(BxAds.IsBannerShowing());

		BxAds.OnLoaded();
		assertTrue(until(() -> banner.getVisibility() == View.VISIBLE, 2000));
		assertTrue(BxAds.IsBannerShowing());
		BxAds.EnterInGame();
		assertTrue(until(() -> banner.getVisibility() == View.GONE, 2000));
		assertFalse(BxAds.IsBannerShowing());
		BxAds.SetAdsEnabled(true);
		// Turning ads back on while in game leaves the banner hidden.
		assertEquals(View.GONE, banner.getVisibility());
		BxAds.ExitInGame();
		assertTrue(until(() -> banner.getVisibility() == View.VISIBLE, 2000));
		assertTrue(BxAds.IsBannerShowing());

		BxAds.SetAdsEnabled(false);
		assertTrue(until(() -> banner.getVisibility() == View.GONE, 2000));
		assertFalse(BxAds.IsAdsEnabled());
		assertFalse(BxAds.IsBannerShowing());
		// The ads switch is stored as enable_ads, -1 for off and 1 for on.
		assertEquals(-1, GameHost.preferences().getInt("enable_ads", 0));
		BxAds.SetAdsEnabled(true);
		assertTrue(until(() -> banner.getVisibility() == View.VISIBLE, 2000));
		assertTrue(BxAds.IsAdsEnabled());
		assertTrue(BxAds.IsBannerShowing());
		assertEquals(1, GameHost.preferences().getInt("enable_ads", 0));
		controller.pause().stop().destroy();
	}

	@Test
	public void rewardedVideoGrantsTheRewardOnce() throws Exception {
		// The rewarded priority lists unityads and then adcolony; the loop narrows it so each
		// network is used once.
		ActivityController<BxActivity> controller = launch("drp#2#unityads#adcolony#");
		String[] priorities = { "unityads#adcolony#", "adcolony#" };
		for (int i = 0; i < priorities.length; i++) {
			BxAds._drp = priorities[i];
			// SetAdReward sets the amount; GetAdReward returns -1 until a completed video grants
			// it, then returns the amount once and -1 again.
			BxAds.SetAdReward(50 + i);
			assertTrue(BxAds.IsRewardedAdAvailableToShow());
			assertEquals(-1, BxAds.GetAdReward());
			BxAds.ShowRewardedAd();
			assertTrue(BxAds.BxAds_IsAdShowing());
			assertTrue(closed("onAdRewardedClosedResult(true)", i + 1));
			assertTrue(BxAds.IsAdRewardAvailable());
			assertEquals(50 + i, BxAds.GetAdReward());
			assertEquals(-1, BxAds.GetAdReward());
		}
		// A video the player skips grants nothing.
		IUnityAdsListener unityAds = ReflectionHelpers.getStaticField(UnityAds.class, "listener");
		// Calls the network's listener directly through its static field, with the skipped flag
		// set to true.
		unityAds.onVideoCompleted("rewardedVideoZone", true);
		assertFalse(BxAds.IsAdRewardAvailable());
		BxAds._drp = "";
		// An empty rewarded priority leaves no network to show from.
		assertFalse(BxAds.IsRewardedAdAvailableToShow());
		controller.pause().stop().destroy();
	}

	@Test
	public void getCoinsAdUpToItsLimit() throws Exception {
		GameHost.preferences().edit().putString("fb_interstitial_on_getcoins_id", "fb-coins").commit();
		// get_coins_max_times 2 caps the ad at two showings.
		ActivityController<BxActivity> controller = launch("SETPROP#get_coins_enabled#1#SETPROP#get_coins_max_times#2#"
				+ "dip_getcoins#1#facebook#");
		String closedCoins = "OnGetCoinsAdClosed(true)";
		for (int i = 1; i <= 2; i++) {
			// Each round waits for IsGetCoinsAvailable, which turns true asynchronously.
			assertTrue(until(BxAds::IsGetCoinsAvailable, 2000));
			BxAds.ShowGetCoinsAd();
			assertTrue(BxAds.BxAds_IsAdShowing());
			assertTrue(closed(closedCoins, i));
		}
		assertFalse(BxAds.IsGetCoinsAvailable());
		// Past the cap, the call still answers the game at once without an ad, which gives a third
		// close message.
		BxAds.ShowGetCoinsAd();
		assertEquals(3, count("Unity", closedCoins));
		assertFalse(BxAds.BxAds_IsAdShowing());
		controller.pause().stop().destroy();
		assertEquals(2, count("GoogleAnalytics", "action=ON_GETCOINS, label=facebook"));
	}

	@Test
	public void timerAdShowsOnMenusAndPausesInGame() throws Exception {
		// The timer settings come from preferences here: enabled, repeating every second, with an
		// interstitial unit id.
		GameHost.preferences().edit().putInt("ad_timer_enabled", 1).putInt("ad_repeat_time", 1)
				.putString("admob_interstitialid", "ca-app-interstitial").commit();
		ActivityController<BxActivity> controller = launch("SETPROP#ad_timer_on_game#0#SETPROP#ad_timer_on_menu#1#"
				+ "dip_timer#1#admob#");
		assertTrue(BxAds._adTimerRunning);
		Object first = BxAds._adMobInterstitial;
		// A shown timer ad is replaced by a newly loaded interstitial object, so a new reference
		// means one ran; the ON_TIMER hit below confirms this.
		assertTrue(until(() -> BxAds._adMobInterstitial != first, 3000));
		assertTrue(until(() -> BxAds._adTimerRunning && !BxAds.BxAds_IsAdShowing(), 2000));

		// Entering the game stops the timer because ad_timer_on_game is 0, and the interstitial
		// stays the same for longer than one period.
		BxAds.EnterInGame();
		assertFalse(BxAds._adTimerRunning);
		Object inGame = BxAds._adMobInterstitial;
		until(() -> false, 1500); // more than ad_repeat_time
		assertSame(inGame, BxAds._adMobInterstitial);
		BxAds.ExitInGame();
		assertTrue(BxAds._adTimerRunning);
		controller.pause().stop().destroy();
		// The timer is left stopped once the activity's lifecycle ends.
		assertFalse(BxAds._adTimerRunning);
		assertEquals(1, count("GoogleAnalytics", "action=ON_TIMER, label=admob"));
	}

	@Test
	public void eventsReachTheTrackerWhenTheGameCloses() throws Exception {
		GameHost.preferences().edit().putString("admob_interstitialid", "ca-app-interstitial").commit();
		ActivityController<BxActivity> controller = launch("SETPROP#ad_repeat_win#1#SETPROP#ad_repeat_die#1#dip_ingame#1#admob#");
		// A custom event with screen Shop, category Buy, action Coins and label 100, as the
		// tracked hit below shows.
		BxAds.SaveEvent("Shop", "Buy", "Coins", "100");
		BxAds.OnWin(1, 1);
		assertTrue(closed(WIN, 1));
		// with analytics_ads_enabled 0 the ad shows untracked
		BxAds._analyticsAdsEnabled = 0;
		Object loaded = BxAds._adMobInterstitial;
		BxAds.OnDie(1, 1);
		assertTrue(closed(LOSE, 1));
		// The ad was still used, and a new interstitial was loaded in its place.
		assertNotSame(loaded, BxAds._adMobInterstitial);
		// Nothing reaches the tracker before the activity is destroyed.
		assertEquals(0, ShadowLog.getLogsForTag("GoogleAnalytics").size());

		controller.pause().stop().destroy();
		assertEquals(1, count("GoogleAnalytics", "category=Buy, action=Coins, label=100, screen=Shop"));
		// A first launch is tracked as well.
		assertEquals(1, count("GoogleAnalytics", "category=Launch, action=First Launch"));
		assertEquals(1, count("GoogleAnalytics", "category=Interstitial shown, action=ON_WIN, label=admob, screen=Ads"));
		// The untracked ad leaves no ON_DIE hit.
		assertEquals(0, count("GoogleAnalytics", "ON_DIE"));
	}
}
