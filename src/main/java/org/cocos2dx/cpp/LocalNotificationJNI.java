package org.cocos2dx.cpp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

import jp.co.zenrerix.vega.StarsMainActivity;
import jp.co.zenrerix.vega.adaptors.LocalNotificationReceiver;

/**
 * Schedules and cancels alarms that deliver broadcasts to LocalNotificationReceiver, one alarm per
 * notification_idn.
 */
public class LocalNotificationJNI {
	/**
	 * 通知の登録要求(ログ出力のみ)
	 */
	public static void registerUserNotification() {
		Log.v("LocalNotificationJNI", "registerUserNotification");
	}

	/**
	 * 通知を解除する
	 * @param notification_idn	通知のIDn
	 */
	public static void cancelLocalNotification(int notification_idn) {
		// The null extras still find the scheduled alarm, because PendingIntent matching ignores
		// extras and compares only the target and request code.
		Log.v("LocalNotificationJNI", "cancel");

		// メインアクティビティ
		StarsMainActivity mainActivity = StarsMainActivity.getInstance();

		// ID取得
		PendingIntent pendingIntent = getPendingIntent(null, null, notification_idn);
		// Without the main activity there is nothing to cancel through, as in the show path.
		if (pendingIntent == null) {
			return;
		}

		// アラームマネージャーの取得
		AlarmManager alarmManager = (AlarmManager)mainActivity.getSystemService(Context.ALARM_SERVICE);
		// アラームのキャンセル
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * 通知を登録する
	 * @param message			通知メッセージ
	 * @param from_now			今現在から何秒後か
	 * @param notification_idn	通知のIDn
	 * @return 削除用のID
	 */
	public static String showLocalNotification(String message, int from_now, int notification_idn) {
		Log.v("LocalNotificationJNI", "show in");

		// メインアクティビティ
		StarsMainActivity mainActivity = StarsMainActivity.getInstance();

		// ID生成
		String name = getRandomString(8);

		// ID取得
		PendingIntent pendingIntent = getPendingIntent(message, name, notification_idn);
		// Without the main activity nothing is scheduled and the caller gets null instead of a
		// name.
		if (pendingIntent == null) {
			return null;
		}
		
		// 登録日生成
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// from_now is in seconds: 3600 sets the alarm one hour ahead on the wall clock, and
		// RTC_WAKEUP wakes the device for it.
		calendar.add(Calendar.SECOND, from_now);
		
		// アラームマネージャーの取得
		AlarmManager alarmManager = (AlarmManager)mainActivity.getSystemService(Context.ALARM_SERVICE);
		// アラームのセット
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

		Log.v("LocalNotificationJNI", "show out");
		
		return name;
	}

	/**
	 * アラーム情報ID生成
	 * @param message			通知メッセージ
	 * @param name 				削除用のID
	 * @param notification_idn	通知のIDn
	 * @return アラーム情報ID
	 */
	private static PendingIntent getPendingIntent(String message, String name, int notification_idn) {
		// メインアクティビティ
		StarsMainActivity mainActivity = StarsMainActivity.getInstance();
		if (mainActivity == null) {
			return null;
		}
		
		// アプリケーションコンテキスト
		Context applicationContext = mainActivity.getApplicationContext();
		
		// インテント
		Intent intent = new Intent(applicationContext, LocalNotificationReceiver.class);
		// IDのセット
		intent.putExtra("notification_id", notification_idn);
		// 削除用IDのセット
		intent.putExtra("name", name);
		// メッセージのセット
		intent.putExtra("message", message);

		// アラーム情報ID
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mainActivity, notification_idn, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// notification_idn is the request code, and FLAG_CANCEL_CURRENT drops any earlier alarm
		// intent with the same idn.
		return pendingIntent;
	}
	
	/**
	 * ランダムな文字列を任意の長さ文数だけ生成します。
	 * @param size	文字列の長さ
	 * @return ランダムな文字列
	 */
	private static String getRandomString(int size) {
		String element = "0123456789abcdefghijklmnopqrstuvwxyzABSCDEFGHIJKLMNOPQRSTUVWXYZ";
		String randomString = "";
		// One character per pass, so the result has exactly size characters; size 0 or less gives
		// an empty string.
		while(randomString.length() < size) {
			int point = (int)(Math.random() * element.length());
			randomString += element.substring(point, point + 1);
		}
		return randomString;
	}

}
