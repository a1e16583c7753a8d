package com.sytera.angrygranrunbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sytera.notifications.AVNotifications;

/**
 * The game's launcher activity. The plug-in reads CurrentInstance; a notification that opens the
 * game passes its "NotificationId" extra on to AVNotifications.
 */
public class AVUnityActivity extends Activity
{
	public static AVUnityActivity CurrentInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CurrentInstance = this;
		handleNotificationId(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		handleNotificationId(intent);
	}

	private void handleNotificationId(Intent intent)
	{
		String notificationId = intent.getStringExtra("NotificationId");
		if (notificationId != null)
		{
			new AVNotifications(this).setAppOpenedNotificationString(notificationId);
		}
	}
}
