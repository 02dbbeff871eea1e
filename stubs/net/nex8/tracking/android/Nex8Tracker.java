/*
 * Stand-in for the Nex8 tracker, which no reachable registry serves. There is no tracking
 * service: what the tracker is asked is only logged.
 */
package net.nex8.tracking.android;

import android.app.Activity;
import android.util.Log;

public class Nex8Tracker {
	private static final String TAG = "Nex8Tracker";
	private final String trackingId;

	Nex8Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void openedApp() {
		Log.i(TAG, "openedApp " + trackingId);
	}

	public void startSession(Activity activity) {
		Log.i(TAG, "startSession " + activity.getLocalClassName());
	}

	public void endSession(Activity activity) {
		Log.i(TAG, "endSession " + activity.getLocalClassName());
	}
}
