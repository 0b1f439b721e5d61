/*
 * Holds one timed piece of a sentence's text. mTimestamp is its offset from the sentence start in
 * milliseconds and mTimespan its duration. mTimeBegin is the absolute start, which Parser sets
 * only for word-tagged input.
 */
package com.garretra.kshare.lyric;

public class Word {
    private String mContent;
    private int mIndex;
    private long mTimestamp;
    private int mTimespan;
    private long mTimeBegin;

    public long getTimeBegin() {
        return mTimeBegin;
    }

    public void setTimeBegin(long mTimeBegin) {
        this.mTimeBegin = mTimeBegin;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * Unboxes its Long argument, so null throws NullPointerException.
     */
    public void setTimestamp(Long timestamp) {
        this.mTimestamp = timestamp;
    }

    public int getTimespan() {
        return mTimespan;
    }

    public void setTimespan(int timespan) {
        this.mTimespan = timespan;
    }

}
