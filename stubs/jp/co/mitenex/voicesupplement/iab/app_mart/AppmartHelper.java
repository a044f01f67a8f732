package jp.co.mitenex.voicesupplement.iab.app_mart;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import jp.co.mitenex.voicesupplement.iab.StubBilling;
import jp.co.mitenex.voicesupplement.iab.util.OnIabPurchaseFinishedListener;
import jp.co.mitenex.voicesupplement.iab.util.OnIabSetupFinishedListener;
import jp.co.mitenex.voicesupplement.iab.util.QueryInventoryFinishedListener;

/** Stand-in for Appmart billing: setup succeeds, nothing is bought unless a test records it. */
public class AppmartHelper {
	/** What a test recorded (purchases, product details); only a test's own call adds to it. */
	public static final StubBilling STORE = new StubBilling();

	public AppmartHelper(Context context, String serverId, String itemGroupId, String publicKey, String secretKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		STORE.startSetup(listener);
	}

	public void queryInventoryAsync(List<String> skus, QueryInventoryFinishedListener listener) {
		STORE.queryInventory(listener);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		STORE.launchPurchaseFlow(listener);
	}

	public boolean appmartHasAlreadyBought(String sku) {
		return STORE.purchases.contains(sku);
	}

	public void dispose() {
	}
}
