// Stand-in for the Play Games sample base activity (basegameutils): signs in at once when clients were requested.
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {
	private final GoogleApiClient apiClient = new GoogleApiClient();
	private int requestedClients;
	private boolean signedIn;

	public void setRequestedClients(int requestedClients) {
		this.requestedClients = requestedClients;
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public void beginUserInitiatedSignIn() {
		// Succeeds at once, with no dialog, whenever any client was requested; the real helper
		// connects asynchronously.
		signedIn = requestedClients != 0;
		if (signedIn)
			onSignInSucceeded();
		else
			onSignInFailed();
	}

	public abstract void onSignInSucceeded();

	public abstract void onSignInFailed();
}
