package com.inmobi.commons;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for InMobi's 4.x SDK entry point, which no registry serves: InMobi's ad servers can't be
 * reached here.
 */
public final class InMobi
{
	public enum LOG_LEVEL { NONE, DEBUG, VERBOSE }

	public static void initialize(Activity activity, String appId)
	{
		Log.i("InMobi", "initialize " + appId);
	}

	public static String getVersion()
	{
		return "4.5.5";
	}

	public static void setLogLevel(LOG_LEVEL level)
	{
		Log.i("InMobi", "log level " + level);
	}
}
