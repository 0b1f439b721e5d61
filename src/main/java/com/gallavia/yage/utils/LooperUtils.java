package com.gallavia.yage.utils;

import android.os.Looper;
import android.os.MessageQueue;

/**
 * Defers work until the main thread has nothing else to do, so it does not slow down the first
 * drawing of a screen.
 */
public class LooperUtils {

    public static void delayRunWhenUiIdle(final Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // The runnable runs on the main thread, whatever thread calls this. Looper.getQueue needs
        // API 23.
        Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                runnable.run();
                // Returning false removes the handler, so the runnable runs once.
                return false;
            }
        });
    }
}
