/*
 * Declares the notification calls the game's scripts make: push registration by sender id, local
 * notifications with an optional identifier and repeat interval, immediate notifications, and the
 * string recorded when a notification opens the app.
 */
package com.sytera;

/**
 * What the game's scripts call for local notifications and push registration.
 */
public interface NotificationInterface
{
	String getSenderId();

	boolean isPushRegistered();

	void registerPushNotificationsWithSenderId(String senderId, String serverUrl);

	void unregisterPushNotications();

	void scheduleLocalNotification(String title, String message, long time);

	void scheduleLocalNotification(String title, String message, long time, int ident);

	void scheduleLocalNotification(String title, String message, long time, int ident, int interval);

	void clearAllLocalNotifications();

	void showNotification(String title, String message);

	void showNotification(String title, String message, int ident);

	void setAppOpenedNotificationString(String s);
}
