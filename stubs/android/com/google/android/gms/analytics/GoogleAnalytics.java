package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics v4 (play-services-analytics), which no registry serves here.
 */
public final class GoogleAnalytics
{
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId)
	{
		return new Tracker(trackingId);
	}
}
