/*
 * Keeps a queue of song downloads in a database table and runs them one at a time, resuming each
 * from the length of its partial file with an HTTP Range header. downloadSong writes a PENDING row
 * and calls internalDownloadSong, which starts the oldest pending row only when no subscription is
 * active. The Subscriber writes the response body to disk on an io thread. It then posts back to
 * the main looper to record the result, update the in-memory mid cache and notify every registered
 * listener. Every finish, error, pause or delete path that ends an active download calls
 * internalDownloadSong again, so the queue keeps draining.
 */
package com.gallavia.yage.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.symetix.gallavia.aichangkey.ACDec;

import com.gallavia.base.R;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.download.DownloadProgressListener;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SongDownloadSheetDao;
import com.gallavia.base.storage.db.greendao.VideoDownloadSheetDao;
import com.gallavia.base.storage.db.sheets.SongDownloadSheet;
import com.gallavia.base.storage.db.sheets.VideoDownloadSheet;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.SharedPreferencesUtil;
import com.gallavia.yage.App;
import com.solrovel.djshow.utils.DJSQLiteOpenHelper;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.schedulers.Schedulers;

public class DownloadManagerUtil {
    /**
     * These values are stored in SongDownloadSheet.downloadStatus. NOTFOUND is never stored;
     * getDownloadStatusByMid returns it only when no row exists for the mid.
     */
    public static final int DOWNLOAD_STATUS_NOTFOUND = 0;
    public static final int DOWNLOAD_STATUS_START = 1;
    public static final int DOWNLOAD_STATUS_SUCCESS = 2;
    public static final int DOWNLOAD_STATUS_FAIL = 3;
    public static final int DOWNLOAD_STATUS_PENDING = 4;
    public static final int DOWNLOAD_STATUS_PAUSED = 5;
    /**
     * Incremented once per Subscriber, so each download attempt gets a distinct seqno that
     * inProcessing compares against the subscriber registered for its mid.
     */
    static int s_seqno;
    static final String TAG = "DownloadManagerUtilTAG";
    /**
     * Set by init; get() initializes lazily when this is still false.
     */
    private boolean isInit = false;

    /**
     * Wraps one listener method so iteratorListeners can apply it to every registered listener.
     */
    interface Caller {
        void call(OnDownloadListener listener);
    }

    /**
     * Callbacks from the Subscriber and the progress listener are posted to the main looper.
     * onPause from pause and onFinish from the already-cached branch of downloadSong run on the
     * caller's thread.
     */
    public interface OnDownloadListener {
        void onProgress(String mid, long readBytes, long totalBytes);

        void onError(String mid);

        void onFinish(String mid);

        void onStart(String mid);
        void onPause(String mid);

        // level: 0~3, 0-不好, 1 -- 一般, 2-良好, 3-优秀
        void onBandwithCheck(String mid, int level);
    }

    /**
     * A second store for finished songs. It gets a row only when updateDBStatus writes SUCCESS,
     * and deleteDownloadSong removes the row.
     */
    DJSQLiteOpenHelper helper;
    /**
     * Keyed by mid, but each notification loops over all entries, so a listener hears events for
     * every song. Adding a second listener under the same mid replaces the first.
     */
    private HashMap<String, OnDownloadListener> listeners = new HashMap<>();
    /**
     * An in-memory copy of download rows keyed by mid. refreshMidCache fills it and a successful
     * download updates it, so the check and lookup methods below avoid a database query.
     */
    public HashMap<String, SongDownloadSheet> downloadMidCacheSet = new HashMap<>();
    /**
     * Holds the active subscriber for each mid. A non-empty map blocks internalDownloadSong, which
     * keeps downloads to one at a time.
     */
    Map<String, Subscriber> downloadSubscriptions = new HashMap<>();
    /**
     * Main-looper handler that drives the once-per-second bandwidth timer.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    public static class SingletonHolder {
        public static DownloadManagerUtil instance = new DownloadManagerUtil();
    }

    /**
     * Synchronized so that concurrent first calls run init only once, using the application
     * context.
     */
    public static synchronized DownloadManagerUtil get() {
        if (! SingletonHolder.instance.isInit) {
            SingletonHolder.instance.init(App.getInstance());
        }
        return SingletonHolder.instance;
    }

