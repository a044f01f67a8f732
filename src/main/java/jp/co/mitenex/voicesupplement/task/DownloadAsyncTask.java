/*
 * Downloads a volume's data as numbered parts, concatenates them into one local zip, unzips it,
 * and for subpackages moves the extracted files into the volume folder. onPreExecute shows a
 * horizontal progress dialog. doInBackground checks free storage, picks the target folder, fetches
 * each part with a POST and posts progress through m_Handler; extractArchive then swaps the dialog
 * for a spinner and unzips. onPostExecute deletes the zip, shows a result dialog, records a
 * successful download in Preference, sends a device and status line through
 * DonloadConditionsWriteTask and notifies the finish handler. The fields memory, zipFile and
 * d_status carry state from the background step into extraction and the result step.
 */
package jp.co.mitenex.voicesupplement.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.mitenex.voicesupplement.activity.BaseActivity;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.common.Preference;
import jp.co.mitenex.voicesupplement.entity.Supplements;
import jp.co.mitenex.voicesupplement.entity.Volumes;

import net.lingala.zip4j.exception.ZipException;

public class DownloadAsyncTask extends AsyncTask<String, Void, String> {

	static final String TAG = "DownloadAsyncTask";

	private BaseActivity m_Activity;
	private Volumes.Volume m_Volume;
	private Supplements.Supplement m_Supplement;

	/**
	 * Bound to the looper of the thread that constructs the task, so runnables posted from
	 * doInBackground run there; this is how the dialog is updated from the worker.
	 */
	private Handler m_Handler = new Handler();
	private Handler m_FinishHandler;

	ProgressDialog progressDialog;
	private String message;
	private File zipFile;
	private int progress = 0;

	static final String mBoundary = "-AabbZ";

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
	 * With this constructor m_Supplement and m_FinishHandler stay null, so the full volume is
	 * fetched and no completion message is sent.
	 */
	public DownloadAsyncTask(BaseActivity activity, Volumes.Volume vol) {
		m_Activity = activity;
		m_Volume = vol;
	}

