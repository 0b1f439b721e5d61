/*
 * Uploads the media files attached to comments and records each upload in a local MyCommentSheet
 * table so it can be resumed. A picture (type 1) goes up in one multipart request with its own
 * retries. Any other resource follows a cycle: addResTask saves the record and registers a
 * CallHolder under the record's unique key; queryResUploadInfo then asks the server for the task
 * state. From that state the code finishes, fails, polls again two seconds later, or starts
 * sending blocks through uploadResToServerSyn, which picks the next block from the server's bank
 * string until a rid comes back and polling resumes. Blocking network loops run on a four-thread
 * pool and their results arrive on the main thread. Shared state is commentUploadCalls, guarded by
 * synchronizing on the map itself, where a present key means the task is still live, and
 * listenerMap, which every notify method fans out to.
 */
package com.solrovel.djshow.mananger;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.MyCommentSheetDao;
import com.gallavia.base.storage.db.sheets.MyCommentSheet;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.StringUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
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

public class DJCommentUploadManager {

    final static String TAG = "DJCommentUploadManager";

    /**
     * Runs once, when getInstance is first called, and does a database query on that caller's
     * thread. Records left in status 1 or 3, for example by a killed process, are moved to status
     * 2, so addResTask later takes its resume path instead of rejecting them as already uploading.
     */
    DJCommentUploadManager() {

        //防止意外终止的任务一直存在暂停状态
        List<MyCommentSheet> list = DBManager.get().getMyCommentSheetDao().queryBuilder().build().list();
        for (MyCommentSheet info : list) {
            if (info.getStatus() == 1 || info.getStatus() == 3) {
                info.setStatus(2);
                DBManager.get().getMyCommentSheetDao().update(info);
            }
        }
    }

    /**
     * The instance is created on the first getInstance call, and Java class initialisation
     * guarantees it is built only once even when several threads race.
     */
    private static class SingletonHolder {
        private static DJCommentUploadManager instance = new DJCommentUploadManager();
    }

    public static DJCommentUploadManager getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * A plain HashMap, not synchronized, that the notify methods iterate directly; adding a
     * listener under an existing key replaces the earlier one.
     */
    private Map<String, CommentUpLoadListener> listenerMap = new HashMap<>();
    /**
     * A key is put here before the first request and removed on terminal server answers; the
     * request loops and result handlers stop as soon as their key is missing.
     */
    private Map<String, CallHolder> commentUploadCalls = new HashMap<>();
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the singleton, and
     * every ResHolder and ResInfoHolder step is posted there.
     */
    private Handler handler = new Handler();
    /**
     * With four threads, at most four blocking query or upload loops run at the same time; further
     * ones wait in the executor queue.
     */
    private Scheduler scheduler = Schedulers.from(Executors.newFixedThreadPool(4));


    /**
     * Records are sorted by descending Id, so the most recently inserted record comes first.
     */
    public List<MyCommentSheet> getCommentBySid(String sid) {
        List<MyCommentSheet> list = DBManager.get().getMyCommentSheetDao().queryBuilder()
                .where(MyCommentSheetDao.Properties.Sid.eq(sid))
                .orderDesc(MyCommentSheetDao.Properties.Id)
                .build().list();
        return list;
    }

    public List<MyCommentSheet> getCommentByTid(String tid) {
        List<MyCommentSheet> list = DBManager.get().getMyCommentSheetDao().queryBuilder()
                .where(MyCommentSheetDao.Properties.ToTid.eq(tid))
                .orderDesc(MyCommentSheetDao.Properties.Id)
                .build().list();
        return list;
    }

