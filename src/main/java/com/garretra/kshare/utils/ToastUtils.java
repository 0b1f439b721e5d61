/*
 * Thin entry points that resolve a string resource or an exception's message and hand the text to
 * Toaster.showLong, which shows it centered for the long duration.
 */
package com.garretra.kshare.utils;

import android.app.Activity;
import android.text.TextUtils;

public class ToastUtils {

	public static void show(Activity activity, String message) {
		Toaster.showLong(activity, message);
	}

	public static void show(Activity activity, int strResId) {
		if (activity == null)
			return;
		show(activity, activity.getString(strResId));
	}

	public static void show(Activity activity, Exception e, int defaultMessageId) {
		if (activity == null)
			return;
		String message = e.getMessage();
		// An exception with a null or empty message falls back to the given resource text.
		if (TextUtils.isEmpty(message)) {
			message = activity.getString(defaultMessageId);
		}
		show(activity, message);
	}

}
