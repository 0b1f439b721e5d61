/*
 * Produces thumbnail images for local video files and caches them on disk. Each getThumbByPath
 * overload first checks that the video exists, then looks for a cached thumbnail, by default in
 * the getMvCacheDir directory under FileUtil.getThumbName(path). If one is found, the listener
 * gets its path at once on the calling thread. Otherwise a MINI_KIND frame is extracted and saved
 * on a new thread, and the path, or an empty string on failure, reaches the listener on the main
 * thread.
 */
package com.gallavia.base.manager;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.ImageUtils;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LocalVideoManager {

    private static class SingletonHolder {
        private static LocalVideoManager instance = new LocalVideoManager();
    }

    public static LocalVideoManager get() {
        return SingletonHolder.instance;
    }

    public interface OnVideoThumbLoadedListener {
        void onFinish(String thumbPath);
    }

    /**
     * A non-empty thubPath is used as the exact thumbnail file; an empty or null one falls back to
     * the default cache location used by the two-argument overload.
     */
    public void getThumbByPath(final String path, String thubPath, final OnVideoThumbLoadedListener listener) {
        // A missing video or empty path does nothing: the listener is never called, so callers
        // must not wait on a reply.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            File thumbFile = null;
            if (TextUtils.isEmpty(thubPath)) {
                String thumbName = FileUtil.getThumbName(path);
                thumbFile = new File(FileUtil.getMvCacheDir(ContextHolder.get().getContext()), thumbName);
            } else {
                thumbFile = new File(thubPath);
            }
            // An existing file is reused without checking its age or content.
            if (thumbFile.exists()) {
                if (listener != null) listener.onFinish(thumbFile.getAbsolutePath());
                return;
            }
            final File finalThumbFile = thumbFile;
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    try {
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                        ImageUtils.saveBitmap(bitmap, finalThumbFile.getAbsolutePath());
                        subscriber.onNext(finalThumbFile.getAbsolutePath());
                    } catch (Exception e) {
                        // Any exception yields "" rather than an error signal, so listeners must
                        // treat an empty path as failure.
                        subscriber.onNext("");
                    }
                }
            }).observeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            if (listener != null) listener.onFinish(s);
                        }
                    });
        }
    }

    /**
     * Always uses the default cache location; otherwise it behaves like the overload above.
     */
    public void getThumbByPath(final String path, final OnVideoThumbLoadedListener listener) {

        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            String thumbName = FileUtil.getThumbName(path);
            File thumbFile = new File(FileUtil.getMvCacheDir(ContextHolder.get().getContext()), thumbName);
            if (thumbFile.exists()) {
                if (listener != null) listener.onFinish(thumbFile.getAbsolutePath());
                return;
            }
            final File finalThumbFile = thumbFile;
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    try {
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                        ImageUtils.saveBitmap(bitmap, finalThumbFile.getAbsolutePath());
                        subscriber.onNext(finalThumbFile.getAbsolutePath());
                    } catch (Exception e) {
                        subscriber.onNext("");
                    }
                }
            }).observeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            if (listener != null) listener.onFinish(s);
                        }
                    });
        }
    }
}
