package org.dortevel.fastapi.util;

/**
 * Debug log of the fastapi library.
 */
public class Log {

    private static final String TAG = "fastapi";

    public static void out(String msg) {
        // String.valueOf turns a null msg into "null", because Log.d rejects a null message.
        android.util.Log.d(TAG, String.valueOf(msg));
    }
}
