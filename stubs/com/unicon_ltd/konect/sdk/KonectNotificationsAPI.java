package com.unicon_ltd.konect.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Stand-in for the Konect push service: no server, no local notifications. */
public class KonectNotificationsAPI {
	/** The intent extra that carries a notification id */
	public static final String EXTRA_NOTIFICATION_ID = "konect_notification_id";

	private static IKonectNotificationsCallback sCallback;
	private static final List<String> sReadIds = new ArrayList<String>();

	public static void initialize(Context context, IKonectNotificationsCallback callback) {
		sCallback = callback;
	}

	public static void setupNotifications() {
	}

	/** Hands the notification id an intent carries to the callback. */
	public static void processIntent(Intent intent) {
		if (intent != null && intent.hasExtra(EXTRA_NOTIFICATION_ID) && sCallback != null) {
			sCallback.onLaunchFromNotification(intent.getStringExtra(EXTRA_NOTIFICATION_ID));
		}
	}

	public static void markMessagesRead(List<String> ids) {
		sReadIds.addAll(ids);
	}

	/** The ids marked read so far (for tests) */
	public static List<String> getReadMessageIds() {
		return sReadIds;
	}

	public static void scheduleLocalNotification(String message, Date when, String key) {
	}
}
