package com.gallavia.base.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's cache folders: the one on external storage when it is mounted and writable, else the
 * internal one; getInnerCacheDirectory always gives the internal one.
 */
public class StorageUtils {

	public static File getCacheDirectory(Context context) {
		File dir = null;
		// The external cache is tried only when the state is MEDIA_MOUNTED; read-only media fall
		// back to internal.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		// getExternalCacheDir can return null even when storage is mounted.
		if (dir == null) {
			dir = getInnerCacheDirectory(context);
		}
		// The folder is made here so callers can write into it straight away.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static File getInnerCacheDirectory(Context context) {
		File dir = context.getCacheDir();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
