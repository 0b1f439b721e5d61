/*
 * Uploads a user's local song file, and optionally an MV file, to the server block by block, keeps
 * each task's status in the local MySermonSheet table, and reports progress to registered
 * listeners. A task starts in addTask or addMvTask: they write the status through updateStatus and
 * register a CallHolder under the song's unique key in songUploadCalls. A status query
 * (queryUploadInfo or queryMvUploadInfo) then reads the server's bank and block size and posts a
 * Holder or MvHolder, which sends one block and schedules the next from the bank in the reply.
 * Blocking network calls run on a four-thread scheduler, replies are handled on the main thread,
 * and each next step is posted through the Handler. The entry in songUploadCalls is the shared
 * switch: pause and pauseAll remove it, and each query and block stage checks for it before
 * sending or acting on a reply.
 */
package com.solrovel.djshow.mananger;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gallavia.base.bean.KSongSource;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody.QueryResInfo;
import com.gallavia.base.net.resp.RespBody.QuerySongInfo;
import com.gallavia.base.net.resp.RespBody.ResUpload;
import com.gallavia.base.net.resp.RespBody.SongUpload;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.MySermonSheetDao;
import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.StringUtil;
import com.gallavia.yage.App;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Reached only through getInstance; the constructor runs once, on first use, and repairs statuses
 * left behind by an earlier process.
 */
public class DJSongUploadManager {

    /**
     * Status codes stored in the song row's status column. The numeric values matter:
     * addTask(song, context) treats 7 through 10 as the MV range.
     */
    private final static int STATUS_DEFAULT = 0;//无状态
    private final static int STATUS_PENDING = 4;//等待上传
    private final static int STATUS_PAUSED = 3;//暂停上传
    private final static int STATUS_UPLOADING = 1;//正在上传
    private final static int STATUS_UPLOADED = 2;//上传完成
    private final static int STATUS_AUDIT = 6;//上传完成 已成功提交审核
    private final static int STATUS_FAILED = 5;//上传失败
    /**
     * Set when the MV server returns a rid above zero, and while the MV status query reports
     * status 3; addMvTask re-queries from this state without changing it.
     */
    private final static int STATUS_MV_FAILED = 8;

    /**
     * Together with STATUS_MV_FAILED, these make up the range 7 to 10 that routes a task to
     * addMvTask.
     */
    private final static int STATUS_MV_UPLOADING = 7;//正在上传 MV
    private final static int STATUS_MV_UPLOADED = 9;//暂停上传 MV
    private final static int STATUS_MV_WAIT_UPLOAD = 10;//上传失败

    /**
     * Callbacks from the upload stages run on the main thread; callbacks from addTask, addMvTask,
     * addQueryTask and pause run on the caller's thread.
     */
    public interface OnUploadListener {

        void onFail(MySermonSheet song, String msg);

        void onPause(MySermonSheet song);

        void onStart(MySermonSheet song);

        void onSuccess(MySermonSheet song);

        void onUploadProgress(MySermonSheet song, int progress);
    }

    /**
     * Used only by addTask(song, user, listener) for its early rejections, called just before the
     * same message is sent to every OnUploadListener.
     */
    public interface OnFailedListener {
        void onFail(MySermonSheet song, String msg);
    }

    static final String TAG = "DJSongUploadManager";

    /**
     * Keyed by a caller-chosen tag, so adding a second listener with the same tag replaces the
     * first; listeners stay here until removeListener.
     */
    private Map<String, OnUploadListener> listenerMap = new HashMap<>();
    /**
     * Maps song.getUniqueKey() to the call in flight for that task. An entry means the task is
     * active, and every read or write here is done while holding this map's lock.
     */
    private Map<String, CallHolder> songUploadCalls = new HashMap<>();
    /**
     * Mids whose cover and lyrics upload has been started in this process; the checks before each
     * addCoverAndOtherToServer call use it so that upload starts once per mid.
     */
    private Set<String> coverSet = new HashSet<>();
    /**
     * Created on the thread that first calls getInstance, which needs a Looper on Android; all
     * next-stage runnables are posted to it.
     */
    private Handler handler = new Handler();

    /**
     * Four worker threads for the blocking call.execute loops, so at most four queries or block
     * uploads run at the same time.
     */
    private Scheduler scheduler = Schedulers.from(Executors.newFixedThreadPool(4));

    /**
     * The JVM initialises this nested class on the first getInstance call, which builds the single
     * instance lazily and exactly once.
     */
    private static class SingletonHolder {
        private static DJSongUploadManager instance = new DJSongUploadManager();
    }

    /**
     * Returns the live map, not a copy; callers that touch it should synchronise on it as this
     * class does.
     */
    public Map<String, CallHolder> getSongUploadCalls() {
        return songUploadCalls;
    }

    /**
     * Builds a one-line summary of a song's identifying fields for debug logs.
     */
    static String getInfo(MySermonSheet song) {
        return "id=" + song.getId() + ", aid=" + song.getAid() + ", mid=" + song.getMid() + ", md5=" + song.getMd5()
                + ", uid=" + song.getUid() + ", quality=" + song.getQuality() + ", name=" + song.getTitle();
    }

    static void logD(String msg) {
        LogUtil.d(TAG + " " + msg);
    }

    static void logD(String tag, String msg) {
        LogUtil.d(tag + " " + msg);
    }


    /**
     * Holds the most recent Retrofit call of one task so that pause can cancel whatever is in
     * flight; each retry attempt replaces the field.
     */
    public static class CallHolder {
        public Call<? extends BaseResp> call;

        /**
         * A new holder has no call until the first request is built, so cancelling before then
         * does nothing.
         */
        void cancel() {
            if (null != call) {
                call.cancel();
            }
        }
    }

    /**
     * Posted to the handler to upload one audio block; run goes through the singleton, so each
     * block starts a fresh Observable.
     */
    static class Holder implements Runnable {

        MySermonSheet song;
        KUser user;
        int block;
        int blockSize;

        Holder(MySermonSheet song, KUser user, int block, int blockSize) {
            this.song = song;
            this.user = user;
            this.block = block;
            this.blockSize = blockSize;
        }

