/*
 * Turns a playback position into the current sentence, word and progress of the active lyric and
 * hands the result to every registered renderer. It registers with the LyricManager singleton,
 * whose lyric changes replace the lyric and redraw at the start, while callers feed positions
 * through updateByTime. Each update builds a new LyricData snapshot.
 */
package com.garretra.kshare.lyric;

import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.Vector;

public class LyricController implements OnLyricChangeListener {
	private static LyricController mInstance = null;
	private boolean mIsAvaliable = false;
	private LyricData mLyricData;
	public long mCurrentTime;
	private LyricManager mLyricManager = null;
	private Lyric mLyric;
	private Vector<LyricRender> mRenders = new Vector<LyricRender>();
	/**
	 * Subtracted from positions by default, so a position of 5000 ms is looked up as 4710 ms.
	 */
	public static final int DelayTime = 290;
	private long mLastTime = -1;
	private long mLastPos = -1;

	private LyricController() {
		mLyricManager = LyricManager.getInstance();
		mLyricManager.addListener(this);
		mLyric = mLyricManager.getCurrentLyric();
		mIsAvaliable = mLyricManager.isAvaliable();
	}

	public static LyricController getInstance() {
		if (mInstance == null)
			mInstance = new LyricController();
		return mInstance;
	}

	public static synchronized void resetInstance() {
		mInstance = new LyricController();
	}

	public synchronized void addRender(LyricRender r) {
		if (!mRenders.contains(r))
			mRenders.add(r);
		ULog.d("guoyongLyricData.addRender", "mRenders.size=" + mRenders.size());
	}

	public synchronized void removeRender(LyricRender r) {
		if (mRenders.contains(r))
			mRenders.remove(r);
		ULog.d("guoyongLyricData.removeRender", "mRenders.size="
				+ mRenders.size());
	}

	public synchronized void clearRender() {
		mRenders.clear();
	}

	public Lyric getCurrentLyric() {
		return mLyricManager.getCurrentLyric();
	}

	public void updateByTime(long timeMillis) {
		updateByTime(timeMillis, true);
	}
	
	/**
	 * Checks run in order: a null lyric clears every renderer, an unavailable lyric or an empty
	 * renderer list does nothing, and a position more than 5000 beyond the total timespan clears
	 * every renderer. Otherwise the current sentence is the first one whose start plus timespan
	 * reaches pos.
	 */
	public synchronized void updateByTime(long pos, boolean needAddDelayTime) {

		int sentenceIndex = -1;
		int wordIndex = -1;

		if (needAddDelayTime)
			pos -= DelayTime;
		
		if (mLyric == null) {
			for (LyricRender render : mRenders) {
				render.rend(null);
			}
			return;
		}

		mIsAvaliable = mLyricManager.isAvaliable();
		if (!mIsAvaliable) {

			return;
		}

		if (mRenders.size() == 0) {

			return;
		}

		if(pos > mLyric.getTotalTimespan()+5000){
			for (LyricRender render : mRenders) {
				render.rend(null);
			}
			return;
		}
		
		mLastPos = pos;
		mLastTime = System.currentTimeMillis();
		mCurrentTime = pos;

		if (mLastPos == 0 && mCurrentTime > 0) {
			return;
		}

		ArrayList<Sentence> sentenceList = (ArrayList<Sentence>) mLyric
				.getSentences();
		// Exactly 0 selects sentence 0 and word 0; negative values, such as the -290 coming from
		// onLyricChangge, take the search branch and match the first sentence whose end is not
		// negative.
		if (mCurrentTime != 0) {

			for (int index = 0, len = sentenceList.size(); index < len; index++) {

				if (mRenders != null && mRenders.size() > 0) {
					LyricRender temp = mRenders.get(0);
				}

				if ((sentenceList.get(index).getTimeStart()
						+ sentenceList.get(index).getTimespan() >= pos)) {
					sentenceIndex = index;
					if (sentenceIndex == len - 1) {// 已经走到最后一句
						wordIndex = sentenceList.get(index).getWords().size() - 1;
					}
					break;
				}
			}

			// 找到当前句。
			if (sentenceIndex != -1) {

				// Picks the first word whose begin plus timespan reaches pos; if none does, the
				// loop leaves index on the last word. Example: words ending at 1200 and 1800 with
				// pos 1500 select word 1.
				Object[] wordArr = sentenceList.get(sentenceIndex).getWords()
						.toArray();
				int index = 0;
				for (int k = 0, len = wordArr.length; k < len; k++) {
					Word w = (Word) wordArr[k];
					if (w.getTimeBegin()
							+ w.getTimespan() >= pos) {
						index = k;
						break;
					}

					index = k;
				}

				wordIndex = index;

			} else {

				// 实在最后一句之后
				mCurrentTime = mLyric.getTotalTimespan();
				// Past every sentence end: with the time clamped to the total timespan just above,
				// show the last word of the last sentence, if there is one.
				sentenceIndex = sentenceList.size() - 1;
				if (sentenceIndex != -1)
					wordIndex = sentenceList.get(sentenceIndex).getWords().size() - 1;
			}
		} else {
			wordIndex = 0;
			sentenceIndex = 0;
		}

		if (wordIndex == -1)
			wordIndex = 0;

		if (mRenders != null && sentenceIndex != -1) {
			mLyricData = new LyricData(mLyric);
			mLyricData.setCurrentTime(mCurrentTime);
			mLyricData.setCurrentSentenceIndex(sentenceIndex);
			mLyricData.setCurrentWordIndex(wordIndex);

			// The indexes must be stored before the percentages are computed, because both
			// percentage methods read them back from the snapshot.
			float wordPercent = getWordPercent(mCurrentTime, mLyric, mLyricData);

			mLyricData.setWordPercent(wordPercent);
			mLyricData.setSentencePercent(this.getSentencePercent(
					mCurrentTime, mLyric, mLyricData));

			for (LyricRender render : this.mRenders) {
				render.rend(mLyricData);
			}

			logLyricConflict();
		}

	}

