/*
 * Holds one timed lyric line: its start in milliseconds, duration, end, text, place in the sorted
 * list and display side. It also holds the Word list, whose timestamps are offsets from that
 * start. The accessors only store and return values, except that getLastWord and getFirstWord
 * return null when there are no words.
 */
package com.garretra.kshare.lyric;

import java.util.List;

public class Sentence {


    /**
     * NO is the default and stays unless tone data is present when parsing; LEFT and RIGHT come
     * from the tone check.
     */
    public enum Position {
        LEFT, RIGHT, NO
    }

    private List<Word> mWords;
    private String mContent = "";
    private int mIndex;
    private long mTimeStrat;
    private int mTimespan;
    private Position mPosition = Position.NO;
    /**
     * Stays 0 unless the sentence already had words when Parser computed end times.
     */
    private long mTimeEnd;


    @Override
    public String toString() {
        return "Sentence{" +
                "mContent='" + mContent + '\'' +
                ", mIndex=" + mIndex +
                ", mTimeStrat=" + mTimeStrat +
                ", mTimeEnd=" + mTimeEnd +
                ", mTimespan=" + mTimespan +
                ", mPosition=" + mPosition +
                '}';
    }

    public List<Word> getWords() {
        return mWords;
    }

    public Word getLastWord(){
        if(mWords!=null && mWords.size()>0){
            return mWords.get(mWords.size()-1);
        }
        return null;

    }

    public Word getFirstWord(){
        if(mWords!=null && mWords.size()>0){
            return mWords.get(0);
        }
        return null;
    }

    public void setWords(List<Word> words) {
        this.mWords = words;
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

    public long getTimeStart() {
        return mTimeStrat;
    }

    /**
     * The boxed Long is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setTimeStart(Long timeStrat) {
        this.mTimeStrat = timeStrat;
    }

    public long getTimeEnd() {
        return mTimeEnd;
    }

    public void setTimeEnd(Long timeEnd) {
        mTimeEnd = timeEnd;
    }

    public long getTimespan() {
        return mTimespan;
    }

    public void setTimespan(int timeSpan) {
        this.mTimespan = timeSpan;
    }

    public Position getPosition() {
        return mPosition;
    }

    public void setPosition(Position position) {
        this.mPosition = position;
    }


}
