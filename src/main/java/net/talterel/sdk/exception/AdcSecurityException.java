package net.talterel.sdk.exception;

/**
 * Thrown when the app does not declare the INTERNET permission.
 */
public class AdcSecurityException extends Exception {
	public AdcSecurityException(String message) {
		super(message);
	}
}
