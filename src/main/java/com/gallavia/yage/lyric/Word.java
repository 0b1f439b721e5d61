/*
 * Holds one highlighted unit of a sentence with its text, position and timing: mTimestamp is an ms
 * offset from the sentence start, mTimeBegin an absolute ms time and mTimespan a duration in ms.
 * The parser fills it in, and Sentence.generatePath reads its begin and span to fill the word
 * being sung.
 */
package com.gallavia.yage.lyric;

/**
 * 表示一句歌词中的单词
 *
 */
public class Word {

    private String mContent;
    private int mIndex; // 单词在句子中的索引
    private long mTimestamp; // 相对句子开始的时间
    private int mTimespan; // 此单词持续的时间，以毫秒做单位
    private long mTimeBegin; // 绝对时间，并非相对于句子的相对时间

    public long getTimeBegin() {
        return mTimeBegin;
    }

    public void setTimeBegin(long mTimeBegin) {
        this.mTimeBegin = mTimeBegin;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(Long mTimestamp) {
        this.mTimestamp = mTimestamp;
    }

    public int getTimespan() {
        return mTimespan;
    }

    public void setTimespan(int mTimespan) {
        this.mTimespan = mTimespan;
    }

}
