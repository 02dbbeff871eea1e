package net.talterel.sdk.exception;

/**
 * The ad server did not answer in time.
 */
public class AdcXMLRequestTimeoutExcepsion extends Exception {
	public AdcXMLRequestTimeoutExcepsion(Throwable cause) {
		super(cause);
	}
}
