package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sytera.utility.twitter.PrepareRequestTokenActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.TwitterApiServer;

/** The host's and the person's part of the Twitter log-in that the game started. */
public final class Browser {

	/** Opens the OAuth activity the game started, approves the app in the "browser" and returns the intent that goes back to the game. */
	public static Intent authorize(Activity game) throws Exception {
		Intent start = shadowOf(game).getNextStartedActivity();
		ActivityController<PrepareRequestTokenActivity> oauth = Robolectric.buildActivity(PrepareRequestTokenActivity.class, start).setup();
		Intent browser = Await.until(() -> shadowOf(game).getNextStartedActivity());
		oauth.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(TwitterApiServer.approve(browser.getDataString()))));
		return Await.until(() -> shadowOf(game).getNextStartedActivity());
	}
}
