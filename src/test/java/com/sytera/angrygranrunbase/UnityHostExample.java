/*
 * Drives every plug-in feature in one pass and prints what each call gives instead of asserting,
 * so it is checked by reading its output. Later steps depend on earlier ones: the activity must
 * exist before AVNotifications and Twitter use it, and the Twitter server must be started first.
 */
package com.sytera.angrygranrunbase;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.sytera.analytics.AVAnalytics;
import com.sytera.analytics.AVGAV4;
import com.sytera.notifications.AVNotifications;
import com.sytera.utility.AVTwitterUtility;
import com.sytera.utility.admob.InMobiCustomEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.TwitterApiServer;
import support.Await;
import support.Browser;

/**
 * Does Unity's part: starts the game's activity, then calls the plug-in as the game's scripts
 * would, and AdMob's part for the InMobi custom event. Unity's messages show as "I/Unity" lines.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() throws Exception {
		// Sends Robolectric's captured log to stdout so the "Unity", "GAv4" and "InMobi" lines
		// appear between the printed results.
		ShadowLog.stream = System.out;
		// Starting the server sets twitter4j's address properties, so it must come before any
		// Twitter call; it is one server per class loader, so its lists may hold entries from
		// other runs.
		TwitterApiServer twitterServer = TwitterApiServer.start();
		AVUnityActivity game = Robolectric.buildActivity(AVUnityActivity.class,
				new Intent().putExtra("NotificationId", "Your lives are full")).setup().get();

		AVNotifications notifications = new AVNotifications(AVUnityActivity.CurrentInstance);
		System.out.println("Opened by notification: " + notifications.getNotificationsMessage());

		AVAnalytics.checkAndroidVersion();
		// Sent before initTracker, so it is expected to be logged as an exception and dropped.
		AVGAV4.trackEvent("Game", "Start", "before init", 0);
		AVGAV4.initTracker("UA-000000-1");
		AVGAV4.trackScreen("Menu");
		AVGAV4.trackEvent("Game", "Start", "Level1", 1);

		notifications.scheduleLocalNotification("Lives", "Your lives are full", 60);
		// As AVNotificationsTest shows, the fourth argument is the notification id and the fifth a
		// repeat interval in seconds, here 86400 s, one day.
		notifications.scheduleLocalNotification("Daily", "Spin the wheel", 3600, 7, 86400);
		notifications.showNotification("Gran", "Gran is waiting for you!");
		notifications.clearAllLocalNotifications();

		notifications.registerPushNotificationsWithSenderId("1234567890", "https://push.example/register");
		// With an id already held, the second call is expected to send that id to Unity as a
		// GcmidRegistered message rather than register again.
		notifications.registerPushNotificationsWithSenderId("1234567890", "https://push.example/register");
		System.out.println("Push registered: " + notifications.isPushRegistered() + ", sender "
				+ notifications.getSenderId() + ", server " + AVNotifications.getServerUrl());
		notifications.unregisterPushNotications();
		System.out.println("Push registered after unregistering: " + notifications.isPushRegistered());

		AVTwitterUtility twitter = new AVTwitterUtility(game);
		// Logged out, the post starts the OAuth log-in; the tweet goes out once authorize below
		// completes it.
		twitter.postMessage("I ran 500 m with Angry Gran!");
		Browser.authorize(game);
		twitter.followUser("angrygranrun");
		// The follow result dialog is posted to the main looper from another thread, so Await runs
		// the looper until the dialog exists.
		Await.until(ShadowAlertDialog::getLatestAlertDialog);
		System.out.println("Twitter logged in: " + twitter.isLoggedIn() + ", dialog: "
				+ shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() + ", server received "
				+ twitterServer.statuses + " " + twitterServer.follows);

		InMobiCustomEvent video = new InMobiCustomEvent();
		video.requestInterstitialAd(new CustomEventInterstitialListener() {
			public void onReceivedAd() { System.out.println("AdMob: received ad"); }
			public void onFailedToReceiveAd() { System.out.println("AdMob: failed to receive ad"); }
			public void onPresentScreen() { System.out.println("AdMob: present screen"); }
			public void onDismissScreen() { System.out.println("AdMob: dismiss screen"); }
			public void onLeaveApplication() { System.out.println("AdMob: leave application"); }
		}, game, "AngryGranRunAndroidInMobiVideo", "4028cb8b2c3a0b45012c3a1e3e9a0002", new MediationAdRequest(), null);
		video.showInterstitial();
		System.out.println("Watching the video ad for ten seconds...");
		// The reward is measured on the wall clock: 10.1 s passes the ten-second mark, while
		// InMobiCustomEventTest's 0 ms earns nothing.
		Thread.sleep(10_100);
		ShadowDialog.getLatestDialog().dismiss();
		// The dialog's dismiss listener runs through the main looper, so idling delivers
		// onDismissScreen and the reward before destroy.
		shadowOf(Looper.getMainLooper()).idle();
		video.destroy();
	}
}
