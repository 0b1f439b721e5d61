/*
 * Keeps gift animation resources on local storage in step with a server-side list. It fetches the
 * list over HTTP and saves it to a file with SharedPreferencesUtil. It downloads each gift's small
 * preview zip ("_s") plus either a large zip ("_b") or a video ("_v") with FileDownloader, and
 * checks MD5 sums. Background AsyncTasks decompress or decode the files and then notify waiting
 * listeners. The singleton's two gid-keyed maps track downloads already started, and a locked list
 * holds listeners until their gid finishes. beginLoadResources creates the Handler that failed
 * resource requests need in order to be retried.
 */
package cn.symetix.gallavia.room.gift;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import cn.symetix.gallavia.aichangkey.ACDec;
import cn.symetix.gallavia.umeng.GiftFirstDownloadRecoder;
import cn.symetix.gallavia.utils.FileUtils;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;
import cn.symetix.gallavia.utils.ZipUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Resources;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class GiftDownLoadUtils {
    private String TAG = "GiftDownLoadUtils";

    /**
     * Gifts whose large or video download has been started, keyed by gid. downloadGift uses it to
     * avoid starting a second download. The background tasks read it for metadata when the stored
     * list lacks the gid, and pause or error callbacks remove entries.
     */
    private HashMap<String, Resources.Gift> mDownloadGift = new HashMap<>();

    /**
     * Gifts whose preview download has been requested, keyed by gid.
     * decompressOrDownloadGiftPreview returns early while an entry exists, and MyTask uses it as
     * the last place to look up metadata.
     */
    private HashMap<String, Resources.Gift> mSmallDownloadGift = new HashMap<>();

    /**
     * Stays null until beginLoadResources runs, and until then a failed resource request is not
     * retried.
     */
    private Handler mHandler = null;

    /**
     * Listeners waiting for a gid to finish, guarded by synchronizing on the list itself. Each
     * item is called once and then removed.
     */
    private ArrayList<CheckGiftListenerItem> mCheckGiftListenerItems = new ArrayList<>();

    private Context mContext;
    /**
     * Counts retries of the resource request. beginLoadResources resets it to zero.
     */
    private int ErrorCount = 0;

    /**
     * Called after any successful MyTask run, for previews and large packages alike.
     */
    private OnGiftPreviewDecompressComplete onGiftPreviewDecompressComplete;

    public void setOnGiftPreviewDecompressComplete(OnGiftPreviewDecompressComplete onGiftPreviewDecompressComplete) {
        this.onGiftPreviewDecompressComplete = onGiftPreviewDecompressComplete;
    }

    /**
     * Only the application context is kept, so the long-lived singleton does not hold on to the
     * caller's context.
     */
    private GiftDownLoadUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    private static volatile GiftDownLoadUtils instance = null;

    /**
     * Double-checked locking on a volatile field. The context is used only on the first call, and
     * later calls ignore their argument.
     */
    public static GiftDownLoadUtils getInstance(Context context) {

        if (instance == null) {
            synchronized (GiftDownLoadUtils.class) {
                if (instance == null) {
                    instance = new GiftDownLoadUtils(context);
                }
            }
        }

        return instance;
    }

    /**
     * Suffix for a marker file that stores the expected MD5 once a download has been verified. The
     * check methods compare that file's text with the gift metadata.
     */
    private static final String VIDEO_MD5_FILE_TAIL = "md5sum.encode";

    /**
     * 下载
     * @param uri
     * @param path
     * @param filename
     * @param downloadId
     * @return download id, or -1 if the download is still in progress
     */
    public int download(String uri, String path, String filename, long downloadId) {
        if(downloadId != -1) {
            int downloadStatus = getDownloadStatus(downloadId);
            // A running task keeps its id, and -1 tells callers to leave their stored id
            // unchanged. A finished, failed or unknown id leads to a fresh request to the same
            // target.
            if(FileDownloadStatus.isIng(downloadStatus)) {
                return -1;
            } else {
                // 已下载或者未下载，都重新下载
                return downloadRequest(uri, path, filename);
            }
        } else {
            return downloadRequest(uri, path, filename);
        }
    }

    /**
     * Like download(), this returns -1 only while the download is running; for any other status
     * it starts the download again.
     */
    private int downloadVideo(String uri, String path, long downloadId) {
        if(downloadId != -1) {
            int downloadStatus = getDownloadStatus(downloadId);
            if (FileDownloadStatus.isIng(downloadStatus)) {
                return -1;
            } else {
                return downloadVideoRequest(uri, path);
            }
        } else {
            return downloadVideoRequest(uri, path);
        }
    }

    /**
     * Unlike downloadRequest, path is the full target file, for example videoDir/123_v/123, with
     * no ".zip" added. The returned id is what downloadVideoGift stores as the gift's video id.
     */
    private int downloadVideoRequest(final String uri, final String path) {
        File file = new File(path);

        ULog.d(TAG, "begin download url: " + file.getPath() + "; uri: " + uri);

        int downloadId = FileDownloader.getImpl().create(uri)
                .setPath(file.getPath())
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        ULog.d(TAG, "task: " + task.getId() + "; status: " + task.getStatus());

                        ULog.d(TAG, "pending: " + task.getTargetFilePath());
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        ULog.d(TAG, "progress task: " + task.getId() + "; status: " + task.getStatus());
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if(task == null) {
                            return;
                        }

                        ULog.d(TAG, "completed task: " + task.getId() + "; status: " + task.getStatus());
                        ULog.d(TAG, "on completed: " + task.getId() + "; file: " + task.getPath());

                        // MD5 checking and decoding run on an AsyncTask instead of in this
                        // callback. Listeners are notified only when that task succeeds.
                        VideoTask videoTask = new VideoTask();
                        videoTask.execute(task.getPath());

                        // The recorder receives 1 for a finished transfer and -1 from pause or
                        // error. The result of the later MD5 check is not reported here.
                        GiftFirstDownloadRecoder.on_single_download_end(KShareApplication.getInstance(), uri, 1);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        ULog.d(TAG, "paused");
                        if(task != null && !TextUtils.isEmpty(task.getTargetFilePath())) {
                            // The name of the target's parent directory is split on "_" and only
                            // a split into exactly two parts whose second part is "v" clears the
                            // tracking entry. A gid that itself contains "_" gives more than two
                            // parts, so the entry is kept.
                            String temp[] = new File(task.getTargetFilePath()).getParentFile().getName().split("_");
                            if(temp != null && temp.length == 2) {
                                if(temp[1].equals("v")) {
                                    removeDownloads(temp[0]);
                                }
                            }

                            GiftFirstDownloadRecoder.on_single_download_end(KShareApplication.getInstance(), uri, -1);
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // Uses the same parent-directory rule as paused(), so for 123_v/123 the
                        // directory "123_v" splits into "123" and "v" and tracking for gid 123 is
                        // cleared.
                        if(task != null && !TextUtils.isEmpty(task.getTargetFilePath())) {
                            String temp[] = new File(task.getTargetFilePath()).getParentFile().getName().split("_");
                            if(temp != null && temp.length == 2) {
                                if(temp[1].equals("v")) {
                                    removeDownloads(temp[0]);
                                }
                            }

                            GiftFirstDownloadRecoder.on_single_download_end(KShareApplication.getInstance(), uri, -1);
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        ULog.d(TAG, "on warn");
                    }
                }).start();
        return downloadId;
    }

    /**
     * Verifies a downloaded video and prepares it, then wakes the listeners. The file name is the
     * gid because the target is dir/gid_v/gid. For example, ".../123_v/123" gives filename "123",
     * which matches listeners registered for gid "123".
     */
    public class VideoTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... path) {
            if(path == null || path.length == 0) {
                return null;
            }
            final String fpath = path[0];
            File file = new File(fpath);

            if(!file.exists()) {
                return null;
            }

            final String filename = file.getName();
            // Metadata comes first from the saved resource list and then from mDownloadGift. If
            // neither has the gid, nothing is written and waiting listeners stay registered.
            Resources resources = (Resources) SharedPreferencesUtil.getObjectFromFile(mContext, "resources");
            Resources.Gift resGift = getResourcesGift(filename, resources);
            if(resGift == null) {
                resGift = getDownloads(filename);
            }

            if(resGift == null) {
                return null;
            }

            // When the gift has no video MD5, verification is skipped and no marker is written, so
            // checkVideoGiftDownloaded keeps returning false for that gift. On a mismatch the
            // method returns null and listeners are not called.
            if(!TextUtils.isEmpty(resGift.getAnimationvideomd5())) {
                if(!FileUtils.getFileMD5(file).equals(resGift.getAnimationvideomd5())) {
                    return null;
                } else {
                    // The suffix is appended directly to the file path, for example
                    // ".../123_v/123md5sum.encode". checkVideoGiftDownloaded reads exactly this
                    // path, and the text stored is the expected MD5 string.
                    String md5EncodeFilePath = fpath + VIDEO_MD5_FILE_TAIL;
                    FileUtils.saveByteToFile(resGift.getAnimationvideomd5().getBytes(), md5EncodeFilePath);
                }
            }

            // Runs after the MD5 check and marker write, with the same path as both input and
            // output. The marker therefore holds the MD5 of the file as downloaded.
            ACDec.decodeSong(fpath, fpath);

            return fpath;
        }

        @Override
        protected void onPostExecute(String s) {
            // A null or empty result means the background step stopped early, and no listener is
            // called.
            if(TextUtils.isEmpty(s)) {
                return;
            }
            File file = new File(s);
            if(!file.exists()) {
                return;
            }

            final String filename = file.getName();

            if(mCheckGiftListenerItems !=null) {
                // Removal goes through the iterator while the lock is held. Every matching item is
                // handled in a single pass, so a gid registered twice gets two calls.
                synchronized (mCheckGiftListenerItems) {
                    for (Iterator<CheckGiftListenerItem> it = mCheckGiftListenerItems.iterator(); it.hasNext(); ) {
                        CheckGiftListenerItem item = it.next();
                        if (item != null && filename.equals(item.mGid)) {
                            // Listeners receive null here, not the gift object that downloadGift
                            // passes when the files already exist.
                            item.mListener.OnGiftDownloaded(null);
                            it.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Downloads the zip package at uri into path/filename.zip
     * @param uri
     * @param path
     * @param filename
     * @return download id
     */
    public int downloadRequest(final String uri, final String path, final String filename) {
        // The target is path/filename.zip, so filename "123_b" gives "123_b.zip". MyTask parses
        // that name back into gid and kind.
        File file = new File(path, filename+".zip");

        ULog.d(TAG, "begin download url: " + file.getPath() + "; uri: " + uri);

        int downloadId = FileDownloader.getImpl().create(uri)
                .setPath(file.getPath())
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        ULog.d(TAG, "task: " + task.getId() + "; status: " + task.getStatus());

                        ULog.d(TAG, "pending: " + task.getTargetFilePath());
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        ULog.d(TAG, "progress task: " + task.getId() + "; status: " + task.getStatus());
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if(task == null) {
                            return;
                        }

                        ULog.d(TAG, "completed task: " + task.getId() + "; status: " + task.getStatus());
                        ULog.d(TAG, "on completed: " + task.getId() + "; file: " + task.getPath());

                        // MyTask works out from the file name whether this was a preview or a
                        // large package.
                        File file = new File(task.getTargetFilePath());
                        MyTask myTask = new MyTask();
                        myTask.execute(file);

                        GiftFirstDownloadRecoder.on_single_download_end(KShareApplication.getInstance(), uri, 1);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        ULog.d(TAG, "paused");

                        if(task != null && !TextUtils.isEmpty(task.getTargetFilePath())) {
                            // Unlike the video listener, this splits the whole target path on "_",
                            // not only the file or directory name. Any "_" in the directories
                            // therefore adds parts to the result.
                            String temp[] = task.getTargetFilePath().split("_");
                            if(temp != null && temp.length == 2) {
                                if(temp[1].equals("b")) {
                                    removeDownloads(temp[0]);
                                }
                            }

                            GiftFirstDownloadRecoder.on_single_download_end(KShareApplication.getInstance(), uri, -1);
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if(task != null && !TextUtils.isEmpty(task.getTargetFilePath())) {
                            String temp[] = task.getTargetFilePath().split("_");
                            if(temp != null && temp.length == 2) {
                                if(temp[1].equals("b")) {
                                    removeDownloads(temp[0]);
                                }
                            }

                            GiftFirstDownloadRecoder.on_single_download_end(KShareApplication.getInstance(), uri, -1);
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        ULog.d(TAG, "on warn");
                    }
                }).start();
        return downloadId;
    }

    public int getDownloadStatus(long downloadId) {
        // Ids are kept as long in the gift metadata, but the ids stored by this class come from
        // FileDownloader's int ids, so narrowing them back does not lose bits.
        return FileDownloader.getImpl().getStatusIgnoreCompleted((int) downloadId);
    }

    /////////////////////////////////////download part

    public class MyTask extends AsyncTask<File, Integer, String> {
        @Override
        protected String doInBackground(File... params) {
            File tFile = params[0];
            if(tFile != null && tFile.exists()) {
                // For example, "123_b.zip" splits on "." into "123_b", then on "_" into ["123",
                // "b"]. A gid containing "_" gives more than two parts and falls through to null.
                final String nameTemp[] = tFile.getName().split("\\.");
                final String name[] = nameTemp[0].split("_");
                ULog.d(TAG, "Do in back 001");
                // Metadata is looked up in three places in turn: the saved list, then the
                // large-download map, then the preview map. A gift that exists only in the preview
                // map can still be found.
                Resources resources = (Resources) SharedPreferencesUtil.getObjectFromFile(mContext, "resources");
                Resources.Gift resGift = getResourcesGift(name[0], resources);
                if(resGift == null) {
                    resGift = getDownloads(name[0]);
                }
                ULog.d(TAG, "Do in back 002: " + resGift);
                if(resGift == null) {
                    resGift = getSmallDownloads(name[0]);
                }
                ULog.d(TAG, "Do in back 003: " + resGift);
                if(resGift != null) {
                    if(name.length == 2) {
                        if(name[1].equals("b")) {
                            // The MD5 of the zip itself is compared with the large-package MD5. A
                            // mismatch skips the extraction.
                            if(FileUtils.getFileMD5(tFile).equals(resGift.getAnimationbmd5())) {
                                File tFile1 = new File(CommonUtil.getGuardGiftResDir() + "/" + resGift.getGid() + "_b");
                                if (tFile1.exists() && tFile1.isDirectory()) {
                                    // The previous extraction is removed so that files from an
                                    // older version do not mix with the new ones.
                                    FileUtils.delete(tFile1);
                                }
                                ZipUtils.Decompress(tFile.getPath(), tFile1.getPath(), false, resGift.getAnimationbmd5());
                                tFile.delete();

                                // Only the large package waits one second on this background
                                // thread before it returns. Interruption is ignored.
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                }
                                ULog.d(TAG, "Do in back 004: " + tFile1.getAbsolutePath());

                                return resGift.getGid() + "_b";
                            }
                        } else if (name[1].equals("s")) {
                            if(FileUtils.getFileMD5(tFile).equals(resGift.getAnimationsmd5())) {
                                File tFile1 = new File(CommonUtil.getGiftPreviewDir() + "/" + resGift.getGid() + "_s");
                                if (tFile1.exists() && tFile1.isDirectory()) {
                                    FileUtils.delete(tFile1);
                                }
                                ZipUtils.Decompress(tFile.getPath(), tFile1.getPath(), false, resGift.getAnimationsmd5());
                                tFile.delete();

                                return resGift.getGid() + "_s";
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String name) {
            ULog.d(TAG, "onPostExecute: " + name);
            if(!TextUtils.isEmpty(name)) {
                // Only a "gid_b" result wakes waiting listeners, because downloadGift registers
                // them for the full gift and not for previews. Both kinds still go to the preview
                // callback below.
                String temp[] = name.split("_");
                if(temp.length == 2 && temp[1].equals("b")) {
                    // loading gift
                    if(mCheckGiftListenerItems != null) {
                        synchronized (mCheckGiftListenerItems) {
                            for (Iterator<CheckGiftListenerItem> it = mCheckGiftListenerItems.iterator(); it.hasNext(); ) {
                                CheckGiftListenerItem item = it.next();
                                if (item != null && temp[0].equals(item.mGid)) {
                                    item.mListener.OnGiftDownloaded(null);
                                    it.remove();
                                }
                            }
                        }
                    }
                }

                if (null != onGiftPreviewDecompressComplete) {
                    // The argument is the returned name, for example "123_s", not a filesystem
                    // path.
                    onGiftPreviewDecompressComplete.previewDecompressComplete(name);
                }
            }
        }
    }

    public interface OnGiftPreviewDecompressComplete {
        public void previewDecompressComplete(String path);
    }

    /************************
     * check Gift download part
     */
    public interface GiftDownloadListener {
        void OnGiftDownloaded(Resources.Gift gift);
    }

    /**
     * Pairs a waiting listener with the gid that must finish. VideoTask compares it with the video
     * file name and MyTask with the first part of the returned name.
     */
    private class CheckGiftListenerItem {
        private String mGid;
        private GiftDownloadListener mListener;

        public CheckGiftListenerItem(String gid, GiftDownloadListener l) {
            mGid = gid;
            mListener = l;
        }
    }

    /**
     * Shared by the first request and every retry. Success saves the new list, and failure may
     * schedule another request.
     */
    private RequestObj.RequestListener resourcesListener = new RequestObj.RequestListener() {
        @Override
        public void onRequestStarted(RequestObj request) {
        }

        @Override
        public void onRequesting(RequestObj request) {
        }

        @Override
        public void onRequestFinished(RequestObj request) {
            // The request objects given this listener are created as Resources in
            // beginLoadResources and in the retry, so the cast matches them.
            Resources resources = (Resources) request;
            operatResources(resources);
        }

        @Override
        public void onRequestFailed(RequestObj request) {
            final Resources resources = (Resources) request;
            // A retry happens only when the failed response carries a non-null but empty gift list
            // and the gift root directory does not exist, that is, when nothing has been stored
            // locally yet.
            if (resources != null && resources.getGifts() != null && resources.getGifts().size() == 0) {
                File file = new File(CommonUtil.getGiftRootPath());
                if (!file.exists() || !file.isDirectory()) {
                    // The old value is compared before it is incremented. Values 0 to 3 pass, so
                    // there are at most four retries, and the fifth qualifying failure stops.
                    if (ErrorCount++ > 3) {
                        return;
                    }
                    if(mHandler != null) {
                        // Each retry is a new request after 3000 ms on the Handler's thread.
                        // Unlike beginLoadResources, it does not copy the stored tag.
                        mHandler.postDelayed(() -> {
                            Resources resource = new Resources();
                            resource.getResourcesHTTP();
                            resource.setListener(resourcesListener);
                        }, 3000);
                    }
                }
            }
        }

        @Override
        public void onRequestCancel(RequestObj request) {
        }
    };

    /**
     * Call this on a thread with a Looper, because the no-argument Handler binds to the calling
     * thread and retries are posted there. The tag from the stored list, if any, is sent with the
     * new request.
     */
    public void beginLoadResources() {
        ErrorCount = 0;
        mHandler = new Handler();
        Resources resources = (Resources) SharedPreferencesUtil.getObjectFromFile(mContext, "resources");
        Resources res = new Resources();
        if (resources != null) {
            res.setTag(resources.getTag());
        }
        res.getResourcesHTTP();
        res.setListener(resourcesListener);
    }

    /**
     * Uses the local preview zip when it exists and its MD5 matches, handing it straight to
     * MyTask. Otherwise it deletes the stale zip and downloads again, unless a preview download
     * for the gid is already tracked.
     */
    public void decompressOrDownloadGiftPreview(Gift gift, Resources.Gift resGift, Resources mResources){
        if(gift == null || resGift == null)
            return;
        File file = new File(CommonUtil.getGiftPreviewDir() + "/" + gift.gid + "_s.zip");
        if (!file.exists() || !file.isFile()
                || !FileUtils.getFileMD5(file).equals(resGift.getAnimationsmd5())){
            if (getSmallDownloads(resGift.getGid()) != null) {
                return;
            }
            if (file.exists()) {
                file.delete();
            }
            // The target becomes previewDir/gid_s.zip. Passing the stored preview id makes the
            // call return -1 while that download is still running.
            int downloadId = download(gift.animationspath, CommonUtil.getGiftPreviewDir(), gift.gid + "_s", resGift.getDownloadId_s());
            if (downloadId != -1) {
                resGift.setDownloadId_s(downloadId);
                // Only mResources is written, so the new id is saved only if resGift is one of its
                // entries.
                SharedPreferencesUtil.saveObjectToFile(mContext, mResources, "resources");
            }
            // The gift is tracked even when download returned -1, which blocks later calls for the
            // same gid.
            putToSmallDownloads(resGift);
        } else {
            MyTask myTask = new MyTask();
            myTask.execute(file);
        }
    }

    /**
     * Clears old video data for the gid, then downloads into videoDir/gid_v/gid. The checks form
     * one else-if chain: if gid_v exists as a file or folder, only it is removed, and the nested
     * file is checked only when gid_v is absent.
     */
    private void downloadVideoGift(Resources.Gift downloadGift) {
        final String filename = downloadGift.getGid() + "_v";
        final String videoFile = filename + "/" + downloadGift.getGid();
        File file = new File(CommonUtil.getVideoGiftResDir(), videoFile);
        File tfile = new File(CommonUtil.getVideoGiftResDir(), filename);
        if (tfile.exists() && tfile.isFile()) {
            tfile.delete();
        } else if (tfile.exists() && tfile.isDirectory()) {
            FileUtils.delete(tfile);
        } else if (file.exists() && file.isFile()) {
            file.delete();
        } else if (file.exists() && file.isDirectory()) {
            FileUtils.delete(file);
        }

        int downloadId = downloadVideo(downloadGift.getAnimationvideopath(), file.getPath(), downloadGift.getDownloadId_v());

        // The new id is set only on the given object and is not saved to the resource file here.
        if(downloadId != -1) {
            downloadGift.setDownloadId_v(downloadId);
        }
    }

    // 下载小的压缩包
    private void downloadSGift(Resources.Gift downloadGift) {
        // 先删除已解压的文件(或文件夹)
        File tfile = new File(CommonUtil.getGiftPreviewDir() + "/" + downloadGift.getGid() + "_s");
        // Because of the else, the old zip is deleted only when neither a file nor a folder named
        // gid_s exists in the preview dir.
        if (tfile.exists() && tfile.isFile()) {
            tfile.delete();
        } else if (tfile.exists() && tfile.isDirectory()) {
            FileUtils.delete(tfile);
        } else {
            // 再删除已下载的压缩包
            File tfile1 = new File(CommonUtil.getGiftPreviewDir() + "/" + downloadGift.getGid() + "_s.zip");
            if (tfile1.exists() && tfile1.isFile()) {
                tfile1.delete();
            } else if (tfile1.exists() && tfile1.isDirectory()) {
                FileUtils.delete(tfile1);
            }
        }
        int downloadId = download(downloadGift.getAnimationspath(), CommonUtil.getGiftPreviewDir(), downloadGift.getGid() + "_s", downloadGift.getDownloadId_s());

        if(downloadId != -1) {
            downloadGift.setDownloadId_s(downloadId);
        }
    }

    // 下载大的压缩包
    private void downloadBGift(Resources.Gift downloadGift) {
        // 先删除已解压的文件(或文件夹)
        File tfile = new File(CommonUtil.getGuardGiftResDir() + "/" + downloadGift.getGid() + "_b");
        // Same chain as the preview case: gid_b.zip is deleted only when no extracted gid_b file
        // or folder exists.
        if (tfile.exists() && tfile.isFile()) {
            tfile.delete();
        } else if (tfile.exists() && tfile.isDirectory()) {
            FileUtils.delete(tfile);
        } else {
            // 再删除已下载的压缩包
            File tfile1 = new File(CommonUtil.getGuardGiftResDir() + "/" + downloadGift.getGid() + "_b.zip");
            if (tfile1.exists() && tfile1.isFile()) {
                tfile1.delete();
            } else if (tfile1.exists() && tfile1.isDirectory()) {
                FileUtils.delete(tfile1);
            }
        }

        int downloadId = download(downloadGift.getAnimationbpath(), CommonUtil.getGuardGiftResDir(), downloadGift.getGid() + "_b", downloadGift.getDownloadId_b());

        if(downloadId != -1) {
            downloadGift.setDownloadId_b(downloadId);
        }
    }

    /**
     * The preview zip is always requested first. The second download is the video when
     * videoanimation equals "1" (ignoring case), and the large zip otherwise.
     */
    public void downLoadGift(Resources.Gift downloadGift) {
        if("1".equalsIgnoreCase(downloadGift.getVideoanimation())) { // videoanimation: "1" marks a video gift
            downloadSGift(downloadGift);
            downloadVideoGift(downloadGift);
        } else {
            downloadSGift(downloadGift);
            downloadBGift(downloadGift);
        }
    }

    /**
     * Both branches save the new list over the old one. The else branch runs when the gift root
     * directory or the stored list is missing, and it first creates the directory and a .nomedia
     * file.
     */
    public void operatResources(Resources resources) {
        File file = new File(CommonUtil.getGiftRootPath());

        Resources oResources = (Resources) SharedPreferencesUtil.getObjectFromFile(mContext, "resources");
        if (file.exists() && oResources != null) {
            file.exists();

            SharedPreferencesUtil.saveObjectToFile(mContext, resources, "resources");
        } else {
            file.mkdirs();
            // A .nomedia file tells Android's media scanner to skip this folder, so gift files do
            // not appear in media apps.
            File file1 = new File(CommonUtil.getGiftRootPath(), "/.nomedia");
            if (!file1.exists()) {
                try {
                    file1.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            SharedPreferencesUtil.saveObjectToFile(mContext, resources, "resources");
        }
    }

    /**
     * All map helpers are keyed by gid and do nothing on null or empty input. Put replaces any
     * earlier entry for the same gid.
     */
    private void putToDownloads(Resources.Gift mGift) {
        ULog.d(TAG, "put to Downloads gift: " + mGift);
        if(mDownloadGift != null && mGift != null) {
            mDownloadGift.put(mGift.getGid(), mGift);
        }
    }

    private void removeDownloads(Resources.Gift mGift) {
        if(mDownloadGift != null && mGift != null) {
            mDownloadGift.remove(mGift.getGid());
        }
    }

    private void removeDownloads(String gid) {
        ULog.d(TAG, "removeDownload: " + gid);
        if(!TextUtils.isEmpty(gid) && mDownloadGift != null) {
            mDownloadGift.remove(gid);
        }
    }

    private Resources.Gift getDownloads(Resources.Gift mGift) {
        if(mDownloadGift != null && mGift != null) {
            return mDownloadGift.get(mGift.getGid());
        }

        return null;
    }

    private Resources.Gift getDownloads(String gid) {
        if(!TextUtils.isEmpty(gid) && mDownloadGift != null) {
            return mDownloadGift.get(gid);
        }
        return null;
    }

    private void putToSmallDownloads(Resources.Gift mGift) {
        if (mSmallDownloadGift != null && mGift != null) {
            mSmallDownloadGift.put(mGift.getGid(), mGift);
        }
    }

    private void removeSmallDownloads(String gid) {
        if (!TextUtils.isEmpty(gid) && mSmallDownloadGift != null) {
            mSmallDownloadGift.remove(gid);
        }
    }

    private Resources.Gift getSmallDownloads(String gid) {
        if (!TextUtils.isEmpty(gid) && mSmallDownloadGift != null) {
            return mSmallDownloadGift.get(gid);
        }
        return null;
    }

    /**
     * For every listed gift it starts both the preview and the large download and tracks the gift
     * in both maps, whatever the videoanimation flag says. It also passes the whole list to the
     * download recorder before starting.
     */
    private void downloadAllResources(Resources resources) {
        ArrayList<Resources.Gift> giftList = resources.getGifts();
        if (giftList == null) {
            return;
        }
        GiftFirstDownloadRecoder.on_init(giftList);

        for (Resources.Gift downloadGift : giftList) {
            int downloadId = download(downloadGift.getAnimationspath(), CommonUtil.getGiftPreviewDir(), downloadGift.getGid() + "_s", downloadGift.getDownloadId_s());
            if(downloadId != -1) {
                downloadGift.setDownloadId_s(downloadId);
            }

            putToSmallDownloads(downloadGift);

            int downloadIdb = download(downloadGift.getAnimationbpath(), CommonUtil.getGuardGiftResDir(), downloadGift.getGid() + "_b", downloadGift.getDownloadId_b());
            if(downloadIdb != -1) {
                downloadGift.setDownloadId_b(downloadIdb);
            }

            putToDownloads(downloadGift);
        }
    }

    /**
     * Returns true and calls the listener at once with the gift when its files are already on
     * disk. Otherwise the listener is queued and false means the result will come later through
     * the background task, with a null argument.
     */
    public boolean downloadGift(Resources.Gift mGift, GiftDownloadListener l) {
        if(mGift == null) {
            return false;
        }

        if(checkDownloaded(mGift)) {
            if(l != null) {
                l.OnGiftDownloaded(mGift);
            }
            return true;
        }

        if(l != null) {
            if(mCheckGiftListenerItems == null) {
                mCheckGiftListenerItems = new ArrayList<>();
            }
            CheckGiftListenerItem item = new CheckGiftListenerItem(mGift.getGid(), l);
            // The listener is added before any download starts, so a completion that arrives
            // quickly still finds it.
            synchronized (mCheckGiftListenerItems) {
                mCheckGiftListenerItems.add(item);
            }
        }

        final Resources.Gift hasDGift = getDownloads(mGift);
        ULog.d(TAG, "hasDGift: " + hasDGift);
        // For an untracked gid the gift is tracked and downloaded. For a tracked gid whose
        // download is still active nothing starts, and the new listener waits for the running
        // task.
        if(hasDGift == null) {
            putToDownloads(mGift);
            downLoadGift(mGift);
        } else {
            // The status check uses the video ("v") id for video gifts and the large ("b") id
            // otherwise. A new download starts only when the previous one is over.
            final long downloadId = "1".equalsIgnoreCase(hasDGift.getVideoanimation()) ? hasDGift.getDownloadId_v() : hasDGift.getDownloadId_b();
            final int downloadStatus = getDownloadStatus(downloadId);
            ULog.d(TAG, "download status: " + downloadStatus + "; downloadId: " + downloadId);
            if(FileDownloadStatus.isOver(downloadStatus)) {
                downLoadGift(mGift);
            }
        }

        return false;
    }

    /**
     * Video gifts are delegated to the video check. For other gifts, both the marker text and the
     * gift's large-package MD5 must be non-empty and equal, and the file gid_b/gid must exist
     * under the guard gift dir.
     */
    public boolean checkDownloaded(Resources.Gift mGift) {
        if(mGift == null) {
            return false;
        }

        if("1".equalsIgnoreCase(mGift.getVideoanimation())) { // videoanimation: "1" marks a video gift
            return checkVideoGiftDownloaded(mGift);
        }

        boolean downloaded = false;
        String filename = mGift.getGid() + "_b/" + mGift.getGid();
        File file = new File(CommonUtil.getGuardGiftResDir(), filename);
        String downloadedMd5Le = FileUtils.getFileContent(new File(CommonUtil.getGuardGiftResDir() + mGift.getGid() + "_b", VIDEO_MD5_FILE_TAIL).getPath());
        String animationbmd5 = mGift.getAnimationbmd5();

        if(!TextUtils.isEmpty(downloadedMd5Le) && !TextUtils.isEmpty(animationbmd5)) {
            if(animationbmd5.equals(downloadedMd5Le) && file.exists()) {
                downloaded = true;
            }
        }

        return downloaded;
    }

    /**
     * Deletes only the marker file for the large package, which makes checkDownloaded return false
     * for the gift afterwards. Any exception is ignored.
     */
    public void deleteDownloaded(Resources.Gift mGift) {
        if(mGift == null) {
            return;
        }

        try{
            String filename = mGift.getGid() + "_b/" + mGift.getGid();
            File file = new File(CommonUtil.getGuardGiftResDir(), filename);
            new File(CommonUtil.getGuardGiftResDir() + mGift.getGid() + "_b", VIDEO_MD5_FILE_TAIL).delete();
        } catch (Exception e) {
        }


    }

    /**
     * True only when videoDir/gid_v/gid exists and its marker, written by VideoTask, holds the
     * same non-empty MD5 as the gift's video MD5. For gid 123 the marker read is
     * ".../123_v/123md5sum.encode".
     */
    public boolean checkVideoGiftDownloaded(Resources.Gift mGift) {
        if(mGift == null) {
            return false;
        }

        String filename = mGift.getGid() + "_v/" + mGift.getGid();
        File file = new File(CommonUtil.getVideoGiftResDir(), filename);
        if(file.exists()) {
            String goodFilePath = file.getPath() + VIDEO_MD5_FILE_TAIL;
            String animationvideomd5 = FileUtils.getFileContent(goodFilePath);
            String downloadVideoMd5 = mGift.getAnimationvideomd5();
            if(!TextUtils.isEmpty(animationvideomd5) && !TextUtils.isEmpty(downloadVideoMd5)) {
                if(downloadVideoMd5.equals(animationvideomd5)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Linear search that returns the first entry with the given gid. A null list, missing gift
     * list or no match gives null.
     */
    public Resources.Gift getResourcesGift(String gid, Resources res) {
        if(res != null) {
            ArrayList<Resources.Gift> gifts = res.getGifts();
            if(gifts != null) {
                int size = gifts.size();
                for(int i = 0; i< size; ++i) {
                    Resources.Gift mg = gifts.get(i);
                    if(mg != null && mg.getGid().equals(gid)) {
                        return mg;
                    }
                }
            }
        }
        return null;
    }
}
