package com.garretra.kshare.utils.bitmaputil;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Helpers for the bitmap cache.
 */
public class Utils {

	/** The app's memory class in megabytes (the heap size the system gives each app). */
	public static int getMemoryClass(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The value falls back to 16 when there is no ActivityManager.
		return am == null ? 16 : am.getMemoryClass();
	}
}
