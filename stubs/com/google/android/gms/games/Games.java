// Stand-in for Play Games (com.google.android.gms.games): keeps scores and achievements; its screens are bare intents.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.WeakHashMap;

public final class Games {
	/** What one client was told: best score per leaderboard, unlocked ids, steps per achievement. */
	private static final class Kept {
		final HashMap<String, Long> scores = new HashMap<String, Long>();
		final LinkedHashSet<String> unlocked = new LinkedHashSet<String>();
		final HashMap<String, Integer> steps = new HashMap<String, Integer>();
	}

	/**
	 * Scores and achievements live only in memory, per client, and go when the client does; the
	 * real service keeps them on Google's servers for the player.
	 */
	private static final Map<GoogleApiClient, Kept> kept = new WeakHashMap<GoogleApiClient, Kept>();

	private Games() {
	}

	private static synchronized Kept of(GoogleApiClient client) {
		Kept k = kept.get(client);
		if (k == null)
			kept.put(client, k = new Kept());
		return k;
	}

	public static final class Leaderboards {
		private Leaderboards() {
		}

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Long best = of(client).scores.get(leaderboardId);
			// Only a higher score replaces the kept one, while a real leaderboard can be set so
			// that lower scores are better.
			if (best == null || score > best)
				of(client).scores.put(leaderboardId, score);
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			Intent intent = new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboard", leaderboardId);
			Long best = of(client).scores.get(leaderboardId);
			if (best != null)
				intent.putExtra("score", best.longValue());
			return intent;
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS")
					.putExtra("scores", new HashMap<String, Long>(of(client).scores));
		}
	}

	public static final class Achievements {
		private Achievements() {
		}

		public static void unlock(GoogleApiClient client, String achievementId) {
			of(client).unlocked.add(achievementId);
		}

		public static void increment(GoogleApiClient client, String achievementId, int numSteps) {
			Integer steps = of(client).steps.get(achievementId);
			// Steps add up with no cap and never unlock anything, unlike a real incremental
			// achievement, which unlocks on reaching its total.
			of(client).steps.put(achievementId, (steps == null ? 0 : steps) + numSteps);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS")
					.putStringArrayListExtra("unlocked", new ArrayList<String>(of(client).unlocked))
					.putExtra("steps", new HashMap<String, Integer>(of(client).steps));
		}
	}
}