        @Override
        public void run() {
            DJSongUploadManager.getInstance().uploadSongToServerSyn(song, user, block, blockSize);
        }
    }

    /**
     * Like Holder, but sends one block of the MV file through uploadMvToServerSyn.
     */
    static class MvHolder implements Runnable {

        MySermonSheet song;
        KUser user;
        int block;
        int blockSize;

        MvHolder(MySermonSheet song, KUser user, int block, int blockSize) {
            this.song = song;
            this.user = user;
            this.block = block;
            this.blockSize = blockSize;
        }

        @Override
        public void run() {
            DJSongUploadManager.getInstance().uploadMvToServerSyn(song, user, block, blockSize);
        }
    }

    /**
     * Posted to re-run the audio status query, for example every 2 seconds while the server
     * reports status 3.
     */
    static class InfoHolder implements Runnable {

        MySermonSheet song;
        KUser user;
        int retryCount;

        InfoHolder(MySermonSheet song, KUser user, int retryCount) {
            this.song = song;
            this.user = user;
            this.retryCount = retryCount;
        }

        @Override
        public void run() {
            DJSongUploadManager.getInstance().queryUploadInfo(song, user, retryCount);
        }
    }

    /**
     * Posted to re-run the MV status query; retryCount is handed on unchanged.
     */
    static class MvInfoHolder implements Runnable {

        MySermonSheet song;
        KUser user;
        int retryCount;

        MvInfoHolder(MySermonSheet song, KUser user, int retryCount) {
            this.song = song;
            this.user = user;
            this.retryCount = retryCount;
        }

        @Override
        public void run() {
            DJSongUploadManager.getInstance().queryMvUploadInfo(song, user, retryCount);
        }
    }

    /**
     * Posted to retry the cover and lyrics upload, carrying the remaining retry count.
     */
    static class CoverAndOtherHolder implements Runnable {

        MySermonSheet song;
        KUser user;
        String mid;
        int retryCount;

        CoverAndOtherHolder(MySermonSheet song, KUser user, String mid, int retryCount) {
            this.song = song;
            this.user = user;
            this.mid = mid;
            this.retryCount = retryCount;
        }

        @Override
        public void run() {
            DJSongUploadManager.getInstance().addCoverAndOtherToServer(song, user, mid, retryCount);
        }
    }

    public static DJSongUploadManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * All rows of the user, newest (highest id) first, whatever their status.
     */
    public List<MySermonSheet> getSongsByUid(String uid) {
        return DBManager.get().getMySermonSheetDao().queryBuilder().where(MySermonSheetDao.Properties.Uid.eq(uid))
                .orderDesc(MySermonSheetDao.Properties.Id).build().list();
    }

    /**
     * Returns null, not an empty list, when either argument is null; uploaded rows are left out.
     */
    public List<MySermonSheet> getSongsByUidAndAmid(String uid, String amid) {
        if (uid == null || amid == null) {
            return null;
        }
        return DBManager.get().getMySermonSheetDao().queryBuilder().where(MySermonSheetDao.Properties.Uid.eq(uid))
                .where(MySermonSheetDao.Properties.Aid.eq(amid)).where(MySermonSheetDao.Properties.Status.notEq(STATUS_UPLOADED))
                .orderDesc(MySermonSheetDao.Properties.Id).build().list();
    }

    /**
     * Several rows can share a mid, so the one with the highest id is returned; null when none
     * match.
     */
    public MySermonSheet getSongsByUidAndMid(String uid, String mid) {
        if (uid == null || mid == null) {
            return null;
        }
        List<MySermonSheet> mySongs = DBManager.get().getMySermonSheetDao().queryBuilder().where(MySermonSheetDao.Properties.Uid.eq(uid))
                .where(MySermonSheetDao.Properties.Mid.eq(mid))
                .orderDesc(MySermonSheetDao.Properties.Id).build().list();
        if (mySongs != null && mySongs.size() != 0) {
            return mySongs.get(0);
        }
        return null;
    }

    /**
     * No request can survive a process restart, so a row still marked uploading is set to paused,
     * and an MV upload in flight is set to STATUS_MV_UPLOADED, which addMvTask treats as
     * resumable.
     */
    DJSongUploadManager() {

        List<MySermonSheet> songs = DBManager.get().getMySermonSheetDao().queryBuilder().build().list();
        for (MySermonSheet song : songs) {
            logD(TAG, "init " + getInfo(song));
            //暂停上一次正在上传的歌曲
            if (song.getStatus() == STATUS_UPLOADING) {
                song.setStatus(STATUS_PAUSED);
                DBManager.get().getMySermonSheetDao().update(song);
            } else if (song.getStatus() == STATUS_MV_UPLOADING) {
                song.setStatus(STATUS_MV_UPLOADED);
                DBManager.get().getMySermonSheetDao().update(song);
            }
        }
    }

    /**
     * Only songs with a live entry are changed. Unlike pause, no listener is told, and the status
     * comes from the freshly queried row.
     */
    public void pauseAll(String uid) {
        List<MySermonSheet> songs = DBManager.get().getMySermonSheetDao().queryBuilder()
                .where(MySermonSheetDao.Properties.Uid.eq(uid))
                .build().list();
        for (MySermonSheet song : songs) {
            // Cancelling and removing under the lock makes a worker loop or main-thread handler
            // that checks the map next see the task as stopped.
            synchronized (songUploadCalls) {
                if (songUploadCalls.containsKey(song.getUniqueKey())) {
                    songUploadCalls.get(song.getUniqueKey()).cancel();
                    songUploadCalls.remove(song.getUniqueKey());

                    Integer status = song.getStatus();
                    updateStatus(song, song.getStatus() == STATUS_MV_UPLOADING ? STATUS_MV_UPLOADED : STATUS_PAUSED);
                }
            }
        }
    }

