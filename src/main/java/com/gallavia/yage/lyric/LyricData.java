/*
 * Snapshot of one lyric position, built by LyricController for renders: the Lyric plus the current
 * time, the sentence and word indices and the progress fractions. Accessors resolve the indices
 * against the lyric with bounds checks and return null or 0 when they are out of range.
 * Neighbouring sentences can be fetched before or after the current one. mTotalTime is set only
 * through setTotalTime, which LyricController does not call, so there it stays -1.
 */
package com.gallavia.yage.lyric;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This class packed current lyric's data which may be used by lyric's render
 */
public class LyricData {
    private Lyric mLyric = null;
    private long mCurrentTime = -1;
    /**
     * -1 means no position; the sentence and word accessors then return null.
     */
    private int mCurrentSentenceIndex = -1;
    private int mCurrentWordIndex = -1;
    private long mTotalTime = -1;
    private float mSentencePercent;
    private float mWordPercent;

    public LyricData(Lyric lyric) {
        mLyric = lyric;
    }

    /**
     * 获取歌词总耗时
     * @return
     */
    public long getTotalTime() {
        return mTotalTime;
    }

    public void setTotalTime(long time) {
        mTotalTime = time;
    }

    public void setCurrentTime(long time) {
        mCurrentTime = time;
    }

    public long getCurrentTime() {
        return mCurrentTime;
    }

    public void setCurrentSentenceIndex(int index) {
        mCurrentSentenceIndex = index;
    }

    public int getCurrentSentenceIndex() {
        return mCurrentSentenceIndex;
    }

    public void setCurrentWordIndex(int index) {
        mCurrentWordIndex = index;
    }

    public int getCurrentWordIndex() {
        return mCurrentWordIndex;
    }

    public void setSentencePercent(float sentencePercent) {
        this.mSentencePercent = sentencePercent;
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

    /**
     * Returns null when the lyric is null or the index lies outside the list, e.g. -1 or equal to
     * its size.
     */
    public Sentence getCurrentSentence() {
        Sentence sentence = null;

        if (mLyric != null && mCurrentSentenceIndex >= 0
                && mCurrentSentenceIndex < mLyric.getSentences().size()) {
            sentence = (Sentence) mLyric.getSentences().get(mCurrentSentenceIndex);
        }
        return sentence;
    }

    /**
     * Resolves the word through the current sentence, so both indices must be in range to get a
     * non-null word.
     */
    public Word getCurrentWord() {
        Word word = null;

        if (mLyric != null) {
            Sentence curSentence = getCurrentSentence();
            if (curSentence != null) {
                List<Word> words = curSentence.getWords();
                if (mCurrentWordIndex >= 0 && mCurrentWordIndex < words.size()) {
                    word = words.get(mCurrentWordIndex);
                }
            }
        }

        return word;
    }

    public Collection<Sentence> getAllSentences() {
        Collection<Sentence> sentences = null;

        if (mLyric != null) {
            sentences = mLyric.getSentences();
        }
        return sentences;
    }

    /**
     * 获取句子总数
     * @return 句子总数
     */
    public int getSentenceCount() {
        int size = 0;

        // Returns 0 when the lyric or its sentence list is null.
        if (mLyric != null && mLyric.getSentences() != null) {
            size = mLyric.getSentences().size();
        }

        return size;
    }

    /**
     * Sums the content lengths of the words before the current word: words "ab", "cde", "f" with
     * index 2 give 5. The current sentence must resolve, because its word list is read directly.
     */
    public int getWordCharIndex() {
        int charIndex = 0;
        Sentence curSentence = this.getCurrentSentence();
        int i = 0;
        for (Word word : curSentence.getWords()) {
            if (i < this.mCurrentWordIndex) {
                charIndex += word.getContent().length();
            } else {
                break;
            }
            i++;
        }
        return charIndex;
    }

    /**
     * 获取前mCurrentSentenceIndex词的前n个句子数组
     * @param n
     * @return
     */
    public Collection<Sentence> getPreSentences(int n) {
        Collection<Sentence> sentences = null;

        // Walks backwards, nearest first: index 5 with n 3 gives sentences 4, 3 and 2, and index 1
        // gives only 0. Returns null if there is no lyric and an empty list if no earlier sentence
        // exists.
        if (mLyric != null) {
            ArrayList<Sentence> all = (ArrayList<Sentence>) mLyric.getSentences();
            sentences = (Collection<Sentence>) new ArrayList<Sentence>();
            for (int i = 1; i <= n; ++i) {
                if (mCurrentSentenceIndex - i < 0) {
                    break;
                }
                Sentence sentence = all.get(mCurrentSentenceIndex - i);
                ((ArrayList<Sentence>) sentences).add(sentence);
            }
        }

        return sentences;
    }

    /**
     * 获取前mCurrentSentenceIndex词的后n个句子数组
     * @param n
     * @return
     */
    public Collection<Sentence> getPostSentences(int n) {
        Collection<Sentence> sentences = null;

        // Walks forwards and stops at the end: with 7 sentences, index 5 and n 3 only sentence 6
        // is returned. With index -1 the result starts at sentence 0.
        if (mLyric != null) {
            ArrayList<Sentence> all = (ArrayList<Sentence>) mLyric.getSentences();
            sentences = (Collection<Sentence>) new ArrayList<Sentence>();
            for (int i = 1; i <= n; ++i) {
                if (mCurrentSentenceIndex + i >= all.size()) {
                    break;
                }
                Sentence sentence = all.get(mCurrentSentenceIndex + i);
                ((ArrayList<Sentence>) sentences).add(sentence);
            }
        }

        return sentences;
    }

}
