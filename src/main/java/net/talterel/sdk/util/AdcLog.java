/*
 * Writes SDK log lines to android.util.Log under one tag, at debug, info and error levels; error
 * can also take a throwable.
 */
package net.talterel.sdk.util;

import android.util.Log;

public final class AdcLog {
	private static final String TAG = "AdcSDK";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void error(String msg, Throwable tr) {
		Log.e(TAG, msg, tr);
	}
}
