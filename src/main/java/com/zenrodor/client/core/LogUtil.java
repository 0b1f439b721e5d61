/*
 * Writes debug text to Android's log under one fixed tag, dropping null or empty messages and all
 * output while debug is false.
 */
package com.zenrodor.client.core;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {

    static public boolean debug = true;
    private static final String TAG = "PushModel";

    public static void d(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        if(debug) {
            Log.d(TAG, s);
        }
    }
}
