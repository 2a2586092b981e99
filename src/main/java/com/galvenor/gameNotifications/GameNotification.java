/*
 * An immutable value that GameNotificationsManager.GetNextGameNotification hands to BxService; its
 * id is the queue position plus one.
 */
package com.galvenor.gameNotifications;

/** One queued game notification. No icon is named, so BxService uses its default drawable. */
public class GameNotification {
	private final int _id;
	private final String _title;
	private final String _message;

	/**
	 * Package-private, so only this package creates instances.
	 */
	GameNotification(int id, String title, String message) {
		_id = id;
		_title = title;
		_message = message;
	}

	public int get_gameNotificationId() {
		return _id;
	}

	public String get_gameNotificationTitle() {
		return _title;
	}

	public String get_gameNotificationMessage() {
		return _message;
	}

	public String get_gameNotificationIconName() {
		return "";
	}
}
