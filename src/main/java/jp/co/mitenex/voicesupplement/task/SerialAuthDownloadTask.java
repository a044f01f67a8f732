/*
 * Sends the serial code with the volume and supplement ids to the server's serial_auth endpoint on
 * a background thread, and treats only an HTTP 200 reply as acceptance. onPostExecute reads the
 * mAccepted flag set in doInBackground, which AsyncTask runs first. On acceptance it starts a
 * DownloadAsyncTask for that volume and supplement and passes that task's outcome to the listener.
 * Otherwise the listener gets the server's first reply line or "disconnect". Callers start it
 * through execute(listener) so the listener is set before any callback.
 */
package jp.co.mitenex.voicesupplement.task;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import jp.co.mitenex.voicesupplement.activity.BaseActivity;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.entity.Supplements;
import jp.co.mitenex.voicesupplement.entity.Volumes;

/** シリアルコードを認証し、通れば追加パッケージをダウンロードする */
public class SerialAuthDownloadTask extends AsyncTask<String, Void, String> {

	public interface SerialAuthListener {
		void onSuccess();
		void onFailure(String errorMessage);
	}

	private final BaseActivity mActivity;
	private final String mSerial;
	private final int mVolId;
	private final int mSupId;
	private SerialAuthListener mListener;
	/** 認証されたかどうか */
	private boolean mAccepted;

	public SerialAuthDownloadTask(BaseActivity activity, String serial, int volId, int supId) {
		mActivity = activity;
		mSerial = serial;
		mVolId = volId;
		mSupId = supId;
	}

	/**
	 * The listener has to be stored before execution, because onPostExecute and the download
	 * callbacks call it without a null check.
	 */
	public void execute(SerialAuthListener listener) {
		mListener = listener;
		this.execute();
	}

	/** 認証結果のメッセージを返す */
	@Override
	protected String doInBackground(String... params) {
		try {
			// The serial is URL-encoded because it is user input; the ids are ints and go into the
			// query as they are.
			URL url = new URL(Common.SERVER_URL + "serial_auth?serial=" + URLEncoder.encode(mSerial, "UTF-8")
					+ "&vol=" + mVolId + "&sup=" + mSupId);
			HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
			// Any status other than 200, such as 403, counts as rejection, and its body is read
			// from the error stream instead.
			mAccepted = ucon.getResponseCode() == HttpURLConnection.HTTP_OK;
			InputStream is = mAccepted ? ucon.getInputStream() : ucon.getErrorStream();
			// Only the first line of the body becomes the message. getErrorStream can return null,
			// and then the message is "". An empty body makes readLine return null.
			String message = is == null ? "" : new BufferedReader(new InputStreamReader(is, "UTF-8")).readLine();
			ucon.disconnect();
			return message;
		} catch (IOException e) {
			Common.DLog("SerialAuth", "Error: " + e);
			// An I/O failure before the status is read leaves mAccepted false, so the listener
			// receives "disconnect" as the failure message.
			return "disconnect";
		}
	}

	@Override
	protected void onPostExecute(final String message) {
		if (!mAccepted) {
			mListener.onFailure(message);
			return;
		}
		// Success is reported only after the package download completes. A download failure goes
		// to onFailure with the download task's response.
		new DownloadAsyncTask(mActivity, Volumes.getVolume(mVolId), Supplements.getSupplement(mSupId),
				new DownloadTaskHandler() {
					@Override
					public void onDownloadCompleted(String response) {
						mListener.onSuccess();
					}

					@Override
					public void onDownloadFailed(String response) {
						mListener.onFailure(response);
					}
				}).execute();
	}
}
