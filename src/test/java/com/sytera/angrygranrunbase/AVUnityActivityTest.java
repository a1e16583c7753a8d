/*
 * Starts the game activity with a "NotificationId" extra and checks that start makes it
 * CurrentInstance and that an AVNotifications built on it reports the extra's text as the opening
 * message.
 */
package com.sytera.angrygranrunbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.sytera.notifications.AVNotifications;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AVUnityActivityTest {

	@Test
	public void startSetsCurrentInstanceAndHandsOnTheNotificationId() {
		AVUnityActivity activity = Robolectric.buildActivity(AVUnityActivity.class,
				new Intent().putExtra("NotificationId", "Your lives are full")).setup().get();

		assertSame(activity, AVUnityActivity.CurrentInstance);
		assertEquals("Your lives are full", new AVNotifications(activity).getNotificationsMessage());
	}
}
