package it.partytrack.sdk;

import android.content.Context;

/** Stand-in for the PartyTrack tracker: records nothing. */
public class Track {
	public static void start(Context context, int appId, String appKey) {
	}

	public static void event(int eventId) {
	}

	public static void payment(String itemName, float price, String currency, int count) {
	}
}
