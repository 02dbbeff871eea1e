/*
 * Wraps a tracker kept in one static field. setup creates it for the activity and records an app
 * open, stop ends a session and resume starts one. setup must run before stop or resume, which
 * call the tracker directly.
 */
package jp.co.zenrerix.vega.adaptors;

import android.app.Activity;

import jp.co.zenrerix.vega.StarsMainActivity;

import net.nex8.tracking.android.Nex8Tracker;
import net.nex8.tracking.android.Nex8Tracking;

public class Nex8trackingAdaptor extends BaseAdaptor {
	private static final String TAG = "Nex8trackingAdaptor";
	static private Nex8Tracker mNex8Tracker;
	
	public static void setup(final String trackingId)
	{
		trace(TAG, "setup");
		final Activity activity = (Activity)StarsMainActivity.getContext();			
		mNex8Tracker = Nex8Tracking.newTracker(activity, trackingId);
		mNex8Tracker.openedApp();
	}

	public static void stop()
	{
		trace(TAG, "stop");
		final Activity activity = (Activity)StarsMainActivity.getContext();	
		mNex8Tracker.endSession(activity);
	}
	
	public static void resume()
	{
		trace(TAG, "resume");
		final Activity activity = (Activity)StarsMainActivity.getContext();	
		mNex8Tracker.startSession(activity);
	}

}
