package com.sytera.utility.twitter;

import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Twitter calls with the access token kept in the preferences that PrepareRequestTokenActivity
 * fills. The consumer key and secret and the API's addresses are twitter4j's settings
 * (twitter4j.properties).
 */
public class TwitterUtils {

	static final String OAUTH_TOKEN = "oauth_token";
	static final String OAUTH_TOKEN_SECRET = "oauth_token_secret";

	public static boolean isAuthenticated(SharedPreferences prefs) {
		return prefs.getString(OAUTH_TOKEN, "").length() > 0
				&& prefs.getString(OAUTH_TOKEN_SECRET, "").length() > 0;
	}

	public static void sendTweet(SharedPreferences prefs, String msg) throws TwitterException {
		getTwitter(prefs).updateStatus(msg);
	}

	public static void followUser(SharedPreferences prefs, String username) throws TwitterException {
		getTwitter(prefs).createFriendship(username);
	}

	private static Twitter getTwitter(SharedPreferences prefs) {
		AccessToken accessToken = new AccessToken(prefs.getString(OAUTH_TOKEN, ""),
				prefs.getString(OAUTH_TOKEN_SECRET, ""));
		return new TwitterFactory().getInstance(accessToken);
	}
}
