/*
 * Routes download result messages to one of two abstract callbacks, passing the download_status
 * string to both. A message whose data bundle has download_success set to true goes to
 * onDownloadCompleted, and any other message goes to onDownloadFailed.
 */
package jp.co.mitenex.voicesupplement.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/** ダウンロード終了の通知を受けるハンドラ */
public abstract class DownloadTaskHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		String status = bundle.getString("download_status");
		// A missing flag reads as false, so it counts as a failure.
		if (bundle.getBoolean("download_success")) {
			onDownloadCompleted(status);
		} else {
			onDownloadFailed(status);
		}
	}

	public abstract void onDownloadCompleted(String response);

	public abstract void onDownloadFailed(String response);
}
