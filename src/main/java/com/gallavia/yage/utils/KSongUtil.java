/*
 * Builds player data-source strings. It returns a local file path when one is usable. Otherwise it
 * returns the URL prefixed with an ijkio protocol chain, with or without the acdec segment.
 */
package com.gallavia.yage.utils;

import android.text.TextUtils;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.FileUtil;

public class KSongUtil {

    public static String getAudioPlayDataSource(KSong song) {
        if (song == null) {
            return null;
        }
        // The local path is used only when localType is 1, the path is non-empty and the file
        // exists. Otherwise getPath() gets the acdec prefix.
        return song.getLocalType() == 1 && !TextUtils.isEmpty(song.getLocalpath()) && FileUtil.exists(song.getLocalpath()) ? song.getLocalpath() : "ijkio:cache:acdec:httphook:" + song.getPath();
    }

    public static String getVideoPlayDataSource(String url) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return url.startsWith("http") ? "ijkio:cache:httphook:" + url : url;

    }
    /**
     * Only URLs starting with "http" (so "https" too) get a prefix, and autoDecode adds acdec. Any
     * other URL is returned as given.
     */
    public static String getVideoPlayDataSource(String url, boolean autoDecode) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("http") && autoDecode) {
            return "ijkio:cache:acdec:httphook:" + url;
        }
        return url.startsWith("http") ? "ijkio:cache:httphook:" + url : url;
    }
}