	public DownloadAsyncTask(BaseActivity activity, Volumes.Volume vol,
			Supplements.Supplement sup, Handler handler) {
		m_Activity = activity;
		m_Volume = vol;
		m_Supplement = sup;
		m_FinishHandler = handler;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(m_Activity);
		progressDialog.setTitle(m_Activity.getString(m_Volume.getTitleResrc()));
		progressDialog.setMessage("Connecting...");
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.incrementProgressBy(0);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	long zipsize;
	/**
	 * 0 keeps the app path; 1 is set when external free space is below fileSize, and it selects
	 * both the zip location and the unzip destination.
	 */
	int memory;

	String d_device;
	/**
	 * Static, so a value set through setDMemory is shared by every task and appended to each
	 * status report.
	 */
	static String d_memory = "";
	/**
	 * Comma-separated trace of download steps and start times, sent in the status report.
	 */
	String d_status = "";
	String e_print;

	/**
	 * Required free space in MB for the volume; it is also shown in the no-space message.
	 */
	int fileSize = 0;

	@Override
	protected String doInBackground(String... param) {
		int numberOfFiles = 0;
		fileSize = 0;

		// Volumes outside 7 to 10 leave numberOfFiles and fileSize at 0, so the space check passes
		// and only a subpackage's own split count yields any parts.
		switch( m_Volume ) {
		case Volume7:
		case Volume8:
			numberOfFiles = 7;
			fileSize = 100;
			break;
		case Volume9:
		case Volume10:
			numberOfFiles = 8;
			fileSize = 180;
			break;
		}

		memory = 0;
		// Bytes are reduced to whole MB to compare with fileSize; e.g. 150 MB external free
		// against 180 needed for volume 9 sets memory to 1, and internal space must then reach 180
		// or the task returns NO_SPACE.
		long free_external_memory =  Common.getFreeExternalMemory()/1024/1024;
		long free_internal_memory =  Common.getFreeInternalMemory()/1024/1024;
		Common.DLog("Download","free External memory:"+free_external_memory);
		Common.DLog("Download","free Internal memory:"+free_internal_memory);
		if(free_external_memory < fileSize){
			memory = 1;
			if(free_internal_memory < fileSize){
				return "NO_SPACE";
			}
		}

		String dataName = String
				.format("vol%d", m_Volume.getId());

		// A subpackage uses its own split count and name; e.g. volume 9 with supplement 3 gives
		// "vol9_genre3".
		boolean isSubpackage = (m_Supplement != null && m_Supplement
				.isSubpackage());
		if (isSubpackage) {
			numberOfFiles = m_Supplement.getZipSplitCount();
			dataName = String.format("vol%d_genre%d", m_Volume.getId(),
					m_Supplement.getId());
		}

		String zipName =  dataName +".zip";

		// volumePath is the folder the archive is expected to extract into under the chosen base
		// path.
		String basePath = (memory == 0) ? Common.getAppPath(m_Activity):Common.getAppVolPath(m_Activity, m_Volume.getId());

		File volumePath = new File(basePath + dataName);


		try {
			zipFile = new File(basePath + zipName);
			// mkdir creates only the last missing directory level.
			zipFile.getParentFile().mkdir();

			Common.DLog("File", zipFile.getAbsolutePath());

			// Removing old extracted data and any previous zip makes the appended parts start from
			// an empty file.
			Common.deleteFile(volumePath);
			Common.deleteFile(zipFile);

            if (zipFile.createNewFile()) {
                Common.DLog("File", "succeed to create new file");
                d_status += "createFile" + ",";
            } else {
                Common.DLog("File", "failed to create new file");
                d_status += "failedFile" + ",";
            }

			// One append-mode stream stays open for all parts, written in index order, so the zip
			// is the parts' concatenation.
			FileOutputStream fos = new FileOutputStream(zipFile, true);
			BufferedOutputStream bos = new BufferedOutputStream(fos);

			for (int i = 0; i < numberOfFiles; i++) {
				// Part names are zero-based: volume 7 fetches vol7_0 through vol7_6.
				String fileName = String.format("vol%d_%d",
						m_Volume.getId(), i);
				if (isSubpackage) {
					fileName = String.format("vol%d_genre%d_%d",
							m_Volume.getId(), m_Supplement.getId(), i);
				}

				URL url = new URL(Common.DOWNLOAD_BASE_URL + fileName);
				long startDTime = System.currentTimeMillis();
				Common.DLog("ImageManager", "download url:" + url);
				d_status += String.valueOf(startDTime) + ",";

				HttpURLConnection ucon = (HttpURLConnection) url
						.openConnection();
				ucon.setDoOutput(true);
				ucon.setDoInput(true);
				ucon.setUseCaches(false);
				ucon.setRequestMethod("POST");
				ucon.setRequestProperty("charset", "UTF-8");
				ucon.setRequestProperty("Content-Type",
						"multipart/form-data; boundary=" + mBoundary);
				DataOutputStream os = new DataOutputStream(
						ucon.getOutputStream());

				append_string(os, "apps_key", Common.DOWNLOAD_APPS_KEY);

				append_final(os);

				final int responceCode = ucon.getResponseCode();
				Common.DLog("Downloader", "responceCode: " + responceCode);

				// The partial zip left here is deleted later in onPostExecute.
				if (responceCode != HttpURLConnection.HTTP_OK) {
					ucon.disconnect();
					bos.close();
                    d_status += "RESPONCE_NOT_OK" + "," + "," ;
					return "RESPONCE_NOT_OK";
				} else {
					d_status += "RESPONCE_OK" + "," + "," ;
				}

				// This part's content length is the denominator for the percentage, so progress
				// restarts from 0 for each part.
				final long size = ucon.getContentLength();
				final InputStream is = ucon.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);

				long sum = 0;
				int len = 0;
				byte[] fbytes = new byte[bis.available()];
				message = String.format("Downloading... %d/%d", i + 1,
						numberOfFiles);

				while ((len = bis.read(fbytes)) >= 0) {
					bos.write(fbytes, 0, len);
					sum += len;

					// e.g. 512 of 2048 bytes gives 25; the value goes into a field that the posted
					// runnable reads when it runs, so the dialog shows the latest value at that
					// moment.
					progress = (int) (sum * 100 / size);

					m_Handler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.setProgress(progress);
							progressDialog.setMessage(message);
						}
					});
					// The next buffer is sized to what can be read without blocking, with 2 bytes
					// as the minimum.
					fbytes = new byte[(bis.available() > 0 ? bis.available()
							: 2)];
				}

				bis.close();
				ucon.disconnect();

