/*
 * Appends timestamped log lines to rotating text files in a directory set through init. Each write
 * reuses the cached current file until its length reaches the size limit. It then picks the most
 * recently modified matching file, or creates a new file whose name comes from the
 * minute-resolution date, and deletes the oldest file once more than five exist. The public write
 * methods are synchronized, so the cached file and directory are guarded by the instance lock. The
 * directory must be set by init before the first write, because its path is used to list existing
 * files.
 */
package com.gallavia.base.utils;

import android.annotation.SuppressLint;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class LogFileUtil {

    /**
     * Once more than this many matching files are listed, the oldest-modified one is deleted
     * during rotation.
     */
    private final static int LOG_FILES_MAX_NUM = 5;

    /**
     * Size threshold in bytes, compared with File.length(); a file at or above it is not appended
     * to.
     */
    private final static int LOG_FILE_MAX_SIZE = 1000000;

    @SuppressLint("SimpleDateFormat")
    private final static SimpleDateFormat LOG_DATE_TIME_FORMAT = new SimpleDateFormat(
            "MM-dd HH:mm:ss.SSS");

    @SuppressLint("SimpleDateFormat")
    private final static SimpleDateFormat LOG_FILE_DATE_FORMAT = new SimpleDateFormat(
            "MM-dd-HH-mm");

    private File mCurrentLogFile;

    private String mLogFileDir;

    /**
     * The holder class loads on the first get() call, which is when the single instance is
     * created.
     */
    public static LogFileUtil get() {
        return SingletonHolder.instance;
    }

    public static class SingletonHolder {
        private static LogFileUtil instance = new LogFileUtil();
    }

    /**
     * Case-insensitive match, so both the "Log…txt" names from createNewLogFile and lowercase
     * variants count toward rotation.
     */
    private FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(File f) {
            String tmp = f.getName().toLowerCase();
            if (tmp.startsWith("log") && tmp.endsWith(".txt")) {
                return true;
            }
            return false;
        }
    };

    /**
     * @param logDir 日志目录
     */
    public synchronized void init(File logDir) {
        // A null directory leaves any previously set path unchanged.
        if (logDir == null) {
            return;
        }

        mLogFileDir = logDir.getAbsolutePath();
    }

    /**
     * Produces the timestamp, then "pid=<n> tag: info" and a trailing newline, so each call writes
     * exactly one line.
     */
    String formatLog(String tag, String info) {
        return String.format("%s pid=%d %s: %s\n", LOG_DATE_TIME_FORMAT.format(new Date()),
                Process.myPid(), tag, info);
    }

    String formatLog(String info) {
        return formatLog("DJSHOW", info);
    }

    public synchronized void writeLogToFileFormat(String info) {
        writeLogToFile(formatLog(info));
    }

    public synchronized void writeLogToFileFormat(String tag, String info) {
        writeLogToFile(formatLog(tag, info));
    }

    /**
     * Callers reach this only through the synchronized wrappers, which keeps the check and
     * reassignment of mCurrentLogFile under one lock.
     */
    private void writeLogToFile(String info) {
        // The cached file is rechecked only by size; once it is full, getNewLogFile decides
        // whether to reuse a file or create one.
        if (mCurrentLogFile == null || (mCurrentLogFile.length() >= LOG_FILE_MAX_SIZE)) {
            mCurrentLogFile = getNewLogFile();
        }
        if (mCurrentLogFile != null && !TextUtils.isEmpty(mCurrentLogFile.getAbsolutePath())) {
            FileUtil.writeToFile(info, mCurrentLogFile.getPath());
        }
    }

    private File getNewLogFile() {
        File[] files = new File(mLogFileDir).listFiles(fileFilter);
        if (files == null || files.length == 0) {
            return createNewLogFile();
        }

        List<File> filesList = sortFiles(files);
        // Example: with six matching files, index 0 (oldest) is deleted, while the last entry
        // (newest) is still taken as the candidate below.
        if (files.length > LOG_FILES_MAX_NUM) {
            FileUtil.delete(filesList.get(0));
        }

        File logFile = filesList.get(filesList.size() - 1);
        if (logFile.length() >= LOG_FILE_MAX_SIZE) {
            return createNewLogFile();
        } else {
            return logFile;
        }
    }

    private File createNewLogFile() {
        // The name is "Log" plus month-day-hour-minute and ".txt", so it passes fileFilter.
        return FileUtil.createFile(mLogFileDir + "/Log" + LOG_FILE_DATE_FORMAT.format(new Date()) + ".txt");
    }

    private List<File> sortFiles(File[] files) {
        // Arrays.asList wraps the array, so sorting the list also reorders the array passed in.
        List<File> filesList = Arrays.asList(files);
        Collections.sort(filesList, new FileComparator());
        return filesList;
    }

    private class FileComparator implements Comparator<File> {
        @Override
        public int compare(File file1, File file2) {
            // Ascending by lastModified, so the newest file ends up last; equal times return 1.
            if (file1.lastModified() < file2.lastModified()) {
                return -1;
            } else {
                return 1;
            }
        }

    }

}
