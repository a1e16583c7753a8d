/*
 * Static helpers that read screen facts from a Context's resources and window manager, build a
 * solid-colour drawable and write to the log under one tag. They hold no state, so they can be
 * called in any order.
 */
package com.jalnotra.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public final class AdViewUtils {

	private static final String TAG = "AdView";

	public static double getDensity(Context context) {
		// Density is the scale from dp to pixels, for example 2.0 on an xhdpi screen, where 360 dp
		// becomes 720 pixels.
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Returns {width, height} of the screen in pixels: with real, the whole display; without, the
	 * part that the app's windows may use.
	 */
	public static int[] getWidthAndHeight(Context context, boolean real) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		if (real) {
			wm.getDefaultDisplay().getRealMetrics(dm);
		} else {
			wm.getDefaultDisplay().getMetrics(dm);
		}
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int getStatusBarHeight(Context context) {
		// The platform dimension is looked up by name. If the resource is absent, getIdentifier
		// returns 0 and the method returns 0 instead of throwing.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static Drawable getColorDrawable(Context context, String colour) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot read, so callers
		// pass forms such as "#RRGGBB" or "#AARRGGBB".
		return new ColorDrawable(Color.parseColor(colour));
	}

	public static void logInfo(String message) {
		Log.i(TAG, message);
	}
}
