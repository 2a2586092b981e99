/*
 * Connects a Unity game to several Android ad, analytics and Google Play Games services, driven by
 * calls from the game such as OnCreate, OnWin, OnDie, OnExit and ShowRewardedAd. OnCreate loads
 * settings from string resources and then from default SharedPreferences, counts the launch, and
 * starts a background request. That request's '#'-separated reply rewrites the settings and stores
 * them for the next launch. On each game event the code decides from counters or elapsed time
 * whether to show a full-screen ad, picks the first ready provider from a priority list, and
 * reports the close back to Unity through UnitySendMessage. Nearly all state lives in static
 * fields shared by the UI thread, Timer threads and the background request, so OnCreate must store
 * the Activity before any other call.
 */
package com.galvenor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.galvenor.crossPromotion.BxCrossPromotionManager;
import com.galvenor.gameNotifications.GameNotificationsManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.motomex.StartMotomex;
import com.notificationReward.NotificationReward;
import com.standardDialog.StandardDialog;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.ByteArrayBuffer;

public class BxAds {
	static final String  TAG = "BXADS";
	static String[] _adsPriority;
	static String[] _adsPriorityMoreGames;
	/**
	 * Set in OnCreate and used by almost every method for preferences, resources, system services
	 * and runOnUiThread; any call made before OnCreate meets a null Activity.
	 */
	static Activity 			_mainActivity = null;
	static UnityPlayer        _unityPlayer = null;
	
	/**
	 * The same Activity cast to IGooglePlayServices in OnCreate; the Google Play methods delegate
	 * to it only when _googlePlayGamesAvailable is 1.
	 */
	static IGooglePlayServices _mainActivityGoogleServices = null;
	static NotificationReward  _notificationReward = null;
	
	static boolean _debugMode = false;
	
	/**
	 * Target object for every UnitySendMessage in the close path; the OnWin, OnDie and OnLoaded
	 * overloads that take a game object replace it for this and all later messages.
	 */
	private static String _unityGameObject = "BxAds";
	private static String _unitymethodCalled = null;
	
	/**
	 * Set to 1 by OnExit and never cleared in this class; while it is 1, Google Play login is
	 * blocked and the Unity Ads fetch callback stops setting _unityAdsOnExit.
	 */
	static int _adShowingOnExit = 0;
	static int _showingBanner = 0;
	
	/**
	 * Which game moment asked for the ad. DisplayInterstitial maps it to a priority list and a
	 * Facebook placement, and OnInterstitialHide maps it to the message sent back to Unity; NONE
	 * means no request is pending.
	 */
	enum adEvent
	{
		ON_WIN,
		ON_DIE,
		ON_LOADED,
		ON_EXIT,
		ON_MORE_GAME,
		ON_CUSTOMEVENT,
		ON_REWARDED,
		ON_TIMER,
		ON_GETCOINS,
		NONE
	}
	
	/**
	 * The constant names are the Unity method names, sent through toString(), so renaming a
	 * constant changes which method the game receives.
	 */
	enum unityMessage
	{
		onAdWinClosedResult,
		onAdLoseClosedResult,
		onAdLoadClosedResult,
		onAdExitClosedResult,
		onAdRewardedClosedResult,
		onAdsServerRequestCompleted
	}
	
	/**
	 * Event of the ad now in progress; OnInterstitialHide reads it to pick the Unity message and
	 * then resets it to NONE, so it must be set before any close path runs.
	 */
	static adEvent _currentAdEvent = adEvent.NONE;
	/**
	 * Per-process counters for the count-based cadence; they start from resource values and are
	 * compared by modulo with the matching _adRepeat settings.
	 */
	static int _countOnDie = 0;
	static int _countOnWin = 0;
	static int _countOnCustomEvent = 0;
	/**
	 * Wall-clock milliseconds from which the time-based cadence is measured; 0 means unset, the
	 * first EnterInGame sets it, and each close of an ad marked showing resets it.
	 */
	static long _firstTime = 0;
	
	static int _countUserLike = 0;
	static int _countUserRate = 0;
	
	/**
	 * SetAdReward sets the amount, and a completed rewarded video raises the flag; GetAdReward
	 * hands the amount out once and clears the flag.
	 */
	static int _adReward = 0;
	static boolean _adRewardAvailable = false;
	
	static String _deviceLanguage = "";
	
	/**
	 * Persistent launch number loaded and incremented by RegisterLaunch, so the first launch is 1.
	 */
	static int _launchCount = 0;
	static int _adsOnLaunchShowed = 0;
	/**
	 * Set to 1 when ConnectToAdsServer finishes, even after a failed request; it gates
	 * GetCrossPromotionAds and OnAdsServerRequestCompleted.
	 */
	static int _adsServerRequestCompleted = 0;
	static int _shouldShowAdsOnRequestCompleted = 0;
	/**
	 * 1 when a connected network of type WIFI was found by CheckWiFiConnection, else 0.
	 */
	static int _isConnectedToWiFi = 0;
	static boolean _dipwifiSetted = false;
	
	/**
	 * -1 means no decision yet. ConnectToAdsServer then draws against the server probability and
	 * stores 1 or 0 under use_p1 to use_p3. LoadBxSettings restores that choice, so the draw
	 * happens at most once per install unless preferences are cleared.
	 */
	static int _useP1 = -1;
	static int _useP2 = -1;
	static int _useP3 = -1;

	static int _countGetCoins = 0;
	static int _getCoinsAvailable = 0;
	
	/**
	 * When 1, every interstitial request pops a message box naming its event; it is also copied
	 * into _testP1Connection, which enables the P decision message boxes.
	 */
	static int _testMode = 0;
	
	/**
	 * Priority lists are provider tokens each followed by '#'. For example, "facebook#admob#"
	 * splits to ["facebook","admob"] and is tried left to right. DisplayInterstitial acts only on
	 * admob, applifier and facebook, the rewarded list _drp only on unityads and adcolony, and any
	 * other token is passed over.
	 */
	static String _fullScreenAdsDisplayPriority = "facebook#admob#";
	static String _fullScreenAdsDisplayPriorityWiFi = "facebook#admob#";
	/**
	 * 0 selects the per-event lists below; any other value makes DisplayInterstitial use the
	 * general list chosen by Wi-Fi state.
	 */
	static int _useDipNet = 0;
	static String _dipMoreGames = "applifier#heyzap#admob#facebook#";
	static String _dipCustomEvent = "facebook#heyzap#";
	static String _dipTimer = "facebook#heyzap#";
	static String _dipLoaded = "facebook#heyzap#";
	static String _dipInGame = "facebook#admob#heyzap#applifier#";
	static String _dipExit = "facebook#heyzap#";
	static String _dipGetCoins = "facebook#heyzap#";
	static String _drp = "adcolony#unityads#";
	static int _analyticsAdsEnabled = 1;
	static String _bannerDisplayPriority = "admob#";
	/**
	 * Only the value 1 turns ads on; SetAdsEnabled(false) stores -1, and the default 0 also leaves
	 * them off until a resource, stored preference or server value sets 1.
	 */
	static int _adsEnabled = 0;
	/**
	 * Seconds between ads after a win or death; any nonzero value switches OnWin and OnDie to
	 * time-based mode, and the count-based settings below are then ignored.
	 */
	static int _adRepeatByTime = 120;
	/**
	 * Count-based cadence used only when _adRepeatByTime is 0; a value of 0 disables that rule,
	 * since it is checked before the modulo.
	 */
	static int _adRepeatWin = 0;
	static int _adRepeatDie = 0;
	static int _adRepeatCustomEvent = 0;
	static int _adRepeatPlay = 0;
	static int _adEnabledOnLaunch = 1;
	static int _showBanner = 1;
	static int _showBannerInGame = 0;
	static int _adMobBannerOnTop = 1;
	static int _bannerPosition = 1;
	static int _bothBanners = 0;
	/**
	 * Cleared while in game when in-game banners are off, so any ShowBanner(true) during play
	 * hides the banner instead.
	 */
	static int _canShowBanner = 1;
	static int _adOnExit  = 0;
	static int _showInterstitialOnFirstLaunch = 1;
	static int _getCoinsEnabled = 0;
	static int _getCoinsMaxTimes = 0;
	static int _userLikeRequestEnabled = 0;
	static int _userLikeFrequency = 5;
	static int _userRateRequestEnabled = 0;
	static int _userRateFrequency = 4;
	static int _userRateLaunch = 2;
	static int _crossPromotionEnabled = 1;
	static String _crossPromotionString = "";

	
	private static int _googlePlayGamesAvailable = 0;
	private static int _googlePlayShouldLogin = 0;
	private static int _googlePlayLoginOnFirstLaunch = 0;
	/**
	 * Delays in milliseconds for launch-time work and Google Play login timers; all can be
	 * overridden from string resources.
	 */
	private static int _timerShowBanner = 3000;
	private static int _timerInterstitialOnLaunch = 100;
	private static int _timerGooglePlayLoginInit = 1000;
	private static int _timerGooglePlayLogin = 1000;
	private static int _interstitialOnLaunchTimeout = 100;
	static int _adsOnLaunchTimeout = 100;
	/**
	 * Milliseconds between a win, death or custom event and the DisplayInterstitial call, which
	 * then runs on a Timer thread.
	 */
	static int _interstitialTimeout = 50;
	/**
	 * 1 from the moment an ad is requested until OnInterstitialHide. It stops get-coins and timer
	 * ads from stacking on another ad, and while it is 1 the close resets the cadence clock.
	 */
	static int _interstitialShowing = 0;
	/**
	 * Holds the 3-second fallback scheduled by DisplayInterstitial;
	 * OnInterstitialSuccesfullyShowed cancels and clears it.
	 */
	static Timer _interstitialFailCallbackTimer = null;

	static int _gameNotificationsMinTime = 3600;
	static int _gameNotificationsRepeatTime = 3600;
	static int _gameNotificationsMaxRepeats = 1;
	static int _gameNotificationsActive = 1;

	/**
	 * Minutes between alarms set by InitNotificationsService.
	 */
	static int _notificationServiceInterval = 60;

	/**
	 * Timer-ad state. _adRepeatTime is the full period in seconds, _adTimerStartTime the last
	 * start in epoch seconds, and _adTimerElapsedTime the seconds already run before pauses, so a
	 * restart waits only the remainder. _adTimerRunning prevents a second timer.
	 */
	static int _adTimerEnabled = 0;
	static int _adRepeatTime = 120;
	static Timer _adTimer = null;
	static long _adTimerStartTime = 0;
	static int _adTimerElapsedTime = 0;
	static boolean _adTimerRunning = false;
	static int _adTimerOnGame = 0;
	static int _adTimerOnMenu = 1;
	
	/**
	 * Appended to every cross-promotion link in SetCrossPromotion; a resource, preference or
	 * SETSTRINGPROP value replaces it.
	 */
	static String _crossPromotionReferrer = "&referrer=utm_source%3DSnakeTest%26utm_medium%3DCrossPromotion%26utm_campaign%3DSnakeTest";
	static String _feedbackEmail = "feedback@studio.example";
	static String _feedbackSubject = "Snake It 3D Beta Feedback";
	
	static String _chartboostId = "";
	static String _chartboostKey = "";
	static String _tapJoyId = "";
	static String _tapJoyKey = "";
	static String _heyzapId = "";
	static String _admobBannerOneId = "";
	static String _admobBannerTwoId = "";
	static String _admobInterstitialId = "";
	static String _unityAdsId = "YOUR_UNITY_ADS_GAME_ID";
	static String _unityAdRewardedZoneId = "rewardedVideoZone"; //default zone id
	static String _flurryKey = "";
	static String _analyticsId = "YOUR_ANALYTICS_TRACKING_ID";
	static String _startAppDevId = "";
	static String _startAppAppId = "";
	static String _fBInterstitialOnGameId = "";
	static String _fBInterstitialOnLoadedId = "";
	static String _fBInterstitialOnExitId = "";
	static String _fBInterstitialOnGetCoinsId = "";
	
	/**
	 * InitAdColony overrides these from preferences under the same key names; configure runs only
	 * when the app id is non-empty.
	 */
	static String AdColonyAppId = "YOUR_ADCOLONY_APP_ID";
	static String AdColonyRewardedZoneId = "YOUR_ADCOLONY_REWARDED_ZONE_ID";
	static String AdColonyInterstitialZoneId = "YOUR_ADCOLONY_INTERSTITIAL_ZONE_ID";
	static String AdColonyClientOptions = "";
	
	static int _tjoyConnected = 0;
	static int _tapJoyInitialized = 0;
	static int _testP1Connection = 0;
	static int _chartboostOnExit = 0;
	static int _chartboostInitialized = 0;
	public static int  _flurryEnabled = 0;
	static int _unityAdsActive = 0;
	static int _unityAdsOnExit = 0;
	static int _heyzapOnExit = 0;
	static int _isAdMobInterstitialAvailable = 0;
	static int _admobOnExit = 0;
	
	private static boolean _analyticsAvailable = false;
	private static Tracker _analyticsTracker = null;
	
	/**
	 * Current AdColony ad objects; each finished attempt on the rewarded ad replaces it with a
	 * fresh object.
	 */
	static AdColonyVideoAd _adColonyInterstitialAd = null;
	static AdColonyV4VCAd _adColonyRewardedAd = null;
	static boolean _adColonyInitialized = false;
	
	/**
	 * Registered in InitAdColony; a successful reward only raises the flag, and the amount comes
	 * from SetAdReward.
	 */
	static AdColonyV4VCListener adColonyListener = new AdColonyV4VCListener() {
		public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {	
			if(reward.success())
				SetAdRewardAvailable();
		}	
	};
	
	/**
	 * One Facebook interstitial per placement; a field stays null when its placement has no id,
	 * and every use checks for null.
	 */
	private static FBInterstitial _fBInterstitialOnLoaded = null;
	private static FBInterstitial _fBInterstitialOnGame = null;
	private static FBInterstitial _fBInterstitialOnExit = null;
	private static FBInterstitial _fBInterstitialOnGetCoins = null;
	
	/**
	 * Set when a Unity Ads fetch completes, cleared when a fetch fails or an ad is shown.
	 */
	static boolean _unityAdsRewardedVideoAvailable = false;
	
	static AdView _admobOneView = null;
	static AdView _admobTwoView = null;
	static Location _currentLocation = null;
	
	static int _bannerAdmoAvailable = 0;
	static InterstitialAd _adMobInterstitial = null;
	
	private static void AdColonyLoadInterstitial()
	{
		BxLog("AdColonyLoadInterstitial() - START");
		
		_adColonyInterstitialAd = new AdColonyVideoAd(AdColonyInterstitialZoneId);
		_adColonyInterstitialAd.withListener(new AdColonyAdListener() {
			@Override
			public void onAdColonyAdAttemptFinished(final AdColonyAd ad) {
				BxLog("AdColonyLoadRewardedAd() - onAdColonyAdAttemptFinished");

				AdColonyLoadInterstitial();
				
				OnInterstitialHide();
				
			}
			@Override
			public void onAdColonyAdStarted(final AdColonyAd ad) {
			}
		});
	}
	
