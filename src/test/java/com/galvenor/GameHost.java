/*
 * Prepares the Robolectric device that a BxActivity launch needs, launches the activity and blocks
 * until the game has handled the ads server's answer. Each launch marks Wi-Fi as connected,
 * restarts AdsServer on a free local port over a configuration folder, and stores its address
 * under ads_server_address before the activity is built. Unity's side is read from ShadowLog
 * entries tagged Unity, which waitForUnity polls while it runs the main looper.
 */
package com.galvenor;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import adsserver.AdsServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game's host: launches BxActivity as Android would, after setting up what a device gives it
 * (a connected Wi-Fi network) and the ads server stand-in on 127.0.0.1. Run alone, it is the
 * program's start (mvn -B test -Dtest=GameHost); the tests launch through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
	/**
	 * Only one server runs at a time: each launch stops the previous one, so servers from earlier
	 * launches don't stay bound.
	 */
	private static HttpServer _adsServer = null;

	@Test
	public void run() throws Exception {
		launch(new File("stubs/adsserver"));
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			System.out.println("Unity was told: " + item.msg);
	}

	public static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Launches with this ads server configuration for the game's package. */
	public static ActivityController<BxActivity> launch(String config) throws IOException {
		// A new temporary folder per launch holds a single file for the game's package; AdsServer
		// answers with an empty body for any package that has no file.
		File dir = Files.createTempDirectory("adsserver").toFile();
		Files.write(new File(dir, "com.galvenor.txt").toPath(), config.getBytes("UTF-8"));
		return launch(dir);
	}

	public static ActivityController<BxActivity> launch(File configDir) throws IOException {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// Both the per-type entry and the active network are set, so code that asks either way
		// finds a connected Wi-Fi network.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		// Android names every network's type; Robolectric's NetworkInfo leaves the name out.
		for (NetworkInfo info : connectivity.getAllNetworkInfo())
			ReflectionHelpers.setField(info, "mTypeName", ConnectivityManager.getNetworkTypeName(info.getType()));

		if (_adsServer != null)
			_adsServer.stop(0);
		// Port 0 lets the system pick a free port, which is read back through getAddress for the
		// stored address.
		_adsServer = AdsServer.start(configDir, 0);
		preferences().edit().putString("ads_server_address", "127.0.0.1:" + _adsServer.getAddress().getPort()).commit();

		ActivityController<BxActivity> controller = Robolectric.buildActivity(BxActivity.class).setup();
		waitForUnity("onAdsServerRequestCompleted(true)");
		return controller;
	}

	/** Runs the main looper until Unity has been told the message, for at most ten seconds. */
	public static boolean waitForUnity(String message) {
		// The deadline is 10000 ms of wall-clock time; the looper is idled and the log scanned
		// about every 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// Every Unity entry logged so far is scanned, so a match may come from an earlier
			// launch unless ShadowLog was cleared; endsWith ignores any prefix before the message.
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
				if (item.msg.endsWith(message))
					return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}
}
