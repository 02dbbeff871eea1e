package net.talterel.sdk.exception;

/**
 * Thrown when no network is connected.
 */
public class AdcInitNotReachableNextworkExcepsion extends Exception {
	public AdcInitNotReachableNextworkExcepsion(String message) {
		super(message);
	}
}
