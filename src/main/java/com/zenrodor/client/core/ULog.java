/*
 * Logging wrapper in which userLogger set to true silences every method before debug is checked;
 * otherwise debug must be true for anything to reach Android's log.
 */
package com.zenrodor.client.core;

import android.util.Log;

public class ULog {
    public static boolean showdebug = false;
    public static boolean debug = false;
    /** 本地日志接管 */
    public static boolean userLogger = false;


    public static void d(String tag, String string) {
        if (userLogger) {
            return;
        }
        if (debug) {
            Log.d(tag, string);
        }
    }

    public static void i(String tag, String string) {
        if (userLogger) {
            return;
        }
        if (debug) {
            Log.i(tag, string);
        }
    }

    public static void d(Object msg) {
    }

    public static void json(String json) {
        if (userLogger) {
            return;
        }
        if (debug) {
            Log.d("JSON_Result", json);
        }
    }

    /**
     * The throwable is passed on, so its stack trace is logged after the title.
     */
    public static void d(String tag, String title, Throwable e) {
        if (userLogger) {
            return;
        }
        if (debug) {
            Log.d(tag, title, e);
        }
    }
}