    /**
     * Stops a task if it has a live entry: cancels its call, removes the entry, rewrites the
     * stored status and then calls onPause.
     */
    public void pause(MySermonSheet song) {
        boolean isCancel = false;
        // Removing the entry is what ends the chain: a reply that arrives after this point is
        // dropped by the key check in each handler.
        synchronized (songUploadCalls) {
            if (songUploadCalls.containsKey(song.getUniqueKey())) {
                songUploadCalls.get(song.getUniqueKey()).cancel();
                songUploadCalls.remove(song.getUniqueKey());
                isCancel = true;
            }
        }

        if (isCancel) {
            // The stored row is reread by md5 and aid because the caller's object may hold a stale
            // status; uploaded rows are excluded, so none may be found and the status is then left
            // unwritten.
            MySermonSheet existedSong = getMySermonSheet(song);

            if (existedSong != null) {
                updateStatus(existedSong, existedSong.getStatus() == STATUS_MV_UPLOADING ? STATUS_MV_UPLOADED : STATUS_PAUSED);
            }

            notifyPause(existedSong);
        }
    }


    /**
     * Pausing first drops the entry, so a reply still in flight cannot write the row back; any
     * exception from either step is logged and swallowed.
     */
    public void remove(MySermonSheet song) {
        try {
            pause(song);

            DBManager.get().getMySermonSheetDao().delete(song);
        } catch (Exception e) {
            LogUtil.exception(e);

        }
    }

    public void addListener(String tag, OnUploadListener listener) {
        listenerMap.put(tag, listener);
    }

    public void removeListener(String tag) {
        listenerMap.remove(tag);
    }

    /**
     * Matches by md5 and aid instead of id, so an unsaved song object still finds its stored row;
     * only rows not yet uploaded qualify, and the first match is used.
     */
    private MySermonSheet getMySermonSheet(MySermonSheet song) {
        List<MySermonSheet> holders = DBManager.get().getMySermonSheetDao().queryBuilder()
                .where(MySermonSheetDao.Properties.Md5.eq(song.getMd5()))
                .where(MySermonSheetDao.Properties.Aid.eq(song.getAid()))
                .where(MySermonSheetDao.Properties.Status.notEq(STATUS_UPLOADED))
                .list();//结束的歌曲没有上传进度
        if (holders != null && !holders.isEmpty()) {
            return holders.get(0);
        }
        return null;
    }

    /**
     * The notify methods call every registered listener on the current thread.
     */
    private void notifyStart(MySermonSheet song) {
        for (Map.Entry<String, OnUploadListener> entry : listenerMap.entrySet()) {
            entry.getValue().onStart(song);
        }
    }

    private void notifyError(MySermonSheet song, String msg) {
        for (Map.Entry<String, OnUploadListener> entry : listenerMap.entrySet()) {
            entry.getValue().onFail(song, msg);
        }
    }

    private void notifyPause(MySermonSheet song) {
        for (Map.Entry<String, OnUploadListener> entry : listenerMap.entrySet()) {
            entry.getValue().onPause(song);
        }
    }


    private void notifyProgress(MySermonSheet song, int progress) {
        for (Map.Entry<String, OnUploadListener> entry : listenerMap.entrySet()) {
            entry.getValue().onUploadProgress(song, progress);
        }

    }

    private void notifySuccess(MySermonSheet song) {
        for (Map.Entry<String, OnUploadListener> entry : listenerMap.entrySet()) {
            entry.getValue().onSuccess(song);
        }
    }

    /**
     * A song with no id is inserted, and it gets a taskId of uid, md5 and the current milliseconds
     * joined by underscores, which the audio requests later send. A song with an id is updated
     * only while its row still exists, so a song deleted by remove is not written again.
     */
    private void updateStatus(MySermonSheet song, int status) {
        song.setStatus(status);
        logD(TAG, "updateStatus status=" + getStatus(status) + ", " + getInfo(song));
        if (song.getId() == null) {
            song.setTaskId(song.getUid() + "_" + song.getMd5() + "_" + System.currentTimeMillis());
            long id = DBManager.get().getMySermonSheetDao().insert(song);
            song.setId(id);
        } else if (DBManager.get().getMySermonSheetDao().queryBuilder().where(MySermonSheetDao.Properties.Id.eq(song.getId()))
                .count() > 0) {
            DBManager.get().getMySermonSheetDao().update(song);
        }
    }

    /**
     * Registers the task and starts the status query without writing a status first, so an
     * existing task's state can be checked again; 4 is the retry count passed along.
     */
    public void addQueryTask(MySermonSheet song, Context context) {
        KUser user = SessionUtil.getSession(context);
        if (null == user) {

            notifyError(song, "用户未登录");
            return;
        }
        synchronized (songUploadCalls) {
            songUploadCalls.put(song.getUniqueKey(), new CallHolder());
        }

        notifyStart(song);
        queryUploadInfo(song, user, 4);
    }


    /**
     * Statuses 7 to 10 send the song to the MV flow; any other status goes to the audio flow,
     * which handles a null user itself.
     */
    public void addTask(MySermonSheet song, Context context) {
        KUser user = SessionUtil.getSession(context);
        if (song.getStatus() >= STATUS_MV_UPLOADING && song.getStatus() <= STATUS_MV_WAIT_UPLOAD) {
            addMvTask(song, context);
        } else {
            addTask(song, user, null);

        }
    }

    /**
     * Registers the entry before looking at the stored row. An MV_UPLOADED row is resumed after
     * being set to uploading, and an MV_FAILED row is queried again as it is. Any other stored
     * state falls through and starts with a new resource task id.
     */
    public boolean addMvTask(MySermonSheet song, Context context) {
        if (TextUtils.isEmpty(song.getMvPath()) || !new File(song.getMvPath()).exists()) {
            notifyError(song, "此视频文件不存在");
            return false;
        }
        KUser user = SessionUtil.getSession(context);
        if (null == user) {

            notifyError(song, "用户未登录");
            return false;
        }
        synchronized (songUploadCalls) {
            songUploadCalls.put(song.getUniqueKey(), new CallHolder());
        }
        MySermonSheet existedSong = getMySermonSheet(song);

        if (null != existedSong) {
            if (existedSong.getStatus() == STATUS_MV_UPLOADING) {
                notifyError(existedSong, "此歌曲mv正在上传");
                return false;
            } else if (existedSong.getStatus() == STATUS_MV_UPLOADED) {
                updateStatus(existedSong, STATUS_MV_UPLOADING);
                queryMvUploadInfo(existedSong, user, 4);
                notifyStart(existedSong);
                return true;
            } else if (existedSong.getStatus() == STATUS_MV_FAILED) {
                queryMvUploadInfo(existedSong, user, 4);
                notifyStart(existedSong);
                return true;
            }
        } else {
            existedSong = song;
        }

        song.setUid(user.getUid());
        // The resource task id joins uid, MV md5 and the current milliseconds; createMvNewCall and
        // createMvCall send it.
        song.setResTaskId(song.getUid() + "_" + song.getMvMd5() + "_" + System.currentTimeMillis());

        updateStatus(existedSong, STATUS_MV_UPLOADING);
        queryMvUploadInfo(existedSong, user, 4);
        notifyStart(existedSong);
        return true;

    }

