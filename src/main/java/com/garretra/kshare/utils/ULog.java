/*
 * Sends debug output through public static switches. When userLogger is set, messages go to the
 * Logger library; otherwise they go to android.util.Log only when debug is set. With neither flag,
 * the tagged d, i and json methods log nothing. The out methods prefix messages with the caller's
 * location, taken from a new Throwable's stack trace. The disk methods append lines to text files
 * under CommonUtil's root path, and logIdleHandler starts a thread that polls a MessageQueue
 * through reflection.
 */
package com.garretra.kshare.utils;

import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.util.Log;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class ULog {

    /**
     * Takes precedence over debug in d, i and json. The out methods check debug before looking at
     * this flag.
     */
    public static boolean userLogger = false;

    public static boolean debug = false;

    public static boolean DUMP_PCM = false;

    public static final String TAG = "EntryLog";

    public static final String SING_TAG = "SingBug";

    public static boolean showdebug = false;

    public static void d(String TAG, String msg) {
        if (userLogger) {
            // The Logger path drops the TAG argument.
            Logger.d(msg);
        } else if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String TAG, String msg) {
        if (userLogger) {
            Logger.i(msg);
        } else if (debug) {
            Log.i(TAG, msg);
        }
    }

    /**
     * Writes only through Logger, so it does nothing when userLogger is false, even if debug is
     * set.
     */
    public static void d(Object msg) {
        if (userLogger) {
            Logger.d(msg);
        }
    }

    public static void json(String msg) {

        if (userLogger) {
            Logger.json(msg);
        } else if (debug) {
            Log.d("JSON_Result", msg);
        }
    }

    public static void d(String TAG, String msg, Throwable throwable) {
        if (userLogger) {
            // Only the Log path receives the throwable; Logger gets just the message.
            Logger.d(msg);
        } else if (debug) {
            Log.d(TAG, msg, throwable);
        }
    }

    public static void out(String TAG, Object result) {
        // Requires debug even when userLogger is set.
        if (debug) {

            if (userLogger) {
                Logger.d(result);
            } else {
                StringBuilder sb = new StringBuilder();
                StackTraceElement[] tElements = new Throwable().getStackTrace();

                // Frame 0 is this method, so only frames 1 to 4 are written: the caller and up to
                // three frames above it.
                for (int i = 1; i < tElements.length; i++) {
                    if (i < 5)
                        sb.append(String.format("%s.%s;7 %s: Line: %s\n", tElements[i].getClassName(), tElements[i].getMethodName(), tElements[i].getFileName(), tElements[i].getLineNumber()));
                }

                sb.append(result == null ? "" : result.toString());

                Log.i(TAG, sb.toString());
            }
        }
    }

    public static void out(Object msg) {

        if (debug) {
            StackTraceElement[] tElements = new Throwable().getStackTrace();
            // Index 1 is the direct caller of this method.
            StackTraceElement tElement = tElements[1];

            Log.i("jdoe", tElement.getFileName() + ": Line " + tElement.getLineNumber() + "---result------------------------->" + (msg == null ? "" : msg.toString()));
        }

    }

    public static void out2disk(Object msg) {

        if (debug) {

            StackTraceElement[] tElements = new Throwable().getStackTrace();
            StackTraceElement tElement = tElements[1];

            String str = tElement.getFileName() + ": Line " + tElement.getLineNumber() + "---result------------------------->" + (msg == null ? "" : msg.toString());
            FileWriter writer;
            try {
                // The true flag appends to disk_log.txt instead of replacing it. An IOException is
                // printed and then ignored.
                writer = new FileWriter(CommonUtil.getKshareRootPath() + "/disk_log.txt", true);
                writer.write(str + "\n");
                writer.flush();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public static void out2disk(String path, Object msg) {

        // Not gated by debug. Each call appends to log/<path>.txt, the same file that delDiskLog
        // removes.
        FileWriter writer = null;
        try {
            writer = new FileWriter(CommonUtil.getKshareRootPath() + "/log/" + path + ".txt", true);
            writer.append(msg + "\n");
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void delDiskLog(String name) {
        File file = new File(CommonUtil.getKshareRootPath() + "/log/" + name + ".txt");
        if (file.exists()) {
            file.delete();
        }
    }

    public static void logStack(String msg) {
        Throwable ta = new Throwable();
        StackTraceElement[] sts = ta.getStackTrace();
        // Starts at index 0, so this method's own frame is included. Each frame goes through d, so
        // whether anything appears depends on the flags.
        for (int i = 0; i < sts.length; i++) {
            StackTraceElement st = sts[i];
            String s = st.getClassName() + ",line=" + st.getLineNumber();
            d("logStack." + msg + "---", s);
        }
    }

    public static void logStack(String msg, StackTraceElement[] sts) {
        for (int i = 0; sts != null && i < sts.length; i++) {
            StackTraceElement st = sts[i];
            String s = st.toString();
            d("logStack." + msg + "---", s);
        }
    }

    public static void logIdleHandler() {
        // Captures the calling thread's queue before the new thread starts, so the poller watches
        // the caller's queue rather than its own.
        final MessageQueue queue = Looper.myQueue();
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                // Never exits. Every 500 ms it reads the private mIdleHandlers list and reports
                // its size and isIdle through out, which prints only when debug is set.
                while (true) {
                    Class c = queue.getClass();
                    Field f;
                    try {
                        f = c.getDeclaredField("mIdleHandlers");
                        f.setAccessible(true);
                        Object ob = f.get(queue);
                        if (ob instanceof ArrayList) {
                            out("logIdleHandler=" + ((ArrayList) ob).size() + ",idle=" + queue.isIdle());
                        }
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    SystemClock.sleep(500);
                }
            }
        };
        thread.start();
    }
}
