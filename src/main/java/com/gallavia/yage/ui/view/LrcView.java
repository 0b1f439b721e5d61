/*
 * Draws a list of timed lyric entries as one vertical column that is shifted by a single scroll
 * offset, so the line whose offset is applied sits in the vertical middle of the view. loadLrc
 * resets all state, parses the text and lays out each entry at the current width, and onLayout
 * repeats that layout whenever the size changes. During playback, updateTime uses a binary search
 * to pick the line and a short linear animation to move the offset there. Touches go through a
 * GestureDetector: a drag moves the offset directly and sets isShowTimeline, which stops
 * updateTime from scrolling until a delayed runnable or a confirmed tap on the middle line ends
 * the drag state.
 */
package com.gallavia.yage.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.enums.LyricType;

import java.util.ArrayList;
import java.util.List;

/**
 * Timed lyrics (LRC, or LRCX whose word timings are dropped) that scroll with playback: the line
 * being sung sits in the middle in the highlight colour. The user can drag the lines; tapping
 * while dragged hands the time of the middle line to the OnPlayClickListener, and the view goes
 * back to following playback a few seconds after a drag.
 */
public class LrcView extends View {
    /**
     * Delay in milliseconds, counted from the finger lifting, before a dragged view scrolls back
     * to the playing line; a new touch within this time cancels the pending return.
     */
    private static final long TIMELINE_KEEP_TIME = 4000L;

    private final List<LrcEntry> mLrcEntryList = new ArrayList<>();
    private final TextPaint mLrcPaint = new TextPaint();
    private float mLrcTextSize;
    private float mDividerHeight;
    private long mAnimationDuration;
    private int mNormalTextColor;
    private int mCurrentTextColor;
    private float mLrcPadding;
    private String mDefaultLabel;

    private float mOffset;
    /**
     * Index of the line being sung. It starts at 0, and findShowLine keeps it within the entries.
     */
    private int mCurrentLine;
    private ValueAnimator mAnimator;
    private GestureDetector mGestureDetector;
    /**
     * True from the first drag movement until the timeline is hidden again. While it is set,
     * playback only recolours lines, and the line nearest the middle is highlighted as well.
     */
    private boolean isShowTimeline;
    /**
     * Set from onDown until the finger lifts or the gesture is cancelled; hideTimelineRunnable
     * checks it so a view that is still held is not scrolled away.
     */
    private boolean isTouching;
    private OnPlayClickListener mOnPlayClickListener;

    /**
     * Told when a lyric line should be played; returns whether it started playing there.
     */
    public interface OnPlayClickListener {
        boolean onPlayClick(long time);

        /** A tap on the lyrics that is not on the play button. */
        boolean onTapTrigger();
    }

