package com.unicon_ltd.konect.sdk;

/** Stand-in for the Konect push service's callback. */
public interface IKonectNotificationsCallback {
	void onLaunchFromNotification(String notificationId);
}
