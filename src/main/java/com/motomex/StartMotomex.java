/*
 * Connects the alarm set by GameNotificationsManager to BxService; the intent carries no data,
 * because the queue lives in the preferences.
 */
package com.motomex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvenor.BxService;

/** Receives the notification alarm and starts BxService, which posts the next game notification. */
public class StartMotomex extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, BxService.class));
	}
}
