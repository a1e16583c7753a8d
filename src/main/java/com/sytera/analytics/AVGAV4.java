/*
 * Keeps one Google Analytics V4 tracker in a static field that all methods share. initTracker must
 * run first and builds the tracker from the Unity activity instance; later calls keep the first
 * tracker and ignore any new ID. trackScreen and trackEvent fetch the tracker through getTracker,
 * which logs an error when it is missing, and they catch any exception so a failure is only
 * logged.
 */
package com.sytera.analytics;

import android.util.Log;

import com.sytera.angrygranrunbase.AVUnityActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AVGAV4 
{

	private static Tracker m_V4Tracker = null;
	
	public static void initTracker(String trackingID)
	{
		if (m_V4Tracker == null)
		{
			m_V4Tracker = GoogleAnalytics.getInstance(AVUnityActivity.CurrentInstance).newTracker(trackingID);
			m_V4Tracker.enableAdvertisingIdCollection(true);
			// The rate is a percentage, so 25.0 samples about a quarter of clients.
			m_V4Tracker.setSampleRate(25.0);
		}
	}
	
	public static Tracker getTracker()
	{
		if (m_V4Tracker == null)
		{
			Log.e("AVSharedScripts", "Google Analytics V4 Tracker is not initialised!!!");
		}
		return m_V4Tracker;
	}
	
	public static void trackScreen(String str)
	{
		try
		{
			// Before initTracker, getTracker returns null, so this call throws and the catch below
			// logs it.
			getTracker().setScreenName(str);
		}
		catch (Exception e)
		{
			Log.e("AVSharedScripts", "Exception while tracking screen: " + e.getLocalizedMessage());
		}
	}
	
	//Hit builder for tracking events
	public static void trackEvent(String category, String action, String label, long val)
	{
		try
		{
			HitBuilders.EventBuilder hb = new HitBuilders.EventBuilder();
			hb.setCategory(category);
			hb.setAction(action);
			hb.setLabel(label);
			hb.setValue(val);
			
			AVGAV4.getTracker().send(hb.build());
		}
		catch (Exception e)
		{
			Log.e("AVSharedScripts", "Exception while sending event: " + e.getLocalizedMessage());
		}
	}
}
