package net.talterel.sdk.listener;

/**
 * Told when a request cannot start because no network is connected.
 */
public interface AdcNetworkNotifyListener {
	void onAdcRequestNotReachableStatusError();
}
