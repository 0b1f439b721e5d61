/*
 * Fetches a lyric file for a URL, using a local cache file when one exists and otherwise
 * downloading and saving it, then reports the file or a failure to one shared listener.
 * loadLyricFromUrl maps the URL to a file in the lyric cache directory. It either reports that
 * file at once or calls downloadLyric, which runs the request and the file write on RxJava IO
 * threads and posts the result to the main looper. Each download subscription is kept in
 * mSubscriptions so clearSubscription can cancel pending work. The listener must be set before
 * loading, and it is read again when each callback runs.
 */
package com.gallavia.base.manager;

import android.os.Handler;
import android.os.Looper;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.download.DownloadProgressListener;
import com.gallavia.base.utils.FileUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LyricDownloadManager {


    public static LyricDownloadManager get() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static LyricDownloadManager instance = new LyricDownloadManager();
    }

    /**
     * Holds every in-flight download. clear() unsubscribes them but leaves the composite usable
     * for later downloads.
     */
    protected CompositeSubscription mSubscriptions = new CompositeSubscription();

    public interface OnLoadListener {
        void onLoadSuccess(File file);

        void onLoadFail(String errorMsg);
    }

    /**
     * One field shared by all loads. Each result goes to whichever listener is set when the
     * callback runs, not the one that was set when the load started.
     */
    private OnLoadListener onLoadListener;

    public LyricDownloadManager() {
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public OnLoadListener getOnLoadListener() {
        return onLoadListener;
    }

    public void loadLyricFromUrl(final String url) {
        // With no listener there is nobody to report to, so no lookup or download starts.
        if (onLoadListener == null) {
            return;
        }
        // The URL is turned into a file path inside the lyric cache directory, and a null result
        // is treated as a failure.
        final File file = FileUtil.url2Md5LocalFile(FileUtil.getLyricCacheDir(ContextHolder.get().getContext()), url);
        if (file == null) {
            if (onLoadListener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The field is checked again inside each posted runnable because it can be
                        // replaced or cleared between posting and running.
                        if (onLoadListener != null) {
                            onLoadListener.onLoadFail("");
                        }
                    }
                });
            }
            return;
        }
        boolean isExists = file.exists();
        // A cache hit reports success synchronously on the caller's thread, while the null-path
        // failure and every download result arrive later through the main looper.
        if (isExists) {
            if (onLoadListener != null) {
                onLoadListener.onLoadSuccess(file);
            }
        } else {
            downloadLyric(url, file);
        }
    }

    public void clearSubscription() {
        if (mSubscriptions != null) {
            mSubscriptions.clear();
        }
    }

    private void downloadLyric(String url, final File file) {
        // The progress callback is left empty because only the final result is used.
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
                        if (onLoadListener != null) {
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

                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        boolean saved = false;
                        // Only a successful HTTP response is saved, and its whole body is read
                        // into memory with bytes() first. A non-success status, an IOException
                        // while reading or writing, or a false return from saveByteToFile all
                        // leave saved false, which is reported as a failure.
                        if (response.isSuccessful()) {
                            try {
                                saved = FileUtil.saveByteToFile(response.body().bytes(), file.getAbsolutePath());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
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