    public interface OnLyricLoadListener {
        void onLoadFinish();
    }

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LrcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.dj_LrcView);
        mLrcTextSize = ta.getDimension(R.styleable.dj_LrcView_lrcTextSize, getResources().getDimension(R.dimen.dj_lrc_text_size));
        mDividerHeight = ta.getDimension(R.styleable.dj_LrcView_lrcDividerHeight, getResources().getDimension(R.dimen.dj_lrc_divider_height));
        mNormalTextColor = ta.getColor(R.styleable.dj_LrcView_lrcNormalTextColor, getResources().getColor(R.color.dj_lrc_normal_text_color));
        mCurrentTextColor = ta.getColor(R.styleable.dj_LrcView_lrcCurrentTextColor, getResources().getColor(R.color.dj_lrc_current_text_color));
        mDefaultLabel = ta.getString(R.styleable.dj_LrcView_lrcLabel);
        mDefaultLabel = TextUtils.isEmpty(mDefaultLabel) ? getContext().getString(R.string.dj_lrc_label) : mDefaultLabel;
        mLrcPadding = ta.getDimension(R.styleable.dj_LrcView_lrcPadding, 0);
        // The scroll animation defaults to 100 ms, and padding defaults to 0 so the lines use the
        // full width.
        mAnimationDuration = ta.getInt(R.styleable.dj_LrcView_lrcAnimationDuration, 100);
        ta.recycle();

        mLrcPaint.setAntiAlias(true);
        mLrcPaint.setTextSize(mLrcTextSize);
        mLrcPaint.setTextAlign(Paint.Align.LEFT);
        mGestureDetector = new GestureDetector(getContext(), mGestureListener);
        // With long press enabled, the detector stops sending scroll events once a press is held
        // long enough; turning it off keeps a slow press-then-drag scrolling.
        mGestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * Text shown while there are no lyrics.
     */
    public void setLabel(String label) {
        // A null label is stored as an empty string, so the StaticLayout in onDraw is never given
        // null.
        mDefaultLabel = label == null ? "" : label;
        invalidate();
    }

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        mOnPlayClickListener = listener;
    }

    public boolean hasLrc() {
        return !mLrcEntryList.isEmpty();
    }

    /**
     * Parses the lyric text and shows it from the first line; the listener, if any, is told once
     * the lines are in place.
     */
    public void loadLrc(String lrcContent, LyricType lyricType, OnLyricLoadListener listener) {
        // Clearing first also cancels a pending timeline hide and any running scroll animation, so
        // nothing left over from earlier lyrics can move the new ones.
        reset();
        List<LrcEntry> entries = LrcUtils.parseLrc(lrcContent);
        // If the parser returns null, the list stays empty and the view shows the label instead.
        if (entries != null) {
            for (LrcEntry entry : entries) {
                if (lyricType == LyricType.LRCX) {
                    // Word timing tags are angle brackets holding two comma-separated integers,
                    // the second possibly negative, such as <120,-30>. They are removed so that
                    // only the words are laid out.
                    entry.setText(entry.getText().replaceAll("<\\d+,[-]?\\d+>", ""));
                }
                mLrcEntryList.add(entry);
            }
        }
        // Does nothing while the width is still 0; onLayout lays the entries out once the view has
        // a size.
        initEntryList();
        invalidate();
        if (listener != null) {
            listener.onLoadFinish();
        }
    }

    /**
     * Moves to the line being sung at the given playback time (milliseconds).
     */
    public void updateTime(long time) {
        if (!hasLrc()) {
            return;
        }
        int line = findShowLine(time);
        if (line != mCurrentLine) {
            mCurrentLine = line;
            // During a drag the user's position is kept and only the highlight changes;
            // hideTimelineRunnable later scrolls to the line stored here.
            if (!isShowTimeline) {
                scrollTo(line);
            } else {
                invalidate();
            }
        }
    }

    /**
     * @return the text of the line being sung, "" without lyrics
     */
    public String getCurrentLineContent() {
        if (!hasLrc() || mCurrentLine < 0 || mCurrentLine >= mLrcEntryList.size()) {
            return "";
        }
        return mLrcEntryList.get(mCurrentLine).getText();
    }

    private int findShowLine(long time) {
        // Binary search for the last line whose start time is at or before time, which assumes the
        // entries are sorted by time. Example with times 1000, 2000, 3000 and time 2500: left 0,
        // right 3, middle 1; 2500 is at least 2000 and below 3000, so the result is 1. For 500,
        // right drops to -1 and the method falls through to 0.
        int left = 0;
        int right = mLrcEntryList.size();
        while (left <= right) {
            int middle = (left + right) / 2;
            // right starts at the list size rather than size - 1, so middle can reach the size;
            // that case returns the last line.
            if (middle >= mLrcEntryList.size()) {
                return mLrcEntryList.size() - 1;
            }
            long middleTime = mLrcEntryList.get(middle).getTime();
            if (time < middleTime) {
                right = middle - 1;
            } else {
                if (middle + 1 >= mLrcEntryList.size() || time < mLrcEntryList.get(middle + 1).getTime()) {
                    return middle;
                }
                left = middle + 1;
            }
        }
        return 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A new size changes the wrap width and so every entry's height. The entries are therefore
        // laid out again, and the offset snaps to the current line without animation.
        if (changed) {
            initEntryList();
            if (hasLrc()) {
                mOffset = getOffset(mCurrentLine);
            }
        }
    }

    private float getLrcWidth() {
        // This can be 0 or negative when the padding is wider than half the view; onDraw then
        // draws nothing.
        return getWidth() - mLrcPadding * 2;
    }

    private void initEntryList() {
        if (!hasLrc() || getWidth() == 0) {
            return;
        }
        for (LrcEntry entry : mLrcEntryList) {
            entry.init(mLrcPaint, (int) getLrcWidth());
        }
        mOffset = getOffset(mCurrentLine);
    }

    private void reset() {
        endAnimation();
        removeCallbacks(hideTimelineRunnable);
        isShowTimeline = false;
        isTouching = false;
        mLrcEntryList.clear();
        mOffset = 0;
        mCurrentLine = 0;
        invalidate();
    }

    /**
     * Scroll position at which the given line is in the middle of the view.
     */
    private float getOffset(int line) {
        if (line < 0 || line >= mLrcEntryList.size()) {
            return getHeight() / 2f;
        }
        LrcEntry entry = mLrcEntryList.get(line);
        // The result is stored on the entry and reused; a stored Float.MIN_VALUE means it has not
        // been computed yet.
        if (entry.getOffset() == Float.MIN_VALUE) {
            float offset = getHeight() / 2f;
            for (int i = 1; i <= line; i++) {
                offset -= (mLrcEntryList.get(i - 1).getHeight() + mLrcEntryList.get(i).getHeight()) / 2f + mDividerHeight;
            }
            entry.setOffset(offset);
        }
        return entry.getOffset();
    }

    private void scrollTo(int line) {
        // end() jumps a running animation to its final value, so the new animation starts from the
        // previous target rather than from a midpoint.
        endAnimation();
        mAnimator = ValueAnimator.ofFloat(mOffset, getOffset(line));
        mAnimator.setDuration(mAnimationDuration);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    private void endAnimation() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.end();
        }
    }

    /**
     * The line nearest to the middle of the view at the current scroll position.
     */
    private int getCenterLine() {
        // Linear scan comparing mOffset with each line's offset; on a tie the lower index wins,
        // because only a strictly smaller distance replaces the best one.
        int centerLine = 0;
        float minDistance = Float.MAX_VALUE;
        for (int i = 0; i < mLrcEntryList.size(); i++) {
            float distance = Math.abs(mOffset - getOffset(i));
            if (distance < minDistance) {
                minDistance = distance;
                centerLine = i;
            }
        }
        return centerLine;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0 || getLrcWidth() <= 0) {
            return;
        }
        if (!hasLrc()) {
            mLrcPaint.setColor(mCurrentTextColor);
            // The label is laid out again on every draw, centred horizontally within the text
            // width and vertically at the middle of the view.
            StaticLayout staticLayout = new StaticLayout(mDefaultLabel, mLrcPaint, (int) getLrcWidth(),
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            drawText(canvas, staticLayout, getHeight() / 2f);
            return;
        }
        // -1 matches no index, so outside a drag only the current line gets the highlight colour.
        int centerLine = isShowTimeline ? getCenterLine() : -1;
        canvas.translate(0, mOffset);
        float y = 0;
        for (int i = 0; i < mLrcEntryList.size(); i++) {
            LrcEntry entry = mLrcEntryList.get(i);
            if (i > 0) {
                // y follows the same centre-to-centre steps as getOffset, so after translating by
                // getOffset(i) the centre of line i lands at the middle of the view.
                y += (mLrcEntryList.get(i - 1).getHeight() + entry.getHeight()) / 2f + mDividerHeight;
            }
            // Entries that have no layout yet are skipped, but y still advances past them.
            if (entry.getStaticLayout() == null) {
                continue;
            }
            mLrcPaint.setColor(i == mCurrentLine || i == centerLine ? mCurrentTextColor : mNormalTextColor);
            drawText(canvas, entry.getStaticLayout(), y);
        }
    }

    private void drawText(Canvas canvas, StaticLayout staticLayout, float centerY) {
        canvas.save();
        // Moves to the left padding and up by half the layout's height so the text block is
        // centred on centerY; save and restore stop these translations from adding up on top of
        // the column translation.
        canvas.translate(mLrcPadding, centerY - staticLayout.getHeight() / 2f);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs before the detector, so the delayed return is armed on every lift or cancel after a
        // drag whether or not the detector consumes the event. Removing the callback first leaves
        // only one pending.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isTouching = false;
            if (isShowTimeline) {
                removeCallbacks(hideTimelineRunnable);
                postDelayed(hideTimelineRunnable, TIMELINE_KEEP_TIME);
            }
        }
        // Without lyrics, onDown returns false, so the detector does not claim the gesture and the
        // standard View handling gets the events.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private final Runnable hideTimelineRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked again at run time, because a new touch, a tap on a line or new lyrics may
            // have changed the state during the delay.
            if (hasLrc() && isShowTimeline && !isTouching) {
                isShowTimeline = false;
                scrollTo(mCurrentLine);
            }
        }
    };

    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            if (!hasLrc()) {
                return false;
            }
            // Returning true from onDown is what lets the detector receive the rest of the
            // gesture. Stopping the animation and the pending return keeps them from fighting the
            // finger.
            isTouching = true;
            endAnimation();
            removeCallbacks(hideTimelineRunnable);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!hasLrc()) {
                return false;
            }
            isShowTimeline = true;
            // distanceY is positive when the finger moves up, so subtracting it moves the lines up
            // with the finger.
            mOffset -= distanceY;
            // Offsets fall as the index rises, so the first line's offset is the upper bound and
            // the last line's offset the lower bound; a line always stays under the middle.
            mOffset = Math.min(mOffset, getOffset(0));
            mOffset = Math.max(mOffset, getOffset(mLrcEntryList.size() - 1));
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (hasLrc() && isShowTimeline && mOnPlayClickListener != null) {
                int centerLine = getCenterLine();
                long time = mLrcEntryList.get(centerLine).getTime();
                // If the time is negative or the listener declines, the timeline stays shown and
                // the tap falls through to performClick.
                if (time >= 0 && mOnPlayClickListener.onPlayClick(time)) {
                    isShowTimeline = false;
                    removeCallbacks(hideTimelineRunnable);
                    // The tapped line is highlighted and scrolled to at once, without waiting for
                    // the next updateTime.
                    mCurrentLine = centerLine;
                    scrollTo(centerLine);
                    return true;
                }
            }
            return performClick();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the pending return and ending the animator keeps either from touching the view
        // after it leaves the window.
        removeCallbacks(hideTimelineRunnable);
        endAnimation();
        super.onDetachedFromWindow();
    }
}
