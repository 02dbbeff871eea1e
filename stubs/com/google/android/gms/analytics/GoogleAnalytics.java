/*
 * Stand-in for Google Analytics, which no reachable registry serves. There is no analytics
 * service: the reports are only logged.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
	private static final String TAG = "GoogleAnalytics";
	private static final GoogleAnalytics instance = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context context) {
		return instance;
	}

	public void reportActivityStart(Activity activity) {
		Log.d(TAG, "reportActivityStart " + activity.getLocalClassName());
	}

	public void reportActivityStop(Activity activity) {
		Log.d(TAG, "reportActivityStop " + activity.getLocalClassName());
	}
}
