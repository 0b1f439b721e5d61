/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the handler it
 * replaces. On a crash it prints the trace, writes a per-crash .html report and appends the same
 * data to a running crash_all file under the session root's crash folder. It then reads that
 * report back and passes it to KgLog.doCrash for upload. Finally it waits three seconds and hands
 * the exception to the saved handler. init must be called with a Context before any of this takes
 * effect.
 */
package com.garretra.kshare.exception;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;

import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.KgLog;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.IOUtil;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.concurrent.TimeoutException;

public class CrashHandlerException implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "Crash";
    private static final String CRASH_EXTENSION = ".html";
    /**
     * Captured in init; may be null if no default handler existed, in which case nothing is
     * delegated.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandlerException() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * then and shared afterwards.
     */
    public static CrashHandlerException getInstance() {
        return SingletonHolder.holder;
    }

    /**
     * Must run before a crash to have any effect; the replaced handler is kept so it can still
     * finish the crash.
     */
    public void init(Context context) {
        this.mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        String threadName = thread.getName();

        // finalizer watchdog timeouts are ignored
        if (threadName.equals("FinalizerWatchdogDaemon")
                && ex instanceof TimeoutException) {
            // Returns without saving a report and without calling the saved handler.
            return;
        }

        // The full trace goes to standard error before any file work, so it is visible even if
        // writing fails.
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        System.err.println(writer);

        handleException(ex);

        // Sleeps for 3000 ms, which gives the report time to be written and sent; then the saved
        // default handler ends the process as usual.
        SystemClock.sleep(3000);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Always returns true; a null throwable skips all work.
     */
    private boolean handleException(final Throwable ex) {
        if (ex == null)
            return true;
        ex.printStackTrace();
        // Starts a background thread that prepares its own Looper and loops on it.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Looper.loop();
            }
        }.start();

        // Failures while saving are ignored here, so the caller still reaches the sleep and the
        // saved handler.
        try {
            saveCrashInfoToFile(ex);
        } catch (Exception e) {
        }
        return true;
    }

    private void saveCrashInfoToFile(Throwable ex) {

        // Only a status of 1 from CommonUtil.getSDCardStatus lets a report be written; any other
        // value skips both files and the upload.
        int status = CommonUtil.getSDCardStatus();
        if (status != 1)
            return;
        try {

            String path = Session.getRoot() + "/crash";

            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }

            Calendar calendarNow = Calendar.getInstance();
            calendarNow.setTimeInMillis(System.currentTimeMillis());
            // The file name joins the date and a time with milliseconds separated by underscores,
            // so crashes moments apart get separate files.
            String crashName = path + "/crash-"
                    + DateUtil.getDate(calendarNow, "") + "-"
                    + DateUtil.getTimeWithMillSec(calendarNow, "_") + CRASH_EXTENSION;

            String allCrash = path + "/crash_all";

            // for store all crash
            FileWriter fileWriter = new FileWriter(new File(allCrash), true);
            PrintWriter writerAll = new PrintWriter(fileWriter);

            // Each crash_all entry starts with a timestamp line, using colons as time separators.
            writerAll.write(DateUtil.getDate(calendarNow, "") + "-"
                    + DateUtil.getTimeWithMillSec(calendarNow, ":") + "\n");

            PrintWriter writer = new PrintWriter(crashName);

            writer.write("-----infromation----\n");
            writerAll.write("-----infromation----\n");

            String crash = getDeviceInfo();

            writer.write(crash);
            writerAll.write(crash);

            ex.printStackTrace(writer);
            ex.printStackTrace(writerAll);

            // caused by...
            Throwable cause = ex.getCause();
            // Walks the cause chain to its end, writing each cause's trace after the main one into
            // both files.
            while (cause != null) {
                cause.printStackTrace(writer);
                cause.printStackTrace(writerAll);
                cause = cause.getCause();
            }

            writer.write("\n\n----exception localized message----\n");
            writerAll.write("\n\n----exception localized message----\n");

            writer.close();
            writer.flush();
            writer.close();

            writerAll.close();
            writerAll.flush();
            writerAll.close();

            // upload
            String crashreport = IOUtil.readStringToFile(new File(crashName)).toString();
            KgLog log = new KgLog(crashreport);
            log.doCrash();

        } catch (Exception e) {
            // Any error in writing or uploading is only logged, never rethrown from the crash
            // handler.
            ULog.d(TAG, "an error occured while writing report file...", e);

        }
    }

    /**
     * Builds one key=value line per Build field; the same text is written into both report files.
     */
    private String getDeviceInfo() {
        return "\nMODEL=" + Build.MODEL + "\nHOST=" + Build.HOST + "\nUSER="
                + Build.USER + "\nTIME=" + Build.TIME + "\nTAGS=" + Build.TAGS
                + "\nTYPE=" + Build.TYPE + "\nHARDWARE=" + Build.HARDWARE
                + "\nRADIO=" + Build.RADIO + "\nBOOTLOADER="
                + Build.BOOTLOADER + "\nBRAND=" + Build.BRAND + "\nMANUFACTURER="
                + Build.MANUFACTURER + "\nBOARD=" + Build.BOARD + "\nDEVICE="
                + Build.DEVICE + "\nCPU_ABI=" + Build.CPU_ABI + "\nCPU_ABI2="
                + Build.CPU_ABI2 + "\nDISPLAY=" + Build.DISPLAY + "\nPRODUCT="
                + Build.PRODUCT + "\nID=" + Build.ID + "\nVERSION.SDK="
                + Build.VERSION.SDK + "\nFINGERPRINT=" + Build.FINGERPRINT
                + "\n";
    }

    private static class SingletonHolder {
        public static CrashHandlerException holder = new CrashHandlerException();
    }

}
