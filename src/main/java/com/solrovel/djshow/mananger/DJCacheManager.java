/*
 * Holds two file caches, one for audio and one for video, in an eagerly built singleton, each
 * created with the same size limit. initWithContext loads each cache from its app directory and
 * sets the directory used to build entry paths. Loading and put run fire-and-forget on the IO
 * scheduler. Each put records both a .data file and a .map file for one path.
 */
package com.solrovel.djshow.mananger;

import android.content.Context;

import com.gallavia.base.utils.FileUtil;
import com.gallavia.yage.utils.FileCacheUtil;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Single;
import rx.SingleSubscriber;
import rx.schedulers.Schedulers;

public class DJCacheManager {
    private static DJCacheManager manager = new DJCacheManager();
    public CacheHolder afileCache = new CacheHolder(2147483648L);
    public CacheHolder vfileCache = new CacheHolder(2147483648L);
    private AtomicBoolean loaded = new AtomicBoolean(false);

    public static DJCacheManager getManager() {
        return manager;
    }

    public void initWithContext(Context context) {
        // compareAndSet lets only the first caller load, even if several threads race here.
        if (loaded.compareAndSet(false, true)) {
            afileCache.load(FileUtil.getPlayerCacheDir(context));
            // dir must be set before getDataPath or getMapPath is used, because both build paths
            // from it. The load task uses its own argument instead.
            afileCache.dir = FileUtil.getPlayerCacheDir(context).getAbsolutePath();
            vfileCache.load(FileUtil.getVideoCacheDir(context));
            vfileCache.dir = FileUtil.getVideoCacheDir(context).getAbsolutePath();
        }
    }

    public CacheHolder getVideoCache() {
        return vfileCache;
    }

    public CacheHolder getAudioCache() {
        return afileCache;
    }

    public static class CacheHolder {
        FileCacheUtil.FileCache fileCache;
        String dir;

        public CacheHolder(long max) {
            fileCache = new FileCacheUtil.FileCache(max);
        }

        public void load(File cacheDir) {
            Single.create(new Single.OnSubscribe<Void>() {

                @Override
                public void call(SingleSubscriber<? super Void> singleSubscriber) {
                    fileCache.load(cacheDir);
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        }

        /**
         * Returns before the files are recorded, because the work runs on the IO scheduler.
         */
        public void put(String path) {
            Single.create(new Single.OnSubscribe<Void>() {

                @Override
                public void call(SingleSubscriber<? super Void> singleSubscriber) {
                    fileCache.put(getDataPath(path));
                    fileCache.put(getMapPath(path));
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        }

        public String getDataPath(String path) {
            // For a path p, this is fileCache.getPath(dir, p) followed by ".data". getMapPath uses
            // ".map" instead.
            return fileCache.getPath(dir, path) + ".data";
        }
        public String getMapPath(String path) {
            return fileCache.getPath(dir, path) + ".map";
        }
    }
}
