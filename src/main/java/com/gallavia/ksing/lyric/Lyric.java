package com.gallavia.ksing.lyric;

import java.util.List;

/**
 * Parsed lyric: sentences plus total length in ms, which defaults to -1 when unset. Same as
 * com.gallavia.yage.lyric.Lyric (the fullest copy), over this package's Sentence.
 */
public class Lyric {

    private List<Sentence> mSentences = null;
    /**
     * -1 means unset; LyricController compares playback time to this value plus 5000.
     */
    private int mTotalTimespan = -1;

    private boolean mIsLycx = false;//是否逐字歌词


    /**
     * Stays 0 unless setTimeStart is called.
     */
    private long mTimeStart = 0;

    public Lyric() {
    }


    /**
     * LyricController casts this list to ArrayList, so set an ArrayList.
     */
    public void setSentences(List<Sentence> sentences) {
        mSentences = sentences;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this lyric;
     * it is null until setSentences is called.
     */
    public List<Sentence> getSentences() {
        return mSentences;
    }


    public void setTotalTimespan(int ms) {
        mTotalTimespan = ms;
    }

    public int getTotalTimespan() {
        return mTotalTimespan;
    }

    public long getTimeStart()
    {
        return mTimeStart;
    }

    public void setTimeStart(long time)
    {
        mTimeStart = time;
    }

    public boolean getIsLycx() {
        return mIsLycx;
    }


    public void setIsLycx(boolean isLycx) {
        mIsLycx = isLycx;
    }
}
