/*
 * Lets the Unity activity post tweets and follow accounts through TwitterUtils, starting
 * PrepareRequestTokenActivity for OAuth when no stored credentials are found. The pending tweet or
 * username is passed to that activity as an intent extra. Network calls run on new threads, and
 * their results come back through a Handler that shows an alert dialog over the activity.
 */
package com.sytera.utility;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.sytera.angrygranrunbase.AVUnityActivity;
import com.sytera.utility.twitter.PrepareRequestTokenActivity;
import com.sytera.utility.twitter.TwitterUtils;

public class AVTwitterUtility {

	private AVUnityActivity m_MainActivity = null;
	private SharedPreferences m_SharedPrefs;

	public AVTwitterUtility(AVUnityActivity mainActivity) {
		m_MainActivity = mainActivity;
		m_SharedPrefs = PreferenceManager.getDefaultSharedPreferences(m_MainActivity);
	}

	/**
	 * Login reuses the tweet flow with an empty message.
	 */
	public void login(){
		initOAuthWithTweet("");
	}

	public boolean isLoggedIn(){
		return TwitterUtils.isAuthenticated(m_SharedPrefs);
	}

	/**
	 * Authentication is read from the default shared preferences on every call, so a login
	 * completed elsewhere is seen at the next call.
	 */
	public void postMessage(final String msg){
		if(TwitterUtils.isAuthenticated(m_SharedPrefs)){
			//Already logged in.
			runTweetThread(msg);
		}else{
			initOAuthWithTweet(msg);
		}
	}

	public void followUser(final String username){
		if(TwitterUtils.isAuthenticated(m_SharedPrefs)){
			//Already logged in.
			runFollowThread(username);
		}else{
			initOAuthWithFollow(username);
		}
	}

	/**
	 * Runs on a new thread to keep the network call off the caller's thread; on failure only the
	 * stack trace is printed and no dialog appears.
	 */
	private void runTweetThread(final String msg) {
		Thread t = new Thread() {
			public void run() {
				try {
					TwitterUtils.sendTweet(m_SharedPrefs, msg);
					showConfirmBox("Twitter", "Tweeted!");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		t.start();
	}

	private void initOAuthWithTweet(String msg) {
		// The main activity's class is stored in the static field before the activity is started,
		// so it is already set when PrepareRequestTokenActivity runs.
		PrepareRequestTokenActivity.cls = m_MainActivity.getClass();
		final Intent i = new Intent(m_MainActivity.getApplicationContext(), PrepareRequestTokenActivity.class);
		i.putExtra("tweet_msg", msg);
		m_MainActivity.startActivity(i);
	}

	private void runFollowThread(final String user) {
		Thread t = new Thread() {
			public void run() {
				try {
					TwitterUtils.followUser(m_SharedPrefs, user);
					showConfirmBox("Twitter", "Followed!");
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		t.start();
	}

	private void initOAuthWithFollow(String user) {
		PrepareRequestTokenActivity.cls = m_MainActivity.getClass();
		final Intent i = new Intent(m_MainActivity.getApplicationContext(), PrepareRequestTokenActivity.class);
		i.putExtra("follow_user", user);
		m_MainActivity.startActivity(i);
	}

	/**
	 * Callable from any thread: the title and message travel in a Bundle to messageHandler, which
	 * builds the dialog on its own thread.
	 */
	public void showConfirmBox(String title, String message)
	{
		Message m = messageHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("message", message);
		m.setData(bundle);
		messageHandler.sendMessage(m);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, so
	 * construction must happen on a thread with a looper, normally the UI thread.
	 */
	private Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String title = msg.getData().getString("title");
			String message = msg.getData().getString("message");
			makeAlert(title, message);
		}
	};

	protected void makeAlert(String title, String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(m_MainActivity);
		builder.setTitle(title);
		// The dialog can only be closed with Ok, which dismisses it and does nothing else.
		builder
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});

		AlertDialog alert = builder.create();

		// Any exception from show is ignored, so a dialog that fails to appear gives no sign.
		try {
			alert.show();
		}catch (Exception e){

		}
	}
}
