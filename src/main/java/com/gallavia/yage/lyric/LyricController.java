/*
 * Singleton that turns a playback position into the current sentence and word of the active lyric
 * and passes the result to every registered render. It registers with LyricManager, and
 * onLyricChangge swaps in a new Lyric and refreshes at time 0. updateByTime finds the first
 * sentence ending at or after the time, then the first matching word inside it, computes word and
 * sentence progress fractions, packs them in a fresh LyricData and calls rend on each render. It
 * renders null when there is no lyric or when the time is more than 5 s past the end.
 */
package com.gallavia.yage.lyric;

import com.gallavia.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.Vector;

public class LyricController implements OnLyricChangeListener {
    // 歌词变化取消的延迟量(ms)
    public static final int DelayTime = 0;

    // 歌词更新时的时间
    public long mCurrentTime;

    // 歌词数据
    private LyricData mLyricData;

    // 当前歌词
    private Lyric mLyric;

    // 是否可用
    private boolean mIsAvaliable = false;

    // 渲染器
    private Vector<LyricRender> mRenders = new Vector<LyricRender>();

    /**
     * Position and wall-clock time of the last accepted update; both are reset to -1 when the
     * lyric changes.
     */
    private long mLastTime = -1;
    private long mLastPos = -1;

    private static LyricController mInstance;

    // 歌词管理器
    private LyricManager mLyricManager = LyricManager.getInstance();

    /**
     * Registers as a LyricManager listener, so later lyric changes arrive through onLyricChangge;
     * the initial lyric and availability are snapshots taken from the manager at this point.
     */
    private LyricController() {
        // 添加监听器，以便更新lyric
        mLyricManager.addListener(this);
        // 获取当前歌词
        mLyric = mLyricManager.getCurrentLyric();
        // 判断当前歌词是否可用
        mIsAvaliable = mLyricManager.isAvaliable();
    }

    /**
     * Creates the controller on first use.
     */
    public static LyricController getInstance() {
        if (mInstance == null) {
            mInstance = new LyricController();
        }
        return mInstance;
    }

    /**
     * The new instance starts with an empty render list, so renders added to the previous instance
     * are not carried over.
     */
    public static synchronized void resetInstance() {
        mInstance = new LyricController();
    }

