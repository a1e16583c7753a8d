package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for Google's GCM client library (gcm.jar), which no registry serves. GCM's servers
 * can't be reached here: register gives the device a new id at once and keeps it in the app's
 * preferences, unregister removes it.
 */
public final class GCMRegistrar
{
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PERMISSION_RECEIVE = "com.google.android.c2dm.permission.RECEIVE";

	/**
	 * Only the API level is checked here; GCM's library also throws when the Google Services
	 * Framework package is missing.
	 */
	public static void checkDevice(Context context)
	{
		if (Build.VERSION.SDK_INT < 8)
		{
			throw new UnsupportedOperationException("Device must be at least API Level 8");
		}
	}

	public static void checkManifest(Context context)
	{
		try
		{
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			if (info.requestedPermissions == null || !Arrays.asList(info.requestedPermissions).contains(PERMISSION_RECEIVE))
			{
				throw new IllegalStateException("Application does not request permission " + PERMISSION_RECEIVE);
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new IllegalStateException("Could not get package info for " + context.getPackageName(), e);
		}
	}

	public static String getRegistrationId(Context context)
	{
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	public static boolean isRegistered(Context context)
	{
		return getRegistrationId(context).length() > 0;
	}

	/**
	 * Sender ids are ignored.
	 */
	public static void register(Context context, String... senderIds)
	{
		prefs(context).edit().putString(PROPERTY_REG_ID, "APA91" + UUID.randomUUID().toString().replace("-", "")).commit();
	}

	public static void unregister(Context context)
	{
		prefs(context).edit().remove(PROPERTY_REG_ID).commit();
	}

	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
