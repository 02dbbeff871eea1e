package net.talterel.sdk.exception;

/**
 * The ad feed could not be fetched or parsed.
 */
public class AdcXMLRequestErrorExcepsion extends Exception {
	public AdcXMLRequestErrorExcepsion(String message) {
		super(message);
	}

	public AdcXMLRequestErrorExcepsion(Throwable cause) {
		super(cause);
	}
}
