/*
 * Exposes show, startTask and stopTask for an incentive ad; each only logs, and show also posts an
 * empty task to the UI thread.
 */
package jp.co.zenrerix.vega.adaptors;

import android.app.Activity;

import jp.co.zenrerix.vega.StarsMainActivity;

public class AdTalterelAdaptor extends BaseAdaptor {
	private static final String TAG = "AdTalterelAdaptor";
	
	/**
	 * インセンティブ広告を表示する
	 */
	public static void show()
	{
		trace(TAG,"show");
		
		final Activity context = (Activity)StarsMainActivity.getContext();
		runOnUiThread( new Runnable() {
			public void run() {

			}
		});
		
	}
	
 	/**
	 * タスクを開始する
	 */
	public static void startTask()
	{
		trace(TAG,"startTask");
		
	}
	
 	/**
	 * タスクを閉じる
	 */
	public static void stopTask()
	{
		trace(TAG,"stopTask");
		
	}
	
}
