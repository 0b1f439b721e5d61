/*
 * Key strings used to put values into Intents and read them back.
 */
package com.gallavia.yage.constants;

/**
 * 跳转所需要的内容
 */

public interface Extras {
    String MUSIC                    = "music";
    String MUSIC_LIST_TYPE          = "music_list_type";
    String TING_UID                 = "ting_uid";
    String EXTRA_NOTIFICATION       = "me.yazan.music.notification";
}