    /**
     * Calling this again recreates the helper and reloads the mid cache from the database.
     */
    public void init(Context context) {
        isInit = true;
        helper = new DJSQLiteOpenHelper(context);
        refreshMidCache();
    }

    /**
     * Marks each sheet whose local file exists as SUCCESS in both stores and caches it. Sheets
     * with a null path or a missing file are skipped and left out of the cache.
     */
    void fillSongSheet(List<SongDownloadSheet> songSheets) {
        for (SongDownloadSheet songSheet : songSheets) {
            String filePath = songSheet.getLocalpath();
            if (filePath != null) {
                File f = new File(filePath);
                if (f.exists()) {
                    updateDBStatus(songSheet, DOWNLOAD_STATUS_SUCCESS);
                    downloadMidCacheSet.put(songSheet.getMid(), songSheet);
                }
            }
        }
    }

    /**
     * Rows still at START were cut off mid-download, for example by a process exit. Those rows,
     * and rows whose file is absent, are downgraded to PAUSED so that nothing looks active after
     * restart. All non-null rows are cached, paused ones included. If the query fails or returns
     * nothing, the existing cache is kept rather than cleared.
     */
    public void refreshMidCache() {
        try {
            List<SongDownloadSheet> songSheets = null;
            try {
                songSheets = DBManager.get().getSongDownloadSheetDao().queryBuilder().build().list();
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            if (songSheets != null && songSheets.size() > 0) {
                downloadMidCacheSet.clear();
                for (SongDownloadSheet songSheet : songSheets) {
                    if (songSheet != null) {
                        if (songSheet.getDownloadStatus() == DOWNLOAD_STATUS_START || TextUtils.isEmpty(songSheet.getLocalpath()) ||
                                !new File(songSheet.getLocalpath()).exists()) {
                            songSheet.setDownloadStatus(DOWNLOAD_STATUS_PAUSED);
                            updateDBStatus(songSheet, DOWNLOAD_STATUS_PAUSED);
                        }
                        downloadMidCacheSet.put(songSheet.getMid(), songSheet);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }

    }

    /**
     * True only when the cached row has a non-empty path whose file exists. The stored status is
     * not consulted, so a paused partial file also counts.
     */
    public boolean checkMidDownload(String mid) {
        return downloadMidCacheSet != null && downloadMidCacheSet.size() > 0 && downloadMidCacheSet.containsKey(mid) &&
                downloadMidCacheSet.get(mid) != null && ! TextUtils.isEmpty(downloadMidCacheSet.get(mid).getLocalpath()) &&
                new File(downloadMidCacheSet.get(mid).getLocalpath()).exists();
    }

    /**
     * Returns the byte length of the cached file, or 0 when the mid is not cached or its file is
     * missing. downloadSong compares this against the song's declared size.
     */
    public Long getSongSizeByMid(String mid) {
        if (downloadMidCacheSet != null && downloadMidCacheSet.size() > 0 && downloadMidCacheSet.containsKey(mid) &&
                downloadMidCacheSet.get(mid) != null && ! TextUtils.isEmpty(downloadMidCacheSet.get(mid).getLocalpath()) &&
                new File(downloadMidCacheSet.get(mid).getLocalpath()).exists()) {
            return new File(downloadMidCacheSet.get(mid).getLocalpath()).length();
        }
        return 0l;
    }

    /**
     * Returns null both for an unknown mid and for a cached row whose path is null.
     */
    public String getLocalPathByMid(String mid) {
        if (downloadMidCacheSet != null && downloadMidCacheSet.size() > 0 && downloadMidCacheSet.containsKey(mid) &&
                downloadMidCacheSet.get(mid) != null) {
            return downloadMidCacheSet.get(mid).getLocalpath();
        }
        return null;
    }

    public KSong getDownloadSongByMid(String mid) {
        if (downloadMidCacheSet != null && downloadMidCacheSet.size() > 0 && downloadMidCacheSet.containsKey(mid) &&
                downloadMidCacheSet.get(mid) != null) {
            return downloadMidCacheSet.get(mid).toKSong();
        }
        return null;
    }

    public String getQualityByMid(String mid) {
        if (downloadMidCacheSet != null && downloadMidCacheSet.size() > 0 && downloadMidCacheSet.containsKey(mid) &&
                downloadMidCacheSet.get(mid) != null) {
            return downloadMidCacheSet.get(mid).getQuality();
        }
        return null;
    }

    /**
     * Removes the row from both stores, deletes the file and drops the cache entry. If this mid
     * was the active download, cancel returns true and the next pending song is started. An
     * exception skips all remaining steps and is only logged.
     */
    public void deleteDownloadSong(SongDownloadSheet songSheet) {
        try {
            DBManager.get().getSongDownloadSheetDao().deleteByKey(songSheet.getMid());
            helper.downloadSongDao.delete(songSheet);
            if (FileUtil.exists(songSheet.getLocalpath())) {
                File f = new File(songSheet.getLocalpath());
                f.delete();
            }
            downloadMidCacheSet.remove(songSheet.getMid());
            if (cancel(songSheet.getMid())) {
                internalDownloadSong(App.getInstance());
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Returns silently without network. Songs that checkMidDownload already reports are skipped,
     * and the rest are queued with isBatch true so no per-song toast appears. One summary toast
     * follows: with three songs of which one is cached, two are queued and the "added to queue"
     * toast shows. If all are cached, the "cached" toast shows. A null or empty list shows none.
     */
    public void downloadSong(Context context, List<KSong> songs) {
        if (! SystemUtil.isNetworkReachable(context, false)) {
            return;
        }
        boolean bAlreadyFlag = true;
        if (songs != null && songs.size() > 0) {

            for (KSong song : songs) {
                if (!checkMidDownload(song.getMid())) {
                    downloadSong(context.getApplicationContext(), song, true);
                    bAlreadyFlag = false;
                }
            }

            if (bAlreadyFlag) {
                ToastUtil.imageToast(context.getApplicationContext(), "已缓存", R.drawable.dj_base_ic_download_toast);
            } else {
                ToastUtil.imageToast(context.getApplicationContext(), "已添加到缓存队列", R.drawable.dj_base_ic_download_toast);
            }
        }
    }

    /**
     * Single-song request, so the per-song toasts are shown.
     */
    public void downloadSong(Context context, KSong song) {
        downloadSong(context, song, false);
    }

    /**
     * Subscriber.cancel unsubscribes and removes the map entry. The return value tells callers a
     * download was actually stopped, so they can start the next one.
     */
    boolean cancel(String mid) {
        Log.d(TAG, "cancel mid=" + mid);
        if (downloadSubscriptions.containsKey(mid)) {
            downloadSubscriptions.get(mid).cancel();
            return true;
        }
        return false;
    }
    /**
     * Cancels first, so no further callbacks for this attempt pass inProcessing. Listeners are
     * told onPause only when a row exists. Afterwards the next pending song, if any, is started,
     * since cancel freed the single download slot.
     */
    public void pause(Context context, String mid) {
        cancel(mid);
        SongDownloadSheet songDownloadSheet = getSongSheetByMidFromDB(mid);
        if (songDownloadSheet != null) {
            updateDBStatus(songDownloadSheet, DOWNLOAD_STATUS_PAUSED);
            for (Map.Entry<String, OnDownloadListener> entry : listeners.entrySet()) {
                OnDownloadListener listener = entry.getValue();
                listener.onPause(mid);
            }
        }
        if (getPendingSongFromDB() != null) {
            internalDownloadSong(context);
        }
    }

    /**
     * Measures the file at the path derived from the database row, not the cached path, so it
     * reports partial progress during a download as well.
     */
    public long getDownloadSizeByMid(Context context, String mid) {
        SongDownloadSheet songDownloadSheet = getSongSheetByMidFromDB(mid);
        if (songDownloadSheet == null) {
            return 0;
        }
        File f = new File(getLocalPath(context, songDownloadSheet.toKSong()));
        if (f.exists()) {
            return f.length();
        }

        return 0;
    }

    public int getDownloadStatusByMid(String mid) {
        SongDownloadSheet songDownloadSheet = getSongSheetByMidFromDB(mid);
        if (songDownloadSheet == null) {
            return DOWNLOAD_STATUS_NOTFOUND;
        }
        return songDownloadSheet.getDownloadStatus();
    }

    /**
     * Builds a deterministic path from name, mid, quality label and type in the song cache
     * directory. The same mid and quality therefore always find the same partial file to resume. A
     * missing type defaults to mp4 and a missing quality to the "l" code.
     */
    private static String getLocalPath(Context context, KSong song) {
        String type = song.getType();
        if (type == null) {
            type = "mp4";
        }
        String quality = song.getQuality();
        if (quality == null) {
            quality = "l";
        }
        // Known quality codes become readable labels. Any other code is used in the file name as
        // it stands.
        if (quality.equals("l")) {
            quality = "流畅";
        } else if (quality.equals("m")) {
            quality = "普通";
        } else if (quality.equals("h")) {
            quality = "高清";
        } else if (quality.equals("f")) {
            quality = "无损";
        }
        String songName = song.getName();
        String localFileName = songName + "_" + song.getMid() + quality + "." + type;
        // Shortens the song name one character at a time until the encoded name is at most 250
        // bytes. For example, a name whose encoded form is 300 bytes loses characters until the
        // total fits, while the mid, quality and extension are kept.
        while (localFileName.getBytes().length > 250) {
            songName = songName.substring(0, songName.length() - 1);
            localFileName = songName + "_" + song.getMid() + quality + "." + type;
        }

        // A separator inside the song name would otherwise create subdirectories.
        if (!TextUtils.isEmpty(localFileName) && localFileName.contains(File.separator)) {
            localFileName = localFileName.replace(File.separator, "_");
        }

        File f = new File(FileUtil.getSongCacheDir(context), localFileName);
        return f.getAbsolutePath();
    }

    /**
     * Mutates the passed sheet and then writes it with insertOrReplace, so there is one row per
     * key; deleteByKey elsewhere uses the mid as that key. Only SUCCESS rows are copied to the
     * helper store. Database errors are logged, not thrown.
     */
    void updateDBStatus(SongDownloadSheet songsheet, int downloadStatus) {
        songsheet.setDownloadStatus(downloadStatus);
        Log.d(TAG, "updateDBStatus name=" + songsheet.getName() + ", mid=" + songsheet.getMid() + ", status=" + downloadStatus + ", localpath=" + songsheet.getLocalpath());
        try {
            DBManager.get().getSongDownloadSheetDao().insertOrReplace(songsheet);
            if (downloadStatus == DOWNLOAD_STATUS_SUCCESS) {
                helper.downloadSongDao.replace(songsheet);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * The queue order is ascending DownloadRequestTime, so the earliest request among PENDING rows
     * runs next.
     */
    SongDownloadSheet getPendingSongFromDB() {
        List<SongDownloadSheet> songs = DBManager.get().getSongDownloadSheetDao().queryBuilder()
                .where(SongDownloadSheetDao.Properties.DownloadStatus.eq(DOWNLOAD_STATUS_PENDING))
                .limit(1).orderAsc(SongDownloadSheetDao.Properties.DownloadRequestTime).build().list();
        if (songs.isEmpty()) {
            return null;
        }
        return songs.get(0);
    }

    /**
     * Single-slot gate: when any subscription is active, the song stays PENDING until a finish,
     * error, pause or delete calls this method again.
     */
    private void internalDownloadSong(final Context context) {
        if (downloadSubscriptions.size() > 0) {
            return;
        }

        final SongDownloadSheet songDownloadSheet = getPendingSongFromDB();
        if (songDownloadSheet == null) {
            return;
        }
        KSong currentSong = songDownloadSheet.toKSong();
        String path = currentSong.getPath();
        // A pending row without a URL can never download. It is deleted and the method recurses to
        // try the next pending row.
        if (TextUtils.isEmpty(path)) {
            DBManager.get().getSongDownloadSheetDao().deleteByKey(currentSong.getMid());
            internalDownloadSong(context);
            return;
        }

        // Marked START before the request, so refreshMidCache can later recognize an interrupted
        // download and downgrade it to PAUSED.
        updateDBStatus(songDownloadSheet, DOWNLOAD_STATUS_START);

        // 已经下载字节数
        long startPosition = 0;
        String res = null;
        File file = new File(getLocalPath(context, currentSong));
        // Resumes from the partial file. A file of 1048576 bytes gives the header "bytes=1048576-"
        // and a startPosition of 1048576, which the progress listener and writer both add as the
        // offset.
        if (file.exists()) {
            startPosition = file.length();
            res = "bytes=" + file.length() + "-";
        } else {
            res = "bytes=" + startPosition + "-";
        }
        final InternalDownloadProgressListener downloadProgressListener = new InternalDownloadProgressListener(startPosition, currentSong);
        UmengManager.get().onSongDownloadEvent();
        KUser login = SessionUtil.getSession(context);
        LogUtil.sendLogToServerGet((login == null) ? "" : login.getUid(), "download_begin", String.format("mid=%s&quality=%s", currentSong.getMid(), currentSong.getQuality()));
        Log.d(TAG, "currentMid = " + currentSong.getMid() + ", quality = " + currentSong.getQuality() + ", type=" + currentSong.getType());
        cancel(currentSong.getMid());
        Subscriber subscriber = new Subscriber(context, currentSong, songDownloadSheet, startPosition, downloadProgressListener);

        // The progress listener is handed to the download API so it sees bytes of this response.
        // Both scheduling calls use io, so onNext writes to disk off the main thread.
        NetClient.getDownloadApi(downloadProgressListener)
                .downloadLargeContent(res, path)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
        // Registered after subscribe. The Subscriber's main-looper callbacks look up this entry
        // through inProcessing before acting.
        downloadSubscriptions.put(currentSong.getMid(), subscriber);
    }

    /**
     * Takes the first row matching the mid, or null when there is none.
     */
    public SongDownloadSheet getSongSheetByMidFromDB(String mid) {
        List<SongDownloadSheet> sheetsQuery = DBManager.get().getSongDownloadSheetDao().queryBuilder().where(SongDownloadSheetDao.Properties.Mid.eq(mid)).build().list();
        if (sheetsQuery.isEmpty()) {
            return null;
        }
        return sheetsQuery.get(0);
    }

    /**
     * Looks up the video table by its uni id column, using the value passed as mid.
     */
    public VideoDownloadSheet getVideoDownloadByUniIdFromDB(String mid) {
        List<VideoDownloadSheet> sheetsQuery = DBManager.get().getVideoDownloadSheetDao().queryBuilder().where(VideoDownloadSheetDao.Properties.Uni_id.eq(mid)).build().list();
        if (sheetsQuery.isEmpty()) {
            return null;
        }
        return sheetsQuery.get(0);
    }

    /**
     * A null song or an empty mid is ignored.
     */
    public void downloadSong(final Context context, KSong downloadSongData, boolean isBatch) {
        if (downloadSongData == null || TextUtils.isEmpty(downloadSongData.getMid())) {
            return;
        }
        SongDownloadSheet existSheet = null;
        long size = getSongSizeByMid(downloadSongData.getMid());
        String quality = getQualityByMid(downloadSongData.getMid());
        // Applies only to single requests. A cached file of 5000000 bytes against a declared size
        // of 4900000 counts as complete, so the row is set to SUCCESS and listeners get onFinish
        // without any network call.
        if (size > 0 && size >= downloadSongData.getSize() && ! isBatch) {
            ToastUtil.imageToast(context, "歌曲已缓存", R.drawable.dj_base_ic_download_toast);
            existSheet = getSongSheetByMidFromDB(downloadSongData.getMid());
            updateDBStatus(existSheet, DOWNLOAD_STATUS_SUCCESS);
            for (Map.Entry<String, OnDownloadListener> entry : listeners.entrySet()) {
                OnDownloadListener listener = entry.getValue();
                if (listener != null) {
                    listener.onFinish(downloadSongData.getMid());
                }
            }
            return;
        }

        String path = downloadSongData.getPath();
        Log.d(TAG, "song quality=" + downloadSongData.getQuality() + ", old quality=" + quality + ", audiopath=" + path);
        // Without a URL there is nothing to queue, and no row is written.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        existSheet = getSongSheetByMidFromDB(downloadSongData.getMid());
        SongDownloadSheet songDownloadSheet = null;
        // A first request creates the row and increments the stored download count once per new
        // song.
        if (existSheet == null) {
            if (! isBatch) {
                ToastUtil.imageToast(context, "已添加到缓存队列", R.drawable.dj_base_ic_download_toast);
            }
            songDownloadSheet = downloadSongData.toSongDownloadSheet(DOWNLOAD_STATUS_PENDING);
            songDownloadSheet.setDownloadRequestTime(songDownloadSheet.getCreateAt());
            // 下载数加1
            SharedPreferencesUtil.addDownloadSongCount(context);
        } else {
            // A repeat request keeps the original creation time. The request time comes from the
            // new sheet, which moves the song behind earlier pending requests.
            songDownloadSheet = downloadSongData.toSongDownloadSheet(DOWNLOAD_STATUS_PENDING);
            songDownloadSheet.setDownloadRequestTime(songDownloadSheet.getCreateAt());
            songDownloadSheet.setCreateAt(existSheet.getCreateAt());
        }
        songDownloadSheet.setQuality(downloadSongData.getQuality());
        // Writing PENDING before kicking the queue lets getPendingSongFromDB find this row. If
        // another download is active, it waits its turn.
        updateDBStatus(songDownloadSheet, DOWNLOAD_STATUS_PENDING);
        internalDownloadSong(context);

    }

    /**
     * Tracks bytes of one response and reports them to listeners, offset by the resume position,
     * plus a once-per-second bandwidth level.
     */
    class InternalDownloadProgressListener implements DownloadProgressListener {
        long startPosition;
        /**
         * Snapshot of currentPosition taken at the start of each one-second window.
         */
        long lastPosition;
        KSong song;
        /**
         * Latest byte count of the current response, written by update on the network thread.
         */
        long currentPosition;
        /**
         * Volatile because update reads it on the network thread while stopBandwidthChecking
         * clears it on the main thread. Once false, progress and bandwidth callbacks stop.
         */
        volatile boolean valid = true;

        /**
         * Each run posts a notification that calls this method again, so the check repeats every
         * second until stopBandwidthChecking is called.
         */
        public void startBandwidthChecking() {
            lastPosition = currentPosition;
            handler.postDelayed(runnable, 1000);
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (! valid) {
                    return;
                }
                // Bytes received during the last second. Below 5000 gives level 0, below 50000
                // level 1, below 100000 level 2, otherwise 3. For example, 30000 bytes in one
                // second reports level 1.
                final long bandwidth = currentPosition - lastPosition;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (Map.Entry<String, OnDownloadListener> entry : listeners.entrySet()) {
                            OnDownloadListener listener = entry.getValue();
                            if (listener != null) {
                                if (bandwidth < 5000) {
                                    listener.onBandwithCheck(song.getMid(), 0);
                                } else if (bandwidth < 50000) {
                                    listener.onBandwithCheck(song.getMid(), 1);
                                } else if (bandwidth < 100000) {
                                    listener.onBandwithCheck(song.getMid(), 2);
                                } else {
                                    listener.onBandwithCheck(song.getMid(), 3);
                                }
                            }
                        }
                        startBandwidthChecking();
                    }
                });
            }
        };

        /**
         * Removing the callback cancels the pending timer. Clearing valid makes any run that is
         * already queued return at once.
         */
        public void stopBandwidthChecking() {
            valid = false;
            handler.removeCallbacks(runnable);
        }

        InternalDownloadProgressListener(long start, KSong currentSong) {
            startPosition = start;
            this.song = currentSong;
        }

        @Override
        public void update(final long byteCount, final long totalBytes, boolean done) {
            if (! valid) {
                return;
            }
            if (totalBytes <= 0) {
                return;
            }
            currentPosition = byteCount;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (! valid) {
                        return;
                    }
                    for (Map.Entry<String, OnDownloadListener> entry : listeners.entrySet()) {
                        OnDownloadListener listener = entry.getValue();
                        if (listener != null) {
                            // Converts response-relative counts into whole-file counts. With a
                            // start of 1000000, a response total of 3000000 and 500000 bytes read,
                            // listeners get 1500000 of 4000000.
                            listener.onProgress(song.getMid(), startPosition + byteCount, startPosition + totalBytes);
                        }
                    }
                }
            });

        }
    }
    /**
     * Opens the file in "rwd" mode, which writes content and metadata synchronously, and seeks to
     * the resume offset. Reads in 8 KiB chunks until end of stream. Returns false if reading,
     * writing or closing throws; bytes already written stay in the file for a later resume.
     */
    private static boolean writeResponseBodyToDisk(File file, ResponseBody responseBody, long fileSizeDownloaded) {
        boolean bSuccess = true;
        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;

        try {
            randomAccessFile = new RandomAccessFile(file, "rwd");
            byte[] fileReader = new byte[1024 * 8];

            inputStream = responseBody.byteStream();
            randomAccessFile.seek(fileSizeDownloaded);
            while (true) {
                int read = inputStream.read(fileReader);
                if (read == -1) {
                    break;
                }
                // A short read is copied to its exact length so the transform sees only the bytes
                // read. A full read reuses the buffer.
                byte[] dec = fileReader.length > read ? Arrays.copyOfRange(fileReader, 0, read) : fileReader;
                // The absolute file offset of the chunk is passed along, so a resumed download is
                // transformed at the same positions as a download written in one pass.
                dec = ACDec.tkmDec(fileSizeDownloaded, dec);
                randomAccessFile.write(dec, 0, read);
                fileSizeDownloaded += read;
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
            bSuccess = false;
        }

        try {
            if (inputStream != null) {
                inputStream.close();
            }

            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        } catch (Exception ex) {
            bSuccess = false;
        }
        return bSuccess;
    }


    /**
     * Keyed by mid, so removeOnDownloadListener with the same mid unregisters it.
     */
    public void addOnDownloadListener(String mid, OnDownloadListener listener) {
        listeners.put(mid, listener);
    }

    public void removeOnDownloadListener(String mid) {
        listeners.remove(mid);
    }

    /**
     * One instance per download attempt. Its callbacks post to the main looper and act only while
     * inProcessing confirms this attempt is still the one registered for its mid.
     */
    class Subscriber extends rx.Subscriber<Response<ResponseBody>> {
        Context context;
        int seqno;
        KSong song;
        SongDownloadSheet songDownloadSheet;
        long startPosition;
        InternalDownloadProgressListener downloadProgressListener;

        Subscriber(Context context, KSong song, SongDownloadSheet songDownloadSheet, long startPosition, InternalDownloadProgressListener downloadProgressListener) {
            this.context = context;
            seqno = s_seqno++;
            this.song = song;
            this.songDownloadSheet = songDownloadSheet;
            this.startPosition = startPosition;
            this.downloadProgressListener = downloadProgressListener;
        }

        /**
         * Freeing the map entry reopens the single download slot, and the bandwidth timer is
         * stopped along with it.
         */
        public void remove() {
            downloadSubscriptions.remove(song.getMid());
            downloadProgressListener.stopBandwidthChecking();
        }

        /**
         * Unsubscribing first stops further Rx callbacks for this attempt before it leaves the
         * map.
         */
        public void cancel() {
            unsubscribe();
            remove();
        }
        @Override
        public void onStart() {
            super.onStart();

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (! inProcessing()) {
                        return;
                    }

                    downloadProgressListener.startBandwidthChecking();
                    iteratorListeners(new Caller() {
                        @Override
                        public void call(OnDownloadListener listener) {
                            listener.onStart(song.getMid());
                        }
                    });
                }
            });
        }

        /**
         * A plain presence check is not enough: if this mid was cancelled and re-queued, a newer
         * subscriber sits under the same key, and its different seqno makes this stale one do
         * nothing.
         */
        boolean inProcessing() {
            Subscriber subscriber = downloadSubscriptions.get(song.getMid());
            return subscriber != null && subscriber.seqno == seqno;
        }

        void iteratorListeners(Caller caller) {
            for (Map.Entry<String, OnDownloadListener> entry : listeners.entrySet()) {
                OnDownloadListener listener = entry.getValue();
                if (listener != null && caller != null) {
                    caller.call(listener);
                }
            }
        }
        @Override
        public void onError(final Throwable e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!inProcessing()) {
                        return;
                    }

                    updateDBStatus(songDownloadSheet, DOWNLOAD_STATUS_FAIL);
                    if (e != null) {
                        LogUtil.exception(e);
                        iteratorListeners(new Caller() {
                            @Override
                            public void call(OnDownloadListener listener) {
                                listener.onError(song.getMid());
                            }
                        });
                    }
                    remove();
                    internalDownloadSong(context);
                }
            });

        }

        @Override
        public void onCompleted() {

        }

        /**
         * Runs on an io thread, where the blocking disk write happens. A 2xx response is written
         * at startPosition. A 416 means the requested range starts at or past the end, so the
         * partial file is already complete and counts as success without writing. Any other code
         * is a failure. The download-end statistics are sent whatever the outcome.
         */
        @Override
        public void onNext(Response<ResponseBody> t) {
            // 执行文件下载
            File f = null;
            boolean bSuccess = false;
            if (t.isSuccessful()) {
                f = new File(getLocalPath(context, song));
                bSuccess = writeResponseBodyToDisk(f, t.body(), startPosition);
            } else if (t.code() == 416) {
                f = new File(getLocalPath(context, song));
                bSuccess = true;
            }

            //歌曲下载统计
            UmengManager.get().onSongDownloadOKEvent();
            KUser login = SessionUtil.getSession(context);
            if (login != null) {
                LogUtil.sendLogToServerPost(login.getUid(), "download_end", String.format("mid=%s&quality=%s", song.getMid(), song.getQuality()), login.getSig());
            } else {
                LogUtil.sendLogToServerGet("", "download_end", String.format("mid=%s&quality=%s", song.getMid(), song.getQuality()));
            }


            final boolean finalIsSuccess = bSuccess;
            final File finalLocalFile = f;

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    boolean isfaile = !finalIsSuccess;
                    if (!inProcessing()) {
                        return;
                    }
                    // If the row was deleted while the body was being written, this returns before
                    // the try, so neither remove nor internalDownloadSong runs here.
                    SongDownloadSheet queryCurrentSheet = getSongSheetByMidFromDB(song.getMid());
                    if (queryCurrentSheet == null) {
                        // NOTE: 当没有下载时不走下面的流程，而是跳回先前的函数
                        return;
                    }

                    try {
                        if (finalIsSuccess) {
                            // An older file for the same mid at a different path, such as one for
                            // another quality, is deleted so only the new file remains.
                            String previousMidLocalPath = getLocalPathByMid(song.getMid());
                            song.setLocalpath(finalLocalFile.getAbsolutePath());
                            if (previousMidLocalPath != null && !previousMidLocalPath.equals(finalLocalFile.getAbsolutePath())) {
                                File oldFile = new File(previousMidLocalPath);
                                oldFile.delete();
                            }
                            songDownloadSheet.setLocalpath(finalLocalFile.getAbsolutePath());
                            updateDBStatus(songDownloadSheet, DOWNLOAD_STATUS_SUCCESS);
                            // The cache gets a fresh sheet built from the song, which carries the
                            // new local path, so checkMidDownload and getSongSizeByMid see the
                            // finished file.
                            downloadMidCacheSet.put(song.getMid(), song.toSongDownloadSheet(DOWNLOAD_STATUS_SUCCESS));
                            // Asks the media scanner to index the new file so other apps can see
                            // it.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(finalLocalFile));
                            context.sendBroadcast(intent);
                            iteratorListeners(new Caller() {
                                @Override
                                public void call(OnDownloadListener listener) {
                                    listener.onFinish(song.getMid());
                                }
                            });
                        } else {
                            updateDBStatus(songDownloadSheet, DOWNLOAD_STATUS_FAIL);

                        }
                    } catch (Exception e) {
                        // An exception in the success branch is turned into an onError
                        // notification in the finally block.
                        isfaile = true;
                    } finally {
                        // The finally block always frees the slot and starts the next pending
                        // song, whatever happened in the try.
                        if (isfaile) {
                            iteratorListeners(new Caller() {
                                @Override
                                public void call(OnDownloadListener listener) {
                                    listener.onError(song.getMid());
                                }
                            });
                        }
                        remove();
                        internalDownloadSong(context);
                    }

                }
            });

        }
    }
}
