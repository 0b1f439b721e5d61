/*
 * Shows a karaoke lyric as a vertical scroll of text rows, one per line, highlights and scrolls to
 * the row being sung, and lets the user drag the rows to pick a line to seek to. Each rend call
 * takes a LyricData snapshot and copies its current sentence, word and progress. When the sentence
 * list changes, it splits long sentences into rows with LyricHelper and rebuilds the child
 * LinearLayout; otherwise it only moves the highlight and the sung progress. onDraw only overlays
 * countdown icons before a line that follows a long gap. A drag picks a row from scrollY, and
 * after release a delayed handler message calls scrollToSeek, which reports the row's start to the
 * SeekToCallback and holds row updates until playback catches up.
 */
package com.gallavia.ksing.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.gallavia.ksing.lyric.LyricData;
import com.gallavia.ksing.lyric.LyricHelper;
import com.gallavia.ksing.lyric.LyricRender;
import com.gallavia.ksing.lyric.Sentence;
import com.gallavia.ksing.lyric.Word;
import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.TextUtil;
import com.gallavia.ksing.utils.ULog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 单块歌词绘制控件
 */
public class LyricView extends SlowScrollView implements LyricRender {

    /**
     * Marker value that setEmptyLyric puts in the public error field; setError can overwrite that
     * field with any other text.
     */
    public static final String EMPTY_ERROR = "___xxx___";
    public String error;
    /**
     * view的宽度
     */
    private int mViewWidth = 0;
    /**
     * view的高度
     */
    private int mViewHeight = 0;
    /**
     * view高度的一半
     */
    @SuppressWarnings("unused")
    private int mHalfLine = 0;
    /**
     * 是否初始化数据
     */
    private boolean mIsInitRend = false;
    /**
     * 是否正在绘制
     */
    private boolean mIsDrawing = false;
    /**
     * 是否可以触模
     */
    private boolean mIsCanTouch = true;
    /**
     * 保存当前时间
     */
    private long mCurrentTime = 0;
    /**
     * 保存所有句子
     */
    private ArrayList<Sentence> mAllSentences = null;
    /**
     * 保存所有句子的个数
     */
    private int mTotalSentencesNum = 0;
    /**
     * 保存当前的句子的索引
     */
    private int mCurrentSentenceIndex = 0;
    /**
     * 保存当前的句子
     */
    private Sentence mCurrentSentence = null;
    /**
     * 保存当前句子的播放百分比
     */
    private float mSentencePercent = 0;
    /**
     * 保存当前句的内容
     */
    private String mCurrentSentenceContent = "";
    /**
     * 保存当前字的索引
     */
    private int mCurrentWordIndex = 0;
    /**
     * 保存当前字的播放百分比
     */
    private float mCurrentWordPercent = 0;
    /**
     * 保存当前字
     */
    private Word mCurrentWord = null;
    /**
     * 歌词数据
     */
    private LyricData mLyricData;
    /**
     * Paint at the base lyric size. Every width used for sung progress and row lookup is measured
     * with it, in getLyricScrollX, getRealScrollX and getRealCurrentSentenceIndex, not with
     * mBigPaint.
     */
    private Paint myPaint = new Paint();
    /**
     * 保存所有真实句子，若有长歌词则会有多个真实句子指向原句子
     */
    private List<LyricHelper.LyricSentence> mAllRealSentences = null;
    /**
     * 保存当前真实索引
     */
    private int mRealCurrentSentenceIndex = 0;
    /**
     * Row to highlight on this update: the current row, or the next one when the current row's
     * last word is nearly done. The scroll animation's end listener reads this field when it
     * fires, not the value it held when the animation started.
     */
    private int tmpScrollIndex = 0;
    /**
     * 保存全部真实句子的个数
     */
    private int mRealTotalSentencesNum = 0;
    /**
     * 用来判断滚动位置的索引
     */
    private int mScrollIndex = 0;
    /**
     * Row highlighted by the last scroll animation, or -1 for none. resetLyci sets it back to -1,
     * so the next update highlights and scrolls again even if the row has not changed.
     */
    private int mLastScrollIndex = -1;
    /**
     * 是否拖动
     */
    private boolean mIsDraging = false;
    /**
     * 相对源歌词的x轴绘制位置
     */
    private float mScrollX = 0;
    /**
     * 真实歌词的x轴绘制位置
     */
    private float mRealScrollX = 0;
    /**
     * Scale the highlighted row animates to. mBigPaint's text size is multiplied by it, and it is
     * the top of the distance-based scale in updateLyricViewForSeek.
     */
    private float scaleSize = 1.2f;
    /**
     * Playback time in milliseconds that the countdown icons count toward. onDraw sets it to
     * mLyricStart at row 0, to the chosen row's start while a seek is pending, or to the start of
     * a line that follows a long gap.
     */
    long onstartDrawWord = 0;
    float mTextSize = 0;
    /**
     * Start of the line after the last recorded gap of over 3000 ms, or -1 when no gap is
     * recorded. onDraw switches the countdown target only when this is positive and playback has
     * passed mLastEndTime, the end of the last word before that gap.
     */
    private long mLastSliceTime = -1;
    private long mLastEndTime = -1;

    /**
     * Avatar for rows on the LEFT side. While it is null, rows get no avatar and no fixed height,
     * even if meBitmap is set.
     */
    private Bitmap otherBitmap;

    /**
     * Last total time accepted by setTotalTime; it is stored only when it yields an end row above
     * 0.
     */
    private long mTotalTime = 0;
    /**
     * Index of the last row starting at or before the total time, or -1 before setTotalTime;
     * doSeek caps the chosen row at it when it is above 0.
     */
    private int mTotalEndLine = -1;
    /**
     * When true, drawCircle draws a fixed drawCircleNum icons instead of counting down from the
     * time left.
     */
    private boolean startDrawCircle = false;
    private int drawCircleNum = 0;
    /**
     * While true, rend ignores every new snapshot, so the rows stay where they are.
     */
    private boolean pause = false;
    /**
     * Start of the first sentence, taken by rend; onDraw uses it as the countdown target whenever
     * the current row is 0.
     */
    private long mLyricStart = 0;
    /**
     * Sentence list the rows were last built from; isNewLyric compares each new list with it using
     * equals.
     */
    private List<Sentence> mLastAllSentences = null;
    private long lastTotalTime = 0;

