/*
 * One timed lyric line as Parser builds it: start, end and duration in milliseconds, its index
 * after sorting, the display text and an optional word list.
 */
package com.gallavia.ksing.lyric;

import java.util.List;

public class Sentence
{
	private String mContent = "";
	private int mIndex; // current index, the first line is 0
	private long mTimeStrat;// current sentence timestamp, unit is
							// millisecond
	private long mTimeEnd;
	private int mTimespan; // sentence duration
	/**
	 * Stays NO unless a caller sets it; Parser never does.
	 */
	private Position mPosition = Position.NO; // left or right
	/**
	 * Null until insertWord or insertWordLyric creates it.
	 */
	private List<Word> mWords; // word lyrics, more collection

	public enum Position
	{
		LEFT, RIGHT, NO
	}

	public List<Word> getWords() {

		return mWords;
	}

	/**
	 * Returns null when the word list is absent or empty, which Parser checks before setting the
	 * end time.
	 */
	public Word getLastWord()
	{
		if(mWords != null && mWords.size() > 0)
		{
			return mWords.get(mWords.size() - 1);
		}
		else
		{
			return null;
		}
	}

	public Word getFirstWord()
	{
		if(mWords != null && mWords.size() > 0)
		{
			return mWords.get(0);
		}
		else
		{
			return null;
		}
	}

	public void setWords(List<Word> words) {
		mWords = words;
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

	public long getTimeStart() {
		return mTimeStrat;
	}

	/**
	 * Takes a boxed Long, so passing null throws on unboxing.
	 */
	public void setTimeStart(Long mTimeStrat) {
		this.mTimeStrat = mTimeStrat;
	}


	public long getTimeEnd() {
		return mTimeEnd;
	}

	public void setTimeEnd(Long mTimeEnd) {
		this.mTimeEnd = mTimeEnd;
	}

	public long getTimespan() {
		return mTimespan;
	}

	public void setTimespan(int mDurationTime) {
		this.mTimespan = mDurationTime;
	}

	public Position getPosition() {
		return mPosition;
	}

	public void setPosition(Position mPosition) {
		this.mPosition = mPosition;
	}

	public boolean ismIsLrcx() {
		return mIsLrcx;
	}

	public void setmIsLrcx(boolean mIsLrcx) {
		this.mIsLrcx = mIsLrcx;
	}

	/**
	 * Parser never sets this flag; it records the mode on the Lyric instead.
	 */
	private boolean mIsLrcx;
	@Override
	public String toString() {
		return "Sentence{" +
				"mContent='" + mContent + '\'' +
				", mIndex=" + mIndex +
				", mTimeStrat=" + mTimeStrat +
				", mTimespan=" + mTimespan +
				", mPosition=" + mPosition +
				'}';
	}
}
