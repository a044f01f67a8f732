package jp.co.septeni.smac.SmacTracking;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the SMaC tracker: records nothing. */
public class SmacTracking {
	public static void init(Context context, Intent intent, String projectName, String receiverClassName) {
	}

	public static void trackInstall(String apiKey, String a, String b) {
	}

	public static void saveTrackApp(String trackingId, String a, String b, String c, String d, String e) {
	}

	public static void sendTrackApp() {
	}
}
