package jp.co.mitenex.voicesupplement.iab.app_mart;

import android.content.Context;

import jp.co.mitenex.voicesupplement.iab.StubBilling;

/** Stand-in for Appmart billing: setup succeeds, nothing is bought unless a test records it. */
public class AppmartHelper extends StubBilling {
	/** What a test recorded (purchases, product details); only a test's own call adds to it. */
	public static final Store STORE = new Store();

	public AppmartHelper(Context context, String serverId, String itemGroupId, String publicKey, String secretKey) {
		super(STORE);
	}

	public boolean appmartHasAlreadyBought(String sku) {
		return STORE.purchases.contains(sku);
	}
}
