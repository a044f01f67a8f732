/*
 * Shows the splash screen, starts background work, and after a fixed delay hands off to the series
 * selection screen. onCreate launches TopOrderListDownloadTask. On success, the listener stores
 * the ranking string in preferences under today's date and passes the parsed list to
 * downloadCover, which saves cover images from a separate thread into COVER_TEMP under the app
 * data directory. onCreate also initializes SmacTracking and Track and registers mMessageReceiver
 * for the onLaunchFromMessage local broadcast, which onDestroy unregisters. onNewIntent replaces
 * the activity intent so that onResume hands the latest one to
 * KonectNotificationsAPI.processIntent.
 */
package jp.co.mitenex.voicesupplement.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.unicon_ltd.konect.sdk.KonectNotificationsAPI;

import it.partytrack.sdk.Track;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.co.septeni.smac.SmacTracking.SmacTracking;
import jp.co.mitenex.android.voicesupplement2.R;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.task.TopOrderListDownloadTask;

import org.json.JSONArray;
import org.json.JSONObject;

/** ランチャ画面 */
public class LauncherActivity extends BaseActivity {
	/** スプラッシュスクリーンの時間 */
	private static final int SPLASH_DISPLAY_TIME = 2000;
    /** プッシュからのアプリ初回起動 */
    public static final String onLaunchFromMessage = "onLaunchFromMessage";
    /** ローカルテストフラグ */
    private boolean isTestLocal = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        // インターネットに接続できたらトップ表示画面のランキングのリストを取得
		TopOrderListDownloadTask task = new TopOrderListDownloadTask(this);
		// The listener does not block onCreate, which goes on to start the splash timer. On
		// failure only a debug line is logged, so no ranking is stored and no covers are fetched.
		task.execute(new TopOrderListDownloadTask.topOrderListener() {
			@Override
			public void onSuccess(final String sReturn) {
				Common.DLog("topOrderList Download");

				Calendar cal = Calendar.getInstance();
			    int year = cal.get(Calendar.YEAR);
			    int month = cal.get(Calendar.MONTH);
			    int day = cal.get(Calendar.DAY_OF_MONTH);
			    // Calendar.MONTH is zero-based, hence the +1. A MONTH value of 2 with day 5 gives
			    // a key ending in "/3/5", with no zero padding.
			    String date = year + "/" + (month + 1) + "/" + day;
			    pref.setTopOrdered(date, sReturn);
			    // Common.coverOrder turns the raw response into the JSONArray whose entries
			    // downloadCover walks by index.
			    downloadCover(Common.coverOrder(sReturn));
			}
			@Override
			public void onFailure(final String errorMessage) {
				Common.DLog("topOrderList Not Download");
			}
		});

		// SMaC初期化
		// API キー
		String apiKey = "YOUR_SMAC_API_KEY";
		// プロジェクト名
		String projectName = "voice-supplement";
		String receiverClassName = "jp.co.mitenex.android.voicesupplement";
		SmacTracking.init(this, getIntent(), projectName, receiverClassName);
		// インストール通知
		SmacTracking.trackInstall(apiKey, null, null);

		// PartyTrack計測開始
		Track.start(getApplicationContext(), 0, "YOUR_PARTYTRACK_APP_KEY");

		// プッシュイベント受信登録
    	LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
    		      new IntentFilter(onLaunchFromMessage));

    	// ローカルテスト
    	if (isTestLocal) {
    		// 10秒後にローカルプッシュ
    		Date scheduledTime = new Date();
			// This moves the scheduled time 10000 ms (ten seconds) ahead. The block runs only when
			// isTestLocal is true, and it is declared false.
			scheduledTime.setTime(scheduledTime.getTime() + 10000);

			// カウント条件なしのメッセージ
			KonectNotificationsAPI.scheduleLocalNotification(
				"体力が全回復したよ！冒険に出かけよう！",
				scheduledTime,
				"hp_max");
    	}

        // 次画面
		nextScene();
    }

	/**
	 * top表示のランキング表示データの画像をダウンロードして保存
	 */
	private void downloadCover(final JSONArray topOrderList) {
		// 画像保存用のフォルダ
		final String coverFolderPath = getApplicationInfo().dataDir + "/COVER_TEMP";
		File tempFolder = new File(coverFolderPath);
		// An existing folder is emptied first, so covers from an earlier ranking do not survive
		// under indexes the new list no longer fills.
		if (tempFolder.exists()) {
			// 事前にファイルを一旦すべて削除
			Common.deleteFile(tempFolder);
		}
		tempFolder.mkdir();

		// 画像をダウンロードして保存するスレッド
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Each file is named after the list index i, so entry 3 is written as
				// @COVER#3.jpg. Skipped entries leave gaps in the numbering.
				for (int i = 0; i < topOrderList.length(); i++) {
					// A failure on one entry, such as a missing JSON key, a network error or an
					// image that cannot be decoded, is caught so the loop moves on to the next
					// index.
					try {
						JSONObject jo =  (JSONObject)topOrderList.get(i);
						// Only entries whose type is 1 or 2 get a cover downloaded; every other
						// type is skipped.
						if (jo.getInt("type") ==  1 || jo.getInt("type") == 2) {
							// その話のメイン画像を取得先URL
							String image = jo.getString("image");
							// The URL content is read as a stream, decoded into a Drawable, and
							// then cast to BitmapDrawable to reach its Bitmap.
							InputStream is = (InputStream) new URL(image).getContent();
							// 画像をBitmap形式に変換
							Drawable cover = Drawable.createFromStream(is, "");
							is.close();
							Bitmap bitmap = ((BitmapDrawable) cover).getBitmap();
							// ファイルを保存する
							File file = new File(coverFolderPath, "@COVER#" + i + ".jpg");
							FileOutputStream outStream = new FileOutputStream(file);

							// The image is re-encoded as JPEG at quality 90 whatever its source
							// format.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
							outStream.flush();
							outStream.close();
						}
					} catch (Exception e) {
						// 取れなかったもの等の処理
						continue;
					}
				}
			}
		};
		// The thread is started and never joined, so downloadCover returns at once.
		thread.start();
	}

    /**
     * 次の画面への遷移
     */
    private void nextScene() {
    	// スプラッシュ時間だけ待ってから次の処理へすすむ
    	new Handler().postDelayed(new Runnable() {
			// Runs on the thread that created the Handler, SPLASH_DISPLAY_TIME (2000 ms) after
			// nextScene posts it.
			@Override
			public void run() {
	            //次の画面遷移へ
	            seriesSelectScene();
			}
		}, SPLASH_DISPLAY_TIME);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	    // Storing the new intent means the onResume that follows hands this notification intent to
	    // processIntent, not the intent that first started the activity.
	    this.setIntent(intent);
	}

	@Override
	public void onResume() {
	    super.onResume();
	    // Handle a notification press
	    KonectNotificationsAPI.processIntent(this.getIntent());
	}

	/** ブロードキャスト処理 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// プッシュから開いた場合の処理
			String id = intent.getStringExtra("id");

			// markMessagesRead takes a list, so the single id from the broadcast extra is wrapped
			// in a one-element list.
			List<String> messageIds = new ArrayList<String>();
			messageIds.add(id);

			// プッシュが開かれたことをサーバーに通知
			KonectNotificationsAPI.markMessagesRead(messageIds);
		}
	};

    /**
     * Undoes the registerReceiver call made in onCreate, using the same per-context
     * LocalBroadcastManager instance.
     */
    @Override
	protected void onDestroy() {
    	// プッシュ処理Intentの破棄
    	LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
}
