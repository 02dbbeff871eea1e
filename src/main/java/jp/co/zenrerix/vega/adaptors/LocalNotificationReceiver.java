/*
 * On each broadcast, reads the id, message and name extras and builds a notification titled with
 * the app name. Tapping it reopens StarsMainActivity with that id and name, and the notification
 * is posted under the same id.
 */
package jp.co.zenrerix.vega.adaptors;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.zenrerix.vega.R;
import jp.co.zenrerix.vega.StarsMainActivity;

public class LocalNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        // A missing id defaults to 0, so broadcasts without one share id 0 and replace each
        // other's notification.
        int id = intent.getIntExtra("notification_id", 0);
        String message = intent.getStringExtra("message");
        String name = intent.getStringExtra("name");

        Intent activityIntent = new Intent(context, StarsMainActivity.class);
        // Brings a running instance of the activity to the front instead of stacking a new one.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Lets the activity tell that it was opened from a notification; the key spelling must
        // match what the activity reads.
        activityIntent.putExtra("fromNortification", true);
        activityIntent.putExtra("notification_id", id);
        activityIntent.putExtra("name", name);

        // The notification id is the request code, so each notification keeps its own
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras of the same id.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, id, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto-cancel removes the notification once it is tapped.
        Notification notification = new Notification.Builder(context)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already shown replaces that notification rather than adding a second
        // one.
        manager.notify(id, notification);
	}

}
