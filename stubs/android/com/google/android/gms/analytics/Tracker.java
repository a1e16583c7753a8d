package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Google Analytics v4's Tracker: the collection servers can't be reached, so each hit
 * it is sent is logged under the tag "GAv4" with the tracker's settings and screen.
 */
public final class Tracker
{
	private final String trackingId;
	private double sampleRate = 100.0;
	private boolean advertisingIdCollection;
	private String screenName;

	Tracker(String trackingId)
	{
		this.trackingId = trackingId;
	}

	public void enableAdvertisingIdCollection(boolean enabled)
	{
		advertisingIdCollection = enabled;
	}

	public void setSampleRate(double sampleRate)
	{
		this.sampleRate = sampleRate;
	}

	public void setScreenName(String screenName)
	{
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit)
	{
		Log.i("GAv4", "hit tid=" + trackingId + " sf=" + sampleRate + " adid=" + advertisingIdCollection + " cd=" + screenName + " " + hit);
	}
}
