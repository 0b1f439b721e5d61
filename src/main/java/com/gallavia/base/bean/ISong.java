/*
 * Declares the accessors a song-like item must provide: mid, rid, an info flag, an original flag,
 * a cache-parameter lyric path and a type string.
 */
package com.gallavia.base.bean;

public interface ISong {

    String getMid();

    String getRid();

    /**
     * 是否存在伴奏信息
     */
    int getHasinfo();
    String getInfoLrcpathWithCacheParam();
    int getIs_original();

    /**
     * 歌曲类型 ("song", "video", "ad" ...)
     */
    String getDtype();
}
