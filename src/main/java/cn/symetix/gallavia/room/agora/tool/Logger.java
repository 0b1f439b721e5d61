/*
 * Writes lines to the Android log with a priority and tag fixed at construction.
 */
package cn.symetix.gallavia.room.agora.tool;

import android.util.Log;

public class Logger {
    /**
     * Public and not final, so any caller can replace the shared instance.
     */
    public static Logger DEFAULT_LOGGER = new Logger(Log.DEBUG, "TooLargeTool");
    protected String tag;
    protected int priority;

    public Logger(int priority, String tag) {
        this.priority = priority;
        this.tag = tag;
    }

    public void log(String msg) {
        Log.println(priority, tag, msg);
    }

    /**
     * Only the exception's message is written, not its type or stack trace.
     */
    public void logException(Exception e) {
        Log.println(priority, tag, e.getMessage());
    }
}
