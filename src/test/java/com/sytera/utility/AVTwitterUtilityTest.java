/*
 * Checks the Twitter utility against the loopback Twitter stub: a post or log-in while logged out
 * starts OAuth, Browser completes it, and the post or follow then reaches the server. It also
 * checks that a token the server rejects produces no tweet and no dialog.
 */
package com.sytera.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sytera.angrygranrunbase.AVUnityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.TwitterApiServer;
import support.Await;
import support.Browser;

@RunWith(RobolectricTestRunner.class)
public class AVTwitterUtilityTest {

	private TwitterApiServer server;
	private AVUnityActivity activity;
	private AVTwitterUtility twitter;

	@Before
	public void setUp() throws Exception {
		// The server is shared per class loader, so its lists keep entries from earlier tests; the
		// third test therefore compares counts.
		server = TwitterApiServer.start();
		activity = Robolectric.buildActivity(AVUnityActivity.class).setup().get();
		twitter = new AVTwitterUtility(activity);
	}

	private void authorizeInBrowser() throws Exception {
		// Authorization must end by sending the person back to the game activity.
		assertEquals(AVUnityActivity.class.getName(), Browser.authorize(activity).getComponent().getClassName());
	}

	@Test
	public void loggedOutPostRunsTheOAuthFlowAndTweets() throws Exception {
		assertFalse(twitter.isLoggedIn());
		// No second call follows, so the tweet asked for while logged out must be sent once
		// authorization finishes.
		twitter.postMessage("I ran 500 m with Gran!");
		authorizeInBrowser();

		assertTrue(twitter.isLoggedIn());
		assertTrue(server.statuses.contains("I ran 500 m with Gran!"));
	}

	@Test
	public void loggedInFollowShowsFollowed() throws Exception {
		twitter.login();
		authorizeInBrowser();
		assertTrue(twitter.isLoggedIn());

		twitter.followUser("angrygranrun");
		// The follow runs off the main thread and posts its dialog back to the main looper, so
		// Await polls for it.
		AlertDialog dialog = Await.until(ShadowAlertDialog::getLatestAlertDialog);
		assertEquals("Followed!", shadowOf(dialog).getMessage().toString());
		assertTrue(server.follows.contains("angrygranrun"));
	}

	@Test
	public void refusedTweetShowsNoDialog() throws Exception {
		// Tokens the server never issued, so it answers 401 to any request made with them.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("oauth_token", "revoked").putString("oauth_token_secret", "revoked").commit();
		int before = server.statuses.size();
		twitter.postMessage("never posted");
		// With nothing to wait for, the test sleeps for the request thread and then runs the
		// looper to flush any dialog it posted.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(before, server.statuses.size());
	}
}
