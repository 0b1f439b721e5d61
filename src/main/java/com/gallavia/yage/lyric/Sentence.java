/*
 * Holds one timed lyric line with its words and draws its highlight. The parser fills in the
 * times, content and words, init lays the text out centered at a given width, and generatePath
 * then builds the highlight shape for a playback time from that layout and the word timings. It
 * serves the view as an ICommonLrc whose getTime is the start time, and sentences order by start
 * time. init must run before generatePath draws anything or getHeight returns more than 0.
 */
package com.gallavia.yage.lyric;

import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.gallavia.yage.listener.ICommonLrc;

import java.util.List;

/**
 * 表示歌词中的一句话
 */
public class Sentence implements Comparable<ICommonLrc>, ICommonLrc {
    private String mContent;
    private int mIndex; // 句子在歌词中的索引
    private long mTimeStart;
    /**
     * Absolute end in ms, set by the parser from the last word's begin plus its span.
     */
    private long mTimeEnd;
    /**
     * Ms until the next sentence starts; the last sentence gets a fixed or summed span instead.
     */
    private int mTimespan;
    private Position mPosition = Position.NO;
    private List<Word> mWords; // 存储单词
    private StaticLayout staticLayout;
    private float length;
    /**
     * Starts at Float.MIN_VALUE, the smallest positive float, not a negative number.
     */
    private float offset = Float.MIN_VALUE;

    public Sentence() {
        mContent = "";
    }

    @Override
    public void init(TextPaint mHeaderPaint, int mWidth) {
        length = mHeaderPaint.measureText(mContent);
        // Wrapped at mWidth and centered, with spacing multiplier 1 and no extra spacing;
        // generatePath and getHeight read this layout.
        staticLayout = new StaticLayout(mContent, mHeaderPaint, mWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
    }

    @Override
    public void generatePath(Path mPath, long time) {
        if (mPath == null || staticLayout == null) return;
        mPath.reset();

        int offset = 0;
        Word word = null;
        // Finds the first word not yet finished at time, summing the character counts of the words
        // before it.
        for (int i = 0; i < getWords().size(); i++) {
            Word current = getWords().get(i);
            if (current.getTimeBegin() + current.getTimespan() > time) {
                word = current;
                break;
            }
            // Offset counts characters of the finished words; the word being sung is then
            // highlighted from this offset.
            offset += current.getContent().length();
        }
        if (offset > 0) {
            Path mShowPath = new Path();
            staticLayout.getSelectionPath(0, offset, mShowPath);
            mPath.addPath(mShowPath);
        }

        if (word != null) {
            Path mShowPath = new Path();
            staticLayout.getSelectionPath(offset, offset + word.getContent().length(), mShowPath);
            RectF mRect = new RectF();
            mShowPath.computeBounds(mRect, true);
            // The current word's box fills from its left edge in proportion to elapsed time: left
            // 100, width 60, begin 2000, span 400 and time 2100 give 100 + 60 * 100 / 400 = 115.
            float dx = mRect.left + (mRect.width() * (time - word.getTimeBegin())) / word.getTimespan();
            mPath.addRect(mRect.left, mRect.top, dx, mRect.bottom, Path.Direction.CW);
        }
    }

    @Override
    public StaticLayout getStaticLayout() {
        return staticLayout;
    }

    @Override
    public float getOffset() {
        return offset;
    }

    @Override
    public void setOffset(float offset) {
        this.offset = offset;
    }

    @Override
    public long getTime() {
        return mTimeStart;
    }

    @Override
    public String getText() {
        return mContent;
    }

    @Override
    public int getHeight() {
        return staticLayout != null ? staticLayout.getHeight() : 0;
    }

    @Override
    public int compareTo(ICommonLrc another) {
        if (another == null) {
            return -1;
        }
        // Difference of start times, e.g. 5000 against 2000 gives 3000, so earlier sentences sort
        // first; a null argument sorts after this one.
        return (int) (mTimeStart - another.getTime());
    }

    public static enum Position {
        LEFT, RIGHT, NO,
    }

    @Override
    public String toString() {
        return "Sentence{" +
                "mContent='" + mContent + '\'' +
                ", mIndex=" + mIndex +
                ", mTimeStart=" + mTimeStart +
                ", mTimespan=" + mTimespan +
                ", mPosition=" + mPosition +
                '}';
    }

    public List<Word> getWords() {
        return mWords;
    }

    /**
     * 获取句子的最后一个单词
     */
    public Word getLastWord() {
        if (mWords != null && mWords.size() > 0)
            return mWords.get(mWords.size() - 1);
        else
            return null;
    }

    public Word getFirstWord() {
        if (mWords != null && mWords.size() > 0)
            return mWords.get(0);
        else
            return null;
    }


    public void setWords(List<Word> mWords) {
        this.mWords = mWords;
    }

    @Override
    public int getType() {
        return 2;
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
        return mTimeStart;
    }

    public void setTimeStart(Long mTimeStart) {
        this.mTimeStart = mTimeStart;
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

    public void setTimespan(int mTimespan) {
        this.mTimespan = mTimespan;
    }

    public Position getPosition() {
        return mPosition;
    }

    public void setPosition(Position mPosition) {
        this.mPosition = mPosition;
    }

}
