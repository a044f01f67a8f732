/*
 * Opens an email composer addressed to the given recipient, with an optional CC, the app name in
 * the subject and the device model and Android release in the body.
 */
package jp.co.mitenex.voicesupplement.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import jp.co.mitenex.android.voicesupplement2.R;

/** 端末情報を添えたフィードバックのメールを開く */
public class Feedbacker {
	private final Activity activity;
	private final String to;
	private String cc;

	public Feedbacker(Activity activity, String to) {
		this.activity = activity;
		this.to = to;
	}

	public void setCcRecipients(String cc) {
		this.cc = cc;
	}

	public void open() {
		// ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps, and the
		// recipients go in the extras.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		if (cc != null) {
			intent.putExtra(Intent.EXTRA_CC, new String[] { cc });
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " Feedback");
		// The body starts with two blank lines so the user writes above the separator and the
		// device details.
		intent.putExtra(Intent.EXTRA_TEXT, "\n\n----\nModel: " + Build.MODEL
				+ "\nAndroid: " + Build.VERSION.RELEASE + "\n");
		activity.startActivity(intent);
	}
}
