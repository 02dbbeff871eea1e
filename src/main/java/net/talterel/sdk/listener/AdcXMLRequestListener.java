package net.talterel.sdk.listener;

/**
 * Told on the UI thread how a request for the ad list ended.
 */
public interface AdcXMLRequestListener {
	void onAdcXMLRequestError(Exception exception);

	void onAdcXMLRequestSucceful();

	void onAdcXMLRequestTimeout(Exception exception);
}
