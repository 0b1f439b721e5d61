package com.gallavia.base.utils;

import com.google.gson.Gson;

/**
 * One shared Gson for the app.
 */
public class GsonUtil {
    /**
     * Gson instances are thread-safe, so every caller shares this one.
     */
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
