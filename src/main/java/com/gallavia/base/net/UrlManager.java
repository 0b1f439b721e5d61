/*
 * Keeps one shared map of URLs keyed as "group_name". The map is filled first from a disk cache
 * and then from a remote config request. Lookups fall back to UrlKey.defaultUrls when the map has
 * no usable value. loadUrlConfig() reads the cache on the calling thread, then starts a network
 * fetch. On the main thread, that fetch's result replaces matching entries, is saved as the new
 * cache and stores the server's tag for the next request.
 */
package com.gallavia.base.net;

import android.text.TextUtils;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.CacheUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UrlManager {
    /**
     * Flattened two-level config: group "user" with name "login" is stored under "user_login".
     * Written without locking by the cache load and the network callback.
     */
    private Map<String, String> onlineUrls = new HashMap<>();

    /**
     * Holder idiom: the instance is created on the first get() call through class initialization,
     * which the JVM runs only once.
     */
    private static class SingletonHolder {
        public static UrlManager instance = new UrlManager();
    }

    public static UrlManager get() {
        return SingletonHolder.instance;
    }

    /**
     * 加载整个配置列表(包括缓存)
     */
    public void loadUrlConfig() {
        // Cache first, so lookups have values at once; the network result arrives later and
        // overwrites only the keys it contains.
        loadUrlConfig(true);
        loadUrlConfig(false);
    }

    /**
     * 加载配置
     *
     * @param isLoadCache 是否加载缓存
     */
    public void loadUrlConfig(boolean isLoadCache) {
        // 加载缓存
        if (isLoadCache) {
            // Null means nothing was cached yet; the cast below expects the stored object to be a
            // UrlConfig.
            Object cache = CacheUtil.getCache(ContextHolder.get().getContext(), "CACHE_URL_CONFIG",
                    RespBody.UrlConfig.class);
            if (null != cache) {
                RespBody.UrlConfig config = (RespBody.UrlConfig) cache;
                if (null != config.getContent() && config.getContent().size() > 0) {
                    for (String firstKey : config.getContent().keySet()) {
                        // Unchecked cast: each group value is expected to be a HashMap of name to
                        // URL.
                        HashMap<String, String> temp = (HashMap<String, String>) config.getContent().get(firstKey);
                        if (null != temp && temp.size() > 0) {
                            for (String secondKey : temp.keySet()) {
                                String key = firstKey + "_" + secondKey;
                                String value = temp.get(secondKey);
                                onlineUrls.put(key, value);
                            }
                        }
                    }
                }
            }
            // Cache mode ends here, with no network request.
            return;
        }

        // Tag saved from the last successful fetch; "first" is sent when none was stored.
        Object getConfigTag = SPUtils.get(ContextHolder.get().getContext(), "GET_CONFIG_TAG", "");
        String tag = ParseUtils.parseString(getConfigTag);
        if (TextUtils.isEmpty(tag)) {
            tag = "first";
        }
        // With no session, the uid is sent as an empty string.
        KUser user = SessionUtil.getSession(ContextHolder.get().getContext());
        String uid = "";
        if (user != null) {
            uid = user.getUid();
        }
        // The request runs on a new thread, while onNext runs on the main thread, so map updates
        // from the network happen there.
        NetClient.getApi().getConfig("https://api.config.example/api/getconfig.php", tag, uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.UrlConfig>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; onlineUrls keeps whatever the cache supplied.
                        if (e != null) {
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.UrlConfig content) {
                        if (null != content) {
                            // A response with missing or empty content leaves the saved tag, the
                            // cache and the map untouched.
                            if (null != content && content.getContent() != null && content.getContent().size() > 0) {
                                // A failure to save the tag is swallowed so the cache write and
                                // map update still run.
                                try {
                                    if (!TextUtils.isEmpty(content.getTag())) {
                                        SPUtils.put(ContextHolder.get().getContext(), "GET_CONFIG_TAG", content.getTag());
                                    }
                                } catch (Exception e) {
                                }

                                // The whole response is cached so the next cache load rebuilds the
                                // same map.
                                CacheUtil.putCache(ContextHolder.get().getContext(), content, "CACHE_URL_CONFIG");

                                for (String firstKey : content.getContent().keySet()) {
                                    HashMap<String, String> temp = (HashMap<String, String>) content.getContent().get(firstKey);
                                    if (null != temp && temp.size() > 0) {
                                        for (String secondKey : temp.keySet()) {
                                            String key = firstKey + "_" + secondKey;
                                            String value = temp.get(secondKey);
                                            onlineUrls.put(key, value);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Returns the online URL, else the default for the key; may be null when neither map has it.
     */
    public String getUrlByKey(String key) {
        String url = "";
        if (null != onlineUrls && onlineUrls.size() > 0) {
            url = onlineUrls.get(key);
        }
        // An empty online value also triggers the fallback to defaults.
        if (TextUtils.isEmpty(url)) {
            if (null != UrlKey.defaultUrls) {
                url = UrlKey.defaultUrls.get(key);
            }
        }
        return url;
    }
}
