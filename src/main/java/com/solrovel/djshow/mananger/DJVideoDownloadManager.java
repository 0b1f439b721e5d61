/*
 * Keeps a queue of video downloads in a database table and runs one download at a time. An item of
 * type "video" is fetched as a single file into the video cache directory and resumed with an HTTP
 * Range header. A "song" item with a video track has its audio and video fetched in parallel into
 * the download directory and then merged with FFmpeg into the cache path. The in-memory map of
 * rows keyed by uni_id, the map of running tasks and the listener map are shared by every path,
 * and listeners are called on the main thread. get() must run first, since init loads the rows and
 * marks interrupted downloads as paused; downloadVideo then saves a PENDING row and
 * internalDownloadVideo starts the pending row with the oldest request time.
 */
package com.solrovel.djshow.mananger;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.gallavia.ffmpeg.FFMpegUtils;

import com.gallavia.base.R;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.VideoDownloadSheetDao;
import com.gallavia.base.storage.db.sheets.VideoDownloadSheet;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.SharedPreferencesUtil;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.yage.App;
import com.solrovel.djshow.utils.DJSQLiteOpenHelper;
import com.solrovel.djshow.utils.LargeFileCallback;
import com.garretra.kshare.utils.CommonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.bravobit.ffmpeg.FFmpeg;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载视频的管理类
 */
@SuppressWarnings("WeakerAccess")
public class DJVideoDownloadManager {
    /**
     * Status codes stored in each row's downloadStatus and passed to callDownloadStatus; only
     * NOTFOUND, START, SUCCESS and FAIL are mapped to listener callbacks there.
     */
    public static final int DOWNLOAD_STATUS_NOTFOUND = 0;//没有下载
    public static final int DOWNLOAD_STATUS_START = 1;//开始下载
    public static final int DOWNLOAD_STATUS_SUCCESS = 2;//下载成功
    public static final int DOWNLOAD_STATUS_FAIL = 3;//下载失败
    public static final int DOWNLOAD_STATUS_PENDING = 4;//等待缓存
    public static final int DOWNLOAD_STATUS_PAUSED = 5;//暂停
    public static final int MERGING_STATUS_START = 6;//合并任务开始
    public static final int MERGING_STATUS_SUCCESS = 7;//合并任务成功
    public static final int MERGING_STATUS_FAIL = 8;//合并任务失败
    public static final int MERGING_STATUS_PENDING = 9;//等待合并任务

    static final String TAG = "DJVideoDownloadManager";
    /**
     * Progress is reported only after it has grown by more than 0.05 since the last report. For
     * example, with a last value of 0.10, 0.14 is not reported and 0.16 is.
     */
    public static final float DOWNLOAD_PROGRESS_INTERVAL = 0.05f;//显示progress，进度间隔

    /**
     * A second store for rows; updateDBStatus writes to it only on SUCCESS, and
     * deleteDownloadVideo removes from it.
     */
    DJSQLiteOpenHelper helper;
    /**
     * Keyed by downloadId, so adding a listener under an id already present replaces the earlier
     * one.
     */
    private HashMap<String, OnDownloadListener> listeners = new HashMap<>();
    /**
     * In-memory copy of the rows keyed by uni_id, loaded by refreshDownloadCache and updated when
     * a download succeeds; the uni_id lookups below read this map instead of the database.
     */
    public HashMap<String, VideoDownloadSheet> downloadVideoCacheSet = new HashMap<>();

    /**
     * 正在下载的视频任务
     */
    Map<String, DownloadVideoTask> downloadVideoTaskMap = new HashMap<>();
    /**
     * Set by init; get() checks it so that init runs only once, on the first call, unless init is
     * called directly first.
     */
    private boolean isInit = false;

    /**
     * Synchronized, so two threads making the first call cannot both run init; the instance itself
     * is built when the holder class loads, and init receives the application instance as its
     * context.
     */
    public static synchronized DJVideoDownloadManager get() {
        if (!SingletonHolder.instance.isInit) {
            SingletonHolder.instance.init(App.getInstance());
        }
        return SingletonHolder.instance;
    }

    /**
     * The static field is created once, when this holder class is first loaded.
     */
    public static class SingletonHolder {
        public static DJVideoDownloadManager instance = new DJVideoDownloadManager();
    }

    /**
     * 处理了太长的歌名及特殊符号
     *
     * @return
     */
    private static String getVideoDownloadSongName(KSong item, String suffix, String mediaType) {
        if (item == null) {
            return "";
        }
        // The name has the form songname_uniId + suffix + "." + mediaType, for example
        // "A_u1高清.mp4".
        String songname = item.getName();
        String name = songname + "_" + item.getVideoDownloadUniId() + suffix + "." + mediaType;
        // Trims the song name until the name is at most 250 bytes in the platform charset. The
        // first pass cuts it to at most 200 characters, and later passes remove one character
        // each. With 300 ASCII characters and 20 bytes for the other parts, one pass gives 220
        // bytes. With 3-byte characters, trimming continues until about 76 remain.
        while (name.getBytes().length > 250) {
            songname = songname.substring(0, songname.length() - 1 > 200 ? 200 : songname.length() - 1);
            name = songname + "_" + item.getVideoDownloadUniId() + suffix + "." + mediaType;
        }
        // Separators become "_" so the name stays a single file inside the cache directory; both
        // are one byte, so the trimmed length still holds.
        if (!TextUtils.isEmpty(name) && name.contains(File.separator)) {
            name = name.replace(File.separator, "_");
        }
        return name;
    }

