package net.adcrops.sdk.listener;

/** Stand-in for the adcrops ad-list request listener. */
public interface AdcXMLRequestListener {
	void onAdcXMLRequestSucceful();
	void onAdcXMLRequestTimeout(Exception e);
	void onAdcXMLRequestError(Exception e);
}
