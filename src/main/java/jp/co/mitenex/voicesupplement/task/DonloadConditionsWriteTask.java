/*
 * Sends one multipart POST to the download-conditions URL with the constructor's string appended
 * to it, carrying the apps_key form field, and reduces the outcome to a status string.
 * doInBackground does the request on a worker thread, and onPostExecute passes the status to the
 * finish handler when one is set.
 */
package jp.co.mitenex.voicesupplement.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.mitenex.voicesupplement.activity.BaseActivity;
import jp.co.mitenex.voicesupplement.common.Common;

public class DonloadConditionsWriteTask extends AsyncTask<String, Void, String> {
	
	static final String TAG = "DownloadAsyncTask";

	private BaseActivity m_Activity;

	private Handler m_FinishHandler;

	/**
	 * Boundary shared by the Content-Type header and every part delimiter; the two must match for
	 * the server to split the body.
	 */
	static final String mBoundary = "-AabbZ";

	/**
	 * Writes one multipart text part: the delimiter line, the Content-Disposition header, a blank
	 * line, then the value ending in CRLF.
	 */
	private void append_string( DataOutputStream os, String name, String value )
		throws IOException
	{
		os.writeBytes("--" + mBoundary + "\r\n");
		os.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
		os.writeBytes(value + "\r\n");
	}

	/**
	 * The trailing "--" closes the multipart body, so this must come after the last part.
	 */
	private void append_final( DataOutputStream os )
		throws IOException
	{
		os.writeBytes("--" + mBoundary + "--\r\n");
	}

	private String m_Param;

	public DonloadConditionsWriteTask(BaseActivity activity,String param) {
		m_Activity = activity;
		m_Param = param;
	}

	@Override
	protected String doInBackground(String... param) {

		System.out.println("doinBackground");

		String result = "COMPLETE";

		try {
			// m_Param is appended as is to the base URL; the varargs passed to execute are not
			// read.
			URL url = new URL(Common.DOWNLOAD_CONDITIONS_URL + m_Param);

			HttpURLConnection ucon = (HttpURLConnection)url.openConnection();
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

			// getResponseCode sends the written body and waits for the reply; any code other than
			// 200 becomes "RESPONCE_NOT_OK".
			final int responceCode = ucon.getResponseCode();
			Common.DLog("Downloader", "responceCode: " + responceCode);

			if (responceCode != HttpURLConnection.HTTP_OK) {
				ucon.disconnect();
				return "RESPONCE_NOT_OK";
			}

			ucon.disconnect();

		} catch (IOException e) {
			Common.DLog("ImageManager", "Error: " + e);
			return "DOWNLOAD_FAILED";
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {

		if (m_FinishHandler != null) {
			Message message = new Message();
			Bundle bundle = new Bundle();

			// Only "COMPLETE" counts as success; the raw status is forwarded alongside it.
			bundle.putBoolean("download_success", result.equals("COMPLETE"));
			bundle.putString("download_status", result);
			message.setData(bundle);
			m_FinishHandler.sendMessage(message);
		}
	}
}
