/*
 * Builds and posts the reminder when NotificationReward's alarm fires, but skips it while
 * BxActivity reports the game running. Tapping the notification opens the app's launch activity
 * and dismisses it.
 */
package com.notificationReward;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.galvenor.BxActivity;

/** Receives the reward's alarm and, while the game isn't running, posts the notification it carries. */
public class NotificationRewardReceiver extends BroadcastReceiver {
	/** Game notifications take ids from 1, so the reward's own id never replaces one of them. */
	static final int NOTIFICATION_ID = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (BxActivity.isAppRunning())
			return;

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The icon is looked up by name at run time, so it must exist as a drawable in the app's
		// resources; getIdentifier gives 0 when it doesn't.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(context.getResources().getIdentifier("ic_stat_notify_msg", "drawable", context.getPackageName()))
				.setContentTitle(intent.getStringExtra("title"))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, launch, 0));
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
	}
}
