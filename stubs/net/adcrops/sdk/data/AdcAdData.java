package net.adcrops.sdk.data;

/** Stand-in for an adcrops ad entry. */
public class AdcAdData {
	private final String title;
	private final String marketId;
	private final String linkUrl;
	private boolean impSend;

	public AdcAdData(String title, String marketId, String linkUrl) {
		this.title = title;
		this.marketId = marketId;
		this.linkUrl = linkUrl;
	}

	public boolean isImpSend() {
		return impSend;
	}

	/** Marks the impression as sent (AdcController.sendImpression). */
	public void setImpSend() {
		impSend = true;
	}

	public String getTitle() {
		return title;
	}

	public String getMarketId() {
		return marketId;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