    /**
     * Builds the target path in the video download cache directory. For "video" the type defaults
     * to mp4 and the quality suffix is 流畅 for "l", 高清 for "h" and 标清 for anything else. For "song"
     * the suffix is empty and the type is mp4, and any other dtype gives "". For example, quality
     * "h" with a null type gives "name_uniId高清.mp4".
     */
    public static String getLocalPath(Context context, KSong item) {
        String localpath = "";
        if (item == null) {
            return "";
        }
        if ("video".equals(item.getDtype())) {
            String mediaType = item.getType() == null ? "mp4" : item.getType();
            String quality = item.getQuality() == null ? "l" : item.getQuality();
            String suffix = "标清";
            if (quality.equals("l")) {
                suffix = "流畅";
            } else if (quality.equals("h")) {
                suffix = "高清";
            }
            String name = getVideoDownloadSongName(item, suffix, mediaType);
            localpath = new File(FileUtil.getVideoDownloadCacheDir(context), name)
                    .getAbsolutePath();
        } else if ("song".equals(item.getDtype())) {
            String name = getVideoDownloadSongName(item, "", "mp4");
            localpath = new File(FileUtil.getVideoDownloadCacheDir(context), name)
                    .getAbsolutePath();
        }
        return localpath;
    }

    /**
     * Path of the separate audio track of a "song" item: <mid>_audio.<type> in the download
     * directory, with m4a when the type is empty. It uses the same format as
     * getLocalAudioPathByMid, so size lookups find the same file.
     */
    private static String getLocalAudioPath(Context context, KSong item) {
        String localpath = "";
        if (item == null) {
            return "";
        }
        if ("song".equals(item.getDtype())) {
            String mediaType = item.getType();
            if (TextUtils.isEmpty(mediaType)) {
                mediaType = "m4a";
            }

            String fileName = String.format("%s_audio.%s", item.getMid(), mediaType);
            localpath = new File(CommonUtil.getDownloadDir(), fileName)
                    .getAbsolutePath();
        }
        return localpath;
    }

    /**
     * Path of the separate video track, only for "song" items with hasvideo 1; it is named by rid,
     * not mid, and matches getLocalVideoPathByRid.
     */
    private static String getLocalVideoPath(Context context, KSong item) {
        String localpath = "";
        if (item == null) {
            return "";
        }
        if ("song".equals(item.getDtype()) && item.getHasvideo() == 1) {

            String fileName = String.format("%s_video.mp4", item.getRid());
            localpath = new File(CommonUtil.getDownloadDir(), fileName)
                    .getAbsolutePath();
        }
        return localpath;
    }

    /**
     * Returns the video-track path only when that file passes checkMediaFileOK, and "" otherwise.
     */
    public static String getLocalQiFenVideoPath(Context context, KSong item) {
        String localpath = getLocalVideoPath(context, item);
        if (checkMediaFileOK(localpath)) {
            return localpath;
        }
        return "";
    }

    /**
     * An empty path or a missing file fails at once. A positive mediasize must equal the file
     * length exactly, while -1 or 0 skips that check. Last, FFMpegUtils must read a duration above
     * zero, so a file that exists but cannot be parsed is rejected.
     */
    public static boolean checkMediaFileOK(String localpath, long mediasize) {
        if (TextUtils.isEmpty(localpath)) {
            return false;
        }

        File localFile = new File(localpath);
        if (!localFile.exists()) {
            return false;
        }

        if (mediasize > 0 && localFile.length() != mediasize) {
            return false;
        }

        long duration = FFMpegUtils.getMediaDuration(localpath);
        return duration > 0;
    }

    public static boolean checkMediaFileOK(String localpath) {
        return checkMediaFileOK(localpath, -1);
    }

    /**
     * Broadcasts a media-scanner request for an existing file so that it shows up to media apps; a
     * null context, an empty path or a missing file sends nothing.
     */
    private static void sendMediaScanAction(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        Intent scanMedia = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        scanMedia.setData(uri);
        context.sendBroadcast(scanMedia);
    }

    /**
     * Sets the flag before building the helper and loading the rows, so a nested get() during
     * loading does not call init again.
     */
    public void init(Context context) {
        isInit = true;
        helper = new DJSQLiteOpenHelper(context);

        refreshDownloadCache();
    }

    /**
     * For each row whose file exists and passes checkMediaFileOK, marks it SUCCESS in the database
     * and puts it in the cache; other rows are skipped and left as they are.
     */
    private void fillDownloadSheet(List<VideoDownloadSheet> items) {
        for (VideoDownloadSheet item : items) {
            String localPath = item.getLocalpath();
            if (localPath == null || !new File(localPath).exists()) {
                continue;
            }

            if (!checkMediaFileOK(localPath)) {
                continue;
            }

            updateDBStatus(item, DOWNLOAD_STATUS_SUCCESS);
            downloadVideoCacheSet.put(item.getUni_id(), item);
        }
    }

