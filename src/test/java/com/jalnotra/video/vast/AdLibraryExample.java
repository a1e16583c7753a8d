/*
 * Both ads reuse one SpreadAdLayout and one content layout. The card writes its size into the
 * AdSizeBean, while the video call hands the two listeners to a VastAdController, which the
 * example then finds by id and loads from a file URI. Loading runs on another thread and results
 * come back through the main Looper, so the example waits with Await on flags the listeners set.
 */
package com.jalnotra.video.vast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalnotra.obj.AdSizeBean;
import com.jalnotra.obj.AdsBean;
import com.jalnotra.spread.SpreadAdLayout;
import com.jalnotra.vast.listener.WebAdErrorListener;
import com.jalnotra.vast.listener.WebAdListener;
import com.sytera.angrygranrunbase.AVUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import support.Await;

/**
 * An app's use of the ad library: an activity shows a card splash ad, then a video splash ad whose
 * VAST document and media file the example writes to files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdLibraryExample {

	/**
	 * volatile, so a write made by a listener is seen by the waiting condition whichever thread
	 * runs it.
	 */
	private volatile boolean ready;
	private volatile boolean completed;

	@Test
	public void run() throws Exception {
		// Sends log output from Log calls to standard output, so it shows next to the example's
		// own prints.
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(AVUnityActivity.class).setup().get();
		// createSpreadView gives the content RelativeLayout's layout parameters, so it sits in one.
		RelativeLayout root = new RelativeLayout(activity);
		RelativeLayout content = new RelativeLayout(activity);
		root.addView(content);
		activity.setContentView(root);

		AdsBean ad = new AdsBean();
		ad.setAdTitle("Angry Gran Run");
		ad.setAdSubTitle("Free running game");
		ad.setAdText("Help Gran escape from Angry Town!");
		ad.setAdAct(2);
		ad.setAdLink("https://example.com/angry-gran-run");
		AdSizeBean size = new AdSizeBean();
		SpreadAdLayout spread = new SpreadAdLayout(activity);
		spread.bindAdData(ad, size, new View.OnTouchListener() {
			public boolean onTouch(View v, android.view.MotionEvent event) {
				System.out.println("Ad touched");
				return true;
			}
		});

		// Type 1, 720 by 600 pixels, closeposition 1, actType 2 and an icon path for urlleft. The
		// size and child count are printed next.
		spread.createSpreadView(content, activity, 1, 720, 600, 1, true, 2, null, "/assets/icon_web.png", null, null);
		System.out.println("Card splash: " + size.getAdWidth() + "x" + size.getAdHeight() + ", views " + content.getChildCount());

		File dir = Files.createTempDirectory("vast").toFile();
		// The downloader uses the file name as the cache key, so a fresh name keeps an entry from
		// an earlier run from matching.
		File media = new File(dir, "angry-gran-" + System.currentTimeMillis() + ".mp4");
		// The downloader only copies these 12 bytes and records their length; nothing here plays
		// them.
		Files.write(media.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2' });
		File vast = new File(dir, "vast.xml");
		// video/mp4 is a type the parser accepts, and the MediaFile's text is the media's file:
		// URI, which VideoDownloader opens through URLConnection.
		Files.writeString(vast.toPath(), "<VAST version=\"3.0\"><Ad id=\"1\"><InLine><AdSystem>example</AdSystem>"
				+ "<AdTitle>Angry Gran Run</AdTitle><Creatives><Creative><Linear><Duration>00:00:15</Duration><MediaFiles>"
				+ "<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">" + media.toURI()
				+ "</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");

		// This call must create the controller, because it is looked up next by id 20007 in the
		// same content layout.
		spread.createSpreadView(content, activity, 1, 720, 1080, 3, true, 4, null, null, new WebAdListener() {
			public void onAdReady() {
				ready = true;
				System.out.println("Video ad ready");
			}

			public void onAdCompleted() {
				completed = true;
				System.out.println("Video ad completed");
			}
		}, new WebAdErrorListener() {
			public void onAdError(int errorCode) {
				System.out.println("Video ad error " + errorCode);
			}
		});
		VastAdController video = content.findViewById(20007);
		// loadAd returns at once; parsing and downloading run on their own thread until onAdReady
		// is posted.
		video.loadAd(vast.toURI().toString());
		Await.until(() -> ready);
		// The printed page is the HTML that onAllDownloaded builds, with the cached file's path as
		// its video source.
		System.out.println("Web view plays: " + shadowOf(video.getWebView()).getLastLoadDataWithBaseURL().data);
		// The page's script reports the end of the video.
		((VastAdController.VideoEvents) shadowOf(video.getWebView()).getJavascriptInterface("vast")).onEnded();
		// onEnded only posts a VastCompleteTask, so this second wait covers the time until
		// completion reaches the listener.
		Await.until(() -> completed);
	}
}
