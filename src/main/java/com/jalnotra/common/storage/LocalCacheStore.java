package com.jalnotra.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the SharedPreferences file of a given name: Longs stay Longs, anything else is
 * kept as its String.
 */
public final class LocalCacheStore {

	public static SharedPreferences getStore(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static Object get(Context context, String name, String key) {
		return getStore(context, name).getAll().get(key);
	}

	public static void put(Context context, String name, String key, Object value) {
		SharedPreferences.Editor editor = getStore(context, name).edit();
		if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.commit();
	}

	public static void remove(Context context, String name, String key) {
		getStore(context, name).edit().remove(key).commit();
	}
}
