/*
 * Turns a launch from a push notification into a local broadcast whose action is
 * LauncherActivity.onLaunchFromMessage and whose "id" extra is the notification id. Only receivers
 * registered with LocalBroadcastManager in this process get it.
 */
package jp.co.mitenex.voicesupplement.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.unicon_ltd.konect.sdk.IKonectNotificationsCallback;

/** プッシュ通知が開かれたことを LauncherActivity に知らせる */
public class NotificationsCallback implements IKonectNotificationsCallback {
	private final Context context;

	public NotificationsCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onLaunchFromNotification(String notificationId) {
		Intent intent = new Intent(LauncherActivity.onLaunchFromMessage);
		intent.putExtra("id", notificationId);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
