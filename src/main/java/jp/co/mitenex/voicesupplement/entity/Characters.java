/*
 * Defines the fixed set of characters as an enum, each tied to a volume id and to resource ids for
 * its name, its line properties and its shop images. Lookups by character id or by volume id scan
 * the enum values in declaration order. A character's supplements come from Supplements by its id.
 */
package jp.co.mitenex.voicesupplement.entity;

import java.util.ArrayList;

import jp.co.mitenex.android.voicesupplement2.R;

/** キャラクタ一覧。Volumes には触れない（Volume の初期化中に呼ばれるため） */
public class Characters {
	/** ボイスの表情 */
	public enum Face {
		Normal, Smile, Laughing, Provocation, Care
	}

	public enum Character {
		//id, volId, nameResrc, propertyResrc, shopFrameResrc, shopIconResrc
		Kazuma ( 8,  7, R.string.chara_kazuma,  R.raw.words_kazuma,  R.drawable.shop_frame_kazuma,  R.drawable.shop_icon_kazuma),
		Hikari ( 9,  8, R.string.chara_hikari,  R.raw.words_hikari,  R.drawable.shop_frame_hikari,  R.drawable.shop_icon_hikari),
		Yousuke(10,  9, R.string.chara_yousuke, R.raw.words_yousuke, R.drawable.shop_frame_yousuke, R.drawable.shop_icon_yousuke),
		Ritsu  (11, 10, R.string.chara_ritsu,   R.raw.words_ritsu,   R.drawable.shop_frame_ritsu,   R.drawable.shop_icon_ritsu);

		private final int id;
		private final int volId;
		private final int nameResrc;
		private final int propertyResrc;
		private final int shopFrameResrc;
		private final int shopIconResrc;

		Character(int id, int volId, int nameResrc, int propertyResrc, int shopFrameResrc, int shopIconResrc) {
			this.id = id;
			this.volId = volId;
			this.nameResrc = nameResrc;
			this.propertyResrc = propertyResrc;
			this.shopFrameResrc = shopFrameResrc;
			this.shopIconResrc = shopIconResrc;
		}

		public int getId() {
			return id;
		}

		public int getVolId() {
			return volId;
		}

		public int getNameResrc() {
			return nameResrc;
		}

		/** セリフのプロパティファイル */
		public int getPropertyResrc() {
			return propertyResrc;
		}

		public int getShopFrameResrc() {
			return shopFrameResrc;
		}

		public int getShopIconResrc() {
			return shopIconResrc;
		}

		public ArrayList<Supplements.Supplement> getSupplements() {
			// Delegates to Supplements with this character's id.
			return Supplements.getSupplementsByCharaId(id);
		}
	}

	public static Character getCharacter(int charaId) {
		// Linear scan over the enum values; an unknown id returns null.
		for (Character chara : Character.values()) {
			if (chara.getId() == charaId) {
				return chara;
			}
		}
		return null;
	}

	public static ArrayList<Character> getCharactersByVolume(int volId) {
		ArrayList<Character> ret = new ArrayList<Character>();
		// Keeps declaration order; a volume with no characters gives an empty list.
		for (Character chara : Character.values()) {
			if (chara.getVolId() == volId) {
				ret.add(chara);
			}
		}
		return ret;
	}
}
