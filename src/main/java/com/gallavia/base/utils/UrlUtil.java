/*
 * Appends fixed marker parameters to request URLs as plain text, without encoding. All three
 * methods share one rule: a URL ending in '?' gets the pair directly, one with '?' elsewhere gets
 * "&" first, and one with no '?' gets "?" first. An empty or null URL is returned as given.
 */
package com.gallavia.base.utils;

import android.text.TextUtils;

public class UrlUtil {
    private static final String LAST_UPDATE_TIME_PARAM_NAME = "last_time_for_cache";
    private static final String LOCAL_PARAM_ENCRIPT = "local_param_encript";
    public static final String LOCAL_PARAM_ENCRIPT_NOENCRIPT = "local_noencript";
    public static final String M3U8_CACHE_PARAM_KEY = "with_m3u8_cache";
    public static final String M3U8_CACHE_PARAM_VALUE = "cache.m3u8";

    /**
     * 添加上次更新时间的缓存更新参数
     */
    public static String addCacheUpdateParam(String requestUrl, long lastUpdateTime) {
        // No duplicate check here: "/list?a=1" with 5 becomes "/list?a=1&last_time_for_cache=5",
        // and calling again appends a second pair.
        if (TextUtils.isEmpty(requestUrl)) return requestUrl;
        if (requestUrl.contains("?")) { //带参数的链接
            if (requestUrl.lastIndexOf("?") == requestUrl.length() - 1) { //问号在链接的最后面
                requestUrl += (LAST_UPDATE_TIME_PARAM_NAME + "=" + lastUpdateTime);
            } else { //问号在链接中
                requestUrl += ("&" + LAST_UPDATE_TIME_PARAM_NAME + "=" + lastUpdateTime);
            }
        } else {
            requestUrl += ("?" + LAST_UPDATE_TIME_PARAM_NAME + "=" + lastUpdateTime);
        }
        return requestUrl;
    }

    /**
     * 添加不加密数据给服务器的参数
     */
    public static String addNoEncriptParam(String requestUrl) {
        if (TextUtils.isEmpty(requestUrl)) return requestUrl;
        // Any occurrence of the key name anywhere in the URL, even inside a path or a value,
        // counts as already present.
        if (requestUrl.contains(LOCAL_PARAM_ENCRIPT)) return requestUrl;
        if (requestUrl.contains("?")) { //带参数的链接
            if (requestUrl.lastIndexOf("?") == requestUrl.length() - 1) { //问号在链接的最后面
                requestUrl += (LOCAL_PARAM_ENCRIPT + "=" + LOCAL_PARAM_ENCRIPT_NOENCRIPT);
            } else { //问号在链接中
                requestUrl += ("&" + LOCAL_PARAM_ENCRIPT + "=" + LOCAL_PARAM_ENCRIPT_NOENCRIPT);
            }
        } else {
            requestUrl += ("?" + LOCAL_PARAM_ENCRIPT + "=" + LOCAL_PARAM_ENCRIPT_NOENCRIPT);
        }
        return requestUrl;
    }

    public static String addM3U8CacheSwitchParam(String requestUrl) {
        if (TextUtils.isEmpty(requestUrl)) return requestUrl;
        // Same substring check as above, here on "with_m3u8_cache": "/v" becomes
        // "/v?with_m3u8_cache=cache.m3u8".
        if (requestUrl.contains(M3U8_CACHE_PARAM_KEY)) return requestUrl;
        if (requestUrl.contains("?")) { //带参数的链接
            if (requestUrl.lastIndexOf("?") == requestUrl.length() - 1) { //问号在链接的最后面
                requestUrl += (M3U8_CACHE_PARAM_KEY + "=" + M3U8_CACHE_PARAM_VALUE);
            } else { //问号在链接中
                requestUrl += ("&" + M3U8_CACHE_PARAM_KEY + "=" + M3U8_CACHE_PARAM_VALUE);
            }
        } else {
            requestUrl += ("?" + M3U8_CACHE_PARAM_KEY + "=" + M3U8_CACHE_PARAM_VALUE);
        }
        return requestUrl;
    }
}
