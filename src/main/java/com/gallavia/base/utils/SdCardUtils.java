/*
 * Resolves storage locations and free space for downloads. Default directories sit on primary
 * external storage, with a fallback to the cache directory from StorageUtils, and secondary-card
 * directories come from the second entry of getExternalFilesDirs. Byte counts are computed from
 * StatFs as block size times block count. getSongCacheDir and getVideoDownloadCacheDir combine
 * these with flags read from SPUtils to choose between the default location and the secondary
 * card, clearing a flag when the card cannot be used. The directory getters create folders on
 * demand, so calling them has a file system side effect.
 */
package com.gallavia.base.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SdCardUtils {

    /**
     * Minimum free space in megabytes, compared in isSpaceEnoughExtendSd against a byte count
     * divided by MB.
     */
    public static final long CACHE_SIZE = 15;

    public static final int MB = 1024 * 1024;

    private static final String MY_EXT_SD_DOENLOAD_PATH = "djshow/download/";

    private static final String MY_EXT_SD_VIDEO_DOWNLOAD_PATH = "djshow/video_download/";

    /**
     * StatFs over the internal data partition rather than external storage.
     */
    public static StatFs getUnixFS() {
        return new StatFs(Environment.getDataDirectory().getPath());
    }

    /**
     * 判断externalstorage是否可读写
     */
    public static boolean isExternalStorageAccess() {
        // Accepts both the mounted and the shared state; the directory getters below check for the
        // mounted state alone.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || Environment.MEDIA_SHARED.equals(Environment.getExternalStorageState());
    }

    /**
     * 获取默认SD卡的总大小 字节单位
     */
    public static long getDefaultSdTotalMemory() {
        if (isExternalStorageAccess()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Sizes are block size times block count in longs: for example, 4096-byte blocks times
            // 1,000,000 blocks gives 4,096,000,000 bytes. 0 is returned when storage is not
            // accessible.
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            return totalBlocks * blockSize;
        } else
            return 0;
    }

    /**
     * 获取默认SD卡的可用大小 字节单位
     */
    public static long getDefaultSdAvailableMemory() {
        if (isExternalStorageAccess()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            return availableBlocks * blockSize;
        } else
            return 0;

    }

    /**
     * 歌曲下载默认目录
     */
    public static File getDownloadDefaultSdDir(Context context) {
        File appCacheDir = null;
        // When primary storage is mounted, the folder sits at djshow/download under its root;
        // otherwise the song subfolder of the StorageUtils cache directory is used, and null is
        // returned if that directory is null.
        if (Environment.getExternalStorageState() != null
                && Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            appCacheDir = new File(Environment.getExternalStorageDirectory(),
                    "djshow" + File.separator + "download");
        } else {
            File cacheDir = StorageUtils.getCacheDirectory(context);
            if (cacheDir == null) {
                return null;
            }
            appCacheDir = new File(cacheDir, "song");
        }
        if (!appCacheDir.exists()) {
            appCacheDir.mkdirs();
        }
        return appCacheDir;
    }

    /**
     * 视频下载默认目录
     */
    public static File getVideoDownloadDefaultSdDir(Context context) {
        File appCacheDir = null;
        // Same selection as the song directory, using video_download on external storage and
        // song_video in the cache fallback.
        if (Environment.getExternalStorageState() != null
                && Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            appCacheDir = new File(Environment.getExternalStorageDirectory(),
                    "djshow" + File.separator + "video_download");
        } else {
            File cacheDir = StorageUtils.getCacheDirectory(context);
            if (cacheDir == null) {
                return null;
            }
            appCacheDir = new File(cacheDir, "song_video");
        }
        if (!appCacheDir.exists()) {
            appCacheDir.mkdirs();
        }
        return appCacheDir;
    }

    /**
     * 图片默认目录
     */
    public static File getPictureSdDir(Context context) {
        File appCacheDir = null;
        // Same selection again, using the picture subfolder in both cases.
        if (Environment.getExternalStorageState() != null
                && Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            appCacheDir = new File(Environment.getExternalStorageDirectory(),
                    "djshow" + File.separator + "picture");
        } else {
            File cacheDir = StorageUtils.getCacheDirectory(context);
            if (cacheDir == null) {
                return null;
            }
            appCacheDir = new File(cacheDir, "picture");
        }
        if (!appCacheDir.exists()) {
            appCacheDir.mkdirs();
        }
        return appCacheDir;
    }

    /**
     * 是否自带扩展卡
     */
    public static boolean isHaveExtendSD(Context context) {
        File[] files = context.getExternalFilesDirs("");
        // getExternalFilesDirs lists primary storage first, so a second entry means a secondary
        // card is present.
        if (files == null || files.length < 2) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 自带扩展卡下载目录
     */
    public static File getDownloadExtendSdDir(Context context) {
        File[] files = context.getExternalFilesDirs("");
        if (files == null || files.length < 2) {
            return null;
        } else {
            // The path is built from the second entry's string form plus the relative download
            // path. An existing directory is reused, and null is returned if the directory cannot
            // be created.
            File file = new File(files[1] + File.separator + MY_EXT_SD_DOENLOAD_PATH);
            if (!file.isDirectory()) {
                if (!file.mkdirs()) {
                    return null;
                }
            }
            return file;
        }
    }

    /**
     * 自带扩展卡下载视频
     */
    public static File getVideoDownloadExtendSdDir(Context context) {
        File[] files = context.getExternalFilesDirs("");
        if (files == null || files.length < 2) {
            return null;
        } else {
            File file = new File(files[1] + File.separator + MY_EXT_SD_VIDEO_DOWNLOAD_PATH);
            if (!file.isDirectory()) {
                if (!file.mkdirs()) {
                    return null;
                }
            }
            return file;
        }
    }

    /**
     * 获取自带sd卡总内存
     */
    public static long getExtendSdTotalMemory(Context context) {
        // Resolves, and if needed creates, the download folder on the secondary card twice, once
        // to check it and once to measure it; 0 means there is no usable card.
        if (getDownloadExtendSdDir(context) != null) {
            StatFs statFs = new StatFs(getDownloadExtendSdDir(context).getAbsolutePath());

            return statFs.getBlockSizeLong() * statFs.getBlockCountLong();
        }
        return 0;
    }

    /**
     * 获取自带sd卡可用内存
     */
    public static long getExtendSdAvailableMemory(Context context) {
        if (getDownloadExtendSdDir(context) != null) {
            StatFs statFs = new StatFs(getDownloadExtendSdDir(context).getAbsolutePath());

            return statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
        }
        return 0;
    }

    public static long getFileTotalMemory(File file) {
        // A null file leaves the result at 0. So does any StatFs failure, such as a path that does
        // not exist, which is printed.
        Long total = 0l;
        try {
            if (file != null) {
                StatFs statFs = new StatFs(file.getAbsolutePath());

                total = statFs.getBlockSizeLong() * statFs.getBlockCountLong();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    public static long getFileAvailableMemory(File file) {
        Long available = 0l;
        try {
            if (file != null) {
                StatFs statFs = new StatFs(file.getAbsolutePath());

                available = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return available;
    }

    /**
     * Creates djshow under the given USB mount path and returns it, or returns null if the path is
     * neither an existing directory nor creatable.
     */
    public static File getCopyUsbDir(Context context, String usbPath) {
        File file = new File(usbPath + File.separator + "djshow/");
        if (!file.isDirectory()) {
            if (!file.mkdirs()) {
                return null;
            }
        }

        return file;
    }


    /**
     * 歌曲下载目录 (会判断是否设置了扩展存储)
     */
    public static File getSongCacheDir(Context context) {
        // The flag defaults to false, so the default directory is used until the secondary card is
        // chosen.
        boolean isSettingSdExt = (boolean) SPUtils.get(context, SPUtils.KEY.CHACHE_IS_SETTING_SONG_DOWNLOAD_PATH_EXT_SD, false);
        // The default directory is resolved, and created, even when the card will be used, so it
        // is always ready as the fallback.
        File cacheDir = getDownloadDefaultSdDir(context);
        if (isSettingSdExt) {
            File file = getDownloadExtendSdDir(context);
            if (file != null) {
                cacheDir = file;
            } else {
                // Clearing the stored flag makes later calls skip the unavailable card instead of
                // trying it again.
                SPUtils.put(context, SPUtils.KEY.CHACHE_IS_SETTING_SONG_DOWNLOAD_PATH_EXT_SD, false);
            }
        }
        return cacheDir;
    }

    /**
     * 视频下载目录 (会判断是否设置了扩展存储)
     */
    public static File getVideoDownloadCacheDir(Context context) {
        boolean isSettingSdExt = (boolean) SPUtils.get(context, SPUtils.KEY.CHACHE_IS_SETTING_VIDEO_DOWNLOAD_PATH_EXT_SD, false);
        File cacheDir = getVideoDownloadDefaultSdDir(context);
        if (isSettingSdExt) {
            File file = getVideoDownloadExtendSdDir(context);
            if (file != null) {
                cacheDir = file;
            } else {
                // Same reset for the video flag, which is stored separately from the song flag.
                SPUtils.put(context, SPUtils.KEY.CHACHE_IS_SETTING_VIDEO_DOWNLOAD_PATH_EXT_SD, false);
            }
        }
        return cacheDir;
    }

    /**
     * 扩展SD空间是否足够
     */
    public static boolean isSpaceEnoughExtendSd(Context context) {
        // Integer division rounds down: 15,728,639 bytes gives 14 MB and fails, while 15,728,640
        // bytes gives exactly 15 and passes.
        if (getExtendSdAvailableMemory(context) / MB >= CACHE_SIZE) {
            return true;
        }
        return false;
    }

}
