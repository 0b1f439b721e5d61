/*
 * Prepares a locally stored recording, held as a MySermonSheet, and uploads it to the server in
 * sequential blocks, reporting each stage to one shared OnUploadListener. addTaskAndCheckCodec is
 * the entry point: high-bitrate video is handed to KVideoCompressManager, other video is remuxed
 * with ffmpeg for fast start, and audio goes straight to addTask. addTask turns away missing files
 * and rows the database already marks as uploading or uploaded. queryUploadInfo then asks the
 * server for a block size, uploadSongToServerSyn sends the file block by block, and
 * addCoverAndOtherToServer attaches the cover and extra info once the server returns an mid.
 * Status is kept both on the in-memory sheet and on its database row, uploadFail resets both when
 * a later step fails, and network calls run on new threads with results handled on the main
 * thread.
 */
package com.gallavia.yage.managers;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.gallavia.ffmpeg.ExecuteBinaryResponseHandler;
import cn.gallavia.ffmpeg.FFmpeg;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.MySermonSheetDao;
import com.gallavia.base.storage.db.greendao.MySongSheetDao;
import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.StringUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.ULog;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 唱作上传
 */

public class SermonUploadManager {
    /**
     * Codes passed as failCode to OnUploadListener.onFail: URL for an empty endpoint lookup,
     * SESSION for a null user, NETWORK for failed or empty server replies, and UPLOADING for a
     * missing file or a sheet already uploading or uploaded.
     */
    public static final int FAIL_CODE_URL = 1;
    public static final int FAIL_CODE_SESSION = 2;
    public static final int FAIL_CODE_NETWORK = 3;
    public static final int FAIL_CODE_UPLOADING = 4;

    /**
     * The single listener every upload reports to; because the manager is a singleton, setting it
     * replaces the receiver for all uploads, and every callback site checks it for null first.
     */
    public OnUploadListener listener;

    /**
     * Returns the one shared instance, created when SingletonHolder is first loaded.
     */
    public static SermonUploadManager getInstance() {
        return SermonUploadManager.SingletonHolder.instance;
    }

    /**
     * Holder whose static field is initialized on first access, so JVM class initialization makes
     * creation lazy and happen once.
     */
    private static class SingletonHolder {
        private static SermonUploadManager instance = new SermonUploadManager();
    }


    public OnUploadListener getListener() {
        return listener;
    }

    public void setListener(OnUploadListener listener) {
        this.listener = listener;
    }

    public List<MySermonSheet> getUnUploadedTaskList() {
        List<MySermonSheet> taskList = new ArrayList<>();
        return taskList;
    }

    public void removeTaskSongById(long songId) {
    }

    public MySermonSheet getTaskByUid(long uid) {
        return null;
    }

    /**
     * Decides how a picked file is prepared before upload and tells onFastStartListener whether
     * preparation began; success is true even when only compression was started, because in that
     * case this method returns without calling addTask.
     */
    public void addTaskAndCheckCodec(MySermonSheet song, KUser kUser, OnFastStartListener onFastStartListener) {
        // Only one compression runs at a time; while one is active the request is refused with a
        // toast and onFinish(false).
        if (KVideoCompressManager.get().isCompressing()) {
            ToastUtil.toast(ContextHolder.get().getContext(), "正在转码中，请稍后...");
            if (onFastStartListener != null) {
                onFastStartListener.onFinish(song, false);
            }
            return;
        }

        // The bitrate check applies only to video whose size and duration are both known.
        if (song.getFileVideo() && song.getFileSize() > 0 && song.getDuration() > 0) {
            // 计算bitrates
            int bitrates = (int) ((song.getFileSize() * 8 / Math.max(1, song.getDuration() / 1000)) / 1024);
            // Estimated bitrate is bytes*8 divided by whole seconds (at least 1, so clips under a
            // second don't divide by zero) divided by 1024, roughly kbit/s; e.g. 10,485,760 bytes
            // over 60,000 ms gives 83,886,080 / 60 = 1,398,101, then / 1024 = 1365, above 1024, so
            // the file is compressed.
            if (bitrates > 1024) {
                String sourceFilePath = song.getMediaPath();
                File outputFile = FileUtil.getSermonImportCodecTmpFile(ContextHolder.get().getContext());

                // The media path is switched to the temporary output before compression starts, so
                // the sheet passed to the compressor and the listener already points at the file
                // being written.
                song.setMediaPath(outputFile.getAbsolutePath());
                KVideoCompressManager.get().compress(sourceFilePath, outputFile.getAbsolutePath(), song);
                ToastUtil.toast(ContextHolder.get().getContext(), "正在转码中...");

                if (onFastStartListener != null) {
                    onFastStartListener.onFinish(song, true);
                }
                return;
            }

        }

        // Video below the threshold is only remuxed; audio skips ffmpeg and is reported ready
        // before addTask runs.
        if (song.getFileVideo()) { // 视频 全部FastStart
            addTaskVideo(song, kUser, onFastStartListener);
        } else { // 音频
            if (onFastStartListener != null) {
                onFastStartListener.onFinish(song, true);
            }
            addTask(song, kUser);
        }
    }

