/*
 * Fetches the latest version code from the server's "version" endpoint in the background. It then
 * compares that code with the installed versionCode on the main thread. Only a strictly newer
 * server version shows a dialog, and its positive button opens this package's store page. A failed
 * fetch, an unparsable reply or an unknown package shows nothing.
 */
package jp.co.mitenex.voicesupplement.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import jp.co.mitenex.android.voicesupplement2.R;
import jp.co.mitenex.voicesupplement.common.Common;

/** サーバーの最新バージョンを調べ、新しければ更新を勧める */
public class VersionUpdater extends AsyncTask<Void, Void, Integer> {
	private final Activity mActivity;

	public VersionUpdater(Activity activity) {
		mActivity = activity;
	}

	public void check() {
		execute();
	}

	/** サーバーの最新バージョンコード（取れなければ null） */
	@Override
	protected Integer doInBackground(Void... params) {
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(new URL(Common.SERVER_URL + "version").openStream(), "UTF-8"))) {
			// Only the first line is used, and trim lets a reply such as " 42 \n" parse as 42. An
			// empty body makes readLine return null, and the resulting exception is caught like
			// any other failure.
			return Integer.valueOf(reader.readLine().trim());
		} catch (Exception e) {
			Common.DLog("VersionUpdater", "Error: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Integer latest) {
		try {
			int current = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
			// For example, server 12 with installed 12 returns quietly, while server 13 goes on to
			// the dialog.
			if (latest == null || latest <= current) {
				return;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		new AlertDialog.Builder(mActivity)
				.setTitle(R.string.update_title)
				.setMessage(R.string.update_message)
				.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The market: scheme with the app's own package name opens its listing in
						// the store app.
						mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + mActivity.getPackageName())));
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}
}
