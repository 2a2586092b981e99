/*
 * Builds the dialog inside a runnable posted to the UI thread. The first task goes to the negative
 * button and the second to the positive, so each sits where the platform places those roles.
 */
package com.standardDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** A two-button AlertDialog whose buttons run the given tasks. It may be called off the UI thread. */
public class StandardDialog {
	private final Activity _activity;

	public StandardDialog(Activity activity) {
		_activity = activity;
	}

	public void ShowMsgCustomFunction(final String title, final String message, final String firstButton,
			final String secondButton, final Runnable firstTask, final Runnable secondTask) {
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setNegativeButton(firstButton, RunOnClick(firstTask));
				builder.setPositiveButton(secondButton, RunOnClick(secondTask));
				builder.create().show();
			}
		});
	}

	/**
	 * A null task still gets a listener, so that button only closes the dialog; AlertDialog
	 * dismisses itself after onClick either way.
	 */
	private static DialogInterface.OnClickListener RunOnClick(final Runnable task) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (task != null)
					task.run();
			}
		};
	}
}
