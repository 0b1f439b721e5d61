/*
 * Appends JSON-like event lines to a log file through java.util.logging and tries to upload a
 * companion file at most once per day. getLogger() returns one shared instance, whose constructor
 * attaches a UTF-8 FileHandler in append mode with LogFormatter. logEvent() writes a record at
 * INFO and then calls sendLog(). sendLog() checks network state, a timestamp kept in preferences,
 * a failure count and whether a send already succeeded before posting the file through KgLog.
 * sendLogListener updates those same fields when the request ends.
 */
package com.garretra.kshare.log;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.KgLog;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.IOUtil;
import com.garretra.kshare.utils.NetWorkUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public final class MyLogger {

    private static final String TAG = "MyLogger";

    private Logger mLogger;
    private Calendar mCalendar;

    private static MyLogger instance = null;

    private int failed = 0;

    /**
     * If the FileHandler cannot be created, no file handler is added and records never reach the
     * log file.
     */
    private MyLogger() {
        mLogger = Logger.getLogger(MyLogger.class.getName());
        mCalendar = Calendar.getInstance();

        mLogger.setLevel(Level.ALL);
        FileHandler fileHandler = null;
        try {
            String fileName = logRootPath + File.separator + logIn;
            ULog.i(TAG, fileName);
            fileHandler = new FileHandler(fileName, true); //true：追加
            fileHandler.setEncoding("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (null == fileHandler) {
            return;
        }
        fileHandler.setFormatter(new LogFormatter());
        mLogger.addHandler(fileHandler);
    }

    /**
     * Formats each record using the shared mCalendar. FINE records become a time line followed by
     * the raw message, and other levels start with an eventTime date-and-time field that the
     * message then continues.
     */
    class LogFormatter extends Formatter {
        @Override
        public String format(LogRecord record) {
            String tempString;
            mCalendar.setTimeInMillis(record.getMillis());

            if (record.getLevel() == Level.FINE) {
                tempString = "{\"time\":\"" + DateUtil.getDate(mCalendar, "-") + "\"}\n";
                tempString = tempString + record.getMessage() + "\n";
            } else {
                tempString = DateUtil.getDate(mCalendar, "-") + " " + DateUtil.getTimeWithMillSec(mCalendar, ":");
                tempString = "{\"eventTime\":\"" + tempString + "\"" + record.getMessage() + "\n";
            }
            return tempString;
        }
    }

    public static final String logRootPath = CommonUtil.getKshareRootPath() + File.separator + "log";
    public static final String logIn = "ktvIn.log"; //写入中的log
    public static final String logOut = "ktvOut.log";

    public static synchronized MyLogger getLogger() {
        if (null == instance) {
            instance = new MyLogger();
        }
        return instance;
    }


    /**
     * Synchronized so that records, and the formatter's use of mCalendar, do not interleave
     * between threads.
     */
    private synchronized void log(String out, boolean fine) {
        if (fine) {
            mLogger.fine(out);
        } else {
            mLogger.info(out);
        }
    }

    /**
     * The device description is logged at FINE, so it is written after its own time line rather
     * than as an event.
     */
    public void getMobileDev() {
        ULog.i(TAG, "DEV:" + SystemDevice.getInstance().toString());
        log(SystemDevice.getInstance().toString(), true);
    }

    // the record is completed by LogFormatter's {"eventTime":"..." prefix
    public void logEvent(Class<?> cls, String event, String description) {
        ULog.d(TAG, "logEvent 01");
        ULog.d(TAG, "logEvent 02");
        // Starts with a comma and ends with the closing brace so it joins the formatter's opening
        // fragment into one object per line.
        String logText = ",\"event\":\"" + event + "\",\"description\":\"" + description + "\"}";
        log(logText, false);
        ULog.d(TAG, "logEvent 03");
        // Every logged event also tries to send, relying on sendLog's checks to skip most calls.
        sendLog();
        ULog.d(TAG, "logEvent 04");
    }

    public void LogClick(Class<?> name, String desc) {
        ULog.d(TAG, "do LogClick: " + name + "; desc: " + desc);
        logEvent(name, "click", desc);
    }

    private RequestObj.RequestListener sendLogListener = new RequestObj.RequestListener() {

        @Override
        public void onRequestStarted(RequestObj r) {

        }

        @Override
        public void onRequesting(RequestObj r) {

        }

        // A finished KgLog request resets the failure count. The send time is saved, further sends
        // in this process stop and the out file is removed only when sendOK is set.
        @Override
        public void onRequestFinished(RequestObj r) {
            if (r.getClass() == KgLog.class) {
                KgLog kKg = (KgLog) r;
                failed = 0;
                if (kKg.sendOK) {
                    PreferencesUtils.savePrefLong(KShareApplication.getInstance(), "sendLog", System.currentTimeMillis());
                    mHasSendLog = true;
                    fileOut.delete();
                }
            }
        }

        @Override
        public void onRequestCancel(RequestObj r) {
            // Failures and cancels count toward sendLog's limit and restore lastSend from
            // preferences, undoing the time set just before sending so a later event may retry.
            failed++;
            ULog.d(TAG, "onRequestCancel");
            lastSend = PreferencesUtils.loadPrefLong(KShareApplication.getInstance(), "sendLog", -1);
        }

        @Override
        public void onRequestFailed(RequestObj r) {
            failed++;
            ULog.d(TAG, "request faild : " + ContextError.getErrorString(r.getErrno(), r.getErrObj()));
            lastSend = PreferencesUtils.loadPrefLong(KShareApplication.getInstance(), "sendLog", -1);
        }
    };


    private boolean mHasSendLog = false;

    File fileOut = new File(logRootPath, logOut);
    long lastSend = -1;
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private final long MIN_TIME = 24 * 60 * 60 * 1000;

    public void sendLog() {
        if (NetWorkUtil.NO_NETWORK) {
            return;
        }

        // Loaded lazily. With no saved value it stays -1, the elapsed time below is then larger
        // than one day, and the send proceeds.
        if (lastSend < 0) {
            lastSend = PreferencesUtils.loadPrefLong(KShareApplication.getInstance(), "sendLog", -1);
            ULog.d(TAG, "first lastSend: " + lastSend);
        }

        ULog.d(TAG, "lastSend: " + lastSend + "; mHasSendLog = " + mHasSendLog);
        // For example, a last send 23 hours ago gives 82,800,000 ms, which is below MIN_TIME, so
        // nothing is sent.
        if ((System.currentTimeMillis() - lastSend) < MIN_TIME) {
            ULog.d(TAG, "return");
            return;
        }
        // Stops after four failed or canceled attempts with no finished request in between.
        if (failed > 3) {
            return;
        }

        if (!fileOut.exists()) {
            return;
        }

        if (mHasSendLog) {
            return;
        }

        // Set before sending so that events logged while the request runs are held back by the
        // one-day check.
        lastSend = System.currentTimeMillis();

        String msg = IOUtil.readStringToFile(fileOut).toString();
        if (msg.length() > 0) {
            KgLog kgLog = new KgLog(msg);
            kgLog.setListener(sendLogListener);
            kgLog.doSend();
        }
    }
}