    /**
     * Inclusive range of rows to show, with -1 for no limit. Rows outside the range are made
     * INVISIBLE, which keeps their layout space, and doSeek clamps the chosen row into the range.
     */
    public int startLine = -1;
    public int endLine = -1;
    int mLastRealSentenceIndex = -1;
    /**
     * Vertical container with one LyricTextView per split row, so a child's index equals the row's
     * index in mAllRealSentences. It is recreated each time the sentence list changes.
     */
    LinearLayout mLinearLayout;
    /**
     * View of the row being sung; it is the only row given a nonzero mRealScrollX.
     */
    LyricTextView curView;
    int mCurrentSentenceY;
    /**
     * Row view that is highlighted or chosen by a seek; drawCircle places its icons above this
     * view's top.
     */
    LyricTextView mScrollSelectView;
    /**
     * Height of the first row view, read once after layout. doSeek and updateLyricViewForSeek
     * treat every row as this tall, and drag handling stays off while it is 0.
     */
    int mTextViewHeight;
    /**
     * Top margin of the first row, and also the gap left above a row when the view scrolls it to
     * the top.
     */
    int baseline = CommonUtil.dipToPixel(20);
    /**
     * Top margin of every row after the first; added to mTextViewHeight, it gives the row pitch
     * doSeek divides by.
     */
    int lineSpace = CommonUtil.dipToPixel(20);

    /**
     * 是否是歌词
     */
    private boolean mIsLrc;

    /**
     * Seek bar shown while dragging. It must contain a TextView with id seekbar_text, which
     * updateSeekTime fills with the chosen row's start time.
     */
    private View mSeekToolBarLayout = null;

    /**
     * Built with the default Handler constructor, so it runs on the looper of the thread that
     * creates the view. It carries the delayed seek after a drag, and ACTION_MOVE removes any
     * pending message so only the final release seeks.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hides the seek bar, then scrolls to and seeks the row chosen by the drag.
            if (msg.what == SCROLL_CURRENT) {
                ULog.d(TAG, "scollY: " + getScrollY());
                if (mSeekToolBarLayout != null)
                    mSeekToolBarLayout.setVisibility(View.GONE);
                scrollToSeek();
            }

        }

    };

    /**
     * Message id for the delayed seek, sent 300 ms after a drag ends.
     */
    private static final int SCROLL_CURRENT = 600;

    /**
     * 跳转接口
     */
    private SeekToCallback mSeekToCallback = null;

    private static final String TAG = "LyricViewTouch";

