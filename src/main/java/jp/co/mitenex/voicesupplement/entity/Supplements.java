/*
 * Defines the fixed catalogue of voice supplements as an enum. Each entry pairs a numeric id with
 * the character ids it belongs to, an add-on flag, subpackage and serial flags, an optional store
 * SKU, a drawable and a split count. An entry decides whether it may be played by checking
 * download, purchase, serial and subpackage records read through Preference. It also picks a
 * random voice from Voices, remembering the last voice number so the same voice is not picked
 * twice in a row. Static helpers search the enum by character or by id and gather the SKU strings
 * of add-on entries.
 */
package jp.co.mitenex.voicesupplement.entity;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import jp.co.mitenex.android.voicesupplement2.R;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.common.Preference;

/**
 * Catalogue of voice supplements.
 */
public class Supplements {
	/**
	 * Supplement ids are not contiguous per character: Hikari's platinum and miracle entries use
	 * 106 and 107. Lookups such as getSupplement and the description key match on these values, so
	 * each id must stay unique.
	 */
	public static final int SUPPLE_ID_YOUSUKE_BLACK   =  64;
	public static final int SUPPLE_ID_YOUSUKE_YELLOW  =  65;
	public static final int SUPPLE_ID_YOUSUKE_MAGENTA =  66;
	public static final int SUPPLE_ID_YOUSUKE_SILVER  =  67;
	public static final int SUPPLE_ID_YOUSUKE_GOLD    =  68;
	public static final int SUPPLE_ID_VOL9_SPECIAL    =  69;
	public static final int SUPPLE_ID_HIKARI_WHITE   =  59;
	public static final int SUPPLE_ID_HIKARI_PURPLE  =  60;
	public static final int SUPPLE_ID_HIKARI_CYAN    =  61;
	public static final int SUPPLE_ID_HIKARI_SILVER  =  62;
	public static final int SUPPLE_ID_HIKARI_GOLD    =  63;
	public static final int SUPPLE_ID_HIKARI_PLATINUM = 106;
	public static final int SUPPLE_ID_HIKARI_MIRACLE  = 107;
	public static final int SUPPLE_ID_KAZUMA_BLACK   =  54;
	public static final int SUPPLE_ID_KAZUMA_YELLOW  =  55;
	public static final int SUPPLE_ID_KAZUMA_MAGENTA =  56;
	public static final int SUPPLE_ID_KAZUMA_SILVER  =  57;
	public static final int SUPPLE_ID_KAZUMA_GOLD    =  58;
	public static final int SUPPLE_ID_RITSU_WHITE   =  70;
	public static final int SUPPLE_ID_RITSU_PURPLE  =  71;
	public static final int SUPPLE_ID_RITSU_CYAN    =  72;
	public static final int SUPPLE_ID_RITSU_SILVER  =  73;
	public static final int SUPPLE_ID_RITSU_GOLD    =  74;
	public static final int SUPPLE_ID_RITSU_PLATINUM = 75;

	/**
	 * Store product ids for the purchasable entries; an entry whose SKU is null counts as not
	 * needing purchase, as needsPurchase shows.
	 */
	public static final String SKU_YOUSUKE_YELLOW  = "yousuke_yellow";
	public static final String SKU_YOUSUKE_MAGENTA = "yousuke_magenta";
	public static final String SKU_YOUSUKE_SILVER  = "yousuke_silver";
	public static final String SKU_YOUSUKE_GOLD    = "yousuke_gold";
	public static final String SKU_HIKARI_PURPLE   = "hikari_purple";
	public static final String SKU_HIKARI_CYAN     = "hikari_cyan";
	public static final String SKU_HIKARI_SILVER   = "hikari_silver";
	public static final String SKU_HIKARI_GOLD     = "hikari_gold";
	public static final String SKU_HIKARI_PLATINUM = "hikari_platinum";
	public static final String SKU_HIKARI_MIRACLE  = "hikari_miracle";
	public static final String SKU_KAZUMA_YELLOW   = "kazuma_yellow";
	public static final String SKU_KAZUMA_MAGENTA  = "kazuma_magenta";
	public static final String SKU_KAZUMA_SILVER   = "kazuma_silver";
	public static final String SKU_KAZUMA_GOLD     = "kazuma_gold";
	public static final String SKU_RITSU_PURPLE   = "ritsu_purple";
	public static final String SKU_RITSU_CYAN     = "ritsu_cyan";
	public static final String SKU_RITSU_SILVER   = "ritsu_silver";
	public static final String SKU_RITSU_GOLD     = "ritsu_gold";
	public static final String SKU_RITSU_PLATINUM = "ritsu_platinum";
	
