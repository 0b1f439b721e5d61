/*
 * Declares one callback through which a Lyric object is handed to its implementer.
 */
package com.garretra.kshare.lyric;

public interface OnLyricChangeListener {
	public void onLyricChangge(Lyric lyric);
}