				Common.DLog("ImageManager", "download ready in"
						+ ((System.currentTimeMillis() - startDTime) / 1000)
						+ " sec");

			}
			// Closing flushes the buffered bytes, which must happen before extraction reads the
			// zip.
			bos.close();

		} catch (IOException e) {
			Common.DLog("ImageManager", "Error: " + e);

            d_status += "DOWNLOAD_FAILED" + ",";
			e_print = "Error: " + e;

			return "DOWNLOAD_FAILED";
		}

		try {
			// Reached only after every part was written; on failure the partly extracted folder is
			// removed.
			extractArchive();
		} catch (ZipException e) {
			e.printStackTrace();

			Common.deleteFile(volumePath);
			d_status += "EXTRACT_FAILED" + ",";

			e_print = "Error: " + e;
			return "EXTRACT_FAILED";
		}

		if (isSubpackage) {
			// Files are moved one at a time into the volume folder; the first failed rename
			// removes the temporary folder and reports EXTRACT_FAILED, while files already moved
			// stay where they are.
			File newVolumePath = new File(Common.getVolPath(m_Activity, m_Volume.getId()));
			newVolumePath.mkdir();

			String[] fileNames = volumePath.list();
			for (String fileName : fileNames) {
				File from = new File(volumePath, fileName);
				File to = new File(newVolumePath, fileName);
				if (!from.renameTo(to)) {
					Common.deleteFile(volumePath);
					return "EXTRACT_FAILED";
				}
			}

			Common.deleteFile(volumePath);
		}

		return "COMPLETE";
	}

	 /**
	  * The dialog swap is posted to the handler thread, but the unzip runs on the calling worker
	  * thread; its target is the app path when memory is 0, otherwise the files directory.
	  */
	 private void extractArchive() throws ZipException {
		 m_Handler.post(new Runnable() {
			public void run() {
				progressDialog.dismiss();
				progressDialog = new ProgressDialog( m_Activity );
				progressDialog.setTitle(m_Activity.getString( m_Volume.getTitleResrc() ) );
				progressDialog.setMessage("Data Loading...");
				progressDialog.setIndeterminate(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMax(100);
				progressDialog.incrementProgressBy(0);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		 });


		String path = (memory == 0)? Common.getAppPath(m_Activity):m_Activity.getFilesDir().getPath();
		Common.unzip(zipFile.getPath(), path);
    }

	@Override
	protected void onPostExecute(String result) {

		// Runs for every result, so the downloaded zip does not outlive the task.
		Common.deleteFile(zipFile);
		progressDialog.dismiss();

		String messageTitle = null;
		String messageBody = null;

		// Each status string maps to a Japanese title and body for the dialog; the NO_SPACE body
		// includes fileSize in MB.
		if (result.equals("RESPONCE_NOT_OK")) {
			messageTitle = "接続に失敗しました";
			messageBody = "サーバーとの接続に失敗しました。お手数ですが少しお時間をおいてから再度お試し下さい。";

		}else if(result.equals("NO_SPACE")){
			messageTitle = "容量不足";
			messageBody = "ダウンロードに必要な空き容量がありません。空き容量を"+fileSize+"MB以上に増やしてから再度お試し下さい。\n※保存するストレージは機種によって異なります。";

		}else if (result.equals("DOWNLOAD_FAILED")) {
			messageTitle = "ダウンロード失敗";
			messageBody = "ダウンロード中にエラーが発生しました。繰り返し発生する場合は通信制限の可能性がありますので、Wifi環境でお試し下さい。";

		} else if (result.equals("EXTRACT_FAILED")) {
			messageTitle = "展開失敗";
			messageBody = "ファイルの展開に失敗しました。ストレージ容量を確認の上、メモリを解放してから再度お試し下さい。";
		} else if (result.equals("COMPLETE")) {
			messageTitle = "ダウンロード完了";
			messageBody = "ダウンロードが完了しました。";

			// Success is recorded per subpackage or per volume, matching what was fetched.
			Preference pref = new Preference(m_Activity);
			boolean isSubpackage = (m_Supplement != null && m_Supplement
					.isSubpackage());

			if (isSubpackage) {
				pref.markSubpackageDownloaded(m_Volume.getId(), m_Supplement.getId());
			} else {
				pref.download(m_Volume.getId());
			}
		}

		// Report line: the result, the last error text, device info, the shared memory string and
		// the step trace, sent by a separate task.
		String status = result+","+e_print+","+getDDevice()+d_memory+d_status;
		new DonloadConditionsWriteTask(m_Activity,status).execute();
		// Supplements that need serial authentication get no alert here, but the finish handler is
		// still notified.
		boolean serialAuth = (m_Supplement != null && m_Supplement.needsSerialAuth());
		if ( !serialAuth) {
			m_Activity.showAlertDialogAfterDownload(messageTitle, messageBody,
					"閉じる", result.equals("COMPLETE"));
		}
		if (m_FinishHandler != null) {
			Message message = new Message();
			Bundle bundle = new Bundle();

			bundle.putBoolean("download_success", result.equals("COMPLETE"));
			bundle.putString("download_status", result);
			message.setData(bundle);
			m_FinishHandler.sendMessage(message);
		}
	}


	/**
	 * Builds a comma-terminated line of OS release, product, brand and model, then total, free and
	 * maximum heap in KB, and also stores it in d_device.
	 */
	public  String getDDevice() {

	    String os = Build.VERSION.RELEASE; 		   	//OS情報
	    String product = Build.PRODUCT;
	    String brand = Build.BRAND;
	    String model = Build.MODEL;

		Runtime runtime = Runtime.getRuntime();
		int heapSize = (int)(runtime.totalMemory() / 1024);          // JVMヒープサイズ
		int heapFreeSize = (int)(runtime.freeMemory() / 1024);       // JVMヒープ空きサイズ
		int heapMaxSize = (int)(runtime.maxMemory() / 1024);         // JVMヒープ最大サイズ

	    d_device =  os +","+ product +","+ brand +","+model+","+heapSize+","+heapFreeSize+","+heapMaxSize+",";

		return d_device;
	}

	public static void setDMemory(String d_memory){
		DownloadAsyncTask.d_memory = d_memory;
	}

}