	/**
	 * Entries built with the five-argument constructor get isSubpackage and needsSerialAuth false
	 * and zipSplitCount 0; only the eight-argument form sets them.
	 */
	public static enum Supplement {
		//id, charaIds, isAddon, [isSubpackage, needsSerialAuth,] skuProductId, normalResrc[, zipSplitCount]
		YousukeBlack   (SUPPLE_ID_YOUSUKE_BLACK, new Integer[]{10}, false, null,             R.drawable.suppli_black),
		YousukeYellow  (SUPPLE_ID_YOUSUKE_YELLOW, new Integer[]{10},  true, SKU_YOUSUKE_YELLOW,  R.drawable.suppli_yellow),
		YousukeMagenta (SUPPLE_ID_YOUSUKE_MAGENTA, new Integer[]{10},  true, SKU_YOUSUKE_MAGENTA, R.drawable.suppli_magenta),
		YousukeSilver  (SUPPLE_ID_YOUSUKE_SILVER, new Integer[]{10},  true, SKU_YOUSUKE_SILVER, R.drawable.suppli_silver),
		YousukeGold    (SUPPLE_ID_YOUSUKE_GOLD, new Integer[]{10},  true, SKU_YOUSUKE_GOLD,  R.drawable.suppli_gold),
		/**
		 * An add-on with no SKU but with needsSerialAuth true, so canPlay gates it on
		 * pref.hasValidated(69) instead of on a purchase.
		 */
		YousukeSpecial (SUPPLE_ID_VOL9_SPECIAL, new Integer[]{10}, true, false, true, null, R.drawable.suppli_special, 0),
		HikariWhite   (SUPPLE_ID_HIKARI_WHITE, new Integer[]{9},  false, null,               R.drawable.suppli_white),
		HikariPurple  (SUPPLE_ID_HIKARI_PURPLE, new Integer[]{9},   true, SKU_HIKARI_PURPLE,   R.drawable.suppli_purple),
		HikariCyan    (SUPPLE_ID_HIKARI_CYAN, new Integer[]{9},   true, SKU_HIKARI_CYAN,     R.drawable.suppli_cyan),
		HikariSilver  (SUPPLE_ID_HIKARI_SILVER, new Integer[]{9},   true, SKU_HIKARI_SILVER,   R.drawable.suppli_silver),
		HikariGold    (SUPPLE_ID_HIKARI_GOLD, new Integer[]{9},   true, SKU_HIKARI_GOLD,     R.drawable.suppli_gold),
		/**
		 * Platinum and miracle are purchasable subpackages with a split count of 2, so canPlay
		 * requires both the purchase and the recorded subpackage download.
		 */
		HikariPlatinum(SUPPLE_ID_HIKARI_PLATINUM, new Integer[]{9},   true, true, false, SKU_HIKARI_PLATINUM, R.drawable.suppli_platinum, 2),
		HikariMiracle (SUPPLE_ID_HIKARI_MIRACLE, new Integer[]{9},   true, true, false, SKU_HIKARI_MIRACLE,  R.drawable.suppli_miracle, 2),