	/**
	 * Builds a new rewarded ad for the rewarded zone and attaches the listener that drives the
	 * close path. It runs when the zone reports available and again after every attempt, so
	 * ShowAdColonyRewardedAd always finds a fresh object.
	 */
	private static void AdColonyLoadRewardedAd()
	{
		BxLog("AdColonyLoadRewardedAd() - START");
		
		_adColonyRewardedAd = new AdColonyV4VCAd(AdColonyRewardedZoneId);
		_adColonyRewardedAd.withListener(new AdColonyAdListener() {
			@Override
			public void onAdColonyAdAttemptFinished(final AdColonyAd ad) {
				BxLog("AdColonyLoadRewardedAd() - onAdColonyAdAttemptFinished");

				// Rebuild first so the next show has a new ad. Then close: _currentAdEvent is
				// ON_REWARDED here, so Unity receives onAdRewardedClosedResult, and a Google Play
				// login held back during the ad can start.
				AdColonyLoadRewardedAd();				
				OnInterstitialHide();	
				GooglePlayServicesLogin();
			}
			@Override
			public void onAdColonyAdStarted(final AdColonyAd ad) {
				// Cancels any pending fallback close; with no timer pending it does nothing.
				OnInterstitialSuccesfullyShowed();
			}
		});
	}
	
	public static void AddGameNotification(final String title, final String message, final int intervalSec, final int bannerSec, final int priority, final String data)
	{
		GameNotificationsManager.AddNotification(title, message, intervalSec, bannerSec, priority, data, 0);
	}
	
	/**
	 * True as soon as an ad is requested, before it is on screen, and until OnInterstitialHide
	 * runs.
	 */
	public static boolean BxAds_IsAdShowing()
	{
		return _interstitialShowing == 1;
	}
	
	/**
	 * Writes to the log only when _debugMode is true, so all BxLog traces are silent by default.
	 */
	public static void BxLog(final String msg)
	{
		if (_debugMode == true)
		{
			Log.v(TAG, msg);
		}
	} 
	
	/**
	 * Sets 1 if any network whose type name is WIFI, ignoring case, is connected, otherwise 0. In
	 * this class it runs only from OnCreate, so a later network change does not alter which list
	 * is chosen.
	 */
	static void CheckWiFiConnection()
	{
		_isConnectedToWiFi = 0;
		ConnectivityManager c = (ConnectivityManager)_mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = c.getAllNetworkInfo();

		for (NetworkInfo ni : info) {       
		    if (ni.getTypeName().equalsIgnoreCase("WIFI"))
		        if (ni.isConnected())
		        	_isConnectedToWiFi = 1;
		}	 
	}
	
	public static void ClearGameNotifications()
	{
		GameNotificationsManager.ClearNotifications();
	}
	
	/**
	 * Downloads the remote configuration and applies it; it runs on the AsyncRequest thread. For
	 * example, the reply "SETPROP#enable_ads#1#dip#2#facebook#admob#" sets _adsEnabled to 1 and
	 * the general list to "facebook#admob#". Every applied value is also committed to default
	 * preferences under the key LoadBxSettings reads, so it takes effect at once and survives to
	 * the next launch.
	 */
	static void ConnectToAdsServer()
	{
		SharedPreferences sharedPreferences;
		String requestCountry = "N";
		String countryDefValue = "not_setted";
		
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
		String countryCode = sharedPreferences.getString("country_code", countryDefValue);
		// The country is requested only when none is stored and this is launch 1 or earlier; later
		// launches send N even if the country never got stored.
		if (countryCode.compareToIgnoreCase(countryDefValue) == 0)
		{
			if (_launchCount <= 1)
				requestCountry = "Y";
		}
		
		try
		{
		  // The host comes from the ads_server_address preference, with a built-in default, and
		  // the package name identifies the app to the server.
		  String strLink = "http://" + sharedPreferences.getString("ads_server_address", "203.0.113.10") + "/web_services/RequestInfo.aspx?package="  + _mainActivity.getPackageName() + "&getcountry=" + requestCountry;
			
	      URL updateURL = new URL(strLink);
		  URLConnection conn = updateURL.openConnection();
		  InputStream is = conn.getInputStream();
		  BufferedInputStream bis = new BufferedInputStream(is);
		  ByteArrayBuffer baf = new ByteArrayBuffer(50);
		  int current;
		  // Reads the body one byte at a time into a growing buffer; new String then decodes it
		  // with the platform default charset.
		  while ((current = bis.read()) != -1) {  // read bytes
	      baf.append((byte) current);
		  }
		  bis.close();
		  
		  String fullConfig = new String(baf.toByteArray());
		  
		  // split drops trailing empty strings, so a reply that ends with '#' yields no empty last
		  // token.
		  String[] phrases = fullConfig.split("#");
		  
		  //get country code
		  for (int i=0; i<phrases.length; i++)
		  {
			  if (phrases[i] == null)
				  continue;
			  
			  // A separate first pass stores only the country. The country is therefore kept even
			  // when a malformed token later throws and ends the second pass.
			  if (phrases[i].compareToIgnoreCase("IPCOUNTRY") == 0)
			  {
				  i++;
				  countryCode =  phrases[i];
				  
				  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
				  SharedPreferences.Editor editor = sharedPreferences.edit();
				  // Anything longer than two characters is stored as "none": "FR" stays "FR",
				  // "XYZ" becomes "none".
				  if (countryCode.length() > 2)
				  {
					  countryCode = "none";
				  }
				  editor.putString("country_code", countryCode);
				  editor.commit();
			  }
		  }
		  
		  // Each keyword moves i past its own arguments, so the loop's i++ lands on the next
		  // token. A non-numeric value throws NumberFormatException, and a count larger than the
		  // tokens left throws ArrayIndexOutOfBoundsException. Either skips the rest of the reply,
		  // but the steps after the catch still run.
		  for (int i=0; i<phrases.length; i++)
		  {
			  if (phrases[i] == null)
				  continue;
			  
			  // Stores the int under the given name even when no field below matches, so
			  // GetIntProperty and GetServerVariable can read any property the server sends. Names
			  // are matched ignoring case, but the preference key keeps the server's spelling.
			  if (phrases[i].compareToIgnoreCase("SETPROP") == 0)
			  {
				  i++;
				  String propName = phrases[i];
				  i++;
				  String propValue = phrases[i];
				  int intPropValue = Integer.parseInt(propValue);
					
				  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
				  SharedPreferences.Editor editor = sharedPreferences.edit();
				  editor.putInt(propName, intPropValue);
				  editor.commit();
				  
				  if (propName.compareToIgnoreCase("ad_repeat_die") == 0)
					  _adRepeatDie = intPropValue;
				  if (propName.compareToIgnoreCase("ad_repeat_win") == 0)
					  _adRepeatWin = intPropValue;
				  if (propName.compareToIgnoreCase("ad_repeat_play") == 0)
					  _adRepeatPlay = intPropValue;
				  if (propName.compareToIgnoreCase("ad_repeat_custom_event") == 0)
					  _adRepeatCustomEvent = intPropValue;
				  if (propName.compareToIgnoreCase("ad_enabled_onlaunch") == 0)
					  _adEnabledOnLaunch = intPropValue;
				  if (propName.compareToIgnoreCase("show_banner_ingame") == 0)
					  _showBannerInGame = intPropValue;
				  if (propName.compareToIgnoreCase("enable_ads") == 0)
					  _adsEnabled = intPropValue;
				  if (propName.compareToIgnoreCase("notification_interval") == 0)
					  _notificationServiceInterval = intPropValue;
				  if (propName.compareToIgnoreCase("admob_banner_on_top") == 0)
					  _adMobBannerOnTop = intPropValue;  
				  if (propName.compareToIgnoreCase("banner_enabled") == 0)
					  _showBanner = intPropValue;
				  if (propName.compareToIgnoreCase("ad_on_exit") == 0)
					  _adOnExit = intPropValue;
				  if (propName.compareToIgnoreCase("show_interstitial_on_first") == 0)
					  _showInterstitialOnFirstLaunch = intPropValue;
				  if (propName.compareToIgnoreCase("ad_repeat_by_time") == 0)
					  _adRepeatByTime = intPropValue; 
				  if (propName.compareToIgnoreCase("cross_promotion_enabled") == 0)
					  _crossPromotionEnabled = intPropValue;
				  if (propName.compareToIgnoreCase("game_notifications_min_time") == 0)
					  _gameNotificationsMinTime = intPropValue;
				  if (propName.compareToIgnoreCase("game_notifications_repeat_time") == 0)
					  _gameNotificationsRepeatTime = intPropValue;
				  if (propName.compareToIgnoreCase("game_notifications_max_repeats") == 0)
					  _gameNotificationsMaxRepeats = intPropValue;
				  if (propName.compareToIgnoreCase("game_notifications_active") == 0)
					  _gameNotificationsActive = intPropValue;
				  if (propName.compareToIgnoreCase("use_dip_net") == 0)
					  _useDipNet = intPropValue;
				  if (propName.compareToIgnoreCase("user_like_request_enabled") == 0)
					  _userLikeRequestEnabled = intPropValue;
				  if (propName.compareToIgnoreCase("user_like_frequency") == 0)
					  _userLikeFrequency = intPropValue;
				  if (propName.compareToIgnoreCase("user_rate_request_enabled") == 0)
					  _userRateRequestEnabled = intPropValue;
				  if (propName.compareToIgnoreCase("user_rate_frequency") == 0)
					  _userRateFrequency = intPropValue;
				  if (propName.compareToIgnoreCase("user_rate_launch") == 0)
					  _userRateLaunch = intPropValue;
				  if (propName.compareToIgnoreCase("ad_timer_on_game") == 0)
					  _adTimerOnGame = intPropValue;
				  if (propName.compareToIgnoreCase("ad_timer_on_menu") == 0)
					  _adTimerOnMenu = intPropValue;
				  if (propName.compareToIgnoreCase("get_coins_enabled") == 0)
					  _getCoinsEnabled = intPropValue;
				  if (propName.compareToIgnoreCase("get_coins_max_times") == 0)
					  _getCoinsMaxTimes = intPropValue;
				  if (propName.compareToIgnoreCase("analytics_ads_enabled") == 0)
					  _analyticsAdsEnabled = intPropValue;
			  }
			  
			  // Same as SETPROP for string values; only the three names below also update a live
			  // field.
			  if (phrases[i].compareToIgnoreCase("SETSTRINGPROP") == 0)
			  {
				  i++;
				  String propName = phrases[i];
				  i++;
				  String propValue = phrases[i];
					
				  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
				  SharedPreferences.Editor editor = sharedPreferences.edit();
				  editor.putString(propName, propValue);
				  editor.commit();
				  if (propName.compareToIgnoreCase("cross_promotion_referrer") == 0)
					  _crossPromotionReferrer = propValue;
				  if (propName.compareToIgnoreCase("feedback_email") == 0)
					  _feedbackEmail = propValue;
				  if (propName.compareToIgnoreCase("feedback_subject") == 0)
					  _feedbackSubject = propValue;
			  }
			  
			  // p is the current millisecond count modulo 100, so 0 to 99, and the feature is on
			  // when p <= probability. For example, 30 enables on 31 of the 100 values, 0 still
			  // enables when p is 0, and 99 or more always enables. The draw happens only while
			  // the flag is -1, so a stored choice is never redrawn.
			  if (phrases[i].compareToIgnoreCase("P1") == 0)
			  {
				  i++;
				  int probability = Integer.parseInt(phrases[i]);
				  if (_useP1 == -1)
				  {
					  int p = (int) (System.currentTimeMillis() % 100);
					  if (p <= probability)
					  {
						  if (_testP1Connection == 1)
							  ShowMsgBox("P1", "Enabled, saved in settings");
						  
						  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
						  SharedPreferences.Editor editor = sharedPreferences.edit();
						  editor.putInt("use_p1", 1);
						  editor.commit();
						  _useP1 = 1;
						  InitP1();
					  }
					  else
					  {
						  if (_testP1Connection == 1)
							  ShowMsgBox("P1", "Disabled Saved in Settings");
						  
						  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
						  SharedPreferences.Editor editor = sharedPreferences.edit();
						  editor.putInt("use_p1", 0);
						  editor.commit();
						  _useP1 = 0;
					  }
				  }
			  }
			  
			  // Same draw as P1, stored under use_p2.
			  if (phrases[i].compareToIgnoreCase("P2") == 0)
			  {
				  i++;
				  int probability = Integer.parseInt(phrases[i]);
				  if (_useP2 == -1)
				  {
					  int p = (int) (System.currentTimeMillis() % 100);
					  if (p <= probability)
					  {
						  if (_testP1Connection == 1)
							  ShowMsgBox("P2", "Enabled, saved in settings");
						  
						  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
						  SharedPreferences.Editor editor = sharedPreferences.edit();
						  editor.putInt("use_p2", 1);
						  editor.commit();
						  _useP2 = 1;
						  InitP2();
					  }
					  else
					  {
						  if (_testP1Connection == 1)
							  ShowMsgBox("P2", "Disabled Saved in Settings");
						  
						  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
						  SharedPreferences.Editor editor = sharedPreferences.edit();
						  editor.putInt("use_p2", 0);
						  editor.commit();
						  _useP2 = 0;
					  }
				  }
			  }
			  
			  // Same draw as P1, stored under use_p3.
			  if (phrases[i].compareToIgnoreCase("P3") == 0)
			  {
				  i++;
				  int probability = Integer.parseInt(phrases[i]);
				  if (_useP3 == -1)
				  {
					  int p = (int) (System.currentTimeMillis() % 100);
					  if (p <= probability)
					  {
						  if (_testP1Connection == 1)
							  ShowMsgBox("P3", "Enabled, saved in settings");
						  
						  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
						  SharedPreferences.Editor editor = sharedPreferences.edit();
						  editor.putInt("use_p3", 1);
						  editor.commit();
						  _useP3 = 1;
						  InitP3();
					  }
					  else
					  {
						  if (_testP1Connection == 1)
							  ShowMsgBox("P3", "Disabled Saved in Settings");
						  
						  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
						  SharedPreferences.Editor editor = sharedPreferences.edit();
						  editor.putInt("use_p3", 0);
						  editor.commit();
						  _useP3 = 0;
					  }
				  }
			  }
			  
			  // Format is dip, a count, then that many tokens. It sets the general list used on
			  // mobile data, stored under the key diplay_interstitial_priority that LoadBxSettings
			  // reads back. For example, "dip#2#facebook#admob" gives "facebook#admob#".
			  if (phrases[i].compareToIgnoreCase("dip") == 0)
			  {
				  i++;
				  int numberOfValues = Integer.parseInt(phrases[i]);
				  String displayPriority = "";
				  
				  for (int x=0; x<numberOfValues; x++)
				  {
					  i++;
					  String adType = phrases[i];
					  adType = adType + "#";
					  displayPriority += adType;
				  }
				  
				  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
				  SharedPreferences.Editor editor = sharedPreferences.edit();
				  editor.putString("diplay_interstitial_priority", displayPriority);
				  editor.commit();
				  
				  _fullScreenAdsDisplayPriority = displayPriority;
			  }
			  
			  // The Wi-Fi list, in the same form; setting _dipwifiSetted stops the step after the
			  // loop from overwriting it with the general list.
			  if (phrases[i].compareToIgnoreCase("dipwifi") == 0)
			  {
				  i++;
				  int numberOfValues = Integer.parseInt(phrases[i]);
				  String displayPriority = "";
				  
				  for (int x=0; x<numberOfValues; x++)
				  {
					  i++;
					  String adType = phrases[i];
					  adType = adType + "#";
					  displayPriority += adType;
				  }
				  
				  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
				  SharedPreferences.Editor editor = sharedPreferences.edit();
				  editor.putString("diplay_interstitial_priority_wifi", displayPriority);
				  editor.commit();
				  
				  _fullScreenAdsDisplayPriorityWiFi = displayPriority;
				  _dipwifiSetted = true;
			  }
			  
			  // The per-event lists use the same count-then-tokens form, each stored under a key
			  // equal to its keyword and read back by LoadBxSettings.
			  if (phrases[i].compareToIgnoreCase("dip_customevent") == 0)
			  {
				  i++;
				  int numberOfValues = Integer.parseInt(phrases[i]);
				  String displayPriority = "";
				  
				  for (int x=0; x<numberOfValues; x++)
				  {
					  i++;
					  String adType = phrases[i];
					  adType = adType + "#";
					  displayPriority += adType;
				  }
				  
				  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
				  SharedPreferences.Editor editor = sharedPreferences.edit();
				  editor.putString("dip_customevent", displayPriority);
				  editor.commit();
				  
				  _dipCustomEvent = displayPriority;
			  }
			  
			  if (phrases[i].compareToIgnoreCase("dip_moregames") == 0)
			  {
				  i++;
				  int numberOfValues = Integer.parseInt(phrases[i]);
				  String displayPriority = "";
				  
				  for (int x=0; x<numberOfValues; x++)
				  {
					  i++;
					  String adType = phrases[i];
					  adType = adType + "#";
					  displayPriority += adType;
				  }
				  
				  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
				  SharedPreferences.Editor editor = sharedPreferences.edit();
				  editor.putString("dip_moregames", displayPriority);
				  editor.commit();
				  
				  _dipMoreGames = displayPriority;
			  }
			  
			  if (phrases[i].compareToIgnoreCase("dip_timer") == 0)
			  {
				  i++;
				  int numberOfValues = Integer.parseInt(phrases[i]);
				  String displayPriority = "";
				  
				  for (int x=0; x<numberOfValues; x++)
				  {
					  i++;
					  String adType = phrases[i];
					  adType = adType + "#";
					  displayPriority += adType;
				  }
				  
				  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
				  SharedPreferences.Editor editor = sharedPreferences.edit();
				  editor.putString("dip_timer", displayPriority);
				  editor.commit();
				  
				  _dipTimer = displayPriority;
			  }
			  
			  if (phrases[i].compareToIgnoreCase("dip_loaded") == 0)
			  {
				  i++;
				  int numberOfValues = Integer.parseInt(phrases[i]);
				  String displayPriority = "";
				  
				  for (int x=0; x<numberOfValues; x++)
				  {
					  i++;
					  String adType = phrases[i];
					  adType = adType + "#";
					  displayPriority += adType;
				  }
				  
				  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
				  SharedPreferences.Editor editor = sharedPreferences.edit();
				  editor.putString("dip_loaded", displayPriority);
				  editor.commit();
				  
				  _dipLoaded = displayPriority;
			  }
			  
			  if (phrases[i].compareToIgnoreCase("dip_ingame") == 0)
			  {
				  i++;
				  int numberOfValues = Integer.parseInt(phrases[i]);
				  String displayPriority = "";
				  
				  for (int x=0; x<numberOfValues; x++)
				  {
					  i++;
					  String adType = phrases[i];
					  adType = adType + "#";
					  displayPriority += adType;
				  }
				  
				  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
				  SharedPreferences.Editor editor = sharedPreferences.edit();
				  editor.putString("dip_ingame", displayPriority);
				  editor.commit();
				  
				  _dipInGame = displayPriority;
			  }
			  
			  if (phrases[i].compareToIgnoreCase("dip_exit") == 0)
			  {
				  i++;
				  int numberOfValues = Integer.parseInt(phrases[i]);
				  String displayPriority = "";
				  
				  for (int x=0; x<numberOfValues; x++)
				  {
					  i++;
					  String adType = phrases[i];
					  adType = adType + "#";
					  displayPriority += adType;
				  }
				  
				  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
				  SharedPreferences.Editor editor = sharedPreferences.edit();
				  editor.putString("dip_exit", displayPriority);
				  editor.commit();
				  
				  _dipExit = displayPriority;
			  }
			  
			  if (phrases[i].compareToIgnoreCase("dip_getcoins") == 0)
			  {
				  i++;
				  int numberOfValues = Integer.parseInt(phrases[i]);
				  String displayPriority = "";
				  
				  for (int x=0; x<numberOfValues; x++)
				  {
					  i++;
					  String adType = phrases[i];
					  adType = adType + "#";
					  displayPriority += adType;
				  }
				  
				  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
				  SharedPreferences.Editor editor = sharedPreferences.edit();
				  editor.putString("dip_getcoins", displayPriority);
				  editor.commit();
				  
				  _dipGetCoins = displayPriority;
			  }
			  
			  // Rewarded list used by DisplayRewardedAd and IsRewardedAdAvailableToShow, stored as
			  // display_rewarded_priority.
			  if (phrases[i].compareToIgnoreCase("drp") == 0)
			  {
				  i++;
				  int numberOfValues = Integer.parseInt(phrases[i]);
				  String rewardedPriority = "";
				  
				  for (int x=0; x<numberOfValues; x++)
				  {
					  i++;
					  String adType = phrases[i];
					  adType = adType + "#";
					  rewardedPriority += adType;
				  }
				  
				  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
				  SharedPreferences.Editor editor = sharedPreferences.edit();
				  editor.putString("display_rewarded_priority", rewardedPriority);
				  editor.commit();
				  
				  _drp = rewardedPriority;
			  }
			  
			  // Stored only as NR_repeatHours in preferences; no field in this class changes.
			  if (phrases[i].compareToIgnoreCase("rewardhours") == 0)
			  {
				  i++;
				  int numberOfValues = Integer.parseInt(phrases[i]);
				  
				  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
				  SharedPreferences.Editor editor = sharedPreferences.edit();
				  editor.putInt("NR_repeatHours", numberOfValues);
				  editor.commit();
			  }
			  
			  // Format is a count, then link and image pairs. It is rebuilt as "n#link#image#..."
			  // for SetCrossPromotion: two pairs (a,b) and (c,d) become "2#a#b#c#d#".
			  if (phrases[i].compareToIgnoreCase("crosspromotion") == 0)
			  {
				  i++;
				  
				  int numberOfValues = Integer.parseInt(phrases[i]);
				  String crossPromotionString = "";
				  
				  crossPromotionString += numberOfValues + "#";
				  
				  for (int x=0; x<numberOfValues; x++)
				  {
					  i++;
					  String linkUrl = phrases[i];
					  linkUrl = linkUrl + "#";
					  crossPromotionString += linkUrl;
					  i++;
						  
					  String imageUrl = phrases[i];
					  imageUrl = imageUrl + "#";
					  crossPromotionString += imageUrl;
				  }
				  
				  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
				  SharedPreferences.Editor editor = sharedPreferences.edit();
				  editor.putString("cross_promotion_string", crossPromotionString);
				  editor.commit();
				  
				  _crossPromotionString = crossPromotionString;
			  }
		  }
		  
		  // A P still at -1 got no line in the reply, so it is initialised for this run only and
		  // nothing is stored; the next reply can still decide it.
		  if (_useP1 == -1)
		  {
			  //Enabled because no info in server
			  if (_testP1Connection == 1)
				  ShowMsgBox("P1", "Enabled because no info in server");
			  
			  InitP1(); 
		  }
		  if (_useP2 == -1)
		  {
			  //Enabled because no info in server
			  if (_testP1Connection == 1)
				  ShowMsgBox("P2", "Enabled because no info in server");
			  
			  InitP2(); 
		  }
		  if (_useP3 == -1)
		  {
			  //Enabled because no info in server
			  if (_testP1Connection == 1)
				  ShowMsgBox("P3", "Enabled because no info in server");
			  
			  InitP3();
		  }
		}
		catch(Exception e)
		{
		  Log.i("error", e.getMessage());
		}
		
		// Without a dipwifi line the Wi-Fi list copies the general list, so a server that sends
		// only dip controls both network types. This also runs after a failed request.
		if (!_dipwifiSetted)
		{
			_fullScreenAdsDisplayPriorityWiFi = _fullScreenAdsDisplayPriority;
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("diplay_interstitial_priority_wifi", _fullScreenAdsDisplayPriorityWiFi);
			editor.commit();
			
			_dipwifiSetted = true;
		}
		
		// These run whether or not the request succeeded: the lists are re-split, cross promotion
		// is registered, and Unity is told the request completed.
		SetInterstitialPriority();
		SetCrossPromotion();
		
		_adsServerRequestCompleted = 1;
		OnAdsServerRequestCompleted();
	}
	
