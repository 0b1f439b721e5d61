/*
 * Shows a long toast for an activity that is not null and not finishing, passing a string, a
 * resource id, or an exception message with a resource fallback to Toaster.showLong(Activity,
 * String).
 */
package com.gallavia.ksing.utils;

import android.app.Activity;
import android.text.TextUtils;

public class ToastUtils {
    public static void show(Activity activity, String msg) {
        if (activity != null && !activity.isFinishing()) {
            Toaster.showLong(activity, msg);
        }
    }

    public static void show(Activity activity, int msgid) {
        if (activity != null && !activity.isFinishing()) {
            // Goes through the String overload, which repeats the activity check.
            ToastUtils.show(activity, activity.getString(msgid));
        }
    }

    public static void show(Activity activity, Exception e, int msg) {
        if (activity != null && !activity.isFinishing()) {
            // e must not be null; a null or empty message falls back to the resource string msg.
            String message = e.getMessage();
            if (TextUtils.isEmpty(message)) {
                message = activity.getString(msg);
            }
            ToastUtils.show(activity, message);
        }
    }
}
