/*
 * Checks how the InMobi custom event reports to AdMob and to Unity: a video closed after at least
 * ten seconds sends a gem award to Unity, a quicker close sends none, and an empty site id reports
 * a failed load.
 */
package com.sytera.utility.admob;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.sytera.angrygranrunbase.AVUnityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InMobiCustomEventTest {

	private Activity activity;
	/**
	 * Records AdMob listener calls in order, across both ads in a test.
	 */
	private final List<String> calls = new ArrayList<String>();
	private final CustomEventInterstitialListener adMob = new CustomEventInterstitialListener() {
		public void onReceivedAd() { calls.add("received"); }
		public void onFailedToReceiveAd() { calls.add("failed"); }
		public void onPresentScreen() { calls.add("present"); }
		public void onDismissScreen() { calls.add("dismiss"); }
		public void onLeaveApplication() { calls.add("leave"); }
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(AVUnityActivity.class).setup().get();
	}

	/**
	 * One full ad cycle: request, show, wait, close by dismissing the dialog, then destroy.
	 */
	private void showAndClose(String label, long millis) throws InterruptedException {
		InMobiCustomEvent event = new InMobiCustomEvent();
		event.requestInterstitialAd(adMob, activity, label, "4028cb8b2c3a0b45012c3a1e3e9a0002", new MediationAdRequest(), null);
		event.showInterstitial();
		// 0 ms stays under the reward threshold, 10_100 ms passes it.
		Thread.sleep(millis); // the reward measures the wall clock
		ShadowDialog.getLatestDialog().dismiss();
		// The dismiss listener runs through the main looper, so idling delivers onDismissScreen
		// and any reward before destroy.
		shadowOf(Looper.getMainLooper()).idle();
		event.destroy();
	}

	@Test
	public void videoClosedAfterTenSecondsRewardsAGem() throws InterruptedException {
		showAndClose("AngryGranRunAndroidInMobiVideo", 0);
		// Closed at once, so Unity received no award.
		assertEquals(0, ShadowLog.getLogsForTag("Unity").size());

		showAndClose("AngryGranRunAndroidInMobiVideo", 10_100);
		assertEquals("AVAdvertisingManager.ReceivedAdvertAward(gem:1)", ShadowLog.getLogsForTag("Unity").get(0).msg);
		// Each cycle gives received, present, dismiss, and no leave event.
		assertEquals(List.of("received", "present", "dismiss", "received", "present", "dismiss"), calls);
	}

	@Test
	public void failedLoadReachesAdMob() {
		// An empty site id makes the stub fail with INVALID_REQUEST, so AdMob hears only failed
		// and no ad is shown.
		new InMobiCustomEvent().requestInterstitialAd(adMob, activity, "AngryGranRunAndroidInMobi", "", new MediationAdRequest(), null);
		assertEquals(List.of("failed"), calls);
	}
}
