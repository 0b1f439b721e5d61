/*
 * One timed piece of a sentence's text, created by Parser.
 */
package com.gallavia.ksing.lyric;

public class Word 
{

	/**
	 * Offset in milliseconds from the sentence start.
	 */
	private long mTimestamp; // word timestamp
	private String mContent;
	private int mIndex;
	/**
	 * Parser replaces it with the gap to the next word's timestamp, except for the last word.
	 */
	private int mTimespan; // word duration
	/**
	 * Absolute time; set only for lrcx words.
	 */
	private long mTimeBegin;// record

	

	public long getTimeBegin() {
		return mTimeBegin;
	}

	public void setTimeBegin(long timeBegin) {
		this.mTimeBegin = timeBegin;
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

	public void setTimespan(int mDurationTime) {
		this.mTimespan = mDurationTime;
	}
}
