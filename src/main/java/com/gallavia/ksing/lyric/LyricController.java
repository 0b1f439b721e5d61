/*
 * Drives the lyric display from the playback position. updateByTime turns a millisecond position
 * into the current sentence and word of the lyric and works out how far through each one playback
 * is. It packs these into a new LyricData and hands it to every registered LyricRender. The lyric
 * comes from LyricManager when the controller is built, and is replaced through onLyricChangge,
 * because the controller registers itself with the manager as a listener. Adding, removing and
 * clearing renderers take the same instance lock as the update and the lyric change, so these
 * calls do not interleave.
 */
package com.gallavia.ksing.lyric;

import com.gallavia.ksing.utils.ULog;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 全名：歌词控制器
 * 功能：负责控制LyricData的更新
 * 说明：单例模式
 */
public class LyricController implements OnLyricChangeListener {
    /**
     * Milliseconds subtracted from the position on the delayed update path, so a position of 10000
     * is looked up as 9710.
     */
    public static final int DelayTime = 290;//固定290ms的延迟时间

    //singleton

    private static LyricController mInstance;

    /**
     * Lyric used for every lookup; it is set from the manager in the constructor and replaced only
     * in onLyricChangge.
     */
    private Lyric mLyric;
    private LyricData mLyricData;
    private boolean mIsAvaliable = false;
    private Vector<LyricRender> mRenders = new Vector<>();

    private long mLastTime = -1;
    private long mLastPos = -1;
    /**
     * Position used by the last lookup, after the delay is subtracted; it is replaced by the
     * lyric's total timespan when the position lies past the final sentence.
     */
    public long mCurrentTime;

    /**
     * Creates the controller lazily on the first call; resetInstance replaces it with a new
     * instance, which registers itself with the manager again.
     */
    public static LyricController getInstance() {
        if (mInstance == null) {
            mInstance = new LyricController();
        }
        return mInstance;
    }

    /**
     * 私有的构造函数，保证标准的单例模式
     */
    private LyricController() {
        // mLyricManager is already set here: Java runs field initializers, including the one
        // declared further down, before the constructor body.
        mLyricManager.addListener(this);
        mLyric = mLyricManager.getCurrentLyric();
        mIsAvaliable = mLyricManager.isAvaliable();
    }

    public synchronized static void resetInstance() {
        mInstance = new LyricController();
    }

    //renders
    public synchronized void addRender(LyricRender render) {
        ULog.d("guoyongLyricData", "---addData----");
        if (!mRenders.contains(render)) {
            mRenders.add(render);
        }
    }

    public synchronized void removeRender(LyricRender render) {
        if (mRenders.contains(render)) {
            mRenders.remove(render);
        }
    }

    public synchronized void clearRender() {
        mRenders.clear();
    }

    /**
     * 获得当前的歌词
     *
     * @return
     */
    public Lyric getCurrentLyric() {
        return mLyricManager.getCurrentLyric();
    }

    /**
     * 缺省的更新歌词，参数为当前歌曲播放进度（毫秒）
     * 带延迟的歌词滚动，用于收听界面
     *
     * @param timepos
     */
    public void updateByTime(long timepos) {

        updateByTime(timepos, true);

    }

    private LyricManager mLyricManager = LyricManager.getInstance();