    /**
     * Reads title, album, artist, duration, bitrate and MIME type from the file and only logs
     * them; nothing is returned and exceptions are caught without effect.
     */
    private void checkMediaData(String path) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(path);
            String title = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            String album = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            String artist = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String bitrate = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            String mimetype = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            ULog.d("luoleiaudio", "title: " + title);
            ULog.d("luoleiaudio", "album:" + album);
            ULog.d("luoleiaudio", "artist:" + artist);
            ULog.d("luoleiaudio", "duration:" + duration);
            ULog.d("luoleiaudio", "bitrate: " + bitrate);
            ULog.d("luoleiaudio", "mimetype: " + mimetype);
        } catch (Exception e) {
        }

    }

    /**
     * Re-encodes the file with ffmpeg to MP3 at a 16000 Hz sample rate into the import codec file,
     * then points the sheet at it and calls addTask; onFinish reports false when no destination
     * file is available or ffmpeg fails.
     */
    private void addTaskAudio(final MySermonSheet song, final KUser kUser, final OnFastStartListener onFastStartListener) {
        try {
            final File destFile = FileUtil.getSermonImportCodecFile(ContextHolder.get().getContext());
            // A null destination means no output file could be provided, so the step ends at once
            // with failure.
            if (destFile == null) {
                if (onFastStartListener != null) {
                    onFastStartListener.onFinish(song, false);
                }
                return;
            }

            checkMediaData(song.getMediaPath());

            // Any output left from an earlier run is removed first.
            if (destFile.exists()) {
                destFile.delete();
            }

            String command = "-i " + song.getMediaPath() + " -y -ar 16000 -f mp3 " + destFile.getAbsolutePath();

            // The command string is split on single spaces into ffmpeg arguments.
            String[] command_params = command.trim().split(" ");
            ULog.d("luoleiaudio", command);
            final FFmpeg ffmpeg = FFmpeg.getInstance(ContextHolder.get().getContext());
            ffmpeg.execute(command_params, new ExecuteBinaryResponseHandler() {

                // onFinish(true) fires before addTask, so the listener hears success even if
                // addTask then rejects the sheet.
                @Override
                public void onSuccess(String message) {
                    ULog.d("luoleiaudio", "onSuccess: " + message);
                    super.onSuccess(message);
                    if (onFastStartListener != null) {
                        onFastStartListener.onFinish(song, true);
                    }
                    song.setMediaPath(destFile.getAbsolutePath());
                    addTask(song, kUser);
                }

                // On failure the sheet keeps its original media path and no upload starts.
                @Override
                public void onFailure(String message) {
                    ULog.d("luoleiaudio", "onFailure: " + message);
                    super.onFailure(message);
                    if (onFastStartListener != null) {
                        onFastStartListener.onFinish(song, false);
                    }
                    LogUtil.e("====== " + message);
                    ToastUtil.toast(ContextHolder.get().getContext(), "转码失败");
                }

                @Override
                public void onProgress(String progress) {
                    ULog.d("luoleiaudio", "onProgress: " + progress);
                    super.onProgress(progress);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
            ULog.d("luoleiaudio", "exception: ", e);
        }
    }

    /**
     * Remuxes a video with ffmpeg, copying audio and video streams unchanged while -movflags
     * faststart moves the index to the front so playback can begin before the whole file arrives;
     * on success the sheet points at the new file and addTask starts the upload.
     */
    public void addTaskVideo(final MySermonSheet song, final KUser kUser, final OnFastStartListener onFastStartListener) {
        try {
            final File destFile = FileUtil.getSermonImportCodecFile(ContextHolder.get().getContext());
            if (destFile == null) {
                if (onFastStartListener != null) {
                    onFastStartListener.onFinish(song, false);
                }
                return;
            }

            // Deleted first because this command has no -y flag, which ffmpeg otherwise needs to
            // overwrite an existing output.
            if (destFile.exists()) {
                destFile.delete();
            }

            String[] command_params = new String[]{"-i", song.getMediaPath(), "-movflags", "faststart",
                    "-acodec", "copy", "-vcodec", "copy", destFile.getAbsolutePath()};
            final FFmpeg ffmpeg = FFmpeg.getInstance(ContextHolder.get().getContext());
            ffmpeg.execute(command_params, new ExecuteBinaryResponseHandler() {

                // The listener is told before the media path is switched and before addTask runs
                // its own checks.
                @Override
                public void onSuccess(String message) {
                    super.onSuccess(message);
                    if (onFastStartListener != null) {
                        onFastStartListener.onFinish(song, true);
                    }
                    song.setMediaPath(destFile.getAbsolutePath());
                    addTask(song, kUser);
                }

                // On failure the source file stays as the media path and a toast is shown.
                @Override
                public void onFailure(String message) {
                    super.onFailure(message);
                    if (onFastStartListener != null) {
                        onFastStartListener.onFinish(song, false);
                    }
                    LogUtil.e("====== " + message);
                    ToastUtil.toast(ContextHolder.get().getContext(), "转码失败");
                }

                @Override
                public void onProgress(String progress) {
                    super.onProgress(progress);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Looks up stored rows with the given primary key and returns the first match, or null when
     * there is none.
     */
    MySermonSheet getMySermonSheetById(Long aid) {
        List<MySermonSheet> task = DBManager.get().getMySermonSheetDao().queryBuilder().where(MySermonSheetDao.Properties.Id.eq(aid)).list();
        if (task != null && !task.isEmpty()) {
            return task.get(0);
        }
        return null;
    }

    /**
     * 添加songSheet任务
     *
     * @param song
     */
    public void addTask(MySermonSheet song, KUser kUser) {

        // A running compression makes addTask return without any listener call, unlike its other
        // early exits.
        if (KVideoCompressManager.get().isCompressing()) {
            ToastUtil.toast(ContextHolder.get().getContext(), "正在转码中，请稍后...");
            return;
        }

        // A missing file is reported with FAIL_CODE_UPLOADING.
        if (!new File(song.getMediaPath()).exists()) {
            if (listener != null) {
                listener.onFail(song, FAIL_CODE_UPLOADING, "此歌曲文件不存在");
            }
            return;
        }

        // The database row, not the in-memory sheet, decides whether this sheet is already in
        // progress.
        MySermonSheet mySermonSheetById = getMySermonSheetById(song.getId());


        if (mySermonSheetById != null) {
            // Status 1 means an upload is in progress and 2 that it finished, as the failure
            // messages state; any other status, or no row at all, lets the upload start.
            if (mySermonSheetById.getStatus() == 1) {
                if (listener != null) {
                    listener.onFail(song, FAIL_CODE_UPLOADING, "此歌曲正在上传");
                }
                return;
            } else if (mySermonSheetById.getStatus() == 2) {
                if (listener != null) {
                    listener.onFail(song, FAIL_CODE_UPLOADING, "此歌曲已上传");
                }
                return;
            }
        }

        // Marked in progress before the server is contacted, so onStart sees status 1.
        song.setStatus(1);
        song.isTip = true;
        if (listener != null) {
            listener.onStart(song);
        }
        queryUploadInfo(song, kUser);
    }

    /**
     * First server step: asks the topic_upload endpoint for the block size, sending user id,
     * description, media kind ("v" for video, "a" for audio), MD5, file size and last-modified
     * time with the user's sig.
     */
    private void queryUploadInfo(final MySermonSheet song, final KUser kuser) {
        String url = UrlManager.get().getUrlByKey("topic_upload");

        if (TextUtils.isEmpty(url)) {
            uploadFail(song);
            if (listener != null) {
                listener.onFail(song, FAIL_CODE_URL, "接口地址错误");
            }
            return;
        }
        // Checked after the URL, so an empty endpoint is reported first.
        if (kuser == null) {
            uploadFail(song);
            if (listener != null) {
                listener.onFail(song, FAIL_CODE_SESSION, "用户未登录");
            }
            return;
        }
        try {
            // The stored row is also set to status 1, so a second addTask for the same id is
            // refused while this runs; a database error is only logged and the upload goes on.
            List<MySermonSheet> task = DBManager.get().getMySermonSheetDao().queryBuilder().where(MySermonSheetDao.Properties.Id.eq(song.getId())).list();
            if (task != null && task.size() > 0) {
                MySermonSheet td = task.get(0);
                td.setStatus(1);
                DBManager.get().getMySermonSheetDao().update(td);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        File songFile = new File(song.getMediaPath());
        long fileLM = songFile.lastModified();
        // Last-modified time is formatted as yyyyMMddHHmmss in the device's default time zone;
        // uploadSongToServerSyn formats it the same way, so both requests carry the same value.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileLMfor = formatter.format(new Date(fileLM));

        // File length is sent as an int.
        int fsize = (int) songFile.length();

        // The request runs on a new thread and its reply is observed on the main thread.
        NetClient.getApi().querySermonUploadSongBlockSize(url, kuser.getUid(), song.getDesc(),
                song.getFileVideo() ? "v" : "a", "", "", "",
                song.getMd5(), "", fsize, fileLMfor, kuser.getSig()

        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SongUpload>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure handling is posted to the main looper, so uploadFail and the
                        // listener run on the UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {
                                uploadFail(song);
                                if (listener != null) {
                                    listener.onFail(song, FAIL_CODE_NETWORK, "网络错误");
                                }
                            }
                        });

                    }

                    @Override
                    public void onNext(RespBody.SongUpload respData) {
                        // An empty reply or one without a result counts as a network failure.
                        if (respData == null || respData.getResult() == null) {
                            uploadFail(song);
                            if (listener != null) {
                                listener.onFail(song, FAIL_CODE_NETWORK, "网络错误");
                            }
                            return;
                        }

                        int block_size = respData.getResult().getBlock_size();

                        // Only a positive block size starts the upload; zero or negative ends it
                        // as a network failure.
                        if (0 < block_size) {
                            uploadSongToServerSyn(song, kuser, block_size);
                        } else {
                            // 获取上传信息错误
                            uploadFail(song);
                            if (listener != null) {
                                listener.onFail(song, FAIL_CODE_NETWORK, "网络错误");
                            }
                        }

                    }
                });
    }


    /**
     * Second server step: splits the file into block_size pieces and posts them one after another
     * to the postor_upload endpoint on a background thread, emitting each block's response; on the
     * main thread each response becomes either a progress update or, once the server returns a
     * song with an mid, the cover step.
     */
    private void uploadSongToServerSyn(final MySermonSheet song, final KUser user, int block_size) {
        String url = UrlManager.get().getUrlByKey("postor_upload");
        if (TextUtils.isEmpty(url)) {
            uploadFail(song);
            if (listener != null) {
                listener.onFail(song, FAIL_CODE_URL, "接口地址错误");
            }
            return;
        }

        int rbSize = block_size;

        final File songFile = new File(song.getMediaPath());

        long fileLM = songFile.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        final String fileLMfor = formatter.format(new Date(fileLM));

        int fsize = (int) songFile.length();
        // Block count is size divided by block size, rounded up; e.g. 2,500,000 bytes with blocks
        // of 1,000,000 gives 2, plus 1 for the remainder, so 3 blocks.
        int block_num = fsize / rbSize;
        if ((fsize % rbSize) != 0) {
            block_num += 1;
        }
        final int finalBlockCount = block_num;
        if (user == null) {
            uploadFail(song);
            if (listener != null) {
                listener.onFail(song, FAIL_CODE_SESSION, "用户未登录");
            }
            return;
        }

        // One-element array so the anonymous OnSubscribe can change the chunk length, which a
        // captured local variable cannot.
        final int[] rbSize1 = {rbSize};
        Observable.create(new Observable.OnSubscribe<Response<RespBody.SongUpload>>() {

            @Override
            public void call(Subscriber<? super Response<RespBody.SongUpload>> subscriber) {
                /** 分块上传 */
                for (int i = 0; i < finalBlockCount; i++) {
                    // Every block but the last is block_size long; the last gets what remains,
                    // e.g. 2,500,000 - 1,000,000 * 2 = 500,000 bytes.
                    if (i == (finalBlockCount - 1)) {
                        rbSize1[0] = fsize - rbSize * i;
                    }

                    // The slice starts at byte block_size * i.
                    byte[] fileTo1 = FileUtil.getFileBytesSlice(songFile, rbSize * i, rbSize1[0]);
                    RequestBody mFile1 = RequestBody.create(MediaType.parse("multipart/form-data"), fileTo1);
                    // The file name is URL-encoded for the multipart field upfile.
                    MultipartBody.Part fileBodyPart1 = MultipartBody.Part.createFormData("upfile", URLEncoder.encode(songFile.getName()), mFile1);
                    // Each request carries the block index, the total block count and the full
                    // block size, so the server can place the piece.
                    Call<RespBody.SongUpload> call1 = NetClient.getApi().uploadSermonSyn(url, song.getFileType(), song.getAid(), user.getUid(),
                            rbSize, i, finalBlockCount,
                            RequestBody.create(MediaType.parse("text/plain"), song.getTitle()), song.getFileVideo() ? "v" : "a", "",
                            song.getMediaPath(), "", song.getMd5(), "",
                            fsize, fileLMfor,
                            RequestBody.create(MediaType.parse("text/plain"), user.getSig()),
                            fileBodyPart1);
                    // Executes synchronously on the subscribe thread, so blocks go up strictly in
                    // order.
                    Response<RespBody.SongUpload> response1 = null;
                    try {
                        response1 = call1.execute();
                    } catch (IOException e1) {
                        LogUtil.exception(e1);
                    } finally {
                        // A thrown IOException or an empty body gets exactly one more attempt.
                        if (response1 == null || response1.body() == null) {
                            // 重试一次，已执行过的 Call 不能再次执行
                            try {
                                response1 = call1.clone().execute();
                            } catch (IOException e1) {
                                LogUtil.exception(e1);
                            }
                        }
                    }
                    // One response, possibly null after the retry, is emitted per block.
                    subscriber.onNext(response1);
                }

            }
        }).observeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Action1<Response<RespBody.SongUpload>>() {

                    @Override
                    public void call(Response<RespBody.SongUpload> response) {
                        // A null response or body marks the sheet failed and reports a network
                        // error.
                        if (response == null || response.body() == null) {
                            // 上传失败
                            uploadFail(song);
                            if (listener != null) {
                                listener.onFail(song, FAIL_CODE_NETWORK, "网络错误");
                            }
                        } else {
                            RespBody.SongUpload respData = response.body();
                            // A reply with no result marks the sheet failed without any listener
                            // call.
                            if (respData.getResult() == null) {
                                uploadFail(song);
                            } else if (respData.getResult().getSong() != null) {
                                String mid = respData.getResult().getSong().getMid();
                                song.setMid(mid);
                                if (listener != null) {
                                    song.uploadProgress = 100;
                                    listener.onUploadProgress(song, 100);
                                }
                                addCoverAndOtherToServer(song, user, mid);
                            } else {
                                // Otherwise the result's bank string, when present, is converted
                                // by StringUtil.getUploadPercent into the progress shown.
                                String result = respData.getResult().getBank();
                                LogUtil.d("result = " + result);
                                if (result != null) {
                                    int progress = StringUtil.getUploadPercent(result);
                                    song.uploadProgress = progress;
                                    if (listener != null) {
                                        listener.onUploadProgress(song, progress);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Last step: sends the cover image, when one exists on disk, plus the sheet's extra info and
     * origin to the postor_fc_addcover endpoint for the given mid, and on any non-null reply marks
     * the sheet uploaded.
     */
    private void addCoverAndOtherToServer(final MySermonSheet song, final KUser user, final String mid) {
        if (user == null) {
            uploadFail(song);
            if (listener != null) {
                listener.onFail(song, FAIL_CODE_SESSION, "用户未登录");
            }
            return;
        }

        String uploadUrl = UrlManager.get().getUrlByKey("postor_fc_addcover");
        if (TextUtils.isEmpty(uploadUrl)) {
            uploadFail(song);
            if (listener != null) {
                listener.onFail(song, FAIL_CODE_URL, "接口地址错误");
            }
            return;
        }

        MultipartBody.Part partBody = null;
        // The cover part stays null, and is passed as null, when the icon path is empty or the
        // file is gone.
        if (!TextUtils.isEmpty(song.getIconPath()) && new File(song.getIconPath()).exists()) {
            final File iconFile = new File(song.getIconPath());
            RequestBody iconFileRequest = RequestBody.create(MediaType.parse("multipart/form-data"), iconFile);
            partBody = MultipartBody.Part.createFormData("upfile", URLEncoder.encode(iconFile.getName()), iconFileRequest);
        }

        NetClient.getApi().addCoverAndOther(uploadUrl, mid, null,
                song.getScurryInfo(), song.getOrigin(),
                RequestBody.create(MediaType.parse("text/plain"), user.getSig()), null, null, partBody
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.DJUpdateSongInfoResp>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {
                                uploadFail(song);
                                if (listener != null) {
                                    listener.onFail(song, FAIL_CODE_NETWORK, "网络错误");
                                }
                            }
                        });

                    }

                    @Override
                    public void onNext(RespBody.DJUpdateSongInfoResp respData) {
                        if (respData != null) {
                            // new Handler() binds to the current thread's looper, which is the
                            // main one because of observeOn; the finishing work runs 1000 ms
                            // later.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        // The stored row gets status 2 and the mid, which makes
                                        // addTask refuse this id afterwards; database errors here
                                        // are ignored.
                                        List<MySermonSheet> task = DBManager.get().getMySermonSheetDao().queryBuilder().
                                                where(MySermonSheetDao.Properties.Id.eq(song.getId())).list();
                                        if (task != null && task.size() > 0) {
                                            MySermonSheet taskItem = task.get(0);
                                            taskItem.setStatus(2);
                                            taskItem.setMid(mid);
                                            DBManager.get().getMySermonSheetDao().update(taskItem);
                                        }

                                    } catch (Exception e) {

                                    }
                                    // The in-memory progress is reset to 0 while the listener is
                                    // still told 100.
                                    song.uploadProgress = 0;
                                    if (listener != null) {
                                        listener.onUploadProgress(song, 100);
                                    }
                                    if (listener != null) {
                                        listener.onSuccess(song);
                                    }
                                    // In-memory status and uploadedTime are set after onSuccess,
                                    // so the listener sees the earlier status during that call.
                                    song.setStatus(2);
                                    song.uploadedTime = System.currentTimeMillis();
                                }
                            }, 1000);
                        } else {
                            // 上传信息错误
                            uploadFail(song);
                        }
                    }
                });
    }

    /**
     * Marks a failed upload: the in-memory sheet gets status 3 while its stored row goes back to
     * 0, so addTask accepts the same id again; a null sheet is ignored.
     */
    private void uploadFail(MySermonSheet song) {
        if (song != null) {
            song.setStatus(3);
            try {
                List<MySermonSheet> task = DBManager.get().getMySermonSheetDao().queryBuilder().where(MySermonSheetDao.Properties.Id.eq(song.getId())).list();

                if (task != null && task.size() > 0) {
                    MySermonSheet td = task.get(0);
                    td.setStatus(0);
                    DBManager.get().getMySermonSheetDao().update(td);
                }
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
    }

    /**
     * Reports whether preparation of a sheet was started (true) or refused or failed (false).
     */
    public interface OnFastStartListener {
        void onFinish(MySermonSheet song, boolean success);
    }


    /**
     * Callbacks for one upload: onStart once accepted, onUploadProgress with a 0 to 100 value,
     * then onSuccess, or onFail with a FAIL_CODE_ value and message for most failures.
     */
    public interface OnUploadListener {
        void onStart(MySermonSheet song);

        void onSuccess(MySermonSheet song);

        void onUploadProgress(MySermonSheet song, int progress);

        void onFail(MySermonSheet song, int failCode, String msg);

    }

}