    /**
     * 刷新下载的缓存的视频列表
     */
    private void refreshDownloadCache() {
        // An empty table returns before the cache is cleared, so existing cache entries stay.
        List<VideoDownloadSheet> items = DBManager.get().getVideoDownloadSheetDao().queryBuilder().build().list();
        if (items == null || items.size() <= 0) {
           return;
        }
        downloadVideoCacheSet.clear();
        for (VideoDownloadSheet item : items) {
            if (item == null) {
                continue;
            }
            // 当前状态为下载中，程序如果被杀死会没有回调，所以需要重新设置下状态
            if (item.getDownloadStatus() == DOWNLOAD_STATUS_START
                    || TextUtils.isEmpty(item.getLocalpath()) || !new File(item.getLocalpath()).exists()) {
                // Rows whose file is gone or whose path is empty are paused as well, both in the
                // object and in the database.
                item.setDownloadStatus(DOWNLOAD_STATUS_PAUSED);
                updateDBStatus(item, DOWNLOAD_STATUS_PAUSED);
            }
            // Every non-null row is cached, paused ones included, so a cache entry does not mean
            // the download is complete.
            downloadVideoCacheSet.put(item.getUni_id(), item);
        }
    }

    /**
     * Reads only the cache; a uni_id that was never loaded or saved gives null even if a database
     * row exists.
     */
    private VideoDownloadSheet getSheetByUniIdFromCache(String uni_id) {
        if (downloadVideoCacheSet != null && downloadVideoCacheSet.size() > 0
                && downloadVideoCacheSet.containsKey(uni_id)) {
            VideoDownloadSheet item = downloadVideoCacheSet.get(uni_id);
            return item;
        }
        return null;
    }

    /**
     * 检查视频是否下载过了
     *
     * @param uni_id
     * @return
     */
    public boolean checkDownloadByUniId(String uni_id) {
        // True when the cached row's file exists, whatever its status, so a partly written file
        // from a paused download also counts.
        VideoDownloadSheet item = getSheetByUniIdFromCache(uni_id);
        if (item == null) {
            return false;
        }
        String localPath = item.getLocalpath();
        if (TextUtils.isEmpty(localPath)) {
            return false;
        }

        return new File(localPath).exists();
    }

    /**
     * 获取视频的下载大小
     */
    public Long getDownloadSizeByUniIdFromDB(String uni_id) {
        // Reads the database row. For "video" the size is that of the file at localpath. Otherwise
        // it adds up the separate audio and video track files found from mid, type and rid, not
        // the merged file; for example, 3 MB of audio and 20 MB of video give 23 MB. A missing row
        // gives 0.
        VideoDownloadSheet item = getVideoDownloadByUniIdFromDB(uni_id);
        long len = 0;
        if (item == null) {
            return len;
        }

        if ("video".equals(item.getDtype())) {
            String localPath = item.getLocalpath();
            if (!TextUtils.isEmpty(localPath)) {
                File videoFile = new File(localPath);
                if (videoFile != null && videoFile.exists()) {
                    len = videoFile.length();
                }
            }
        } else {

            String audioLocalPath = getLocalAudioPathByMid(item.getMid(), item.getType());
            String videoLocalPath = getLocalVideoPathByRid(item.getRid());

            File audioFile = new File(audioLocalPath);
            File videoFile = new File(videoLocalPath);

            if (audioFile != null && audioFile.exists()) {
                len += audioFile.length();
            }

            if (videoFile != null && videoFile.exists()) {
                len += videoFile.length();
            }
        }

        return len;
    }

    /**
     * Uses the cached row and returns the size of its localpath file, or 0 when there is no row or
     * no file.
     */
    public Long getDownloadSizeByUniId(String uni_id) {
        VideoDownloadSheet item = getSheetByUniIdFromCache(uni_id);
        long len = 0;
        if (item == null) {
            return len;
        }
        File file = new File(item.getLocalpath());
        if (file != null && file.exists()) {
            len = file.length();
        }
        return len;
    }

    /**
     * Must stay in step with getLocalVideoPath, which writes the video track under this name.
     */
    public String getLocalVideoPathByRid(String rid) {
        String fileName = String.format("%s_video.mp4", rid);
        return new File(CommonUtil.getDownloadDir(), fileName).getAbsolutePath();
    }

    /**
     * Must stay in step with getLocalAudioPath; an empty type falls back to m4a the same way.
     */
    public String getLocalAudioPathByMid(String mid, String type) {
        type = TextUtils.isEmpty(type) ? "m4a" : type;
        String fileName = String.format("%s_audio.%s", mid, type);

        return new File(CommonUtil.getDownloadDir(), fileName).getAbsolutePath();
    }

    /**
     * Cached localpath, or "" when the cache has no row.
     */
    public String getLocalPath(String uni_id) {
        VideoDownloadSheet item = getSheetByUniIdFromCache(uni_id);
        if (item == null) {
            return "";
        }
        return item.getLocalpath();
    }

    /**
     * Needs a database row with status SUCCESS, a non-empty path and an existing file; unlike
     * checkLocalMediaFile it does not check that the media can be read.
     */
    public boolean hasDownload(Context context, String uni_id) {
        VideoDownloadSheet item = getVideoDownloadByUniIdFromDB(uni_id);
        if (item != null && item.getDownloadStatus() == DOWNLOAD_STATUS_SUCCESS
                && !TextUtils.isEmpty(item.getLocalpath())) {
            return new File(item.getLocalpath()).exists();
        }
        return false;
    }

    /**
     * For a SUCCESS row with an empty path, the path is rebuilt from the song fields, saved and
     * cached before the file is checked with checkMediaFileOK; rows with other statuses give
     * false.
     */
    public boolean checkLocalMediaFile(Context context, String uni_id) {
        VideoDownloadSheet item = getVideoDownloadByUniIdFromDB(uni_id);
        if (item != null && item.getDownloadStatus() == DOWNLOAD_STATUS_SUCCESS) {
            if (TextUtils.isEmpty(item.getLocalpath())) {
                item.setLocalpath(getLocalPath(context, item.toKSong()));
                updateDBStatus(item, DOWNLOAD_STATUS_SUCCESS);
                downloadVideoCacheSet.put(item.getUni_id(), item);
            }
            return checkMediaFileOK(item.getLocalpath());
        }
        return false;
    }

