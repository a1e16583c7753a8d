/*
 * Two fields are shared between the thread started in onCreate and the one started in onNewIntent.
 * requestToken must already be set when the browser returns, because the access-token exchange
 * reads it. Network calls run on background threads, and every screen change goes back through
 * runOnUiThread. After the browser opens, the activity waits for the callback; both a failed
 * request and a finished exchange end in returnToGame.
 */
package com.sytera.utility.twitter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Runs the OAuth flow: gets a request token, sends the person to the authorization page in the
 * browser, takes the callback back (see the manifest's intent filter), keeps the access token in
 * the default preferences, does the pending "tweet_msg" or "follow_user", then starts cls.
 */
public class PrepareRequestTokenActivity extends Activity {

	/**
	 * onNewIntent ignores any URI that does not start with this string.
	 */
	static final String CALLBACK_URL = "x-oauthflow-twitter://callback";

	/**
	 * Must be set before returnToGame runs, because the intent is built from it. CLEAR_TOP brings
	 * an existing instance of that activity back to the top.
	 */
	public static Class<?> cls;

	private Twitter twitter;
	private RequestToken requestToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		twitter = new TwitterFactory().getInstance();
		new Thread() {
			public void run() {
				try {
					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					final Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthorizationURL()));
					// NO_HISTORY keeps the browser page out of the back stack once the person
					// leaves it.
					browser.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_FROM_BACKGROUND);
					runOnUiThread(new Runnable() {
						public void run() {
							startActivity(browser);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					returnToGame();
				}
			}
		}.start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		final Uri uri = intent.getData();
		// Intents with no data or with another URI are ignored, so the activity keeps waiting.
		if (uri == null || !uri.toString().startsWith(CALLBACK_URL)) {
			return;
		}
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		new Thread() {
			public void run() {
				try {
					// The verifier comes from the callback's query string and must belong to the
					// same flow as the requestToken obtained in onCreate.
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, uri.getQueryParameter("oauth_verifier"));
					prefs.edit()
							.putString(TwitterUtils.OAUTH_TOKEN, accessToken.getToken())
							.putString(TwitterUtils.OAUTH_TOKEN_SECRET, accessToken.getTokenSecret())
							.commit();
					// onNewIntent never calls setIntent, so getIntent still returns the starting
					// intent, and the pending tweet or follow comes from the caller's extras.
					String tweet = getIntent().getStringExtra("tweet_msg");
					String follow = getIntent().getStringExtra("follow_user");
					if (tweet != null && tweet.length() > 0) {
						TwitterUtils.sendTweet(prefs, tweet);
					}
					if (follow != null && follow.length() > 0) {
						TwitterUtils.followUser(prefs, follow);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs whether or not the exchange or the pending action failed, so the game is
				// reopened even after an error.
				returnToGame();
			}
		}.start();
	}

	private void returnToGame() {
		runOnUiThread(new Runnable() {
			public void run() {
				startActivity(new Intent(PrepareRequestTokenActivity.this, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			}
		});
	}
}
