/*
 * A lyric timing editor that draws LrcEntry lines in a vertical list, keeps one current line near
 * the middle, and lets make() stamp a playback time on that line before moving to the next. One
 * value, mOffset, shifts the whole list; dragging, flinging, snap animations and playback-driven
 * scrollByTime all move it toward getOffset(line), the value that centers that line. When a
 * gesture ends, adjustCenter snaps to the nearest line and reports a seek time through
 * EditListener. loadRawLrc copies the given lines and appends a blank end line, and entry layouts
 * are built once the view has a width. Line edits clear the cached offsets from the current line
 * onward so they are recomputed.
 */
package com.gallavia.yage.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import cn.symetix.gallavia.R;

import com.gallavia.base.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌词编辑界面，支持歌词与音频同步滚动，可拖动歌词
 */
public class LrcViewEdit extends View {

    /**
     * Duration in milliseconds for snapping and for the line moves made by adjustCenter,
     * manualScrollTo and scrollByTime; scrollTo(int) uses the styled duration instead.
     */
    private static final long ADJUST_DURATION = 100L;

    /**
     * Holds copies of the loaded lines plus one blank end entry with time -1; loops that look for
     * stamped lines start at size-2 so they skip that entry.
     */
    private List<LrcEntry> mLrcEntryList = new ArrayList<>();
    private TextPaint mLrcPaint = new TextPaint();
    private Paint.FontMetrics mLrcFontMetrics;

    private float mLrcTextSize;
    private float mDividerHeight;
    private long mAnimationDuration;
    private int mNormalTextColor;
    private int mCurrentTextColor;
    private float mLrcPadding;

    private String mDefaultLabel;

    private Drawable mEditDrawable;              //编辑按钮drawable
    private int mDrawableWidth;

    /**
     * Vertical canvas shift applied before the lines are drawn; getOffset(0) is the largest useful
     * value and later lines have smaller offsets.
     */
    private float mOffset;
    /**
     * Index of the line waiting for a stamp; make() can push it to the list size, so code that
     * reads it clamps it first.
     */
    private int mCurrentLine;

    /**
     * While either flag is set, scrollByTime ignores playback positions.
     */
    private boolean isTouching;
    private boolean isFling;

    private ValueAnimator mAnimator;
    private Scroller mScroller;
    private GestureDetector mGestureDetector;

    /**
     * Line chosen by the last adjustCenter; scrollByTime will not move to the line right after it,
     * and make() sets -2, which no target line can match.
     */
    private int mLockLine = -2;

    /**
     * Last playback position that scrollByTime accepted, also set by setRecordTime and
     * notifySeeKPosition.
     */
    private long recordTime = 0;
    private Drawable mWhiteArrowDrawable;
    private Drawable mRedArrowDrawable;

    private EditListener listener;

    /**
     * Lets onLayout lay out entries and set drawable bounds only on the first changed layout.
     */
    private boolean layoutInitialized = false;

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public LrcViewEdit(Context context) {
        this(context, null);
    }

