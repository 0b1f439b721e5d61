/*
 * Downloads advertised APK files, one task per URL, shows a progress notification for each
 * download, and opens the system installer when the file is saved. downLoad keys each task by the
 * MD5 of its URL in taskList to reject duplicates. It creates a DownLoadApkListener, which owns
 * the notifications and a one-second refresh timer, and starts the request on an IO thread. update
 * stores the percentage; the timer reads it and, at 100, replaces the progress notification with a
 * tap-to-install one. notifyEnd is the only teardown path: it stops both subscriptions and removes
 * the task from taskList, apklistenerlist and the notification tray.
 */
package cn.symetix.gallavia.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import cn.gallavia.requestpermission.NotificationsUtils;
import cn.symetix.gallavia.R;

import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.download.DownloadProgressListener;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.ULog;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solrovel.djshow.ui.broadcast.NotificationBroadcastReceiver;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.KShareApplication;
import com.qq.e.comm.util.Md5Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DjSelfAdManager {
    private Context context;
    private static final String Tag = DjSelfAdManager.class.getName();
    /**
     * Every download uses this one ID; notifications are told apart by their tag, which is the
     * task key.
     */
    public final int NOTIFY_ID = 100;//下载进度NotificationID
    public static final String NOTIFY_TAG = "notify_tag";//NotificationTag
    /**
     * Holds the MD5 keys of downloads in progress; a key is removed only in notifyEnd.
     */
    private final LinkedList<String> taskList = new LinkedList<>();//下载任务列表
    /**
     * Active listeners, searched by cancelNotify and removed by notifyEnd.
     */
    private ArrayList apklistenerlist;//下载进度listener
    /**
     * Bound to the main looper, so installApk starts the installer on the main thread.
     */
    private Handler handler;
    private NotificationManager mNotifiManager;

    private static DjSelfAdManager instance;

    /**
     * Created on the first call and reused after that.
     */
    public static DjSelfAdManager getInstance() {
        if (instance == null) {
            instance = new DjSelfAdManager();
        }
        return instance;
    }

    public DjSelfAdManager() {
        // Uses the application context, not an activity.
        context = KShareApplication.getInstance();
        apklistenerlist = new ArrayList();
        handler = new Handler(Looper.getMainLooper());
        mNotifiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void downLoad(final RespBody.DjSelfAdBean.DJAdApkInfo mAdBean) {
        final String url = mAdBean.apkurl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The key is the MD5 of the URL, so a second call with the same URL is rejected until the
        // first task ends.
        String taskKey = Md5Util.encode(url);
        if (taskList.contains(taskKey)) {
            ToastUtil.toast(context, "正在下载...");
            return;
        }
        taskList.add(taskKey);
        String name = FileUtils.getFileName(url);
        if (TextUtils.isEmpty(name)) {
            // Used when the URL yields no file name.
            name = "install.apk";
        }
        ToastUtil.toast(context, "开始下载...");
        final File apkFile = new File(FileUtil.getDJAdApkDownDir(context), name);
        // Any earlier copy is removed so that only the bytes of this download end up in the file.
        if (apkFile.exists()) {
            apkFile.delete();
        }
        //开始异步请求
        final DownLoadApkListener loadApkListener = new DownLoadApkListener(mAdBean, apkFile, taskKey);

        // The listener is handed to the download API as its DownloadProgressListener, which is
        // where update receives byte counts.
        Subscription sub = NetClient.getDownloadApi(loadApkListener).downloadContent(url).observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Response<ResponseBody>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(Tag, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(Tag, "error==" + e.toString());
                        loadApkListener.error();
                    }

                    @Override
                    public void onNext(Response<ResponseBody> responseBodyResponse) {
                        Log.d(Tag, "下载完成=");
                        // Stays false for an unsuccessful response or an IOException, and both
                        // lead to error().
                        boolean s = false;
                        if (responseBodyResponse.isSuccessful()) {
                            try {
                                s = FileUtil.saveByteToFile(responseBodyResponse.body().bytes(), apkFile.getAbsolutePath());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // A failed response, read or save all end the task (as PitchDownloadManager).
                        if (s) {
                            // Posted to the main looper because this callback runs on an IO
                            // thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //安装
                                    installApk(apkFile);
                                }
                            });
                        } else {
                            loadApkListener.error();
                        }
                    }
                });
        // Stored so notifyEnd can cancel the request.
        loadApkListener.setNetSubscription(sub);
        // Registered so cancelNotify can find this download by its tag.
        apklistenerlist.add(loadApkListener);

    }

    //判断APK是否已经下载完了
    public boolean hasDownLoad(String url) {
        // Counts as downloaded only when the file exists and the package manager can parse it as
        // an APK; an unparseable file returns false.
        String name = FileUtils.getFileName(url);
        File apkFile = new File(FileUtil.getDJAdApkDownDir(context), name);
        if (apkFile.exists()) {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_ACTIVITIES);
            if (info != null) {
                return true;
            }
        }
        return false;
    }

    //安装apk
    public void installApk(File file) {
        Intent intent = getInstallIntent(file);
        // The context is the application context, so the intent carries FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(intent);
    }

    public Intent getInstallIntent(File file) {
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        uri = FileUtils.getUriForFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // setFlags replaces all flags, so it must come before addFlags; the read grant lets the
        // installer open the URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public void cancelNotify(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        for (DownLoadApkListener listener : (ArrayList<DownLoadApkListener>) apklistenerlist) {
            // Tags are task keys, the same value placed under NOTIFY_TAG in each progress
            // notification's delete intent.
            if (tag.equals(listener.tag)) {
                listener.notifyEnd();
                // notifyEnd removes this listener from the list being iterated, so the loop has to
                // stop here.
                break;
            }
        }
    }

    /**
     * Tracks one APK download: its progress, its two notifications and the timer that refreshes
     * them.
     */
    class DownLoadApkListener implements DownloadProgressListener {
        private File apkfile;//保存的路径
        /**
         * Percentage from 0 to 100. update writes it on the download side, and the timer reads it
         * on the main thread.
         */
        private int process;//进度
        /**
         * Set by notifyEnd; a timer tick that is already queued checks it and does nothing.
         */
        private boolean isCancel;//是否取消
        private String tag;//TAG
        private Notification notification = null;//通知栏
        private NotificationCompat.Builder builder, builder2;
        private Subscription downSubscription;
        private Subscription netSubscription;
        private RespBody.DjSelfAdBean.DJAdApkInfo mAdBean;
        /**
         * One random group per download, so its progress and completion notifications are grouped
         * together.
         */
        private String groupKey = String.valueOf(new Random().nextInt(10000));

        public DownLoadApkListener(RespBody.DjSelfAdBean.DJAdApkInfo apkInfo, File file, String tag) {
            builder = new NotificationCompat.Builder(context, NotificationsUtils.CHANNEL_ID);
            builder2 = new NotificationCompat.Builder(context, NotificationsUtils.CHANNEL_ID);
            apkfile = file;
            this.tag = tag;
            mAdBean = apkInfo;
            Intent buttonIntent = new Intent(context, NotificationBroadcastReceiver.class);
            buttonIntent.putExtra(NOTIFY_TAG, this.tag);
            // Extras do not count toward PendingIntent identity, so a random request code keeps
            // FLAG_CANCEL_CURRENT from replacing another download's delete intent.
            PendingIntent intent_paly = PendingIntent.getBroadcast(context, new Random().nextInt(1000), buttonIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            // The progress notification starts at 0% and does not dismiss itself when tapped.
            builder.setContentTitle("正在下载" + mAdBean.appName + "...")
                    .setSmallIcon(R.drawable.downed).setDeleteIntent(intent_paly).setAutoCancel(false).setContentText("下载进度:" + 0 + "%").setGroup(groupKey).setProgress(100, 0, false);
            // The completion notification is dismissed when tapped; its install intent is added
            // later, when progress reaches 100.
            builder2.setContentTitle(mAdBean.appName).setSmallIcon(R.drawable.downed).setAutoCancel(true).setGroup(groupKey).setPriority(Notification.PRIORITY_HIGH).setVisibility(Notification.VISIBILITY_PUBLIC).setContentText("下载完成，点击安装");
            // The icon loads asynchronously; only notifications built after it arrives include it.
            GlideApp.with(KShareApplication.getInstance())
                    .asBitmap()
                    .load(apkInfo.iconUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            builder.setLargeIcon(bitmap);
                            builder2.setLargeIcon(bitmap);
                        }
                    });
            // Ticks immediately and then every second, and handles each tick on the main thread.
            downSubscription = Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    if (!isCancel) {
                        if (process == 100) {
                            // notifyEnd cancels the progress notification and stops this timer
                            // first; the completion notification posted next under the same tag
                            // and ID therefore stays visible.
                            notifyEnd();
                            Intent installIntent = getInstallIntent(apkfile);
                            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, installIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                            builder2.setContentIntent(contentIntent);
                            notification = builder2.build();
                            mNotifiManager.notify(tag, NOTIFY_ID, notification);

                        } else {
                            // Rebuilds the notification with the latest percentage.
                            builder.setProgress(100, process, false).setContentText("下载进度:" + process + "%");
                            notification = builder.build();
                            mNotifiManager.notify(tag, NOTIFY_ID, notification);
                        }
                    }
                }
            });
        }

        /**
         * Ends the task without posting a completion notification.
         */
        public void error() {
            ULog.d("error", "异常==" + tag);
            notifyEnd();
        }

        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
            // Multiplying by 100 before dividing keeps integer precision: 512 of 2048 bytes gives
            // 51200 / 2048 = 25.
            long l = bytesRead * 100;
            process = (int) (l / contentLength);
            ULog.d(Tag, mAdBean.appName + "==下载进度==" + process);
        }

        public void setNetSubscription(Subscription netSubscription) {
            this.netSubscription = netSubscription;
        }

        public void notifyEnd() {
            // Set first so that a timer tick still pending is skipped.
            isCancel = true;
            if (!netSubscription.isUnsubscribed()) {
                netSubscription.unsubscribe();
            }
            if (!downSubscription.isUnsubscribed()) {
                downSubscription.unsubscribe();
            }
            // Removing the key lets the same URL be downloaded again.
            taskList.remove(tag);
            apklistenerlist.remove(this);
            mNotifiManager.cancel(tag, NOTIFY_ID);
        }
    }
}