    /**
     * Checks run in order: the media file must exist, a user must be logged in, and the stored row
     * must not already be uploading. Each rejection goes to failedListener, if given, and to every
     * listener. Any other stored state is resumed on that row with the new media path.
     */
    public boolean addTask(MySermonSheet song, KUser user, OnFailedListener failedListener) {
        logD(TAG, "addTask  " + getInfo(song));

        if (TextUtils.isEmpty(song.getMediaPath()) || !new File(song.getMediaPath()).exists()) {
            if (failedListener != null) {
                failedListener.onFail(song, "此歌曲文件不存在");
            }
            notifyError(song, "此歌曲文件不存在");
            return false;
        }

        if (null == user) {
            if (failedListener != null) {
                failedListener.onFail(song, "用户未登录");
            }
            notifyError(song, "用户未登录");
            return false;
        }


        MySermonSheet existedSong = getMySermonSheet(song);
        if (null != existedSong) {
            logD(TAG, "addTask status=" + getStatus(existedSong.getStatus()) + ", " + getInfo(song));
            if (existedSong.getStatus() == STATUS_UPLOADING) {
                if (failedListener != null) {
                    failedListener.onFail(song, "此歌曲正在上传");
                }
                notifyError(song, "此歌曲正在上传");
                return false;
            } else if (existedSong.getStatus() == STATUS_UPLOADED) {
                if (failedListener != null) {
                    failedListener.onFail(song, "此歌曲已上传");
                }
                notifyError(song, "此歌曲已上传");
                return false;
            }
            existedSong.setMediaPath(song.getMediaPath());
        } else {
            existedSong = song;
        }

        song.setUid(user.getUid());
        // The status is written and the entry registered before the query starts, because the
        // query loop stops at once when it finds no entry.
        updateStatus(existedSong, STATUS_UPLOADING);
        synchronized (songUploadCalls) {
            songUploadCalls.put(song.getUniqueKey(), new CallHolder());
        }
        notifyStart(existedSong);
        queryUploadInfo(existedSong, user, 4);

        return true;
    }

    /**
     * Picks the next block to send: null gives -1, "-1" gives 0, and any other bank gives the
     * index of its first '0'. For example, "1101" gives 2, and "1111" gives -1, which means
     * nothing is left to send.
     */
    private int getEmptyBlock(String bank) {
        if (null == bank)
            return -1;
        if (bank.equals("-1")) {
            return 0;
        } else {
            return bank.indexOf("0");
        }

    }


    /**
     * Asks the server for the MV upload's status on a worker thread, then on the main thread
     * either finishes the task, polls again, fails it, or posts the first missing block.
     */
    public void queryMvUploadInfo(MySermonSheet song, KUser user, int retryCount) {
        Observable.create(new Observable.OnSubscribe<Response<QueryResInfo>>() {
            @Override
            public void call(Subscriber<? super Response<QueryResInfo>> subscriber) {
                Response<QueryResInfo> resp = null;
                // Up to four attempts, each with a newly built call, since a Retrofit call can be
                // executed only once. A missing entry or a cancelled call stops the loop, an
                // exception moves on to the next attempt, and resp stays null if nothing succeeds.
                for (int i = 4; i > 0; i--) {
                    Call<QueryResInfo> call = createMvNewCall(song, user);
                    if (call == null) {
                        continue;
                    }

                    synchronized (songUploadCalls) {
                        if (songUploadCalls.containsKey(song.getUniqueKey())) {
                            songUploadCalls.get(song.getUniqueKey()).call = call;
                        } else {
                            break;
                        }
                    }

                    if (call.isCanceled()) {
                        break;
                    }
                    try {
                        resp = call.execute();
                        break;
                    } catch (Exception e) {
                        // retry with a new call
                    }
                }
                // Emits the response, or null when every attempt failed or the task was stopped,
                // so the handler below also covers failure.
                subscriber.onNext(resp);
            }
        }).observeOn(AndroidSchedulers.mainThread()).onTerminateDetach().subscribeOn(scheduler).onTerminateDetach().subscribe(new Action1<Response<QueryResInfo>>() {
            @Override
            public void call(Response<QueryResInfo> resp) {
                // Runs on the main thread; if the task was paused or removed meanwhile, the reply
                // is dropped without touching status or listeners.
                synchronized (songUploadCalls) {
                    if (songUploadCalls.containsKey(song.getUniqueKey()) == false) {
                        return;
                    }
                }

                // Failing this way removes the entry, so the task is no longer active and must be
                // started again.
                if (resp == null) {
                    synchronized (songUploadCalls) {
                        songUploadCalls.remove(song.getUniqueKey());
                    }

                    updateStatus(song, STATUS_MV_WAIT_UPLOAD);
                    notifyError(song, "获取上传状态异常");
                    return;
                }
                if (null == resp) {
                    updateStatus(song, STATUS_MV_WAIT_UPLOAD);
                    notifyError(song, "服务器返回异常");
                    return;
                }
                QueryResInfo body = resp.body();
                if (null == body || null == body.getResult()) {
                    synchronized (songUploadCalls) {
                        songUploadCalls.remove(song.getUniqueKey());
                    }

                    updateStatus(song, STATUS_MV_WAIT_UPLOAD);
                    notifyError(song, "获取上传状态异常");
                    return;
                }
                if (body.isError()) {
                    updateStatus(song, STATUS_MV_WAIT_UPLOAD);
                    notifyError(song, body.getErrmsg());
                    return;
                }


                // Server status 5 fails the task, status 3 keeps polling every 2 seconds while
                // showing 100 percent, and status 1 marks the song uploaded. Any other status goes
                // on to block upload.
                QueryResInfo.Result StatusInfo = body.getResult();
                if (null != StatusInfo && StatusInfo.getStatus() == 5) {
                    updateStatus(song, STATUS_MV_WAIT_UPLOAD);
                    notifyError(song, "Mv转码失败");
                    return;
                } else if (null != StatusInfo && StatusInfo.getStatus() == 3) {
                    handler.postDelayed(new MvInfoHolder(song, user, retryCount), 2000);
                    updateStatus(song, STATUS_MV_FAILED);
                    notifyProgress(song, 100);
                    return;
                } else if (null != StatusInfo && StatusInfo.getStatus() == 1) {
                    synchronized (songUploadCalls) {
                        songUploadCalls.remove(song.getUniqueKey());
                    }

                    song.setUploadAt(System.currentTimeMillis());
                    updateStatus(song, STATUS_UPLOADED);
                    notifySuccess(song);
                    // Tells receivers inside the app, by local broadcast, that the MV of this mid
                    // has changed.
                    Intent intent = new Intent("receiver_change_video");
                    intent.putExtra("mid", song.getMid());
                    LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
                    return;
                }
                int block_size = StatusInfo.getBlock_size();

                // Sizes of zero or below are rejected, because createMvCall divides by block_size.
                if (0 >= block_size) {
                    updateStatus(song, STATUS_MV_WAIT_UPLOAD);
                    notifyError(song, "上传网络错误:块大小为零");
                    return;
                }
                // A null bank gives -1 from getEmptyBlock, so no block is posted.
                String bank = StatusInfo.getBank();
                int emptyBlock = getEmptyBlock(bank);
                if (0 <= emptyBlock) {
                    // Posted with a 1 ms delay so the next stage starts from the handler instead
                    // of inside this callback.
                    handler.postDelayed(new MvHolder(song, user, emptyBlock, block_size), 1);

                }
            }
        });
    }


