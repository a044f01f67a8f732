/*
 * Runs once per process before any activity starts. It sets up the server URLs, records in
 * Common.isDebugSeverDevReal whether the app is built debuggable, and initializes notifications
 * with a NotificationsCallback before calling setupNotifications.
 */
package jp.co.mitenex.voicesupplement.activity;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.unicon_ltd.konect.sdk.IKonectNotificationsCallback;
import com.unicon_ltd.konect.sdk.KonectNotificationsAPI;

import jp.co.mitenex.voicesupplement.common.Common;

public class MyLauncherApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // URLの初期化
        Common.initSeverURL();
    	// デバッグ可能かどうかの取得
        setDebugKey(getApplicationContext());

		// Notificationsの初期化
		IKonectNotificationsCallback callback = new NotificationsCallback(this);
		// init
		KonectNotificationsAPI.initialize(this, callback);

		// register
		KonectNotificationsAPI.setupNotifications();
    }

    /** デバッグ可能フラグのチェック */
    public void setDebugKey(final Context ctx) {
        // Check if this app is debuggable
    	Common.isDebugSeverDevReal =
    			(0 != (ctx.getApplicationInfo().flags&ApplicationInfo.FLAG_DEBUGGABLE));
    }
}