	private void logLyricConflict() {
		StackTraceElement[] elements = (new Throwable()).getStackTrace();
		for (int i = 0; i < elements.length; i++) {
			if (i == 2) {
				StackTraceElement element = elements[i];

				String info = element.getClassName() + ",line="
						+ element.getLineNumber();
			}

		}

	}

	/**
	 * Progress in the current word is (time - sentence start - word timestamp) / word timespan,
	 * clamped to 0..1. For example, start 10000, timestamp 500, timespan 1000 and time 11000 give
	 * 0.5. A word index out of range gives 0.
	 */
	private float getWordPercent(long currentTime, Lyric lyric,
			LyricData lyricData) {
		if (!this.mIsAvaliable)
			return 0F;

		if (currentTime == 0)
			return 0f;

		Sentence sentence = ((ArrayList<Sentence>) lyric.getSentences())
				.get(lyricData.getCurrentSentenceIndex());

		if (sentence.getWords().toArray().length <= lyricData
				.getCurrentWordIndex())
			return 0F;

		Word w = (Word) sentence.getWords().toArray()[lyricData
				.getCurrentWordIndex()];
		float prec = currentTime - sentence.getTimeStart() - w.getTimestamp();
		try {
			prec = prec / w.getTimespan();
		} catch (Exception ex) {
			ex.printStackTrace();
			prec = 0F;
		}
		if (prec < 0) {
			prec = 0F;
		}
		if (prec > 1) {
			prec = 1F;
		}

		return prec;
	}

	/**
	 * Redraws at position 0, which the one-argument update shifts to -290; a null lyric clears
	 * every renderer.
	 */
	@Override
	public synchronized void onLyricChangge(Lyric lyric) {
		ULog.out("onLyricChangge");
		this.mLyric = lyric;
		mLastPos = -1;
		mLastTime = -1;
		updateByTime(0);
	}

	/**
	 * Progress in the current sentence is (time - start) / timespan, clamped to 0..1. For example,
	 * start 10000, timespan 4000 and time 11000 give 0.25.
	 */
	private float getSentencePercent(long currentTime, Lyric lyric,
			LyricData lyricData) {
		if (!this.mIsAvaliable)
			return 0F;

		if (currentTime == 0)
			return 0f;

		Sentence sentence = lyricData.getCurrentSentence();
		long prec = currentTime - sentence.getTimeStart();

		if (prec < 0) {
			return 0F;
		}

		float p = 0F;
		try {
			p = prec / (float) sentence.getTimespan();
		} catch (Exception ex) {

		}
		if (p < 0) {
			p = 0F;
		}
		if (p > 1) {
			p = 1F;
		}

		return p;
	}

}
