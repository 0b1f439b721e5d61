/*
 * Fetches a pitch file for a URL through a cache directory, downloading and saving it when no
 * cached file exists, and reports the file or a failure to the listener passed in.
 * loadPitchFromUrl stores that listener in a shared field, resolves the cache file from the given
 * context, and either answers at once or starts a download on RxJava IO threads. Download results
 * are posted to the main looper and read the field when they run, so a later call with a different
 * listener redirects results that are still pending. Pending downloads are kept in mSubscriptions
 * and cancelled by clearSubscription.
 */
package com.gallavia.base.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.download.DownloadProgressListener;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PitchDownloadManager {


    public static PitchDownloadManager get() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static PitchDownloadManager instance = new PitchDownloadManager();
    }

    /**
     * Holds in-flight downloads. Clearing it unsubscribes them and keeps the composite usable.
     */
    protected CompositeSubscription mSubscriptions = new CompositeSubscription();

    public interface OnLoadListener {
        void onLoadSuccess(File file);

        void onLoadFail(String errorMsg);
    }

    private OnLoadListener onLoadListener;

    public PitchDownloadManager() {
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public OnLoadListener getOnLoadListener() {
        return onLoadListener;
    }

    public void loadPitchFromUrl(final Context context, final String url, final OnLoadListener onLoadListener) {
        // Each call replaces the shared listener. Passing null also replaces it and silences any
        // pending download results.
        this.onLoadListener = onLoadListener;
        final File file = FileUtil.url2Md5LocalFile(FileUtil.getPitchCacheDir(context), url);
        // Both this failure and the cache-hit success below are reported synchronously on the
        // caller's thread. Only the download path posts to the main looper.
        if (file == null) {
            if (onLoadListener != null) {
                onLoadListener.onLoadFail("");
            }
            return;
        }
        boolean isExists = file.exists();
        if (isExists) {
            if (onLoadListener != null) {
                onLoadListener.onLoadSuccess(file);
            }
        } else {
            downloadLyric(context, url, file);
        }
    }

    public void clearSubscription() {
        if (mSubscriptions != null) {
            mSubscriptions.clear();
        }
    }

    /**
     * The context is captured for the error toast. The listener is read from the field, not passed
     * in.
     */
    private void downloadLyric(final Context context, String url, final File file) {
        Subscription subscription = NetClient.getDownloadApi(new DownloadProgressListener() {
                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {

                    }
                }).downloadContent(url)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Response<ResponseBody>>() {


                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors show a toast and are reported to the listener on the
                        // main looper.
                        if (e != null) {
                            // The listener only ever receives an empty message, so the exception
                            // text appears only in this toast.
                            ToastUtil.toastD(context, e.getMessage());
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (onLoadListener != null) {
                                    onLoadListener.onLoadFail("");
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        boolean saved = false;
                        // Failure covers a non-success status, an IOException from reading the
                        // body or writing the file, or saveByteToFile returning false. The whole
                        // body is buffered with bytes() before it is written.
                        if (response.isSuccessful()) {
                            try {
                                saved = FileUtil.saveByteToFile(response.body().bytes(), file.getAbsolutePath());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // A null listener at this point skips posting entirely. A file that was
                        // saved still stays in the cache, so the next load finds it and succeeds
                        // at once.
                        if (onLoadListener != null) {

                            if (saved) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (onLoadListener != null) {
                                            onLoadListener.onLoadSuccess(file);
                                        }
                                    }
                                });

                            } else {
                                // The failure callback is posted to the main looper, like success.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (onLoadListener != null) {
                                            onLoadListener.onLoadFail("");
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
        // Registering the subscription lets clearSubscription cancel this download.
        mSubscriptions.add(subscription);
    }

}
