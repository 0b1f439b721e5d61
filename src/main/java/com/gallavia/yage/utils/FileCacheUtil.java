/*
 * Keeps a size-bounded cache of files on disk and deletes the least recently used files once their
 * total bytes exceed a capacity. FileCache.load scans a directory, sorts the files by modification
 * time with the oldest first, and records each one in an access-ordered map keyed by path. put
 * registers or refreshes one file and stamps its modification time, so the usage order can be
 * rebuilt on the next load. Both load and put keep the running totalSize current and then call
 * trim, which deletes from the least recently used end. The getPath helpers name a cache file
 * after the MD5 of a URL.
 */
package com.gallavia.yage.utils;

import android.content.Context;

import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.MD5Util;
import com.solrovel.djshow.utils.CheckUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileCacheUtil {

    static final boolean isDebug = false;
    public static class FileCache {

        /**
         * The third argument true makes this map access-ordered. Each get or put moves an entry to
         * the end, so iteration starts at the least recently used path, and trim depends on that
         * order.
         */
        LinkedHashMap<String, FileInfo> fileInfos = new LinkedHashMap<>(100, 0.75f, true);

        /**
         * Sum of fileSize in bytes over all tracked files, updated by load, put and trim.
         */
        long totalSize;
        long maxCapcity;

        public FileCache(long maxCapcity) {

            this.maxCapcity = maxCapcity;
        }

        /**
         * Nothing is loaded when listFiles returns null or an empty array. Entries are inserted
         * oldest modification time first, so the map's usage order starts out matching the times
         * that setLastModifiedTime wrote earlier.
         */
        public synchronized void load(File cacheDir) {

            File[] files = cacheDir.listFiles();

            List<FileInfo> fileInfoArray = new ArrayList<>();

            if (CheckUtil.isEmpty(files)) {
                return;
            }
            try {

                Arrays.sort(files, new Comparator<File>() {

                    public int compare(File lhs, File rhs) {

                        if (lhs.lastModified() < rhs.lastModified()) {
                            return -1;

                        } else if (lhs.lastModified() > rhs.lastModified()) {
                            return 1;
                        } else if (lhs.lastModified() == rhs.lastModified()) {
                            return 0;
                        }

                        return 0;
                    }
                });

                for (File f : files) {

                    FileInfo fileinfo = new FileInfo();
                    fileinfo.filePath = f.getPath();
                    fileinfo.fileSize = f.length();
                    fileinfo.modifiedTime = f.lastModified();

                    fileInfoArray.add(fileinfo);

                    totalSize += fileinfo.fileSize;
                }

                trim();

            } catch (Exception e) {

                e.printStackTrace();
            }

            // Insertion follows the sort, so the oldest file becomes the first one trim removes.
            for (FileInfo fileInfo : fileInfoArray) {

                fileInfos.put(fileInfo.filePath, fileInfo);
            }

            trim();

        }

        /**
         * 删除长度为0的文件并重新创建该文件
         *
         * @param file 需要重新创建的文件
         * @throws IOException 创建文件出错
         */
        private static void recreateZeroSizeFile(final File file) throws IOException {
            if (!file.delete() || !file.createNewFile()) {
                throw new IOException("Error recreate zero-size file " + file);
            }
        }

        /**
         * Changes the modification time without changing the content: it reads the last byte and
         * writes it back in "rwd" mode. An empty file has no byte to rewrite, so it is deleted and
         * recreated instead.
         */
        static void modify(final File file) throws IOException {
            final long length = file.length();
            if (length == 0) {
                recreateZeroSizeFile(file);
            } else {
                RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                raf.seek(length - 1);
                byte b = raf.readByte();
                raf.seek(length - 1);

                raf.write(b);
                raf.close();
            }
        }

        /**
         * If setLastModified fails, modify is used as a fallback; an exception there is only
         * logged, so put still goes on.
         */
        private static void setLastModifiedTime(File file) {
            boolean result = file.setLastModified(System.currentTimeMillis());
            if (!result) {
                try {
                    modify(file);
                } catch (Exception e) {
                    LogUtil.exception(e);
                }
            }

        }

        private void dump(String tag) {

            String info = "\n";

            long totalSize = 0;
            for (Map.Entry<String, FileInfo> e : fileInfos.entrySet()) {

                info += e.getValue().toString() + "\n";
                totalSize += e.getValue().fileSize;
            }

            info += "totalsize " + totalSize + "\n";
            LogUtil.d("FILECACHE " + tag + " " + info);

        }

        /**
         * Walks from the least recently used entry and collects paths until their sizes cover the
         * excess, then deletes those files. Example: capacity 100, total 130, oldest entries of
         * 20, 15 and 40 bytes. The excess is 30, then 10 after the first entry and -5 after the
         * second, so two files go and the total becomes 95.
         */
        private void trim() {

            long overCapcity = totalSize - maxCapcity;

            if (overCapcity <= 0)
                return;

            List<String> trimPath = new ArrayList<String>();

            for (Map.Entry<String, FileInfo> e : fileInfos.entrySet()) {

                overCapcity -= e.getValue().fileSize;
                trimPath.add(e.getKey());

                if (overCapcity <= 0)
                    break;
            }

            for (String key : trimPath) {

                File f = new File(key);
                // The entry and its size are dropped whether or not the delete succeeds.
                f.delete();

                FileInfo info = fileInfos.get(key);

                if (info != null) {
                    totalSize -= info.fileSize;
                }

                fileInfos.remove(key);
            }

        }

        /**
         * A path that does not exist is ignored. For a known file, the old size is replaced by the
         * current length. trim can then evict other files, or this file too if it alone
         * overshoots.
         */
        public synchronized void put(String path) {

            File file = new File(path);
            if (!file.exists()) {
                return;
            }

            // This get also marks the entry as most recently used.
            FileInfo fileInfo = fileInfos.get(file.getPath());
            // The time is stamped before lastModified is read, so the stored modifiedTime is the
            // new stamp.
            setLastModifiedTime(file);
            if (fileInfo == null) {

                FileInfo fi = new FileInfo();
                fi.filePath = file.getPath();
                fi.fileSize = file.length();
                fi.modifiedTime = file.lastModified();

                totalSize += fi.fileSize;

                fileInfos.put(fi.filePath, fi);

            } else {
                totalSize -= fileInfo.fileSize;
                totalSize += file.length();
                fileInfo.fileSize = file.length();
                fileInfo.modifiedTime = file.lastModified();
            }

            trim();

        }

        /**
         * 获取网络地址 MD5 对应的本地缓存地址
         */
        public String getPath(Context context, String url) {

            // The same URL always maps to the same file name inside the player cache directory.
            String key = MD5Util.md5(url);

            return FileUtil.getPlayerCacheDir(context).getAbsolutePath() + "/" + key;
        }

        public String getPath(String cacheFolderPath, String url) {

            String key = MD5Util.md5(url);

            File folder = new File(cacheFolderPath);
            // mkdir creates only the last folder level, not missing parents.
            if (!folder.exists())
                folder.mkdir();

            return folder.getAbsolutePath() + "/" + key;

        }

        /**
         * 获取网络地址 MD5 对应的本地视频缓存地址
         */
        public String getVideoPath(Context context, String url) {

            String key = MD5Util.md5(url);

            return FileUtil.getVideoCacheDir(context).getAbsolutePath() + "/" + key;
        }

    }

    /**
     * Record for one cached file; its toString is the line format that dump writes.
     */
    static class FileInfo {
        long modifiedTime;
        long fileSize;
        String filePath;

        @Override
        public String toString() {
            return fileSize + " " + modifiedTime + "    " + filePath;
        }
    }

}
