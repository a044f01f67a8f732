package jp.co.mitenex.voicesupplement.iab.app_mart;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import jp.co.mitenex.voicesupplement.iab.StubBilling;
import jp.co.mitenex.voicesupplement.iab.util.ISkuDetails;
import jp.co.mitenex.voicesupplement.iab.util.OnIabPurchaseFinishedListener;
import jp.co.mitenex.voicesupplement.iab.util.OnIabSetupFinishedListener;
import jp.co.mitenex.voicesupplement.iab.util.QueryInventoryFinishedListener;

/** Stand-in for Appmart billing: setup succeeds, nothing is bought unless a test records it. */
public class AppmartHelper {
	private static final StubBilling sStore = new StubBilling();

	public AppmartHelper(Context context, String serverId, String itemGroupId, String publicKey, String secretKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		sStore.startSetup(listener);
	}

	public void queryInventoryAsync(List<String> skus, QueryInventoryFinishedListener listener) {
		sStore.queryInventory(listener);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		sStore.launchPurchaseFlow(listener);
	}

	public boolean appmartHasAlreadyBought(String sku) {
		return sStore.purchases.contains(sku);
	}

	public void dispose() {
	}

	/** For tests: records a purchase of the sku. */
	public static void recordPurchase(String sku) {
		sStore.purchases.add(sku);
	}

	/** For tests: records the product details of the sku. */
	public static void recordSkuDetails(String sku, ISkuDetails details) {
		sStore.skuDetails.put(sku, details);
	}

	/** For tests: forgets what was recorded. */
	public static void clear() {
		sStore.clear();
	}
}
