/*
 * Snapshot of where playback stands within one Lyric: the current sentence and word indexes, how
 * far through each they are, and the current time. LyricController fills one through the setters
 * on each update. Renderers then use the lookup helpers to resolve the indexes into sentences,
 * words, neighbouring lines and character offsets. Indexes and times start at -1, meaning not yet
 * set.
 */
package com.gallavia.ksing.lyric;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 全名： 歌词数据
 * 功能： 存放当前歌词的指针等数据
 * 说明： 描述当前歌词的状态，包括 行号 定位百分比（当前字时间）等
 */
public class LyricData {

	private Lyric mLyric= null;

	//当前播放的时间
    private long mCurrentTime = -1;
    //当前句坐标索引
    private int mCurrentSentenceIndex = -1;
    //当前字坐标索引
    private int mCurrentWordIndex = -1;
    //当前歌词百分比
    private float mSentencePercent;
    //当前字的百分比
    private float mWordPercent;
    //歌词总时间长度
    private long mTotalTime = -1;
    
    /**
     * 功能：歌词数据集合的构造函数
     * 参数：mylric总的歌词对象
     */
    public LyricData(Lyric mylric){
    	this.mLyric = mylric;
    }
    //--set and get function
    public long getTotalTime() {
		return mTotalTime;
	}
    public void setTotalTime(long totalTime) {
		this.mTotalTime = totalTime;
	}
    public void setCurrentTime(long currentTime) {
    	this.mCurrentTime = currentTime;
    }
    public long getCurrentTime() {
		return mCurrentTime;
	}
    public void setCurrentSentenceIndex(int index) {
    	this.mCurrentSentenceIndex = index;
    }
    public int getCurrentSentenceIndex() {
		return mCurrentSentenceIndex;
	}
    public void setCurrentWordIndex(int index) {
    	this.mCurrentWordIndex = index;
    }
    public int getCurrentWordIndex() {
		return mCurrentWordIndex;
	}
    public void setSentencePercent(float percent) {
    	this.mSentencePercent = percent;
    }
    public float getSentencePercent() {
		return mSentencePercent;
	}
    public void setWordPercent(float percent) {
    	this.mWordPercent = percent;
    }
    public float getWordPercent() {
		return mWordPercent;
	}
	//---------------------------------------- 
    
    /**
     * 功能：获取当前句的对象
     * 说明：如果默认设置的坐标不正确，或歌词为空，则返回为空
     */
    public Sentence getCurrentSentence(){
    	// Checks the index against the sentence count before the lookup, so an unset index of -1
    	// gives null instead of an exception; the cast needs the sentences to be an ArrayList.
    	if(mLyric != null && 
    			mCurrentSentenceIndex >=0 && mCurrentSentenceIndex < this.mLyric.getSentences().size()){
    		return (Sentence)((ArrayList<Sentence>)this.mLyric.getSentences()).get(mCurrentSentenceIndex);
    	}
    	return null;
    }
    
    /**
     * 功能：取得当前字的对象
     * 说明：如果默认坐标指针不确定，或歌词对象为空，则返回为空
     */
    public Word getCurrentWord(){
    	// Returns null when the lyric is missing or when either index is unset or outside its
    	// list.
    	if(mLyric != null){
    		Sentence curSentence = getCurrentSentence();
    		if(curSentence != null){
    			List<Word> wordArray = curSentence.getWords();
        		if(mCurrentWordIndex >=0 && mCurrentWordIndex < wordArray.size()){
        			return wordArray.get(mCurrentWordIndex);
        		}
    		}
    	}
    	return null;
    }
    
    /**
     * 功能：获取所有的歌词句子
     * 返回：集合
     */
    public Collection<Sentence> getAllSentences(){
    	if(mLyric!=null)
    	{
    		return mLyric.getSentences(); 
    	}else
    	{
    		return null;
    	}
    }
    
    /**
     * 功能：获取歌词总行数
     * 说明：如果歌词为空，返回0
     */
    public int getSentenceCount(){
    	// Also checks the sentences collection for null, so a lyric without one counts as 0 lines.
    	if(mLyric != null && mLyric.getSentences() != null){
    		return mLyric.getSentences().size();
    	}
    	return 0;
    }

    /**
     * 功能：计算当前字在当前句中的字符位置
     */
    public int getWordCharIndex(){
        // Adds up the content lengths of the words before the current word. For example, words
        // "ab", "c", "de" with word index 2 give 3. Needs a valid current sentence.
        int charIndex = 0;
        int wordIndex = 0;
        List<Word> wArray = getCurrentSentence().getWords();
        for(Word w : wArray){
            if(wordIndex >= mCurrentWordIndex){
                break;
            }
            charIndex += w.getContent().length();
            wordIndex++;
        }
        return charIndex;
    }
    
    /**
     * 功能：前几行的歌词
     * 说明：如果指定的数目为0或小于0，则返回为空
     */
    public Collection<Sentence> getPreSentences(int num){
    	if(mLyric != null){
    		ArrayList<Sentence> sentenceArray = (ArrayList<Sentence>)mLyric.getSentences();
            ArrayList<Sentence> retArray = new ArrayList<Sentence>();
    		for(int i = 1; i <= num; i++){
    			//到达歌词开头时直接返回
    			if(mCurrentSentenceIndex - i < 0){
    				return retArray;
    			}
    			retArray.add(sentenceArray.get(mCurrentSentenceIndex - i));
    		}
    		return retArray;
    	}
    	return null;
    }
    
    /**
     * 功能：后几行的歌词
     * 说明：如果指定的数目为0或小于0，则返回为空
     */
    public Collection<Sentence> getPostSentences(int num){
    	if(mLyric != null){
    		ArrayList<Sentence> sentenceArray = (ArrayList<Sentence>)mLyric.getSentences();
    		ArrayList<Sentence> retArray = new ArrayList<Sentence>();
    		for(int i = 1; i <= num; i++){
    			//如果达到了歌词的上限值，直接返回
    			if(mCurrentSentenceIndex + i >= sentenceArray.size()){
    				return retArray;
    			}
    			retArray.add(sentenceArray.get(mCurrentSentenceIndex + i));
    		}
    		return retArray;
    	}
    	return null;
    }

    public Lyric getmLyric(){
        return this.mLyric;
    }
    
    /**
     * Replacing the lyric leaves the indexes as they were; the lookup helpers check them against
     * the new lyric only when they are called.
     */
    public void setmLyric(Lyric mylric) {
    	this.mLyric = mylric;
    }
}
