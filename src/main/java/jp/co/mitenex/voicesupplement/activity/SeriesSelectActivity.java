/*
 * Shows a horizontally paged list of covers. The order comes from a JSON list: today's cached
 * order in preferences, or a bundled raw resource. From a page the user can open a link, open an
 * ad, or open a voice volume. onCreate builds one FrameLayout per list entry inside a
 * HorizontalPager. Only the current page and its two neighbours hold bitmaps: resetImagePage loads
 * them and unloadCoverBitmapBuffer recycles the rest. Tapping a volume cover either starts the
 * download dialog flow or runs popupCover, which zooms the cover, plays a title call and reveals a
 * sound-check panel whose handlers share the three MediaPlayer fields.
 */
package jp.co.mitenex.voicesupplement.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.partytrack.sdk.Track;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import jp.co.mitenex.android.voicesupplement2.R;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.entity.Characters;
import jp.co.mitenex.voicesupplement.entity.Supplements;
import jp.co.mitenex.voicesupplement.entity.Voices;
import jp.co.mitenex.voicesupplement.entity.Volumes;
import jp.co.mitenex.voicesupplement.task.VersionUpdater;
import jp.co.mitenex.voicesupplement.util.Feedbacker;

import net.adcrops.sdk.AdcController;
import net.adcrops.sdk.AdcConversionSendWatchdog;
import net.adcrops.sdk.data.AdcAdData;
import net.adcrops.sdk.exception.AdcInitNotReachableNextworkExcepsion;
import net.adcrops.sdk.exception.AdcSecurityException;
import net.adcrops.sdk.listener.AdcXMLRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeriesSelectActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener, AdcXMLRequestListener {
	/**
	 * Width and height of a cover image in source pixels; popupCover uses them to work out how
	 * wide the displayed cover really is.
	 */
	private static final float[] COVER_ORG_SIZE = { 640.0f, 960.0f };

	private Map<Integer, String> coverMap = new HashMap<Integer, String>();
	/**
	 * One FrameLayout per page in pager order; the same index addresses coverArray, coverMap and
	 * topOrderList.
	 */
	private ArrayList<FrameLayout> coverLayoutList = new ArrayList<FrameLayout>();
	private JSONArray topOrderList = null;
	private HorizontalPager pager;
	private Button feedbackBtn;
	private ImageView left;
	private ImageView right;
	/**
	 * Number of entries in the order list, used as the page count when deciding whether the arrows
	 * can move.
	 */
	private int packageCount;
	private Animation coverAnim;
	private MediaPlayer titleCallPlayer;
	private MediaPlayer voiceCheckPlayer;
	private MediaPlayer voiceCmPlayer;
	/**
	 * One bitmap slot per page; a null slot means the page is not loaded or has been recycled.
	 */
	private Bitmap[] coverArray;
	private View inflateView;
	/**
	 * Page whose cover is being zoomed; read by scaleAnim and by the animation listener.
	 */
	private int tapScreen;

	private ArrayList<ImageView> coverList;
	private ArrayList<TextView> textList;
	private boolean isActive = false;
	/**
	 * Volume id kept while a download is pending, so that the success dialog can open the popup
	 * for that volume.
	 */
	private int tapVolId;

	/**
	 * Each page switch updates the arrows and moves the three-page bitmap window to the new page.
	 */
	private final HorizontalPager.OnScreenSwitchListener onScreenSwitchListener = new HorizontalPager.OnScreenSwitchListener() {
		public void onScreenSwitched(final int screen) {
			setArrowsVisible();
			resetImagePage(screen);
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_series_select);

		Common.showAnnouce(this);

		/**
		 * 表紙順オーダーのロード(キャッシュ)
		 */
		final Calendar cal = Calendar.getInstance();
		final int year = cal.get(Calendar.YEAR);
		final int month = cal.get(Calendar.MONTH);
		final int day = cal.get(Calendar.DATE);
		// Key for the per-day cache. Calendar.MONTH is zero-based, hence the +1, so the fifth of
		// March gives year + "/3/5".
		final String date = year + "/" + (month + 1) + "/" + day;

		// Today's cached order is used when present; otherwise the list is read from the raw
		// resource below.
		if (pref.getTopOrdered(date) != null) {
			final String order = pref.getTopOrdered(date);
			System.out.println("topOrderUrl:" + order);
			topOrderList = Common.coverOrder(order);

		}
		final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		/**
		 * ネット未接続 or 同日未ダウンロード時 リソースから初期表紙順をロード
		 */
		if (pref.getTopOrdered(date) == null || !Common.isConnected(cm)) {
			// This block also runs when a cache entry exists but there is no connection, so
			// offline the bundled order replaces the cached one parsed above.
			try {
				final Resources res = getResources();
				final InputStream is = res.openRawResource(R.raw.top_order_list);
				final InputStreamReader objReader = new InputStreamReader(is);
				final BufferedReader objBuf = new BufferedReader(objReader);
				final StringBuilder topOrderBuilder = new StringBuilder();
				// Lines are concatenated without separators before the whole text is parsed as
				// JSON.
				while (true) {
					final String sLine = objBuf.readLine();
					if (sLine == null) break;
					topOrderBuilder.append(sLine);
				}
				final String sReturn = topOrderBuilder.toString();
				is.close();

				Common.DLog("jsonDownload:" + sReturn);

				topOrderList = Common.coverOrder(sReturn);
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}

		// セットアップ
		try {
			// An initialisation failure is only logged; setActivity still runs, and the ad request
			// below depends only on isInstance.
			AdcController.initialize(this);
		} catch (final AdcSecurityException e) {
			Common.DLog("AdcropsCustomizeDemo", "AdcViewList AdcInitNotReachableNextworkExcepsion:" + e.getLocalizedMessage());
		}

		try {
			AdcController.setActivity(this);
		} catch (final AdcInitNotReachableNextworkExcepsion e) {
			e.printStackTrace();
		}

		// 広告取得
		if (AdcController.isInstance()) {
			// Clearing before requesting keeps ads from an earlier request out of the list that
			// jumpToAdcrops searches.
			AdcController.resetDataList();
			AdcController.requestDataList();
		}

		//▼▼画像ロードここから

		// Horizontal Pagerの設定
		final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.FrameLayout1);
		pager = new HorizontalPager(getApplicationContext());

		// Counts every entry, including any whose parsing later fails inside the loop.
		packageCount = topOrderList.length();
		// Cover files for types 1 and 2 are looked up in this folder by list index, e.g. entry 4
		// maps to COVER_TEMP/@COVER#4.jpg under the app data directory.
		final String coverFolderPath = getApplicationInfo().dataDir + "/COVER_TEMP";
		coverMap.clear();

		int count = 0;
		// The layout, count and pager page are recorded for every entry; a type 3 (ad) page stays
		// empty.
		for (int i = 0; i < topOrderList.length(); i++) {
			JSONObject jo;
			try {
				jo = (JSONObject) topOrderList.get(i);

				final FrameLayout layout = new FrameLayout(getApplicationContext());
				layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));

				if (jo.getInt("type") == 1) {
					coverMap.put(count, coverFolderPath + "/" + "@COVER#" + i + ".jpg");
					layout.setTag(i);
					pager.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
				} else if (jo.getInt("type") == 2) {
					coverMap.put(count, coverFolderPath + "/" + "@COVER#" + i + ".jpg");
					layout.setTag(i);
					pager.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
				} else if (jo.getInt("type") == 3) { //adcrops広告
					Common.DLog("adcrops広告２");
					coverMap.put(count, "@IDX#" + i);
					pager.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
				} else {
					layout.setTag(i);
					coverMap.put(count, "@IDX#" + i);
					pager.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
				}
				coverLayoutList.add(layout);
				count++;

			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
		// Sized from the layouts actually added, so an entry that threw a JSONException gets no
		// slot.
		coverArray = new Bitmap[coverLayoutList.size()];
		// Fills page 0 and page 1 (index -1 matches nothing) before the pager is attached to the
		// frame.
		resetImagePage(0);
		//▲▲画像ロードおわり

		// pagerをフレームに追加
		frameLayout.addView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		pager.setOnScreenSwitchListener(onScreenSwitchListener);

		// フィードバック
		feedbackBtn = new Button(this);
		feedbackBtn.setText(R.string.send_feedback);
		feedbackBtn.setTextColor(Color.WHITE);
		feedbackBtn.setBackgroundColor(Color.argb(255, 0xFF, 0x89, 0xB3));
		// The feedback bar spans the full width at the bottom, with its height converted through
		// px2dip.
		final FrameLayout.LayoutParams feedbackParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				Common.px2dip(this, 25), Gravity.BOTTOM);
		feedbackParams.setMargins(0, 0, 0, 0);
		feedbackBtn.setLayoutParams(feedbackParams);
		feedbackBtn.setPadding(0, 0, 0, 0);
		feedbackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				final Feedbacker feedbacker = new Feedbacker(SeriesSelectActivity.this, "feedback@app.example");
				feedbacker.setCcRecipients("support@publisher.example");
				feedbacker.open();
			}
		});
		frameLayout.addView(feedbackBtn);

		// フリップ用の矢印
		final FrameLayout.LayoutParams arrowLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		final LinearLayout arrowLayout = new LinearLayout(this);
		arrowLayout.setLayoutParams(arrowLayoutParams);
		arrowLayout.setGravity(Gravity.CENTER_VERTICAL);
		left = new ImageView(this);
		left.setImageResource(R.drawable.arrow_l);
		left.setOnClickListener(this);
		right = new ImageView(this);
		right.setImageResource(R.drawable.arrow_r);
		right.setOnClickListener(this);
		final View spacer = new View(this);
		// A zero-width spacer with weight 1 takes all spare width, pushing the right arrow to the
		// far edge.
		spacer.setLayoutParams(new LinearLayout.LayoutParams(0, 1, 1));

		arrowLayout.addView(left);
		arrowLayout.addView(spacer);
		arrowLayout.addView(right);
		frameLayout.addView(arrowLayout);
		setArrowsVisible();

		Track.event(14484);
		Track.event(14485);

		// バージョンアップデートチェック
		new VersionUpdater(this).check();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			// Frees everything outside the current three-page window; any exception here is
			// ignored.
			final int currentScreen = pager.getCurrentScreen();
			unloadCoverBitmapBuffer(currentScreen);
		} catch (final Exception e) {}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// isActive is true only between onResume and onPause; the ad watchdog is stopped in that
		// window and started again in onPause.
		isActive = true;
		// adcrops
		AdcConversionSendWatchdog.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// adcrops
		AdcConversionSendWatchdog.start();
		isActive = false;
	}

	private void setArrowsVisible() {
		// The left arrow shows on any page after the first. The right arrow shows while a later
		// page exists: with 5 pages on screen 4, 5 > 5 is false, so it hides.
		if (pager.getCurrentScreen() > 0) {
			left.setVisibility(View.VISIBLE);
		} else {
			left.setVisibility(View.INVISIBLE);
		}
		if (packageCount > pager.getCurrentScreen() + 1) {
			right.setVisibility(View.VISIBLE);
		} else {
			right.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * For every page outside page-1..page+1, removes the views and recycles the bitmap. For
	 * example, page 3 keeps 2, 3 and 4. Views are removed before recycling so that no ImageView
	 * keeps drawing a recycled bitmap.
	 */
	private void unloadCoverBitmapBuffer(final int page) {
		for (int i = 0; i < coverLayoutList.size(); i++) {
			if (! (i >= page - 1 && i <= page + 1)) {
				coverLayoutList.get(i).removeAllViews();

				if (coverArray[i] != null) {
					coverArray[i].recycle();
					coverArray[i] = null;
				}
			}
		}
	}

	private void resetImagePage(final int page) {
		// Unloads first, then fills the window; pages inside the window that already have children
		// are left as they are.
		final int count = coverLayoutList.size();

		unloadCoverBitmapBuffer(page);

		for (int index = 0; index < count; index++) {
			if (index >= page - 1 && index <= page + 1) {
				final String value = coverMap.get(index);
				// Views are added only to a page that has none, so only once per load.
				if (coverLayoutList.get(index).getChildCount() == 0) {
					// Only cover-file entries are decoded here; for other types addCoverToView
					// supplies the bitmap itself or adds nothing. decodeFile returns null for a
					// missing file, which leaves the ImageView empty.
					if (!value.contains("@IDX#") && coverArray[index] == null) {
						coverArray[index] = BitmapFactory.decodeFile(value);
					}
					addCoverToView(coverLayoutList.get(index), index);
				}
			}
		}
	}

	/**
	 * FrameLayout(pager)に表紙を追加
	 */
	private void addCoverToView(final FrameLayout layout, final int index) {
		JSONObject jo;
		try {
			// index is the page index, which equals the list index for the entry.
			jo = (JSONObject) topOrderList.get(index);

			final FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

			imageLayoutParams.gravity = Gravity.CENTER;

			// Keeps a 32-unit side margin and a 96-unit top and bottom margin, converted by
			// px2dip.
			imageLayoutParams.setMargins(Common.px2dip(this, 32), Common.px2dip(this, 96),
					Common.px2dip(this, 32), Common.px2dip(this, 96));

			final int packageInfoColor = getResources().getColor(R.color.package_info);

			final ImageView cover = new ImageView(getApplicationContext());
			// The view id carries the entry's "no" value; onClick passes it to onCoverClick, which
			// uses it as an index into topOrderList.
			cover.setId(jo.getInt("no"));
			final TextView textView = new TextView(getApplicationContext());
			// Types 1 and 2 get only a clickable cover, type 3 gets nothing, and any other type
			// gets a volume cover plus a progress caption.
			if (jo.getInt("type") == 1 || jo.getInt("type") == 2) {
				cover.setImageBitmap(coverArray[index]);
				cover.setAdjustViewBounds(true);
				cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
				cover.setOnClickListener(this);
				cover.setLayoutParams(imageLayoutParams);
				cover.setTag("@COVER#");
				layout.addView(cover);
			} else if (jo.getInt("type") == 3) { //adcrops広告

				Common.DLog("adcrops広告２");
			} else {

				Common.DLog("vol");
				Volumes.Volume vol;
				// The "android_url" value, read as an int, picks the volume; any id other than 7,
				// 8 or 9 falls to Volume10.
				switch (jo.getInt("android_url")) {
				case Volumes.VOL_ID_7:
					vol = Volumes.Volume.Volume7;
					break;
				case Volumes.VOL_ID_8:
					vol = Volumes.Volume.Volume8;
					break;
				case Volumes.VOL_ID_9:
					vol = Volumes.Volume.Volume9;
					break;
				default:
					vol = Volumes.Volume.Volume10;
					break;
				}

				// Decoded again each time the page is filled and stored in coverArray, so
				// unloadCoverBitmapBuffer recycles it like the file covers.
				coverArray[index] = BitmapFactory.decodeResource(getResources(), vol.getCoverResrc());
				cover.setImageBitmap(coverArray[index]);
				cover.setAdjustViewBounds(true);
				cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
				cover.setOnClickListener(this);
				cover.setLayoutParams(imageLayoutParams);
				cover.setTag("@COVER#");

				final FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				textLayoutParams.gravity = Gravity.BOTTOM;
				textLayoutParams.setMargins(0, 0, 0, Common.px2dip(this, 30));
				// Counts every voice of every supplement of every character in the volume, plus
				// how many of them have been played; 12 played out of 40 shows "12/40" after the
				// progress label.
				int voiceCount = 0;
				int playedCount = 0;
				for (final Characters.Character chara : vol.getCharacters()) {
					for (final Supplements.Supplement sup : chara.getSupplements()) {
						for (final Voices.Voice voice : sup.getVoices(chara)) {
							voiceCount++;
							if (pref.hasPlayed(voice)) {
								playedCount++;
							}
						}
					}
				}

				String text = getString(vol.getTitleResrc()) + "\n" + getString(vol.getCastResrc()) + "\n";
				text += getString(R.string.progress);
				text += String.format("%d/%d", playedCount, voiceCount);
				textView.setSingleLine(false);
				textView.setText(text);
				textView.setTextSize(16);
				textView.setTextColor(packageInfoColor);
				textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
				textView.setLayoutParams(textLayoutParams);
				textView.setTag("@TEXT#");

				// The text is added before the cover, so the cover draws above it. popupCover
				// later finds both views by the tags set here.
				layout.addView(textView);
				layout.addView(cover);

			}

		} catch (final JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 矢印タップ、表紙タップイベントを処理
	 */
	public void onClick(final View v) {
		// An arrow moves only when the target page exists. Any other view is treated as a cover,
		// and its id is used as the list index.
		final int screen = pager.getCurrentScreen();
		if (v == left && screen > 0) {
			pager.setCurrentScreen(screen - 1, true);
			// Calling resetImagePage again is harmless for pages already filled, because views are
			// added only to empty pages.
			resetImagePage(screen - 1);
		} else if (v == right && packageCount > screen + 1) {
			pager.setCurrentScreen(screen + 1, true);
			resetImagePage(screen + 1);
		} else {
			onCoverClick(v.getId());
		}
	}

	/**
	 * 表紙タップ時の処理
	 */
	private void onCoverClick(final int no) {
		JSONObject jo;
		try {
			// Dispatches on type: 1 opens the URL, 2 looks up an ad by market id, 3 does nothing,
			// and any other type parses a volume id from "android_url".
			jo = (JSONObject) topOrderList.get(no);
			final String url = jo.getString("android_url");
			if (jo.getInt("type") == 1) {
				jumpToAnimate(url);
			} else if (jo.getInt("type") == 2) {
				jumpToAdcrops(url);
			} else if (jo.getInt("type") == 3) {
			} else {
				// A non-numeric "android_url" throws NumberFormatException, which the
				// JSONException handler does not catch.
				pref.setPackageId(Integer.parseInt(url));

				final int volId = pref.getPackageId();
				final File volDir = new File(Common.getVolPath(this, volId));
				// Volume 7 opens directly. Other volumes need both the folder on disk and the
				// downloaded flag; otherwise any partial folder is deleted first.
				if (volId == Volumes.VOL_ID_7 || (volDir.exists() && pref.hasDownloaded(volId))) {
					popupCover(Integer.parseInt(url));
				} else {
					// 既にダウンロード済みのファイルが存在していたら消す
					tapVolId = volId;
					Common.deleteFile(volDir);

					// When a later download succeeds, showAlertDialogAfterDownload opens the popup
					// for the tapVolId stored above.
					showFileNotExistDialog(volId);
				}
			}

		} catch (final JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showAlertDialogAfterDownload(final String title, final String message,
			final String buttonTitle, final boolean isDownloadedSuccess) {
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);

		DialogInterface.OnClickListener onClickListener = null;
		// On failure the neutral button gets no listener, so tapping it only dismisses the dialog.
		if (isDownloadedSuccess) {
			onClickListener = new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int whichButton) {
					popupCover(tapVolId);
				}
			};
		}
		alertDialogBuilder.setNeutralButton(buttonTitle, onClickListener);
		alertDialogBuilder.setCancelable(true);
		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * 表紙のポップアップ(ボイスチェック画面)
	 */
	private void popupCover(final int coverVolId) {
		// The page is taken from the pager, not from the coverVolId argument.
		tapScreen = pager.getCurrentScreen();

		TextView textView = new TextView(this);

		ImageView cover = new ImageView(this);

		// Scans the current page's children by tag. The cover loses its click listener, so a
		// second tap cannot restart the popup, and the caption is hidden. If no cover is found,
		// cover stays a fresh, unattached ImageView.
		for (int i = 0; i < coverLayoutList.get(tapScreen).getChildCount(); i++) {
			if (coverLayoutList.get(tapScreen).getChildAt(i).getTag().toString().equals("@COVER#")) {
				cover = (ImageView) coverLayoutList.get(tapScreen).getChildAt(i);
				coverLayoutList.get(tapScreen).getChildAt(i).setOnClickListener(null);
			} else if (coverLayoutList.get(tapScreen).getChildAt(i).getTag().toString().equals("@TEXT#")) {
				textView = (TextView) coverLayoutList.get(tapScreen).getChildAt(i);
				coverLayoutList.get(tapScreen).getChildAt(i).setVisibility(View.INVISIBLE);
			}
		}

		// Disables paging and hides the feedback bar and arrows while the cover is zoomed.
		pager.setScrollEnabled(false);
		feedbackBtn.setVisibility(View.INVISIBLE);
		pager.setBackgroundColor(Color.BLACK);
		left.setVisibility(View.INVISIBLE);
		right.setVisibility(View.INVISIBLE);
		if (pref.getPackageId() == Volumes.VOL_ID_7) {
			titleCallPlayer = MediaPlayer.create(this, R.raw.title_call_8);
		} else {
			final Volumes.Volume vol = pref.getVolume();
			final int volId = pref.getPackageId();

			final int rand = (int) (Math.random() * 10) % 1;
			final int charId = vol.getCharacters().get(rand).getId();
			// キャラクターごとの再生用titleCallファイル取得
			final String titleFile = String.format("title_call_%d.mp3", charId);
			titleCallPlayer = Common.createPreparedMediaPlayer(this, vol.getId(), titleFile);
		}
		titleCallPlayer.setOnCompletionListener(this);

		// 次のページ(サウンドチェック画面)をあらかじめ追加しておく
		if (pref.getPackageId() == Volumes.VOL_ID_8) {
			// Volume 8 gets the CM layout, volume 9 the check-plus-CM layout, and every other
			// volume the check-only layout. The panel stays hidden until the zoom ends.
			inflateView = getLayoutInflater().inflate(R.layout.inflate_sound_cm, null);
		} else if (pref.getPackageId() == Volumes.VOL_ID_9) {
			inflateView = getLayoutInflater().inflate(R.layout.inflate_sound_check_cm, null);
		} else {
			inflateView = getLayoutInflater().inflate(R.layout.inflate_sound_check, null);
		}
		inflateView.setVisibility(View.INVISIBLE);
		addContentView(inflateView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// 拡大率を計算
		final float ivScaleX = cover.getWidth() / COVER_ORG_SIZE[0];
		final float ivScaleY = cover.getHeight() / COVER_ORG_SIZE[1];
		float ivWidth;
		if (ivScaleX < ivScaleY) {
			ivWidth = cover.getWidth();
		} else {
			ivWidth = (cover.getHeight() * COVER_ORG_SIZE[0]) / COVER_ORG_SIZE[1];
		}
		final float scale = screenWidth / ivWidth;

		// 拡大アニメーションの生成
		coverAnim = new ScaleAnimation(
				1, scale, 1, scale,
				1, 0.5f, 1, 0.5f);
		// Pivot type 1 is Animation.RELATIVE_TO_SELF, so the zoom is centred on the cover.
		// fillAfter keeps the cover enlarged after the 800 ms run.
		coverAnim.setFillAfter(true);
		coverAnim.setDuration(800L);
		coverAnim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(final Animation animation) {
				// Hides every child of the tapped page, including the cover being scaled.
				for (int i = 0; i < coverLayoutList.get(tapScreen).getChildCount(); i++) {
					coverLayoutList.get(tapScreen).getChildAt(i).setVisibility(View.INVISIBLE);
				}
			}

			public void onAnimationRepeat(final Animation animation) {
			}

			public void onAnimationEnd(final Animation animation) {
				inflateView.setVisibility(View.VISIBLE);
			}
		});

		// 表紙アニメーション実行
		final Handler handler = new Handler();
		// The handler is created on the UI thread, so scaleAnim runs there 200 ms later.
		handler.postDelayed(scaleAnim, 200);
	}

	// 表紙のアニメーション処理
	private final Runnable scaleAnim = new Runnable() {
		public void run() {
			// Re-reads the current page instead of trusting the stored value; paging is disabled
			// during the popup, so both give the same page.
			tapScreen = pager.getCurrentScreen();
			for (int i = 0; i < coverLayoutList.get(tapScreen).getChildCount(); i++) {
				if (coverLayoutList.get(tapScreen).getChildAt(i).getTag().toString().equals("@COVER#")) {
					coverLayoutList.get(tapScreen).getChildAt(i).startAnimation(coverAnim);
				}
			}
			// The title call plays during the zoom. When it completes, onCompletion receives a
			// player matching neither the check nor the CM player, so nothing further happens.
			titleCallPlayer.start();
		}
	};

	private void jumpToAnimate(final String url) {
		final Uri uri = Uri.parse(url);
		final Intent i = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(i);
	}

	/**
	 * adcropsの広告をマーケットIDで探してリンクを開く
	 *
	 * @param marketId 広告のマーケットID
	 */
	private void jumpToAdcrops(final String marketId) {
		// Every listed ad gets its impression sent once if not already sent, whether or not it
		// matches. Each ad whose market id equals the argument gets a click.
		final ArrayList<AdcAdData> adList = AdcController.getAdDataList();
		for (int i = 0; i < adList.size(); i++) {
			final AdcAdData ad = adList.get(i);
			if (!ad.isImpSend()) {
				AdcController.sendImpression(ad);

			}
			Common.DLog("取得タイトル：" + ad.getTitle() + ":ID:" + ad.getMarketId());

			if (ad.getMarketId().equals(marketId)) {
				//タップイベント送信・URL取得
				AdcController.onClick(ad.getLinkUrl());
				Common.DLog("取得タイトル：" + ad.getMarketId());
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Releases all three players when the activity leaves the screen.
		stopPlayer();
	}

	/**
	 * ボイスチェック用再生
	 */
	public void onCheckClick(final View v) {
		// stopPlayer nulls all three players first, so the null check below always creates a fresh
		// check player.
		stopPlayer();
		if (voiceCheckPlayer == null) {
			if (pref.getPackageId() == Volumes.VOL_ID_7) {
				voiceCheckPlayer = MediaPlayer.create(getApplicationContext(), R.raw.check_vol7);
			} else {
				final Volumes.Volume vol = pref.getVolume();
				// バージョンごとの再生用checkファイル取得
				final String checkFile = String.format("check-vol%d.mp3", vol.getId());
				voiceCheckPlayer = Common.createPreparedMediaPlayer(this, vol.getId(), checkFile);
			}
			voiceCheckPlayer.setOnCompletionListener(this);
		}
		voiceCheckPlayer.start();
		// The check button, and on volume 9 the CM button, stay disabled and the overlay stays
		// dimmed until playback ends; completion then moves to the main scene.
		findViewById(R.id.soundCheckBtn).setEnabled(false);
		if (pref.getPackageId() == Volumes.VOL_ID_9) {
			findViewById(R.id.soundCmBtn).setEnabled(false);
		}
		findViewById(R.id.overlay).setBackgroundColor(Color.argb(120, 0, 0, 0));
	}

	/**
	 * ボイスチェックSKIPボタンタップで、メインシーンに遷移
	 */
	public void onSkipClick(final View v) {
		stopPlayer();
		mainScene();
	}

	/**
	 * CM再生ボタンタップ
	 */
	public void onCmClick(final View v) {
		// As in onCheckClick, stopPlayer nulls the field, so each tap builds a new CM player.
		stopPlayer();
		if (voiceCmPlayer == null) {
			final Volumes.Volume vol = pref.getVolume();
			// バージョンごとの再生用cmファイル取得
			final String cmFile = String.format("cm-vol%d.mp3", vol.getId());
			voiceCmPlayer = Common.createPreparedMediaPlayer(this, vol.getId(), cmFile);
			voiceCmPlayer.setOnCompletionListener(this);
		}
		voiceCmPlayer.start();
		findViewById(R.id.soundCmBtn).setEnabled(false);
		findViewById(R.id.soundCheckBtn).setEnabled(false);
		findViewById(R.id.overlay).setBackgroundColor(Color.argb(120, 0, 0, 0));
	}

	/**
	 * 再生終了イベント
	 */
	public void onCompletion(final MediaPlayer player) {
		// Check completion leaves for the main scene. CM completion re-enables both buttons and
		// clears the overlay to alpha 0, staying on the panel.
		if (player == voiceCheckPlayer) {
			stopPlayer();
			mainScene();
		}
		if (player == voiceCmPlayer) {
			stopPlayer();
			findViewById(R.id.soundCmBtn).setEnabled(true);
			findViewById(R.id.soundCheckBtn).setEnabled(true);
			findViewById(R.id.overlay).setBackgroundColor(Color.argb(0, 0, 0, 0));
		}
	}

	/**
	 * 再生を停止（解放）する
	 */
	private void stopPlayer() {
		// The players are stopped, released and their references dropped. The next tap creates
		// fresh players because the fields are null.
		if (voiceCheckPlayer != null) {
			if (voiceCheckPlayer.isPlaying()) {
				voiceCheckPlayer.stop();
			}
			voiceCheckPlayer.release();
			voiceCheckPlayer = null;
		}

		if (voiceCmPlayer != null) {
			if (voiceCmPlayer.isPlaying()) {
				voiceCmPlayer.stop();
			}
			voiceCmPlayer.release();
			voiceCmPlayer = null;
		}

		// The title call is released here too, so tapping check or CM during the zoom cuts it off.
		if (titleCallPlayer != null) {
			if (titleCallPlayer.isPlaying()) {
				titleCallPlayer.stop();
			}
			titleCallPlayer.release();
			titleCallPlayer = null;
		}
	}

	/**
	 * The ad request callbacks only log; jumpToAdcrops reads the ad list directly when a cover is
	 * tapped.
	 */
	public void onAdcXMLRequestSucceful() {
		Common.DLog("AdcropsCustomizeDemo", "AdcropsCustomizeDemoViewList onAdcXMLRequestSucceful");
		final ArrayList<AdcAdData> adList = AdcController.getAdDataList();
		for (int i = 0; i < adList.size(); i++) {
			final AdcAdData ad = adList.get(i);
			Common.DLog("取得タイトル：" + ad.getTitle());
		}
	}

	public void onAdcXMLRequestTimeout(final Exception e) {
		Log.e("AdcropsCustomizeDemo", "AdcropsCustomizeDemoViewList onAdcXMLRequestTimeout", e);
	}

	public void onAdcXMLRequestError(final Exception e) {
		Log.e("AdcropsCustomizeDemo", "AdcropsCustomizeDemoViewList onAdcXMLRequestError", e);
	}
}