    public LrcViewEdit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LrcViewEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.dj_LrcView);
        mLrcTextSize = ta.getDimension(R.styleable.dj_LrcView_lrcTextSize, getResources().getDimension(R.dimen.dj_lrc_text_size));
        mDividerHeight = ta.getDimension(R.styleable.dj_LrcView_lrcDividerHeight, getResources().getDimension(R.dimen.dj_lrc_divider_height));
        mNormalTextColor = ta.getColor(R.styleable.dj_LrcView_lrcNormalTextColor, getResources().getColor(R.color.dj_lrc_normal_text_color));
        mCurrentTextColor = ta.getColor(R.styleable.dj_LrcView_lrcCurrentTextColor, getResources().getColor(R.color.dj_lrc_current_text_color));
        mDefaultLabel = ta.getString(R.styleable.dj_LrcView_lrcLabel);
        mDefaultLabel = TextUtils.isEmpty(mDefaultLabel) ? getContext().getString(R.string.dj_lrc_label) : mDefaultLabel;
        mLrcPadding = ta.getDimension(R.styleable.dj_LrcView_lrcPadding, 0);
        mEditDrawable = ta.getDrawable(R.styleable.dj_LrcView_lrcPlayDrawable);
        mEditDrawable = mEditDrawable == null ? getResources().getDrawable(R.drawable.dj_lrc_edit) : mEditDrawable;
        mAnimationDuration = ta.getInt(R.styleable.dj_LrcView_lrcAnimationDuration, 100);
        ta.recycle();

        // The dimension is cut to an int before scaling, e.g. 48.7 becomes 48, then 48*2/3 gives a
        // 32 px square edit button.
        mDrawableWidth = (int) (getResources().getDimension(R.dimen.dj_lrc_drawable_width)) * 2 / 3;
        mLrcPaint.setAntiAlias(true);
        mLrcPaint.setTextSize(mLrcTextSize);
        mLrcPaint.setTextAlign(Paint.Align.LEFT);
        mLrcFontMetrics = mLrcPaint.getFontMetrics();

        mGestureDetector = new GestureDetector(getContext(), mSimpleOnGestureListener);
        mGestureDetector.setIsLongpressEnabled(false);

        mScroller = new Scroller(getContext());

        mWhiteArrowDrawable = getResources().getDrawable(R.drawable.dj_lrc_white_arrow);
        mRedArrowDrawable = getResources().getDrawable(R.drawable.dj_lrc_red_arrow);

    }

    /**
     * 是否有歌词
     */
    public boolean hasLrc() {
        return !mLrcEntryList.isEmpty();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!layoutInitialized) {
            if (changed) {
                layoutInitialized = true;
                // Builds entry layouts now that the width is known, which covers lyrics loaded
                // before the view was measured.
                initEntryList();

                // The edit button sits flush right and vertically centered; the white arrow sits
                // flush left at the same height.
                int left1 = getWidth() - mDrawableWidth;
                int top1 = getHeight() / 2 - mDrawableWidth / 2;
                mEditDrawable.setBounds(left1, top1, left1 + mDrawableWidth, top1 + mDrawableWidth);
                mWhiteArrowDrawable.setBounds(0, getHeight() / 2 - mWhiteArrowDrawable.getIntrinsicHeight() / 2,
                        mWhiteArrowDrawable.getIntrinsicWidth(), getHeight() / 2 + mWhiteArrowDrawable.getIntrinsicHeight() / 2);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        // Nothing is drawn when the padding leaves no width, so StaticLayout never gets a zero or
        // negative width.
        if (getLrcWidth() <= 0) {
            return;
        }

        int centerLine = getHeight() / 2;
        if (!hasLrc()) {
            //画无歌词时的提示语
            mLrcPaint.setColor(mCurrentTextColor);
            StaticLayout staticLayout = new StaticLayout(mDefaultLabel, mLrcPaint, (int) getLrcWidth(),
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            drawText(canvas, staticLayout, centerLine);
        } else {
            float centerY = 0;
            // These are drawn before the canvas is translated, so they stay fixed while the text
            // scrolls.
            mEditDrawable.draw(canvas);

            mWhiteArrowDrawable.draw(canvas);

            int currentLine = mCurrentLine;
            // make() can leave mCurrentLine equal to the size, so it is clamped before indexing.
            if (currentLine >= mLrcEntryList.size()) {
                currentLine = mLrcEntryList.size() - 1;
            }
            int previousLine;
            if (currentLine > 1) {
                previousLine = currentLine - 1;
            } else {
                previousLine = 0;
            }
            // The red arrow is centered one step above the middle (half the previous line, half
            // the current line and one divider), which is where the previous line sits while the
            // current line is centered.
            mRedArrowDrawable.setBounds(0, (int) (getHeight() / 2 - mRedArrowDrawable.getIntrinsicHeight() / 2
                    - mLrcEntryList.get(previousLine).getHeight() / 2 - mLrcEntryList.get(currentLine).getHeight() / 2 - mDividerHeight),
                    mRedArrowDrawable.getIntrinsicWidth(),
                    (int) (getHeight() / 2 + mRedArrowDrawable.getIntrinsicHeight() / 2
                            - mLrcEntryList.get(previousLine).getHeight() / 2 - mLrcEntryList.get(currentLine).getHeight() / 2 - mDividerHeight));

            mRedArrowDrawable.draw(canvas);

            canvas.translate(0, mOffset);

            for (int i = 0; i < mLrcEntryList.size(); i++) {
                if (i > 0) {
                    centerY += (mLrcEntryList.get(i - 1).getHeight()
                            + mLrcEntryList.get(i).getHeight()) / 2 + mDividerHeight;
                }

                // Stamped lines use the highlight color; unstamped ones, including the blank end
                // entry, use the normal color.
                if (mLrcEntryList.get(i).getTime() >= 0) {
                    mLrcPaint.setColor(mCurrentTextColor);
                } else {
                    mLrcPaint.setColor(mNormalTextColor);
                }

                StaticLayout staticLayout = mLrcEntryList.get(i).getStaticLayout();
                drawText(canvas, staticLayout, centerY);
            }
        }
    }


    /**
     * 画一行歌词
     */
    private void drawText(Canvas canvas, StaticLayout staticLayout, float centerY) {
        canvas.save();
        // Places the layout so its vertical middle lands on centerY, indented by the padding.
        canvas.translate(mLrcPadding, centerY - staticLayout.getHeight() / 2);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The detector sees the release first so onFling can set isFling; only a plain drag
            // snaps here, while a fling snaps in computeScroll after it stops.
            boolean handled = mGestureDetector.onTouchEvent(event);
            isTouching = false;
            if (hasLrc() && !isFling) {
                adjustCenter();
            }
            return handled;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Clears flags left by the previous gesture; onDown sets isTouching again when lyrics
            // exist.
            isTouching = false;
            isFling = false;
        }

        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, its y drives mOffset, and invalidate keeps computeScroll being
        // called each frame.
        if (mScroller.computeScrollOffset()) {
            mOffset = mScroller.getCurrY();
            invalidate();
        }
        // Snaps once when a fling has stopped and no finger is down; adjustCenter clears isFling,
        // so this does not repeat.
        if (isFling && mScroller.isFinished() && hasLrc() && !isTouching) {
            adjustCenter();
        }
    }

    private GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {//手势监听
        @Override
        public boolean onDown(MotionEvent e) {
            if (hasLrc()) {
                // Stops any fling so the drag continues from the current offset.
                mScroller.forceFinished(true);
                isTouching = true;
                invalidate();
                return true;
            }
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (hasLrc()) {
                mOffset += -distanceY;
                mOffset = Math.min(mOffset, getOffset(0));
                mOffset = Math.max(mOffset, getOffset(getLastHasTimeLine()));
                invalidate();
                return true;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (hasLrc()) {
                mScroller.fling(0, (int) mOffset, 0, (int) velocityY,
                        0, 0, (int) getOffset(mCurrentLine), (int) getOffset(0));
                isFling = true;
                return true;
            }

            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Only taps inside the edit button count, and the centered line is reported unless it
            // is the blank end entry.
            if (hasLrc() && mEditDrawable.getBounds().contains((int) e.getX(), (int) e.getY())) {
                int centerlLine = getCenterLine();
                if (centerlLine < mLrcEntryList.size() - 1) {
                    if (listener != null) {
                        listener.onEditClick(mLrcEntryList.get(centerlLine).getText(), centerlLine);
                    }
                } else {
                    return true;
                }
                invalidate();
                return true;
            }

            return super.onSingleTapConfirmed(e);
        }
    };

    //最后一个已打点行的下一行
    private int getLastHasTimeLine() {
        // Returns the index after the last stamped line, or 0 if none is stamped; e.g. stamps on 0
        // to 3 give 4.
        for (int i = mLrcEntryList.size() - 2; i >= 0; i--) {
            if (mLrcEntryList.get(i).getTime() >= 0) {
                return i + 1;
            }
        }
        return 0;
    }

    private void initEntryList() {
        // Returns early when called before layout; onLayout runs it again once the width is set.
        if (!hasLrc() || getWidth() == 0) {
            return;
        }

        for (LrcEntry lrcEntry : mLrcEntryList) {
            lrcEntry.init(mLrcPaint, (int) getLrcWidth());
        }

        mOffset = getHeight() / 2;
    }

    private void reset() {
        // Ending a running animation sets its final value, so mOffset is zeroed only after that.
        endAnimation();
        mScroller.forceFinished(true);
        isTouching = false;
        isFling = false;
        mLrcEntryList.clear();
        mOffset = 0;
        mCurrentLine = 0;
        invalidate();
    }

    public void scrollTo(int line) {
        scrollTo(line, mAnimationDuration);
    }

    public void adjustCenter() {
        // Makes the nearest line current, reports the seek time, animates that line to the exact
        // center and locks it against the next scrollByTime step.
        int centerLine = getCenterLine();
        updateCurrentLine(centerLine);
        notifySeeKPosition();
        scrollTo(centerLine, ADJUST_DURATION);
        mLockLine = centerLine;
        isTouching = false;
        isFling = false;
    }

    private void notifySeeKPosition() {
        //seek到上一个已打点行的时间
        long time = 0;
        for (int i = mCurrentLine - 1; i >= 0; i--) {
            if (mLrcEntryList.get(i).getTime() >= 0) {
                time = mLrcEntryList.get(i).getTime();
                break;
            }
        }
        recordTime = time;
        if (listener != null) {
            listener.onSeek(time);
        }
    }

    public void manualScrollTo(int centerLine) {
        // Unlike adjustCenter, this neither reports a seek nor sets the lock.
        updateCurrentLine(centerLine);
        scrollTo(centerLine, ADJUST_DURATION);
    }

    private void updateCurrentLine(int centerLine) {
        //更新当前歌词位置
        if (mCurrentLine == centerLine) return;
        mCurrentLine = centerLine;
    }

    private void scrollTo(int line, long duration) {
        float targetOffset = getOffset(line);
        endAnimation();

        // Starts from mOffset after any running animation has been ended at its target.
        mAnimator = ValueAnimator.ofFloat(mOffset, targetOffset);
        mAnimator.setDuration(duration);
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

    private int getCenterLine() {
        int centerLine = 0;
        float minDistance = Float.MAX_VALUE;
        // Linear scan for the line whose offset is closest to mOffset; on a tie the earlier line
        // wins, and the blank end entry can win.
        for (int i = 0; i < mLrcEntryList.size(); i++) {
            if (Math.abs(mOffset - getOffset(i)) < minDistance) {
                minDistance = Math.abs(mOffset - getOffset(i));
                centerLine = i;
            }
        }
        return centerLine;
    }

    private float getOffset(int line) {
        // Indexes past the end are clamped to the last entry; the list must not be empty.
        if (line >= mLrcEntryList.size()) {
            line = mLrcEntryList.size() - 1;
        }
        // Float.MIN_VALUE marks an uncached offset; the value is half the height minus the same
        // center-to-center steps onDraw adds, then stored in the entry.
        if (mLrcEntryList.get(line).getOffset() == Float.MIN_VALUE) {
            float offset = getHeight() / 2;
            for (int i = 1; i <= line; i++) {
                offset -= (mLrcEntryList.get(i - 1).getHeight() + mLrcEntryList.get(i).getHeight()) / 2 + mDividerHeight;
            }
            mLrcEntryList.get(line).setOffset(offset);
        }
        return mLrcEntryList.get(line).getOffset();
    }

    private float getLrcWidth() {
        // The width left for text after padding on both sides.
        return getWidth() - mLrcPadding * 2;
    }

    /**
     * 加载歌词
     */
    public void loadRawLrc(List<LrcEntry> lrcEntryList) {
        reset();
        onLrcLoaded(lrcEntryList);
    }

    // 该方法供内部调用
    private void onLrcLoaded(List<LrcEntry> entryList) {
        // A null or empty list leaves nothing loaded, so onDraw shows the default label.
        if (entryList != null && !entryList.isEmpty()) {
            mLrcEntryList.clear();

            for (LrcEntry lrcEntry : entryList) {
                // New entries are made, so later setTime and setOffset calls do not touch the
                // caller's objects.
                mLrcEntryList.add(new LrcEntry(lrcEntry.getTime(), lrcEntry.getText()));
            }

            // The blank end entry keeps indexes one past the last real line valid.
            mLrcEntryList.add(new LrcEntry(-1, ""));//默认一个空行，防止歌词越界异常
        }

        initEntryList();
        invalidate();
    }

    public void scrollByTime(long position) {
        // Playback updates are ignored during user interaction or when no lyrics are loaded.
        if (isFling || isTouching || !hasLrc()) {
            return;
        }

        // Only forward steps of at most 500 ms from recordTime pass, e.g. from 10000 a position of
        // 10300 passes while 9000 or 10600 is dropped. A larger jump needs setRecordTime or
        // adjustCenter to set a new base first.
        if (recordTime > position || position - recordTime > 500) {
            return;
        }
        recordTime = position;

        int targetLine = 0;
        for (int i = mLrcEntryList.size() - 2; i >= 0; i--) {
            if (mLrcEntryList.get(i).getTime() >= 0 && mLrcEntryList.get(i).getTime() <= position) {
                targetLine = i + 1;
                break;
            }
        }

        // Keeps the view where adjustCenter put it.
        if (targetLine == mLockLine + 1) {
            return;
        }
        updateCurrentLine(targetLine);
        scrollTo(targetLine, ADJUST_DURATION);
    }

    public void make(long timeTime) {//制作歌词
        if (mLrcEntryList.size() == 0) {
            ToastUtil.toast(getContext(), "歌词列表为空！");
            return;
        }
        mLockLine = -2;
        // Clamps the current line into the list range before stamping.
        mCurrentLine = mCurrentLine < 0 ? 0 : (mCurrentLine >= mLrcEntryList.size() ? mLrcEntryList.size() - 1 : mCurrentLine);//防止越界
        // Stamps the line and then advances; stamping the blank end entry leaves mCurrentLine
        // equal to the size.
        mLrcEntryList.get(mCurrentLine++).setTime(timeTime);//把当前的时间设置为该行的时间轴
        // Stops a fling and any running animation before starting the one-line scroll.
        mScroller.abortAnimation();
        endAnimation();
        scrollTo(mCurrentLine);//滚动一行

        judgeMakeFinish();
    }

    public void judgeMakeFinish() {
        if (listener == null) {
            return;
        }

        boolean hasLrc = false;
        // True when any real line has a stamp; the blank end entry is skipped.
        for (int i = mLrcEntryList.size() - 2; i >= 0; i--) {
            if (mLrcEntryList.get(i).getTime() >= 0) {
                hasLrc = true;
                break;
            }
        }
        listener.onBeatOver(hasLrc);
    }

    public void removeLineMark() {
        mCurrentLine = mCurrentLine < 0 ? 0 : (mCurrentLine >= mLrcEntryList.size() ? mLrcEntryList.size() - 1 : mCurrentLine);//防止越界
        mLrcEntryList.get(mCurrentLine).setTime(-1);
        // Clears cached offsets from the current line on so getOffset recomputes them.
        for (int i = mCurrentLine; i < mLrcEntryList.size(); i++) {
            mLrcEntryList.get(i).setOffset(Float.MIN_VALUE);
        }
        judgeMakeFinish();
        requestLayout();
        invalidate();
    }

    public void removeLine() {
        // The blank end entry cannot be removed, so it stays last.
        if (mCurrentLine >= mLrcEntryList.size() - 1) {
            return;
        }
        mLrcEntryList.remove(mCurrentLine);
        // Lines after the removed one moved up an index, so their cached offsets are out of date.
        for (int i = mCurrentLine; i < mLrcEntryList.size(); i++) {
            mLrcEntryList.get(i).setOffset(Float.MIN_VALUE);
        }
        judgeMakeFinish();
        requestLayout();
        invalidate();
    }

    /**
     * 更新，新增歌词方法
     * 新增，修改，上下新增公用
     *
     * @param list LrcEntry集合
     * @param type 1上新增，2下新增，3改
     */
    public void updateLine(List<LrcEntry> list, int type) {
        // The copies are laid out at the current width so they can be drawn at once.
        List<LrcEntry> temp = new ArrayList<>();
        for (LrcEntry li : list) {
            LrcEntry lr = new LrcEntry(li.getTime(), li.getText());
            lr.init(mLrcPaint, (int) getLrcWidth());
            temp.add(lr);
        }
        mCurrentLine = mCurrentLine < 0 ? 0 : (mCurrentLine >= mLrcEntryList.size() ? mLrcEntryList.size() - 1 : mCurrentLine);//防止越界
        // Type 3 keeps the line's time and takes only the first given entry's text, then lays it
        // out again because its height can change. Type 1 inserts before the current line, so the
        // current index then points at the first inserted line.
        if (type == 3) {
            mLrcEntryList.get(mCurrentLine).setText(temp.get(0).getText());
            mLrcEntryList.get(mCurrentLine).init(mLrcPaint, (int) getLrcWidth());
        } else if (type == 1) {
            mLrcEntryList.addAll(mCurrentLine, temp);
        } else if (type == 2) {
            mLrcEntryList.addAll(mCurrentLine + 1, temp);
        }
        // Inserts and new text change positions from the current line down, so those cached
        // offsets are cleared.
        for (int i = mCurrentLine; i < mLrcEntryList.size(); i++) {
            mLrcEntryList.get(i).setOffset(Float.MIN_VALUE);
        }
        judgeMakeFinish();
        requestLayout();
        invalidate();
    }

    /**
     * Returns the live list, including the blank end entry.
     */
    public List<LrcEntry> getLrcEntryList() {
        return mLrcEntryList;
    }

    public int getLastEffectIndex() {
        // Gives the same result as getLastHasTimeLine: the index after the last stamped line,
        // skipping the blank end entry, or 0.
        for (int i = mLrcEntryList.size() - 1; i > 0; i--) {
            if (mLrcEntryList.get(i - 1).getTime() >= 0) {
                return i;
            }
        }

        return 0;
    }

    public void setListener(EditListener listener) {
        this.listener = listener;
    }

    /**
     * onSeek comes from adjustCenter with a time to seek to, onEditClick from a tap on the edit
     * button, and onBeatOver after each stamp or line edit, telling whether any real line is
     * stamped.
     */
    public interface EditListener {

        void onSeek(long time);

        void onEditClick(String text, int line);//点击编辑时被调用

        void onBeatOver(boolean haveLrc);

        boolean isPlaying();
    }
}
