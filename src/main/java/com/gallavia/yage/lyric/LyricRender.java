/*
 * Contract for a lyric view that takes bitmaps, renders LyricData, reports seeks through
 * SeekToCallback and exposes its wrapped display lines.
 */
package com.gallavia.yage.lyric;

import android.graphics.Bitmap;

import java.util.List;

public interface LyricRender {
    long Default_BeginScroll = 800l;
    long Default_Slice = 3000l;

    void attachChrusDrawableMe(Bitmap bitmap);

    void attachChrusDrawableOther(Bitmap bitmap);

    void rend(LyricData data);

    void setSeekToCallback(SeekToCallback seekToCallback);

    List<LyricHelper.LyricSentence> getAllRealSentences();

    interface SeekToCallback {
        void seekTo(long seekTime);
    }
}
