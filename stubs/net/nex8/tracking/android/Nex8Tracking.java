/*
 * Stand-in for the Nex8 tracking SDK, which no reachable registry serves.
 */
package net.nex8.tracking.android;

import android.content.Context;

public class Nex8Tracking {
	public static Nex8Tracker newTracker(Context context, String trackingId) {
		return new Nex8Tracker(trackingId);
	}
}
