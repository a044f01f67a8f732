/*
 * Describes one product's text and its price, both for display and as a number.
 */
package jp.co.mitenex.voicesupplement.iab.util;

/** 商品情報 */
public interface ISkuDetails {
	String getTitle();
	String getDescription();
	/** 表示用の価格 */
	String getPrice();
	/** 計測用の価格 */
	float getPtPrice();
	String getPriceCurrency();
}
