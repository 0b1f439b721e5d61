/*
 * Declares one no-argument callback, onSongEnd, for listeners to implement.
 */
package com.garretra.songstudio;

/**
 * 歌曲播放完毕
 */
public interface OnSongEndListener {
	void onSongEnd();
}