		KazumaBlack   (SUPPLE_ID_KAZUMA_BLACK, new Integer[]{8},  false, null, R.drawable.suppli_black),
		KazumaYellow  (SUPPLE_ID_KAZUMA_YELLOW, new Integer[]{8},   true, SKU_KAZUMA_YELLOW,  R.drawable.suppli_yellow),
		KazumaMagenta (SUPPLE_ID_KAZUMA_MAGENTA, new Integer[]{8},   true, SKU_KAZUMA_MAGENTA, R.drawable.suppli_magenta),
		KazumaSilver  (SUPPLE_ID_KAZUMA_SILVER, new Integer[]{8},   true, SKU_KAZUMA_SILVER,  R.drawable.suppli_silver),
		KazumaGold    (SUPPLE_ID_KAZUMA_GOLD, new Integer[]{8},   true, SKU_KAZUMA_GOLD,    R.drawable.suppli_gold),

		RitsuWhite   (SUPPLE_ID_RITSU_WHITE, new Integer[]{11},  false, null, R.drawable.suppli_white),
		RitsuPurple  (SUPPLE_ID_RITSU_PURPLE, new Integer[]{11},   true, SKU_RITSU_PURPLE, R.drawable.suppli_purple),
		RitsuCyan    (SUPPLE_ID_RITSU_CYAN, new Integer[]{11},   true, SKU_RITSU_CYAN,   R.drawable.suppli_cyan),
		RitsuSilver  (SUPPLE_ID_RITSU_SILVER, new Integer[]{11},   true, SKU_RITSU_SILVER, R.drawable.suppli_silver),
		RitsuGold    (SUPPLE_ID_RITSU_GOLD, new Integer[]{11},   true, SKU_RITSU_GOLD,   R.drawable.suppli_gold),
		RitsuPlatinum(SUPPLE_ID_RITSU_PLATINUM, new Integer[]{11},   true, SKU_RITSU_PLATINUM, R.drawable.suppli_platinum);
		
		private final int id;
		private final Integer[] charaIds;
		private final boolean isAddon;
		private final boolean isSubpackage;
		private final boolean needsSerialAuth;
		private final String skuProductId;
		private final int normalResrc;
		private final int zipSplitCount;
		
		private Supplement(int id, Integer[] charaIds, boolean isAddon, boolean isSubpackage, boolean needsSerialAuth, String skuProductId, int normalResrc, int zipSplitCount) {
			this.id = id;
			this.charaIds = charaIds;
			this.isAddon = isAddon;
			this.isSubpackage = isSubpackage;
			this.needsSerialAuth = needsSerialAuth;
			this.skuProductId = skuProductId;
			this.normalResrc = normalResrc;
			this.zipSplitCount = zipSplitCount;
		}

		Supplement(int id, Integer[] charaIds, boolean isAddon, String skuProductId, int normalResrc) {
			this(id, charaIds, isAddon, false, false, skuProductId, normalResrc, 0);
		}
		
		public int getId() {
			return id;
		}
		
		public boolean isAddon() {
			return isAddon;
		}

		public boolean isSubpackage() {
			return isSubpackage;
		}
		
		public boolean needsSerialAuth() {
			return needsSerialAuth;
		}
		
		public String getSkuProductId() {
			return skuProductId;
		}
		
		/**
		 * Returns true exactly when a SKU is set, so YousukeSpecial is an add-on for which this
		 * returns false.
		 */
		public boolean needsPurchase() {
			return skuProductId != null;
		}
		
		/**
		 * Reloads the properties resource on every call and looks up a key built from the id, for
		 * example supplement_description_64 for YousukeBlack; Properties.getProperty returns null
		 * when the key is missing.
		 */
		public String getDescription(Context ctx) {
			Properties prop = Common.loadProperties(ctx.getApplicationContext(), R.raw.supplement_info);
			return prop.getProperty("supplement_description_" + this.getId());
		}
		
