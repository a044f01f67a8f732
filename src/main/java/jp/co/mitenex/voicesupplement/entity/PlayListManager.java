/*
 * Loads one volume's play lists from a JSON string in the "playlist" preferences file when
 * constructed, keeps them in memory, and rewrites the whole array after each change. Each list is
 * stored as an object with title, label, supple and a voices array whose empty slots are JSON
 * null. Label and supplement colors are indexes into the two resource arrays.
 */
package jp.co.mitenex.voicesupplement.entity;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import jp.co.mitenex.android.voicesupplement2.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 巻ごとのプレイリストを SharedPreferences に JSON で保存する */
public class PlayListManager {
	/** 作れるプレイリストの数 */
	public static final int MAX_PLAY_LIST = 5;
	/** ラベルの色 */
	public static final int[] LABEL_RESRC_IDS = {
		R.drawable.label_red, R.drawable.label_blue, R.drawable.label_green, R.drawable.label_yellow };
	/** サプリの色 */
	public static final int[] SUPPLE_RESRC_IDS = {
		R.drawable.suppli_white, R.drawable.suppli_black, R.drawable.suppli_yellow, R.drawable.suppli_magenta,
		R.drawable.suppli_purple, R.drawable.suppli_cyan, R.drawable.suppli_silver, R.drawable.suppli_gold };

	private final SharedPreferences prefs;
	private final String key;
	private final ArrayList<PlayList> playLists = new ArrayList<PlayList>();

	public PlayListManager(Context ctx, int volId) {
		prefs = ctx.getSharedPreferences("playlist", Context.MODE_PRIVATE);
		// One key per volume, so each volume keeps its own lists.
		key = "playlists_" + volId;
		try {
			// A missing key parses as an empty array; a parse error keeps the lists read before
			// it.
			JSONArray array = new JSONArray(prefs.getString(key, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				PlayList pl = new PlayList();
				pl.setTitle(jo.getString("title"));
				pl.setLabelColor(jo.getInt("label"));
				pl.setSuppleColor(jo.getInt("supple"));
				JSONArray voices = jo.getJSONArray("voices");
				// Reads exactly MAX_VOICES slots; isNull is also true past the stored array's end,
				// so a shorter array leaves the trailing slots null.
				for (int j = 0; j < PlayList.MAX_VOICES; j++) {
					pl.getVoices()[j] = voices.isNull(j) ? null : voices.getString(j);
				}
				playLists.add(pl);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void save() {
		JSONArray array = new JSONArray();
		try {
			for (PlayList pl : playLists) {
				JSONArray voices = new JSONArray();
				for (String voice : pl.getVoices()) {
					// Null slots are written as JSON null, so slot positions survive a save and
					// reload.
					voices.put(voice == null ? JSONObject.NULL : voice);
				}
				array.put(new JSONObject().put("title", pl.getTitle()).put("label", pl.getLabelColor())
						.put("supple", pl.getSuppleColor()).put("voices", voices));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole set replaces the old string under this volume's key.
		prefs.edit().putString(key, array.toString()).apply();
	}

	public ArrayList<PlayList> getPlayListArray() {
		return playLists;
	}

	public boolean canAddPlayList() {
		return playLists.size() < MAX_PLAY_LIST;
	}

	public void addPlayList(PlayList pl) {
		playLists.add(pl);
		save();
	}

	public void updatePlayList(int index, PlayList pl) {
		playLists.set(index, pl);
		save();
	}

	public void deletePlayList(int index) {
		playLists.remove(index);
		save();
	}

	/** 最初の空きにボイスを入れる。満杯なら false */
	public boolean addVoice(int index, Voices.Voice voice) {
		String[] voices = playLists.get(index).getVoices();
		// The first null slot is used, e.g. with slots 0 to 2 filled the voice goes to slot 3, and
		// the lists are saved only when a slot was filled.
		for (int i = 0; i < voices.length; i++) {
			if (voices[i] == null) {
				voices[i] = voice.voiceFileName();
				save();
				return true;
			}
		}
		return false;
	}

	public int getLabelBtnResrcId(int labelColor) {
		// Valid colors are 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
		return LABEL_RESRC_IDS[labelColor];
	}

	public int getSuppleResrcId(int suppleColor) {
		// Valid colors are 0 to 7; any other value throws ArrayIndexOutOfBoundsException.
		return SUPPLE_RESRC_IDS[suppleColor];
	}
}
