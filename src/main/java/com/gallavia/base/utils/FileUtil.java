/*
 * Resolves the app's storage folders, runs a progress-reporting download, and offers byte, string
 * and media-store helpers. Folder getters build a named subfolder under one of two roots, creating
 * it on first use. One root is the cache directory from StorageUtils. The other is the extra save
 * dir, which is the external-storage SONG_DOWN_DIR folder when storage is mounted.
 * downloadFileWithProgress runs the request on the io scheduler, writes the body with
 * writeResponseBodyToDisk, and posts each callback to the main looper through the shared static
 * listener; clearSubscription cancels what it started. The media-store scans build MySermonSheet
 * lists and leave out files under the extra save dir, except audio in the local song folder.
 */
package com.gallavia.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.gallavia.base.interfaces.OnFileDownloadProgressListener;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.download.DownloadProgressListener;
import com.gallavia.base.storage.db.sheets.MySermonSheet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FileUtil {
    /**
     * Folder names only; the getter decides which root each one sits under, so one name can appear
     * under both roots, as TMP_CACHE_DIR does under the cache dir in getTmpCacheDir and under the
     * extra save dir in the sermon import file getters.
     */
    private static final String LOCAL_CROP_DIR = "crop";
    public static final String AUDIO_VIDEO_CACHE_DIR = "song_video";
    public static final String PICTURE_CACHE_DIR = "picture";
    private static final String EFFECT_CACHE_DIR = "effect";
    public static final String VIDEO_CACHE_DIR = "video";
    private static final String LYRIC_CACHE_DIR = "lyric";
    private static final String PLAYER_CACHE_DIR = "player";
    private static final String SERMON_RECORD_DIR = "sermonrecord";
    private static final String ORIGIN_CACHE_DIR = "origin";
    private static final String BANZOU_CACHE_DIR = "bz";
    private static final String CODEC_CACHE_DIR = "codec";
    public static final String SONG_CACHE_DIR = "song";
    public static final String SONG_DOWN_DIR = "djshow";
    private static final String STAFF_CACHE_DIR = "staff";
    private static final String COVER_CACHE_DIR = "cover";
    private static final String TMP_CACHE_DIR = "tmp";
    private static final String AD_APK_DOWN_DIR = "adapk";
    private static final String PITCH_CACHE_DIR = "pitch";
    private static final String LOCAL_DB_DIR = "db";
    private static final String KSHARE_DIR = "kshare";
    private static final String HTTP_CACHE_DIR = "http";
    private static final String LOG_DIR = "logs";
    private static final String LOCAL_SONG_DIR = "upload";

    /**
     * Single shared slot read by every download callback; each downloadFileWithProgress call
     * overwrites it, so a download still running reports to whichever listener was set last, and
     * setting it to null silences every pending callback.
     */
    public static OnFileDownloadProgressListener onFileDownloadProgressListener;
    /**
     * Collects every download subscription so that clearSubscription can cancel them together.
     */
    public static CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * Each cache-dir getter of this shape returns null when StorageUtils gives no cache directory;
     * mkdir creates only the last level, and the File is returned whether or not creation
     * succeeded.
     */
    public static File getVideoCacheDir(Context context){
        File dir = StorageUtils.getCacheDirectory(context);
        if(dir == null)
            return null;
        File result = new File(dir, VIDEO_CACHE_DIR);
        if(!result.exists())
            result.mkdir();
        return result;
    }

    public static File getPlayerCacheDir(Context context){
        File dir = StorageUtils.getCacheDirectory(context);
        if(dir == null)
            return null;
        File result = new File(dir, PLAYER_CACHE_DIR);
        if(!result.exists())
            result.mkdir();
        return result;
    }

    public static File getLyricCacheDir(Context context){
        File dir = StorageUtils.getCacheDirectory(context);
        if(dir == null)
            return null;
        File result = new File(dir, LYRIC_CACHE_DIR);
        if(!result.exists())
            result.mkdir();
        return result;
    }

    public static File getEffectCacheDir(Context context){
        File dir = StorageUtils.getCacheDirectory(context);
        if(dir == null)
            return null;
        File result = new File(dir, EFFECT_CACHE_DIR);
        if(!result.exists())
            result.mkdir();
        return result;
    }
    
    public static File getOriginCacheDir(Context context){
        File dir = StorageUtils.getCacheDirectory(context);
        if(dir == null)
            return null;
        File result = new File(dir, ORIGIN_CACHE_DIR);
        if(!result.exists())
            result.mkdir();
        return result;
    }
    
    public static File getBanZouCacheDir(Context context){
        File dir = StorageUtils.getCacheDirectory(context);
        if(dir == null)
            return null;
        File result = new File(dir, BANZOU_CACHE_DIR);
        if(!result.exists())
            result.mkdir();
        return result;
    }

    /**
     * Unlike the cache getters above, this one is rooted at getExtraSaveDir, so with external
     * storage mounted the folder lands in the SONG_DOWN_DIR tree rather than the app cache.
     */
    public static File getCodecCacheDir(Context context){
        File dir = getExtraSaveDir(context);
        if(dir == null)
            return null;
        File result = new File(dir, CODEC_CACHE_DIR);
        if(!result.exists())
            result.mkdir();
        return result;
    }

    /**
     * Recordings also go under the extra save dir, beside the codec folder.
     */
    public static File getSermonRecordDir(Context context){
        File dir = getExtraSaveDir(context);
        if(dir == null)
            return null;
        File result = new File(dir, SERMON_RECORD_DIR);
        if(!result.exists())
            result.mkdir();
        return result;
    }

    public static File getSongCacheDir(Context context){
        // The stored flag selects the extension SD card; it is reset to false when that card is
        // missing or short of space, so the fallback toast appears once and later calls go
        // straight to the default directory.
        boolean useExtra = (boolean) SPUtils.get(context, "CHACHE_IS_SETTING_SONG_DOWNLOAD_PATH_EXT", false);
        // The default directory is the fallback in both failure branches, and it is also read for
        // the toast text.
        File dir = SdCardUtils.getDownloadDefaultSdDir(context);
        if(useExtra){
            File extraDir = SdCardUtils.getDownloadExtendSdDir(context);
            if(extraDir != null){
                if(SdCardUtils.isSpaceEnoughExtendSd(context)){
                    dir = extraDir;
                } else {
                    ToastUtil.toast(context, "扩展sd卡存储空间不足，将为你下载至" + dir.getAbsolutePath());
                    SPUtils.put(context, "CHACHE_IS_SETTING_SONG_DOWNLOAD_PATH_EXT", false);
                }
            } else {
                ToastUtil.toast(context, "扩展sd卡不存在或不可写，将为你下载至" + dir.getAbsolutePath());
                SPUtils.put(context, "CHACHE_IS_SETTING_SONG_DOWNLOAD_PATH_EXT", false);
            }
        }
        return dir;
    }

    public static File getVideoDownloadCacheDir(Context context){
        // Same selection as getSongCacheDir, but with its own preference key and the video default
        // and extension directories, so the song and video locations are switched independently.
        boolean useExtra = (boolean) SPUtils.get(context, "CHACHE_IS_SETTING_VIDEO_DOWNLOAD_PATH_EXT", false);
        File dir = SdCardUtils.getVideoDownloadDefaultSdDir(context);
        if(useExtra){
            File extraDir = SdCardUtils.getVideoDownloadExtendSdDir(context);
            if(extraDir != null){
                if(SdCardUtils.isSpaceEnoughExtendSd(context)){
                    dir = extraDir;
                } else {
                    ToastUtil.toast(context, "扩展sd卡存储空间不足，将为你下载至" + dir.getAbsolutePath());
                    SPUtils.put(context, "CHACHE_IS_SETTING_VIDEO_DOWNLOAD_PATH_EXT", false);
                }
            } else {
                ToastUtil.toast(context, "扩展sd卡不存在或不可写，将为你下载至" + dir.getAbsolutePath());
                SPUtils.put(context, "CHACHE_IS_SETTING_VIDEO_DOWNLOAD_PATH_EXT", false);
            }
        }
        return dir;
    }

    public static File getMvCacheDir(Context context) {
        File mediaDir;
        // Mounted storage gives a two-level path, SONG_DOWN_DIR then mvdownload, hence mkdirs;
        // otherwise the folder is SONG_CACHE_DIR inside the cache dir.
        if (Environment.getExternalStorageState() != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mediaDir = new File(Environment.getExternalStorageDirectory(), SONG_DOWN_DIR + File.separator + "mvdownload");
        } else {
            File dir = StorageUtils.getCacheDirectory(context);
            if (dir == null)
                return null;
            mediaDir = new File(dir, SONG_CACHE_DIR);
        }
        if(!mediaDir.exists()) {
            mediaDir.mkdirs();
        }
        return mediaDir;
    }

    public static File getStaffCacheDir(Context context){
        File staffDir;
        // Same mounted check as getMvCacheDir; the staff folder sits under SONG_DOWN_DIR on
        // external storage, or directly under the cache dir.
        if(Environment.getExternalStorageState() != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            staffDir = new File(Environment.getExternalStorageDirectory(), SONG_DOWN_DIR + File.separator + STAFF_CACHE_DIR);
        } else {
            File dir = StorageUtils.getCacheDirectory(context);
            if(dir == null)
                return null;
            staffDir = new File(dir, STAFF_CACHE_DIR);
        }
        if(!staffDir.exists()) {
            staffDir.mkdirs();
        }
        return staffDir;
    }

    //获取额外存储位置（sd卡上或内部）
    public static File getExtraSaveDir(Context context){
        // When storage is mounted the root is the SONG_DOWN_DIR folder on external storage;
        // otherwise it is the same cache directory the cache getters use, so both families of
        // folders then share one parent.
        File saveDir;
        if(Environment.getExternalStorageState() != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            saveDir = new File(Environment.getExternalStorageDirectory(), SONG_DOWN_DIR);
        } else {
            saveDir = StorageUtils.getCacheDirectory(context);
        }
        // mkdirs covers the external case where SONG_DOWN_DIR itself has not been created yet.
        if(!saveDir.exists()) {
            saveDir.mkdirs();
        }
        return saveDir;
    }

    public static File getCoverCacheDir(Context context){
        File dir = StorageUtils.getCacheDirectory(context);
        if(dir == null)
            return null;
        File result = new File(dir, COVER_CACHE_DIR);
        if(!result.exists())
            result.mkdir();
        return result;
    }

    public static File getTmpCacheDir(Context context){
        File dir = StorageUtils.getCacheDirectory(context);
        if(dir == null)
            return null;
        File result = new File(dir, TMP_CACHE_DIR);
        if(!result.exists())
            result.mkdir();
        return result;
    }

    public static File getPitchCacheDir(Context context){
        File dir = StorageUtils.getCacheDirectory(context);
        if(dir == null)
            return null;
        File result = new File(dir, PITCH_CACHE_DIR);
        if(!result.exists())
            result.mkdir();
        return result;
    }

    //ad apps' apk downloads, under the extra save dir
    public static File getDJAdApkDownDir(Context context) {
        // Resolved under the extra save dir, next to the codec, upload, db and crop folders.
        File dir = getExtraSaveDir(context);
        if(dir == null)
            return null;
        File result = new File(dir, AD_APK_DOWN_DIR);
        if(!result.exists())
            result.mkdir();
        return result;
    }

    //获取本地歌曲目录
    public static File getLocalSongDir(Context context) {
        // LOCAL_SONG_DIR is the one folder under the extra save dir whose files
        // getAllAudioFilesFromSDCard still returns.
        File dir = getExtraSaveDir(context);
        if(dir == null)
            return null;
        File result = new File(dir, LOCAL_SONG_DIR);
        if(!result.exists())
            result.mkdir();
        return result;
    }

    //获取本地数据库存储额外存储目录下（sd卡或内部存储）
    public static File getExtendLocalDBDir(Context context) {
        // The db folder exists in two places: this one under the extra save dir and getLocalDBDir
        // under the cache dir, so the getter a caller picks decides which database location it
        // gets.
        File dir = getExtraSaveDir(context);
        if(dir == null)
            return null;
        File result = new File(dir, LOCAL_DB_DIR);
        if(!result.exists())
            result.mkdir();
        return result;
    }

    //获取本地数据库存储内部存储目录下
    public static File getLocalDBDir(Context context) {
        // Cache-dir twin of getExtendLocalDBDir; both use LOCAL_DB_DIR.
        File dir = StorageUtils.getCacheDirectory(context);
        if(dir == null)
            return null;
        File result = new File(dir, LOCAL_DB_DIR);
        if(!result.exists())
            result.mkdir();
        return result;
    }

    public static File getKShareDir(Context context, boolean isSD){
        // isSD false always selects the inner cache directory; isSD true uses the StorageUtils
        // cache directory and falls back to the inner one only when that is null.
        File dir = StorageUtils.getCacheDirectory(context);
        if (!isSD || dir == null) {
            dir = StorageUtils.getInnerCacheDirectory(context);
        }
        if(dir == null)
            return null;
        File result = new File(dir, KSHARE_DIR);
        if(!result.exists())
            result.mkdir();
        return result;
    }

    public static File getHttpCacheDir(Context context){
        File dir = StorageUtils.getCacheDirectory(context);
        if(dir == null)
            return null;
        File result = new File(dir, HTTP_CACHE_DIR);
        if(!result.exists())
            result.mkdir();
        return result;
    }

    public static File getLogDir(Context context){
        File dir = StorageUtils.getCacheDirectory(context);
        if(dir == null)
            return null;
        File result = new File(dir, LOG_DIR);
        if(!result.exists())
            result.mkdir();
        return result;
    }

    public static void downloadFileWithProgress(String url, final File localFile, OnFileDownloadProgressListener onFileDownloadProgressListener) {

        // Set before the request starts, so callbacks from this download and from any earlier one
        // still running all reach this listener.
        FileUtil.onFileDownloadProgressListener = onFileDownloadProgressListener;

        // The progress listener is passed to NetClient when the API is built, so update fires as
        // body bytes are read, on whichever thread reads them.
        Subscription subscription = NetClient.getDownloadApi(new DownloadProgressListener() {
            @Override
            public void update(final long bytesRead, final long contentLength, boolean done) {
                // Checking first avoids creating a Handler post when nobody listens.
                if (FileUtil.onFileDownloadProgressListener == null) {
                    return;
                }
                // Integer math on longs before the cast: 512000 of 2048000 bytes gives
                // 100*512000/2048000 = 25; an unknown or zero length reports 0 instead of dividing
                // by zero.
                final int finalPercent = contentLength > 0 ? (int) (100 * bytesRead / contentLength) : 0;
                // Every listener call is posted to the main looper, and the null check is repeated
                // inside the Runnable because the static field may be cleared between posting and
                // running.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (FileUtil.onFileDownloadProgressListener == null) {
                            return;
                        }
                        FileUtil.onFileDownloadProgressListener.onDownloadUpdate(finalPercent);
                    }
                });
            }
        }).downloadContent(url).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).
                subscribe(new Subscriber<Response<ResponseBody>>() {
                    // The start callback is posted like the others, so the listener only receives
                    // calls on the main thread.
                    @Override
                    public void onStart() {
                        super.onStart();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (FileUtil.onFileDownloadProgressListener == null) {
                                    return;
                                }
                                FileUtil.onFileDownloadProgressListener.onDownloadStart();
                            }
                        });
                    }

                    // Success or failure is reported from onNext, so nothing is sent here.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // With no listener the error is neither logged nor reported.
                        if (e == null || FileUtil.onFileDownloadProgressListener == null) {
                            return;
                        }
                        LogUtil.exception(e);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (FileUtil.onFileDownloadProgressListener == null) {
                                    return;
                                }
                                // Stream and network errors carry this user-facing message, while
                                // an HTTP failure or a write failure in onNext reports an empty
                                // message, so the listener can tell the two apart.
                                FileUtil.onFileDownloadProgressListener.onDownloadFail("网络出现问题，请稍后再试");
                            }
                        });
                    }

                    //该类运行在工作线程中
                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        // A non-2xx response skips the write and is reported as a failure; the
                        // write happens on the io thread before the listener check, so the file is
                        // saved even when nobody listens.
                        boolean isSuccess = false;
                        if (response.isSuccessful()) {
                            isSuccess = writeResponseBodyToDisk(localFile, response.body());
                        }
                        if (FileUtil.onFileDownloadProgressListener == null) {
                            return;
                        }
                        // Copied into a final local so the posted Runnable can capture it.
                        final boolean finalIsSuccess = isSuccess;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (finalIsSuccess) {

                                    if (FileUtil.onFileDownloadProgressListener == null) {
                                        return;
                                    }
                                    FileUtil.onFileDownloadProgressListener.onDownloadSuccess(localFile);
                                } else {
                                    if (FileUtil.onFileDownloadProgressListener == null) {
                                        return;
                                    }
                                    FileUtil.onFileDownloadProgressListener.onDownloadFail("");
                                }
                            }
                        });
                    }
                });

        // Added once subscribe returns, so clearSubscription can cancel a download still in
        // flight.
        mSubscriptions.add(subscription);
    }

    //获取导入魔音片段临时MP4文件路径
    public static File getSermonImportTmpFile(Context context){
        // The three sermon import paths share a tmp folder under the extra save dir, not the one
        // from getTmpCacheDir; each returns a fixed file name, so repeated imports resolve to the
        // same path.
        File dir = getExtraSaveDir(context);
        if(dir == null)
            return null;
        File tmpDir = new File(dir, TMP_CACHE_DIR);
        if(!tmpDir.exists())
            tmpDir.mkdir();
        return new File(tmpDir,"sermonimporttmp.mp4");
    }

    //获取导入魔音片段临时MP4变声转码文件路径
    public static File getSermonImportCodecFile(Context context){
        // Fixed name for the converted file, in the same folder as sermonimporttmp.mp4.
        File dir = getExtraSaveDir(context);
        if(dir == null)
            return null;
        File tmpDir = new File(dir, TMP_CACHE_DIR);
        if(!tmpDir.exists())
            tmpDir.mkdir();
        return new File(tmpDir,"sermoncodec.mp4");
    }

    //获取导入魔音片段临时MP4变声转码文件路径
    public static File getSermonImportCodecTmpFile(Context context){
        // A third fixed name in that folder, kept apart from sermoncodec.mp4.
        File dir = getExtraSaveDir(context);
        if(dir == null)
            return null;
        File tmpDir = new File(dir, TMP_CACHE_DIR);
        if(!tmpDir.exists())
            tmpDir.mkdir();
        return new File(tmpDir,"sermoncodectmp.mp4");
    }

    public static File getCropCacheDir(Context context){
        // Crop output sits under the extra save dir.
        File dir = getExtraSaveDir(context);
        if(dir == null)
            return null;
        File result = new File(dir, LOCAL_CROP_DIR);
        if(!result.exists())
            result.mkdir();
        return result;
    }

    public static void clearSubscription() {
        if (mSubscriptions != null) {
            // clear unsubscribes every held download but leaves the composite able to accept the
            // next one.
            mSubscriptions.clear();
        }
    }

    //写入文件
    private static boolean writeResponseBodyToDisk(File localFile, ResponseBody body) {
        OutputStream output = null;
        InputStream input = null;
        try {
            // Copies in 4 KB chunks until read returns -1; FileOutputStream truncates any existing
            // localFile first.
            byte[] buffer = new byte[4096];
            input = body.byteStream();
            output = new FileOutputStream(localFile);
            for (; ; ) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            output.flush();
            // The finally block still runs after this return; if either close throws, its return
            // false replaces this true.
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                return false;
            }
        }
    }

    //url转换为md5
    public static String url2Md5FileName(String downloadUrl) {
        // A null or empty hash becomes the empty string, which url2Md5LocalFile treats as having
        // no file.
        String destFileName = MD5Util.md5(downloadUrl);
        if (TextUtils.isEmpty(destFileName)) {
            return "";
        } else {
            return destFileName;
        }
    }

    public static File url2Md5LocalFile(File downloadDir, String downloadUrl){
        return url2Md5LocalFile(downloadDir, downloadUrl, false);
    }

    public static File url2Md5LocalFile(File downloadDir, String downloadUrl, boolean isTmpFile){
        String destFileName = FileUtil.url2Md5FileName(downloadUrl);
        if (TextUtils.isEmpty(destFileName)) {
            return null;
        }
        // A temp name is the same hash with tmp in front, so a temp file and its final file sit in
        // one directory and differ only by that prefix.
        File destFile = new File(downloadDir, (isTmpFile ? "tmp" : "") + destFileName);
        return destFile;
    }

    public static byte[] getFileBytes(String path) {
        File file = new File(path);
        try {
            if (file.exists()) {
                // The buffer is sized once from file.length(); the loop stops when it is full,
                // where read with zero bytes left returns 0, or at end of stream, where read
                // returns -1.
                byte[] buffer = new byte[(int) file.length()];
                BufferedInputStream bufferedInput = new BufferedInputStream(new FileInputStream(file));
                try {
                    int bytesRead;
                    int totalBytesRead = 0;
                    while ((bytesRead = bufferedInput.read(buffer, totalBytesRead, buffer.length - totalBytesRead)) > 0) {
                        totalBytesRead = totalBytesRead + bytesRead;
                    }
                    return buffer;
                } finally {
                    bufferedInput.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null for a missing file or for any exception.
        return null;
    }

    public static String getTmpPathFromDestPath(String path) {
        // Suffix form, unlike the tmp prefix in url2Md5LocalFile: a.mp3 becomes a.mp3.tmp.
        return path + ".tmp";
    }

    public static boolean saveByteToFile(byte[] content, String filePath) {
        File file = new File(filePath);
        BufferedOutputStream bufferedOut = null;
        try {
            // Overwrites any existing file; if the parent directory does not exist the stream
            // cannot open and false is returned.
            bufferedOut = new BufferedOutputStream(new FileOutputStream(file));
            bufferedOut.write(content);
            // Closing here flushes the buffer before success is reported.
            bufferedOut.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedOut != null) {
                try {
                    bufferedOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static boolean exists(String path) {
        // A null or empty path counts as absent.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            return file.exists();
        }
        return false;
    }

    //递归删除文件夹
    public static synchronized boolean delete(File file) {
        // A null argument counts as already deleted.
        if (file == null) {
            return true;
        }
        // Children go first because a directory must be empty to be deleted; the first failure
        // stops the walk and returns false, leaving later siblings in place.
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error, which is treated here as having no children.
            File[] files = file.listFiles();
            if (files != null){
                for (File child : files) {
                    if (!delete(child))
                        return false;
                }
            }
        }
        //删除指定文件， 失败则返回false;  文件不存在则返回true;
        if (file.exists()) {
            return file.delete();
        } else {
            return true;
        }
    }

    public static synchronized File createFile(String path){
        if(TextUtils.isEmpty(path))
            return null;
        File file = new File(path);
        // An existing regular file is returned as is; an existing directory at the path ends in
        // null because createNewFile then returns false.
        if(file.isFile()){
            return file;
        }
        File parent = file.getParentFile();
        // Missing parents are created first; a path with no parent part yields null.
        if(parent != null && (parent.isDirectory() || parent.mkdirs())){
            try {
                if(file.createNewFile()){
                    return file;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void writeToFile(String logContent, String absolutePath) {
        FileWriter fw = null;
        try {
            // true opens in append mode, so repeated calls add to the text; writeFileString is the
            // overwriting counterpart.
            fw = new FileWriter(absolutePath, true);
            fw.write(logContent);
            fw.flush();
        } catch (Throwable tr) {
            tr.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static byte[] getFileBytes(File file) {
        // Sized from file.length() and filled by one read call; on an exception the array is still
        // returned, so a missing file gives an empty array rather than the null that
        // getFileBytes(String) returns.
        byte[] bytes = new byte[(int) file.length()];
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            bis.read(bytes, 0, bytes.length);
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    /**
     * 分段读指定的文件的大小
     *
     * @param file                  要读取的文件
     * @param offSet                文件始位置开始读
     * @param capacityFromIndexZero 需要读的容量
     * @return 读取到的数据，出错时返回null
     */
    public static byte[] getFileBytesSlice(File file, int offSet, int capacityFromIndexZero) {
        try {
            RandomAccessFile randomAccess = new RandomAccessFile(file, "r");
            try {
                //剩余数据不足时只读到文件末尾
                if (randomAccess.length() - offSet < capacityFromIndexZero) {
                    // Example: a 100-byte file read from offset 80 with capacity 50 shrinks
                    // capacity to 20, so the buffer holds bytes 80 to 99.
                    capacityFromIndexZero = (int) (randomAccess.length() - offSet);
                }
                byte[] buffer = new byte[capacityFromIndexZero];
                randomAccess.seek(offSet);
                int hasRead = 0;
                // Loops because one read may return fewer bytes than requested.
                do {
                    int len = randomAccess.read(buffer, hasRead, capacityFromIndexZero - hasRead);
                    hasRead = hasRead + len;
                } while (hasRead < capacityFromIndexZero);
                return buffer;
            } finally {
                randomAccess.close();
            }
        } catch (Exception exception) {
            // The inner finally has already closed the file by the time this handler runs.
            exception.printStackTrace();
            return null;
        }
    }

    public static void copyImgAndInsertToGallery(Context context, File destImg) {
        if (destImg != null && destImg.exists()) {
            // Only asks the media scanner to index the given file so it shows in the gallery; a
            // null or missing file does nothing, not even the toast.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(destImg);
            intent.setData(uri);
            context.sendBroadcast(intent);
            ToastUtil.toast(context, "已保存图片到相册");
        }
    }

    public static String getThumbName(String url) {
        // The leading dot hides the file from ordinary directory listings, and the md5 gives the
        // same name for the same url.
        return "." + MD5Util.md5(url) + ".thumb";
    }

    public static List<File> getAllFilesFromSDCard(String thumbnailDirectory) {
        List<File> files = new ArrayList<>();
        File dir = new File(thumbnailDirectory);
        // A regular file occupying the directory path is deleted and replaced by an empty
        // directory.
        if (dir.exists() && !dir.isDirectory()) {
            dir.delete();
        }
        if (!dir.exists())
            dir.mkdir();
        File[] filess = dir.listFiles();
        // Only direct regular children are returned; subdirectories are not entered.
        for (File file : filess) {
            if (file.isFile()) {
                files.add(file);
            }
        }
        return files;
    }

    public static String getAlbumImage(Context context, final String albumId) {
        Cursor cursor = null;
        String albabumCorver = null;
        try {
            // Appends albumId to the albums content URI to address one album, and asks only for
            // its ALBUM_ART column.
            cursor = context.getContentResolver().query(Uri.parse(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI + "/"
                    + albumId), new String[]{MediaStore.Audio.Albums.ALBUM_ART}, null, null, null);
            cursor.moveToFirst();
            // Returns the first row's art path, or null when the album has no row or the query
            // fails.
            if (!cursor.isAfterLast()) {
                albabumCorver = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return albabumCorver;
    }

    public static List<MySermonSheet> getAllAudioFilesFromSDCard(Context context, long minDur, long maxDur) {
        // minDur and maxDur are in seconds while the media store duration is in milliseconds,
        // hence the times 1000 below: minDur 30 keeps only tracks of at least 30000 ms.
        List<MySermonSheet> results = new ArrayList<>();
        Uri uri = MediaStore.Audio.Media.getContentUri("external");
        if (uri == null) {
            return results;
        }
        String[] cols = new String[]{
                MediaStore.Audio.Media.DATA,               //音频路径
                MediaStore.Audio.Media.DURATION,           //音频时长
                MediaStore.Audio.Media.ALBUM_ID,           //专辑id
                MediaStore.Audio.Media._ID                 //ID
        };
        ContentResolver resolver = context.getContentResolver();
        // Sorted by _ID descending, so the most recently indexed tracks come first.
        Cursor cursor = resolver.query(uri, cols, null, null, MediaStore.Audio.Media._ID + " DESC");
        if (cursor == null) {
            return results;
        }

        // Both paths are read once before the loop and compared as prefixes for every row.
        File extraSaveDir = getExtraSaveDir(context);
        String extraSaveDirPath = extraSaveDir.getAbsolutePath();
        String localSongDirPath = getLocalSongDir(context).getAbsolutePath();

        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            long duration = cursor.getLong(1);
            String albumId = cursor.getString(2);
            long localId = cursor.getLong(3);
            if (TextUtils.isEmpty(path) ||
                    duration < minDur * 1000 ||
                    duration > maxDur * 1000)
                continue;
            File file = new File(path);
            if (!file.exists()){
                continue;
            }
            boolean isLocalDownloadFile = file.getAbsolutePath().startsWith(localSongDirPath);
            boolean isExtraSaveDirFile = file.getAbsolutePath().startsWith(extraSaveDirPath);
            // Keeps files outside the extra save dir plus those inside its upload subfolder, so
            // other files under the extra save dir are left out.
            if (extraSaveDir == null || isLocalDownloadFile || !isExtraSaveDirFile) {
                MySermonSheet sheet = new MySermonSheet();
                sheet.setMediaPath(file.getAbsolutePath());
                sheet.setCreateAt(file.lastModified());
                sheet.setTitle(file.getName());
                sheet.setReal_title(file.getName());
                sheet.setDuration(duration);
                // The album id is stored as-is in the icon path slot; getAlbumImage takes such an
                // id and returns its art path.
                sheet.setIconPath(albumId);
                sheet.localId = localId;
                sheet.setFileSize(file.length());
                sheet.setFileVideo(false);
                // Bits per second from size and millisecond duration: 4000000 bytes over 200000 ms
                // gives 4000000*8000/200000 = 160000; zero duration gives 0.
                sheet.setBitRate(duration > 0 ? file.length() * 8000 / duration : 0);
                results.add(sheet);
            }
        }
        cursor.close();
        return results;
    }

    public static List<MySermonSheet> getAllVideoFilesFromSDCard(Context context) {
        List<MySermonSheet> results = new ArrayList<>();
        Uri uri = MediaStore.Video.Media.getContentUri("external");
        if (uri == null) {
            return results;
        }
        String[] cols = new String[]{
                MediaStore.Video.Media.DATA,              //视频路径
                MediaStore.Video.Media.DURATION,          //视频时长
                MediaStore.Video.Media.ALBUM,             //专辑
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT
        };
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, cols, null, null, null);
        if (cursor == null) {
            return results;
        }
        // One retriever serves every row; each setDataSource call replaces the previous source.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        File extraSaveDir = getExtraSaveDir(context);
        // Ids start at the current time and rise by one per cursor row, skipped rows included, so
        // they are unique within one call but not contiguous.
        long id = System.currentTimeMillis();
        while (cursor.moveToNext()) {
            id = id + 1;
            String path = cursor.getString(0);
            long duration = cursor.getLong(1);
            String albumArt = cursor.getString(2);
            //只保留2分钟到3小时的视频
            if (TextUtils.isEmpty(path) ||
                    duration < 1000 * 60 * 2 ||
                    duration > 1000 * 60 * 180)
                continue;
            // Only paths ending in mp4, in any letter case, are considered.
            if (path.toLowerCase().endsWith("mp4")) {
                File file = new File(path);
                if (!file.exists())
                    continue;
                try {
                    mmr.setDataSource(path);
                } catch (RuntimeException e) {
                    continue;
                }
                int width = ParseUtils.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int height = ParseUtils.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                int rotation = ParseUtils.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                // Width and height are swapped when both parts hold: the SDK is at least
                // JELLY_BEAN_MR2 or the frame is not wider than tall, and the SDK is at most
                // KITKAT_WATCH or rotation is neither 90 nor 270. On a newer SDK, 1920x1080 with
                // rotation 0 becomes 1080x1920 and is kept, while the same size with rotation 90
                // is not swapped and is skipped next.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 || height <= width) && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH || (rotation != 90 && rotation != 270))) {
                    int temp = height;
                    height = width;
                    width = temp;
                }
                // After the swap, results wider than tall are skipped.
                if (width > height)
                    continue;
                // Uses contains rather than startsWith, so any path that includes the extra save
                // dir path is excluded.
                boolean isExtraSaveDir = extraSaveDir != null && file.getAbsolutePath().contains(extraSaveDir.getAbsolutePath());
                if (isExtraSaveDir)
                    continue;
                MySermonSheet sheet = new MySermonSheet();
                sheet.setMediaPath(file.getAbsolutePath());
                sheet.setCreateAt(file.lastModified());
                sheet.setTitle(file.getName());
                sheet.setDuration(duration);
                sheet.setIconPath(albumArt);
                sheet.setId(id);
                sheet.setFileSize(file.length());
                sheet.setFileVideo(true);
                results.add(sheet);
            }
        }
        cursor.close();
        return results;
    }

    public static String getStringSizeLengthFile(long size) {
        // One decimal place: 1536 bytes gives 1.5KB, 5242880 gives 5.0MB.
        DecimalFormat df = new DecimalFormat("0.0");//格式化小数
        //小于1MB时单位为KB
        if(size < 1024 * 1024){
            return df.format((float)size / 1024) + "KB";
        }
        else if(size < 1024 * 1024 * 1024){
            return df.format((float)size / (1024 * 1024)) + "MB";
        }
        else if(size < 1024L * 1024 * 1024 * 1024){
            return df.format((float)size / (1024 * 1024 * 1024)) + "GB";
        }
        // Sizes of 1024 GB or more give an empty string; negative sizes fall into the KB branch.
        return "";
    }

    public static String getEditLrcPath(Context context, String filename) {

        // If the lyric dir is null, the two-argument File constructor ignores the parent and the
        // path becomes the bare file name, relative to the working directory.
        File editLrcDir = getLyricCacheDir(context);

        // The edit_lrc_ prefix keeps the edited copy distinct from a lyric file of the same name
        // in this folder.
        File file = new File(editLrcDir, "edit_lrc_" + filename);

        return file.getAbsolutePath();
    }

    public static String readFileString(String path) {
        byte[] bytes = getFileBytes(path);
        // Decodes with the platform default charset; a missing or unreadable file gives an empty
        // string.
        return bytes == null ? "" : new String(bytes);
    }

    public static void writeFileString(String content, String absolutePath) {
        FileWriter fw = null;
        try {
            // false truncates the file first, so the content replaces whatever was there.
            fw = new FileWriter(absolutePath, false);
            fw.write(content);
            fw.flush();
        } catch (Throwable tr) {
            tr.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
