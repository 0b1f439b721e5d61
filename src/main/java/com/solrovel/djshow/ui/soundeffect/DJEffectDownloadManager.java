/*
 * Loads sound effect data for a URL, using a local cache file when one exists and downloading it
 * otherwise, then decodes the file bytes with ACDec.decodeLyric and parses the JSON into a
 * DJSoundEffectBean. One shared instance holds a single listener, which must be set before
 * loadEffectFromUrl or the call does nothing. Results reach the listener on the main thread,
 * except a no-network failure, which is reported on the caller's thread. A file that fails to save
 * or decode is deleted, so a later call fetches it again. Each Rx subscription is collected so
 * clearSubscription can cancel outstanding work.
 */
package com.solrovel.djshow.ui.soundeffect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.symetix.gallavia.aichangkey.ACDec;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.download.DownloadProgressListener;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.GsonUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.ksing.utils.FileUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DJEffectDownloadManager {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile DJEffectDownloadManager INSTANCE;
    protected CompositeSubscription mSubscriptions = new CompositeSubscription();
    private OnLoadListener onLoadListener;

    public static DJEffectDownloadManager getInstance(){
        if (INSTANCE == null) {
            synchronized (DJSoundEffectManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DJEffectDownloadManager();
                }
            }
        }
        return  INSTANCE;
    }

    private DJEffectDownloadManager() { }

    public void loadEffectFromUrl(Context context, String url) {
        if (onLoadListener == null)
            return;

        // The cache file is derived from the URL inside the effect cache directory, which is
        // resolved with the ContextHolder context rather than the passed one.
        File pathFile = FileUtil.url2Md5LocalFile(FileUtil.getEffectCacheDir(ContextHolder.get().getContext()), url);
        // The failure is posted to the main looper like the other asynchronous failures; every
        // failure in this class passes an empty message.
        if (pathFile == null) {
            if (onLoadListener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (onLoadListener != null)
                            onLoadListener.onLoadFail("");
                    }
                });
            }
            return;
        }
        if (pathFile.exists()) {
            loadEffectFromFile(pathFile);
        } else {
            downloadEffect(context, url, pathFile);
        }
    }

    private void downloadEffect(Context context, String url, final File savedFile) {
        // This early failure calls the listener directly, on whichever thread called
        // loadEffectFromUrl.
        if (!SystemUtil.isNetworkReachable(context, false)) {
            onLoadListener.onLoadFail("");
            return;
        }
        // The download progress callback is left empty; both subscribeOn and observeOn use the io
        // scheduler, so onNext writes the file off the main thread.
        Subscription subscription = NetClient.getDownloadApi(new DownloadProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) { }
        }).downloadContent(url)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Response<ResponseBody>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (onLoadListener != null){
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (onLoadListener != null)
                                        onLoadListener.onLoadFail("");
                                }
                            });
                        }
                    }

                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        boolean result = false;
                        if (response.isSuccessful()) {
                            try {
                                // The whole body is read into memory before it is written to the
                                // cache file.
                                result = FileUtil.saveByteToFile(response.body().bytes(), savedFile.getAbsolutePath());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // A failed or partial write is removed so the exists() check in
                        // loadEffectFromUrl does not treat it as cached.
                        if (!result) {
                            savedFile.delete();
                        }
                        if (onLoadListener != null) {
                            if (result) {
                                // Decoding is started from this io thread; loadEffectFromFile
                                // switches threads itself.
                                loadEffectFromFile(savedFile);
                            } else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (onLoadListener != null)
                                            onLoadListener.onLoadFail("");
                                    }
                                });
                            }
                        }
                    }
                });
        if (null != mSubscriptions){
            mSubscriptions.add(subscription);
        }
    }

    private void loadEffectFromFile(final File pathFile) {
        Subscription subscription = Single.create(new Single.OnSubscribe<DJSoundEffectBean>() {
            @Override
            public void call(SingleSubscriber<? super DJSoundEffectBean> SingleSubscriber) {
                // Runs on the io scheduler; a null parse result is turned into an error.
                String effectData = ACDec.decodeLyric(FileUtils.getFileBytes(pathFile.getAbsolutePath()));
                DJSoundEffectBean effectBean = GsonUtil.getGson().fromJson(effectData, DJSoundEffectBean.class);
                if (effectBean == null){
                    SingleSubscriber.onError(new Exception("音效为空，或Gson解析错误"));
                } else {
                    SingleSubscriber.onSuccess(effectBean);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<DJSoundEffectBean>() {
                    @Override
                    public void onSuccess(DJSoundEffectBean effectBean) {
                        if (onLoadListener != null)
                            onLoadListener.onLoadSuccess(effectBean);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Deleting the file makes the next request download it again instead of
                        // failing on the same bytes.
                        pathFile.delete();
                        if (onLoadListener != null)
                            onLoadListener.onLoadFail("");
                    }
                });
        if (null != mSubscriptions)
            mSubscriptions.add(subscription);
    }

    /*获取音效数据监听*/
    public interface OnLoadListener {
        void onLoadSuccess(DJSoundEffectBean effectBean);
        void onLoadFail(String errorMsg);
    }
    /**
     * Replaces any earlier listener; setting null silences callbacks still pending, since each
     * checks for null when it is delivered.
     */
    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    /**
     * clear unsubscribes every pending download and decode but leaves the composite usable for
     * later loads.
     */
    public void clearSubscription() {
        if (null != mSubscriptions) {
            mSubscriptions.clear();
        }
    }
}
