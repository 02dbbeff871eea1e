/*
 * Shared helpers for the adaptors: trace writes a debug log entry, and runOnUiThread posts a task
 * to the activity's UI thread from a new thread, so the task is always queued and never run
 * inline.
 */
package jp.co.zenrerix.vega.adaptors;

import android.app.Activity;
import android.util.Log;

import jp.co.zenrerix.vega.StarsMainActivity;

public  class BaseAdaptor {
	
	protected static void trace(String tag, String msg) {
		Log.d(tag, msg);
	}
	
	protected static void runOnUiThread(final Runnable run) {
		final Activity activity = (Activity)StarsMainActivity.getContext();	
		Thread th = new Thread(new Runnable() {
			public void run() {
				activity.runOnUiThread(run);
			}
		});
		th.start();
	}
}
