/*
 * Turns each alarm broadcast into a shown notification by passing its title, message and
 * identifier extras to a new AVNotifications.
 */
package com.sytera.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytera.notifications.AVNotifications;

/**
 * Receives the alarms set by AVNotifications.scheduleLocalNotification and shows them.
 */
public class AlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A missing identifier extra becomes 0.
		new AVNotifications(context).showNotification(intent.getStringExtra("title"),
				intent.getStringExtra("message"), intent.getIntExtra("identifier", 0));
	}
}
