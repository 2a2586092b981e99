/*
 * Hosts the Unity player inside a BaseGameActivity and forwards lifecycle, key and focus events to
 * Unity and to BxAds. It places a +1 button overlay at the top left of the screen. It also
 * implements the IGooglePlayServices calls used by Unity. A request to show achievements or
 * leaderboards while signed out is stored in public flags and then starts sign-in.
 * onSignInSucceeded acts on those flags, and onSignInFailed clears them.
 */
package com.galvenor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bx.googleplayservices.Utils;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.PlusOneButton;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.unity3d.player.UnityPlayer;

public class BxActivity extends BaseGameActivity implements IGooglePlayServices {
	protected UnityPlayer mUnityPlayer;
	/**
	 * This flag is static, so it lives as long as the process does. It is set at the end of
	 * onCreate and cleared in onDestroy. BxService reads it through isAppRunning and posts game
	 * notifications only while it is false.
	 */
	private static boolean _isAppRunning = false;

	public static boolean isAppRunning() {
		return _isAppRunning;
	}

	/**
	 * Sign-in clients are chosen before super.onCreate, and requestWindowFeature must come before
	 * any content view is set.
	 */
	@SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle savedInstanceState) {
		// Bx GP Code
		Utils.checkAvaiability(this);
		if (Utils.canUseServices()) {
			setRequestedClients(7);
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().takeSurface(null);
		getWindow().setFormat(PixelFormat.RGB_565);

		mUnityPlayer = new UnityPlayer(this);

		// The default of true hides the status bar unless the Unity settings store false.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The GLES mode is 1 when the setting is absent.
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		mUnityPlayer.init(glesMode, false);

		View playerView = mUnityPlayer.getView();
		setContentView(playerView);
		playerView.requestFocus();
		_isAppRunning = true;

		// Bx Code
		BxAds.OnCreate(this, mUnityPlayer);
		BxLanguage.Initialize(this);
		// SetGooglePlusOne runs last because it adds its overlay above the Unity view and reads
		// its values through BxAds.
		SetGooglePlusOne();
	}

	// Bx P+1
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	/**
	 * URL stays empty until SetGooglePlusOne fills it in. UpdateGooglePlusOne does nothing until
	 * both URL and the button are set.
	 */
	private static String URL = "";
	public PlusOneButton _mPlusOneMediumButton = null;

	public boolean _googlePlayConnected = false;

	/**
	 * A pending leaderboard request with an empty id opens the list of all leaderboards rather
	 * than a single board.
	 */
	public boolean _googlePlayLeaderboardRequested = false;
	public String _googlePlayLeaderboardRequestedId = "";

	public boolean _googlePlayAchievementsRequested = false;

	/**
	 * Inflates the layout named "fragment_main" at run time and places it at the top left, using
	 * margins from BxAds.getBXvalues. If no value is stored, the default 10 is passed as "10" and
	 * parsed back to 10. A stored value that is not numeric makes Integer.parseInt throw.
	 */
	void SetGooglePlusOne() {
		URL = "https://market.android.com/details?id="
				+ BxAds.GetPackageName();

		RelativeLayout wrapper = new RelativeLayout(this);
		wrapper.setId(123123);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlp.leftMargin = Integer.parseInt(BxAds.getBXvalues(
				"gpBtnMarginLeft", Integer.toString(_gpBtnMarginLeft)));
		rlp.topMargin = Integer.parseInt(BxAds.getBXvalues(
				"gpBtnMarginTop", Integer.toString(_gpBtnMarginTop)));

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View fragmentView = inflater.inflate(getResources().getIdentifier(
				"fragment_main", "layout", getPackageName()), null);

		wrapper.addView(fragmentView, rlp);
		addContentView(wrapper, rlp);

		_mPlusOneMediumButton = findViewById(getResources()
				.getIdentifier("plus_one_medium_button", "id", getPackageName()));

		UpdateGooglePlusOne();
		// _googlePlayPlusOneVisible starts false, so on a fresh create the button is hidden unless
		// googleServicesShowPlusOne has already run.
		if (!_googlePlayPlusOneVisible) {
			_mPlusOneMediumButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Instance initializers run when the object is constructed, so these defaults are already set
	 * when onCreate calls SetGooglePlusOne.
	 */
	private int _gpBtnMarginLeft = 10;
	private int _gpBtnMarginTop = 10;

	/**
	 * This runs again on every resume and on every show or hide of the button, so the button is
	 * initialized with the current URL each time.
	 */
	void UpdateGooglePlusOne() {
		if (URL != "" && _mPlusOneMediumButton != null) {

			_mPlusOneMediumButton.initialize(URL, PLUS_ONE_REQUEST_CODE);
		}
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE events go straight to Unity; all others take the normal dispatch path.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.onKeyMultiple(event.getKeyCode(),
					event.getRepeatCount(), event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BxAds.OnDestroy();
		// Clearing the flag lets BxService post game notifications on later starts.
		_isAppRunning = false;
		mUnityPlayer.quit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
		BxAds.OnPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UpdateGooglePlusOne();
		mUnityPlayer.resume();
		BxAds.OnResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	/*
	 * API to communicate with Unity
	 */

	@Override
	public boolean isGoogleServicesSignedIn() {
		// Delegates to BaseGameActivity's sign-in state.
		return isSignedIn();
	}

	@Override
	public void googleServicesSignIn() {
		// When services are unusable nothing happens, and any pending request flags stay set until
		// a later sign-in succeeds or fails.
		if (Utils.canUseServices()) {
			beginUserInitiatedSignIn();
		}
	}

	@Override
	public void onSignInFailed() {
		// Dropping all pending requests means a failed sign-in does not open a screen after a
		// later successful one.
		_googlePlayConnected = false;
		_googlePlayLeaderboardRequested = false;
		_googlePlayLeaderboardRequestedId = "";
		_googlePlayAchievementsRequested = false;
	}

	@Override
	public void onSignInSucceeded() {
		_googlePlayConnected = true;
		if (_googlePlayLeaderboardRequested) {
			if (!"".equals(_googlePlayLeaderboardRequestedId)) {
				// Codes 11111, 22222 and 33333 mark achievements, one leaderboard and all
				// leaderboards. onActivityResult does not check them.
				startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
						getApiClient(), _googlePlayLeaderboardRequestedId), 22222);
			} else {
				startActivityForResult(Games.Leaderboards
						.getAllLeaderboardsIntent(getApiClient()), 33333);
			}
			_googlePlayLeaderboardRequested = false;
			_googlePlayLeaderboardRequestedId = "";
		} else if (_googlePlayAchievementsRequested) {
			startActivityForResult(
					Games.Achievements.getAchievementsIntent(getApiClient()),
					11111);
			_googlePlayAchievementsRequested = false;
		}
	}

	@Override
	public void googleServicesUnlockAchievement(String achievementId) {
		// Unlocks, increments and score submissions made while signed out are dropped, not queued.
		if (isGoogleServicesSignedIn()) {
			Games.Achievements.unlock(getApiClient(), achievementId);
		}
	}

	@Override
	public void googleServicesUnlockIncrementalAchievement(
			String achievementId, int numSteps) {
		if (isGoogleServicesSignedIn()) {
			Games.Achievements.increment(getApiClient(), achievementId,
					numSteps);
		}
	}

	@Override
	public void googleServicesShowAchievements() {
		if (isGoogleServicesSignedIn()) {
			startActivityForResult(
					Games.Achievements.getAchievementsIntent(getApiClient()),
					11111);
		} else {
			_googlePlayAchievementsRequested = true;
			googleServicesSignIn();
		}
	}

	@Override
	public void googleServicesSubmitScore(String leaderboardId, long score) {
		if (isGoogleServicesSignedIn()) {
			Games.Leaderboards.submitScore(getApiClient(), leaderboardId,
					score);
		}
	}

	@Override
	public void googleServicesShowLeaderboard(String leaderboardId) {
		if (isGoogleServicesSignedIn()) {
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
					getApiClient(), leaderboardId), 22222);
		} else {
			// The leaderboard id is kept so onSignInSucceeded can open the same board after
			// sign-in.
			_googlePlayLeaderboardRequested = true;
			_googlePlayLeaderboardRequestedId = leaderboardId;
			if (Utils.canUseServices()) {
				beginUserInitiatedSignIn();
			}
		}
	}

	@Override
	public void googleServicesShowLeaderboards() {
		if (isGoogleServicesSignedIn()) {
			startActivityForResult(
					Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()),
					33333);
		} else {
			_googlePlayLeaderboardRequested = true;
			_googlePlayLeaderboardRequestedId = "";
			googleServicesSignIn();
		}
	}

	@Override
	public void googleServicesShowPlusOne() {
		UpdateGooglePlusOne();
		// The flag is recorded so that SetGooglePlusOne leaves the button visible if it runs after
		// this call.
		_googlePlayPlusOneVisible = true;
		_mPlusOneMediumButton.setVisibility(View.VISIBLE);
	}
	
	public boolean _googlePlayPlusOneVisible = false;

	@Override
	public void googleServicesHidePlusOne() {
		UpdateGooglePlusOne();
		_googlePlayPlusOneVisible = false;
		_mPlusOneMediumButton.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		// Unity is resumed after any result, for example when the user returns from the
		// leaderboard or achievements screen.
		mUnityPlayer.resume();
	}

}
