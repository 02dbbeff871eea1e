/*
 * Drives local notifications through LocalNotificationJNI as the game does. Scheduling sets an
 * AlarmManager alarm whose broadcast targets LocalNotificationReceiver, firing that alarm posts a
 * notification, and the notification's content intent, delivered to StarsMainActivity at launch or
 * as a new intent, reports its id and name to the native side once. Alarms are fired by hand
 * through the shadow AlarmManager, and the main looper is idled so the receiver runs. The last
 * test checks the order of the tracking adaptor's calls through their log lines.
 */
package jp.co.zenrerix.vega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import java.util.List;
import jp.co.zenrerix.vega.adaptors.LocalNotificationReceiver;
import jp.co.zenrerix.vega.adaptors.Nex8trackingAdaptor;
import org.cocos2dx.cpp.LocalNotificationJNI;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

/** Local notifications, from the game's call to the player's tap, and the Nex8 sessions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Natives.ShadowAndroidJNI.class)
public class LocalNotificationTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = app.getSystemService(AlarmManager.class);
	/**
	 * Kept as a controller, not just the activity, so a test can deliver new intents to the
	 * running game.
	 */
	private ActivityController<StarsMainActivity> game;

	@Before
	public void launch() {
		Natives.calls.clear();
		game = Robolectric.buildActivity(StarsMainActivity.class).setup();
	}

	/** Lets the alarm go off as the host does, through the receiver that the manifest declares. */
	private void fire(ScheduledAlarm alarm) {
		shadowOf(alarms).fireAlarm(alarm);
		// The broadcast is queued on the main looper, so idling the looper is what runs the
		// receiver.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Schedules a notification as the game does and lets its alarm go off. */
	private Notification deliver(String message, int idn) {
		String name = LocalNotificationJNI.showLocalNotification(message, 60, idn);
		// The returned name always has 8 characters; its content is not checked beyond two
		// notifications getting different names.
		assertEquals(8, name.length());
		fire(shadowOf(alarms).peekNextScheduledAlarm());
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(idn);
	}

	private Intent tap(Notification notification) {
		// Copied so that extras removed from a delivered intent leave the notification's saved
		// intent unchanged for the next tap.
		return new Intent(shadowOf(notification.contentIntent).getSavedIntent());
	}

	@Test
	public void aNotificationReachesTheGameWhenTapped() {
		long now = ShadowSystem.currentTimeMillis();
		String name = LocalNotificationJNI.showLocalNotification("Come back", 3600, 7);
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// 3600 seconds is 3600000 ms after now, with 1000 ms of slack for the time spent between
		// the two reads.
		assertEquals(now + 3600000, alarm.triggerAtTime, 1000);
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(LocalNotificationReceiver.class.getName(), broadcast.getComponent().getClassName());

		fire(alarm);
		Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7);
		assertEquals("Come back", shadowOf(notification).getContentText().toString());

		StarsMainActivity cold = Robolectric.buildActivity(StarsMainActivity.class, tap(notification)).setup().get();
		assertEquals(List.of("notification 7 " + name), Natives.calls);
		assertFalse(cold.getIntent().hasExtra("fromNortification"));

		Natives.calls.clear();
		Intent intent = tap(notification);
		// Delivering the same intent twice must still give only one report in total.
		game.newIntent(intent);
		game.newIntent(intent);
		assertEquals(List.of("notification 7 " + name), Natives.calls);
	}

	@Test
	public void eachNotificationKeepsItsOwnIdAndName() {
		Notification first = deliver("first", 1);
		Notification second = deliver("second", 2);
		assertEquals(1, tap(first).getIntExtra("notification_id", 0));
		assertEquals(2, tap(second).getIntExtra("notification_id", 0));
		assertFalse(tap(first).getStringExtra("name").equals(tap(second).getStringExtra("name")));
	}

	@Test
	public void cancelRemovesThatAlarm() {
		LocalNotificationJNI.showLocalNotification("one", 60, 1);
		LocalNotificationJNI.showLocalNotification("two", 60, 2);
		// Cancelling by id removes only the alarm whose broadcast carries that notification_id.
		LocalNotificationJNI.cancelLocalNotification(1);
		List<ScheduledAlarm> left = shadowOf(alarms).getScheduledAlarms();
		assertEquals(1, left.size());
		assertEquals(2, shadowOf(left.get(0).operation).getSavedIntent().getIntExtra("notification_id", 0));

		// With the activity's static self cleared, cancelling has no effect, so alarm 2 is still
		// scheduled.
		ReflectionHelpers.setStaticField(StarsMainActivity.class, "self", null);
		LocalNotificationJNI.cancelLocalNotification(2);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void nex8SessionsFollowTheGame() {
		Nex8trackingAdaptor.setup("tracking-id");
		Nex8trackingAdaptor.resume();
		Nex8trackingAdaptor.stop();
		StringBuilder asked = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Nex8Tracker")) {
			// Only the first word of each log line, the call name, is compared.
			asked.append(item.msg.split(" ")[0]).append(' ');
		}
		assertEquals("openedApp startSession endSession ", asked.toString());
	}
}
