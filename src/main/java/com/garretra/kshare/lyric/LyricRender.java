/*
 * Contract for views that draw lyric progress: rend receives each LyricData snapshot from
 * LyricController, or null when there is nothing to show; renderers also expose their display
 * lines and a seek callback.
 */
package com.garretra.kshare.lyric;

import android.graphics.Bitmap;

import java.util.List;

public interface LyricRender {
	

	public final static long Default_BeginScroll = 800; // 开始滚动的时间间隔
	public final static long Default_Slice = 3000;// 歌词切片的间隔
	
	interface SeekToCallback{
		void seekTo(long timeMs);
	}
	
	void setSeekToCallback(SeekToCallback callback);
	
	void rend(LyricData lyricData);
	
	void attachChrusDrawableMe(Bitmap partBitmap);
	
	void attachChrusDrawableOther(Bitmap partBitmap);
	
	List<LyricHelper.LyricSentence> getAllRealSentences();
	
}