    /**
     * Builds the MV status-query request: block size, block number and block count are all zero
     * and no file part is attached. crctime is the file's last-modified time as yyyyMMddHHmmss in
     * the default time zone, and the file length is cast to int.
     */
    private Call<QueryResInfo> createMvNewCall(MySermonSheet song, KUser user) {
        String url = UrlManager.get().getUrlByKey("postor_res_check_status");
        File file = new File(song.getMvPath());
        long lastModified = file.lastModified();
        Date date = new Date(lastModified);
        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
        String crctime = sd.format(date);
        int filesize = (int) file.length();
        int block = 0;

        Call<QueryResInfo>
                call = NetClient.getApi().queryMv(
                url, song.getMid(), song.getMvType(), song.getAid(), user.getUid(), 0L, block, 0,
                RequestBody.create(MediaType.parse("text/plain"), song.getMvTitle()),
                RequestBody.create(MediaType.parse("text/plain"), song.getMvTitle()), song.getFileVideo() ? "v" : "a", song.getChannels(), song.getMediaPath(),
                song.getMvMd5(), filesize, crctime, song.getResTaskId(), RequestBody.create(MediaType.parse("text/plain"), user.getSig()), null);

        return call;
    }

    /**
     * Asks the server for the audio upload's status, with the same worker-thread retry loop as the
     * MV query, then picks the next step on the main thread.
     */
    public void queryUploadInfo(MySermonSheet song, KUser user, int retryCount) {

        Observable.create(new Observable.OnSubscribe<Response<QuerySongInfo>>() {
            @Override
            public void call(Subscriber<? super Response<QuerySongInfo>> subscriber) {
                Response<QuerySongInfo> resp = null;
                // Same four-attempt loop as queryMvUploadInfo: fresh call each time, stop on a
                // missing entry or a cancelled call, retry on exceptions.
                for (int i = 4; i > 0; i--) {
                    Call<QuerySongInfo> call = createNewCall(song, user);
                    if (call == null) {
                        continue;
                    }

                    synchronized (songUploadCalls) {
                        if (songUploadCalls.containsKey(song.getUniqueKey())) {
                            songUploadCalls.get(song.getUniqueKey()).call = call;
                        } else {
                            break;
                        }
                    }

                    if (call.isCanceled()) {
                        break;
                    }
                    try {
                        resp = call.execute();
                        break;
                    } catch (Exception e) {
                        // retry with a new call
                    }
                }
                subscriber.onNext(resp);
            }
        }).observeOn(AndroidSchedulers.mainThread()).onTerminateDetach().subscribeOn(scheduler).onTerminateDetach().subscribe(new Action1<Response<QuerySongInfo>>() {
            @Override
            public void call(Response<QuerySongInfo> resp) {
                // Replies for tasks that were paused or removed meanwhile are ignored.
                synchronized (songUploadCalls) {
                    if (songUploadCalls.containsKey(song.getUniqueKey()) == false) {
                        return;
                    }
                }

                if (resp == null) {
                    synchronized (songUploadCalls) {
                        songUploadCalls.remove(song.getUniqueKey());
                    }

                    updateStatus(song, STATUS_FAILED);
                    notifyError(song, "获取上传状态异常");
                    return;
                }
                if (null == resp) {
                    updateStatus(song, STATUS_FAILED);
                    notifyError(song, "服务器返回异常");
                    return;
                }
                QuerySongInfo body = resp.body();
                if (null == body || null == body.getResult()) {
                    synchronized (songUploadCalls) {
                        songUploadCalls.remove(song.getUniqueKey());
                    }

                    updateStatus(song, STATUS_FAILED);
                    notifyError(song, "获取上传状态异常");
                    return;
                }
                if (body.isError()) {
                    updateStatus(song, STATUS_FAILED);
                    notifyError(song, body.getErrmsg());
                    return;
                }

                // Branch order matters. While the song has no mid, the reply is treated as block
                // info whatever its status. After that come status 5, status 3, the switch to the
                // MV upload when an MV path is set, and otherwise completion.
                QuerySongInfo.Result statusInfo = body.getResult();

                if (null != statusInfo && TextUtils.isEmpty(song.getMid())) {
                    int block_size = statusInfo.getBlock_size();

                    if (0 >= block_size) {
                        updateStatus(song, STATUS_FAILED);
                        notifyError(song, "上传网络错误:块大小为零");
                        return;
                    }
                    String bank = statusInfo.getBank();
                    int emptyBlock = getEmptyBlock(bank);
                    if (0 <= emptyBlock) {
                        // Starts sending from the first block the bank lists as missing, using the
                        // server's block size.
                        handler.postDelayed(new Holder(song, user, emptyBlock, block_size), 1);
                    }
                } else if (null != statusInfo && statusInfo.getStatus() == 5) {
                    updateStatus(song, STATUS_FAILED);
                    notifyError(song, "上传转码失败");
                    return;
                } else if (null != statusInfo && statusInfo.getStatus() == 3) {
                    // Polls again after 2 seconds with the same retryCount and keeps the task in
                    // the audit state at 100 percent.
                    handler.postDelayed(new InfoHolder(song, user, retryCount), 2000);
                    updateStatus(song, STATUS_AUDIT);
                    notifyProgress(song, 100);
                    if (!coverSet.contains(song.getMid()) && song.getMid() != null && song.getMid().length() > 0) {
                        coverSet.add(song.getMid());
                        addCoverAndOtherToServer(song, user, song.getMid(), 2);
                    }
                    return;
                } else if (null != statusInfo && !TextUtils.isEmpty(song.getMvPath())) {
                    // The audio part is finished, so the MV query is posted after 1 second with a
                    // new resource task id, zero progress and status MV_UPLOADING; listeners get
                    // onSuccess for the audio part first.
                    handler.postDelayed(new MvInfoHolder(song, user, 2), 1000);
                    song.setResTaskId(song.getUid() + "_" + song.getMvMd5() + "_" + System.currentTimeMillis());
                    song.uploadProgress = 0L;
                    updateStatus(song, STATUS_MV_UPLOADING);
                    notifySuccess(song);
                    if (!coverSet.contains(song.getMid()) && song.getMid() != null && song.getMid().length() > 0) {
                        coverSet.add(song.getMid());
                        addCoverAndOtherToServer(song, user, song.getMid(), 2);
                    }
                    return;
                } else if (null != statusInfo) {
                    // Removing the entry ends the task, so a later pause finds nothing to cancel.
                    synchronized (songUploadCalls) {
                        songUploadCalls.remove(song.getUniqueKey());
                    }
                    updateStatus(song, STATUS_UPLOADED);
                    notifySuccess(song);
                    if (!coverSet.contains(song.getMid()) && song.getMid() != null && song.getMid().length() > 0) {
                        coverSet.add(song.getMid());
                        addCoverAndOtherToServer(song, user, song.getMid(), 2);
                    }
                    return;
                }
            }
        });
    }