	/**
	 * Starts ConnectToAdsServer on an AsyncTask only when a network is active or connecting.
	 * Without one, nothing runs, _adsServerRequestCompleted stays 0, and Unity gets no
	 * onAdsServerRequestCompleted until a later call gets through.
	 */
	public static void ConnectToBxServer() 
	{	
		if(isNetworkAvailable())
		{
			try
			{
				new AsyncRequest().execute(_mainActivity);
			}
			catch (Exception e)
			{
				Log.i("ConnectToBxServer", "Failed - catched an exception:  " + e.toString());
			}
		}
	}
	
	/**
	 * Releases only the placements that were created.
	 */
	private static void DestroyFBAudience()
	{
		if (_fBInterstitialOnGame != null)
			_fBInterstitialOnGame.Destroy();
		
		if (_fBInterstitialOnLoaded != null)
			_fBInterstitialOnLoaded.Destroy();
		
		if (_fBInterstitialOnExit != null)
			_fBInterstitialOnExit.Destroy();
		
		if (_fBInterstitialOnGetCoins != null)
			_fBInterstitialOnGetCoins.Destroy();
	}
	
	/**
	 * Sends hits still queued locally before dropping the tracker; SendGoogleAnalyticsEvent checks
	 * the tracker for null, so later events are ignored.
	 */
	private static void DestroyGoogleAnalytics()
	{
		if (_analyticsAvailable && _analyticsTracker != null)
		{
			GoogleAnalytics.getInstance(_mainActivity).dispatchLocalHits();
			_analyticsTracker = null;
		}
	}
	
	/**
	 * Pausing cancels a running timer and adds its time; zeroing afterwards makes a later timer
	 * wait its full period.
	 */
	private static void DestroyTimerAd()
	{
		PauseTimerAd();
		_adTimerElapsedTime = 0;
	}
	
	/**
	 * Picks the priority list for the event, shows the first ready provider, and makes sure Unity
	 * always gets a close message. With ads off or no provider ready, OnInterstitialHide runs at
	 * once. After a show, a 3000 ms fallback runs the close path unless a provider show callback
	 * first calls OnInterstitialSuccesfullyShowed. It usually runs on a Timer thread, and each
	 * Show method posts its UI work to the main thread.
	 */
	static void DisplayInterstitial(adEvent ae)
	{
		// Set first so IsFBInterstitialAvailable, ShowFBInterstitial and every close path see this
		// event.
		_currentAdEvent = ae;
		boolean shown = false;
		
		if (_adsEnabled == 1)
		{
				if (_testMode == 1)
					ShowMsgBox("TEST INTERSTITIAL", _currentAdEvent.toString());
				
				String adsDiplayName[] = null;
				
				if (_useDipNet == 0)
				{
					// ON_WIN and ON_DIE share the in-game list. ON_REWARDED and NONE have no case,
					// leave the list null and reach the no-ad path.
					switch (ae)
					{
						case ON_WIN:
							adsDiplayName = _dipInGame.split("#");
							break;
							
						case ON_DIE:
							adsDiplayName = _dipInGame.split("#");
							break; 
							
						case ON_LOADED:
							adsDiplayName = _dipLoaded.split("#");
							break;
							
						case ON_EXIT:
							adsDiplayName = _dipExit.split("#");
							break;
							
						case ON_MORE_GAME:
							adsDiplayName = _dipMoreGames.split("#");
							break;
							
						case ON_CUSTOMEVENT:
							adsDiplayName = _dipCustomEvent.split("#");
							break;
							
						case ON_TIMER:
							adsDiplayName = _dipTimer.split("#");
							break;
							
						case ON_GETCOINS:
							adsDiplayName = _dipGetCoins.split("#");
							break;
					}
				}
				else
				{	
					// In this mode the event is ignored, and only the network type chooses the
					// list.
					if (_isConnectedToWiFi == 1)
					{
						adsDiplayName = _fullScreenAdsDisplayPriorityWiFi.split("#");
					}
					else
					{
						adsDiplayName = _fullScreenAdsDisplayPriority.split("#");
					}
				}
				
				// Exceptions from availability checks or show calls are swallowed; if one is
				// thrown before shown is set, the no-ad path below still closes the request.
				try
				{
					if (adsDiplayName != null) 
					{
						// First match wins. With "facebook#admob#", Facebook is used if its
						// placement for this event is loaded, else AdMob if loaded, else nothing.
						for (int i=0; i<adsDiplayName.length; i++)
						{ 
							if (adsDiplayName[i] == null)
								continue;
							
							if (adsDiplayName[i].compareToIgnoreCase("admob") == 0 && IsAdMobInterstitialAvailable() == 1)
							{
								if (_analyticsAdsEnabled == 1)
									SendGoogleAnalyticsEvent("Ads", "Interstitial shown", _currentAdEvent.toString(), "admob");
								
								ShowAdMobInterstitial();
								shown = true;
								break;
							}
							else if (adsDiplayName[i].compareToIgnoreCase("applifier") == 0 && IsUnityAdsAvailable())
							{
								if (_analyticsAdsEnabled == 1)
									SendGoogleAnalyticsEvent("Ads", "Interstitial shown", _currentAdEvent.toString(), "unityAds");
								
								ShowUnityAds();
								shown = true;
								break;
							}
							else if (adsDiplayName[i].compareToIgnoreCase("facebook") == 0 && IsFBInterstitialAvailable() == 1)
							{
								if (_analyticsAdsEnabled == 1)
									SendGoogleAnalyticsEvent("Ads", "Interstitial shown", _currentAdEvent.toString(), "facebook");
								
								ShowFBInterstitial();
								shown = true;
								break;
							}
						}
					}
				}
				catch(Exception e)
				{}
			
			if (shown == false)
			{
				// No ad: cancel any leftover fallback timer, then close at once so the game is not
				// left waiting.
				OnInterstitialSuccesfullyShowed();
				OnInterstitialHide();
				
				Log.v("BXADS" , "Display Interstitial - NO");
			}
			
			if (shown == true)
			{
				Log.v("BXADS" , "Display Interstitial - YES");
				
				Runnable r = new Runnable() {
		    		   public void run() 
		    		   {
		    			   // If the fallback fires for a get-coins ad, that placement is marked
		    			   // unavailable, so IsGetCoinsAvailable stops counting on it.
		    			   if (_currentAdEvent == adEvent.ON_GETCOINS && _fBInterstitialOnGetCoins != null)
		    				   _fBInterstitialOnGetCoins.setAvailable(false);
		    			   
		    			   OnInterstitialSuccesfullyShowed();
		    			   OnInterstitialHide();
		    		   }
		    	};
		    	
		    	_interstitialFailCallbackTimer = new Timer();
		    	// The fallback runs on its own stored timer, which is the one
		    	// OnInterstitialSuccesfullyShowed cancels.
		    	RunTaskWithTimeout(r, _interstitialFailCallbackTimer, 3000);
			}
		}
		else
		{
			// With ads off the close message still goes out, so the game always receives its
			// callback.
			OnInterstitialHide();
		}
	}
	
