package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's UnityPlayer, which the Unity engine ships: the engine is not here, so a
 * message sent to a script is logged under the tag "Unity" instead of delivered.
 */
public class UnityPlayer
{
	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
