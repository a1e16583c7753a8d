/*
 * Schedules, shows and cancels Android notifications for a Unity game, and registers the device
 * for GCM push messages. Local notifications are AlarmManager broadcasts to AlarmReceiver, while
 * immediate ones are posted directly through NotificationManager. Both kinds record their integer
 * identifiers in the default SharedPreferences, so clearAllLocalNotifications can cancel them
 * later, even from a new process. The identifier list is loaded in the constructor and rewritten
 * after each change. The server URL and the app-opened string are static, so every instance shares
 * them.
 */
package com.sytera.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.sytera.NotificationInterface;
import com.sytera.activities.AlarmReceiver;
import com.sytera.angrygranrunbase.AVUnityActivity;
import com.sytera.angrygranrunbase.R;
import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class AVNotifications implements NotificationInterface
{
	/**
	 * Holds the last sender id passed to registration, and stays empty until
	 * registerPushNotificationsWithSenderId runs.
	 */
	private String senderId = "";
	private Context context;
	/**
	 * In-memory copy of the persisted identifiers; it can hold duplicates when the same identifier
	 * is scheduled or shown more than once.
	 */
	private ArrayList<Integer> identifierList;
	@SuppressWarnings("all")
	private static String ServerUrl = "server url not set";
	private static String appOpenedNotificationString = "";
	
	public static String getServerUrl() {
		return ServerUrl;
	}
	
	public AVNotifications(Context _context)
	{
		context = _context;
		// Loading here means identifiers saved by an earlier run can still be cancelled by
		// clearAllLocalNotifications.
		identifierList = getNotificationIdentifiers();
		
	}
	
	@Override
	public String getSenderId()
	{
		return senderId;
	}
	
	@Override
	public boolean isPushRegistered()
	{
		return GCMRegistrar.isRegistered(context);
	}
	
	@Override
	public void registerPushNotificationsWithSenderId(String _senderId, String _serverUrl)
	{
		Log.v("GCM", "Requesting for sender: '" + _senderId + "' to server: "+_serverUrl);
		senderId = _senderId;
		try
		{
			//try register for GCM
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
			// The URL is stored only after both checks pass, because either check throws when the
			// device or manifest cannot use GCM, and control then jumps to the catch.
			ServerUrl = _serverUrl;
			
			//check if we need to register
			final String regId = GCMRegistrar.getRegistrationId(context);
			// An empty id means no registration is stored, so an asynchronous registration request
			// is sent; otherwise the stored id goes straight to the Unity object
			// AVNotificationManager through its GcmidRegistered method.
			if (regId.equals(""))
			{
				Log.v("GCM", "Requesting registration");
				GCMRegistrar.register(context, _senderId);
			}
			else
			{
				Log.v("GCM", "Already registered: " + regId);
				
				//send the reg message to unity
				UnityPlayer.UnitySendMessage("AVNotificationManager", "GcmidRegistered", regId);
			}
		}
		catch (Exception e)
		{
			// Failures are logged and swallowed, so callers get no signal and senderId keeps the
			// new value.
			Log.v("GCM", "Exception: " + e.getMessage());
			Log.v("GCM", "Exception: " + e.toString());
			e.printStackTrace();
		}
	}
	
	@Override
	public void unregisterPushNotications()
	{
		Log.v("GCM", "Unregistering push notifications");
		
		try
		{
			GCMRegistrar.unregister(context);
		}
		catch (Exception e)
		{
			
		}
	}
	
	@Override
	public void scheduleLocalNotification(String title, String message, long time) {
		// Uses a fixed identifier, so repeated calls through this overload replace each other's
		// pending alarm.
		scheduleLocalNotification(title, message, time, 192834);
	}

	@Override
	public void scheduleLocalNotification(String title, String message, long time, int ident) {
		scheduleLocalNotification(title, message, time, ident, 0);
	}

	@Override
	public void scheduleLocalNotification(String title, String message, long time, int ident, int interval) {
		System.out.println("notification start " + message + "(" + ident + ") / delay milliseconds: "+(1000 * time));
		Intent myIntent = new Intent(AVUnityActivity.CurrentInstance, AlarmReceiver.class);
		myIntent.putExtra("title", title);
		myIntent.putExtra("message", message);
		myIntent.putExtra("identifier", ident);
		myIntent.putExtra("NotificationId", "NotificationId");
		// The time is in seconds: a time of 60 fires at the current time plus 60000 milliseconds.
		long notifyTime = System.currentTimeMillis() + (1000 * time);
		// The identifier is the request code; with FLAG_UPDATE_CURRENT, a second schedule with the
		// same identifier reuses this PendingIntent with the new extras, and the alarm set with it
		// replaces the earlier one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ident, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (interval > 0) {
			// The interval is widened to long before multiplying so large intervals do not
			// overflow int; an interval of 86400 seconds gives 86400000 milliseconds between
			// repeats.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, notifyTime, (1000 * (long) interval), pendingIntent);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, notifyTime, pendingIntent);
		}
		// The identifier is persisted at once so a later process can cancel it.
		identifierList.add(ident);
		setNotificationIdentifiers(identifierList);
	}

	@Override
	public void clearAllLocalNotifications() {
		Log.v("AVNotifications", "clearAllLocalNotifications");
		System.out.println("notification cancel");
		AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Extras are ignored when PendingIntents are matched, so this bare intent, with the same
		// receiver and request code, finds each scheduled alarm.
		Intent myIntent = new Intent(context, AlarmReceiver.class);
		for (int i = 0; i < identifierList.size(); i++) {
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, identifierList.get(i), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			try {
				alarmManager.cancel(pendingIntent);
			} catch (Exception e) {
			}
			// Also removes any notification already posted under the same identifier, such as one
			// from showNotification.
			notificationManager.cancel(identifierList.get(i));
		}
		// Clearing and then saving the empty list means a later call cancels nothing twice.
		identifierList.clear();
		setNotificationIdentifiers(identifierList);
	}

	@Override
	public void showNotification(String title, String message) {
		showNotification(title, message, 1002036458);
	}

	@Override
	public void showNotification(String title, String message, int ident) {
		Log.v("AVNotifications", "showNotification " + title + " / " + message);
		NotificationCompat.Builder mBuilder;
		String packageName = context.getPackageName();
		PackageManager packageManager = context.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(packageName);
		// These flags bring an existing instance of the launch activity to the top instead of
		// stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The message travels as the NotificationId extra, so the opened activity can read which
		// notification launched it.
		intent.putExtra("NotificationId", message);

		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// FLAG_UPDATE_CURRENT gives an existing PendingIntent for this ident the new extras.
		PendingIntent pi = PendingIntent.getActivity(context, ident, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentText(message)
				.setContentIntent(pi);
		mNotifyMgr.notify(ident, mBuilder.build());
		// Reloads from preferences before adding, so the saved list reflects what is stored rather
		// than only this instance's memory.
		identifierList = getNotificationIdentifiers();
		identifierList.add(ident);
		setNotificationIdentifiers(identifierList);
	}

	/**
	 * Reads a list stored as a count key plus one indexed key per element; a missing count gives
	 * an empty list, and a missing element reads as 0.
	 */
	private ArrayList<Integer> getNotificationIdentifiers() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		ArrayList<Integer> list = new ArrayList<Integer>();
		int size = prefs.getInt("avnotfications_size", 0);
		for (int i = 0; i < size; i++) {
			list.add(prefs.getInt("avnotifications_element" + i, 0));
		}
		return list;
	}

	/**
	 * Writes the count and every element, then commits synchronously; keys past a smaller new
	 * count stay in place but are never read, because reads stop at the count.
	 */
	private void setNotificationIdentifiers(ArrayList<Integer> list) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("avnotfications_size", list.size());
		for (int i = 0; i < list.size(); i++) {
			editor.putInt("avnotifications_element" + i, list.get(i));
		}
		editor.commit();
	}

	@Override
	public void setAppOpenedNotificationString(String s) {
		// Static, so a value set through one instance is returned by getNotificationsMessage on
		// any other.
		appOpenedNotificationString = s;
	}

	public String getNotificationsMessage() {
		Log.v("AVNotifications", "appOpenedNotificationString: " + appOpenedNotificationString);
		return appOpenedNotificationString;
	}
}
