/*
 * Maps the four volume ids to their title, cast, tab layout and cover resources and to their
 * character lists. It also fixes which supplements each volume lists for sale. getShopItems builds
 * that list, and the two SKU helpers filter it in different ways into SKU string lists.
 */
package jp.co.mitenex.voicesupplement.entity;

import java.util.ArrayList;

import jp.co.mitenex.android.voicesupplement2.R;

public class Volumes {
	public static final int VOL_ID_7 =  7;
	public static final int VOL_ID_8 =  8;
	public static final int VOL_ID_9 =  9;
	public static final int VOL_ID_10 = 10;

	/**
	 * Each constant's resources are chosen in its constructor, and its characters are fetched from
	 * Characters once, when the enum is first loaded.
	 */
	public static enum Volume {
		Volume7 (VOL_ID_7),
		Volume8 (VOL_ID_8),
		Volume9 (VOL_ID_9),
		Volume10(VOL_ID_10);

		private int id;
		private int titleResrc;
		private int castResrc;
		private int cover;
		private ArrayList<Characters.Character> characters;
		private int tabLayoutResrc;
		
		/**
		 * Volumes 8 and 10 use the v2 tab layout and volumes 7 and 9 the older one; any id outside
		 * the listed cases gets volume 7's resources.
		 */
		private Volume(int volId) {
			this.id = volId;
			switch(volId) {
			case VOL_ID_10:
				this.titleResrc = R.string.v10_package_title;
				this.castResrc = R.string.v10_package_cast;
				this.tabLayoutResrc = R.layout.v2_inflate_tab_layout;
				this.cover = R.drawable.v10top;
				break;
			case VOL_ID_9:
				this.titleResrc = R.string.v9_package_title;
				this.castResrc = R.string.v9_package_cast;
				this.tabLayoutResrc = R.layout.inflate_tab_layout;
				this.cover = R.drawable.v9top;
				break;
			case VOL_ID_8:
				this.titleResrc = R.string.v8_package_title;
				this.castResrc = R.string.v8_package_cast;
				this.tabLayoutResrc = R.layout.v2_inflate_tab_layout;
				this.cover = R.drawable.v8top;
				break;
			default:
				this.titleResrc = R.string.v7_package_title;
				this.castResrc = R.string.v7_package_cast;
				this.tabLayoutResrc = R.layout.inflate_tab_layout;
				this.cover = R.drawable.v7top;
				break;
			}
			this.characters = Characters.getCharactersByVolume(volId);
		}
		
		public int getId() {
			return this.id;
		}
		
		public int getTitleResrc() {
			return this.titleResrc;
		}
		
		public int getCastResrc() {
			return this.castResrc;
		}
		
		/**
		 * Returns the stored list itself, so a change made by one caller is seen by every later
		 * caller.
		 */
		public ArrayList<Characters.Character> getCharacters() {
			return this.characters;
		}
		
		public int getTabLayoutResrc() {
			return this.tabLayoutResrc;
		}
		
		public int getCoverResrc() {
			return this.cover;
		}
	}
	
	/**
	 * Unknown ids fall back to Volume7 rather than null.
	 */
	public static Volume getVolume(int volId) {
		for (Volume volume : Volume.values()) {
			if (volume.getId() == volId) {
				return volume;
			}
		}
		return Volume.Volume7;
	}
	
	/**
	 * Lists only the add-on entries of each volume's character, leaving out the plain Black or
	 * White entry. Volume 7 maps to Kazuma, 8 to Hikari, 9 to Yousuke and 10 to Ritsu, and an id
	 * outside 7 to 10 gives an empty list.
	 */
	public static ArrayList<Supplements.Supplement> getShopItems(int volId) {
		ArrayList<Supplements.Supplement> items = new ArrayList<Supplements.Supplement>();
		//@formatter:off
		switch (volId) {
		case VOL_ID_7:
			items.add(Supplements.Supplement.KazumaYellow);
			items.add(Supplements.Supplement.KazumaMagenta);
			items.add(Supplements.Supplement.KazumaSilver);
			items.add(Supplements.Supplement.KazumaGold);
			break;
		case VOL_ID_8:
			items.add(Supplements.Supplement.HikariPurple);
			items.add(Supplements.Supplement.HikariCyan);
			items.add(Supplements.Supplement.HikariSilver);
			items.add(Supplements.Supplement.HikariGold);
			items.add(Supplements.Supplement.HikariPlatinum);
			items.add(Supplements.Supplement.HikariMiracle);
			break;
		case VOL_ID_9:
			items.add(Supplements.Supplement.YousukeYellow);
			items.add(Supplements.Supplement.YousukeMagenta);
			items.add(Supplements.Supplement.YousukeSilver);
			items.add(Supplements.Supplement.YousukeGold);
			items.add(Supplements.Supplement.YousukeSpecial);
			break;
		case VOL_ID_10:
			items.add(Supplements.Supplement.RitsuPurple);
			items.add(Supplements.Supplement.RitsuCyan);
			items.add(Supplements.Supplement.RitsuSilver);
			items.add(Supplements.Supplement.RitsuGold);
			items.add(Supplements.Supplement.RitsuPlatinum);
			break;
		}
		//@formatter:on
		return items;
	}
	
	/**
	 * Keeps only add-ons with a non-null SKU, so for volume 9 YousukeSpecial is dropped and four
	 * SKUs remain.
	 */
	public static ArrayList<String> getSkuProductIds(int volId) {
		ArrayList<Supplements.Supplement> items = getShopItems(volId);
		
		ArrayList<String> skuList = new ArrayList<String>();
		for (Supplements.Supplement supplement : items) {
			if (supplement.isAddon() && supplement.getSkuProductId() != null) {
				skuList.add(supplement.getSkuProductId());
			}
		}
		return skuList;
	}
	
	/**
	 * Drops only entries with a split count of 1, which no entry has, so every listed add-on is
	 * kept. For volume 8 that gives all six Hikari SKUs, and for volume 9 it includes a null from
	 * YousukeSpecial.
	 */
	public static ArrayList<String> getAppmartSkuProductIds(int volId) {
		ArrayList<Supplements.Supplement> items = getShopItems(volId);
		
		ArrayList<String> skuList = new ArrayList<String>();
		for (Supplements.Supplement supplement : items) {
			if (supplement.isAddon() && supplement.getZipSplitCount() != 1) {
				skuList.add(supplement.getSkuProductId());
			}
		}
		return skuList;
	}

}
