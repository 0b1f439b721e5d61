/*
 * Snapshot of one lyric update: LyricController fills in the current time, the sentence and word
 * indexes and the progress values, and renderers then read it. The lookups resolve those indexes
 * against the wrapped Lyric's sentence list. getCurrentSentence and getCurrentWord return null
 * when the lyric or an index is missing.
 */
package com.garretra.kshare.lyric;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class LyricData {
	
	private Lyric mLyric = null;
	private long mCurrentTime = -1;
	private int mCurrentSentenceIndex = -1;
	private int mCurrentWordIndex = -1;
	private long mTotalTime = -1;
	private float mSentencePercent;
	private float mWordPercent;
	
	public LyricData(Lyric lyric) {
		this.mLyric = lyric;
	}
	
	public long getTotalTime(){
		return mTotalTime;
	}
	
	public void setTotalTime(long t){
		this.mTotalTime = t;
	}
	
	public void setCurrentTime(long time) {
		this.mCurrentTime = time; 
	}
	
	public long getCurrentTime() {		
		return this.mCurrentTime;
	}

	
	
	public void setCurrentSentenceIndex(int index) {
		this.mCurrentSentenceIndex = index;
	}
	
	public int getCurrentSentenceIndex() {
		return this.mCurrentSentenceIndex;
	}
	
	public void setCurrentWordIndex(int index) {
		this.mCurrentWordIndex = index;
	}
	
	public int getCurrentWordIndex() {
		return this.mCurrentWordIndex;
	}
	
	public void setSentencePercent(float percent) {
		this.mSentencePercent = percent;
	}
	
	public float getSentencePercent() {
		return this.mSentencePercent;
	}
	
	public void setWordPercent(float percent) {
		this.mWordPercent = percent;
	}
	
	public float getWordPercent() {
		return this.mWordPercent;
	}
	
	/**
	 * The index must lie within the sentence list, and the cast requires an ArrayList.
	 */
	public Sentence getCurrentSentence() {
		
		if(mLyric == null || mCurrentSentenceIndex < 0 
				|| this.mCurrentSentenceIndex >= this.mLyric.getSentences().size()) {
			return null;
		} else {
			return ((ArrayList<Sentence>)(this.mLyric.getSentences())).get(this.mCurrentSentenceIndex);
		}
	}
	
	public Word getCurrentWord() {
		
		if(mLyric == null) {
			
			return null;
		}
		
		Sentence sentence = this.getCurrentSentence();
		
		if(sentence == null) {
			
			return null;
			
		} 
		
		List<Word> list = sentence.getWords();
		if(mCurrentWordIndex < 0|| mCurrentWordIndex >= list.size()) {
			return null;
		} else {
			return list.get(mCurrentWordIndex);
		}
	}
	
	/**
	 * Returns the lyric's own sentence list, not a copy.
	 */
	public Collection<Sentence> getAllSentences(){
		if(this.mLyric != null) {
			
			return this.mLyric.getSentences();
			
		}else {
			
			return null;
		}
	}
	public  int getSentenceCount()
	{
		if(mLyric == null||mLyric.getSentences() == null) {
			return 0;
		}
		else {
			return mLyric.getSentences().size();
		}
	}
	
	/**
	 * Counts the characters of the words before the current word, which gives the word's offset in
	 * the sentence text. For example, words "Hel", "lo" and "world" with word index 2 give 5. It
	 * needs a valid current sentence index, since getCurrentSentence would otherwise return null.
	 */
	public int getWordCharIndex()
	{
		int charIndex = 0;
		int wordIndex = 0;
		List<Word> wordList = this.getCurrentSentence().getWords();
		Iterator<Word> iter = wordList.iterator();
		while(iter.hasNext()){
			Word word = iter.next();
			if(wordIndex>= this.mCurrentWordIndex){
				break;
			}
			charIndex += word.getContent().length();
			wordIndex++;
		}
		return charIndex;
	}
	

	
	//size:上几句歌词:
	public Collection<Sentence> getPreSentences(int size) {
		// Collects up to size sentences before the current one, nearest first; for example,
		// current index 5 with size 2 gives sentences 4 and then 3.
		if(null == this.mLyric) {
			
			return null;
			
		} else {
			
			ArrayList<Sentence> sl = (ArrayList<Sentence>)this.mLyric.getSentences();
			ArrayList<Sentence> nl = new ArrayList<Sentence>();
			int idx = 1;
			for(idx = 1; idx <= size; idx++) {
				
				if(mCurrentSentenceIndex - idx <= 0) {
					break;
				} else {
					nl.add(sl.get(mCurrentSentenceIndex - idx));
				}
			}
			
			return nl;
		}
	}
	
	//返回下几句歌词:
	public Collection<Sentence> getPostSentences(int size) {
		// Collects up to size sentences after the current one, in order, and stops at the end of
		// the list; for example, index 8 of 10 with size 3 gives only sentence 9.
		if(null == this.mLyric) {
			return null;
		} else {
			ArrayList<Sentence> sl = (ArrayList<Sentence>)this.mLyric.getSentences();
			ArrayList<Sentence> nl = new ArrayList<Sentence>();
			int idx = 1;
			for(idx = 1; idx <= size; idx++) {
				if(mCurrentSentenceIndex + idx >= sl.size()) {
					break;
				} else {
					nl.add(sl.get(mCurrentSentenceIndex + idx));
				}
			}
			
			return nl;
		}
	}
}
