/*
 * Stand-in for the i-mobile SDK's listener, which no reachable registry serves.
 */
package jp.co.imobile.sdkads.android;

public abstract class ImobileSdkAdListener {
	public void onAdReadyCompleted() {
	}

	public void onAdShowCompleted() {
	}

	public void onAdCliclkCompleted() {
	}

	public void onAdCloseCompleted() {
	}

	public void onFailed(FailNotificationReason reason) {
	}
}
