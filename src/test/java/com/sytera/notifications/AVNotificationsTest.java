/*
 * Checks local notifications end to end: an alarm is scheduled, fired by hand and posts a
 * notification whose tap reopens the game with its message, and clearing cancels both alarms and
 * notifications. Also checks that a second push registration reports the existing id to Unity.
 */
package com.sytera.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;
import com.sytera.angrygranrunbase.AVUnityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AVNotificationsTest {

	private ActivityController<AVUnityActivity> game;
	private AVUnityActivity activity;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager posted;

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(AVUnityActivity.class).setup();
		activity = game.get();
		// Shadows let the test inspect and fire scheduled alarms and read posted notifications by
		// id.
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void firedAlarmPostsNotificationThatOpensTheGameAndClearCancelsAll() throws Exception {
		// The fourth argument 5 is the notification id, as getNotification(5) below shows.
		new AVNotifications(activity).scheduleLocalNotification("Lives", "Your lives are full", 60, 5);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The test fires the alarm itself instead of waiting; idling the main looper then runs the
		// work it queued, which posts the notification.
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();

		Notification notification = posted.getNotification(5);
		assertEquals("Your lives are full", shadowOf(notification).getContentText());
		// Shown again under the same id, the tap must carry the new message.
		new AVNotifications(activity).showNotification("Lives", "Lives refilled", 5);
		// The saved intent is the one inside the tap PendingIntent, which must reopen
		// AVUnityActivity.
		Intent tap = shadowOf(posted.getNotification(5).contentIntent).getSavedIntent();
		assertEquals(AVUnityActivity.class.getName(), tap.getComponent().getClassName());
		// Delivers the tap to the already running activity, as when the game is open; the message
		// is then read from it.
		game.newIntent(tap);
		assertEquals("Lives refilled", new AVNotifications(activity).getNotificationsMessage());

		new AVNotifications(activity).showNotification("Daily", "Spin the wheel", 9);
		new AVNotifications(activity).scheduleLocalNotification("Month", "A month has passed", 10, 6, 2592000);
		// 2592000 s × 1000 = 2592000000 ms, which exceeds Integer.MAX_VALUE (2147483647), so this
		// only matches if the seconds are converted in long arithmetic.
		assertEquals(2592000000L, alarms.peekNextScheduledAlarm().getIntervalMs());
		new AVNotifications(activity).clearAllLocalNotifications();
		// Both the repeating "Month" alarm and notifications 5 and 9 must be gone.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertTrue(posted.getAllNotifications().isEmpty());
	}

	@Test
	public void registeringTwiceSendsTheExistingIdToUnity() {
		AVNotifications notifications = new AVNotifications(activity);
		notifications.registerPushNotificationsWithSenderId("1234567890", "https://push.example/register");
		assertTrue(notifications.isPushRegistered());
		// A first registration sends nothing to Unity.
		assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());

		notifications.registerPushNotificationsWithSenderId("1234567890", "https://push.example/register");
		// The UnityPlayer stub logs messages as "object.method(message)", so this is the existing
		// id sent to AVNotificationManager.
		assertEquals("AVNotificationManager.GcmidRegistered(" + GCMRegistrar.getRegistrationId(activity) + ")",
				ShadowLog.getLogsForTag("Unity").get(0).msg);
		assertEquals("https://push.example/register", AVNotifications.getServerUrl());

		notifications.unregisterPushNotications();
		assertFalse(notifications.isPushRegistered());
	}
}
