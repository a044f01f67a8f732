package jp.co.mitenex.voicesupplement.iab.google.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import jp.co.mitenex.voicesupplement.iab.StubBilling;
import jp.co.mitenex.voicesupplement.iab.util.OnIabPurchaseFinishedListener;
import jp.co.mitenex.voicesupplement.iab.util.OnIabSetupFinishedListener;
import jp.co.mitenex.voicesupplement.iab.util.QueryInventoryFinishedListener;

/** Stand-in for Google Play in-app billing: setup succeeds, nothing is bought unless a test records it. */
public class IabHelper {
	/** What a test recorded (purchases, product details); only a test's own call adds to it. */
	public static final StubBilling STORE = new StubBilling();

	public IabHelper(Context context, String publicKey) {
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

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
