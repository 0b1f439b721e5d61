/*
 * Lyric formats, with the Gson names mapping JSON values onto each constant.
 */
package com.gallavia.base.bean.enums;

import com.google.gson.annotations.SerializedName;

public enum LyricType {
    @SerializedName("")
    NONE,
    @SerializedName("txt")
    TXT,
    @SerializedName("lrc")
    LRC,
    @SerializedName("lrcx")
    LRCX
}