    /**
     * Takes the path from the database row, not from the passed item, then deletes the file, the
     * row in both stores and the cache entry. Any exception is logged, and the steps after it are
     * skipped.
     */
    public void deleteDownloadVideo(VideoDownloadSheet item) {
        try {
            VideoDownloadSheet sheet = getVideoDownloadByUniIdFromDB(item.getUni_id());
            if (sheet != null && FileUtil.exists(sheet.getLocalpath())) {
                File file = new File(sheet.getLocalpath());
                file.delete();
            }

            DBManager.get().getVideoDownloadSheetDao().deleteByKey(item.getUni_id());
            helper.downloadVideoDao.delete(item);
            downloadVideoCacheSet.remove(item.getUni_id());
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Quality from the cached row, or "" when uncached.
     */
    public String getQualityByUniId(String uni_id) {
        VideoDownloadSheet item = getSheetByUniIdFromCache(uni_id);
        if (item == null) {
            return "";
        }
        return item.getQuality();
    }

    /**
     * 下载
     *
     * @param silent 是否静默下载
     * @param item
     */
    public void downloadVideo(Context context, KSong item, boolean silent) {
        boolean hasDownload = false;
        // The existing path comes from the cache, so an item never cached is treated as not
        // downloaded.
        String localmedia = getLocalPath(item.getVideoDownloadUniId());
        boolean localOK = checkMediaFileOK(localmedia);
        if (localOK) {
            if ("video".equals(item.getDtype())) {//标清视频
                // A "video" item counts as downloaded only when the file is at least the expected
                // size. With size 10,000,000 and a 9,500,000-byte file it is queued again and
                // resumes from that offset. Song items accept any valid file.
                hasDownload = getDownloadSizeByUniId(item.getVideoDownloadUniId()) >= item.getSize();
            } else {//奇粉视频
                hasDownload = true;
            }
        }

        if (hasDownload) {
            if (!silent) {
                String text = "视频已缓存";
                ToastUtil.imageToast(context, text, R.drawable.dj_base_ic_download_toast);
            }
            return;
        }

        // Without a remote path nothing is queued and no queue toast is shown.
        if (TextUtils.isEmpty(item.getPath())) {
            return;
        }

        // The request time is taken from the freshly built sheet's createAt. For an existing row
        // the old createAt is then restored, so only the request time moves and the row goes to
        // the back of the queue; only new rows increase the download counter.
        VideoDownloadSheet rowVideoSheet = getVideoDownloadByUniIdFromDB(item.getVideoDownloadUniId());
        VideoDownloadSheet sheet;
        if (rowVideoSheet == null) {
            sheet = item.toVideoDownloadSheet(DOWNLOAD_STATUS_PENDING);
            sheet.setDownloadRequestTime(sheet.getCreateAt());
            SharedPreferencesUtil.addDownloadVideoCount(context);
        } else {
            sheet = item.toVideoDownloadSheet(DOWNLOAD_STATUS_PENDING);
            sheet.setDownloadRequestTime(sheet.getCreateAt());
            sheet.setCreateAt(rowVideoSheet.getCreateAt());
        }

        if (!silent) {
            ToastUtil.imageToast(context, "已添加到缓存队列", R.drawable.dj_base_ic_download_toast);
        }

        // insertOrReplace overwrites any earlier row for this item with PENDING;
        // internalDownloadVideo then starts it only if no task is running.
        sheet.setQuality(item.getQuality());
        updateDBStatus(sheet, DOWNLOAD_STATUS_PENDING);
        internalDownloadVideo(context);
    }

    /**
     * Listeners stay registered until removed under the same downloadId.
     */
    public void addOnDownloadListener(String downloadId, OnDownloadListener l) {
        listeners.put(downloadId, l);
    }

    public void removeOnDownloadListener(String downloadId) {
        listeners.remove(downloadId);
    }

    interface Caller {
        void call(OnDownloadListener listener);
    }

    /**
     * Walks a HashMap, so the call order is unspecified, and listeners must not be added or
     * removed from inside a callback while it iterates.
     */
    void iteratorListeners(Caller caller) {
        for (Map.Entry<String, OnDownloadListener> entry : listeners.entrySet()) {
            OnDownloadListener downloadListener = entry.getValue();
            if (downloadListener == null || caller == null) {
                continue;
            }
            caller.call(downloadListener);
        }
    }

    /**
     * Each call posts to the main looper, so listeners always run on the main thread. NOTFOUND
     * maps to onStart, START to onProgress, SUCCESS to onFinish and FAIL to onError. Other
     * statuses reach no callback, and onPause is not called from this class. Every registered
     * listener gets every event, with the id passed along.
     */
    private void callDownloadStatus(final String downloadId, final int status, final float progress) {
        if (status == DOWNLOAD_STATUS_SUCCESS || status == DOWNLOAD_STATUS_FAIL) {
            Log.d(TAG, "callDownloadStatus: " + status);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                iteratorListeners(new Caller() {

                    @Override
                    public void call(OnDownloadListener listener) {
                        switch (status) {
                            case DOWNLOAD_STATUS_NOTFOUND:
                                listener.onStart(downloadId);
                                break;
                            case DOWNLOAD_STATUS_SUCCESS:
                                listener.onFinish(downloadId);
                                break;
                            case DOWNLOAD_STATUS_START:
                                listener.onProgress(downloadId, progress);
                                break;
                            case DOWNLOAD_STATUS_FAIL:
                                listener.onError(downloadId);
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * 从缓存队列中取出最早请求的一个，执行下载
     */
    private void internalDownloadVideo(Context context) {
        // The task map holds at most the one running task; a new task starts only after remove()
        // empties it.
        if (downloadVideoTaskMap.size() > 0) {
            //同一时刻只执行一个视频下载
            return;
        }

        // The pending row with the earliest request time; null means the queue is empty.
        VideoDownloadSheet firstPendingVideo = getPendingVideoFromDB();
        if (firstPendingVideo == null) {
            return;
        }

        DownloadVideoTask task = new DownloadVideoTask(context, firstPendingVideo);
        // A row missing the remote paths its type needs is deleted from the database and the next
        // one is tried; the recursion stops when no pending row is left.
        if (!task.canDownload()) {
            DBManager.get().getVideoDownloadSheetDao().deleteByKey(firstPendingVideo.getUni_id());
            internalDownloadVideo(context);
            return;
        }

        // The task must be in the map before beginDownload, because its early-finish paths call
        // remove() and then internalDownloadVideo. If the put came later, remove would do nothing
        // and the finished task would block the queue.
        updateDBStatus(firstPendingVideo, DOWNLOAD_STATUS_START);
        // Passes true for "song" items and false for "video" items.
        UmengManager.get().onVideoDownloadEvent(!task.isNormalVideoDownload());
        downloadVideoTaskMap.put(firstPendingVideo.getUni_id(), task);
        task.beginDownload();

    }

    public interface OnDownloadListener {
        void onStart(String downloadId);
        void onProgress(String downloadId, float progress);
        void onFinish(String downloadId);
        void onError(String downloadId);
        void onPause(String downloadId);
    }

    /**
     * The status is set on the object first, so callers see it even if the write fails. The row is
     * written with insertOrReplace, and only SUCCESS is also copied into the helper's store.
     * Exceptions are logged, not thrown.
     */
    void updateDBStatus(VideoDownloadSheet item, int status) {
        item.setDownloadStatus(status);

        Log.d(TAG, "updateDBStatus name=" + item.getName() + ", mid=" + item.getMid() + ", status=" + status + ", localpath=" + item.getLocalpath());
        try {
            DBManager.get().getVideoDownloadSheetDao().insertOrReplace(item);

            if (status == DOWNLOAD_STATUS_SUCCESS) {
                helper.downloadVideoDao.replace(item);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * First row with this uni_id, or null.
     */
    public VideoDownloadSheet getVideoDownloadByUniIdFromDB(String uni_id) {
        List<VideoDownloadSheet> sheets = DBManager.get().getVideoDownloadSheetDao()
                .queryBuilder().where(VideoDownloadSheetDao.Properties.Uni_id.eq(uni_id)).build().list();
        return sheets.isEmpty() ? null : sheets.get(0);
    }

    /**
     * Sorted by ascending request time and limited to one row, so this is the oldest pending
     * request.
     */
    public VideoDownloadSheet getPendingVideoFromDB() {
        List<VideoDownloadSheet> sheets = DBManager.get().getVideoDownloadSheetDao()
                .queryBuilder().where(VideoDownloadSheetDao.Properties.DownloadStatus.eq(DOWNLOAD_STATUS_PENDING)).limit(1)
                .orderAsc(VideoDownloadSheetDao.Properties.DownloadRequestTime).build().list();
        return sheets.isEmpty() ? null : sheets.get(0);
    }

    /**
     * 下载任务
     */
    private class DownloadVideoTask {
        /**
         * One running download for a single row, with the KSong form of that row used for URLs and
         * paths.
         */
        private VideoDownloadSheet sheet = null;
        private KSong song = null;

        /**
         * Stops a second beginDownload on the same task; it is set once work actually starts.
         */
        private boolean isDownloading = false;

        private RequestCall audioCall;
        private RequestCall videoCall;

        private File audioFile;
        private File videoFile;

        private MergeAudioVideoTask mergeTask;

        private Context context;

        /**
         * errorCount counts failures of the two parallel track downloads. The progress fields are
         * percentages from 0 to 100, and downloadProgress is their weighted sum.
         */
        private int errorCount = 0;
        private int downloadProgress = 0;
        private int audioProgress = 0;
        private int videoProgress = 0;
        private int processProgress = 0;

        /**
         * Last reported fractions from 0 to 1, used for the interval throttle.
         */
        private float lastAudioProgress = 0.0f;
        private float lastVideoProgress = 0.0f;

        /**
         * With a null sheet, song stays null and canDownload returns false.
         */
        public DownloadVideoTask(Context context, VideoDownloadSheet sheet) {
            this.sheet = sheet;
            this.context = context;
            if (sheet != null) {
                song = sheet.toKSong();
            }
        }

        /**
         * A "song" item with hasvideo 1 needs both an audio path and a video path, and a "video"
         * item needs a path. Anything else, including a song without video, cannot be downloaded.
         */
        public boolean canDownload() {
            if (song == null) {
                return false;
            }

            boolean canDownload = false;
            if ("song".equals(song.getDtype()) && song.getHasvideo() == 1) {
                if (!TextUtils.isEmpty(song.getPath()) && !TextUtils.isEmpty(song.getVideopath())) {
                    canDownload = true;
                }
            } else if ("video".equals(song.getDtype())) {
                if (!TextUtils.isEmpty(song.getPath())) {
                    canDownload = true;
                }
            }
            return canDownload;
        }

        /**
         * Chooses between the single-file path and the two-track merge path.
         */
        public boolean isNormalVideoDownload() {
            if (song == null) {
                return false;
            }

            return "video".equals(song.getDtype());
        }

        public void beginDownload() {
            if (isDownloading) {
                return;
            }

            if (isNormalVideoDownload()) {
                beginNormalVideoDownload();
            } else {
                beginQiFenVideoDownload();
            }
        }

        /**
         * Cancels both HTTP calls and the merge, then frees the queue slot; it neither changes the
         * row status nor starts the next task.
         */
        public void cancel() {
            if (audioCall != null) {
                audioCall.cancel();
            }

            if (videoCall != null) {
                videoCall.cancel();
            }

            if (mergeTask != null) {
                mergeTask.cancel(true);
            }

            remove();
        }

        /**
         * Frees the single queue slot so internalDownloadVideo can start another task.
         */
        public void remove() {
            if (sheet != null) {
                downloadVideoTaskMap.remove(sheet.getUni_id());
            }
        }

        /** Marks the download failed, reports it and moves on to the next queued task. */
        private void failAndDownloadNext() {
            updateDBStatus(sheet, DOWNLOAD_STATUS_FAIL);
            callDownloadStatus(sheet.getUni_id(), DOWNLOAD_STATUS_FAIL, 0f);
            remove();
            internalDownloadVideo(context);
        }

        /**
         * Clears the context after cancelling, so callbacks that arrive later run with a null
         * context.
         */
        public void destroy() {
            cancel();
            context = null;
        }

        /**
         * startPosition is the length of the existing file, and the header asks for bytes from
         * that offset to the end. A 1,048,576-byte file gives "bytes=1048576-", and a missing file
         * gives "bytes=0-". The two-track downloads use only startPosition.
         */
        private LocalFileRange getHttpRange(File file) {
            LocalFileRange localFileRange = new LocalFileRange(0, "bytes=");
            if (file != null && file.exists()) {
                localFileRange.startPosition = file.length();
                localFileRange.httpRange = String.format("bytes=%d-", file.length());
            } else {
                localFileRange.httpRange = String.format("bytes=%d-", 0);
            }
            return localFileRange;
        }

        private void beginNormalVideoDownload() {
            String localpath = getLocalPath(context, song);
            String path = song.getPath();

            // 数据不完整
            if (TextUtils.isEmpty(path)) {
                // Marks the row failed and frees the slot.
                updateDBStatus(sheet, DOWNLOAD_STATUS_FAIL);
                remove();
                return;
            }

            isDownloading = true;
            // 本地已缓存的文件

            File localFile = new File(localpath);
            LocalFileRange localFileRange = getHttpRange(localFile);

            // Counts as complete only when the file is not empty, its length equals the expected
            // size and it passes checkMediaFileOK. With size 5,000,000 and a valid 5,000,000-byte
            // file, it succeeds without a request.
            boolean complete = localFileRange.startPosition > 0 && song.getSize() == localFileRange.startPosition;
            complete = complete && checkMediaFileOK(localpath);

            if (complete) {
                updateDBStatus(sheet, DOWNLOAD_STATUS_SUCCESS);
                remove();
                internalDownloadVideo(context);
                return;
            }
            // 当前下载进度
            lastVideoProgress = 0;
            // 更新整体的下载进度
            downloadProgress = (int) (localFileRange.startPosition / (song.getSize() * 1.0) * 100);

            // The Range header resumes from the end of the partial file, and the same offset is
            // passed to the callback.
            videoCall = OkHttpUtils.get().url(path)
                    .addHeader("Range", localFileRange.httpRange).build();
            videoCall.execute(new LargeFileCallback(localFile.getParent(), localFile.getName(), localFileRange.startPosition, true) {


                @Override
                public void inProgress(float progress, long total, int id) {

                    super.inProgress(progress, total, id);
                    ULog.d(TAG, "inProgress: " + progress + "; total: " + total + "; size: " + song.getSize());
                    // Sends START with the raw fraction, throttled by DOWNLOAD_PROGRESS_INTERVAL.
                    if ((progress - lastVideoProgress) > DOWNLOAD_PROGRESS_INTERVAL) {
                        lastVideoProgress = progress;
                        callDownloadStatus(sheet.getUni_id(), DOWNLOAD_STATUS_START, progress);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // Any network error fails this row and moves the queue on.
                    failAndDownloadNext();
                }

                @Override
                public void onResponse(File file, int id) {
                    // A valid file stores the path, sets SUCCESS, caches the row, increases the
                    // counter, requests a media scan and notifies the listeners. A file that
                    // cannot be read is marked FAIL and reported. Either way the slot is freed and
                    // the next pending row starts.
                    boolean error = file == null || !file.exists();
                    if (error) {
                        updateDBStatus(sheet, DOWNLOAD_STATUS_FAIL);
                    }

                    if (checkMediaFileOK(file.getAbsolutePath())) {
                        sheet.setLocalpath(file.getAbsolutePath());
                        updateDBStatus(sheet, DOWNLOAD_STATUS_SUCCESS);
                        downloadVideoCacheSet.put(sheet.getUni_id(), sheet);
                        SharedPreferencesUtil.addDownloadVideoCount(context);
                        sendMediaScanAction(context, file.getAbsolutePath());


                        callDownloadStatus(sheet.getUni_id(), DOWNLOAD_STATUS_SUCCESS, 0);

                        if (error) {
                            error = false;
                        }
                    } else {
                        updateDBStatus(sheet, DOWNLOAD_STATUS_FAIL);
                        error = true;
                    }

                    if (error) {
                        callDownloadStatus(sheet.getUni_id(), DOWNLOAD_STATUS_FAIL, 0);
                    }

                    remove();
                    internalDownloadVideo(context);
                }
            });

        }

        private void callQiFenVideoProgress() {
            // Weights audio and video at 40% each and merging at 20%. Audio 100, video 50 and
            // merge 0 give 40 + 20 = 60, reported as 0.6.
            downloadProgress = (int) (audioProgress * 0.4 + videoProgress * 0.4 + processProgress * 0.2);
            ULog.d(TAG, "callQiFenVideoProgress: " + audioProgress + ", " + videoProgress + ", " + processProgress + "; downloadProgress: " + downloadProgress + "; " + downloadProgress / 100f);
            callDownloadStatus(sheet.getUni_id(), DOWNLOAD_STATUS_START, downloadProgress / 100f);
        }

        private void beginQiFenVideoDownload() {
            FFmpeg ffmpeg = FFmpeg.getInstance(App.getInstance());
            // Without FFmpeg support the tracks cannot be merged, so the row fails before any
            // download starts.
            if (!ffmpeg.isSupported()) {
                updateDBStatus(sheet, DOWNLOAD_STATUS_FAIL);
                remove();
                internalDownloadVideo(context);
                return;
            }

            isDownloading = true;

            // Creates a file named ".nomedia" in the download directory when absent; creation
            // errors are only printed.
            File downloadCacheDir = new File(CommonUtil.getDownloadDir(), "/.nomedia");
            if (!downloadCacheDir.exists()) {
                try {
                    downloadCacheDir.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Remote audio and video URLs, the merged target in the cache directory, and the two
            // track files in the download directory.
            final String audioPath = song.getPath();
            final String videoPath = song.getVideopath();
            final String localPath = getLocalPath(context, song);
            String localAudioPath = getLocalAudioPath(context, song);
            String localVideoPath = getLocalVideoPath(context, song);

            File localAudioFile = new File(localAudioPath);
            File localVideoFile = new File(localVideoPath);

            LocalFileRange localAudioFileRange = getHttpRange(localAudioFile);
            LocalFileRange localVideoFileRange = getHttpRange(localVideoFile);

            // Resets all per-run state, so a task run again starts with no tracks, errors or
            // progress.
            audioFile = null;
            videoFile = null;

            errorCount = 0;
            downloadProgress = 0;
            audioProgress = 0;
            videoProgress = 0;
            lastAudioProgress = 0;
            lastVideoProgress = 0;
            processProgress = 0;

            // An already valid merged file is recorded as SUCCESS without any network or merge
            // work.
            if (checkMediaFileOK(localPath)) {
                sheet.setLocalpath(localPath);

                updateDBStatus(sheet, DOWNLOAD_STATUS_SUCCESS);
                downloadVideoCacheSet.put(sheet.getUni_id(), sheet);

                isDownloading = false;
                remove();
                internalDownloadVideo(context);
                return;
            }

            // A valid audio file from an earlier run is reused and counted as fully downloaded.
            if (checkMediaFileOK(localAudioPath)) {
                audioFile = localAudioFile;
                audioProgress = 100;
            }

            // The video track is reused only when its length equals the total saved by
            // validateReponse on an earlier run. -1 means nothing was saved, so the track is
            // fetched again even if a partial file has a readable duration.
            long videoLength = SharedPreferencesUtil.getQiFenVideoLength(context, song.getRid(), -1);
            if (videoLength > 0 && checkMediaFileOK(localVideoPath, videoLength)) {
                videoFile = localVideoFile;
                videoProgress = 100;
            }

            // One merge task per run; onStart comes from onPreExecute, and onFinish, with a file
            // or null, ends the run.
            mergeTask = new MergeAudioVideoTask(localPath, new MergeAudioVideoCallback() {
                @Override
                public void onStart() {
                    processProgress = 0;
                    callQiFenVideoProgress();
                }

                @Override
                public void onProgress(float progress) {
                    processProgress = (int) (progress * 100);
                    callQiFenVideoProgress();
                }

                @Override
                public void onFinish(File target) {
                    processProgress = 100;
                    callQiFenVideoProgress();

                    // A non-null target means FFmpeg succeeded; the progress value sent with
                    // SUCCESS or FAIL is not passed to any listener.
                    if (target != null) {
                        sheet.setLocalpath(target.getAbsolutePath());
                        updateDBStatus(sheet, DOWNLOAD_STATUS_SUCCESS);

                        downloadVideoCacheSet.put(sheet.getUni_id(), sheet);

                        sendMediaScanAction(context, target.getAbsolutePath());

                        callDownloadStatus(sheet.getUni_id(), DOWNLOAD_STATUS_SUCCESS, 100.0f);

                    } else {
                        updateDBStatus(sheet, DOWNLOAD_STATUS_FAIL);
                        callDownloadStatus(sheet.getUni_id(), DOWNLOAD_STATUS_FAIL, 100.0f);
                    }

                    // Both outcomes free the slot and start the next pending row.
                    remove();
                    internalDownloadVideo(context);
                }
            });

            // With both tracks reused, the merge starts at once and no request is made.
            if (audioFile != null && videoFile != null) {
                mergeTask.execute(audioFile, videoFile);
                return;
            }

            // No Range header is sent here; the start offset goes only to the callback.
            if (audioFile == null) {
                audioCall = OkHttpUtils.get().url(audioPath).build();
                audioCall.execute(new LargeFileCallback(localAudioFile.getParent(), localAudioFile.getName(), localAudioFileRange.startPosition, true) {

                    @Override
                    public boolean validateReponse(Response response, int id) {
                        ResponseBody body = response.body();
                        long contentLength = body.contentLength();

                        return super.validateReponse(response, id);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);

                        // Throttled like the video callback, then folded into the weighted total.
                        if ((progress - lastAudioProgress) > DOWNLOAD_PROGRESS_INTERVAL) {
                            lastAudioProgress = progress;
                            audioProgress = (int) (progress * 100);
                            callQiFenVideoProgress();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Fails when both tracks have now failed or when the video is already
                        // finished. On a first failure while the video is still running it waits,
                        // and the video's onResponse sees errorCount > 0 and fails the row.
                        errorCount++;
                        boolean error = errorCount == 2 || videoFile != null;

                        if (error) {
                            failAndDownloadNext();
                        }
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        // Merges if the video is ready; if the video already failed, the row
                        // fails; otherwise it waits for the video callback to merge.
                        audioProgress = 100;
                        callQiFenVideoProgress();

                        audioFile = file;

                        if (videoFile != null) {
                            mergeTask.execute(audioFile, videoFile);
                        } else if (errorCount > 0) {
                            failAndDownloadNext();
                        }
                    }
                });
            }

            // Same pattern as the audio download, with false as the callback's last argument.
            if (videoFile == null) {
                videoCall = OkHttpUtils.get().url(videoPath)
                        .build();
                videoCall.execute(new LargeFileCallback(localVideoFile.getParent(), localVideoFile.getName(), localVideoFileRange.startPosition, false) {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);

                        if ((progress - lastVideoProgress) > DOWNLOAD_PROGRESS_INTERVAL) {
                            lastVideoProgress = progress;
                            videoProgress = (int) (progress * 100);
                            callQiFenVideoProgress();
                        }
                    }

                    @Override
                    public boolean validateReponse(Response response, int id) {
                        ResponseBody body = response.body();
                        long contentLength = body.contentLength();

                        // Saves the full expected length as content length plus the resume offset,
                        // under the rid. For example, an offset of 4,000,000 and 6,000,000
                        // remaining save 10,000,000, which the reuse check compares against next
                        // time.
                        contentLength += localVideoFileRange.startPosition;
                        SharedPreferencesUtil.setQiFenVideoLength(context, song.getRid(), contentLength);

                        return super.validateReponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Mirrors the audio error rule: fail on the second error or when audio is
                        // already done.
                        errorCount++;
                        boolean error = errorCount == 2 || audioFile != null;

                        if (error) {
                            failAndDownloadNext();
                        }
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        // Merges if the audio is ready, fails if the audio already failed, and
                        // otherwise waits.
                        videoFile = file;
                        videoProgress = 100;
                        callQiFenVideoProgress();

                        if (audioFile != null) {
                            mergeTask.execute(audioFile, videoFile);
                        } else if (errorCount > 0) {
                            failAndDownloadNext();
                        }
                    }
                });
            }
        }
    }

    /**
     * Byte offset already on disk and the matching Range header value.
     */
    private class LocalFileRange {
        long startPosition;
        String httpRange;

        public LocalFileRange(long startPosition, String httpRange) {
            this.startPosition = startPosition;
            this.httpRange = httpRange;
        }
    }

    /**
     * Merge events: onStart before the work, onProgress with a fraction, and onFinish with the
     * merged file or null on failure.
     */
    private interface MergeAudioVideoCallback {
        void onStart();
        void onProgress(float progress);
        void onFinish(File target);
    }

    /**
     * An AsyncTask can be executed only once, so a new merge task is created on each
     * beginQiFenVideoDownload run.
     */
    private class MergeAudioVideoTask extends AsyncTask<File, Void, File> {
        private String saveFile;
        private MergeAudioVideoCallback callback;

        private File audioFile;
        private File videoFile;

        public MergeAudioVideoTask(String saveFile, MergeAudioVideoCallback callback) {
            this.saveFile = saveFile;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (callback != null) {
                callback.onStart();
            }
        }

        @Override
        protected File doInBackground(File... files) {
            // Arguments are audio first, then video.
            if (files.length > 1) {
                if (files[0] != null) {
                    audioFile = files[0];
                }

                if (files[1] != null) {
                    videoFile = files[1];
                }
            }

            if (audioFile != null && videoFile != null) {
                // Runs the merge synchronously on the background thread; success or failure
                // reaches the caller only through these callbacks, which call onFinish.
                boolean completed = FFMpegUtils.mergeAudioVideoFFmpeg(audioFile.getPath(), videoFile.getPath(), saveFile,
                        new FFMpegUtils.Callback() {
                            @Override
                            public void onSuccess(String message) {
                                if (callback != null) {
                                    callback.onFinish(new File(saveFile));
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                if (callback != null) {
                                    callback.onFinish(null);
                                }
                            }

                            @Override
                            public void onProgress(float progress) {
                                if (callback != null) {
                                    callback.onProgress(progress);
                                }
                            }
                        });

                // The returned file goes only to onPostExecute, which ignores it.
                if (completed) {
                    return new File(saveFile);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);

        }
    }
}
