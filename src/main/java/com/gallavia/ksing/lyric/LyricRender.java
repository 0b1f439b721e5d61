/*
 * Contract for a lyric view: render a LyricData, expose its sentences, take two bitmaps, and
 * report seeks through SeekToCallback.
 */
package com.gallavia.ksing.lyric;

import android.graphics.Bitmap;

import java.util.List;

public interface LyricRender {

    /**
     * Evaluates to 800.
     */
    public static long Default_BeginScroll = 3000 - 2200;

    public static long Default_Slice = 3000;

    public void rend(LyricData lrcData);

    public List<LyricHelper.LyricSentence> getAllRealSentences();

    public void attachChrusDrawableMe(Bitmap bitmap);

    public void attachChrusDrawableOther(Bitmap bitmap);


    public void setSeekToCallback(SeekToCallback callback);

    public static interface SeekToCallback {

        public void seekTo(long percentage);

    }

}
