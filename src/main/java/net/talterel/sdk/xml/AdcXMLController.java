package net.talterel.sdk.xml;

import java.util.ArrayList;

import net.talterel.sdk.AdcController;
import net.talterel.sdk.data.AdcAdData;
import net.talterel.sdk.util.AdcUtils;

/**
 * Requests the ad list from the feed URL of the settings and keeps the last one received.
 */
public final class AdcXMLController {
	private final AdcController ctlr;
	private ArrayList<AdcAdData> adDataList = new ArrayList<AdcAdData>();

	public AdcXMLController(AdcController ctlr) {
		this.ctlr = ctlr;
	}

	public ArrayList<AdcAdData> getAdDataList() {
		return adDataList;
	}

	/**
	 * Parses with a new AdcJSONRequest each time, since one never forgets an ad it has accepted,
	 * so that every request gets the feed's ads. Never returns null: a failed request gives an
	 * empty list.
	 */
	public ArrayList<AdcAdData> request() {
		ArrayList<AdcAdData> list = new ArrayList<AdcAdData>();
		Exception failure = null;
		try {
			list = new AdcJSONRequest(ctlr).parse(AdcUtils.getFeedUrl(ctlr.getConfig()));
			adDataList = list;
		} catch (Exception e) {
			failure = e;
		}
		ctlr.onRequestFinished(failure);
		return list;
	}
}
