/*
 * Static helpers for the whole app with no shared state apart from the server URL fields and the
 * debug flag. The URL fields stay null until initSeverURL fills them, so it must run before they
 * are read, and the debug flag decides whether DLog writes anything. The other methods are
 * independent: JSON parsing, dialogs, unit conversion, storage paths, file and zip handling, and
 * loading of raw properties and audio.
 */
package jp.co.mitenex.voicesupplement.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import jp.co.mitenex.android.voicesupplement2.R;
import jp.co.mitenex.voicesupplement.entity.Volumes;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.json.JSONArray;
import org.json.JSONObject;

/** アプリ共通の定数と処理 */
public class Common {
	/** ログのタグ */
	private static final String TAG = "VoiceSupplement";
	/** サーバーの設定名 */
	public static final String SERVER_PROPERTY = "voicesupplement.server";
	/** サーバーの既定のURL */
	private static final String DEFAULT_SERVER_URL = "http://203.0.113.10/voicesupple/";
	/** ダウンロード時のアプリキー */
	public static final String DOWNLOAD_APPS_KEY = "YOUR_DOWNLOAD_APPS_KEY";

	/** サーバーのURL */
	public static String SERVER_URL;
	/** データのダウンロード先 */
	public static String DOWNLOAD_BASE_URL;
	/** 表紙順リストのダウンロード先 */
	public static String DOWNLOAD_BANER_LIST_URL;
	/** ダウンロード状況の送信先 */
	public static String DOWNLOAD_CONDITIONS_URL;

	/** デバッグ可能かどうか */
	public static boolean isDebugSeverDevReal = false;

	/** URLの初期化 */
	public static void initSeverURL() {
		// A system property overrides the default base, and the other URLs are formed by appending
		// a path to the base.
		SERVER_URL = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER_URL);
		DOWNLOAD_BASE_URL = SERVER_URL + "download/";
		DOWNLOAD_BANER_LIST_URL = SERVER_URL + "top_order_list";
		DOWNLOAD_CONDITIONS_URL = SERVER_URL + "debug/";
	}

	public static void DLog(final String msg) {
		DLog(TAG, msg);
	}

	public static void DLog(final String tag, final String msg) {
		// Logs only when the debug flag is set; it starts false.
		if (isDebugSeverDevReal) {
			Log.d(tag, msg);
		}
	}

	/**
	 * 表紙順の読み出し
	 *
	 * @param file 表紙順のJSON文字列
	 * @return 表紙順のJSONデータ
	 */
	public static JSONArray coverOrder(final String file) {
		JSONArray json = null;

		try {
			// Malformed text throws JSONException, which the catch below turns into null.
			json = new JSONArray(file);

			// Each entry must hold the keys no, image, android_url and type; a missing key throws,
			// and the whole result becomes null.
			for (int i = 0; i < json.length(); i++) {
				final JSONObject jsonRslt = json.getJSONObject(i);

				final String no = jsonRslt.getString("no");
				final String image = jsonRslt.getString("image");
				final String url = jsonRslt.getString("android_url");
				final String type = jsonRslt.getString("type");
			}
			Common.DLog("ファイルの読み出し:成功");
			return json;
		} catch (final Exception e) {
			Common.DLog("ファイルの読み出し:失敗");
			e.printStackTrace();
			return null;
		}
	}

	/** お知らせを初回だけ表示する */
	public static void showAnnouce(final Activity activity) {
		final Preference pref = new Preference(activity);
		// The flag is saved before the dialog shows, so the notice appears once even if it is
		// dismissed without tapping.
		if (pref.hasAnnounced()) {
			return;
		}
		pref.setAnnounced();
		new AlertDialog.Builder(activity).setMessage(R.string.announce)
				.setPositiveButton(R.string.ok, null).show();
	}

	/** デザイン上のサイズを画面の密度に合わせたピクセル数に変換 */
	public static int px2dip(final Context ctx, final float value) {
		// Rounds to the nearest pixel: 50 at density 1.5 gives 75 + 0.5 = 75.5, which truncates to
		// 75.
		return (int) (value * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isConnected(final ConnectivityManager cm) {
		final NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives false.
		return info != null && info.isConnected();
	}

	/** 外部ストレージの保存先 */
	public static String getAppPath(final Context ctx) {
		return ctx.getExternalFilesDir(null).getPath() + "/";
	}

	/** 内部ストレージの保存先 */
	public static String getAppVolPath(final Context ctx, final int volId) {
		return ctx.getFilesDir().getPath() + "/";
	}

	/** 巻のデータフォルダ（外部になければ内部） */
	public static String getVolPath(final Context ctx, final int volId) {
		final File ext = new File(getAppPath(ctx), "vol" + volId);
		// The external copy wins when its folder exists; otherwise the same vol folder name under
		// internal files is returned, whether or not it exists.
		return ext.exists() ? ext.getPath() : new File(ctx.getFilesDir(), "vol" + volId).getPath();
	}

	public static long getFreeExternalMemory() {
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
	}

	public static long getFreeInternalMemory() {
		return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
	}

	/** ファイルをフォルダごと削除 */
	public static void deleteFile(final File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// listFiles is null for plain files, so only directories recurse, and children go first
		// because a directory must be empty to be deleted.
		final File[] children = file.listFiles();
		if (children != null) {
			for (final File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	public static void unzip(final String zip, final String dir) throws ZipException {
		new ZipFile(zip).extractAll(dir);
	}

	/** rawリソースのプロパティを読み込む */
	public static Properties loadProperties(final Context ctx, final int rawId) {
		final Properties prop = new Properties();
		// try-with-resources closes the stream; a read error is only logged, and the returned
		// Properties may be empty or partly filled.
		try (InputStream is = ctx.getResources().openRawResource(rawId)) {
			prop.load(new InputStreamReader(is, "UTF-8"));
		} catch (final IOException e) {
			DLog("loadProperties: " + e);
		}
		return prop;
	}

	/** 巻のフォルダ（アプリ同梱の7巻はassetsのvol7）の音声ファイルを再生準備したプレイヤー */
	public static MediaPlayer createPreparedMediaPlayer(final Context ctx, final int volId, final String file) {
		final MediaPlayer player = new MediaPlayer();
		try {
			// The bundled volume is read from assets through a descriptor with an offset and
			// length, because asset files have no file path.
			if (volId == Volumes.VOL_ID_7) {
				final AssetFileDescriptor afd = ctx.getAssets().openFd("vol7/" + file);
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				// setDataSource has already taken the descriptor, so it can be closed here.
				afd.close();
			} else {
				player.setDataSource(getVolPath(ctx, volId) + "/" + file);
			}
			player.prepare();
		} catch (final IOException e) {
			DLog("createPreparedMediaPlayer: " + e);
		}
		return player;
	}
}