    public synchronized void addRender(LyricRender render) {
        LogUtil.d("---addData----");
        // The contains check keeps each render only once, so adding it twice does not cause
        // duplicate rend calls.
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

    public Lyric getCurrentLyric() {
        return mLyricManager.getCurrentLyric();
    }

    public void updateByTime(long time) {
        updateByTime(time, false);
    }

    public synchronized void updateByTime(long time, boolean withDelay) {
        // 加上数据处理延时
        if (withDelay) {
            time -= 0;
        }

        // With no lyric, each render receives null so it can clear itself.
        if (mLyric == null) {
            for (LyricRender r : mRenders) {
                r.rend(null);
            }
            return;
        }

        // Availability is re-read from the manager on every call; with no renders there is nothing
        // to compute.
        mIsAvaliable = mLyricManager.isAvaliable();
        if (!mIsAvaliable || mRenders.size() == 0) {
            return;
        }

        // Example: with a total span of 180000, time 185001 exceeds 185000 and every render
        // receives null.
        if (time > mLyric.getTotalTimespan() + 5000) {
            for (LyricRender r : mRenders) {
                r.rend(null);
            }
            return;
        }

        mLastPos = time;
        mLastTime = System.currentTimeMillis();
        mCurrentTime = time;

        // 调整延迟之后，如果时间偏移量小于0，则取消更新同步
        if (time == 0 && mCurrentTime > 0) {
            return;
        }

        //获取当前应该播放的句子和单词的index
        int curSentenceIndex = 0;// 当前Sentence索引
        int curWordIndex = 0;// 当前Word索引
        boolean foundFromStart = false;
        // The cast requires the sentence list to be an ArrayList.
        ArrayList<Sentence> sentences = (ArrayList<Sentence>) mLyric.getSentences();


        // For a non-zero time, picks the first sentence whose start plus span reaches the time:
        // with sentences [0–3000) and [3000–6000) and time 4000, the first ends at 3000 < 4000 and
        // index 1 is chosen; if that is the last sentence, the word index starts at its last word,
        // otherwise at -1.
        if (mCurrentTime != 0) {
            int sentenceCount = sentences.size(); //歌词分句个数

            curSentenceIndex = -1;
            //遍历每个句子
            for (int i = 0, count = sentenceCount; i < count; i++) {
                //some broken lyrics will have zero time span for all sentences.
                if (sentences.get(i).getTimeStart() + sentences.get(i).getTimespan() >= time) {
                    curSentenceIndex = i;
                    if (i == count - 1) {
                        curWordIndex = sentences.get(i).getWords().size() - 1;
                    } else {
                        curWordIndex = -1;
                    }
                    break;
                }

            }
            //当前系统时间以及不是从头开始播放
            foundFromStart = true;

        } else {
            // Time 0 always selects the first word of the first sentence.
            curSentenceIndex = 0;
            curWordIndex = 0;
            foundFromStart = false;
        }

        //遍历每一个词
        if (foundFromStart && curSentenceIndex != -1) {
            Sentence curSentencePtr;
            int tmpIndex = 0;// 当前Sentence内部当前Word索引值
            int tmpIndex2 = curWordIndex;

            curSentencePtr = sentences.get(curSentenceIndex);

            //遍历当前歌词字数，未找到时停在最后一个字
            for (Word word : curSentencePtr.getWords()) {
                if (word.getTimeBegin() + word.getTimespan() >= time) {
                    tmpIndex2 = tmpIndex;
                    break;
                }
                tmpIndex2 = tmpIndex;
                tmpIndex++;
            }
            curWordIndex = tmpIndex2;
        } else if (foundFromStart) {
            // 已超过所有句子，停在最后一句的最后一个字
            mCurrentTime = mLyric.getTotalTimespan();
            curSentenceIndex = sentences.size() - 1;
            if (curSentenceIndex != -1)
                curWordIndex = sentences.get(curSentenceIndex).getWords().size() - 1;
        }

        // A -1 left over, for example from a sentence with no words (size - 1), is clamped to 0.
        if (curWordIndex == -1) {
            curWordIndex = 0;
        }

        if (mRenders != null && curSentenceIndex != -1) {
            // A new LyricData is built for each update, so a render holding an earlier object does
            // not see it change.
            mLyricData = new LyricData(mLyric);
            mLyricData.setCurrentTime(mCurrentTime);
            mLyricData.setCurrentSentenceIndex(curSentenceIndex);
            mLyricData.setCurrentWordIndex(curWordIndex);
            mLyricData.setWordPercent(getWordPercent(mCurrentTime, mLyric, mLyricData));
            mLyricData.setSentencePercent(getSentencePercent(mCurrentTime, mLyric, mLyricData));
            for (LyricRender r : mRenders) {
                r.rend(mLyricData);
            }
        }

    }

    /**
     * Calculate current sentence's percent
     *
     * @param time
     * @param lyric
     * @return
     */
    private float getSentencePercent(long time, Lyric lyric, LyricData data) {
        if (!mIsAvaliable) {
            return 0;
        }

        if (time == 0) {
            return 0;
        }

        // Fraction of the sentence elapsed, (time - start) / span, clamped to [0, 1]: start 3000,
        // span 3000 and time 4500 give 0.5. The division is floating point, so a zero span does
        // not throw, and a positive duration over it gives Infinity, which is clamped to 1.
        Sentence sentence = data.getCurrentSentence();
        long duration = time - sentence.getTimeStart();
        if (duration < 0) {
            return 0;
        }
        long total = sentence.getTimespan();
        float val = 0;
        try {
            val = duration / (float) total;
        } catch (Exception e) {
        }

        if (val < 0) {
            val = 0;
        }

        if (val > 1) {
            val = 1;
        }
        return val;
    }

    /**
     * Calculate percent of current word
     *
     * @param time
     * @param lyric
     * @param data
     * @return
     */
    private float getWordPercent(long time, Lyric lyric, LyricData data) {
        if (!mIsAvaliable) {
            return 0;
        }
        if (time == 0) {
            return 0;
        }

        // Word progress is measured from the sentence start plus the word's timestamp: sentence
        // start 3000, timestamp 500, span 250 and time 3600 give 100 / 250 = 0.4, clamped to [0,
        // 1].
        Sentence sentence = lyric.getSentences().get(data.getCurrentSentenceIndex());
        // An index beyond the word list returns 0 instead of reading out of range.
        if (sentence.getWords().toArray().length > data.getCurrentWordIndex()) {
            Word word = (Word) sentence.getWords().toArray()[data.getCurrentWordIndex()];
            float duration = time - sentence.getTimeStart() - word.getTimestamp();
            float total = word.getTimespan();
            float val = 0;
            try {
                val = duration / total;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (val < 0) {
                val = 0;
            }
            if (val > 1) {
                val = 1;
            }
            return val;
        }
        return 0;
    }

    /**
     * 歌词切换时重置位置并刷新
     */
    @Override
    public synchronized void onLyricChangge(Lyric lyric) {
        LogUtil.d("onLyricChangge");
        // Synchronized like updateByTime, so the lyric is not swapped in the middle of an update;
        // updating at 0 then shows the first word of the first sentence, or null if the new lyric
        // is null.
        mLyric = lyric;
        mLastPos = -1;
        mLastTime = -1;
        updateByTime(0);
    }

}