    /**
     * Both paints get the same color and base size, then mBigPaint grows by scaleSize, so a 40 px
     * base becomes 48 px. getRealSentenceList splits lines with mBigPaint.
     */
    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(myPaint, R.color.dj_ksing_main_color_all, com.gallavia.base.R.dimen.dj_base_lyric_size);
        mBigPaint = new Paint();
        initPaint(mBigPaint, R.color.dj_ksing_main_color_all, com.gallavia.base.R.dimen.dj_base_lyric_size);
        mBigPaint.setTextSize(mBigPaint.getTextSize() * scaleSize);
    }

    /**
     * Also stores the size in mTextSize, which every row view later receives through setTextSize.
     */
    private void initPaint(Paint paint, int textColor, int textSize) {
        paint.setColor(getContext().getResources().getColor(textColor));
        mTextSize = getContext().getResources().getDimension(textSize);
        paint.setTextSize(getContext().getResources().getDimension(textSize));
    }

    private Paint mBigPaint;

    /**
     * Only stores the data; rows are rebuilt or moved only by rend.
     */
    public void setLyricData(LyricData data) {
        mLyricData = data;
    }

    /**
     * Marks the lyric as empty and schedules a redraw through postInvalidate, which can be called
     * from any thread.
     */
    public void setEmptyLyric() {
        error = EMPTY_ERROR;
        postInvalidate();
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws nothing until rend has built the rows, because the lines below index
        // mAllRealSentences by the current row.
        if (!mIsInitRend || mLyricData == null || mAllRealSentences == null) {
            return;
        }
        LyricHelper.LyricSentence currentRealSentence = mAllRealSentences
                .get(mRealCurrentSentenceIndex);
        LyricHelper.LyricSentence nextRealSentence = null;
        // At the first row, the gap record is cleared and the countdown targets the lyric's first
        // line.
        if (mRealCurrentSentenceIndex == 0) {
            mLastSliceTime = -1;
            mLastEndTime = -1;
            onstartDrawWord = mLyricStart;
        }
        // While a seek is pending, the countdown targets the start of the row the seek chose.
        if (hasSeek) {
            onstartDrawWord = currentRealSentence.getTimeStart();
        } else {
            if (mRealCurrentSentenceIndex < mAllRealSentences.size() - 1) {
                nextRealSentence = mAllRealSentences
                        .get(mRealCurrentSentenceIndex + 1);
            }
            // Gap example: a row starting at 20000 ms whose last word sits at 2500 ms with a 500
            // ms span ends at 23000. If the next row starts at 28000, the 5000 ms gap exceeds
            // 3000, so 23000 and 28000 are recorded.
            if (currentRealSentence != null && nextRealSentence != null) {
                long lastWordEndTime = currentRealSentence.getTimeStart()
                        + currentRealSentence.getLastWord().getTimestamp()
                        + currentRealSentence.getLastWord().getTimespan();
                long timeDissTmp = nextRealSentence.getTimeStart()
                        - lastWordEndTime;
                if (mLastEndTime < 0 && timeDissTmp > 3000) {
                    mLastEndTime = lastWordEndTime;
                    mLastSliceTime = nextRealSentence.getTimeStart();
                }
                // Once playback passes the recorded end, the countdown targets the line after the
                // gap and forced icons stop. The record moves on only when the current gap is also
                // over 3000 ms.
                if (mLyricData.getCurrentTime() > mLastEndTime
                        && mLastSliceTime > 0) {
                    onstartDrawWord = mLastSliceTime;
                    startDrawCircle = false;
                    if (timeDissTmp > 3000) {
                        mLastEndTime = lastWordEndTime;
                        mLastSliceTime = nextRealSentence.getTimeStart();
                    }
                }
            }
        }

        // At 24500 ms in the example above, 3500 ms remain, so drawCircle draws four icons.
        drawCircle(canvas, onstartDrawWord, mLyricData.getCurrentTime());
    }

    /**
     * A count from 1 to 5 forces that many icons; any other value returns to the time-based
     * countdown.
     */
    public void setOnstartDrawWordTime(int num) {
        if (num <= 5 && num > 0) {
            startDrawCircle = true;
            drawCircleNum = num;
        } else {
            startDrawCircle = false;
        }
    }

    /**
     * Trace: with rows starting at 0, 5000 and 12000 ms and a time of 10000, rows 0 and 1 are
     * counted, the loop stops at row 2, and endl is 1. With no rows, endl stays -1. The end row is
     * stored even when it is not above 0, but mTotalTime then keeps its old value, so the same
     * time is processed again on the next call.
     */
    public void setTotalTime(long time) {
        if (time > 0 && mTotalTime != time) {
            int endl = -1;
            if (mAllRealSentences != null) {
                for (Sentence sentence : mAllRealSentences) {
                    ULog.d(TAG, "sentence.getTimeStart: " + sentence.getTimeStart());
                    if (sentence != null && sentence.getTimeStart() > time) {
                        break;
                    }
                    endl++;
                }
            }
            ULog.d(TAG, "totalTime: " + time + "; endl: " + endl);
            mTotalEndLine = endl;

            if (mTotalEndLine > 0) {
                mTotalTime = time;
            }
        }
    }

    /**
     * Icons go into five slots 1.5 icon widths apart, centred across the view, with their top 1.5
     * icon heights above the selected row's top. Nothing is drawn when no row is selected.
     */
    private void drawCircle(Canvas canvas, long onstartDrawWord,
                            long currentTime) {
        if (startDrawCircle) {
            for (int i = 0; i < drawCircleNum; i++) {

                if (mScrollSelectView == null) {
                    break;
                }
                Drawable drawable = getResources()
                        .getDrawable(R.drawable.dj_ksing_record_img_stop);
                Bitmap drawCircle = ((BitmapDrawable) drawable).getBitmap();
                int startX = (int) (drawCircle.getWidth() * i * 1.5);
                startX = (getWidth() - (int) (drawCircle.getWidth() * 5 * 1.5)) / 2 + startX;
                int startY = mScrollSelectView.getTop() - (int) (drawCircle.getHeight() * 1.5);
                canvas.drawBitmap(drawCircle, startX, startY, null);
            }

        } else {
            // The timed countdown draws icons only in the 5000 ms before the target, one per
            // started second. For example, 3500 ms left gives 4 icons and 200 ms gives 1; a target
            // already passed gives none.
            long time = onstartDrawWord - currentTime;
            if (time > 5000 || mScrollSelectView == null || time < 0) {
                return;
            }
            int num = (int) (time / 1000) + 1;
            for (int i = 0; i < num; i++) {
                Drawable drawable = getResources()
                        .getDrawable(R.drawable.dj_ksing_record_img_stop);
                Bitmap drawCircle = ((BitmapDrawable) drawable).getBitmap();
                int startX = (int) (drawCircle.getWidth() * i * 1.5);
                startX = (getWidth() - (int) (drawCircle.getWidth() * 5 * 1.5)) / 2 + startX;
                int startY = mScrollSelectView.getTop() - (int) (drawCircle.getHeight() * 1.5);
                canvas.drawBitmap(drawCircle, startX, startY, null);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        mViewWidth = w;
        mViewHeight = h;
    }

    /**
     * Always returns true; while paused, rend drops every snapshot.
     */
    public boolean pause() {
        pause = true;
        return true;
    }

    /**
     * Always returns false; updates resume with the next rend call.
     */
    public boolean play() {
        pause = false;
        return false;
    }

    @Override
    public void rend(LyricData lyricData) {
        // Width left for text after the shared margins. With the default 30 and 30 on a view not
        // yet laid out, this is 0 - 60, so nothing is rendered.
        int space = mViewWidth
                - (MyLyricPreference.left_margin + MyLyricPreference.right_margin);
        if (space < 0) {
            return;
        }
        // A null snapshot clears the data, so onDraw stops drawing.
        if (lyricData == null) {
            mLyricData = null;
            postInvalidate();
            return;
        }
        // Snapshots are dropped during a drag, while paused, or while mIsDrawing is set.
        if (mIsDraging || mIsDrawing || pause) {
            return;
        }
        mLyricData = lyricData;
        // mIsLrc is true when the lyric is not of the getIsLycx kind. getLyricScrollX then treats
        // the whole sentence as sung, and the flag is passed to the row splitting and to each row
        // view.
        mIsLrc = !mLyricData.getmLyric().getIsLycx();

        // The first line's start is cached as the lyric start, once there is a sentence.
        if ((onstartDrawWord == 0 || mLyricStart == 0) && mLyricData.getAllSentences().iterator().hasNext()) {
            onstartDrawWord = mLyricData.getAllSentences().iterator().next()
                    .getTimeStart();
            mLyricStart = onstartDrawWord;
        }
        // Copies the snapshot and moves the rows before marking the view ready for onDraw and
        // touch handling.
        initLyricData();
        mIsInitRend = true;
        invalidate();
    }

    /**
     * True from a press until the seek scroll ends or an unmoved tap is released.
     */
    public boolean isDraging() {
        return mIsDraging;
    }

    /**
     * While a seek is pending or a drag is active, only the sentence list and time are refreshed,
     * so the rows are not moved. The pending seek ends once playback is within 50 ms of the seek
     * time; a seek to 12000 ms, for example, resumes row updates at 11950.
     */
    private void initLyricData() {
        if (hasSeek || mIsDraging) {
            if (mLyricData != null && mLyricData.getAllSentences() != null) {
                mAllSentences = (ArrayList<Sentence>) mLyricData
                        .getAllSentences();
                mCurrentTime = mLyricData.getCurrentTime();
                if (hasSeek) {
                    if (mCurrentTime >= (mSeekToTime - 50)) {
                        hasSeek = false;
                    }
                }

            }
        } else {
            getCurrentData();
            getRealCurrentData();
        }
    }

    /**
     * 从歌词控件中获取当前的信息
     */
    private void getCurrentData() {
        // Copies the snapshot into fields so the later steps of this update read one state. When
        // there is no current sentence, the content from the previous sentence is kept.
        if (mLyricData != null && mLyricData.getAllSentences() != null) {
            mAllSentences = (ArrayList<Sentence>) mLyricData.getAllSentences();
            mCurrentTime = mLyricData.getCurrentTime();
            mTotalSentencesNum = mLyricData.getSentenceCount();
            mCurrentSentenceIndex = mLyricData.getCurrentSentenceIndex();
            mSentencePercent = mLyricData.getSentencePercent();
            mCurrentSentence = mLyricData.getCurrentSentence();
            mCurrentWord = mLyricData.getCurrentWord();
            mCurrentWordPercent = mLyricData.getWordPercent();
            if (mCurrentSentence != null) {
                mCurrentSentenceContent = mCurrentSentence.getContent();
            }
            mCurrentWordIndex = mLyricData.getCurrentWordIndex();
        }
    }

    /**
     * Returns true on the first call or when the list differs by equals, and remembers the new
     * list either way, so the same list never yields true twice in a row.
     */
    private boolean isNewLyric(List<Sentence> mAllSentences2) {
        boolean isNew = false;
        if (mLastAllSentences != null && mAllSentences2.equals(mLastAllSentences)) {

        } else {
            mLastAllSentences = mAllSentences2;
            isNew = true;
        }
        return isNew;
    }

    /**
     * The visibility pass runs only when the container has more children than endLine; an endLine
     * of -1 passes whenever rows exist. With a full range, rows inside it are shown with zero
     * progress and the rest are hidden; otherwise all rows are shown. The method then forces icons
     * on, clears the gap record and the seek time, and forgets the highlighted row so the next
     * update highlights it again.
     */
    public void resetLyci(final int startLine, final int endLine) {
        this.startLine = startLine;
        this.endLine = endLine;
        if (mLinearLayout != null && mLinearLayout.getChildCount() > endLine) {
            for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                LyricTextView child = (LyricTextView) mLinearLayout
                        .getChildAt(i);
                if (startLine != -1 && endLine != -1) {
                    if (i >= startLine && i <= endLine) {
                        mScrollX = 0;
                        mRealScrollX = 0;
                        child.mRealScrollX = 0;
                        child.setVisibility(View.VISIBLE);
                        child.invalidate();
                    } else {
                        mLinearLayout.getChildAt(i).setVisibility(View.INVISIBLE);
                    }
                } else {
                    child.mRealScrollX = 0;
                    child.setVisibility(View.VISIBLE);
                }
            }
        }
        startDrawCircle = true;
        mLastSliceTime = -1;
        mLastEndTime = -1;
        mSeekToTime = 0;
        mLastScrollIndex = -1;

    }

    public void setSeekToolBar(View layout) {
        mSeekToolBarLayout = layout;
    }

    /**
     * Does nothing without a seek bar; otherwise shows the start time formatted by
     * TextUtil.toTime.
     */
    private void updateSeekTime(long timeStart) {
        if (mSeekToolBarLayout == null) {
            return;
        }
        TextView tv = (TextView) mSeekToolBarLayout
                .findViewById(R.id.seekbar_text);
        tv.setText(TextUtil.toTime(timeStart));
        return;
    }

    @Override
    public void attachChrusDrawableOther(Bitmap other) {
        otherBitmap = other;
    }

    private Bitmap meBitmap;

    @Override
    public void attachChrusDrawableMe(Bitmap me) {
        // Avatar for rows not on the LEFT side; it is only used when otherBitmap is also set.
        meBitmap = me;
    }

    /**
     * 处理歌词逻辑，若发现有长句子则拆分
     */
    private void getRealCurrentData() {
        // A new list rebuilds every row view; an unchanged list only moves the highlight and the
        // progress.
        if (isNewLyric(mAllSentences)) {
            ULog.out("ccc");
            List<LyricHelper.LyricSentence> temmp = getRealSentenceList(mAllSentences);
            // An empty split leaves the old rows in place. isNewLyric has already remembered the
            // list, so splitting is not retried until a different list arrives.
            if (temmp == null || temmp.size() == 0) {
                return;
            }

            mAllRealSentences = temmp;

            mRealTotalSentencesNum = mAllRealSentences.size();
            // Rows are rebuilt from scratch, so any scale or alpha left on the old views is gone.
            removeAllViews();
            mLinearLayout = new LinearLayout(getContext());
            mLinearLayout
                    .setOrientation(LinearLayout.VERTICAL);
            addView(mLinearLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ULog.d(TAG, "init all lyric textview");
            for (int i = 0; i < mAllRealSentences.size(); i++) {
                LyricTextView textView = new LyricTextView(getContext());
                textView.setGravity(Gravity.CENTER);
                LyricHelper.LyricSentence sentence = mAllRealSentences.get(i);
                ULog.out("sentence" + i + ":" + sentence.getContent() + "; starttime: " + sentence.getTimeStart() + "; endTime: " + sentence.getTimeEnd());
                ULog.d(TAG, "sentence" + i + ":" + sentence.getContent() + "; starttime: " + sentence.getTimeStart() + "; endTime: " + sentence.getTimeEnd());
                textView.setText(sentence.getContent());
                textView.setTextSize(mTextSize);
                textView.isLrc = mIsLrc;
                textView.setTypeface(Typeface.create(Typeface.MONOSPACE,
                        Typeface.BOLD));
                textView.setShadowLayer(1.2f, 0, 1,
                        Color.BLACK);

                // Avatars are handled only when otherBitmap is set. A row that starts a new run of
                // its side gets that side's avatar; other rows get a fixed 30 dp height, the
                // avatar's size.
                if (otherBitmap != null) {
                    // 仅在演唱者切换时显示头像
                    BitmapDrawable b = null;
                    if (i == 0
                            || mAllRealSentences.get(i - 1).getPosition() != sentence.getPosition()) {
                        if (sentence.getPosition() == Sentence.Position.LEFT) {
                            b = new BitmapDrawable(otherBitmap);
                        } else if (meBitmap != null) {
                            b = new BitmapDrawable(meBitmap);
                        }

                    }
                    if (b != null) {
                        int userIconSize = DisplayUtils.dip2px(getContext(), 30);
                        int userIconLeft = DisplayUtils.dip2px(getContext(), 5);
                        b.setBounds(0, 0, userIconSize, userIconSize);
                        textView.setCompoundDrawablePadding(userIconLeft);
                        textView.setCompoundDrawables(b, null, null, null);
                        textView.setUserIconWidth(userIconSize, userIconLeft);
                    } else {
                        textView.setHeight(DisplayUtils.dip2px(getContext(), 30));
                    }
                }

                // Position picks the left or the default style here, and again whenever the row is
                // highlighted or reset later.
                textView.mPosition = sentence.getPosition();
                ULog.out("mPosition:" + i + "-----" + (textView.mPosition == Sentence.Position.LEFT ? "LEFT" : "RIGHT"));
                if (textView.mPosition == Sentence.Position.LEFT) {
                    textView.setTextAppearance(getContext(), R.style.dj_ksing_lyric_left_text);
                } else {
                    textView.setTextAppearance(getContext(), R.style.dj_ksing_lyric_text);
                }

                // Rows fade from the top by 0.2 alpha each: row 0 at 1.0, row 2 at 0.6, and row 4
                // and below at 0.2.
                float alpha = 1.0f - i * 0.2f;
                if (alpha < 0.2f) {
                    alpha = 0.2f;
                }
                // Alpha is applied to the color from the style just set, so the style has to be
                // applied first.
                int color = textView.getCurrentTextColor();
                color = Color.argb((int)(alpha * 255), Color.red(color),   
                	    Color.green(color), Color.blue(color));
    			textView.setTextColor(color);
                if (startLine != -1 && endLine != -1) {
                    if (i < startLine || i > endLine) {
                        textView.setVisibility(View.INVISIBLE);
                    }
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                // The last row gets a bottom margin of the view height minus one row and one gap,
                // which lets it scroll up to the top. mTextViewHeight is still 0 here if no row
                // has been laid out before.
                layoutParams.topMargin = i == 0 ? baseline : lineSpace;
                layoutParams.bottomMargin = i == mAllRealSentences.size() - 1 ? getHeight()   
                        - mTextViewHeight - lineSpace: 0;

                mLinearLayout.addView(textView, layoutParams);

            }
        } else {
            // Sung width of the current source sentence in pixels, from the word progress copied
            // in getCurrentData.
            mScrollX = getLyricScrollX();
            if (mAllRealSentences == null || mAllRealSentences.size() == 0) {
                return;
            }
            // Maps the source sentence and its sung width to the split row being sung; the child
            // view at that index is the row's view.
            mRealCurrentSentenceIndex = getRealCurrentSentenceIndex();
            curView = (LyricTextView) mLinearLayout.getChildAt(mRealCurrentSentenceIndex);

            // The row height is read once, from the first laid-out row.
            if (mTextViewHeight == 0 && mLinearLayout != null
                    && mLinearLayout.getChildAt(0) != null) {
                mTextViewHeight = mLinearLayout.getChildAt(0).getHeight();
            }
            LyricHelper.LyricSentence real = getAllRealSentences().get(
                    mRealCurrentSentenceIndex);
            // At row 0, the highlight target starts again from the first row.
            if (mRealCurrentSentenceIndex == 0) {
                mScrollIndex = 0;
                mScrollSelectView = (LyricTextView) mLinearLayout
                        .getChildAt(mScrollIndex);
            }
            tmpScrollIndex = mRealCurrentSentenceIndex;
            if (real != null) {
                // The highlight moves to the next row early by the last word's span, capped at 800
                // ms. A row starting at 10000 ms whose last word is at 3000 ms with a 500 ms span
                // ends at 13500 and hands over after 13000. With a 1200 ms span it ends at 14200
                // and hands over after 13400. The last row never hands over.
                long tmpTimespan = 800;
                if (real.getLastWord().getTimespan() < 800) {
                    tmpTimespan = real.getLastWord().getTimespan();
                }
                long lastTime = real.getTimeStart()
                        + real.getLastWord().getTimestamp()
                        + real.getLastWord().getTimespan();
                if (mLyricData.getCurrentTime() > lastTime - tmpTimespan
                        && mScrollIndex < getAllRealSentences().size()) {
                    mScrollIndex = mRealCurrentSentenceIndex + 1;
                    tmpScrollIndex = mRealCurrentSentenceIndex + 1;
                    if (mScrollIndex == getAllRealSentences().size()) {
                        mScrollIndex = mRealCurrentSentenceIndex;
                        tmpScrollIndex = mRealCurrentSentenceIndex;
                    }
                }
            }

            // Animations restart only when the target row changes, so repeated updates on one row
            // do not trigger them again.
            if (mLastScrollIndex != tmpScrollIndex  && mLinearLayout != null) {

                // The previous row returns to its normal style, scales back to 1 over 400 ms and
                // loses its progress.
                if (mLastScrollIndex >= 0) {
                    LyricTextView lastTextView = (LyricTextView) mLinearLayout
                            .getChildAt(mLastScrollIndex);
                    if (lastTextView != null) {
                        if (lastTextView.mPosition == Sentence.Position.LEFT) {
                            lastTextView.setTextAppearance(getContext(), R.style.dj_ksing_lyric_left_text);
                        } else {
                            lastTextView.setTextAppearance(getContext(), R.style.dj_ksing_lyric_text);
                        }
                        ObjectAnimator animator = ObjectAnimator.ofFloat(lastTextView,
                                "scaleX",
                                new float[]{lastTextView.getScaleX(),
                                        1});
                        animator
                                .setDuration(400).start();
                        animator = ObjectAnimator.ofFloat(lastTextView,
                                "scaleY",
                                new float[]{lastTextView.getScaleY(),
                                        1});
                        animator
                                .setDuration(400).start();
                        lastTextView.mRealScrollX = 0;
                        lastTextView.invalidate();
                    }
                }
                // The new row gets the highlight style and scales to scaleSize over 400 ms. The
                // view scrolls over 500 ms so the row's top sits baseline pixels below the view's
                // top, and when the scroll ends the rows fade from the highlighted one down.
                mScrollSelectView = (LyricTextView) mLinearLayout
                        .getChildAt(tmpScrollIndex);
                if (mScrollSelectView != null) {
                    if (mScrollSelectView.mPosition == Sentence.Position.LEFT) {
                        mScrollSelectView.setTextAppearance(getContext(),
                                R.style.dj_ksing_lyric_left_highlight_text);
                    } else {
                        mScrollSelectView.setTextAppearance(getContext(),
                                R.style.dj_ksing_lyric_highlight_text);
                    }
                    ObjectAnimator animator = ObjectAnimator.ofFloat(
                            mScrollSelectView, "scaleX", new float[]{
                                    mScrollSelectView.getScaleX(), scaleSize});
                    animator.setDuration(400).start();
                    animator = ObjectAnimator
                            .ofFloat(mScrollSelectView, "scaleY", new float[]{
                                    mScrollSelectView.getScaleY(), scaleSize});
                    animator.setDuration(400).start();

                    int top = mScrollSelectView.getTop();

                    mScrollSelectView.invalidate();
                    animator = ObjectAnimator.ofInt(this, "scrollY", new int[]{
                            top - baseline});
                    animator.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            textFadeOut(tmpScrollIndex, -1);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });
                    animator.setDuration(500).start();
                    // Recorded only when a view exists at that index, so a missing view is tried
                    // again on the next update.
                    mLastScrollIndex = tmpScrollIndex;
                }
            }

            // Only the sung row gets a progress offset; every other row is set to 0, so a row left
            // behind does not keep a partial highlight.
            if (curView != null) {
                for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                    LyricTextView tmpView = ((LyricTextView) mLinearLayout
                            .getChildAt(i));
                    if (tmpView == curView) {
                        float realScrollX = getRealScrollX();
                        tmpView.mRealScrollX = realScrollX;
                    } else {
                        tmpView.mRealScrollX = 0;
                    }
                    tmpView.invalidate();
                }
            }
        }

    }

    /**
     * A count of 0 or less fades through to the last row. For example, start 3 gives rows 3 to 7
     * the alphas 1.0, 0.8, 0.6, 0.4 and 0.2, and every later row 0.2; rows before start keep their
     * alpha. The row container must already exist.
     */
    public void textFadeOut(int start, int count) {
        int end = 0;
        if (count <= 0) {
            end = mLinearLayout.getChildCount();
        } else {
            end = start + count;
        }
        for (int i = start; i < mLinearLayout.getChildCount() && i < end; i++) {
            LyricTextView tmpView = (LyricTextView) mLinearLayout.getChildAt(i);
            float alpha = 1.0f - (i - start) * 0.2f;
            if (alpha < 0.2f) {
                alpha = 0.2f;
            }
            int color = tmpView.getCurrentTextColor();
            color = Color.argb((int)(alpha * 255), Color.red(color),   
            	    Color.green(color), Color.blue(color));
			tmpView.setTextColor(color);
        }
    }

    /**
     * Scrolls back to the top, reapplies the current line range, clears each row's progress and
     * restores the top-down fade from row 0.
     */
    public void textReset() {

        smoothScrollTo(0, 0);
        resetLyci(startLine, endLine);
        for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
            LyricTextView tmpView = (LyricTextView) mLinearLayout.getChildAt(i);
            tmpView.mRealScrollX = 0;
            float alpha = 1.0f - i * 0.2f;
            if (alpha < 0.2f) {
                alpha = 0.2f;
            }
			int color = tmpView.getCurrentTextColor();
			color = Color.argb((int)(alpha * 255), Color.red(color),   
			   	    Color.green(color), Color.blue(color));
			tmpView.setTextColor(color);
        }
    }

    /**
     * 计算歌词绘制时x的最终位置（前提条件是当前句子没有发生增加行）
     *
     * @return
     */
    private float getLyricScrollX() {
        // Returns 0 when there is no current sentence or the current word is empty.
        if (mCurrentSentence == null || "".equals(mCurrentSentence)) {
            return 0;
        }
        if (mCurrentWord == null || "".equals(mCurrentWord.getContent())) {
            return 0;
        }
        // Word progress is used for lyrics of the getIsLycx kind or of unknown kind. Within 10 ms
        // of the sentence's end, the full width is returned. Otherwise the result is the width of
        // the earlier words plus the current word's width times its progress: 40 px before it and
        // a 20 px word at 0.5 give 50 px.
        if (mLyricData == null || mLyricData.getmLyric() == null
                || mLyricData.getmLyric().getIsLycx()) {
            if (mCurrentSentence.getTimeStart()
                    + mCurrentSentence.getTimespan() - mCurrentTime < 10) {
                return myPaint.measureText(mCurrentSentence.getContent());
            }
            return myPaint.measureText(getWordPreString(mCurrentSentence,
                    mCurrentWordIndex))
                    + myPaint.measureText(mCurrentWord.getContent())
                    * mCurrentWordPercent;
        }
        // Other lyrics carry no word progress, so the whole sentence counts as sung.
        return myPaint.measureText(mCurrentSentence.getContent());
    }

    /**
     * 获取当前字之前的字串
     *
     * @param currentSentence
     * @param currentWordIndex
     * @return
     */
    public String getWordPreString(Sentence currentSentence,
                                   int currentWordIndex) {
        // Joins the contents of the first currentWordIndex words. Index 0 or an empty word list
        // gives an empty string, and an index past the end gives the whole sentence.
        String content = "";
        int wordIndex = 0;
        for (Word word : currentSentence.getWords()) {
            if (wordIndex >= currentWordIndex) {
                break;
            }
            content += word.getContent();
            wordIndex++;
        }
        return content;
    }

    /**
     * 获取从当前句子到当前行开始真实的x轴位置
     *
     * @return
     */
    private float getRealScrollX() {
        // Subtracts the widths of the sentence's earlier split rows from its sung width: rows 300
        // and 200 px wide with 350 px sung give 50 px on the second row. The subtraction stops
        // before the last real row.
        float position = mScrollX;
        int realStartIndex = getRealStartIndex();
        int tmp = mRealCurrentSentenceIndex - realStartIndex;
        for (int i = 0; i < tmp; i++) {
            if (i + realStartIndex >= mRealTotalSentencesNum - 1) {
                break;
            }
            position = position
                    - myPaint.measureText(mAllRealSentences.get(
                    i + realStartIndex).getContent());
        }

        return position;
    }

    /**
     * 根据原句子的真实索引来获取该句子占据的行数
     *
     * @param mAllRealSentences1
     * @param sentenceIndex
     * @return
     */
    private int getSentennceLineNum(List<LyricHelper.LyricSentence> mAllRealSentences1,
                                    int sentenceIndex) {
        // Counts the rows split from the given source sentence. It stops at the first row of a
        // later sentence, so rows must be ordered by source index.
        int lineNum = 0;
        for (int i = 0; i < mAllRealSentences1.size(); i++) {
            if (mAllRealSentences1.get(i).getIndex() == sentenceIndex) {
                lineNum++;
            }
            if (mAllRealSentences1.get(i).getIndex() > sentenceIndex) {
                break;
            }
        }
        return lineNum;
    }

    /**
     * 获取当前句起始真实位置索引
     *
     * @return
     */
    private int getRealStartIndex() {
        // Returns the real index stored on the first row of the current source sentence, or 0 when
        // no row matches.
        for (LyricHelper.LyricSentence lyricSentence : mAllRealSentences) {
            if (lyricSentence.getIndex() == mCurrentSentenceIndex) {
                return lyricSentence.getRealIndex();
            }
        }
        return 0;
    }

    /**
     * Holds the receiver of the start time that scrollToSeek reports when a drag ends.
     */
    @Override
    public void setSeekToCallback(SeekToCallback callback) {
        mSeekToCallback = callback;
    }

    /**
     * last y value
     */
    private float lastRawY = 0;

    /**
     * mark this drag action is move
     */
    private boolean hasMove = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Drags are handled only after the first rend, while touch is enabled, with at least two
        // rows and a known row height; otherwise the superclass handles the event as usual.
        if (mIsInitRend) {
        } else {
            return super.onTouchEvent(event);
        }
        if (!isCanTouch()) {
            return super.onTouchEvent(event);
        }
        if (mAllRealSentences == null || mAllRealSentences.size() < 2
                || mTextViewHeight == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            // A press starts a drag, and rend drops snapshots until the drag ends.
            case MotionEvent.ACTION_DOWN:

                mIsDraging = true;
                mLastScrollY = getScrollY();
                hasMove = false;
                ULog.d("LyricViewTouch", "ACTION_DOWN: " + mLastScrollY + "; rawY: " + event.getRawY());
                ULog.d("LyricViewTouch", "ACTION_DOWN: " + mLastScrollY + "; issmoll: " + isSmoothScrollingEnabled());

                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move beyond 5 px stops any running seek scroll, shows the seek bar,
                // takes the highlight off the sung row and cancels a pending delayed seek.
                if (!hasMove
                        && (Math.abs(event.getRawY() - lastRawY) > 5)) {
                    ULog.d("LyricViewTouch", "begin show");
                    if (mLastScrollAnimator != null
                            && mLastScrollAnimator.isRunning()) {
                        mLastScrollAnimator.cancel();
                    }
                    if (mSeekToolBarLayout != null) {
                        mSeekToolBarLayout.setVisibility(View.VISIBLE);
                    }
                    if (curView != null) {
                        if (curView.mPosition == Sentence.Position.LEFT) {
                            curView.setTextAppearance(getContext(), R.style.dj_ksing_lyric_left_text);
                        } else {
                            curView.setTextAppearance(getContext(), R.style.dj_ksing_lyric_text);
                        }
                        curView.mRealScrollX = 0;
                        curView.invalidate();
                    }
                    hasMove = true;
                    if (mHander != null) {
                        mHander.removeMessages(SCROLL_CURRENT);
                    }

                }
                // draging
                doSeek(event);
                ULog.d("LyricViewTouch", "ACTION_MOVE: " + mLastScrollY + "; rawY: " + event.getRawY());
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A moved drag picks the row once more and seeks 300 ms later; a new drag within
                // that time cancels the seek. A tap without movement ends the drag and only
                // refreshes the fade. Both cases return true without calling the superclass.
                if (hasMove) {
                    doSeek(event);
                    if (mHander != null) {
                        mHander.sendEmptyMessageDelayed(SCROLL_CURRENT, 300);
                    } else {
                        scrollToSeek();
                        mIsDraging = false;
                    }
                } else {
                    mIsDraging = false;
                    textFadeOut(mCurrentSentenceIndex, -1);
                }
                ULog.d("LyricViewTouch", "ACTION_UP: " + mLastScrollY + "; scrollY: " + getScrollY());
                return true;
            default:
                return super.onTouchEvent(event);
        }
        // DOWN and MOVE still reach the superclass, which does the actual scrolling that doSeek
        // reads.
        return super.onTouchEvent(event);
    }

    /**
     * Start of the row chosen by the last seek, without the row-0 lead-in; initLyricData compares
     * playback time with it.
     */
    long mSeekToTime = 0;
    /**
     * True from scrollToSeek until playback reaches the seek time. Meanwhile onDraw counts toward
     * the chosen row and the rows are not moved.
     */
    boolean hasSeek = false;
    /**
     * Scroll started by the last seek; a new drag or a new seek cancels it before going on.
     */
    ObjectAnimator mLastScrollAnimator = null;
    private int mLastScrollY = 0;

    /**
     * After a drag, mCurrentSentenceIndex holds a row index, so it selects both the child view and
     * the entry of mAllRealSentences. The reported time moves 1000 ms earlier only for row 0 when
     * it starts after 2000 ms, so 5000 becomes 4000 while mSeekToTime keeps 5000. The row scales
     * up and the view scrolls over 300 ms; the drag ends when the scroll finishes, but not when it
     * is cancelled.
     */
    private void scrollToSeek() {
        if (mLinearLayout != null) {
            mRealCurrentSentenceIndex = mCurrentSentenceIndex;
            textFadeOut(mRealCurrentSentenceIndex, -1);
            mScrollSelectView = (LyricTextView) mLinearLayout
                    .getChildAt(mCurrentSentenceIndex);
            if (mScrollSelectView == null) {
                return;
            }
            int top = mScrollSelectView.getTop();
            mScrollSelectView.invalidate();
            LyricHelper.LyricSentence sentence = mAllRealSentences
                    .get(mCurrentSentenceIndex);
            if (mSeekToCallback != null) {
                long timeStart = sentence.getTimeStart();
                if (mCurrentSentenceIndex == 0 && timeStart > 2000) {
                    timeStart = timeStart - 1000;
                }
                mSeekToCallback.seekTo(timeStart);
            }
            hasSeek = true;
            mSeekToTime = sentence.getTimeStart();
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    mScrollSelectView, "scaleX", new float[]{
                            mScrollSelectView.getScaleX(), scaleSize});
            animator.setDuration(300).start();
            animator = ObjectAnimator
                    .ofFloat(mScrollSelectView, "scaleY", new float[]{
                            mScrollSelectView.getScaleY(), scaleSize});
            animator.setDuration(300).start();
            if (mLastScrollAnimator != null) {
                mLastScrollAnimator.cancel();
                mLastScrollAnimator = null;
            }
            mLastScrollAnimator = ObjectAnimator.ofInt(this, "scrollY",
                    new int[]{top - baseline}).setDuration(300);
            mLastScrollAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsDraging = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    ULog.d(TAG, "scroll animation cancel");
                }
            });
            mLastScrollAnimator.start();

        }
        invalidate();
        ULog.d(TAG, "scrollToSeek: mCurrentSentenceIndex: " + mCurrentSentenceIndex);
    }

    /**
     * Scrolls over 500 ms so the row at mScrollIndex sits baseline pixels below the top, and ends
     * any drag when the scroll finishes.
     */
    private void scrollToCurrent() {
        if (mLinearLayout != null) {
            mScrollSelectView = (LyricTextView) mLinearLayout
                    .getChildAt(mScrollIndex);
            if (mScrollSelectView == null) {
                return;
            }
            int top = mScrollSelectView.getTop();
            mScrollSelectView.invalidate();
            ULog.d(TAG, "scrollToCurrent: " + mScrollIndex);
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollY",
                    new int[]{top - baseline}).setDuration(500);
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsDraging = false;

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            animator.start();
        }
        invalidate();
    }

    /**
     * The offset is the row's distance from the top in row pitches. With a 60 px row and a 60 px
     * gap, a row whose top minus the gap lies 60 px below scrollY has offset 0.5; when focused its
     * scale is 1.2 - 0.2 × 0.5 = 1.1. At one pitch or more, or when not focused, the scale is 1.
     */
    private void updateLyricViewForSeek(LyricTextView textView, boolean focus) {
        if (textView == null) {
            return;
        }

        int res = 0;
        if (textView.mPosition  == Sentence.Position.LEFT) {
            res = focus ? R.style.dj_ksing_lyric_left_highlight_text : R.style.dj_ksing_lyric_left_text;
        } else {
            res = focus ? R.style.dj_ksing_lyric_highlight_text : R.style.dj_ksing_lyric_text;
        }
        textView.setTextAppearance(getContext(), res);

        int top = textView.getTop();
        float baseline_a = 1;
        float offset = (top - lineSpace - getScrollY())
                / (float) (mTextViewHeight + lineSpace * baseline_a);
        if (focus && Math.abs(offset) < 1) {
            // 越接近选中位置放大越多
            textView.setScaleX((float) (scaleSize - (scaleSize - 1.0)
                    * Math.abs(offset)));
            textView.setScaleY((float) (scaleSize - (scaleSize - 1.0)
                    * Math.abs(offset)));
        } else {
            textView.setScaleX(1);
            textView.setScaleY(1);
        }

    }

    private LyricTextView mLastCurrentView = null;

    /**
     * The chosen row comes from the scroll position. With 60 px rows and 60 px gaps, scrollY 0
     * gives (0 + 60) / 120 = 0, scrollY 70 gives 1 and scrollY 180 gives 2. The result is clamped
     * to startLine and endLine, or to the row list, and to mTotalEndLine when that is above 0.
     */
    private void doSeek(MotionEvent event) {
        if (mLinearLayout != null && mLinearLayout.getChildCount() >= 2) {
            int scrollY = getScrollY();
            mLastScrollY = scrollY;
            mCurrentSentenceIndex = (scrollY + mTextViewHeight) / (mTextViewHeight + lineSpace);
            mCurrentSentenceIndex = Math.max(startLine <= 0 ? 0 : startLine, mCurrentSentenceIndex);

            mCurrentSentenceIndex = Math.min(mCurrentSentenceIndex, endLine <= 0 ? mAllRealSentences.size() - 1 : endLine);

            ULog.d("LyricViewTouch", "mCurrentSentenceIndex: " + mCurrentSentenceIndex + "; scrollY: " + scrollY + "; textViewHeight: " + (mTextViewHeight + lineSpace) + "; dip40: " + (DisplayUtils.dip2px(getContext(), 30) + lineSpace));
            if (mTotalEndLine > 0) {
                mCurrentSentenceIndex = Math.min(mCurrentSentenceIndex, mTotalEndLine);
                ULog.d(TAG, "totalEndLine: " + mTotalEndLine + "; currentSentenceIndex: " + mCurrentSentenceIndex);
            }
            // The chosen row shows its start time and gets the focused style and scale. The
            // previously chosen row and the neighbours are reset; the row before is reset only
            // when the chosen index is above 1.
            LyricTextView view = (LyricTextView) mLinearLayout.getChildAt(mCurrentSentenceIndex);
            updateSeekTime(mAllRealSentences.get(mCurrentSentenceIndex).getTimeStart());


            updateLyricViewForSeek(view, true);
            if (mLastCurrentView != view) {
                updateLyricViewForSeek(mLastCurrentView, false);
            }
            mLastCurrentView = view;
            if (mCurrentSentenceIndex > 1) {
                View preview = mLinearLayout.getChildAt(mCurrentSentenceIndex - 1);
                updateLyricViewForSeek((LyricTextView) preview, false);
            }
            if (mCurrentSentenceIndex < mAllRealSentences.size() - 1) {
                View nextView = mLinearLayout.getChildAt(mCurrentSentenceIndex + 1);
                updateLyricViewForSeek((LyricTextView) nextView, false);
            }

            // Fades six rows starting at the chosen one; rows after them keep their alpha.
            textFadeOut(mCurrentSentenceIndex, 6);
        }
    }

    /**
     * Writes static fields, so the margins change for every LyricView; they take effect at the
     * next rend and row split.
     */
    public void setMargins(int left_margin, int right_margin) {
        MyLyricPreference.left_margin = left_margin;
        MyLyricPreference.right_margin = right_margin;
    }

    /**
     * Left and right text margins in pixels, shared by all instances; rend and getRealSentenceList
     * subtract them from the view width.
     */
    public static class MyLyricPreference {
        static int left_margin = 30;
        static int right_margin = 30;
    }

    /**
     * 将原歌词中的句子拆分
     *
     * @param temmpSentences
     * @return
     */
    private List<LyricHelper.LyricSentence> getRealSentenceList(Collection<Sentence> temmpSentences) {
        // Splits with mBigPaint, at the highlighted size, over the width inside the margins, and
        // passes mIsLrc through.
        LyricHelper helper = new LyricHelper();
        List<LyricHelper.LyricSentence> list = helper.getRealSentence(
                temmpSentences, mViewWidth
                        - MyLyricPreference.left_margin
                        - MyLyricPreference.right_margin, mBigPaint, mIsLrc);
        return list;
    }

    /**
     * Returns the live row list, which is null until the first successful split.
     */
    @Override
    public List<LyricHelper.LyricSentence> getAllRealSentences() {
        return mAllRealSentences;
    }

    /**
     * 获取当前真实句子的位置
     *
     * @return
     */
    private int getRealCurrentSentenceIndex() {
        // Without rows, the source index is returned unchanged; a sentence that fits on one row
        // maps to its first row.
        if (mAllRealSentences == null || mAllRealSentences.size() == 0) {
            return mCurrentSentenceIndex;
        }
        int startIndex = getRealStartIndex();
        int sentenceLineNum = getSentennceLineNum(mAllRealSentences,
                mCurrentSentenceIndex);
        if (sentenceLineNum == 1) {
            return startIndex;
        }
        // Progress beyond the whole sentence's width points one past its last split row, clamped
        // to the last real row.
        if (mScrollX > myPaint.measureText(mCurrentSentenceContent)) {
            return Math.min(sentenceLineNum + startIndex, mRealTotalSentencesNum - 1);
        }
        // Otherwise row widths are summed until they reach the sung width: rows of 300 and 200 px
        // with 350 px sung give the second row. If no row reaches it, the loop ends at the row
        // after the sentence's last.
        float temWidth = 0;
        int i = 0;
        for (i = 0; i < sentenceLineNum; i++) {
            if (i + startIndex > mRealTotalSentencesNum - 1) {
                return mRealTotalSentencesNum - 1;
            }
            temWidth += myPaint.measureText(mAllRealSentences.get(startIndex + i).getContent());
            if (temWidth >= mScrollX) {
                break;
            }
        }
        return startIndex + i;
    }

    public boolean isCanTouch() {
        return mIsCanTouch;
    }

    /**
     * Turns drag-to-seek off or on; while it is off, every touch goes straight to the superclass.
     */
    public void setCanTouch(boolean mIsCanTouch) {
        this.mIsCanTouch = mIsCanTouch;
    }
}
