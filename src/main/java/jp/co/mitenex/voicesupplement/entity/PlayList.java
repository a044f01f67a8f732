/*
 * Holds one play list's title, label and supplement color indexes, and a fixed array of ten voice
 * slots. PlayListManager fills the slots, stores the lists, and uses the color values as indexes
 * into its resource arrays.
 */
package jp.co.mitenex.voicesupplement.entity;

/** プレイリスト（お薬箱） */
public class PlayList {
	/** 1つのプレイリストに入るボイスの数 */
	public static final int MAX_VOICES = 10;

	private String title = "";
	private int labelColor;
	private int suppleColor;
	/** ボイスのファイル名（Voice.voiceFileName()）。null は空き */
	private final String[] voices = new String[MAX_VOICES];

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLabelColor() {
		return labelColor;
	}

	public void setLabelColor(int labelColor) {
		this.labelColor = labelColor;
	}

	public int getSuppleColor() {
		return suppleColor;
	}

	public void setSuppleColor(int suppleColor) {
		this.suppleColor = suppleColor;
	}

	public String[] getVoices() {
		// Returns the array itself, so writes into it change this list; PlayListManager relies on
		// this when it loads lists and adds voices.
		return voices;
	}
}
