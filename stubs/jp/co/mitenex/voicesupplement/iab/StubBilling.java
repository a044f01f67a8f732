package jp.co.mitenex.voicesupplement.iab;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.AndroidException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.mitenex.voicesupplement.iab.util.IInventory;
import jp.co.mitenex.voicesupplement.iab.util.IResult;
import jp.co.mitenex.voicesupplement.iab.util.ISkuDetails;
import jp.co.mitenex.voicesupplement.iab.util.OnIabPurchaseFinishedListener;
import jp.co.mitenex.voicesupplement.iab.util.OnIabSetupFinishedListener;
import jp.co.mitenex.voicesupplement.iab.util.QueryInventoryFinishedListener;

/**
 * Shared part of the billing stand-ins (IabHelper, AppmartHelper); no billing service here.
 * Nothing is bought but what a test records in a helper's store.
 */
public class StubBilling {
	/** One billing service's record of what a test recorded. */
	public static class Store {
		public final Set<String> purchases = new HashSet<String>();
		public final Map<String, ISkuDetails> skuDetails = new HashMap<String, ISkuDetails>();

		public void clear() {
			purchases.clear();
			skuDetails.clear();
		}
	}

	private final Store store;

	protected StubBilling(Store store) {
		this.store = store;
	}

	/** Like the real services, setup finishes later, on the main thread. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(result(true, "Setup successful."));
			}
		});
	}

	/** Reports an inventory of what was recorded. */
	public void queryInventoryAsync(List<String> skus, QueryInventoryFinishedListener listener) {
		IInventory inventory = new IInventory() {
			public boolean hasPurchase(String sku) {
				return store.purchases.contains(sku);
			}

			public ISkuDetails getSkuDetails(String sku) {
				return store.skuDetails.get(sku);
			}
		};
		try {
			listener.onQueryInventoryFinished(result(true, "Inventory refresh successful."), inventory);
		} catch (AndroidException e) {
			e.printStackTrace();
		}
	}

	/** A purchase flow ends unpaid. */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		listener.onIabPurchaseFinished(result(false, "No billing service: not purchased."), null);
	}

	public void dispose() {
	}

	private static IResult result(final boolean success, final String message) {
		return new IResult() {
			public boolean isSuccess() {
				return success;
			}

			public boolean isFailure() {
				return !success;
			}

			public String getMessage() {
				return message;
			}

			@Override
			public String toString() {
				return message;
			}
		};
	}
}
