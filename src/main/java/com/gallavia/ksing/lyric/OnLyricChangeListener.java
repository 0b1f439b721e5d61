/*
 * Callback that LyricManager fires after every lyric load; the lyric may be null.
 */
package com.gallavia.ksing.lyric;

public interface OnLyricChangeListener 
{
	public void onLyricChangge(Lyric lyric);
}