	/**
	 * Walks _drp and shows the first ready rewarded provider. It marks the ad showing and sets
	 * ON_REWARDED, so the provider's close callback sends onAdRewardedClosedResult. No fallback
	 * timer is set; when nothing is ready nothing happens and no message is sent.
	 */
	private static void DisplayRewardedAd()
	{
		String adsDiplayName[] = _drp.split("#");
		try
		{
			if (adsDiplayName != null) 
			{
				for (int i=0; i<adsDiplayName.length; i++)
				{ 
					if (adsDiplayName[i] == null)
						continue;
					
					if (adsDiplayName[i].compareToIgnoreCase("unityads") == 0 && IsUnityAdsAvailable())
					{
						_currentAdEvent = adEvent.ON_REWARDED;
						ShowRewardedUnityAds();
						// This analytics event is sent whatever _analyticsAdsEnabled says.
						SendGoogleAnalyticsEvent("Rewarded Ad", "Rewarded Ad", "Showed", "Showed");
						_interstitialShowing = 1;
						break;
					}
					else if (adsDiplayName[i].compareToIgnoreCase("adcolony") == 0 && IsAdColonyRewardedAvailable())
					{
						_currentAdEvent = adEvent.ON_REWARDED;
						ShowAdColonyRewardedAd();
						SendGoogleAnalyticsEvent("Rewarded Ad", "Rewarded Ad", "Showed", "Showed");
						_interstitialShowing = 1;
						break;
					}
				}
			}
		}
		catch(Exception e)
		{}
	}

	/**
	 * Starts the cadence clock only if unset, so repeated entries do not push the next ad back.
	 * Unless in-game banners are allowed, it hides the banner and clears _canShowBanner, so other
	 * ShowBanner(true) calls during play also hide it. The timer ad then starts or pauses per
	 * _adTimerOnGame.
	 */
	public static void EnterInGame()
	{
		SetActualTimeShowAdOnFinishGame();
		
		if (_showBannerInGame != 1)
		{
			ShowBanner(false);
			_canShowBanner = 0;
		}
		
		if (_adTimerOnGame == 1)
			StartTimerAd();
		else
			PauseTimerAd();
	}
	
	/**
	 * _canShowBanner must be 1 before ShowBanner(true), or that call would hide the banner; the
	 * timer ad then follows _adTimerOnMenu.
	 */
	public static void ExitInGame()
	{
		if (_showBannerInGame != 1)
		{	
			_canShowBanner = 1;
			ShowBanner(true);
		}
		
		if (_adTimerOnMenu == 0)
			PauseTimerAd();
		else
			StartTimerAd();
	}
	
	/**
	 * Hands the reward out once. After SetAdReward(50) and a completed video, the first call
	 * returns 50, and later calls return -1 until another video completes.
	 */
	public static int GetAdReward()
	{
		if (_adRewardAvailable == true)
		{
			_adRewardAvailable = false;
			return _adReward;
		}
		
		return -1;
	}
	
	/**
	 * Empty until the server request has finished, failed or not; then it returns the manager's
	 * list, filled by SetCrossPromotion.
	 */
	public static String GetCrossPromotionAds()
	{
		if (_adsServerRequestCompleted == 1)
		{
			return BxCrossPromotionManager.GetInstance().GetCrossPromotionAds();
		}
		else
			return "";
	}
	
