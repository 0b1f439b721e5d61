/*
 * Plain holder for a parsed lyric: its sentences, total timespan, start time and a flag, set
 * without checks. LyricController and LyricData cast getSentences() to ArrayList, so an ArrayList
 * must be stored here.
 */
package com.garretra.kshare.lyric;

import java.util.List;

public class Lyric {
	
	private List<Sentence> mSentences = null;
	private int mTotalTimespan = -1;
	private boolean mIsLycx = false;
	private long mTimeStart = 0;
	
	public void setSentences(List<Sentence> sentences) {
		this.mSentences = sentences;
	}
	
	public List<Sentence> getSentences() {
			
		return this.mSentences;
	}
	
	public void setTotalTimespan(int totalTimespan) {
		this.mTotalTimespan = totalTimespan;
	}
	
	public int getTotalTimespan() {
		return this.mTotalTimespan;
	}
	
	public long getTimeStart() {
		return mTimeStart;
	}

	public void setTimeStart(long mTimeStart) {
		this.mTimeStart = mTimeStart;
	}

	public boolean getIsLycx() {
		return mIsLycx;
	}


	public void setIsLycx(boolean isLycx) {
		mIsLycx = isLycx;
	}
}
