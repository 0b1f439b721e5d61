/*
 * Storage and process helpers. They look up the app's root and crop-cache directories, check
 * external storage state and free space, convert dp to pixels, write and delete a marker file,
 * read a byte range from a file, and end the process. Each method is a separate static call; only
 * the two path getters share state, through cached fields that keep the last directory found.
 */
package com.gallavia.ksing.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;

import com.gallavia.base.utils.FileUtil;
import com.garretra.kshare.KShareApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class CommonUtil {
    /**
     * Fixed path of the marker file: createStatusFile writes STATUS_STR into it and
     * deleteStatusFile removes it.
     */
    public static final String STATUS = "/sdcard/tstatus";
    public static final String STATUS_STR = "Name:   angshi.mengliao";
    public static final int SD_CARD_AVAILABLE = 0x01;
    public static final int SD_CARD_NOT_AVAILABLE = 0x00;
    public static final int SD_CARD_SPACE_NOT_ENOUGH = 0x02;
    /**
     * Minimum free space, in MB, that getSDCardStatus requires.
     */
    public static final long CACHE_SIZE = 10;
    public static final int MB = 1024 * 1024;
    /**
     * 获取系统分辨率的倍数
     */
    final static float scale = Resources.getSystem().getDisplayMetrics().density;

    /**
     * The last resolved paths. They are overwritten only when the directory lookup returns
     * non-null, so a failed lookup returns the previous value.
     */
    private static String KShareRootPath = "";
    private static String cropCachePath = "";

    public static String getKshareRootPath() {
        File file = FileUtil.getExtraSaveDir(KShareApplication.getInstance());
        if (file != null) {
            KShareRootPath = file.getAbsolutePath();
        }
        return KShareRootPath;
    }

    public static String getCropCachePath() {
        File file = FileUtil.getCropCacheDir(KShareApplication.getInstance());
        if (file != null) {
            cropCachePath = file.getAbsolutePath();
        }
        return cropCachePath;
    }

    /**
     * 判断SD卡目录是否可写
     *
     * @return 空间不足：2 不可用：0 可用：1
     */
    public static int getSDCardStatus() {
        int status = SD_CARD_AVAILABLE;
        String sdCardStatus = Environment.getExternalStorageState();
        boolean sdCardExist = sdCardStatus.equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            // If reading the storage stats throws, status stays SD_CARD_AVAILABLE.
            try {
                File pathFile = Environment.getExternalStorageDirectory();
                StatFs statfs = new StatFs(pathFile.getPath());
                // 获取单个数据块的大小(Byte)
                int blockSize = statfs.getBlockSize();
                // 空闲的数据块的数量
                int freeBlocks = statfs.getAvailableBlocks();
                // 返回SD卡空闲大小
                long availableSpare = ((long) freeBlocks * blockSize) / MB;// 单位Mb
                // Example: 2000 free blocks of 4096 bytes is 8,192,000 bytes, which integer
                // division by MB turns into 7. That is below CACHE_SIZE of 10, so the status is
                // SD_CARD_SPACE_NOT_ENOUGH. The long cast before multiplying keeps large cards
                // from overflowing int.
                if (availableSpare < CACHE_SIZE) {
                    status = SD_CARD_SPACE_NOT_ENOUGH;
                }
            } catch (Exception e) {
            }
        } else {
            status = SD_CARD_NOT_AVAILABLE;
        }
        return status;
    }

    public static int dipToPixel(int dp) {
        // Adds 0.5 before truncating, so positive results round to the nearest pixel: at density
        // 2.75, 10 dp gives 27.5 + 0.5 = 28.0, which becomes 28.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Returns the app's files directory on each external storage volume, but only while primary
     * storage is mounted; otherwise returns null.
     */
    public static File[] getSDCardDirs(Context context) {
        String sdCardStatus = Environment.getExternalStorageState();
        boolean sdCardExist = sdCardStatus.equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            return context.getExternalFilesDirs("");
        }

        return null;
    }

    /**
     * Replaces any existing marker file with one holding STATUS_STR's bytes in the default
     * charset. I/O errors are printed, not thrown.
     */
    public static void createStatusFile() {
        File f = new File(STATUS);
        if (f.exists()) {// delete the old file
            f.delete();
        }
        byte bt[] = STATUS_STR.getBytes();
        try {
            f.createNewFile();
            FileOutputStream in = new FileOutputStream(f);
            try {
                in.write(bt, 0, bt.length);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    public static void deleteStatusFile() {
        File f = new File(STATUS);
        f.delete();
    }

    public static String getSavePicPath() {
        String picPath = getKshareRootPath() + "/picture/";
        return picPath;
    }

    /**
     * 从文件中读取指定位置的内容
     */
    public static byte[] readFromFile(String fileName, int position, int length) {
        // Returns length bytes starting at position. Returns null when the name is null, the file
        // is missing, position is negative, length is not positive, or the range runs past the
        // end. Example: in a 25-byte file, position 10 with length 20 needs 30 bytes, so it
        // returns null.
        byte[] buffer_ = null;

        if (fileName == null) {
            return null;
        }

        File file = new File(fileName);
        if (!file.exists()) {
            return null;
        }

        // A length of -1 becomes the whole file length before the checks run, so position 0 reads
        // the entire file, and an empty file gives length 0 and returns null.
        if (length == -1) {
            length = (int) file.length();
        }

        if (position < 0) {
            return null;
        }

        if (length <= 0) {
            return null;
        }

        if ((position + length) > (int) file.length()) {
            return null;
        }

        RandomAccessFile accessFile = null;
        try {
            accessFile = new RandomAccessFile(fileName, "r");

            buffer_ = new byte[length];

            // 移动文件指定到指定位置
            accessFile.seek(position);
            // readFully either fills the whole buffer or throws.
            accessFile.readFully(buffer_);
            accessFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return buffer_;
    }

    /**
     * Reports the shutdown to the analytics agent when a context is given, then kills this process
     * by its pid and calls System.exit.
     */
    public static void killProcess(Context context) {
        if (context != null)
            MobclickAgent.onKillProcess(context);
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(0);
    }

}