    /**
     * Same status-query request shape as createMvNewCall, but built from the audio file, file
     * type, titles, md5 and taskId.
     */
    private Call<QuerySongInfo> createNewCall(MySermonSheet song, KUser user) {
        String url = UrlManager.get().getUrlByKey("postor_upload_check_status");
        File file = new File(song.getMediaPath());
        long lastModified = file.lastModified();
        Date date = new Date(lastModified);
        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
        String crctime = sd.format(date);
        int filesize = (int) file.length();
        int block = 0;

        Call<QuerySongInfo>
                call = NetClient.getApi().querySongInfo(
                url, song.getFileType(), song.getAid(), user.getUid(), 0L, block, 0,
                RequestBody.create(MediaType.parse("text/plain"), song.getTitle()),
                RequestBody.create(MediaType.parse("text/plain"), song.getReal_title()), song.getFileVideo() ? "v" : "a", song.getChannels(), song.getMediaPath(),
                song.getMd5(), filesize, crctime, song.getTaskId(), RequestBody.create(MediaType.parse("text/plain"), user.getSig()), null);

        return call;
    }

    /**
     * Builds the request that carries one MV block; returns null when the slice cannot be read,
     * and the calling loop then skips that attempt.
     */
    private Call<ResUpload> createMvCall(MySermonSheet song, KUser user, int blockSize, int block) {
        String url = UrlManager.get().getUrlByKey("postor_res_upload");
        File file = new File(song.getMvPath());
        long lastModified = file.lastModified();
        Date date = new Date(lastModified);
        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
        String crctime = sd.format(date);

        int filesize = (int) file.length();
        int[] currentBlockSize = {blockSize};
        // blockSize must be above zero here, or the division throws. Callers check that
        // block_size is above zero.
        int size = filesize / blockSize;
        int i = filesize % blockSize;
        // Example: a 10-byte file with block size 4 gives size 2 and remainder 2, so there are 3
        // blocks; block 2 is the last and carries only 2 bytes, read from offset 8.
        int blocks = i == 0 ? size : ++size;
        boolean lastBlock = block == blocks - 1;
        if (lastBlock && i != 0) {
            currentBlockSize[0] = i;
        }
        // The offset is block times blockSize computed in int, matching the int file length sent
        // to the server.
        byte[] chunkData = FileUtil.getFileBytesSlice(file, block * blockSize, currentBlockSize[0]);
        if (null == chunkData)
            return null;

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), chunkData);
        //文件
        MultipartBody.Part body = MultipartBody.Part
                .createFormData("upfile", URLEncoder.encode(file.getName()), requestBody);

        Call<ResUpload>
                call = NetClient.getApi().uploadMv(
                url, song.getMid(), song.getMvType(), song.getAid(), user.getUid(), blockSize, block, blocks,
                RequestBody.create(MediaType.parse("text/plain"), song.getMvTitle()),
                RequestBody.create(MediaType.parse("text/plain"), song.getMvTitle()), song.getFileVideo() ? "v" : "a", song.getChannels(), song.getMediaPath(),
                song.getMvMd5(), filesize, crctime, song.getResTaskId(), RequestBody.create(MediaType.parse("text/plain"), user.getSig()), body);


        return call;
    }

    /**
     * Sends one MV block on a worker thread, then on the main thread reads the reply to decide
     * whether the file is complete or which block to send next.
     */
    private void uploadMvToServerSyn(MySermonSheet song, KUser user, int block, int blockSize) {
        Observable.create(new Observable.OnSubscribe<Response<ResUpload>>() {
            @Override
            public void call(Subscriber<? super Response<ResUpload>> subscriber) {
                Response<ResUpload> resp = null;
                // Same four-attempt loop as the queries: each attempt rebuilds the block request
                // and stores it in the task's CallHolder so pause can cancel it.
                for (int i = 4; i > 0; i--) {
                    Call<ResUpload> call = createMvCall(song, user, blockSize, block);
                    if (call == null) {
                        continue;
                    }

                    synchronized (songUploadCalls) {
                        if (songUploadCalls.containsKey(song.getUniqueKey())) {
                            songUploadCalls.get(song.getUniqueKey()).call = call;
                        } else {
                            break;
                        }
                    }

                    if (call.isCanceled()) {
                        break;
                    }
                    try {
                        resp = call.execute();
                        break;
                    } catch (Exception e) {
                        // retry with a new call
                    }
                }
                subscriber.onNext(resp);
            }
        }).observeOn(AndroidSchedulers.mainThread()).onTerminateDetach().subscribeOn(scheduler).onTerminateDetach().subscribe(new Action1<Response<ResUpload>>() {
            @Override
            public void call(Response<ResUpload> resp) {
                synchronized (songUploadCalls) {
                    if (songUploadCalls.containsKey(song.getUniqueKey()) == false) {
                        return;
                    }
                }

                // Any missing part of the reply, or an error flag, moves the task to
                // STATUS_MV_WAIT_UPLOAD; the server's own message is preferred over the generic
                // one.
                if (null == resp || null == resp.body() || resp.body().isError() || null == resp.body().getResult()) {
                    updateStatus(song, STATUS_MV_WAIT_UPLOAD);
                    if (null != resp && null != resp.body() && !TextUtils.isEmpty(resp.body().getErrmsg())) {
                        notifyError(song, resp.body().getErrmsg());
                    } else {
                        notifyError(song, "上传服务器返回异常");
                    }
                    return;
                }

                ResUpload info = resp.body();


                String bank = info.getResult().getBank();
                // A rid above zero means the server took the whole file: the time and estimated
                // time are saved and the status query is posted at once with 4 retries.
                if (info.getResult().getRid() > 0) {
                    song.setUploadAt(System.currentTimeMillis());
                    song.setEstimatedTime(info.getResult().getEstimated_time());

                    updateStatus(song, STATUS_MV_FAILED);

                    handler.postDelayed(new MvInfoHolder(song, user, 4), 1);
                } else {
                    if (bank == null) {
                        return;
                    }
                    // Progress is derived from the bank by StringUtil, saved on the song and sent
                    // to listeners before the next block is chosen.
                    int progress = StringUtil.getUploadPercent(bank);
                    song.uploadProgress = progress;
                    notifyProgress(song, progress);
                    int emptyBlock = getEmptyBlock(bank);
                    if (0 <= emptyBlock) {
                        // The next block keeps this call's block size; if the bank has no missing
                        // block, nothing further is posted here.
                        handler.postDelayed(new MvHolder(song, user, emptyBlock, blockSize), 1);

                    }
                }
            }
        });
    }


    /**
     * Builds the request for one audio block; the block count and last-block size are worked out
     * as in createMvCall.
     */
    private Call<SongUpload> createCall(MySermonSheet song, KUser user, int blockSize, int block) {
        String url = UrlManager.get().getUrlByKey("postor_upload_v2");

        File file = new File(song.getMediaPath());
        long lastModified = file.lastModified();
        Date date = new Date(lastModified);
        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
        String crctime = sd.format(date);

        int filesize = (int) file.length();
        int[] currentBlockSize = {blockSize};
        int size = filesize / blockSize;
        int i = filesize % blockSize;
        int blocks = i == 0 ? size : ++size;
        boolean lastBlock = block == blocks - 1;
        if (lastBlock && i != 0) {
            currentBlockSize[0] = i;
        }
        byte[] chunkData = FileUtil.getFileBytesSlice(file, block * blockSize, currentBlockSize[0]);
        if (null == chunkData)
            return null;

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), chunkData);
        //文件
        MultipartBody.Part body = MultipartBody.Part
                .createFormData("upfile", URLEncoder.encode(file.getName()), requestBody);

        Call<SongUpload>
                call = NetClient.getApi().uploadUserSong(url, song.getFileType(), song.getAid(), user.getUid(), blockSize, block, blocks,
                    RequestBody.create(MediaType.parse("text/plain"), song.getTitle()),
                    RequestBody.create(MediaType.parse("text/plain"), song.getReal_title()), song.getFileVideo() ? "v" : "a", song.getChannels(), song.getMediaPath(),
                    song.getMd5(), filesize, crctime, song.getTaskId(), RequestBody.create(MediaType.parse("text/plain"), user.getSig()), body);
        return call;
    }


    /**
     * Sends one audio block on a worker thread, then on the main thread either completes the audio
     * part or schedules the next block.
     */
    private void uploadSongToServerSyn(MySermonSheet song, KUser user, int block, int blockSize) {
        Observable.create(new Observable.OnSubscribe<Response<SongUpload>>() {
            @Override
            public void call(Subscriber<? super Response<SongUpload>> subscriber) {
                Response<SongUpload> resp = null;
                // Each attempt rebuilds the request and stores it in the task's CallHolder, and
                // the loop stops once the task's entry is gone.
                for (int i = 4; i > 0; i--) {
                    Call<SongUpload> call = createCall(song, user, blockSize, block);
                    if (call == null) {
                        continue;
                    }

                    synchronized (songUploadCalls) {
                        if (songUploadCalls.containsKey(song.getUniqueKey())) {
                            songUploadCalls.get(song.getUniqueKey()).call = call;
                        } else {
                            break;
                        }
                    }

                    if (call.isCanceled()) {
                        break;
                    }
                    try {
                        resp = call.execute();
                        break;
                    } catch (Exception e) {
                        // retry with a new call
                    }
                }
                subscriber.onNext(resp);
            }
        }).observeOn(AndroidSchedulers.mainThread()).onTerminateDetach().subscribeOn(scheduler).onTerminateDetach().subscribe(new Action1<Response<SongUpload>>() {
            @Override
            public void call(Response<SongUpload> resp) {
                synchronized (songUploadCalls) {
                    if (songUploadCalls.containsKey(song.getUniqueKey()) == false) {
                        return;
                    }
                }

                // Any missing part of the reply, or an error flag, fails the task with the
                // server's message when there is one.
                if (null == resp || null == resp.body() || resp.body().isError() || null == resp.body().getResult()) {
                    updateStatus(song, STATUS_FAILED);

                    if (null != resp && null != resp.body() && !TextUtils.isEmpty(resp.body().getErrmsg())) {
                        notifyError(song, resp.body().getErrmsg());
                    } else {
                        notifyError(song, "上传服务器返回异常");
                    }
                    return;
                }

                SongUpload SongUploadInfo = resp.body();
                // A song object in the reply means the last block was taken. Its album mid must
                // equal this song's aid, or the upload is failed as a duplicate; otherwise the
                // mid, time and estimated time are saved and the task enters audit.
                if (null != SongUploadInfo.getResult().getSong()) {
                    String mid = SongUploadInfo.getResult().getSong().getMid();
                    if (song.getAid().equals(SongUploadInfo.getResult().getSong().getAlbum_mid())) {
                        song.setMid(mid);
                    } else {
                        updateStatus(song, STATUS_FAILED);
                        notifyError(song, "上传网络错误:歌曲重复");
                        return;
                    }
                    song.uploadProgress = 100L;
                    song.setUploadAt(System.currentTimeMillis());
                    song.setEstimatedTime(SongUploadInfo.getResult().getSong().getEstimated_time());
                    updateStatus(song, STATUS_AUDIT);
                    if (!coverSet.contains(song.getMid()) && song.getMid() != null && song.getMid().length() > 0) {
                        coverSet.add(song.getMid());
                        addCoverAndOtherToServer(song, user, song.getMid(), 2);
                    }
                    // Only a song status of "3" in the reply starts polling the status every 2
                    // seconds.
                    if ("3".equals(SongUploadInfo.getResult().getSong().getStatus())) {
                        handler.postDelayed(new InfoHolder(song, user, 4), 2000);
                    }
                    notifyProgress(song, 100);
                    notifySuccess(song);
                } else {
                    // Without a song object the reply is a bank: the next missing block is posted,
                    // or, when none is left, the status query runs at once.
                    String bank = SongUploadInfo.getResult().getBank();
                    if (bank == null) {
                        return;
                    }
                    int progress = StringUtil.getUploadPercent(bank);
                    song.uploadProgress = progress;
                    notifyProgress(song, progress);
                    int emptyBlock = getEmptyBlock(bank);
                    if (0 <= emptyBlock) {
                        handler.postDelayed(new Holder(song, user, emptyBlock, blockSize), 1);
                    } else {
                        handler.postDelayed(new InfoHolder(song, user, 4), 1);
                    }
                }
            }
        });
    }

    /**
     * Sends the cover image and lyrics file, whichever exist, for the given mid; with neither, no
     * request is made. Failures retry after 10 ms with one less retry, so the starting count of 2
     * allows up to three attempts. The local cover file is deleted after a successful reply.
     */
    private void addCoverAndOtherToServer(MySermonSheet song, KUser user, String mid, int retryCount) {
        String url = UrlManager.get().getUrlByKey("postor_fc_addcover");
        MultipartBody.Part cover = null;
        if (!TextUtils.isEmpty(song.getIconPath()) && new File(song.getIconPath()).exists()) {
            File coverFile = new File(song.getIconPath());
            cover = MultipartBody.Part
                    .createFormData("upfile", URLEncoder.encode(coverFile.getName()), RequestBody.create(MediaType.parse("multipart/form-data"), coverFile));
        }
        // The source is looked up by media path; when none is found, a null type is sent and the
        // lyrics lookup gets a null source.
        KSongSource source = DJSongSourceManager.getInstance().findSource(song.getMediaPath());
        String lrcpath = DJSongSourceManager.getInstance().findLrc(source, song.getMediaPath(), song.getMd5());
        MultipartBody.Part lrc = null;
        if (lrcpath != null) {
            File lrcFile = new File(lrcpath);
            logD("lrcpath=" + lrcpath);
            if (lrcFile.exists()) {
                lrc = MultipartBody.Part
                        .createFormData("lrc", URLEncoder.encode(lrcFile.getName()), RequestBody.create(MediaType.parse("multipart/form-data"), lrcFile));
            }
        }
        if (cover == null && lrc == null) {
            return;
        }
        NetClient.getApi().addCoverAndOther(url, mid, source == null ? null : source.getType(), song.getScurryInfo(), song.getOrigin(), RequestBody.create(MediaType.parse("text/plain"), user.getSig()), lrc, null, cover).observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.io()).subscribe(new Subscriber<BaseResp>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (retryCount > 0) {
                    handler.postDelayed(new CoverAndOtherHolder(song, user, mid, retryCount - 1), 10);
                }
            }

            @Override
            public void onNext(BaseResp baseResp) {
                if (!BaseResp.isSuccess(null, baseResp)) {
                    if (retryCount > 0) {
                        handler.postDelayed(new CoverAndOtherHolder(song, user, mid, retryCount - 1), 10);
                    }
                } else {
                    if (!TextUtils.isEmpty(song.getIconPath()) && new File(song.getIconPath()).exists())
                        new File(song.getIconPath()).delete();
                }
            }
        });

    }

    /**
     * Gives the label used in debug logs; codes 7 to 10 and any other unlisted value come out as
     * STATUS_UNKNOWN.
     */
    private String getStatus(int status) {
        switch (status) {
            case STATUS_DEFAULT:
                return "STATUS_DEFAULT";

            case STATUS_PENDING:
                return "STATUS_PENDING";

            case STATUS_PAUSED:
                return "STATUS_PAUSED";

            case STATUS_UPLOADING:
                return "STATUS_UPLOADING";

            case STATUS_UPLOADED:
                return "STATUS_UPLOADED";

            case STATUS_AUDIT:
                return "STATUS_AUDIT";

            case STATUS_FAILED:
                return "STATUS_FAILED";
            default:

                return "STATUS_UNKNOWN";
        }
    }

}
