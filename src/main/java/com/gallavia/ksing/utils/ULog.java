/*
 * Logging wrappers around android.util.Log that do nothing unless the static debug flag is true;
 * one variant prefixes the message with the caller's stack frames.
 */
package com.gallavia.ksing.utils;

import android.util.Log;

import com.gallavia.base.Const;

public class ULog {
    /**
     * Public and mutable: setting it to false at runtime silences every method here.
     */
    public static boolean debug = true;
    /**
     * Copied from Const.D when the class loads; the methods here never read it.
     */
    public static boolean showdebug = Const.D;

    /**
     * The two-argument d writes through Log.e, so these messages appear at error priority, not
     * debug.
     */
    public static void d(String tag, String substring) {
        if (debug)
            Log.e(tag, substring);
    }

    public static void i(String tag, String substring) {
        if (debug)
            Log.i(tag, substring);
    }

    public static void d(String tag, String string, Throwable e) {
        if (debug)
            Log.d(tag, string, e);
    }

    /**
     * Builds one line per stack frame, giving class, method, file and line, and then appends str,
     * or nothing when str is null. The whole text is logged at error priority.
     */
    public static void out(String tag, Object str) {
        if (debug) {
            StringBuilder sb = new StringBuilder();
            int line = 5;
            StackTraceElement[] infos = new Throwable().getStackTrace();
            // Starts at index 1, which leaves out the frame for out itself.
            for (int i = 1; i < infos.length || i < line; i++) {
                sb.append(String.format("%s.%s; %s: Line: %s\n",
                        infos[i].getClassName(),
                        infos[i].getMethodName(),
                        infos[i].getFileName(),
                        infos[i].getLineNumber()));
            }
            sb.append(str == null ? "" : str.toString());
            Log.e(tag, sb.toString());
        }
    }

    public static void out(Object str) {
        if (debug) {
            int line = 1;
            StackTraceElement info = new Throwable().getStackTrace()[line];
        }
    }
}
