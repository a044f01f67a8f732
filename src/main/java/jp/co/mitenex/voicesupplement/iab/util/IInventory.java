/*
 * Lets billing code ask whether an item id is owned and get its product details.
 */
package jp.co.mitenex.voicesupplement.iab.util;

/** 購入済みアイテムと商品情報の一覧 */
public interface IInventory {
	boolean hasPurchase(String sku);
	ISkuDetails getSkuDetails(String sku);
}
