/*
 * Keeps two lists of song sources, one for uploads and one for local folders, each read from a
 * cache, refreshed from a server URL, and replaced by four built-in entries when nothing is
 * available. getSource and getLocalSource fill the shared fields from the cache first and may
 * start a request. They then call the listener at once with what they have; a later server reply
 * replaces the field, writes it to the cache and calls the listener again. findSource and
 * findLocalSource match a file path against each entry's root directory, and findLrc uses that
 * match to look for a lyric file beside the root. A set of checked local entries is stored apart,
 * as JSON in shared preferences.
 */
package com.solrovel.djshow.mananger;

import android.content.Context;
import android.text.TextUtils;

import com.gallavia.base.bean.KSongSource;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.CacheUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Set;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DJSongSourceManager {

    /**
     * Upload source list; null until getSource reads the cache or a server reply arrives, and
     * findSource returns null while it is null.
     */
    RespBody.DJSongSource djSongSource;
    /**
     * Local source list, filled by getLocalSource and read by findLocalSource.
     */
    RespBody.DJSongSource djLocalSongSource;

    /**
     * The holder class is initialized only on the first getInstance call, and class initialization
     * makes that single instance visible to every thread without locking.
     */
    private static class SingletonHolder {
        private static DJSongSourceManager instance = new DJSongSourceManager();
    }

    public static DJSongSourceManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The target must already have a non-null result list, which createDefaultSource sets before
     * any call.
     */
    private static void addSource(RespBody.DJSongSource source,String name,String root,String lrc_root,String type) {
        KSongSource kSongSource=new KSongSource();
        kSongSource.setName(name);
        kSongSource.setRoot(root);
        kSongSource.setLrcroot(lrc_root);
        kSongSource.setType(type);
        source.getResult().add(kSongSource);
    }

    /**
     * Each call builds a new object, so changes to one default list never reach another; only the
     * first entry has a non-empty lyric root.
     */
    private static RespBody.DJSongSource createDefaultSource() {
        RespBody.DJSongSource source = new RespBody.DJSongSource();
        source.setResult(new ArrayList<>());

        addSource(source,"酷狗","kgmusic","kugou/lyrics","kugou");
        addSource(source,"qq音乐","qqmusic","","qqmusic");
        addSource(source,"网易云音乐","netease","","netease");
        addSource(source,"酷我音乐","KuwoMusic","","kuwo");

        return source;
    }

    // Returns the index of the source root in the path when it appears as a whole directory, otherwise -1
    private static int getRootPostion(KSongSource bean,String path){
        // Example: path "/sdcard/kgmusic/a.mp3" (length 21) and root "kgmusic" (length 7) give
        // start 8 and 8+7=15 < 20; the characters at 7 and 15 are both '/', so 8 is returned.
        int end = bean.getRoot().length();
        // Only the last occurrence of the root is tested; if it is not a whole directory, earlier
        // occurrences are not tried.
        int start = path.lastIndexOf(bean.getRoot());
        // Index 0 is rejected because a separator is required before the root, and the length
        // check requires at least one character after the trailing separator.
        if (start > 0) {
            if (start + end < path.length() - 1) {
                if (path.charAt(start -1)== File.separatorChar&&path.charAt(start + end) == File.separatorChar) {
                    return start;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the first entry in list order whose root matches, so list order decides when several
     * roots occur in one path; entries with a null root are skipped.
     */
    public KSongSource findSource(String path) {
        if (djSongSource == null || path == null || path.length() == 0) {
            return null;
        }

        for (KSongSource bean : djSongSource.getResult()) {
            if (bean.getRoot() == null) {
                continue;
            }
            int start = getRootPostion(bean,path);
            if (start == -1) {
                continue;
            }
            return bean;
        }

        return null;
    }

    /**
     * Same matching as findSource, but against the local list.
     */
    public KSongSource findLocalSource(String path) {
        if (djLocalSongSource == null || path == null || path.length() == 0) {
            return null;
        }

        for (KSongSource bean : djLocalSongSource.getResult()) {
            if (bean.getRoot() == null) {
                continue;
            }
            int start = getRootPostion(bean,path);
            if (start == -1) {
                continue;
            }
            return bean;
        }

        return null;
    }

    public RespBody.DJSongSource getDjSongSource() {
        return djSongSource;
    }

    public RespBody.DJSongSource getDjLocalSongSource() {
        return djLocalSongSource;
    }

    /**
     * Expects a path in which getRootPostion finds this source's root, such as a source returned
     * by findSource for the same path. With the example path, the prefix is "/sdcard/", and lyric
     * files are searched in that prefix joined with the source's lyric root.
     */
    public String findLrc(KSongSource source,String path,String songMid) {
        if (source == null) {
            return null;
        }
        int start = getRootPostion(source,path);
        String sourcePath = path.substring(0, start);

        File lrcRoot = new File(sourcePath+"/"+ source.getLrcroot());
        if (lrcRoot.exists() && lrcRoot.isDirectory()) {

            File file = new File(path);
            String fileNameWithoutSuffix = file.getName();
            // A name without a dot is kept whole; "a.mp3" becomes "a".
            int dotPos = fileNameWithoutSuffix.lastIndexOf(".");
            if (dotPos >= 0) {
                fileNameWithoutSuffix = fileNameWithoutSuffix.substring(0, dotPos);
            }

            // listFiles returns null on an I/O error, which is reported as no lyric.
            File[] lrcFiles = lrcRoot.listFiles();
            if (lrcFiles == null) {
                return null;
            }
            for (File f : lrcFiles) {
                if (!f.getName().contains(fileNameWithoutSuffix)) {
                    continue;
                }
                // For non-"kugou" types the first file whose name contains the song name wins;
                // "kugou" also requires songMid in the file name.
                if (!source.getType().equals("kugou")) {
                    return f.getAbsolutePath();
                }
                if (f.getName().contains(songMid)) {
                    return f.getAbsolutePath();
                }
            }
        }

        return null;
    }

    /**
     * Replaces the whole list rather than combining entries; null installs the defaults.
     */
    private void mergeSource(RespBody.DJSongSource addSource) {
        if (addSource == null) {
            djSongSource = createDefaultSource();
            return;
        }

        djSongSource = addSource;

    }

    private void mergeLocalSource(RespBody.DJSongSource addSource) {

        if (addSource == null) {
            djLocalSongSource = createDefaultSource();
            return;
        }
        djLocalSongSource = addSource;

    }

    /**
     * May fire twice for one getSource call: once at once, and again when the server replies.
     */
    public interface OnSourceLoadListener{
        void onSourceLoad(RespBody.DJSongSource source);
    }

    /**
     * The key choice follows isLocal. An empty URL means no request is made and no listener call
     * comes from here. Errors are ignored, so the fields keep their earlier values.
     */
    void getSongSourceServer(Context context, boolean isLocal,OnSourceLoadListener listener) {

        String url = UrlManager.get().getUrlByKey(isLocal ? "common_local_source" : "common_upload_source");

        if (TextUtils.isEmpty(url)) {
            return;
        }

        NetClient.getApi().getSongSource(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RespBody.DJSongSource>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RespBody.DJSongSource source) {
                        // Replies without a result list are dropped, so the mergeSource null
                        // branch is not reached from here.
                        if (source == null || source.getResult() == null) {
                            return;
                        }
                        if (isLocal) {
                            mergeLocalSource(source);
                            // Stores the reply under the key that getLocalSource reads on its next
                            // cold start.
                            CacheUtil.putCache(context, source,  "CACHE_LOCAL_SONG_SOURCE");
                            if (listener != null) {
                                listener.onSourceLoad(djLocalSongSource);
                            }
                        } else {
                            mergeSource(source);
                            CacheUtil.putCache(context, source, "CACHE_SONG_SOURCE");
                            if (listener != null) {
                                listener.onSourceLoad(djSongSource);
                            }
                        }


                    }
                });

    }

    /**
     * cache true forces a server refresh even when a list is loaded; false refreshes only when
     * neither memory nor cache had one. The defaults passed to the listener are not stored, so
     * findSource still returns null until the cache or server fills the field.
     */
    public void getSource(Context context,boolean cache,OnSourceLoadListener listener) {

        if (djSongSource == null) {
            djSongSource = CacheUtil.getCache(context, "CACHE_SONG_SOURCE", RespBody.DJSongSource.class);
        }
        if (cache || djSongSource == null) {
            getSongSourceServer(context,false,listener);
        }
        if (listener == null) {
            return;
        }
        if (djSongSource == null) {
            listener.onSourceLoad(createDefaultSource());
        } else {
            listener.onSourceLoad(djSongSource);
        }
    }

    /**
     * Local-list counterpart of getSource, with the same cache, refresh and listener order.
     */
    public void getLocalSource(Context context,boolean cache,OnSourceLoadListener listener) {
        if (djLocalSongSource == null) {
            djLocalSongSource = CacheUtil.getCache(context, "CACHE_LOCAL_SONG_SOURCE", RespBody.DJSongSource.class);
        }
        if (cache || djLocalSongSource == null) {
            getSongSourceServer(context, true,listener);
        }
        if (listener == null) {
            return;
        }
        if (djLocalSongSource == null) {
            listener.onSourceLoad(createDefaultSource());
        } else {
            listener.onSourceLoad(djLocalSongSource);
        }
    }

    /**
     * Returns null both when nothing is stored and when the stored JSON fails to parse.
     */
    public Set<String> getCheckedLocalSource(Context context) {
        String records = (String) SPUtils.get(context, "CACHE_CHECKED_CATALOG", "");
        if (!TextUtils.isEmpty(records)) {
            Gson gson = new Gson();
            LogUtil.d("DJSongSourceManager getCheckedLocalSource " + records);
            Type type = new TypeToken<Set<String>>() {
            }.getType();
            try {
                return gson.fromJson(records, type);
            } catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * Overwrites the whole stored set with the given one.
     */
    public void putCheckedLocalSource(Context context,Set<String> checkedSequence) {
        Gson gson = new Gson();
        String json = gson.toJson(checkedSequence);
        LogUtil.d("DJSongSourceManager putCheckedLocalSource " + json);
        SPUtils.put(context, "CACHE_CHECKED_CATALOG", json);
    }
}
