/*
 * Stand-in for the i-mobile SDK, which no reachable registry serves. There is no ad network:
 * showAd on a spot that was registered and started, having nothing to display, reports the ad as
 * shown and then closed to that spot's listener.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImobileSdkAd {
	private static final Set<String> registeredSpots = new HashSet<String>();
	private static final Set<String> startedSpots = new HashSet<String>();
	private static final Map<String, ImobileSdkAdListener> listeners = new HashMap<String, ImobileSdkAdListener>();

	public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
		registeredSpots.add(spotId);
	}

	public static void start(String spotId) {
		if (registeredSpots.contains(spotId)) {
			startedSpots.add(spotId);
		}
	}

	public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
		listeners.put(spotId, listener);
	}

	public static void showAd(Activity activity, String spotId) {
		ImobileSdkAdListener listener = listeners.get(spotId);
		if (!startedSpots.contains(spotId) || listener == null) {
			return;
		}
		listener.onAdShowCompleted();
		listener.onAdCloseCompleted();
	}
}
