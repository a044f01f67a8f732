/*
 * Callback that receives the result once billing setup has finished.
 */
package jp.co.mitenex.voicesupplement.iab.util;

public interface OnIabSetupFinishedListener {
	void onIabSetupFinished(IResult result);
}
