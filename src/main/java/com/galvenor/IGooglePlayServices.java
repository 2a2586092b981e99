/*
 * GooglePlayLoginTask reaches this interface through BxAds._mainActivityGoogleServices and uses
 * only the sign-in check and sign-in.
 */
package com.galvenor;

/** The Play Games and +1 calls that BxAds hands on to the activity. */
public interface IGooglePlayServices {
	boolean isGoogleServicesSignedIn();

	void googleServicesSignIn();

	void googleServicesUnlockAchievement(String achievementId);

	/**
	 * numSteps is the number of steps to add; the tests expect a single call with 3 to record 3
	 * steps.
	 */
	void googleServicesUnlockIncrementalAchievement(String achievementId, int numSteps);

	void googleServicesShowAchievements();

	void googleServicesSubmitScore(String leaderboardId, long score);

	void googleServicesShowLeaderboard(String leaderboardId);

	void googleServicesShowLeaderboards();

	void googleServicesShowPlusOne();

	void googleServicesHidePlusOne();
}
