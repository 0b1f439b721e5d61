/*
 * Saves objects as Gson JSON strings under a key through SPUtils and reads them back into a given
 * class. The two read methods run the same steps, and so do the two write methods, which differ
 * only in taking a BaseResp or any Object.
 */
package com.gallavia.base.utils;

import android.content.Context;

import com.gallavia.base.net.resp.BaseResp;
import com.google.gson.Gson;

public class CacheUtil {

    public static void putCache(Context context, BaseResp resp, String key) {
        try {
            Gson gson = new Gson();
            String result = gson.toJson(resp);
            // Serialization or storage errors are logged and swallowed, so the caller cannot tell
            // whether the key was written.
            SPUtils.put(context, key, result);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    public static void putJsonCache(Context context, Object resp, String key) {
        try {
            Gson gson = new Gson();
            String result = gson.toJson(resp);
            SPUtils.put(context, key, result);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    public static <T> T getJsonCache(Context context, String key, Class<T> classOfT) {
        try {
            String jsonStr = ParseUtils.parseString(SPUtils.get(context, key, ""));
            Gson gson = new Gson();
            return gson.fromJson(jsonStr, classOfT);
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        // Reached only when reading or parsing threw, so callers must handle null here; getCache
        // ends the same way.
        return null;
    }

    public static <T> T getCache(Context context, String key, Class<T> classOfT) {
        try {
            String jsonStr = ParseUtils.parseString(SPUtils.get(context, key, ""));
            Gson gson = new Gson();
            return gson.fromJson(jsonStr, classOfT);
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        return null;
    }

}
