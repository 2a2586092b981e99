// Stand-in for the Unity engine's player view (com.unity3d.player): not the engine, just enough for the game host to run.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	private final Bundle settings = new Bundle();

	public UnityPlayer(Activity activity) {
		super(activity);
	}

	/** Empty, so the host uses its own defaults. */
	public Bundle getSettings() {
		return settings;
	}

	public void init(int glesMode, boolean trueColor8888) {
	}

	public View getView() {
		return this;
	}

	public void pause() {
	}

	public void resume() {
	}

	public void quit() {
	}

	public void configurationChanged(Configuration newConfig) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	/**
	 * Only logs the call; the real player calls the named method on that game object.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