    /**
     * 辅助函数，通过时间来更新歌词
     *
     * @param timepos  当前时间（毫秒）
     * @param hasDelay 是否带延迟
     */
    synchronized
    public void updateByTime(long timepos, boolean hasDelay) {
        if (hasDelay) {
            timepos -= DelayTime;//减去本来的延迟时间
        }
        // With no lyric, every renderer receives null so it can clear itself; this happens before
        // the availability and empty-list checks.
        if (null == mLyric) {
            for (LyricRender render : mRenders) {
                render.rend(null);
            }
            return;
        }
        //歌词是否可用
        mIsAvaliable = mLyricManager.isAvaliable();
        // When the manager reports the lyric as unusable, the update returns and no renderer is
        // called.
        if (!mIsAvaliable) {
            return;
        }
        if (mRenders.size() == 0)
            return;

        //超过总时间，表示歌曲结束
        if (timepos > mLyric.getTotalTimespan() + 5000) { // 准备显示5秒之内的歌词

            // Past the total timespan plus 5000 ms, renderers get null; for example, with a 180000
            // ms lyric any position above 185000 clears them.
            for (LyricRender render : mRenders) {
                render.rend(null);
            }
            return;
        }

        mLastPos = timepos;
        mLastTime = System.currentTimeMillis();
        mCurrentTime = timepos;//当前播放的时间点保存
        if (mLastPos == 0 && mCurrentTime > 0) return;

        int nSentenceIndex = 0; //当前句坐标索引
        int nWordIndex = 0;    //当前字坐标索引

        // The cast needs getSentences to return an ArrayList; any other collection throws
        // ClassCastException here.
        ArrayList<Sentence> sentences = (ArrayList<Sentence>) mLyric.getSentences();
        // Position 0 skips the search and selects the first word of the first sentence; both
        // percentage helpers then return 0.
        if (mCurrentTime != 0) {
            int isentecnceLen = sentences.size();
            long sentenceEndTime = -1;
            nSentenceIndex = -1;
            nWordIndex = -1;
            // Picks the first sentence whose end (start plus timespan) is at or after the
            // position, so a gap between lines resolves to the coming line; for example, lines
            // ending at 5000 and 9000 give index 1 for position 6000.
            for (int i = 0; i < isentecnceLen; i++) {
                if (mRenders != null && mRenders.size() > 0) {
                    LyricRender render = mRenders.get(0);
                }
                Sentence sentence = sentences.get(i);//歌词的某行
                sentenceEndTime = sentence.getTimeStart() + sentence.getTimespan();  //该行的结束时间
                if (sentenceEndTime >= mLastPos) {  //该行是当前播放的行
                    //记录当前行
                    nSentenceIndex = i;
                    if (nSentenceIndex == isentecnceLen - 1) { //歌词最后一行单独处理
                        nWordIndex = sentences.get(nSentenceIndex).getWords().size() - 1;
                    } else {
                        nWordIndex = -1;
                    }
                    break;
                }
            }

            // Inside that sentence, picks the first word whose getTimeBegin plus getTimespan
            // reaches the position; if no word does, the loop leaves the last word selected.
            if (nSentenceIndex != -1) {
                Word[] words = sentences.get(nSentenceIndex).getWords().toArray(new Word[]{});
                for (int j = 0, n = words.length; j < n; j++) {
                    Word word = words[j];
                    long time = word.getTimeBegin() + word.getTimespan();
                    if (time >= mLastPos) {
                        nWordIndex = j;
                        break;
                    }
                    //所有字都已唱完时停在最后一个字
                    nWordIndex = j;
                }
            } else {
                //如果显示超过该歌词最大时间，显示歌词的最后一句的最后一个字
                mCurrentTime = mLyric.getTotalTimespan();
                // The position lies beyond every sentence end, so the last word of the last
                // sentence is chosen and the time is clamped to the total timespan before the
                // percentages are computed.
                nSentenceIndex = sentences.size() - 1;
                if (nSentenceIndex != -1)
                    nWordIndex = sentences.get(nSentenceIndex).getWords().size() - 1;
            }
        } else {
            nSentenceIndex = 0;
            nWordIndex = 0;
        }

        //如果还是没找到适合的句子，说明现在可能还在空白期间，继续显示上一句经过的观感
        if (nWordIndex == -1) {
            // The index can still be -1 here only when the chosen sentence has no words.
            nWordIndex = 0;
        }

        // The sentence index stays -1 only when the lyric has no sentences; in that case no
        // renderer is called.
        if (mRenders == null || nSentenceIndex == -1) {
            return;
        }

        //put mLyricData ,notify the view rending the lyric
        mLyricData = new LyricData(mLyric);

        mLyricData.setCurrentTime(mCurrentTime);
        mLyricData.setCurrentSentenceIndex(nSentenceIndex);
        mLyricData.setCurrentWordIndex(nWordIndex);
        mLyricData.setWordPercent(getWordPercent(mCurrentTime, mLyric, mLyricData));
        mLyricData.setSentencePercent(getSentencePercent(mCurrentTime, mLyric, mLyricData));

        if (mRenders == null || mRenders.size() <= 0) return;
        for (LyricRender render : mRenders) {
            if (render != null) {
                render.rend(mLyricData);
            }
        }
    }

    /**
     * 辅助函数，计算当前的字滚动百分比
     *
     * @param curPos     当前进度
     * @param mCurLyric  当前的歌词
     * @param mCurLyricD 当前的歌词数据
     * @return
     */
    private float getWordPercent(long curPos, Lyric mCurLyric, LyricData mCurLyricD) {
        // Fraction of the current word already sung: position minus sentence start minus the
        // word's timestamp, divided by the word's timespan, clamped to 0..1. For example, position
        // 12500, sentence start 12000, timestamp 300 and timespan 400 give 200 / 400 = 0.5. If the
        // word index is beyond the sentence's words, the result stays 0.
        float wordPercent = 0;

        if (!mIsAvaliable) {
            return 0f;
        }

        //歌曲未开始的显示
        if (curPos == 0)
            return 0;

        //当前句
        Sentence curSentence = ((ArrayList<Sentence>) mCurLyric.getSentences()).get(mCurLyricD.getCurrentSentenceIndex());
        if (curSentence.getWords().toArray().length > mCurLyricD.getCurrentWordIndex()) {
            //当前字
            Word curword = (Word) curSentence.getWords().toArray()[mCurLyricD.getCurrentWordIndex()];
            //当前字运行的实际百分比
            float word_real_time_per = curPos - curSentence.getTimeStart() - curword.getTimestamp();

            try {
                wordPercent = word_real_time_per / curword.getTimespan();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (wordPercent < 0) {
                wordPercent = 0;
            }
            if (wordPercent > 1) {
                wordPercent = 1;
            }
        }
        return wordPercent;
    }

    private float getSentencePercent(long curPos, Lyric mCurLyric, LyricData mCurLyricD) {
        // Fraction of the current sentence elapsed: position minus its start, divided by its
        // timespan, clamped to 0..1. For example, position 12500, start 12000 and timespan 2000
        // give 0.25. A position before the start returns 0 at once.
        float sentencePercent = 0;
        if (!mIsAvaliable) {
            return 0f;
        }

        //歌曲未开始的显示
        if (curPos == 0)
            return 0;

        //当前句
        Sentence curSentence = mCurLyricD.getCurrentSentence();
        //当前句运行的实际百分比
        long sentence_real_time_per = curPos - curSentence.getTimeStart();
        if (sentence_real_time_per < 0) {
            return 0;
        }
        try {
            sentencePercent = (sentence_real_time_per / (float) curSentence.getTimespan());
        } catch (Exception e) {
        }
        if (sentencePercent < 0) {
            sentencePercent = 0;
        }
        if (sentencePercent > 1) {
            sentencePercent = 1;
        }
        return sentencePercent;
    }

    @Override
    synchronized
    public void onLyricChangge(Lyric newLyric) {
        ULog.out("onLyricChangge");
        // Clears the last position and time, then runs a delayed update with 0, so the new lyric
        // is looked up at -290 ms; if the new lyric is null, renderers get null at once.
        mLyric = newLyric;
        mLastPos = -1;
        mLastTime = -1;
        updateByTime(0);
    }
}
