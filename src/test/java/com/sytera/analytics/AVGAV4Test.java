/*
 * Checks that an event tracked before initTracker is logged as an exception and dropped, and that
 * afterwards each event reaches the Tracker stub, which logs the hit under "GAv4".
 */
package com.sytera.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sytera.angrygranrunbase.AVUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AVGAV4Test {

	@Test
	public void eventBeforeInitTrackerIsLoggedThenSentOnceTracked() {
		Robolectric.buildActivity(AVUnityActivity.class).setup();

		AVGAV4.trackEvent("Run", "Start", "Level1", 1);
		assertTrue(ShadowLog.getLogsForTag("AVSharedScripts").get(1).msg.startsWith("Exception while sending event"));
		// No hit reached the tracker yet, so the early event was not sent.
		assertTrue(ShadowLog.getLogsForTag("GAv4").isEmpty());

		AVGAV4.initTracker("UA-000000-1");
		AVGAV4.trackScreen("Shop");
		AVGAV4.trackEvent("Run", "Start", "Level1", 1);
		String hit = ShadowLog.getLogsForTag("GAv4").get(0).msg;
		// The stub Tracker's defaults are sf=100.0 and adid=false, so these values show settings
		// AVGAV4 applied; cd is the screen from trackScreen.
		assertTrue(hit, hit.contains("tid=UA-000000-1 sf=25.0 adid=true cd=Shop"));
		assertTrue(hit, hit.contains("&ec=Run") && hit.contains("&ea=Start") && hit.contains("&el=Level1"));
		// Only one hit, so the event from before initTracker was not queued and replayed.
		assertEquals(1, ShadowLog.getLogsForTag("GAv4").size());
	}
}
