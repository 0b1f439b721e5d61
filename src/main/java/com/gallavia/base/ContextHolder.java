package com.gallavia.base;

import android.content.Context;

/**
 * Holds the application context for code that has none of its own; the application sets it at
 * start (setContext).
 */
public class ContextHolder {
    /**
     * Created eagerly, one instance per class loader.
     */
    private static final ContextHolder instance = new ContextHolder();

    private Context context;

    public static ContextHolder get() {
        return instance;
    }

    /**
     * Keeps the application context of the given one.
     */
    public void setContext(Context context) {
        if (context == null) {
            this.context = null;
        } else {
            // Keeps the application context, so the holder does not keep an Activity alive. Falls
            // back to the given context when it has no application context.
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }
    }

    public Context getContext() {
        return context;
    }
}
