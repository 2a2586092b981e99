// Stand-in for the Unity Ads listener (com.unity3d.ads.android).
package com.unity3d.ads.android;

public interface IUnityAdsListener {
	void onFetchCompleted();

	void onFetchFailed();

	void onHide();

	void onShow();

	void onVideoCompleted(String zoneId, boolean skipped);

	void onVideoStarted();
}