    /**
     * A failed delete is only logged and the caller is not told.
     */
    public void remove(MyCommentSheet commentSheet) {
        try {
            DBManager.get().getMyCommentSheetDao().delete(commentSheet);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    public void addListener(String key, CommentUpLoadListener listener) {
        listenerMap.put(key, listener);
    }

    public void removeListener(String key) {
        listenerMap.remove(key);
    }


    /**
     * Listeners run on whatever thread calls the notify method: the addResTask caller for onStart,
     * the main thread for the network results.
     */
    private void notifyStart(final MyCommentSheet commentSheet) {
        Set<Map.Entry<String, CommentUpLoadListener>> entrySet = listenerMap.entrySet();
        for (Map.Entry<String, CommentUpLoadListener> entry : entrySet) {
            entry.getValue().onStart(commentSheet);
        }
    }

    private void notifyAuditFailed(final MyCommentSheet commentSheet, final String msg) {
        Set<Map.Entry<String, CommentUpLoadListener>> entrySet = listenerMap.entrySet();
        for (Map.Entry<String, CommentUpLoadListener> entry : entrySet) {
            entry.getValue().onAuditFailed(commentSheet, msg);
        }
    }

    private void notifyError(final MyCommentSheet commentSheet, final String msg) {
        Set<Map.Entry<String, CommentUpLoadListener>> entrySet = listenerMap.entrySet();
        for (Map.Entry<String, CommentUpLoadListener> entry : entrySet) {
            entry.getValue().onFail(commentSheet, msg);
        }
    }

    private void notifyProgress(final MyCommentSheet commentSheet, final int progress) {
        Set<Map.Entry<String, CommentUpLoadListener>> entrySet = listenerMap.entrySet();
        for (Map.Entry<String, CommentUpLoadListener> entry : entrySet) {
            entry.getValue().onUploadProgress(commentSheet, progress);
        }
    }

    private void notifySuccess(final MyCommentSheet commentSheet) {
        Set<Map.Entry<String, CommentUpLoadListener>> entrySet = listenerMap.entrySet();
        for (Map.Entry<String, CommentUpLoadListener> entry : entrySet) {
            entry.getValue().onSuccess(commentSheet);
        }
    }

    /**
     * For a sheet with no id this builds a task id of uid, md5 and current millis, for example
     * "u1_ab_1000", then inserts the row and stores the generated id. For a sheet that has an id,
     * the row is updated only if it still exists, so a record deleted elsewhere is not written
     * back.
     */
    private void updateStatus(MyCommentSheet sheet, int status) {
        sheet.setStatus(status);
        if (sheet.getId() == null) {
            sheet.setTaskId(sheet.getUid() + "_" + sheet.getMd5() + "_" + System.currentTimeMillis());
            long lastID = DBManager.get().getMyCommentSheetDao().insert(sheet);
            sheet.setId(lastID);
        } else {
            long count = DBManager.get().getMyCommentSheetDao().queryBuilder()
                    .where(MyCommentSheetDao.Properties.Id.eq(sheet.getId()))
                    .count();
            if (count > 0)
                DBManager.get().getMyCommentSheetDao().update(sheet);
        }
    }


    /**
     * This returns false and notifies onFail when the file is missing or no user is logged in.
     * Registering a CallHolder under the unique key must happen before any request is made,
     * because the query and upload loops stop when the key is absent; and after the record is
     * stored, because the key is its task id.
     */
    public boolean addResTask(final MyCommentSheet commentSheet, Context contex) {
        // A missing or empty path fails at once, before any database or network work.
        if (TextUtils.isEmpty(commentSheet.getResPath())
                || !new File(commentSheet.getResPath()).exists()) {
            notifyError(commentSheet, "此资源文件不存在");
            return false;
        }
        KUser userLogin = SessionUtil.getSession(contex);
        if (userLogin == null) {
            notifyError(commentSheet, "用户未登录");
            return false;
        }
        //图片逻辑
        if (commentSheet.getType() == 1) {
            // Pictures bypass the database and the CallHolder registry; true only means the
            // request was started, and the outcome comes later through the listeners.
            gotoUploadPicture(commentSheet, userLogin, 4);
            return true;
        }

        //数据库中是否已存在此文件的上传记录
        MyCommentSheet sheet = getCommentInfoByMd5AndSid(commentSheet.getMd5(), commentSheet.getSid(), commentSheet.getToTid());
        if (sheet != null) {
            //正在上传此资源
            if (sheet.getStatus() == 1) {
                // The stored record is passed to the listeners here, not the caller's object.
                notifyError(sheet, "此歌曲mv正在上传");
                return false;
            }

            //该资源上传已暂停
            if (sheet.getStatus() == 2) {
                // Status goes back to 1 before querying, and the server's bank string then says
                // which blocks are still missing, so upload continues where it stopped.
                updateStatus(sheet, 1);
                register(sheet);
                queryResUploadInfo(sheet, userLogin, 4);
                notifyStart(sheet);
                return true;
            }

            //该资源还在转码
            if (sheet.getStatus() == 3) {
                // Status stays 3 here; the query result decides whether to keep polling or finish.
                register(sheet);
                queryResUploadInfo(sheet, userLogin, 4);
                notifyStart(sheet);
                return true;
            }
        } else {
            // With no stored record, the caller's object becomes the task; if its id is null,
            // updateStatus inserts it. A stored record in any status other than 1, 2 or 3 falls
            // through and is restarted with its existing id.
            sheet = commentSheet;
            sheet.setUid(userLogin.getUid());
        }

        // updateStatus must run before register, because register reads the unique key from the
        // saved record.
        updateStatus(sheet, 1);
        register(sheet);
        queryResUploadInfo(sheet, userLogin, 4);
        notifyStart(sheet);
        return true;

    }

    private void register(MyCommentSheet sheet) {
        synchronized (commentUploadCalls) {
            // Registering again replaces any earlier holder for the same key.
            commentUploadCalls.put(sheet.getUniqueKey(), new CallHolder());
        }
    }


    /**
     * The picture upload retries on a network error or an unsuccessful response until retryCount
     * reaches 0. After that a network error notifies onFail, while an unsuccessful response fails silently.
     */
    private void gotoUploadPicture(final MyCommentSheet commentSheet, final KUser user, final int retryCount) {
        String uploadres_url = UrlManager.get().getUrlByKey("postor_image_upload");
        //上传图片部分
        MultipartBody.Part part_pic = null;
        if (!TextUtils.isEmpty(commentSheet.getResPath()) && new File(commentSheet.getResPath()).exists()) {
            File f = new File(commentSheet.getResPath());
            RequestBody file_body = RequestBody.create(MediaType.parse("multipart/form-data"), f);
            part_pic = MultipartBody.Part.createFormData("img_path", URLEncoder.encode(f.getName()), file_body);
        }
        // If the file has disappeared since addResTask checked it, this returns without notifying
        // anyone.
        if (part_pic == null)
            return;
        commentSheet.setUid(user.getUid());
        // Each attempt, retries included, gets a fresh task id because the current millis are part
        // of it.
        commentSheet.setTaskId(commentSheet.getUid() + "_" + commentSheet.getMd5() + "_" + System.currentTimeMillis());
        NetClient.getApi().uploadPicRes(uploadres_url, user.getUid(), commentSheet.getMd5(), commentSheet.getSize(),
                commentSheet.getTime(), commentSheet.getTaskId(),
                RequestBody.create(MediaType.parse("text/plain"),
                        user.getSig()), part_pic)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<RespBody.ResUpload>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Starting from 4, this allows up to five attempts in total before onFail
                        // is sent.
                        if (retryCount > 0)
                            gotoUploadPicture(commentSheet, user, retryCount - 1);
                        else
                            notifyError(commentSheet, "上传网络错误");
                    }

                    @Override
                    public void onNext(RespBody.ResUpload resUpload) {
                        if (!BaseResp.isSuccess(null, resUpload)) {
                            if (retryCount > 0)
                                gotoUploadPicture(commentSheet, user, retryCount - 1);
                            return;
                        }
                        // A successful response with no result object sends no notification.
                        if (resUpload.getResult() != null) {
                            commentSheet.setRid(resUpload.getResult().getRid());
                            notifySuccess(commentSheet);
                        }
                    }
                });
    }


    /**
     * A null md5 or sid returns null without querying; to_tid is passed unchecked into the
     * equality condition.
     */
    private MyCommentSheet getCommentInfoByMd5AndSid(String md5, String sid, String to_tid) {
        MyCommentSheet result = null;
        if (md5 == null || sid == null) {
            return null;
        }
        List<MyCommentSheet> list = DBManager.get().getMyCommentSheetDao().queryBuilder()
                .where(MyCommentSheetDao.Properties.Md5.eq(md5))
                .where(MyCommentSheetDao.Properties.Sid.eq(sid))
                .where(MyCommentSheetDao.Properties.ToTid.eq(to_tid))
                .orderDesc(MyCommentSheetDao.Properties.Id)
                .build().list();
        if (list != null && list.size() != 0){
            result = list.get(0);
        }
        return result;
    }

    public MyCommentSheet getCommentInfoByMd5(String md5) {
        MyCommentSheet result = null;
        if (TextUtils.isEmpty(md5)) {
            return null;
        }

        List<MyCommentSheet> list = DBManager.get().getMyCommentSheetDao().queryBuilder()
                .where(MyCommentSheetDao.Properties.Md5.eq(md5))
                .orderDesc(MyCommentSheetDao.Properties.Id)
                .build().list();
        if (list != null && list.size() != 0){
            result = list.get(0);
        }
        return result;
    }


    /**
     * Maps the server's bank string to the index of the first block not yet uploaded. Examples:
     * null gives -1, "-1" gives 0, "1101" gives 2, and "111" gives -1 because indexOf finds no
     * '0'.
     */
    private int getEmptyBlock(String bankString) {
        //taskInfo中没有bank字段
        if (bankString == null)
            return -1;
        //标识任务已完成
        if (bankString.equals("-1"))
            return 0;
        //获取还未上传的块的顺序
        int block = bankString.indexOf("0");
        return block;
    }


    /**
     * retryCount is not used by the request loop below; it is only passed on to the next poll
     * scheduled through ResInfoHolder.
     */
    public void queryResUploadInfo(final MyCommentSheet commentSheet, final KUser user, final int retryCount) {
        Observable.create(new Observable.OnSubscribe<Response<RespBody.QueryResInfo>>() {
            @Override
            public void call(Subscriber<? super Response<RespBody.QueryResInfo>> subscriber) {
                Response<RespBody.QueryResInfo> response = null;
                // Up to four attempts. A null call or a thrown exception uses up one attempt. A
                // response, a removed key or a cancelled call ends the loop, so after four
                // failures response stays null.
                int count = 4;
                while (count > 0) {
                    Call<RespBody.QueryResInfo> call = createResQueryCall(commentSheet, user);
                    if (call == null) {
                        count--;
                        continue;
                    }
                    synchronized (commentUploadCalls) {
                        if (!commentUploadCalls.containsKey(commentSheet.getUniqueKey())) {
                            break;
                        }
                        // The current call is stored under the lock, so a CallHolder cancel always
                        // targets the request that is actually running.
                        commentUploadCalls.get(commentSheet.getUniqueKey()).call = call;
                    }
                    if (!call.isCanceled()) {
                        try {
                            response = call.execute();
                            break;
                        } catch (Exception e) {
                            count--;
                        }
                    } else {
                        break;
                    }
                }
                // One value, possibly null, is emitted, and onCompleted is never called; the
                // handler below handles the null case.
                subscriber.onNext(response);
            }
        })
                .observeOn(AndroidSchedulers.mainThread()).onTerminateDetach()
                .subscribeOn(scheduler).onTerminateDetach()
                .subscribe(new Action1<Response<RespBody.QueryResInfo>>() {
                    @Override
                    public void call(Response<RespBody.QueryResInfo> response) {
                        //请求被取消
                        synchronized (commentUploadCalls) {
                            if (!commentUploadCalls.containsKey(commentSheet.getUniqueKey()))
                                return;
                        }

                        // No usable answer after all attempts ends the task: the key is removed,
                        // the status becomes 5 and onFail is sent.
                        if (response == null || response.body() == null || response.body().getResult() == null) {
                            synchronized (commentUploadCalls) {
                                commentUploadCalls.remove(commentSheet.getUniqueKey());
                            }
                            updateStatus(commentSheet, 5);
                            notifyError(commentSheet, "服务器返回异常");
                            return;
                        }
                        RespBody.QueryResInfo infoResult = response.body();
                        if (infoResult.isError()) {
                            updateStatus(commentSheet, 5);
                            notifyError(commentSheet, infoResult.getErrmsg());
                            return;
                        }
                        RespBody.QueryResInfo.Result result = infoResult.getResult();
                        // The checks below run in order on the server's result status: 5, 3, 2, 1,
                        // and anything else starts block upload.
                        if (result != null && result.getStatus() == 5) {
                            updateStatus(commentSheet, 5);
                            notifyError(commentSheet, "资源转码失败");
                            return;
                        }

                        if (result != null && result.getStatus() == 3) {
                            // Server status 3 keeps the key registered and queries again after
                            // 2000 ms, reporting 100 percent in the meantime.
                            handler.postDelayed(new ResInfoHolder(commentSheet, user, retryCount), 2000);
                            updateStatus(commentSheet, 3);
                            notifyProgress(commentSheet, 100);
                            return;
                        }
                        if (result != null && result.getStatus() == 2) {
                            synchronized (commentUploadCalls) {
                                commentUploadCalls.remove(commentSheet.getUniqueKey());
                            }
                            // The status is written as 6 and listeners are notified before the row
                            // is deleted, so they still get the record's final state.
                            updateStatus(commentSheet, 6);
                            notifyAuditFailed(commentSheet, "该资源违规，评论发布失败");
                            //从本地删除发布信息
                            DJCommentUploadManager.getInstance().remove(commentSheet);
                            return;
                        }
                        if (result != null && result.getStatus() == 1) {
                            synchronized (commentUploadCalls) {
                                commentUploadCalls.remove(commentSheet.getUniqueKey());
                            }
                            commentSheet.setRid(result.getRid());
                            // Server status 1 is final: the server's rid is stored and the record
                            // is saved with status 4.
                            updateStatus(commentSheet, 4);
                            notifySuccess(commentSheet);
                            return;
                        }
                        //开始上传
                        int block_size = result.getBlock_size();
                        // block_size comes from the server and is used later as a divisor in
                        // createResCall, so zero or a negative value is rejected here.
                        if (block_size <= 0) {
                            updateStatus(commentSheet, 5);
                            notifyError(commentSheet, "上传网络错误:块大小为零");
                            return;
                        }

                        String bank = result.getBank();
                        //解析块，找到空块位置，顺序上传块
                        int block = getEmptyBlock(bank);
                        // When the bank is null or has no '0', no block is scheduled and no
                        // listener is notified.
                        if (block >= 0) {
                            // Posting with a 1 ms delay moves the next step onto the Handler
                            // thread instead of starting it inside this subscriber.
                            handler.postDelayed(new ResHolder(commentSheet, user, block, block_size), 1);
                        }
                    }
                });
    }


    private Call<RespBody.QueryResInfo> createResQueryCall(MyCommentSheet commentSheet, KUser user) {
        String query_url = UrlManager.get().getUrlByKey("postor_comment_res_check_status");
        File f = new File(commentSheet.getResPath());
        // The query sends zero for size, block and block count and a null file part, so it only
        // asks for state and uploads no data.
        Call<RespBody.QueryResInfo> call = NetClient.getApi().queryRes(query_url, commentSheet.getFormat(), commentSheet.getUid(), 0L, 0, 0,
                commentSheet.getMd5(), commentSheet.getSize(), commentSheet.getTime(), commentSheet.getTaskId(),
                RequestBody.create(MediaType.parse("text/plain"), user.getSig()), null);
        return call;
    }


    /**
     * Reads block number block of the file. Example: length 10 and size 4 give blockCount 3; block
     * 0 reads 4 bytes at offset 0, and block 2 reads 10 % 4 = 2 bytes at offset 8. With length 8,
     * blockCount is 2 and the last block reads the full 4.
     */
    private Call<RespBody.ResUpload> createResCall(MyCommentSheet commentSheet, KUser user, int size, int block) {
        String uploadres_url = UrlManager.get().getUrlByKey("postor_comment_res_upload");
        File f = new File(commentSheet.getResPath());
        int length = (int) f.length();
        int blockCount = length / size + (length % size == 0 ? 0 : 1);
        byte[] bytes = FileUtil.getFileBytesSlice(f, block * size,
                (block != blockCount - 1 || length % size == 0) ? size : length % size);
        // A failed read returns null, which the upload loop counts as a used attempt.
        if (bytes == null)
            return null;
        RequestBody file_body = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);
        MultipartBody.Part part_name = MultipartBody.Part.createFormData("upfile", URLEncoder.encode(f.getName()), file_body);

        Call<RespBody.ResUpload> call = NetClient.getApi().uploadRes(uploadres_url, commentSheet.getFormat(), commentSheet.getUid(), size, block, blockCount,
                commentSheet.getMd5(), commentSheet.getSize(), commentSheet.getTime(),
                commentSheet.getTaskId(),
                RequestBody.create(MediaType.parse("text/plain"),
                        user.getSig()), part_name);
        return call;
    }


    private void uploadResToServerSyn(final MyCommentSheet commentSheet, final KUser userLogin, final int block, final int blockSize) {
        Observable.create(new Observable.OnSubscribe<Response<RespBody.ResUpload>>() {
            @Override
            public void call(Subscriber<? super Response<RespBody.ResUpload>> subscriber) {

                Response<RespBody.ResUpload> response = null;
                // Same attempt rules as the query loop: four tries, ended early by a response, a
                // removed key or a cancelled call.
                int count = 4;
                while (count > 0) {
                    Call<RespBody.ResUpload> call = createResCall(commentSheet, userLogin, blockSize, block);
                    if (call == null) {
                        count--;
                        continue;
                    }
                    synchronized (commentUploadCalls) {
                        if (!commentUploadCalls.containsKey(commentSheet.getUniqueKey())) {
                            break;
                        }
                        commentUploadCalls.get(commentSheet.getUniqueKey()).call = call;
                    }
                    if (!call.isCanceled()) {
                        try {
                            response = call.execute();
                            break;
                        } catch (Exception e) {
                            count--;
                        }
                    } else {
                        break;
                    }
                }
                subscriber.onNext(response);
            }
        }).observeOn(AndroidSchedulers.mainThread()).onTerminateDetach()
                .subscribeOn(scheduler).onTerminateDetach()
                .subscribe(new Action1<Response<RespBody.ResUpload>>() {
                    @Override
                    public void call(Response<RespBody.ResUpload> response) {
                        //请求被取消
                        synchronized (commentUploadCalls) {
                            if (!commentUploadCalls.containsKey(commentSheet.getUniqueKey()))
                                return;
                        }

                        // Only a non-error body with a result continues; anything else sets status
                        // 5 and sends the server's error message if it has one, otherwise a
                        // generic one.
                        if (response != null && response.body() != null && !response.body().isError() && response.body().getResult() != null) {
                        } else {
                            updateStatus(commentSheet, 5);
                            if (response != null && response.body() != null && !TextUtils.isEmpty(response.body().getErrmsg()))
                                notifyError(commentSheet, response.body().getErrmsg());
                            else
                                notifyError(commentSheet, "上传服务器返回异常");
                            return;
                        }
                        RespBody.ResUpload resUpload = response.body();
                        String bank = resUpload.getResult().getBank();
                        //rid >0标识文件已上传完成
                        if (resUpload.getResult().getRid() > 0) {

                            commentSheet.setEstimatedTime(resUpload.getResult().getEstimated_time());
                            commentSheet.setUploadedTime(System.currentTimeMillis());

                            updateStatus(commentSheet, 3);
                            handler.postDelayed(new ResInfoHolder(commentSheet, userLogin, 4), 1);

                        } else if (bank != null) {
                            // The percentage comes from StringUtil.getUploadPercent applied to the
                            // bank string; uploadProgress is set on the in-memory object only, as
                            // no updateStatus follows.
                            int progress = StringUtil.getUploadPercent(bank);
                            commentSheet.uploadProgress = progress;
                            notifyProgress(commentSheet, progress);

                            // The next block is the first one the returned bank still marks '0',
                            // so blocks go up one at a time in the order the server reports them
                            // missing.
                            int block = getEmptyBlock(bank);
                            if (block >= 0) {
                                handler.postDelayed(new ResHolder(commentSheet, userLogin, block, blockSize), 1);
                            }
                        }

                    }
                });
    }


    public interface CommentUpLoadListener {

        void onStart(MyCommentSheet commentSheet);

        void onSuccess(MyCommentSheet commentSheet);

        void onFail(MyCommentSheet commentSheet, String msg);

        void onUploadProgress(MyCommentSheet commentSheet, int progress);

        void onAuditFailed(MyCommentSheet commentSheet, String msg);
    }

    /**
     * Goes through getInstance, so it needs no reference to the manager; Handler posts it to start
     * the next status query.
     */
    static class ResInfoHolder implements Runnable {
        MyCommentSheet commentSheet;
        KUser user;
        int retryCount;

        ResInfoHolder(MyCommentSheet commentSheet, KUser user, int retryCount) {
            this.commentSheet = commentSheet;
            this.user = user;
            this.retryCount = retryCount;
        }

        @Override
        public void run() {
            DJCommentUploadManager.getInstance().queryResUploadInfo(commentSheet, user, retryCount);
        }
    }

    /**
     * Carries one block index and the server's block size, to start a single block upload when the
     * Handler runs it.
     */
    static class ResHolder implements Runnable {
        MyCommentSheet commentSheet;
        KUser user;
        int block;
        int blockSize;

        ResHolder(MyCommentSheet commentSheet, KUser user, int block, int blockSize) {
            this.commentSheet = commentSheet;
            this.user = user;
            this.block = block;
            this.blockSize = blockSize;
        }

        @Override
        public void run() {
            DJCommentUploadManager.getInstance().uploadResToServerSyn(commentSheet, user, block, blockSize);
        }
    }

    /**
     * Holds the request most recently started for one task, so cancel can abort it; before the
     * first request call is null and cancel does nothing.
     */
    public static class CallHolder {

        public Call<? extends BaseResp> call;

        void cancel() {
            if (call != null) {
                call.cancel();
            }
        }
    }
}
