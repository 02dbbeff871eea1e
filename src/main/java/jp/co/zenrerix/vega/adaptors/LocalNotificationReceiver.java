package jp.co.zenrerix.vega.adaptors;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.zenrerix.vega.StarsMainActivity;

public class LocalNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra("notification_id", 0);
        String message = intent.getStringExtra("message");

        Intent activityIntent = new Intent(context, StarsMainActivity.class);
        // REORDER_TO_FRONT brings an existing StarsMainActivity forward instead of stacking a new
        // one.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Request code 0 makes every notification share one PendingIntent, and FLAG_UPDATE_CURRENT
        // replaces its extras.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

	}

}
