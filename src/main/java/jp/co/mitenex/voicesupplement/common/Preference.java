/*
 * Wraps one private SharedPreferences file with typed getters and setters, and every write is
 * applied asynchronously. Keys are formed by joining a prefix and an id, e.g. "downloaded_" and 8
 * give downloaded_8. The boolean flags are set only to true through putBoolean; this class has no
 * method that clears them.
 */
package jp.co.mitenex.voicesupplement.common;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.mitenex.voicesupplement.entity.Voices;
import jp.co.mitenex.voicesupplement.entity.Volumes;

/** アプリの保存データ */
public class Preference {
	private static final String NAME = "voicesupplement";

	private final SharedPreferences prefs;

	public Preference(final Context ctx) {
		prefs = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private void putBoolean(final String key) {
		// apply writes in the background, so the call returns before the value reaches storage.
		prefs.edit().putBoolean(key, true).apply();
	}

	/** 日付ごとの表紙順 */
	public String getTopOrdered(final String date) {
		// Null when no order was stored for that date.
		return prefs.getString("top_order_" + date, null);
	}

	public void setTopOrdered(final String date, final String order) {
		prefs.edit().putString("top_order_" + date, order).apply();
	}

	/** 選択したキャラクタID */
	public int getCharaId() {
		// Defaults to 8, the id of the first character in Characters.
		return prefs.getInt("chara_id", 8);
	}

	public void setCharaId(final int charaId) {
		prefs.edit().putInt("chara_id", charaId).apply();
	}

	/** 選択した巻ID */
	public int getPackageId() {
		return prefs.getInt("package_id", Volumes.VOL_ID_7);
	}

	public void setPackageId(final int volId) {
		prefs.edit().putInt("package_id", volId).apply();
	}

	public Volumes.Volume getVolume() {
		return Volumes.getVolume(getPackageId());
	}

	/** 再生済みのボイス */
	public boolean hasPlayed(final Voices.Voice voice) {
		// Keyed by the voice's file name, so each voice has its own flag.
		return prefs.getBoolean("played_" + voice.voiceFileName(), false);
	}

	public void setPlayed(final Voices.Voice voice) {
		putBoolean("played_" + voice.voiceFileName());
	}

	/** ダウンロード済みの巻 */
	public boolean hasDownloaded(final int volId) {
		return prefs.getBoolean("downloaded_" + volId, false);
	}

	public void download(final int volId) {
		putBoolean("downloaded_" + volId);
	}

	/** 購入済みのアイテム */
	public boolean hasPurchase(final String sku) {
		return prefs.getBoolean("purchase_" + sku, false);
	}

	public void purchase(final String sku) {
		putBoolean("purchase_" + sku);
	}

	/** 認証済みのシリアル */
	public boolean hasValidated(final int suppleId) {
		return prefs.getBoolean("validated_" + suppleId, false);
	}

	public void markValidated(final int suppleId) {
		putBoolean("validated_" + suppleId);
	}

	/** ダウンロード済みの追加パッケージ */
	public boolean hasDownloadedSubpackage(final int volId, final int suppleId) {
		// Keyed by both ids, e.g. volume 8 and supplement 3 give subpackage_8_3.
		return prefs.getBoolean("subpackage_" + volId + "_" + suppleId, false);
	}

	public void markSubpackageDownloaded(final int volId, final int suppleId) {
		putBoolean("subpackage_" + volId + "_" + suppleId);
	}

	/** 最後に再生したボイスNo */
	public int getLastVoiceId() {
		// -1 means no voice has been saved.
		return prefs.getInt("last_voice_id", -1);
	}

	public void setLastVoiceId(final int voiceNo) {
		prefs.edit().putInt("last_voice_id", voiceNo).apply();
	}

	/** お知らせ表示済み */
	public boolean hasAnnounced() {
		return prefs.getBoolean("announced", false);
	}

	public void setAnnounced() {
		putBoolean("announced");
	}
}
