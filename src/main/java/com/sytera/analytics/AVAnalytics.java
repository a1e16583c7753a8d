/*
 * Logs the device's Android SDK level at verbose priority through a static helper.
 */
package com.sytera.analytics;

import android.os.Build;
import android.util.Log;

public class AVAnalytics {

	public AVAnalytics()
	{
		
	}
	
	public static void checkAndroidVersion()
	{
		Log.v("Testing Android Version", "" + Build.VERSION.SDK_INT);
	}
}
