/*
 * Fetches text from the banner list URL with a POST carrying the apps_key field, joins the
 * response lines and hands the result to a listener. execute(listener) stores the listener before
 * starting the task. doInBackground downloads and then calls notifyFinished, which chooses
 * onFailure or onSuccess from err. Both callbacks therefore run on the background thread.
 */
package jp.co.mitenex.voicesupplement.task;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.mitenex.voicesupplement.activity.BaseActivity;
import jp.co.mitenex.voicesupplement.common.Common;

public class TopOrderListDownloadTask extends AsyncTask<String, Void, String> {

	private BaseActivity mActivity;
	private topOrderListener mListener;
	private String sReturn;
	static final String mBoundary = "-AabbZ";
	/**
	 * Set on a response other than 200 or on an IOException; notifyFinished uses it to choose the
	 * callback.
	 */
	private boolean err;

	public interface topOrderListener {
		void onFailure(String err);
		void onSuccess(String json);
	}

	private void append_string( DataOutputStream os, String name, String value )
			throws IOException
	{
		os.writeBytes("--" + mBoundary + "\r\n");
		os.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
		os.writeBytes(value + "\r\n");
	}

	private void append_final( DataOutputStream os )
			throws IOException
	{
		os.writeBytes("--" + mBoundary + "--\r\n");
	}

	/**
	 * mListener must already be set, so start the task through execute(listener); a failure always
	 * passes "disconnect".
	 */
	private void notifyFinished() {
		if (err) {
			mListener.onFailure("disconnect");
		} else {
			mListener.onSuccess(sReturn);
		}
	}

	public TopOrderListDownloadTask(BaseActivity activity) {
		mActivity = activity;
	}

	public void execute(topOrderListener listener) {
		mListener = listener;
		this.execute();
	}

	@Override
	protected String doInBackground(String... params) {

		downloadTopOrderList();
		notifyFinished();

		// The listener carries the result; the returned value is null.
		return null;
	}

	private void downloadTopOrderList() {

		String urlStr = Common.DOWNLOAD_BANER_LIST_URL;
		// Reset on each run so a previous response or error is not reported.
		sReturn = null;
		err = false;

		try {
			URL url = new URL(urlStr);

			HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
			ucon.setDoOutput(true);
			ucon.setDoInput(true);
			ucon.setUseCaches(false);
			ucon.setRequestMethod("POST");
			ucon.setRequestProperty("charset", "UTF-8");
			ucon.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + mBoundary);
			DataOutputStream os
					= new DataOutputStream(ucon.getOutputStream());

			append_string(os, "apps_key", Common.DOWNLOAD_APPS_KEY);

			append_final(os);

			final int responceCode = ucon.getResponseCode();
			Common.DLog("Downloader", "responceCode: " + responceCode);

			if (responceCode != HttpURLConnection.HTTP_OK) {
				ucon.disconnect();
				err = true;
				return;
			}

			InputStream is = ucon.getInputStream();

			InputStreamReader objReader = new InputStreamReader(is);
			BufferedReader objBuf = new BufferedReader(objReader);

			StringBuilder topOrderBuilder = new StringBuilder();
			// readLine drops line breaks, so lines are joined with no separator; e.g. "[1," and
			// "2]" become "[1,2]".
			while (true) {
				String sLine = objBuf.readLine();
				if (sLine == null) {
					break;
				}
				topOrderBuilder.append(sLine);
			}

			sReturn = topOrderBuilder.toString();
			is.close();

			Common.DLog("jsonDownload:" + sReturn);

		} catch (IOException e) {
			Common.DLog("ImageManager", "Error: " + e);

			err = true;
		}
	}

}