	/**
	 * Reads any int from default preferences, including values stored by a SETPROP line.
	 */
	public static int GetIntProperty(final String propertyName, final int defaultValue)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
		return sp.getInt(propertyName, defaultValue);
	}
	
	public static String GetPackageName()
	{
		return _mainActivity.getPackageName();
	}
	
	/**
	 * Same lookup as GetIntProperty.
	 */
	public static int GetServerVariable(String name, int def)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
		return sp.getInt(name, def);
	}
	
	public static String GetStringProperty(final String propertyName, final String defaultValue)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
		return sp.getString(propertyName, defaultValue);
	}
	
	public static String Getapplicationlanguage()
	{
		return BxLanguage.getDefaultLanguage();
	}
	
	/**
	 * When a login is pending, schedules a repeating GooglePlayLoginTask every
	 * _timerGooglePlayLogin ms. The pending flag is cleared in every case, so only
	 * InitGooglePlayServices can rearm it. Provider close callbacks call this so a login held back
	 * during an ad runs after it; OnExit blocks it.
	 */
	public static void GooglePlayServicesLogin()
	{
		if (_googlePlayGamesAvailable == 1 && _googlePlayShouldLogin == 1 && _adShowingOnExit == 0)
		{
			final Timer timerGoogleLogin = new Timer();
			
			timerGoogleLogin.schedule(new GooglePlayLoginTask(timerGoogleLogin), _timerGooglePlayLogin, _timerGooglePlayLogin);
			_googlePlayShouldLogin = 0;
		}
		
		_googlePlayShouldLogin = 0;
	}
	
	/**
	 * Runs the login once after _timerGooglePlayLoginInit ms; the repeating timer cancels itself
	 * after its first run, even on an exception. It is skipped while a first-launch interstitial
	 * may show.
	 */
	public static void GooglePlayServicesLoginOnInit()
	{
		if (_googlePlayGamesAvailable == 1 && _showInterstitialOnFirstLaunch != 1 && _googlePlayShouldLogin == 1 && _adShowingOnExit == 0)
		{
			final Timer timerGoogleLogin = new Timer();
			timerGoogleLogin.schedule(new TimerTask() {					
				@Override
				public void run() 
				{
					try
					{
						GooglePlayServicesLogin();
						timerGoogleLogin.cancel();
					}
					catch (Exception e)
					{ 
						timerGoogleLogin.cancel();
					}
				}	   
			}, _timerGooglePlayLoginInit, _timerGooglePlayLoginInit);
		}
	}
	
	public static void HideGooglePlusOne()
	{
		if (_googlePlayGamesAvailable == 1)
		{
			_mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_mainActivityGoogleServices.googleServicesHidePlusOne();
				}
			});
		}
	}
    
	/**
	 * Preferences override the built-in ids, and both zones are configured together. The
	 * availability listener rebuilds the rewarded ad each time its zone becomes available.
	 */
	private static void InitAdColony()
	{
		AdColonyAppId = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("AdColonyAppId", AdColonyAppId);
		AdColonyInterstitialZoneId = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("AdColonyInterstitialZoneId", AdColonyInterstitialZoneId);
		AdColonyRewardedZoneId = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("AdColonyRewardedZoneId", AdColonyRewardedZoneId);
		AdColonyClientOptions = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("AdColonyClientOptions", AdColonyClientOptions);
		
		String[] zoneIds = new String[2];
		
		zoneIds[0] = AdColonyInterstitialZoneId;
		zoneIds[1] = AdColonyRewardedZoneId;
		
		// Without an app id, _adColonyInitialized stays false, so IsAdColonyZoneAvailable returns
		// -1 and both AdColony checks report false.
		if (AdColonyAppId != null && !AdColonyAppId.isEmpty())
		{
			AdColony.configure(_mainActivity, AdColonyClientOptions, AdColonyAppId, zoneIds);
			_adColonyInitialized = true;
			
			//This callback will notify us when the functional state of the zone with the matching zoneId has changed.
			AdColony.addAdAvailabilityListener( new AdColonyAdAvailabilityListener() {
				@Override
				public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {
					if (zone_id.compareToIgnoreCase(AdColonyInterstitialZoneId) == 0)
					{
						if (available)
							BxLog("ADCOLONY - INTERSTITIAL AVAILABLE");
						else
							BxLog("ADCOLONY - INTERSTITIAL UNAVAILABLE");
					}
					else if (zone_id.compareToIgnoreCase(AdColonyRewardedZoneId) == 0)
					{
						if (available)
						{
							BxLog("ADCOLONY - REWARDED AVAILABLE");
							AdColonyLoadRewardedAd();
						}
						else
							BxLog("ADCOLONY - REWARDED UNAVAILABLE");
					}
				}
			});
			
			AdColony.addV4VCListener(adColonyListener);
		}
	}
	
	/**
	 * Loads an interstitial on the UI thread when an id is set; ShowAdMobInterstitial calls this
	 * again so the next ad is already loading.
	 */
	static void InitAdMobInterstitial()
	{
		String id = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("admob_interstitialid", _admobInterstitialId);
		if(!"".equals(id) && id != null)
			_mainActivity.runOnUiThread(new InterstitialLoader(id));
	}
	
	/**
	 * Two ids give two views, top and bottom, and ShowAdmobBanner switches between them by
	 * _bannerPosition. One id gives a single view, at the top for the first id or the bottom for
	 * the second. With no ids the view is created but never loaded.
	 */
	static void InitAdmob()
	{
		String id1 = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("admob_banneroneid", _admobBannerOneId);
		String id2 = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("admob_bannertwoid", _admobBannerTwoId);
		
		if ("".equals(id1) || id1 == null || "".equals(id2) || id2 == null)
			_bothBanners = 0;
		else
			_bothBanners = 1;
		
		// the second argument is the layout position of the banner
		if (_bothBanners == 1)
		{
			_admobOneView  = new AdView(_mainActivity);
			InitBanner(_admobOneView, RelativeLayout.ALIGN_PARENT_TOP, id1);
			
			_admobTwoView  = new AdView(_mainActivity);
			InitBanner(_admobTwoView, RelativeLayout.ALIGN_PARENT_BOTTOM, id2);
		}
		else
		{
			_admobOneView  = new AdView(_mainActivity);
			
			if (!"".equals(id1) && id1 != null)
				InitBanner(_admobOneView, RelativeLayout.ALIGN_PARENT_TOP, id1);
			else if (!"".equals(id2) && id2 != null)
				InitBanner(_admobOneView, RelativeLayout.ALIGN_PARENT_BOTTOM, id2);
		}
	}

	/**
	 * Loading is posted to the UI thread because an AdView is a view.
	 */
	static void InitBanner(AdView adView, int position, String id)
	{
		_mainActivity.runOnUiThread(new BannerLoader(adView, id, position));
	}
	
	/**
	 * Each placement id comes from preferences, with the resource value as default; a placement is
	 * created, and starts loading, only when its id is non-empty.
	 */
	private static void InitFBInterstitials()
	{
		String fbid = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("fb_interstitial_on_loaded_id", _fBInterstitialOnLoadedId);
		if (fbid != null && !fbid.isEmpty())
		{
			_fBInterstitialOnLoaded =  new FBInterstitial(fbid); 
       	}
		
		fbid = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("fb_interstitial_on_game_id", _fBInterstitialOnGameId);
		if (fbid != null && !fbid.isEmpty())
		{
			_fBInterstitialOnGame = new FBInterstitial(fbid); 
       	}
		
		fbid = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("fb_interstitial_on_exit_id", _fBInterstitialOnExitId);
		if (fbid != null && !fbid.isEmpty())
		{
			_fBInterstitialOnExit = new FBInterstitial(fbid); 
       	}
		
		fbid = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("fb_interstitial_on_getcoins_id", _fBInterstitialOnGetCoinsId);
		if (fbid != null && !fbid.isEmpty())
		{
			_fBInterstitialOnGetCoins = new FBInterstitial(fbid); 
       	}
	}
	
	private static void InitGameNotifications()
	{
		GameNotificationsManager.InitGameNotifications(_mainActivity);
	}
	
	/**
	 * Called from OnPause, so a change made by SetGameNotificationActive takes effect at the next
	 * pause.
	 */
	private static void InitGameNotificationsService()
	{
		if (_gameNotificationsActive == 1)
			GameNotificationsManager.InitGameNotificationsService();
	}

	/**
	 * Creates the tracker when an id is set. On launch 1 it records a first-launch event, which
	 * needs RegisterLaunch to have run first, as it does in OnCreate.
	 */
	private static void InitGoogleAnalytics()
    {
		String id = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("google_analytics_id", _analyticsId);
		if (id != null && !id.isEmpty())
		{
			_analyticsTracker = GoogleAnalytics.getInstance(_mainActivity).newTracker(id);
			_analyticsAvailable = true; 
			
			if (_launchCount == 1)
				SendGoogleAnalyticsEvent("Install", "Launch", "First Launch", "First Launch");
       	}
    }
    
	/**
	 * Arms the pending-login flag and tries at once; the attempt is dropped while an exit ad is in
	 * progress.
	 */
	public static void InitGooglePlayServices()
	{
		if (_googlePlayGamesAvailable == 1)
		{
			_googlePlayShouldLogin = 1;
			GooglePlayServicesLogin();
		}
	}
	
	/**
	 * The first alarm fires 1 second from now, then roughly every _notificationServiceInterval
	 * minutes: 60 gives 1000*60*60 = 3,600,000 ms. FLAG_CANCEL_CURRENT with request code 0
	 * replaces the earlier PendingIntent, so repeated calls do not stack alarms. RTC_WAKEUP can
	 * wake the device.
	 */
	static void InitNotificationsService()
	{
	  	_mainActivity.runOnUiThread(new Runnable() {
	        @Override
	        public void run() 
	        {
            	AlarmManager alarmMgr = (AlarmManager) _mainActivity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

            	Intent intent = new Intent(_mainActivity.getApplicationContext(), StartMotomex.class);
            	// Create a PendingIntent to be triggered when the alarm goes off
            	final PendingIntent pIntent = PendingIntent.getBroadcast(_mainActivity.getApplicationContext(), 0,  intent, PendingIntent.FLAG_CANCEL_CURRENT);

            	alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP,
            	                        Calendar.getInstance().getTimeInMillis() + 1000, 1000 * 60 * _notificationServiceInterval, pIntent);
	        	}
	  	});
	}
	
	//need to implement
	static void InitP1()
	{
	}
	
	//need to implement
	static void InitP2()
	{
	}
	
	//need to implement
	static void InitP3()
	{
	}
	
	/**
	 * The id comes from the applifier_id preference with the resource value as default. Init runs
	 * later on the UI thread, so _unityAdsActive becomes 1 only after this method returns.
	 */
	public static void InitUnityAds() 
    {
		String id = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("applifier_id", _unityAdsId);
		if (id != null && !id.isEmpty())
		{
			_mainActivity.runOnUiThread(new Runnable() {
				   public void run() 
				   {
					   UnityAds.init(_mainActivity, id, new CustomUnityAdsListener());
					   UnityAds.changeActivity(_mainActivity);
					   
					   _unityAdsActive = 1;
				   }
		    });
       	}
    }
    
	/**
	 * True only when the zone status equals "active", ignoring case.
	 */
	public static boolean IsAdColonyInterstitialAvailable()
	{
		if(IsAdColonyZoneAvailable(AdColonyInterstitialZoneId) == 0)
			return true;
		else
			return false;
	}
	
	public static boolean IsAdColonyRewardedAvailable()
	{
		if(IsAdColonyZoneAvailable(AdColonyRewardedZoneId) == 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Returns 0 for an active zone, as compareToIgnoreCase against "active" does; any other status
	 * gives a non-zero difference, and -1 comes back before configure. Callers must test for == 0.
	 */
	public static int IsAdColonyZoneAvailable(final String zone_id)
	{
		BxLog("IsAdColonyZoneAvailable() - Interstitial zone status = " + AdColony.statusForZone(AdColonyInterstitialZoneId));
		
		if (_adColonyInitialized == false)
			return -1;
		
		return AdColony.statusForZone(zone_id).compareToIgnoreCase("active");
	}
	
	/**
	 * 0 until an interstitial object exists, then the loaded flag that ShowAdMobInterstitial
	 * clears after each show.
	 */
	static int IsAdMobInterstitialAvailable() 
	{
		if (_adMobInterstitial == null)
			return 0;
		else
			return _isAdMobInterstitialAvailable;
	}
	
	public static boolean IsAdRewardAvailable()
	{
		return _adRewardAvailable;
	}
	
	public static boolean IsAdsEnabled()
	{
		boolean ret = false;
		
		if (_adsEnabled == 1)
		{
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Reflects the last ShowBanner decision, not the view's real visibility.
	 */
	public static boolean IsBannerShowing()
	{
		if (_adsEnabled == 1)
		{
			if (_showingBanner == 1)
				return true;
			else
				return false;
		}
		
		return false;
	}
	
	private static boolean IsFBGetCoinsInterstitialAvailable()
	{
		return (_fBInterstitialOnGetCoins != null && _fBInterstitialOnGetCoins.isAvailable()) ;
	}
	
	/**
	 * Returns 1 when the placement for _currentAdEvent is loaded. The loaded, exit and get-coins
	 * events have their own placements, every other shown event uses the in-game one, and
	 * ON_REWARDED and NONE give 0. It reads _currentAdEvent, so that must be set first.
	 */
	private static int IsFBInterstitialAvailable()
	{
		int ret = 1;
		switch (_currentAdEvent)
		{
		case ON_WIN:
			if (_fBInterstitialOnGame != null && _fBInterstitialOnGame.isAvailable())
				return ret;
			break;
			
		case ON_DIE:
			if (_fBInterstitialOnGame != null && _fBInterstitialOnGame.isAvailable())
				return ret;
			break; 
			
		case ON_LOADED:
			if (_fBInterstitialOnLoaded != null && _fBInterstitialOnLoaded.isAvailable())
				return ret;
			break;
			
		case ON_EXIT:
			if (_fBInterstitialOnExit != null && _fBInterstitialOnExit.isAvailable())
				return ret;
			break;
			
		case ON_MORE_GAME:
			if (_fBInterstitialOnGame != null && _fBInterstitialOnGame.isAvailable())
				return ret;
			break;
			
		case ON_CUSTOMEVENT:
			if (_fBInterstitialOnGame != null && _fBInterstitialOnGame.isAvailable())
				return ret;
			break;
			
		case ON_TIMER:
			if (_fBInterstitialOnGame != null && _fBInterstitialOnGame.isAvailable())
				return ret;
			break;
		case ON_GETCOINS:
			if (_fBInterstitialOnGetCoins != null && _fBInterstitialOnGetCoins.isAvailable())
				return ret;
			break;
		}
		
		return 0;
	}
	
	/**
	 * True when get-coins is on, under its cap, online, and a provider in _dipGetCoins is ready. A
	 * cap of 0 or less means no limit; with a cap of 3, after three ads _countGetCoins is 3 and
	 * this returns false. Facebook is checked on the get-coins placement directly, since
	 * _currentAdEvent may not be set yet.
	 */
	public static boolean IsGetCoinsAvailable()
	{
		if (_getCoinsEnabled == 0)
			return false;
		
		if (_getCoinsMaxTimes > 0)
			if (_getCoinsMaxTimes <= _countGetCoins)
				return false;
		
		if (isNetworkAvailable() == false)
			return false;
		
		try
		{
			String[] dipGetCoins = _dipGetCoins.split("#");
			if (dipGetCoins != null)
			{ 
				for (int i=0; i<dipGetCoins.length; i++)
				{
					if (dipGetCoins[i] == null)
						continue;
							
					if (dipGetCoins[i].compareToIgnoreCase("admob") == 0 && IsAdMobInterstitialAvailable() == 1)
						return true;
					else if (dipGetCoins[i].compareToIgnoreCase("applifier") == 0 && IsUnityAdsAvailable())
						return true;
					else if (dipGetCoins[i].compareToIgnoreCase("facebook") == 0 && IsFBGetCoinsInterstitialAvailable())
						return true;
				}
			}
		}
		catch(Exception e)
		{}
		
		return false;
	}
	
	/**
	 * Asks the Activity only when Google Play Games is available; otherwise false.
	 */
	public static boolean IsGooglePlayServicesConnected()
	{
		if (_googlePlayGamesAvailable == 1)
			return _mainActivityGoogleServices.isGoogleServicesSignedIn();
		
		return false;
	}
	
	public static boolean IsP1Available()
	{
		//needs to be after successful init
		return _tapJoyInitialized == 1; 
	}
	
	
	//need to implement
	public static boolean IsP2Available()
	{
		//needs to be after successful init
		return false; 
	}

	/**
	 * Same scan as DisplayRewardedAd, without showing anything.
	 */
	public static boolean IsRewardedAdAvailableToShow()
	{
		boolean ret = false;

		String adsDiplayName[] = _drp.split("#");
		
		try
		{
			if (adsDiplayName != null) 
			{
				for (int i=0; i<adsDiplayName.length; i++)
				{ 
					if (adsDiplayName[i] == null)
						continue;
					
					if (adsDiplayName[i].compareToIgnoreCase("unityads") == 0 && IsUnityAdsAvailable())
					{
						ret = true;
						break;
					}
					else if (adsDiplayName[i].compareToIgnoreCase("adcolony") == 0 && IsAdColonyRewardedAvailable())
					{
						ret = true;
						break;
					}
				}
			}
		}
		catch(Exception e)
		{}
		
		Log.v("BxAds", "BxAds rewarded ad called and it's availability is: " + ret);
		return ret;
	}
	
	/**
	 * Compares milliseconds since _firstTime with _adRepeatByTime seconds. With 120, a death 90 s
	 * after the baseline gives false and one at 130 s gives true. While _firstTime is 0 the
	 * elapsed time is the whole epoch time, so the result is true.
	 */
	private static boolean IsTimeRepeatAdCompleted()
	{
		boolean ret = false;
		long curTime = Calendar.getInstance().getTimeInMillis();
		long secondsToRepeat = _adRepeatByTime * 1000;

		long elapsedTime = curTime - _firstTime;
		if (elapsedTime > secondsToRepeat)
			ret = true;

		return ret;
	}
	
	/**
	 * Both Unity Ads checks must pass before the provider counts as ready.
	 */
	static boolean IsUnityAdsAvailable()
	{
		return UnityAds.canShow() && UnityAds.canShowAds();
	}
	
	static boolean IsUnityAdsRewardedVideoAvailable()
	{
		return UnityAds.canShow() && UnityAds.canShowAds();
	}
	
	/**
	 * Resource values load first and preferences then override them, so values stored from an
	 * earlier server reply win over the packaged ones. The P flags ignore resources and default to
	 * -1. SaveBxSettings then writes the notification settings back.
	 */
	public static void LoadBxSettings()
	{
		LoadBxsettingsfromresource();
		
		_showBannerInGame = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("show_banner_ingame", _showBannerInGame);
		_bannerDisplayPriority = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("display_banner_priority", _bannerDisplayPriority);
		_fullScreenAdsDisplayPriority = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("diplay_interstitial_priority", _fullScreenAdsDisplayPriority);
		_fullScreenAdsDisplayPriorityWiFi = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("diplay_interstitial_priority_wifi", _fullScreenAdsDisplayPriorityWiFi);
		_useDipNet = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("use_dip_net", _useDipNet);
		_adRepeatDie = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("ad_repeat_die", _adRepeatDie);
		_adRepeatWin = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("ad_repeat_win", _adRepeatWin);
		_adRepeatPlay = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("ad_repeat_play", _adRepeatPlay);
		_adRepeatCustomEvent = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("ad_repeat_custom_event", _adRepeatCustomEvent);
		_adEnabledOnLaunch = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("ad_enabled_onlaunch", _adEnabledOnLaunch);
		_useP1 = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("use_p1", -1);
		_useP2 = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("use_p2", -1);
		_useP3 = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("use_p3", -1);
		_adsEnabled = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("enable_ads", _adsEnabled);
		_notificationServiceInterval = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("notification_interval", _notificationServiceInterval);
		_adMobBannerOnTop = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("admob_banner_on_top", _adMobBannerOnTop);
		_showBanner = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("banner_enabled", _showBanner);
		_adOnExit = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("ad_on_exit", _adOnExit);
		_showInterstitialOnFirstLaunch = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("show_interstitial_on_first", _showInterstitialOnFirstLaunch);
		_adRepeatByTime = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("ad_repeat_by_time", _adRepeatByTime);
		_crossPromotionEnabled = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("cross_promotion_enabled", _crossPromotionEnabled);
		_crossPromotionString = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("cross_promotion_string", _crossPromotionString);
		_crossPromotionReferrer = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("cross_promotion_referrer", _crossPromotionReferrer);
		_adTimerEnabled = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("ad_timer_enabled", _adTimerEnabled);
		_adRepeatTime = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("ad_repeat_time", _adRepeatTime);
		_adTimerOnGame = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("ad_timer_on_game", _adTimerOnGame);
		_adTimerOnMenu = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("ad_timer_on_menu", _adTimerOnMenu);
		_gameNotificationsMinTime = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("game_notifications_min_time", _gameNotificationsMinTime);
		_gameNotificationsRepeatTime = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("game_notifications_repeat_time", _gameNotificationsRepeatTime);
		_gameNotificationsMaxRepeats = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("game_notifications_max_repeats", _gameNotificationsMaxRepeats);
		_gameNotificationsActive = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("game_notifications_active", _gameNotificationsActive);
		_userLikeRequestEnabled = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("user_like_request_enabled", _userLikeRequestEnabled);
		_userLikeFrequency = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("user_like_frequency", _userLikeFrequency);
		_userRateRequestEnabled = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("user_rate_request_enabled", _userRateRequestEnabled);
		_userRateFrequency = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("user_rate_frequency", _userRateFrequency);
		_userRateLaunch = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("user_rate_launch", _userRateLaunch);
		_dipLoaded = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("dip_loaded", _dipLoaded);
		_dipInGame = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("dip_ingame", _dipInGame);
		_dipExit = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("dip_exit", _dipExit);
		_dipTimer = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("dip_timer", _dipTimer);
		_dipCustomEvent = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("dip_customevent", _dipCustomEvent);
		_dipMoreGames = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("dip_moregames", _dipMoreGames);
		_dipGetCoins = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("dip_getcoins", _dipGetCoins);
		_drp = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("display_rewarded_priority", _drp);
		_getCoinsEnabled = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("get_coins_enabled", _getCoinsEnabled); 
		_getCoinsMaxTimes = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("get_coins_max_times", _getCoinsMaxTimes);
		_analyticsAdsEnabled = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getInt("analytics_ads_enabled", _analyticsAdsEnabled);
		_feedbackEmail = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("feedback_email", _feedbackEmail);
		_feedbackSubject = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("feedback_subject", _feedbackSubject);
		
		SaveBxSettings();
		
		// Only a stored 1 initialises a P at startup; -1 waits for the server and 0 stays off.
		if (_useP1 == 1)
		{
			InitP1();
		}
		
		if (_useP2 == 1)
		{
			InitP2();
		}
		
		if (_useP3 == 1)
		{
			InitP3();
		}
			
	}
	
	/**
	 * Each value is looked up as a string resource by name, keeping the current field when missing
	 * or empty. Numeric values go through Integer.parseInt, so a non-numeric resource throws out
	 * of LoadBxSettings and OnCreate.
	 */
	private static void LoadBxsettingsfromresource()
	{
		_tapJoyId = getBXvalues("tapJoyId", _tapJoyId);
		_tapJoyKey = getBXvalues("tapJoyKey", _tapJoyKey);
		_chartboostId = getBXvalues("chartboostKey", _chartboostId);
		_chartboostKey = getBXvalues("chartboostSignature", _chartboostKey);
		_heyzapId = getBXvalues("heyzapPublisherId", _heyzapId);
		_admobBannerOneId = getBXvalues("admobBannerOneId", _admobBannerOneId);
		_admobBannerTwoId = getBXvalues("admobBannerTwoId", _admobBannerTwoId);
		_admobInterstitialId = getBXvalues("admobInterstitialId", _admobInterstitialId);
		_unityAdsId = getBXvalues("unityAdsId", _unityAdsId);
		_unityAdRewardedZoneId = getBXvalues("unityRewardedAdsId", _unityAdRewardedZoneId);
		_startAppDevId = getBXvalues("startAppDevId", _startAppDevId);
		_startAppAppId = getBXvalues("startAppAppId", _startAppAppId);
		_flurryKey = getBXvalues("flurryKey", _flurryKey);
		
		_unityAdsActive = Integer.parseInt(getBXvalues("unityAdsActive", Integer.toString(_unityAdsActive)));
		_unityAdsOnExit = Integer.parseInt(getBXvalues("unityAdsOnExit", Integer.toString(_unityAdsOnExit)));
		_heyzapOnExit = Integer.parseInt(getBXvalues("heyzapOnExit", Integer.toString(_heyzapOnExit)));	
		_adMobBannerOnTop = Integer.parseInt(getBXvalues("adMobBannerOnTop", Integer.toString(_adMobBannerOnTop)));
		_admobOnExit = Integer.parseInt(getBXvalues("admobOnExit", Integer.toString(_admobOnExit)));
		_tjoyConnected = Integer.parseInt(getBXvalues("tjoyConnected", Integer.toString(_tjoyConnected)));	
		_chartboostOnExit = Integer.parseInt(getBXvalues("chartboostOnExit", Integer.toString(_chartboostOnExit)));
		
		_googlePlayGamesAvailable = Integer.parseInt(getBXvalues("googlePlayGamesAvailable", Integer.toString(_googlePlayGamesAvailable)));
		_googlePlayShouldLogin = Integer.parseInt(getBXvalues("googlePlayShouldLogin", Integer.toString(_googlePlayShouldLogin)));
		_googlePlayLoginOnFirstLaunch = Integer.parseInt(getBXvalues("googlePlayLoginOnFirstLaunch", Integer.toString(_googlePlayLoginOnFirstLaunch)));
		
		_crossPromotionEnabled = Integer.parseInt(getBXvalues("crossPromotionEnabled", Integer.toString(_crossPromotionEnabled)));
		_crossPromotionString = getBXvalues("crossPromotionString", _crossPromotionString);
		_crossPromotionReferrer = getBXvalues("crossPromotionReferrer", _crossPromotionReferrer);
		
		_adRepeatWin = Integer.parseInt(getBXvalues("adRepeatWin", Integer.toString(_adRepeatWin)));
		_adRepeatDie = Integer.parseInt(getBXvalues("adRepeatDie", Integer.toString(_adRepeatDie)));
		_adRepeatCustomEvent = Integer.parseInt(getBXvalues("adRepeatCustomEvent", Integer.toString(_adRepeatCustomEvent)));
		_adRepeatPlay = Integer.parseInt(getBXvalues("adRepeatPlay", Integer.toString(_adRepeatPlay)));
		_adEnabledOnLaunch = Integer.parseInt(getBXvalues("adEnabledOnLaunch", Integer.toString(_adEnabledOnLaunch)));
		_countOnDie = Integer.parseInt(getBXvalues("countOnDie", Integer.toString(_countOnDie)));
		_countOnWin = Integer.parseInt(getBXvalues("countOnWin", Integer.toString(_countOnWin)));
		_countOnCustomEvent = Integer.parseInt(getBXvalues("countOnCustomEvent", Integer.toString(_countOnCustomEvent)));
		
		_notificationServiceInterval = Integer.parseInt(getBXvalues("notificationServiceInterval", Integer.toString(_notificationServiceInterval)));
		
		_adOnExit = Integer.parseInt(getBXvalues("adOnExit", Integer.toString(_adOnExit)));
		_showInterstitialOnFirstLaunch = Integer.parseInt(getBXvalues("showInterstitialOnFirstLaunch", Integer.toString(_showInterstitialOnFirstLaunch)));
		_showBanner = Integer.parseInt(getBXvalues("showBanner", Integer.toString(_showBanner)));
		_showBannerInGame = Integer.parseInt(getBXvalues("showBannerInGame", Integer.toString(_showBannerInGame)));
		
		_adsEnabled = Integer.parseInt(getBXvalues("adsEnabled", Integer.toString(_adsEnabled)));
		_bannerPosition = Integer.parseInt(getBXvalues("bannerPosition", Integer.toString(_bannerPosition)));
		_bothBanners = Integer.parseInt(getBXvalues("bothBanners", Integer.toString(_bothBanners)));
		_timerShowBanner = Integer.parseInt(getBXvalues("timerShowBanner", Integer.toString(_timerShowBanner)));
		_timerInterstitialOnLaunch = Integer.parseInt(getBXvalues("timerInterstitialOnLaunch", Integer.toString(_timerInterstitialOnLaunch)));
		_timerGooglePlayLoginInit = Integer.parseInt(getBXvalues("timerGooglePlayLoginInit", Integer.toString(_timerGooglePlayLoginInit)));
		_timerGooglePlayLogin = Integer.parseInt(getBXvalues("timerGooglePlayLogin", Integer.toString(_timerGooglePlayLogin)));
		_interstitialOnLaunchTimeout = Integer.parseInt(getBXvalues("interstitialOnLaunchTimeout", Integer.toString(_interstitialOnLaunchTimeout)));
		_interstitialTimeout = Integer.parseInt(getBXvalues("interstitialTimeout", Integer.toString(_interstitialTimeout)));
		_adRepeatByTime = Integer.parseInt(getBXvalues("adRepeatByTime", Integer.toString(_adRepeatByTime)));
		// Read after crossPromotionString, so a non-empty crossPromotion resource replaces it.
		_crossPromotionString = getBXvalues("crossPromotion", _crossPromotionString);
		
		_gameNotificationsMinTime = Integer.parseInt(getBXvalues("gameNotificationsMinTime", Integer.toString(_gameNotificationsMinTime)));
		_gameNotificationsRepeatTime = Integer.parseInt(getBXvalues("gameNotificationsRepeatTime", Integer.toString(_gameNotificationsRepeatTime)));
		_gameNotificationsMaxRepeats = Integer.parseInt(getBXvalues("gameNotificationsMaxRepeats", Integer.toString(_gameNotificationsMaxRepeats)));
		_gameNotificationsActive = Integer.parseInt(getBXvalues("gameNotificationsActive", Integer.toString(_gameNotificationsActive)));
		
		_testMode = Integer.parseInt(getBXvalues("testMode", Integer.toString(_testMode)));
		// Test mode also turns on the P decision message boxes in ConnectToAdsServer.
		_testP1Connection = _testMode;
	}

	private static boolean MustShowAdOnFinishGame()
	{
		boolean ret = false;

		if (IsTimeRepeatAdCompleted() == true)
		{
			Log.i("TIMER", "MustShowAd() TRUE");
			ret = true;
		}
		else
			Log.i("TIMER", "MustShowAd() FALSE");

		return ret;
	}
	
	/**
	 * These delegate to the NotificationReward created in OnCreate; a call before OnCreate meets a
	 * null instance.
	 */
	public static int NotificationReward_GetRewardAmount()
	{
		return _notificationReward.NotificationReward_GetRewardAmount();
	}
	
	public static int NotificationReward_GetRewardAmountAndShow(final String title, final String message)
	{
		return _notificationReward.NotificationReward_GetRewardAmountAndShow(title, message);
	}
	
	public static void NotificationReward_Init(final String notificationTitle, 
												final int interval, 
												final int x, 
												final int y, 
												final  int minutesInBetween)
	{
		_notificationReward.NotificationReward_Init(notificationTitle, interval, x, y, minutesInBetween);
	}
	
	/**
	 * Tells Unity the configuration is ready. On the first launch it may start the held-back
	 * login, and it starts the menu timer ad when that is enabled.
	 */
	private static void OnAdsServerRequestCompleted()
	{
		if (_adsServerRequestCompleted == 1)
		{
			if (_unityPlayer != null)
			{
				UnityPlayer.UnitySendMessage(_unityGameObject, unityMessage.onAdsServerRequestCompleted.toString(), "true");
			}
			
			if (_googlePlayGamesAvailable == 1 && _launchCount == 1)
			{
				if (_googlePlayLoginOnFirstLaunch == 1)
					GooglePlayServicesLoginOnInit();
			}
			
			if (_adTimerOnMenu == 1)
				StartTimerAd();
		}
	}

	/**
	 * Order matters. The Activity is stored first, and settings load before RegisterLaunch and
	 * analytics so first-launch checks see launch 1. Wi-Fi is checked before the request and the
	 * list choice. Because the request runs in the background, providers start with stored or
	 * resource ids and the reply's values apply later. The Activity must implement
	 * IGooglePlayServices, or the cast throws.
	 */
	public static void OnCreate(final Activity mainActivity, final UnityPlayer unityPlayer)
	{
		
		_mainActivity = mainActivity;
		_mainActivityGoogleServices = (IGooglePlayServices)_mainActivity;
		_unityPlayer = unityPlayer;
		  
		_mainActivity.runOnUiThread(new Runnable()
	    {
	        public void run()
	        {
	        	// Keeps the screen on while the game runs; window flags must be changed on the UI
	        	// thread.
	        	mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        }
	    });
		
		_notificationReward = new NotificationReward(_mainActivity);
		LoadBxSettings();
		RegisterLaunch();
		CheckWiFiConnection();
		ConnectToBxServer();
		InitAdmob();
		InitAdMobInterstitial();
		InitFBInterstitials();
		InitUnityAds();
		InitAdColony();		
		InitGoogleAnalytics();
		InitGameNotifications();		
		SetInterstitialPriority();
	}
	
	/**
	 * Counts every call while ads are on and shows an ad on each multiple of _adRepeatCustomEvent:
	 * with 3, on calls 3, 6 and 9. The ad is requested _interstitialTimeout ms later on a Timer
	 * thread, with _interstitialShowing set now; otherwise the close path runs at once.
	 * ON_CUSTOMEVENT has no Unity message in OnInterstitialHide, so the game gets no callback for
	 * it.
	 */
	public static void OnCustomEvent()
	{
		boolean shown = false;
		
		if (_adsEnabled == 1)
		{
			_countOnCustomEvent++;
 	
			if (_adRepeatCustomEvent != 0)
				if (_countOnCustomEvent  % _adRepeatCustomEvent == 0)
					shown = true;
			
			if (shown)
			{
				_interstitialShowing = 1;
				
				Runnable r = new Runnable() {
		    		   public void run() {
							DisplayInterstitial(adEvent.ON_CUSTOMEVENT);
		    		   }
		    	};
		    	
		    	RunTaskWithTimeout(r, _interstitialTimeout);
			}
		}
		
		if (shown == false || _adsEnabled != 1)
		{
			_currentAdEvent = adEvent.ON_CUSTOMEVENT;
			OnInterstitialHide();
		}
	}
	
	/**
	 * Releases Facebook placements, flushes analytics and stops the timer ad.
	 */
	public static void OnDestroy()
	{
		DestroyFBAudience();
		DestroyGoogleAnalytics();
		DestroyTimerAd();
	}
	
	/**
	 * Time mode when _adRepeatByTime is nonzero; otherwise count mode, where the play rule on wins
	 * plus deaths is tried before the death rule. With _adRepeatPlay 4 after one win, the third
	 * death makes the total 4 and an ad shows. The counters advance only in count mode.
	 */
	public static void OnDie(int score, int streak)
	{
		boolean shown = false;
		
		if (_adsEnabled == 1)
		{
			if (_adRepeatByTime != 0)
			{
				if (MustShowAdOnFinishGame() == true)
					shown = true;
			}
			       	
			else
	      	{
				_countOnDie++;
					
				if (_adRepeatPlay != 0 && (_countOnWin + _countOnDie) % _adRepeatPlay == 0)
				{
					shown = true;
				}
				else if (_adRepeatDie != 0 && _countOnDie % _adRepeatDie == 0)
				{
					shown = true;
				}
	      	}
			
			if (shown)
			{
				_interstitialShowing = 1;
				
			    Runnable r = new Runnable() {
					   public void run() {
						   DisplayInterstitial(adEvent.ON_DIE);
					   }
				};
				
			    RunTaskWithTimeout(r, _interstitialTimeout);
			}     	
		}
		
		if (shown == false || _adsEnabled != 1)
		{
			_currentAdEvent = adEvent.ON_DIE;
			OnInterstitialHide();
		}
	}
	
	/**
	 * Replaces the Unity target for this and all later messages, then takes the normal path with
	 * best passed as streak.
	 */
	public static void OnDie(int score, int best, final String gameObject, final String method)
	{
		_unityGameObject = gameObject;
		_unitymethodCalled = method;
		OnDie(score, best);
	}

	/**
	 * Marks the exit so logins and the Unity Ads exit flag stop changing, then shows an exit ad or
	 * closes at once. DisplayInterstitial is called without setting _interstitialShowing, so this
	 * close does not reset the cadence clock.
	 */
	public static void OnExit()
	{
		_adShowingOnExit = 1;
		
		if (_adOnExit == 1)
		{
			DisplayInterstitial(adEvent.ON_EXIT);
		}
		else
		{
			_currentAdEvent = adEvent.ON_EXIT;
			OnInterstitialHide();
		}
	}

	/**
	 * Single close path for every provider callback, the fallback and each no-ad case. The cadence
	 * clock resets only if an ad was marked showing. ON_TIMER restarts the timer instead of
	 * messaging Unity, while ON_MORE_GAME and ON_CUSTOMEVENT send nothing. The reset to NONE means
	 * a second call for the same ad, such as a late fallback, sends nothing more.
	 */
	static void OnInterstitialHide()
	{	
		if (_interstitialShowing == 1)
			ResetTimeShowAdOnFinishGame();
		
		_interstitialShowing = 0;
			
		switch (_currentAdEvent)
		{
			case ON_WIN:
			{
				Log.i("BXADS", "Unity Send Message ON WIN");
				UnityPlayer.UnitySendMessage(_unityGameObject, unityMessage.onAdWinClosedResult.toString(), "true");
				break;
			}
			
			case ON_DIE:
			{
				Log.i("BXADS", "Unity Send Message ON DIE");
				UnityPlayer.UnitySendMessage(_unityGameObject, unityMessage.onAdLoseClosedResult.toString(), "true");
			  	break;
			}
			
			case ON_LOADED:
			{
				Log.i("BXADS", "Unity Send Message ON LOADED");
			  	UnityPlayer.UnitySendMessage(_unityGameObject, unityMessage.onAdLoadClosedResult.toString(), "true");
				break;
			}
			case ON_EXIT:
			{
				Log.i("BXADS", "Unity Send Message ON EXIT");
				UnityPlayer.UnitySendMessage(_unityGameObject, unityMessage.onAdExitClosedResult.toString(), "true");
				
				break;
			}
			
			case ON_REWARDED:
			{
				Log.i("BXADS", "Unity Send Message ON REWARDED");
				UnityPlayer.UnitySendMessage(_unityGameObject, unityMessage.onAdRewardedClosedResult.toString(), "true");
				
				break;
			}
			
			case ON_TIMER:
			{
				Log.i("BXADS", "Unity Send Message ON TIMER");
				StartTimerAd();
				break;
			}
			
			case ON_GETCOINS:
				UnityPlayer.UnitySendMessage(_unityGameObject, "OnGetCoinsAdClosed", "true");
				break;
				
			default:
				break;
		}
		
		_currentAdEvent = adEvent.NONE;
	}
	
	/**
	 * Cancels the fallback so only the provider's real close reports the end of the ad; with no
	 * timer pending it does nothing.
	 */
	static void OnInterstitialSuccesfullyShowed()
	{
		if (_interstitialFailCallbackTimer != null)
		{
			_interstitialFailCallbackTimer.cancel();
			_interstitialFailCallbackTimer = null;
		}
	}

	/**
	 * Only the first call in a process shows the launch ad.
	 */
	public static void OnLoaded()
	{
		if (_adsOnLaunchShowed == 0)
		{
			ShowInterstitialOnLaunch();
			_adsOnLaunchShowed = 1;
		}
	}
	
	public static void OnLoaded(boolean isFacebookOverlayShowed, final String gameObject, final String method)
	{
		_unityGameObject = gameObject;
		_unitymethodCalled = method;
		OnLoaded();
	}
	
	public static void OnMoreGames()
	{
		DisplayInterstitial(adEvent.ON_MORE_GAME);
	}
	
	public static void OnPause()
	{
		InitGameNotificationsService();
	}
	
	public static void OnResume()
	{
	}
	
	/**
	 * Runs on the timer thread and ignores a firing after a pause, because _adTimerRunning is then
	 * false. If another ad is up, the timer restarts for a full period instead of stacking.
	 * Otherwise the timer ad shows, and its close restarts the timer through ON_TIMER.
	 */
	private static void OnTimerAdCompleted()
	{
		if (_adsEnabled == 1 && _adTimerRunning == true)
		{
			_adTimerRunning = false;
			_adTimerElapsedTime = 0;
			
			Log.v("ISAds" , "ISAds - TimerAd completed");
			
			if (_interstitialShowing == 0)
			{
				_interstitialShowing = 1;
				DisplayInterstitial(adEvent.ON_TIMER);
			}
			else
				StartTimerAd();
		}
	}
	
	/**
	 * Same decision as OnDie, with wins counted instead of deaths.
	 */
	public static void OnWin(int score, int dif)
	{
		boolean shown = false;
		
		if (_adsEnabled == 1)
		{
			if (_adRepeatByTime != 0)
			{	
				if (MustShowAdOnFinishGame() == true)
					shown = true;
			}
			else
			{
				_countOnWin++;
				if (_adRepeatPlay != 0 && (_countOnWin + _countOnDie) % _adRepeatPlay == 0)
				{
					shown = true;
				}
				else if (_adRepeatWin != 0 && _countOnWin % _adRepeatWin == 0)
				{
					shown = true;
				}
			}
			
			if (shown)
			{
				_interstitialShowing = 1;
				
				Runnable r = new Runnable() {
		    		   public void run() {
							DisplayInterstitial(adEvent.ON_WIN);
					   }
				};
		    	
		    	RunTaskWithTimeout(r, _interstitialTimeout);
			}
		}
		
		if (shown == false || _adsEnabled != 1)
		{
			_currentAdEvent = adEvent.ON_WIN;
			OnInterstitialHide();
			
			// Like and rate requests come only on wins that showed no ad, so they never overlap
			// one.
			ShowLikeRequest("GameOver");
			ShowRateRequest("GameOver");
		}
	}
	
	public static void OnWin(int score, int best, final String gameObject, final String method)
	{
		_unityGameObject = gameObject;
		_unitymethodCalled = method;
		OnWin(score, best);
	}
	
    /**
     * Adds the seconds run since the last start. Started at second 1000 and paused at 1050,
     * elapsed rises by 50, so a 120 s period later resumes with 70.
     */
    private static void PauseTimerAd()
    {
    	if (_adTimerRunning == true)
    	{
    		_adTimerRunning = false;
    		_adTimer.cancel();
    		
    		Calendar c = Calendar.getInstance();
    		long secondsElapsed = (c.getTimeInMillis() / 1000) - _adTimerStartTime;
    		_adTimerElapsedTime += secondsElapsed;
    		
    		Log.v("ISAds" , "ISAds - TimerAd paused with total elapsed time of: " + _adTimerElapsedTime + " sec.");
    	}
    }
	
	/**
	 * Requests a new ad for each banner view that exists, on the UI thread.
	 */
	static void RefreshAdmobBanner()
	{
	  	_mainActivity.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {

	        	if (_admobOneView != null)
	        	{
	        		AdRequest adRequest = new AdRequest.Builder().build();
	        		_admobOneView.loadAd(adRequest);
	        	}
	        	
	        	if (_admobTwoView != null)
	        	{
	        		AdRequest adRequest = new AdRequest.Builder().build();
	        		_admobTwoView.loadAd(adRequest);
	        	}
	        }
		});
	}
	
	/**
	 * Increments and commits the stored count at once, so a crash later in the launch still counts
	 * it.
	 */
	static void RegisterLaunch()
	{	
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
    	
		_launchCount = sharedPreferences.getInt("launch_count", 0);
    	_launchCount++;
    	
    	sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putInt("launch_count", _launchCount);
    	editor.commit(); 
	}
	
	/**
	 * Called from OnInterstitialHide, so the next time-based ad waits a full _adRepeatByTime from
	 * the end of this one.
	 */
	private static void ResetTimeShowAdOnFinishGame() 
	{
		Calendar c = Calendar.getInstance();
		_firstTime = c.getTimeInMillis();
		Log.i("TIMER", "ResetTimeShowAdOnFinishGame() method called.");
	}
	
	/**
	 * Each call makes its own Timer, and so its own thread; cancelling it after the task ends that
	 * thread. Exceptions from the task are swallowed, so a DisplayInterstitial that throws sends
	 * no close message.
	 */
	private static void RunTaskWithTimeout(final Runnable task, final int timeWaitInMilliSeconds)
	{
		Timer callbackTimer = new Timer();

		callbackTimer.schedule(new TimerTask() {					
					@Override
					public void run() 
					{
						try 
			    	 	{
			    	 		task.run();
			    	 	}
			    	 	catch (Exception e)
			    	 	{ 
			    	 		
			    	 	}
						callbackTimer.cancel();
					}	   
				}, timeWaitInMilliSeconds);
	}
	
	/**
	 * Schedules on a timer the caller owns, so the caller can cancel before it fires; a null timer
	 * schedules nothing, and the timer is not cancelled after running.
	 */
	private static void RunTaskWithTimeout(final Runnable task, final Timer callbackTimer, final int timeWaitInMilliSeconds)
	{
		if (callbackTimer != null)
			callbackTimer.schedule(new TimerTask() {					
					@Override
					public void run() 
					{
						try 
			    	 	{
			    	 		task.run();
			    	 	}
			    	 	catch (Exception e)
			    	 	{ 
			    	 		
			    	 	}
					}	   
				}, timeWaitInMilliSeconds);
	}
	
	/**
	 * Writes the notification settings and resets game_notifications_lastid to 0 on every load.
	 */
	private static void SaveBxSettings()
	{
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putInt("game_notifications_min_time", _gameNotificationsMinTime);
    	editor.putInt("game_notifications_repeat_time", _gameNotificationsRepeatTime);
    	editor.putInt("game_notifications_max_repeats", _gameNotificationsMaxRepeats);
    	editor.putInt("game_notifications_lastid", 0);
    	editor.putInt("game_notifications_active", _gameNotificationsActive);
    	editor.commit();
	}
	
	/**
	 * Arguments shift by position: category becomes the screen name, action the event category,
	 * label the action and value the label.
	 */
	public static void SaveEvent(String category, String action, String label, String value)
	{
		SendGoogleAnalyticsEvent(category, action, label, value);
	}

	/**
	 * Opens a fixed mail compose activity named by package and class, with the feedback address as
	 * both data and recipient. If that activity is missing, startActivity throws and the call does
	 * nothing.
	 */
	public static void SendFeedback()
	{
		try
		{
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setType("plain/text");
			i.setData(Uri.parse(_feedbackEmail));
			i.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
			i.putExtra(Intent.EXTRA_EMAIL, new String[]{_feedbackEmail});
			i.putExtra(Intent.EXTRA_SUBJECT, _feedbackSubject);
			_mainActivity.startActivity(i);
		}
		catch(Exception e)
		{
			
		}
	}

	/**
	 * Sends an app-view hit for the screen, then the event, then clears the screen name so later
	 * hits do not carry it.
	 */
	private static void SendGoogleAnalyticsEvent(String screen, String category, String action, String label)
	{	
		if (_analyticsAvailable && _analyticsTracker != null)
		{
			_analyticsTracker.setScreenName(screen);
			_analyticsTracker.send(new HitBuilders.AppViewBuilder().build());
			_analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
			_analyticsTracker.setScreenName(null);
		}
	}
	
	/**
	 * Sets the baseline only once; later calls keep the existing value until a close resets it.
	 */
	private static void SetActualTimeShowAdOnFinishGame()
	{
		Calendar c = Calendar.getInstance();
		if (_firstTime == 0)
			_firstTime = c.getTimeInMillis();
	
		Log.i("TIMER", "SetActualTime() method called.");
	}
	
	public static void SetAdReward(final int rewardAmount)
	{
		_adReward = rewardAmount;
	}
	
	private static void SetAdRewardAvailable()
	{
		_adRewardAvailable = true;
	}
	
	public static void SetAdsEnabled(boolean flag)
	{
		ShowBanner(flag);
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	
		if (flag)
		{
			_adsEnabled = 1;
			editor.putInt("enable_ads", _adsEnabled);
		}
		else
		{
			// Off is stored as -1; every check tests for 1, so -1 and the default 0 both mean off.
			_adsEnabled = -1;
			editor.putInt("enable_ads", _adsEnabled);
		}
		
		editor.commit();
		// ShowBanner acts only while ads are on: the call above hides, this one shows.
		ShowBanner(flag);
	}

	/**
	 * Has an effect only with two banners, and the switch is applied by ShowBanner(true), which
	 * still obeys _adsEnabled and _canShowBanner. Position 1 selects the bottom view, any other
	 * value the top one.
	 */
	static void SetBannerPosition(final int bannerPosition)
	{
		_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_bothBanners == 1)
				{
					_bannerPosition = bannerPosition;
					ShowBanner(true);
				}
			}
		});
	}
	
	/**
	 * Parses the "n#link#image#..." form. For example, "2#a#b#c#d#" adds (a plus referrer, b) and
	 * (c plus referrer, d); the leading count must match the pairs that follow.
	 */
	private static void SetCrossPromotion()
	{
		if (_crossPromotionString == "" || _crossPromotionEnabled != 1)
			return;
		
		String[] phrases = _crossPromotionString.split("#");
		int numberOfValues = Integer.parseInt(phrases[0]);
		int i = 0;
		
		for (int x=numberOfValues; x>0; x--)
		{
			i++;
			String linkUrl = phrases[i];
			linkUrl += _crossPromotionReferrer;
			i++;
			String imageUrl = phrases[i];
					
			BxCrossPromotionManager.GetInstance().AddCrossPromotionAd(linkUrl, imageUrl);
		}
	}
	
	/**
	 * Updates the field and commits it under the key LoadBxSettings and SaveBxSettings use.
	 */
	public static void SetGameNotificationActive(final boolean value)
	{
		if (value)
			_gameNotificationsActive = 1;
		else
			_gameNotificationsActive = 0;
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putInt("game_notifications_active", _gameNotificationsActive);
    	editor.commit();
	}
	
	/**
	 * Re-splits the lists from the current Wi-Fi state; it runs in OnCreate with stored values and
	 * again after the server reply.
	 */
	private static void SetInterstitialPriority()
	{
		if (_isConnectedToWiFi == 1)
		{
			_adsPriority = _fullScreenAdsDisplayPriorityWiFi.split("#");
		}
		else
		{
			_adsPriority = _fullScreenAdsDisplayPriority.split("#");
		}
		
		_adsPriorityMoreGames = _dipMoreGames.split("#");
	}
	
	public static void Setapplicationlanguage( final String language)
	{
		BxLanguage.setDefaultLanguage(language);
	}
	
	/**
	 * Only a text/plain intent is sent, so the image path is appended to the text rather than
	 * attached; the chooser lets the user pick an app.
	 */
	public static void Share(String subject , String text , String imgPath)
	{
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
	    sendIntent.setType("text/plain");
	    
	    sendIntent.putExtra(Intent.EXTRA_TEXT, text + "  " + imgPath);
	    sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
	    sendIntent.putExtra(Intent.EXTRA_TITLE, text);

	    _mainActivity.startActivity(Intent.createChooser(sendIntent,"Share"));  
	}
	
	/**
	 * Google Play UI calls are posted to the UI thread and do nothing when Google Play Games is
	 * unavailable.
	 */
	public static void ShowAchievements()
	{
		if (_googlePlayGamesAvailable == 1)
		{
			_mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_mainActivityGoogleServices.googleServicesShowAchievements();
				}
			});
		}
	}
	
	/**
	 * When the ad is not ready this only logs the zone status; nothing is shown and no close
	 * message is sent from here.
	 */
	static void ShowAdColonyInterstitial()
	{
		if(_adColonyInterstitialAd != null && _adColonyInterstitialAd.isReady())
		{
			_adColonyInterstitialAd.show();
		}
		else
		{
			BxLog("AdColony Interstitial Ad not ready.");
			BxLog("Interstitial zone status = " + AdColony.statusForZone(AdColonyInterstitialZoneId));
		}
	}
	
	/**
	 * When not ready this only logs; DisplayRewardedAd has already set _interstitialShowing and
	 * ON_REWARDED before calling it.
	 */
	static void ShowAdColonyRewardedAd()
	{
		if(_adColonyRewardedAd != null && _adColonyRewardedAd.isReady())
		{
			_adColonyRewardedAd.show();
		}
		else
		{
			BxLog("AdColony Rewarded Ad not ready.");
			BxLog("Rewarded zone status = " + AdColony.statusForZone(AdColonyRewardedZoneId));
		}
	}
	
	/**
	 * Shows on the UI thread, marks it used, and starts loading the next one at once.
	 */
	static void ShowAdMobInterstitial()
	{
		if (IsAdMobInterstitialAvailable() == 1)
		{
			_mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
			     	_adMobInterstitial.show();
			     	_isAdMobInterstitialAvailable = 0;
			     	InitAdMobInterstitial();
				}
			});
		}
	}
	
	/**
	 * With two banners, position 1 shows the bottom view and hides the top one, and any other
	 * position does the reverse. With one, only _admobOneView is toggled. The views must exist
	 * from InitAdmob.
	 */
	static void ShowAdmobBanner(final boolean flag)
	{
		_mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				AdView adView = null;
				AdView adViewHidden = null;
				
				if (_bothBanners == 1)
				{
					if (_bannerPosition == 1)
					{
						adView = _admobTwoView;
						adViewHidden = _admobOneView;
					}
					else
					{
						adView = _admobOneView;
						adViewHidden = _admobTwoView;
					}
				}
				else
				{
					adView = _admobOneView;
				}
				
				if (flag)
				{
					adView.setVisibility(View.VISIBLE);
				}
				else
				{
					adView.setVisibility(View.GONE);
				}
				
				if (adViewHidden != null && _bothBanners == 1)
				{
					adViewHidden.setVisibility(View.GONE);
				}
			}
		});	
	}
	
	/**
	 * With ads off this does nothing, neither showing nor hiding; showing also requires
	 * _canShowBanner.
	 */
	static void ShowBanner(final boolean show)
	{
		Log.i("BXADS", "ShowBanner() method called");
		
		if (_adsEnabled == 1)
		{
			if (show && _canShowBanner == 1)
			{
				_showingBanner = 1;
				ShowAdmobBanner(true);
			}
			else
			{
				_showingBanner = 0;
				ShowAdmobBanner(false);
			}
		}
	}
	
	/**
	 * Uses the same event-to-placement mapping as IsFBInterstitialAvailable, so the placement
	 * checked is the one shown.
	 */
	private static void ShowFBInterstitial()
	{
		switch (_currentAdEvent)
		{
		case ON_WIN:
			if (_fBInterstitialOnGame != null)
				_fBInterstitialOnGame.Show();
			break;
			
		case ON_DIE:
			if (_fBInterstitialOnGame != null)
				_fBInterstitialOnGame.Show();
			break; 
			
		case ON_LOADED:
			if (_fBInterstitialOnLoaded != null)
				_fBInterstitialOnLoaded.Show();
			break;
			
		case ON_EXIT:
			if (_fBInterstitialOnExit != null)
				_fBInterstitialOnExit.Show();
			break;
			
		case ON_MORE_GAME:
			if (_fBInterstitialOnGame != null)
				_fBInterstitialOnGame.Show();
			break;
			
		case ON_CUSTOMEVENT:
			if (_fBInterstitialOnGame != null)
				_fBInterstitialOnGame.Show();
			break;
			
		case ON_TIMER:
			if (_fBInterstitialOnGame != null)
				_fBInterstitialOnGame.Show();
			break;
		case ON_GETCOINS:
			if (_fBInterstitialOnGetCoins != null)
				_fBInterstitialOnGetCoins .Show();
		break;
		}
	}
	
	/**
	 * Refuses while another ad is marked showing; Unity then gets OnGetCoinsAdClosed at once.
	 * Provider readiness is not checked here: DisplayInterstitial closes at once when none is
	 * ready, but _countGetCoins has already gone up.
	 */
	public static void ShowGetCoinsAd()
	{
		boolean shown = false;
		
		if(_getCoinsEnabled == 1)
		{	
			if (_getCoinsMaxTimes <= 0 || _countGetCoins < _getCoinsMaxTimes)
			{
				if (_interstitialShowing == 0)
				{
					shown = true;
					_interstitialShowing  = 1;
					_countGetCoins++;
					
					DisplayInterstitial(adEvent.ON_GETCOINS);
				}
			}
		}
		
		if (shown == false)
		{
			_currentAdEvent = adEvent.ON_GETCOINS;
			OnInterstitialHide();
		}
	}
	
	public static void ShowGooglePlusOne()
	{
		if (_googlePlayGamesAvailable == 1)
		{
			_mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_mainActivityGoogleServices.googleServicesShowPlusOne();
				}
			});
		}
	}
	
	/**
	 * Runs after _timerInterstitialOnLaunch ms. On the first launch with first-launch ads off, no
	 * ad is shown and the flag is stored as 1, so later launches follow _adEnabledOnLaunch. The
	 * banner is shown after either branch.
	 */
	static void ShowInterstitialOnLaunch()
	{
		 Runnable r = new Runnable() {
    		   public void run() 
    		   {
    			   if (_showInterstitialOnFirstLaunch != 1 && _launchCount <= 1)
    			   {
    				   _showInterstitialOnFirstLaunch = 1;
    					
    				   SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
    				   SharedPreferences.Editor editor = sharedPreferences.edit();
    				   editor.putInt("show_interstitial_on_first", _showInterstitialOnFirstLaunch);
    				   editor.commit();
    			   }
    			   else if (_adEnabledOnLaunch == 1)
    			   {
    				   DisplayInterstitial(adEvent.ON_LOADED);
    			   }
    			   else
    			   {
    				   _currentAdEvent = adEvent.ON_LOADED;
    				   OnInterstitialHide();
    			   }
    			   
    			   Log.i("BXADS", "ShowInterstitialOnLaunch() + call to ShowBanner method");
    			   ShowBanner(true);
    		   }
    	};
		
		RunTaskWithTimeout(r, _timerInterstitialOnLaunch);
	}
	
	public static void ShowLeaderboard(final String leaderboardId)
	{
		if (_googlePlayGamesAvailable == 1)
		{
			_mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_mainActivityGoogleServices.googleServicesShowLeaderboard(leaderboardId);
				}
			});
		}
	}
	
	public static void ShowLeaderboards()	
	{
		if (_googlePlayGamesAvailable == 1)
		{
			_mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_mainActivityGoogleServices.googleServicesShowLeaderboards();
				}
			});
		}
	}
	
	/**
	 * Counts calls in this process. At the _userLikeFrequency-th call (5 by default) it shows the
	 * dialog once per install and stores like_request_sended and the launch count as soon as it is
	 * shown, whatever the answer. The answer, stored as user_liked_app, is what ShowRateRequest
	 * reads.
	 */
	public static void ShowLikeRequest(final String screen)
	{
		_countUserLike++;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
		int requestDisplayed = sp.getInt("like_request_sended", 0);
    	
		if (requestDisplayed == 0)
		{
			if (_userLikeRequestEnabled == 1)
			{
				if (_countUserLike >= _userLikeFrequency)
				{
					
					Runnable likeTask = new Runnable()
					{
						public void run()
						{
							SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);

					    	SharedPreferences.Editor editor = sharedPreferences.edit();
					    	editor.putInt("user_liked_app", 1);
					    	editor.commit(); 
					    	
					    	SendGoogleAnalyticsEvent(screen, "User Like", "Liked", "Liked");
						}
					};
					
					Runnable notLikeTask = new Runnable()
					{
						public void run()
						{
							SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);

					    	SharedPreferences.Editor editor = sharedPreferences.edit();
					    	editor.putInt("user_liked_app", 0);
					    	editor.commit(); 
					    	
					    	SendGoogleAnalyticsEvent(screen, "User Like", "Not liked", "Not liked");
						}
					};
					
					StandardDialog dialog = new StandardDialog(_mainActivity);
					
					dialog.ShowMsgCustomFunction(getBXvalues("like_title", ""), getBXvalues("like_message", "Do you enjoy playing this game?"), 
							getBXvalues("request_negative", "No"), getBXvalues("request_positive", "Yes"), notLikeTask, likeTask);


					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);

			    	SharedPreferences.Editor editor = sharedPreferences.edit();
			    	editor.putInt("like_request_sended", 1);
			    	editor.putInt("like_request_launch_count", _launchCount);
			    	editor.commit(); 
				}
			}
		}
	}
	
	/**
	 * Posts a one-button dialog to the UI thread, so it can be called from Timer and background
	 * threads.
	 */
	public static void ShowMsgBox(final String title, final String msg)
	{
	  	_mainActivity.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {

	    		AlertDialog.Builder builder = new AlertDialog.Builder(_mainActivity);
	    		builder.setTitle(title);
	    		builder.setMessage(msg);
	    		builder.setPositiveButton("Ok", null);
	    		builder.create().show();
	        }
		});
	}
	
	/**
	 * Title and message are resource names; an unknown name is shown as literal text. The two
	 * runnables send "true" or "false" to the given game object and method.
	 */
	public static void ShowMsgWithCB(String title, String msg, final String gameObject, final String methodToCall)
	{
		Runnable yesTask = new Runnable()
		{
			public void run()
			{
				 UnityPlayer.UnitySendMessage(gameObject, methodToCall, "true");
			}
		};
		
		Runnable noTask = new Runnable()
		{
			public void run()
			{
				UnityPlayer.UnitySendMessage(gameObject, methodToCall, "false");
			}
		};
		
		StandardDialog dialog = new StandardDialog(_mainActivity);
		
		dialog.ShowMsgCustomFunction(getStringResourceByName(title), getStringResourceByName(msg), "Yes", "No", yesTask, noTask);
	}

	/**
	 * Asked at most once per install, from launch _userRateLaunch on, after _userRateFrequency
	 * calls in this process. It also needs like requests off, or a yes given on an earlier launch.
	 * Example: like answered yes on launch 3, rate launch 2, frequency 4; nothing on launch 3,
	 * because 3 < 3 is false, but the fourth call on launch 4 shows it.
	 */
	static void ShowRateRequest(final String screen)
	{
		_countUserRate++;
		if (_userRateRequestEnabled == 1)
		{
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
			int userLike = sp.getInt("user_liked_app", 0);
			
			sp = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
			int launchCount = sp.getInt("like_request_launch_count", _launchCount);
			
			sp = PreferenceManager.getDefaultSharedPreferences(_mainActivity);
			int rateRequestSended = sp.getInt("rate_request_sended", 0);
			
			if (_userRateLaunch <= _launchCount && ((userLike == 1 && launchCount < _launchCount) || _userLikeRequestEnabled == 0))
			{
				if (rateRequestSended == 0)
				{
					if (rateRequestSended == 0)
					{
						if (_countUserRate >= _userRateFrequency)
						{
							Runnable rateTask = new Runnable()
							{
								public void run()
								{
									SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);

							    	SharedPreferences.Editor editor = sharedPreferences.edit();
							    	editor.putInt("user_rated_app", 1);
							    	editor.commit(); 
							    	
							    	SendGoogleAnalyticsEvent(screen, "User Rate", "Rated", "Rated");
							    	
							    	// The store link uses the market scheme and is started from
							    	// the application context, which needs FLAG_ACTIVITY_NEW_TASK;
							    	// without a store app the ActivityNotFoundException is
							    	// ignored.
							    	Uri uri = Uri.parse("market://details?id=" + _mainActivity.getApplicationContext().getPackageName());
							    	Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
							    	goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							    	try 
							    	{
							    	    _mainActivity.getApplicationContext().startActivity(goToMarket);
							    	} 
							    	catch (ActivityNotFoundException e)
							    	{

							    	}
								}
							};
							
							Runnable notRateTask = new Runnable()
							{
								public void run()
								{
									SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);

							    	SharedPreferences.Editor editor = sharedPreferences.edit();
							    	editor.putInt("user_rated_app", 0);
							    	editor.commit(); 
							    	
							    	SendGoogleAnalyticsEvent(screen, "User Rate", "Not rated", "Not rated");
								}
							};

							StandardDialog dialog = new StandardDialog(_mainActivity);
							
							dialog.ShowMsgCustomFunction(getBXvalues("rate_title", ""), getBXvalues("rate_message", "Would you like to rate the app? Give us your support so we can keep updating it!"), 
									getBXvalues("request_negative", "No"), getBXvalues("request_positive", "Yes"), notRateTask, rateTask);


							SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity);

					    	SharedPreferences.Editor editor = sharedPreferences.edit();
					    	editor.putInt("rate_request_sended", 1);
					    	editor.commit(); 
						}
					}
				}
			}
		}
	}

	/**
	 * Shows nothing and sends no message when no rewarded provider is ready, so the game should
	 * check IsRewardedAdAvailableToShow first.
	 */
	public static void ShowRewardedAd()
	{
		if (IsRewardedAdAvailableToShow() == true)
		{
			DisplayRewardedAd();
		}
	}
	
	/**
	 * Shows the rewarded zone without the offer screen; an unset zone id returns without showing.
	 */
	public static void ShowRewardedUnityAds() 
    {
	  	_mainActivity.runOnUiThread(new Runnable() {
	        @Override
	        public void run() 
	        {	        	
				if(_unityAdRewardedZoneId == null || _unityAdRewardedZoneId == "")
					return;
				
		    	final HashMap<String, Object> options = new HashMap<String, Object>();
		        options.put("noOfferScreen", true);
		        
		        UnityAds.setZone(_unityAdRewardedZoneId);
		        UnityAds.show(options);
	        }
		});
    }
	
	/**
	 * Shows the default zone without the offer screen, for interstitial use.
	 */
	public static void ShowUnityAds() 
    {
	  	_mainActivity.runOnUiThread(new Runnable() {
	        @Override
	        public void run() 
	        {
		    	final HashMap<String, Object> options = new HashMap<String, Object>();
		        options.put("noOfferScreen", true);
		        
		        UnityAds.setZone("defaultZone");
		        UnityAds.show(options);
	        }
		});
    }
	
	/**
	 * Needs ads on, the timer enabled, no timer running and a positive period. It resumes with the
	 * remaining time, at least 1 s: a period of 120 with 130 already elapsed gives a delay of 1.
	 */
	private static void StartTimerAd()
	{
		Log.v("ISAds" , "ISAds - try to start timer ad");
		
		if (_adsEnabled == 1 && _adTimerEnabled == 1 && _adTimerRunning == false)
		{
			if (_adRepeatTime > 0) 
			{	
				Log.v("ISAds" , "ISAds - try to set timer ad");
				
				_adTimerRunning = true;
				_adTimer = new Timer();

				Calendar c = Calendar.getInstance();
				_adTimerStartTime = c.getTimeInMillis() / 1000;
				
				int delay = _adRepeatTime;
				if (_adTimerElapsedTime > 0)
				{
					delay -= _adTimerElapsedTime;
					if (delay <= 0)
						delay = 1;
				}
				
				TimerTask task = new TimerTask() 
		    	{
					public void run() 
					{
						try
		    			{
							OnTimerAdCompleted();
		    			}
						catch (Exception e)
			    		{}
					} 
		    	};
		    	
		    	_adTimer.schedule(task, delay * 1000);
				
		    	Log.v("ISAds" , "ISAds - TimerAd started with schedule time: "+ delay + " sec.");
	    	}
		}
	}
	
	/**
	 * Only positive scores are submitted.
	 */
	public static void SubmitScore(final String leaderboardId, final long score)
	{
		if (_googlePlayGamesAvailable == 1 && score > 0)
		{
			_mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_mainActivityGoogleServices.googleServicesSubmitScore(leaderboardId, score);
				}
			});
		}
	}
	
	/**
	 * Rebinds Unity Ads to the Activity after a resume.
	 */
	public static void UnityAdsOnResume()
	{
		UnityAds.changeActivity(_mainActivity);
	}
	
	public static void UnlockAchievement(final String aAchievementId) 
	{
		if (_googlePlayGamesAvailable == 1)
		{
			_mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_mainActivityGoogleServices.googleServicesUnlockAchievement(aAchievementId);
				}
			});
		}
	}
	
	/**
	 * Only positive increments are sent.
	 */
	public static void UnlockIncrementalAchievement(final String aAchievementId, final int aIncrement) 
	{
		if (_googlePlayGamesAvailable == 1 && aIncrement > 0)
		{
			_mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_mainActivityGoogleServices.googleServicesUnlockIncrementalAchievement(aAchievementId, aIncrement);
				}
			});
		}
	}
	
	private static void adColonyOnPause() 
	{
		if (_adColonyInitialized == true)
			AdColony.pause();
	}
	
	private static void adColonyOnResume() 
	{
		if (_adColonyInitialized == true)
			AdColony.resume(_mainActivity);
	}
	
	/**
	 * getIdentifier returns 0 for an unknown name, and getString(0) then throws, which the catch
	 * turns into the default; an empty resource also yields the default.
	 */
	public static String getBXvalues(final String aValue, final String aDefaultValue)
	{
		String ret = aDefaultValue;
		
		try
		{	
			Resources resources = _mainActivity.getResources();
			int id = resources.getIdentifier(aValue, "string", _mainActivity.getPackageName());
			String valueResult = resources.getString(id);
			
			if(valueResult.length() == 0)
			{
				Log.i(TAG, "*** getBXvalues() - aDefaultValue  " + aValue);
			}
			else
			{
				Log.i(TAG, "*** getBXvalues() - valueResult  " + aValue);
				ret = valueResult;
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "*** getBXvalues() = exception catched - " + e.toString());
		}
		
		return ret;                                                                                          
	}
	
	/**
	 * Falls back to the given name as the text when no string resource has that name.
	 */
	private static String getStringResourceByName(final String aString)
	{
		String packageName = _mainActivity.getPackageName();
		Resources res = _mainActivity.getResources();
		String msg = aString;
	 	 
	 	int id = res.getIdentifier(aString, "string", packageName);
	 	if (id != 0)
	 	{
	 		msg = _mainActivity.getString(id);
	 	}
	 	
		return msg;
	}
	
	static int isAdmobBannerAvailable()
	{
		return _bannerAdmoAvailable;
	}
	
	/**
	 * A network that is still connecting also counts as available.
	 */
	static boolean isNetworkAvailable()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) _mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}
	
	/**
	 * Starts loading as soon as it is built; _available starts false and changes only through
	 * setAvailable.
	 */
	static class FBInterstitial 
	{
		com.facebook.ads.InterstitialAd _interstitial;
		boolean _available;
		
		public FBInterstitial(final String id)
		{
			_interstitial = new com.facebook.ads.InterstitialAd(_mainActivity, id);
			_interstitial.setAdListener(new FBInterstitialListener(this));
			_interstitial.loadAd();
		}
		
		public void Destroy()
		{
			_interstitial.destroy();
		}
		
		/**
		 * Any exception from show, for example on an ad that is not loaded, is ignored.
		 */
		public void Show()
		{
			try
			{
				_interstitial.show();
			}
			catch(Exception e)
			{}
		}
		
		public com.facebook.ads.InterstitialAd getInterstitial() {
			return _interstitial;
		}

		public boolean isAvailable() {
			return _available;
		}

		public void setAvailable(boolean available) {
			this._available = available;
		}

		public void setInterstitial(com.facebook.ads.InterstitialAd _interstitial) {
			this._interstitial = _interstitial;
		}
	}
	
	/**
	 * Runs ConnectToAdsServer off the UI thread, since Android refuses network I/O on the main
	 * thread; the result value is not used.
	 */
	private static class AsyncRequest extends AsyncTask<Context, Integer, Long> 
	{

		@Override
		protected Long doInBackground(Context ... params) 
		{
			try 
			{
				BxAds.ConnectToAdsServer();
			}
			catch (Exception e) 
			{
				Log.i("BXADS", "Connect to ads server raised an exception: " + e.toString());
			}
		    
			return Long.valueOf(1);
		}

		protected void onProgressUpdate(Integer ... progress) 
		{
		
		}

		protected void onPostExecute(Long result) 
		{
		
		}
	}
	
	/**
	 * Routes Unity Ads events into the shared close path, the fallback cancel and the reward flag.
	 */
	static class CustomUnityAdsListener implements IUnityAdsListener {
        @Override
        public void onFetchCompleted() {
        	// During exit the flag is left alone.
        	if (_adShowingOnExit == 0)
        		_unityAdsOnExit = 1;
        	
        	_unityAdsRewardedVideoAvailable = true;
        }

        @Override
        public void onFetchFailed() {
        	_unityAdsOnExit = 0;
        	_unityAdsRewardedVideoAvailable = false;
        }

        @Override
        public void onHide() {
        	// Closes first so Unity hears about the ad, then starts a login held back during the
        	// ad.
        	OnInterstitialHide();
        	_unityAdsOnExit = 0;
        	
        	GooglePlayServicesLogin();
        }

        @Override
        public void onShow() {
        	// Cancels the 3-second fallback now that the ad is on screen.
        	OnInterstitialSuccesfullyShowed();
        	_unityAdsRewardedVideoAvailable = false;
        }

		@Override
		public void onVideoCompleted(String placementId, boolean skipped) {
			// Only a video watched to the end grants the reward; a skipped one grants nothing.
			if (!skipped)
				SetAdRewardAvailable();
		}

		@Override
		public void onVideoStarted() {
		}
	}
}