		/**
		 * Returns a fixed-size list over a copy of the array, so callers cannot change the entry's
		 * own ids through it, and add or remove throws UnsupportedOperationException.
		 */
		public List<Integer> getCharaIds() {
			return Arrays.asList(this.charaIds.clone());
		}
		
		public int getNormalResrc() {
			return normalResrc;
		}

		public int getZipSplitCount() {
			return zipSplitCount;
		}
		
		/**
		 * All four checks must pass. The character's volume must be downloaded, with volume 7
		 * exempt. A SKU entry must be purchased. A serial-gated entry that is neither a subpackage
		 * nor purchasable must be validated. A subpackage must have its download recorded for this
		 * volume and id. For example, YousukeSpecial passes on download plus validation of id 69,
		 * while HikariPlatinum needs download, the hikari_platinum purchase and the subpackage.
		 */
		public boolean canPlay(Context context, Characters.Character chara) {
			Preference pref = new Preference(context);
			return (chara.getVolId() == Volumes.VOL_ID_7 || pref.hasDownloaded(chara.getVolId())) &&
					(!needsPurchase() || pref.hasPurchase(skuProductId)) &&
					(isSubpackage() || needsPurchase() || !needsSerialAuth() || pref.hasValidated(id)) &&
					(!isSubpackage || pref.hasDownloadedSubpackage(chara.getVolId(), id));
		}
		
		public ArrayList<Voices.Voice> getVoices(Characters.Character chara) {
			return Voices.getVoices(this.getId(), chara.getId());
		}
		
		public Voices.Voice getRandomVoice(Context context, Characters.Character chara) {
			ArrayList<Voices.Voice> voices = this.getVoices(chara);
			// rand lies in 0..9999 and the index is rand % size, so the list must be non-empty or
			// % 0 throws ArithmeticException.
			int rand = (int) (Math.random() * 10000.0);
			int randIndex = rand % voices.size();
			Voices.Voice voice = voices.get(randIndex);

			Preference pref = new Preference(context);
			// On a repeat of the stored voice number the next index is taken, wrapping around:
			// with size 3, rand 5 gives index 2, and 6 then gives index 0. With a single voice the
			// same voice is returned again.
			if (pref.getLastVoiceId() == voice.getNo()) {
				// skip 1 step
				randIndex = ++rand % voices.size();
				voice = voices.get(randIndex);
			}
			// Stores the voice actually returned, so the next call compares against it.
			pref.setLastVoiceId(voice.getNo());
			
			return voice;
		}
	}
	
	/**
	 * Return a list of the supplements included in the specified character
	 * @param charaId target character id
	 * @return list of the supplements
	 */
	public static ArrayList<Supplement> getSupplementsByCharaId(int charaId) {
		// Results follow enum declaration order; contains matches the boxed charaId by equals, and
		// an unknown id yields an empty list.
		ArrayList<Supplement> ret = new ArrayList<Supplement>();
		for (Supplement supplement : Supplement.values()) {
			if (supplement.getCharaIds().contains(charaId)) {
				ret.add(supplement);
			}
		}
		return ret;
	}
	
	/**
	 * Unknown ids fall back to KazumaBlack rather than null, so callers always receive an entry.
	 */
	public static Supplement getSupplement(int suppleId) {
		for (Supplement supplement : Supplement.values()) {
			if (suppleId == supplement.getId()) {
				return supplement;
			}
		}
		return Supplement.KazumaBlack;
	}
	
	
	/**
	 * Collects the SKU of every add-on in declaration order without a null check, so
	 * YousukeSpecial, an add-on with no SKU, adds a null element; Volumes.getSkuProductIds filters
	 * such entries out.
	 */
	public static ArrayList<String> getAllSkuProductId() {
		ArrayList<String> skuList = new ArrayList<String>();
		for (Supplement supplement : Supplement.values()) {
			if (supplement.isAddon()) {
				skuList.add(supplement.getSkuProductId());
			}
		}
		return skuList;
	}
	
}
