/*
 * Callback that receives the result and the purchase when a purchase flow ends.
 */
package jp.co.mitenex.voicesupplement.iab.util;

public interface OnIabPurchaseFinishedListener {
	void onIabPurchaseFinished(IResult result, IPurchase purchase);
}
