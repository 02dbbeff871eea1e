/*
 * Shows a yes/no alert on the UI thread and reports the tapped button to native code through
 * onConfirmClickListener, passing back the two ids it was given.
 */
package jp.co.zenrerix.vega;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

public class Dialog {
	// デバッグ用ログを出力する
	protected static void trace(String msg) {
		if (!Consts.DEBUG) {
			return;
		}
		Log.d("Dialog", msg);
	}


	/**
	 * Implemented natively; result is 1 for the yes button and 0 for the no button, and selfid and
	 * listenerid arrive exactly as given to showConfirm.
	 */
	public static native void onConfirmClickListener(int result, int selfid,
			int listenerid);

	//	YES・NOのダイアログを表示します
	public static void showConfirm(String title, String message, int selfid,
			int listenerid) {
		trace("showConfirm　title=" + title + " message=" + message);
		Activity activity = (Activity) StarsMainActivity.getContext();
		// The dialog must be built on the UI thread, so a worker thread posts the work there;
		// showConfirm returns at once without waiting for a choice.
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle(title);
						builder.setMessage(message);
						builder.setPositiveButton("はい", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								onConfirmClickListener(1, selfid, listenerid);
							}
						});
						builder.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								onConfirmClickListener(0, selfid, listenerid);
							}
						});
						builder.create().show();
					}
				});
			}
		});
		th.start();
	}
}
