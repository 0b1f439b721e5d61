/*
 * Gson wrappers that read and write only fields marked with @Expose. A null object gives an empty
 * string, and a null type or empty JSON gives null.
 */
package cn.symetix.gallavia.room.card.util;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.garretra.kshare.utils.ULog;

public class JsonUtil {
    public static String toJson(Object obj) {
        if (obj == null) {
            return "";
        }
        // A new Gson is built on every call, and each serialized result is logged.
        String json = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(obj);
        ULog.out("toJson=" + json);
        return json;
    }

    public static <T> T toObj(String json, Class<T> type) {
        if (type == null || TextUtils.isEmpty(json)) {
            return null;
        }
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create().fromJson(json, type);
    }
}
