/*
 * Receives the lyric just set on LyricManager, or null when none was given.
 */
package com.gallavia.yage.lyric;

public interface OnLyricChangeListener {
    void onLyricChangge(Lyric lyric);
}
