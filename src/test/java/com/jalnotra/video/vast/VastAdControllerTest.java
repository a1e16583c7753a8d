/*
 * Robolectric tests of the VAST flow through file: URIs. One test loads, plays and completes an
 * ad, then reloads it both cached and changed. Another checks cache eviction by
 * VastDownloadListener.ensureCacheSpace, and a third checks the error reported for bad XML.
 * Listener calls are recorded as strings in one list so their order and count can be asserted, and
 * each test waits on that list because loadAd works on a background thread.
 */
package com.jalnotra.video.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jalnotra.common.storage.LocalCacheStore;
import com.jalnotra.utils.ConstantValues;
import com.jalnotra.vast.listener.WebAdErrorListener;
import com.jalnotra.vast.listener.WebAdListener;
import com.sytera.angrygranrunbase.AVUnityActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import support.Await;

@RunWith(RobolectricTestRunner.class)
public class VastAdControllerTest {

	/**
	 * 1024 * 1024 is computed as an int, 1048576, then widened, so products such as 18 * MIB are
	 * long.
	 */
	private static final long MIB = 1024 * 1024;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Activity activity;
	/**
	 * CopyOnWriteArrayList lets listeners add entries while the test thread reads the list.
	 */
	private final List<String> events = new CopyOnWriteArrayList<String>();
	private VastAdController controller;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(AVUnityActivity.class).setup().get();
		// The last constructor argument, true, makes the generated video tag muted.
		controller = new VastAdController(activity, new WebAdListener() {
			public void onAdReady() { events.add("ready"); }
			public void onAdCompleted() { events.add("completed"); }
		}, new WebAdErrorListener() {
			public void onAdError(int errorCode) { events.add("error " + errorCode); }
		}, true);
	}

	private String vastFile(String body) throws Exception {
		// TemporaryFolder.newFile throws if the name already exists, so each test can call this
		// only once.
		File vast = folder.newFile("ad.xml");
		Files.writeString(vast.toPath(), body);
		return vast.toURI().toString();
	}

	@Test
	public void vastAdIsDownloadedPlayedCompletedThenCached() throws Exception {
		// nanoTime in the name keeps the cache entry, keyed by file name, new on each run, because
		// DOWNLOAD_VIDEO_PATH lies outside the TemporaryFolder.
		File media = folder.newFile("gran-" + System.nanoTime() + ".mp4");
		Files.write(media.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		// The first MediaFile has a type the parser rejects, so the CDATA-wrapped mp4 entry is
		// picked. Both point to the same file.
		String url = vastFile("<VAST version=\"3.0\"><Ad id=\"1\"><InLine><Creatives><Creative><Linear><MediaFiles>"
				+ "<MediaFile delivery=\"progressive\" type=\"video/x-flv\">" + media.toURI() + "</MediaFile>"
				+ "<MediaFile delivery=\"progressive\" type=\"video/mp4\"><![CDATA[" + media.toURI() + "]]></MediaFile>"
				+ "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");

		controller.loadAd(url);
		Await.until(() -> events.contains("ready"));
		File cached = new File(ConstantValues.DOWNLOAD_VIDEO_PATH + media.getName());
		// The page plays the copy in DOWNLOAD_VIDEO_PATH, not the source file, and the copy holds
		// all 8 bytes.
		assertTrue(shadowOf(controller.getWebView()).getLastLoadDataWithBaseURL().data.contains("file://" + cached.getPath()));
		assertEquals(8, cached.length());

		((VastAdController.VideoEvents) shadowOf(controller.getWebView()).getJavascriptInterface("vast")).onEnded();
		Await.until(() -> events.contains("completed"));
		assertEquals(List.of("ready", "completed"), events);

		// total_size is read before the reload, so the cached path can be shown to leave it
		// unchanged.
		Object total = LocalCacheStore.get(activity, "local_dw_video", "total_size");
		controller.loadAd(url);
		// The third event is ready, and the unchanged total shows no new download was recorded:
		// the cached copy is played as it is.
		Await.until(() -> events.size() == 3);
		assertEquals("ready", events.get(2));
		assertEquals(total, LocalCacheStore.get(activity, "local_dw_video", "total_size"));

		// Rewriting the source as 12 bytes changes its size, so the 8-byte copy is replaced. The
		// final assertion needs the old 8 bytes subtracted before the new 12 are added.
		Files.write(media.toPath(), new byte[12]);
		controller.loadAd(url);
		Await.until(() -> events.size() == 4);
		assertEquals(12, cached.length());
		assertEquals((Long) total - 8 + 12, LocalCacheStore.get(activity, "local_dw_video", "total_size"));
	}

	@Test
	public void cacheOverTwentyMiBEvictsTheOldestFile() throws Exception {
		// mkdirs is needed because this test may run before any download has created the folder.
		new File(ConstantValues.DOWNLOAD_VIDEO_PATH).mkdirs();
		File oldest = new File(ConstantValues.DOWNLOAD_VIDEO_PATH + "a-" + System.nanoTime() + ".mp4");
		File newer = new File(ConstantValues.DOWNLOAD_VIDEO_PATH + "b-" + System.nanoTime() + ".mp4");
		assertTrue(oldest.createNewFile() && newer.createNewFile());
		// Entries use the downloader's "<millis>_<size>" form, and timestamps 1 and 2 make oldest
		// the older one. The files themselves are empty, so only the stored sizes count.
		LocalCacheStore.put(activity, "local_dw_video", oldest.getName(), "1_" + 12 * MIB);
		LocalCacheStore.put(activity, "local_dw_video", newer.getName(), "2_" + 6 * MIB);
		LocalCacheStore.put(activity, "local_dw_video", "total_size", 18 * MIB);

		// 18 + 3 = 21 MiB is over 20 MiB, so the oldest 12 MiB entry is evicted, 6 MiB remain, and
		// the call reports that there is room.
		assertTrue(new VastDownloadListener(controller).ensureCacheSpace(3 * MIB));
		assertFalse(oldest.exists());
		assertTrue(newer.exists());
		assertEquals(6 * MIB, LocalCacheStore.get(activity, "local_dw_video", "total_size"));
		// Deleted by hand, because it lives in the shared cache folder rather than in the
		// TemporaryFolder.
		newer.delete();
	}

	@Test
	public void xmlThatDoesNotParseReachesTheErrorListener() throws Exception {
		// Cut off after <Ad>, the document fails to parse, so VastParser returns 100.
		controller.loadAd(vastFile("<VAST version=\"3.0\"><Ad>"));
		Await.until(() -> !events.isEmpty());
		// When the wait ends, the error is the first and only event recorded.
		assertEquals(List.of("error 100"), events);
	}
}
