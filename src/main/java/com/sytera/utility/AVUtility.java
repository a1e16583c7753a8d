/*
 * Writes a debug-level message to the platform log under the caller's tag.
 */
package com.sytera.utility;

import android.util.Log;

public class AVUtility
{
	public static void DebugOut(String tag, String message)
	{
		Log.d(tag, message);
	}
}
