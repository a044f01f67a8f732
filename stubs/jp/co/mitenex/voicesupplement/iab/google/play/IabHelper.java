package jp.co.mitenex.voicesupplement.iab.google.play;

import android.content.Context;
import android.content.Intent;

import jp.co.mitenex.voicesupplement.iab.StubBilling;

/** Stand-in for Google Play in-app billing: setup succeeds, nothing is bought unless a test records it. */
public class IabHelper extends StubBilling {
	/** What a test recorded (purchases, product details); only a test's own call adds to it. */
	public static final Store STORE = new Store();

	public IabHelper(Context context, String publicKey) {
		super(STORE);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
