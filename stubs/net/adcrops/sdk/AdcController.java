package net.adcrops.sdk;

import android.app.Activity;

import java.util.ArrayList;

import net.adcrops.sdk.data.AdcAdData;
import net.adcrops.sdk.exception.AdcInitNotReachableNextworkExcepsion;
import net.adcrops.sdk.exception.AdcSecurityException;
import net.adcrops.sdk.listener.AdcXMLRequestListener;

/** Stand-in for the adcrops ad network: no ads, so the list stays empty. */
public class AdcController {
	private static boolean sInitialized;
	private static Activity sActivity;
	private static final ArrayList<AdcAdData> sAds = new ArrayList<AdcAdData>();

	public static void initialize(Activity activity) throws AdcSecurityException {
		sInitialized = true;
	}

	public static void setActivity(Activity activity) throws AdcInitNotReachableNextworkExcepsion {
		sActivity = activity;
	}

	public static boolean isInstance() {
		return sInitialized;
	}

	public static void resetDataList() {
		sAds.clear();
	}

	/** Reports the (empty) list as fetched to the activity when it listens. */
	public static void requestDataList() {
		if (sActivity instanceof AdcXMLRequestListener) {
			((AdcXMLRequestListener) sActivity).onAdcXMLRequestSucceful();
		}
	}

	public static ArrayList<AdcAdData> getAdDataList() {
		return sAds;
	}

	public static void sendImpression(AdcAdData ad) {
		ad.setImpSend();
	}

	public static void onClick(String url) {
	}
}
