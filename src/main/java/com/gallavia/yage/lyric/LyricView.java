/*
 * Shows karaoke lyrics as a vertically scrolling column with one text child per wrapped display
 * line. It highlights the line being sung and lets the user drag to pick a line to seek to. A
 * caller feeds playback state through rend on each tick. rend copies the sentence and word
 * position from LyricData, builds the children when the sentence list changes, and otherwise finds
 * the sung wrapped line, restyles it and animates the vertical scroll so that line sits at the
 * baseline. onDraw adds a countdown origin and the seek line, touch handling moves a shared line
 * index, and a delayed handler message or a tap on the seek icon ends the drag.
 */
package com.gallavia.yage.lyric;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gallavia.base.R;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.ImageUtils;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.yage.ui.view.LrcView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Implements LyricRender, so rend, setSeekToCallback, getAllRealSentences and the two chorus
 * bitmap hooks are the entry points outside callers use. Scrolling itself comes from
 * SlowScrollView, and this class drives it through the scrollY property and smoothScrollTo.
 */
public class LyricView extends SlowScrollView implements LyricRender {
    private static final String TAG = "LyricViewTouch";
    /**
     * Window radius in lines. getRealCurrentData resets horizontal offsets only for children
     * within this many lines of the current index, and textFadeOut recolours at most this many
     * lines above the given index.
     */
    static final int MAX_DISPLAY_LINES = 20;
    /**
     * Message code for mHander. It is posted 3000 ms after a drag ends and removed when a new drag
     * moves or the seek icon is tapped. The value only tells the message apart.
     */
    private static final int SCROLL_CURRENT = 600;
    /**
     * Filled by onSizeChanged. rend returns early until the width is at least the sum of the two
     * static margins, and the wrap width is derived from it.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private int mHalfLine = 0;
    /**
     * Set true after the first rend that gets past its guards. Before that, onDraw draws nothing
     * and onTouchEvent defers every event to the superclass.
     */
    private boolean mIsInitRend = false;

    /**
     * rend ignores incoming data while this is true.
     */
    private boolean mIsDrawing = false;

    private boolean mIsCanTouch = true;

    private long mCurrentTime = 0;

    /**
     * Source sentences as handed over by LyricData, cast to ArrayList. isNewLyric compares this
     * list with the previous one to decide whether the children must be rebuilt.
     */
    private ArrayList<Sentence> mAllSentences = null;

    private int mTotalSentencesNum = 0;

    /**
     * Normally the source sentence index reported by LyricData, which getRealStartIndex matches
     * against each wrapped line's getIndex(). During a drag, doSeek overwrites it with a
     * wrapped-line index, and drawSeekLine and scrollToSeek then use it as a child index.
     */
    private int mCurrentSentenceIndex = 0;

    private Sentence mCurrentSentence = null;

    private float mSentencePercent = 0;

    private String mCurrentSentenceContent = "";

    /**
     * Position of the sung word inside mCurrentSentence. getLyricScrollX measures the words before
     * it and adds a fraction of this word.
     */
    private int mCurrentWordIndex = 0;

    private float mCurrentWordPercent = 0;

    private Word mCurrentWord = null;

    /**
     * Wrapped display lines, in the same order as the children of mLinearLayout, so a position in
     * this list is also a child index.
     */
    private List<LyricHelper.LyricSentence> mAllRealSentences = null;

    /**
     * Index of the wrapped line currently being sung, computed by getRealCurrentSentenceIndex.
     */
    private int mRealCurrentSentenceIndex = 0;
    /**
     * Line to highlight and scroll to on this tick. It can be one ahead of
     * mRealCurrentSentenceIndex near the end of a line. The scroll animation's end listener reads
     * this field when the animation finishes, not when it starts.
     */
    private int tmpScrollIndex = 0;

    private int mRealTotalSentencesNum = 0;

    /**
     * Target line for scrollToCurrent after a drag. It is moved one line ahead by the same
     * early-advance rule as tmpScrollIndex.
     */
    private int mScrollIndex = 0;
    /**
     * Last highlighted line, with -1 meaning none. The highlight block in getRealCurrentData runs
     * only when this differs from tmpScrollIndex, and resetLyci sets -1 so the next tick
     * highlights again.
     */
    private int mLastScrollIndex = -1;

    /**
     * True from a touch-down until the scroll animation after the drag ends. While it is true,
     * rend drops incoming data, so the layout stays where the user put it.
     */
    private boolean mIsDraging = false;

    /**
     * Horizontal pixel offset of the sung position across the whole current source sentence,
     * measured with myPaint. getRealScrollX turns it into an offset within one wrapped line.
     */
    private float mScrollX = 0;
    private float mRealScrollX = 0;
    /**
     * Scale applied to the highlighted line. mBigPaint's size is multiplied by it so wrapping
     * leaves room for the enlarged text. At 1, highlighted lines keep their size.
     */
    private float scaleSize = 1;

    /**
     * Chorus icon for LEFT lines. Icons are added only while this is non-null.
     */
    private Bitmap otherBitmap;

    private Bitmap meBitmap;

    private Paint myPaint = new Paint();

    private Paint mBigPaint;

    /**
     * Time in ms from which countdown circles are counted. It is set to the first sentence start,
     * to the seek line's start after a seek, or to the next sentence start after a gap longer than
     * 3 s.
     */
    long onstartDrawWord = 0;

    private Paint seekLinePaint;

    /**
     * Field initializers run after the superclass constructor, so getContext() already returns the
     * context passed to the constructor. These sizes are in pixels after dp conversion.
     */
    int seekLinePadding = DisplayUtil.dp2px(getContext(), 8);

    int seekLineHeight = DisplayUtil.dp2px(getContext(), 1);
    Bitmap seekLineIconBmp;
    int screenWidth = DisplayUtil.getScreenWidth(getContext());

    float mTextSize = 0;

    /**
     * Start of the sentence that follows the most recent gap longer than 3 s, or -1 when none is
     * recorded. It is paired with mLastEndTime, the end of the line before that gap.
     */
    private long mLastSliceTime = -1;

    private long mLastEndTime = -1;

    /**
     * Track length accepted by setTotalTime, and mTotalEndLine, the last line index that starts at
     * or before it. doSeek clamps the dragged line to mTotalEndLine when it is positive.
     */
    private long mTotalTime = 0;

    private int mTotalEndLine = -1;

    /**
     * When startDrawCircle is set, drawCircle draws drawCircleNum icons instead of counting them
     * from elapsed time.
     */
    private boolean startDrawCircle = false;
    private int drawCircleNum = 0;

    private boolean pause = false;

    private long mLyricStart = 0;

    /**
     * List seen by the last isNewLyric call, kept to detect a change of lyric.
     */
    private List<Sentence> mLastAllSentences = null;

    private long lastTotalTime = 0;


    /**
     * Both lyric paints get the same colour and size. mBigPaint is then multiplied by scaleSize,
     * which is still 1 at this point. The play icon for the seek line is decoded once and resized
     * to a 30 dp square.
     */
    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);


        // initPaint also records the dimension in mTextSize, which sets the text size of every
        // child built later.
        initPaint(myPaint, R.color.dj_base_white_60p, cn.symetix.gallavia.R.dimen.dj_ksing_lyric_size);

        mBigPaint = new Paint();
        initPaint(mBigPaint, R.color.dj_base_white_60p, cn.symetix.gallavia.R.dimen.dj_ksing_lyric_size);
        mBigPaint.setTextSize(mBigPaint.getTextSize() * scaleSize);

        seekLinePaint = new Paint();
        seekLinePaint.setTextSize(DisplayUtil.dp2px(getContext(), 12));
        seekLinePaint.setStrokeWidth(seekLineHeight);
        seekLinePaint.setAntiAlias(true);
        seekLinePaint.setColor(getContext().getResources().getColor(R.color.dj_base_white_30p));
        seekLinePaint.setAlpha(150);

        int iconSize = DisplayUtil.dp2px(getContext(), 30);
        // The resized bitmap sets the icon's width in drawSeekLine, so the seek line starts to the
        // right of it.
        seekLineIconBmp = ImageUtils.resizeImage(BitmapFactory.decodeResource(context.getResources(),
                cn.symetix.gallavia.R.drawable.dj_lrc_play_new), iconSize, iconSize);
    }

    /**
     * Applies colour and size to the given paint and stores the size in mTextSize as a side
     * effect, so whichever call runs last decides mTextSize.
     */
    private void initPaint(Paint paint, int resId, int sizeRes) {
        paint.setColor(getContext().getResources().getColor(resId));
        mTextSize = getContext().getResources().getDimension(sizeRes);
        paint.setTextSize(getContext().getResources().getDimension(sizeRes));
    }


    /**
     * Changes the lyric text size after construction. Children already built keep their size,
     * because setTextSize is applied only when getRealCurrentData builds them for a new sentence
     * list.
     */
    public void initPaint(int sizeRes) {

        mTextSize = getContext().getResources().getDimension(sizeRes);

        myPaint.setTextSize(getContext().getResources().getDimension(sizeRes));

        mBigPaint.setTextSize(getContext().getResources().getDimension(sizeRes));

        mBigPaint.setTextSize(mBigPaint.getTextSize() * scaleSize);
    }

    /**
     * Stores the data only. Nothing is recomputed or redrawn until the next rend.
     */
    public void setLyricData(LyricData lyricData) {
        this.mLyricData = lyricData;
    }

    /**
     * Marks the view with the empty-lyric sentinel and asks for a redraw through postInvalidate,
     * which may be called off the UI thread.
     */
    public void setEmptyLyric() {
        error = EMPTY_ERROR;
        postInvalidate();
    }

    /**
     * Latest playback data. onDraw returns early while this is null, and rend(null) clears it.
     */
    private LyricData mLyricData;

    /**
     * Sentinel stored in error by setEmptyLyric. Compare against this constant rather than the
     * literal.
     */
    public static final String EMPTY_ERROR = "___xxx___";

    public String error;

    public void setError(String error) {
        this.error = error;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    /**
     * Recomputes baseline as half the height minus half the line gap. For a height of 1000 px and
     * a lineSpace of 48 px this gives 476. A line scrolled to top - baseline then sits just above
     * the vertical centre.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        baseline = getHeight() / 2 - lineSpace / 2;
    }

    /**
     * The lyric text is drawn by the children. This method only updates onstartDrawWord and draws
     * the seek line. It returns early until rend has run, while there is no data, and while the
     * current wrapped index lies outside the line list.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (!mIsInitRend || (mLyricData == null)) {
            return;
        }
        if (mAllRealSentences == null || mRealCurrentSentenceIndex >= mAllRealSentences.size()) {
            return;
        }

        LyricHelper.LyricSentence currentSentence = mAllRealSentences.get(mRealCurrentSentenceIndex);
        LyricHelper.LyricSentence nextSentence = null;
        // Back on the first line, any recorded gap is forgotten and the countdown counts from the
        // lyric start again.
        if (mRealCurrentSentenceIndex == 0) {
            mLastSliceTime = -1;
            mLastEndTime = -1;
            onstartDrawWord = mLyricStart;
        }

        // After a seek, the countdown counts from the chosen line's start and gap detection waits
        // until initLyricData clears hasSeek.
        if(hasSeek){
            onstartDrawWord = currentSentence.getTimeStart();
        }else{
            if (mRealCurrentSentenceIndex < mAllRealSentences.size() - 1) {
                nextSentence = mAllRealSentences.get(mRealCurrentSentenceIndex + 1);
            }

            // The last line, which has no next line, skips gap handling.
            if (currentSentence == null || nextSentence == null) {
            } else {
                // End of the current line: the sentence start plus the last word's offset and
                // duration. thisTotalTime is the silence before the next line.
                long currentTime = currentSentence.getTimeStart() + currentSentence.getLastWord().getTimestamp() + currentSentence.getLastWord().getTimespan();

                long thisTotalTime = nextSentence.getTimeStart() - currentTime;

                // A gap is recorded only if none is recorded yet. For a line ending at 20000 and a
                // next start of 25000, the 5000 ms gap sets mLastEndTime to 20000 and
                // mLastSliceTime to 25000.
                if (mLastEndTime < 0 && thisTotalTime > 3 * 1000) {
                    mLastEndTime = currentTime;
                    mLastSliceTime = nextSentence.getTimeStart();
                }
                // Once playback passes the recorded end, the countdown origin jumps to the next
                // line's start and fixed-count circles are turned off. From then on, each frame
                // re-records the current gap whenever it is also longer than 3 s.
                if (mLyricData.getCurrentTime() > mLastEndTime && mLastSliceTime > 0) {
                    onstartDrawWord = mLastSliceTime;
                    startDrawCircle = false;
                    if (thisTotalTime > 3 * 1000) {
                        mLastEndTime = currentTime;
                        mLastSliceTime = nextSentence.getTimeStart();
                    }
                }


            }

        }
        drawSeekLine(canvas);
    }

    /**
     * Defaults until the first layout. onLayout recomputes baseline, and setLineSpace replaces
     * lineSpace with a dp-converted value.
     */
    int baseline = DisplayUtil.dp2px(getContext(), 128);
    int lineSpace = DisplayUtil.dp2px(getContext(), 16);


    /**
     * Draws only while isShowSeekLine is set during a drag. topY adds scrollY because the canvas
     * works in scrolled content coordinates, and lineIconRect is kept in those coordinates for the
     * touch hit test.
     */
    private void drawSeekLine(Canvas canvas) {
        if (!isShowSeekLine) {
            return;
        }
        int scrollY = getScrollY();

        int topY = baseline + scrollY;

        // mCurrentSentenceIndex holds the line chosen by doSeek here, so the label shows that
        // line's start time.
        Sentence sentence = mAllRealSentences.get(mCurrentSentenceIndex);
        String time = TimeUtil.timeFormat(sentence.getTimeStart());
        Rect textBounds = new Rect();
        seekLinePaint.getTextBounds(time, 0, time.length(), textBounds);
        seekLinePaint.setColor(getResources().getColor(R.color.dj_base_white_30p));

        // The line runs from just right of the icon to just left of the time label, half a line
        // gap below the baseline.
        canvas.drawLine(seekLinePadding / 2 + lineSpace / 2 + seekLineIconBmp.getWidth(), topY + lineSpace / 2, screenWidth - seekLinePadding - textBounds.width() - seekLinePadding / 2, topY + lineSpace / 2, seekLinePaint);

        Rect src = new Rect(0, 0, seekLineIconBmp.getWidth(), seekLineIconBmp.getHeight());
        // The icon is centred vertically on the line, and its rectangle is kept for the tap test
        // in onTouchEvent.
        lineIconRect = new Rect(seekLinePadding / 2, topY + lineSpace / 2 + seekLineHeight / 2 - seekLineIconBmp.getHeight() / 2, seekLinePadding + seekLineIconBmp.getWidth(), topY + lineSpace / 2 + seekLineHeight / 2 + seekLineIconBmp.getHeight() / 2);
        canvas.drawBitmap(seekLineIconBmp, src, lineIconRect, null);
        seekLinePaint.setColor(getResources().getColor(R.color.dj_base_white_60p));
        canvas.drawText(time, screenWidth - seekLinePadding - textBounds.width(), topY + lineSpace / 2 + textBounds.height() / 2, seekLinePaint);

    }

    /**
     * A count from 1 to 5 turns on fixed-count circles with that many icons. Any other value, such
     * as 0 or 6, returns drawCircle to time-based counting.
     */
    public void setOnstartDrawWordTime(int drawCircleNum) {
        if (drawCircleNum <= 5 && drawCircleNum > 0) {
            this.startDrawCircle = true;
            this.drawCircleNum = drawCircleNum;
        }else{
            this.startDrawCircle = false;
        }
    }

    /**
     * Counts the lines that start at or before totalTime, starting from -1, so the result is the
     * last such index. For starts 0, 10000, 20000 and 30000 with a total of 25000, it gives 2.
     * mTotalTime is stored only when that index is above 0, while mTotalEndLine is stored
     * regardless, even as 0 or -1.
     */
    public void setTotalTime(long totalTime) {
        if (totalTime > 0 && mTotalTime != totalTime) {
            int totalEndLine = -1;
            if (mAllRealSentences != null) {
                for (Sentence s : mAllRealSentences) {
                    if (s != null && s.getTimeStart() > totalTime) {
                        break;
                    }
                    totalEndLine++;
                }
            }
            mTotalEndLine = totalEndLine;
            if (mTotalEndLine > 0) {
                mTotalTime = totalTime;
            }
        }
    }

    /**
     * In fixed mode it draws drawCircleNum icons. Otherwise it draws one icon per started second
     * within the first 5 s after the origin: 2300 ms elapsed gives 2300/1000 + 1 = 3. The row is
     * centred as if it held five icons spaced 1.5 icon widths apart, and sits 1.5 icon heights
     * above the highlighted line's top. With a 20 px icon in a 400 px view, the icons start at x =
     * 125, 155 and 185.
     */
    private void drawCircle(Canvas canvas, long playTime, long startDrawWordTime) {
        if (startDrawCircle) {
            int circleNum = this.drawCircleNum;
            if (mScrollSelectView == null) {
                return;
            }
            for (int i = 0; i < circleNum; i++) {
                Drawable drawable = getResources().getDrawable(cn.symetix.gallavia.R.drawable.dj_record_img_stop);
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                float proportion = (float) 1.5;
                float x = (int) (bitmap.getWidth() * i * proportion);
                canvas.drawBitmap(bitmap, (getWidth() - (int) (bitmap.getWidth() * 5 * proportion)) / 2 + x,
                        mScrollSelectView.getTop() - (int) (bitmap.getHeight() * proportion), null);
            }
            return;
        }


        // Nothing is drawn before the origin or more than 5 s after it.
        if ((playTime - startDrawWordTime > 5000) || (playTime - startDrawWordTime < 0)) {
            return;
        }
        if (mScrollSelectView == null) {
            return;
        }

        int circleNum = (int) ((playTime - startDrawWordTime) / 1000 + 1);

        for (int i = 0; i < circleNum; i++) {
            Drawable drawable = getResources().getDrawable(cn.symetix.gallavia.R.drawable.dj_record_img_stop);
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            float proportion = (float) 1.5;
            float x = (int) (bitmap.getWidth() * i * proportion);
            canvas.drawBitmap(bitmap, (getWidth() - (int) (bitmap.getWidth() * 5 * proportion)) / 2 + x,
                    mScrollSelectView.getTop() - (int) (bitmap.getHeight() * proportion), null);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
    }


    /**
     * Both return a fixed value. While paused, rend drops incoming data, so the highlight and
     * scroll freeze.
     */
    public boolean pause() {
        pause = true;
        return true;
    }

    public boolean play() {
        pause = false;
        return false;
    }

    /**
     * Called on each playback tick. A width smaller than the combined margins leaves no room to
     * wrap, so the call is ignored. Null data clears the view. While dragging, drawing or paused,
     * the new data is dropped and the previous mLyricData is kept.
     */
    @Override
    public void rend(LyricData lyricData) {
        if ((mViewWidth - (MyLyricPreference.left_margin + MyLyricPreference.right_margin)) < 0) {
            return;
        }

        if (lyricData == null) {
            mLyricData = null;
            this.postInvalidate();
            return;
        }

        if (mIsDraging || mIsDrawing || pause) {
            return;
        }
        mLyricData = lyricData;
        // The first sentence start is read only once, as the countdown origin. An empty sentence
        // collection leaves it unread until sentences arrive.
        if ((onstartDrawWord == 0 || mLyricStart == 0) && mLyricData.getAllSentences().iterator().hasNext()) {
            onstartDrawWord = ((Sentence) mLyricData.getAllSentences().iterator().next()).getTimeStart();
            mLyricStart = onstartDrawWord;
        }

        initLyricData();
        mIsInitRend = true;

        // Invalidating runs onDraw, which updates the countdown origin and seek line.
        invalidate();
    }

    public boolean isDraging() {
        return mIsDraging;
    }

    /**
     * During a pending seek or a drag, only the sentence list and time are refreshed, so the
     * layout and highlight stay put. A seek is treated as done once playback reaches 50 ms before
     * its target: for a target of 30000, a reported time of 29950 clears hasSeek. Otherwise the
     * full update runs.
     */
    private void initLyricData() {
        if (hasSeek || mIsDraging) {
            if (mLyricData == null || mLyricData.getAllSentences() == null) {
                return;
            }
            mAllSentences = (ArrayList<Sentence>) mLyricData.getAllSentences();
            mCurrentTime = mLyricData.getCurrentTime();
            if (hasSeek && mCurrentTime >= mSeekToTime - 50) {
                hasSeek = false;
            }
        } else {
            getCurrentData();
            getRealCurrentData();
        }

    }

    long mSeekToTime = 0;

    /**
     * Read straight from LyricData, not from the cached fields. Returns an empty string when there
     * is no data or no current sentence.
     */
    public String getCurrentSentenceContent() {
        if (mLyricData == null)
            return "";

        Sentence sentence = mLyricData.getCurrentSentence();

        if (sentence == null)
            return "";

        return sentence.getContent();
    }

    /**
     * During a drag this is the wrapped-line index picked by doSeek, not a source sentence index.
     */
    public int getCurrentLineIndex() {
        return this.mCurrentSentenceIndex;
    }

    /**
     * Snapshots playback state from LyricData. When there is no current sentence, the previous
     * sentence text is kept.
     */
    private void getCurrentData() {
        if (mLyricData == null || mLyricData.getAllSentences() == null) {
            return;
        }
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


    /**
     * Uses List.equals, so a list with equal elements in the same order counts as unchanged. As a
     * side effect it records the list, so a second call with the same list returns false.
     */
    private boolean isNewLyric(List<Sentence> allSentences) {
        if (mLastAllSentences != null && allSentences.equals(mLastAllSentences)) {
            return false;
        }
        mLastAllSentences = allSentences;
        return true;
    }


    /**
     * Two phases. For a new sentence list, it rebuilds every child and returns without
     * highlighting until the next tick. For the same list, it finds the sung wrapped line, moves
     * the highlight and scroll, and sets horizontal offsets. Because isNewLyric has already
     * recorded the list, an empty wrap result is not retried for that same list.
     */
    private void getRealCurrentData() {
        if (isNewLyric(mAllSentences)) {

            List<LyricHelper.LyricSentence> sentenceList = getRealSentenceList(mAllSentences);
            if (sentenceList == null || sentenceList.size() == 0) {
                return;
            }
            mAllRealSentences = sentenceList;
            int size = mAllRealSentences.size();
            mRealTotalSentencesNum = size;
            // The scroll view is given a single vertical LinearLayout child that holds one
            // LyricTextView per wrapped line.
            removeAllViews();
            mLinearLayout = new LinearLayout(getContext());
            mLinearLayout.setOrientation(LinearLayout.VERTICAL);
            addView(mLinearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


            for (int i = 0; i < size; i++) {
                LyricTextView textView = new LyricTextView(getContext());
                textView.setGravity(Gravity.CENTER);
                LyricHelper.LyricSentence sentence = mAllRealSentences.get(i);
                textView.setText(sentence.getContent());
                textView.setTextSize(mTextSize);
                textView.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
                Drawable drawableLeft = null;
                // Icons appear only once the LEFT-side bitmap is attached. Without it, rows get
                // neither an icon nor a fixed height.
                if (otherBitmap != null) {
                    // The singer icon is shown only where the singing side changes
                    if (i == 0 || sentence.getPosition() != mAllRealSentences.get(i - 1).getPosition()) {
                        if (sentence.getPosition() == Sentence.Position.LEFT) {
                            drawableLeft = new BitmapDrawable(otherBitmap);
                        } else if (meBitmap != null) {
                            drawableLeft = new BitmapDrawable(meBitmap);
                        }
                    }
                    if (drawableLeft != null) {
                        int userIconSize = DisplayUtil.dp2px(getContext(), 30);
                        int userIconRight = DisplayUtil.dp2px(getContext(), 5);
                        drawableLeft.setBounds(0, 0, userIconSize, userIconSize);
                        textView.setCompoundDrawablePadding(userIconRight);
                        textView.setCompoundDrawables(drawableLeft, null, null, null);
                        textView.setUserIconWidth(userIconSize, userIconRight);
                    } else {
                        // Rows without an icon get the icon's height, so chorus rows keep the same
                        // pitch.
                        textView.setHeight(DisplayUtil.dp2px(getContext(), 30));
                    }
                }

                textView.mPosition = sentence.getPosition();
                if (textView.mPosition == Sentence.Position.LEFT) {
                    textView.setTextAppearance(getContext(), cn.symetix.gallavia.R.style.dj_lyric_left_text);
                } else {
                    textView.setTextAppearance(getContext(), cn.symetix.gallavia.R.style.dj_lyric_text);
                }
                float alpha = 1.0f - 0.2f * i;
                int alphaInt = (alpha < 0.2f ? -1 : (alpha == 0.2f ? 0 : 1));

                // Keeps the colour set by the style and sets alpha to (int)(255 * 0.6) = 153.
                int stateColor = textView.getCurrentTextColor();
                textView.setTextColor(Color.argb((int) (255 * 0.6), Color.red(stateColor), Color.green(stateColor), Color.blue(stateColor)));

                // Lines outside the configured range are INVISIBLE rather than GONE, so they keep
                // their space and index-based scroll math still lines up.
                if (startLine != -1 && endLine != -1) {
                    if (i < startLine || i > endLine) {
                        textView.setVisibility(View.INVISIBLE);
                    }
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                // The first line's top margin equals the baseline, so at scrollY 0 it sits on the
                // baseline. The last line's bottom margin adds room so the view can scroll far
                // enough for it to reach the baseline. mTextViewHeight is still 0 on the first
                // build.
                params.topMargin = i == 0 ? baseline : lineSpace;
                params.bottomMargin = i == mAllRealSentences.size() - 1 ? getHeight() - mTextViewHeight - lineSpace : 0;
                mLinearLayout.addView(textView, params);
            }
            return;
        } else {
            mScrollX = getLyricScrollX();
        }

        if (mAllRealSentences == null || mAllRealSentences.size() == 0) {
            return;
        }

        mRealCurrentSentenceIndex = getRealCurrentSentenceIndex();
        curView = (LyricTextView) mLinearLayout.getChildAt(mRealCurrentSentenceIndex);
        // Line height is taken once from the first child after layout. Until it is non-zero,
        // onTouchEvent ignores drags.
        if (mTextViewHeight == 0 && mLinearLayout != null && mLinearLayout.getChildAt(0) != null) {
            mTextViewHeight = mLinearLayout.getChildAt(0).getHeight();
        }
        LyricHelper.LyricSentence currentSentence = null;
        if (getAllRealSentences() != null && getAllRealSentences().size() > mRealCurrentSentenceIndex) {
            currentSentence = getAllRealSentences().get(mRealCurrentSentenceIndex);
        }
        if (mRealCurrentSentenceIndex == 0) {
            mScrollIndex = 0;
            mScrollSelectView = (LyricTextView) mLinearLayout.getChildAt(mScrollIndex);
        }
        tmpScrollIndex = mRealCurrentSentenceIndex;
        // With a last-word duration of 500 ms the lead is 500 ms; with 1200 ms it is capped at 800
        // ms. A line ending at 12000 with the 500 ms lead hands over at 11500. On the last line
        // the index falls back to the current one.
        if (currentSentence != null) {
            // Move on to the next line shortly before the current one ends
            long duration = 800;
            if (currentSentence.getLastWord().getTimespan() < duration) {
                duration = currentSentence.getLastWord().getTimespan();
            }
            long currentEndTime = currentSentence.getTimeStart() + currentSentence.getLastWord().getTimestamp() + currentSentence.getLastWord().getTimespan();
            if ((mLyricData.getCurrentTime() > currentEndTime - duration) && mScrollIndex < getAllRealSentences().size()) {
                mScrollIndex = mRealCurrentSentenceIndex + 1;
                tmpScrollIndex = mRealCurrentSentenceIndex + 1;
                if (mScrollIndex == getAllRealSentences().size()) {
                    mScrollIndex = mRealCurrentSentenceIndex;
                    tmpScrollIndex = mRealCurrentSentenceIndex;
                }
            }
        }
        // Restyling and scrolling happen only when the target line changes, not on every tick.
        if (mLastScrollIndex != tmpScrollIndex && mLinearLayout != null) {
            if (mLastScrollIndex >= 0) {
                LyricTextView lastView = (LyricTextView) mLinearLayout.getChildAt(mLastScrollIndex);
                if (lastView != null) {
                    // LEFT lines get their plain style back, while other lines only have alpha 153
                    // reapplied. Either way the line shrinks back to scale 1 over 400 ms and loses
                    // its horizontal offset.
                    if (lastView.mPosition == Sentence.Position.LEFT) {
                        lastView.setTextAppearance(getContext(), cn.symetix.gallavia.R.style.dj_lyric_left_text);
                    } else {
                        int stateTextColor = lastView.getCurrentTextColor();
                        lastView.setTextColor(Color.argb((int) (255 * 0.6), Color.red(stateTextColor), Color.green(stateTextColor), Color.blue(stateTextColor)));
                    }
                    ObjectAnimator scaleXObjectAnimator = ObjectAnimator.ofFloat(lastView, "scaleX", lastView.getScaleX(), 1f).setDuration(400);
                    scaleXObjectAnimator.start();
                    ObjectAnimator scaleYObjectAnimator = ObjectAnimator.ofFloat(lastView, "scaleY", lastView.getScaleY(), 1f).setDuration(400);
                    scaleYObjectAnimator.start();
                    lastView.mRealScrollX = 0;
                    lastView.invalidate();
                }
            }

            mScrollSelectView = (LyricTextView) mLinearLayout.getChildAt(tmpScrollIndex);
            if (mScrollSelectView != null) {
                if (mScrollSelectView.mPosition == Sentence.Position.LEFT) {
                    mScrollSelectView.setTextAppearance(getContext(), cn.symetix.gallavia.R.style.dj_lyric_left_highlight_text);
                } else {
                    int scrollstateTextColor = mScrollSelectView.getCurrentTextColor();
                    mScrollSelectView.setTextColor(Color.argb((int) (255 * 0.6), Color.red(scrollstateTextColor), Color.green(scrollstateTextColor), Color.blue(scrollstateTextColor)));
                }


                // The new line grows to scaleSize over 400 ms, while the view scrolls over 500 ms
                // so the line's top lands at the baseline.
                ObjectAnimator scaleTextXObjectAnimator = ObjectAnimator.ofFloat(mScrollSelectView, "scaleX", mScrollSelectView.getScaleX(), scaleSize).setDuration(400);
                scaleTextXObjectAnimator.start();

                ObjectAnimator scaleTextYObjectAnimator = ObjectAnimator.ofFloat(mScrollSelectView, "scaleY", mScrollSelectView.getScaleY(), scaleSize).setDuration(400);
                scaleTextYObjectAnimator.start();

                int top = mScrollSelectView.getTop();
                mScrollSelectView.invalidate();
                ObjectAnimator verticalScroll = ObjectAnimator.ofInt(this, "scrollY", top - baseline);
                verticalScroll.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Recolours from tmpScrollIndex as it stands when the scroll ends, over
                        // six lines.
                        textFadeOut(tmpScrollIndex, 6);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                verticalScroll.setDuration(500).start();
                // Updated right away rather than when the animation ends, so the next tick does
                // not start another scroll to the same line.
                mLastScrollIndex = tmpScrollIndex;
            }

        }

        // Only the current line gets a horizontal offset. Others within MAX_DISPLAY_LINES are
        // reset to 0 and redrawn: for index 30 that covers children 10 to 49.
        if (curView != null) {
            int startIndex = getCurrentLineIndex() - MAX_DISPLAY_LINES;
            int endIndex = getCurrentLineIndex() + MAX_DISPLAY_LINES;
            if (startIndex < 0) {
                startIndex = 0;
            }
            for (int i = startIndex; i < mLinearLayout.getChildCount() && i < endIndex; i++) {
                LyricTextView textView = (LyricTextView) mLinearLayout.getChildAt(i);
                if (textView == curView) {
                    textView.mRealScrollX = getRealScrollX();
                } else {
                    textView.mRealScrollX = 0;
                }
                textView.invalidate();
            }


        }

    }

    /**
     * Null until the first sentence list is built. textFadeOut, textReset and scrollToSeek read
     * its children without checking for null.
     */
    LinearLayout mLinearLayout;


    public void textFadeOut(int i, int count) {
        int lastIndex = (count <= 0) ? mLinearLayout.getChildCount() : ((count + i) > mLinearLayout.getChildCount() ? mLinearLayout.getChildCount() : count + i);
        for (int index = i; index < i + 3 && index < lastIndex; index++) {
            LyricTextView textView = (LyricTextView) mLinearLayout.getChildAt(index);
            int scrollstateTextColor = textView.getCurrentTextColor();
            textView.setTextColor(Color.argb(i == index ? 255 : (int) (255 * 0.6), Color.red(scrollstateTextColor), Color.green(scrollstateTextColor), Color.blue(scrollstateTextColor)));
        }

        for (int index = i + 3; index < mLinearLayout.getChildCount() && index < lastIndex; index++) {
            LyricTextView textView = (LyricTextView) mLinearLayout.getChildAt(index);
            float alpha = 1.0f - 0.2f * (index - i - 2);
            int alphaInt = (alpha < 0.2f ? -1 : (alpha == 0.2f ? 0 : 1));
            int stateTextColor = textView.getCurrentTextColor();
            textView.setTextColor(Color.argb((int) (255 * 0.6), Color.red(stateTextColor), Color.green(stateTextColor), Color.blue(stateTextColor)));
        }
        int startIndex = i - MAX_DISPLAY_LINES;
        if (startIndex < 0) {
            startIndex = 0;
        }
        for (int index = startIndex; index < i; index++) {
            LyricTextView textView = (LyricTextView) mLinearLayout.getChildAt(index);
            float alpha = 1.0f - 0.2f * (i - index);
            int alphaInt = (alpha < 0.2f ? -1 : (alpha == 0.2f ? 0 : 1));
            int stateTextColor = textView.getCurrentTextColor();
            textView.setTextColor(Color.argb((int) (255 * 0.6), Color.red(stateTextColor), Color.green(stateTextColor), Color.blue(stateTextColor)));
        }
    }

    LyricTextView curView;

    /**
     * Scrolls to the top, reapplies the current line range and clears offsets and the highlight
     * alpha on every child. Needs the children to be built.
     */
    public void textReset() {
        smoothScrollTo(0, 0);
        resetLyci(startLine, endLine);
        for (int index = 0; index < mLinearLayout.getChildCount(); index++) {
            LyricTextView textView = (LyricTextView) mLinearLayout.getChildAt(index);
            textView.mRealScrollX = 0;
            float alpha = 1.0f - 0.2f * index;
            int alphaInt = (alpha < 0.2f ? -1 : (alpha == 0.2f ? 0 : 1));
            int stateTextColor = textView.getCurrentTextColor();
            textView.setTextColor(Color.argb((int) (255 * 0.6), Color.red(stateTextColor), Color.green(stateTextColor), Color.blue(stateTextColor)));
        }
    }

    /**
     * The width of the words before the current word plus the sung fraction of the current word. A
     * 60 px prefix and a 40 px word at 0.5 give 80. Without a current sentence or word text the
     * result is 0.
     */
    private float getLyricScrollX() {
        float x = 0;


        if (mCurrentSentence != null && !"".equals(mCurrentSentence) && mCurrentWord != null && !"".equals(mCurrentWord.getContent())) {
            x = myPaint.measureText(getWordPreString(mCurrentSentence, mCurrentWordIndex));
            x += myPaint.measureText(mCurrentWord.getContent()) * mCurrentWordPercent;

        }
        return x;
    }

    /**
     * Concatenates the first wordIndex words. 0 gives an empty string, and an index past the end
     * gives the whole sentence.
     */
    public String getWordPreString(Sentence sentence, int wordIndex) {
        String wordPreString = "";
        int count = 0;
        for (Word word : sentence.getWords()) {
            if (count >= wordIndex) {
                break;
            }
            count++;
            wordPreString += word.getContent();
        }
        return wordPreString;
    }


    /**
     * Subtracts the widths of the wrapped lines that come before the current one in the same
     * sentence. For lines of 300 and 250 px and a sentence offset of 420, the second line gets 420
     * - 300 = 120. Subtraction stops at the next-to-last wrapped line.
     */
    private float getRealScrollX() {
        float x = mScrollX;
        int rowIndex = getRealStartIndex();


        int flyLine = mRealCurrentSentenceIndex - rowIndex;
        for (int i = 0; i < flyLine; i++) {
            if ((i + rowIndex) < mRealTotalSentencesNum - 1) {
                LyricHelper.LyricSentence rowSentence = mAllRealSentences.get((i + rowIndex));
                x -= myPaint.measureText(rowSentence.getContent());
                continue;
            }
            break;
        }
        return x;
    }

    /**
     * Counts wrapped lines that come from the given source sentence and stops at the first higher
     * index. This relies on wrapped lines being ordered by source index. Returns 0 when there are
     * none.
     */
    private int getSentennceLineNum(List<LyricHelper.LyricSentence> mAllRealSentences, int currentSentenceIndex) {
        int lineCount = 0;
        for (int i = 0; i < mAllRealSentences.size(); i++) {
            if (mAllRealSentences.get(i).getIndex() == currentSentenceIndex) {
                lineCount++;
            }
            if (mAllRealSentences.get(i).getIndex() > currentSentenceIndex) {
                break;
            }
        }
        return lineCount;
    }

    /**
     * Returns the real index of the first wrapped line of mCurrentSentenceIndex, or 0 when none
     * matches. Callers use the result as a position in mAllRealSentences and as a child index.
     */
    private int getRealStartIndex() {
        int rowIndex = 0;
        for (int i = 0; i < mAllRealSentences.size(); i++) {
            LyricHelper.LyricSentence rowSentence = mAllRealSentences.get(i);
            if (rowSentence.getIndex() == mCurrentSentenceIndex) {
                rowIndex = rowSentence.getRealIndex();
                break;
            }
        }

        return rowIndex;

    }

    /**
     * Scroll animation started by scrollToSeek. It is cancelled when a drag starts moving or
     * another seek begins. scrollToCurrent keeps its own animator in a local of the same name, not
     * here.
     */
    ObjectAnimator mLastScrollAnimator = null;

    @Override
    public void setSeekToCallback(SeekToCallback callback) {
        this.mSeekToCallback = callback;
    }

    private SeekToCallback mSeekToCallback = null;


    /**
     * Drag handling starts only once lines exist, touch is enabled, there are at least two lines
     * and the line height is known. Otherwise the superclass handles the event alone.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsInitRend) {
            return super.onTouchEvent(ev);
        }
        if (!isCanTouch()) {
            return super.onTouchEvent(ev);
        }
        if (mAllRealSentences == null || mAllRealSentences.size() < 2) {
            return super.onTouchEvent(ev);
        }
        if (mTextViewHeight == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastScrollY = getScrollY();
                if (isShowSeekLine) {
                    // lineIconRect is in content coordinates, so the touch Y is shifted by the
                    // scroll offset before the test. Tapping the icon seeks at once and cancels
                    // the pending scroll-back.
                    if (lineIconRect != null && lineIconRect.contains((int) ev.getX(), (int) ev.getY() + mLastScrollY)) {
                        isShowSeekLine = false;
                        scrollToSeek();
                        if (mHander != null) {
                            mHander.removeMessages(SCROLL_CURRENT);
                        }
                        return super.onTouchEvent(ev);
                    }
                }
                // Every down outside the icon starts a drag and shows the seek line. A release
                // without movement hides it again.
                mIsDraging = true;
                isShowSeekLine = true;
                hasMove = false;
                lastRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // After a drag, the line under the baseline is picked once more and the
                // scroll-back to the playing line is scheduled 3 s later. A release without
                // movement ends the drag, recolours and reports a tap. Up and cancel are consumed
                // here and do not reach the superclass.
                if (hasMove) {
                    doSeek(ev);
                    if (mHander != null) {
                        mHander.sendEmptyMessageDelayed(SCROLL_CURRENT, 3000);
                    } else {
                        scrollToSeek();
                        mIsDraging = false;
                    }
                } else {
                    mIsDraging = false;
                    textFadeOut(mCurrentSentenceIndex, -1);
                    isShowSeekLine = false;
                    if (mOnPlayClickListener != null) {
                        mOnPlayClickListener.onTapTrigger();
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // The first vertical move of more than 5 px on raw Y commits to dragging. It stops
                // any seek scroll, shows the toolbar, drops the current line's highlight and
                // cancels a pending scroll-back.
                if (!hasMove && Math.abs(ev.getRawY() - lastRawY) > 5) {
                    if (mLastScrollAnimator != null && mLastScrollAnimator.isRunning()) {
                        mLastScrollAnimator.cancel();
                    }
                    if (mSeekToolBarLayout != null) {
                        mSeekToolBarLayout.setVisibility(View.VISIBLE);
                    }
                    if (curView != null) {
                        if (curView.mPosition == Sentence.Position.LEFT) {
                            curView.setTextAppearance(getContext(), cn.symetix.gallavia.R.style.dj_lyric_left_text);
                        } else {
                            curView.setTextAppearance(getContext(), cn.symetix.gallavia.R.style.dj_lyric_text);
                        }
                        curView.mRealScrollX = 0;
                        curView.invalidate();
                    }
                    hasMove = true;
                    if (mHander != null) {
                        mHander.removeMessages(SCROLL_CURRENT);
                    }
                }
                doSeek(ev);
                break;
            default:
                break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Highlighted line or scroll target. drawCircle places its icons above this line's top.
     */
    LyricTextView mScrollSelectView;
    /**
     * Height of one line in pixels, taken from the first child. doSeek uses height plus lineSpace
     * as the row pitch, so rows are assumed to share one height.
     */
    int mTextViewHeight;
    private View mSeekToolBarLayout = null;

    // Hides the seek bar and returns to the playing line some time after a drag ends
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCROLL_CURRENT:
                    if (mSeekToolBarLayout != null) {
                        mSeekToolBarLayout.setVisibility(View.GONE);
                    }
                    if (isShowSeekLine) {
                        scrollToCurrent();
                    }
                    isShowSeekLine = false;
                    break;
            }
        }
    };

    private float lastRawY = 0;
    private boolean hasMove = false;

    /**
     * Set by scrollToSeek. While it is true, rend only refreshes sentences and time, and onDraw
     * counts circles from the chosen line's start. initLyricData clears it once playback reaches
     * the target.
     */
    boolean hasSeek = false;

    private void scrollToSeek() {
        if (mLinearLayout != null) {
            mRealCurrentSentenceIndex = mCurrentSentenceIndex;
            textFadeOut(mCurrentSentenceIndex, -1);
            mScrollSelectView = (LyricTextView) mLinearLayout.getChildAt(mCurrentSentenceIndex);
            int selectTop = mScrollSelectView.getTop();
            mScrollSelectView.invalidate();
            LyricHelper.LyricSentence sentence = mAllRealSentences.get(mCurrentSentenceIndex);
            if (mSeekToCallback != null) {
                long timeStart = sentence.getTimeStart();
                if (mCurrentSentenceIndex == 0 && timeStart > 2 * 1000) {
                    timeStart -= 1 * 1000;
                }

                mSeekToCallback.seekTo(timeStart);
            }
            hasSeek = true;
            mSeekToTime = sentence.getTimeStart();
            ObjectAnimator scaleTextXObjectAnimator = ObjectAnimator.ofFloat(mScrollSelectView, "scaleX", mScrollSelectView.getScaleX(), scaleSize).setDuration(300);
            scaleTextXObjectAnimator.start();

            ObjectAnimator scaleTextYObjectAnimator = ObjectAnimator.ofFloat(mScrollSelectView, "scaleY", mScrollSelectView.getScaleY(), scaleSize).setDuration(300);
            scaleTextYObjectAnimator.start();

            if (mLastScrollAnimator != null) {
                mLastScrollAnimator.cancel();
                mLastScrollAnimator = null;
            }
            mLastScrollAnimator = ObjectAnimator.ofInt(this, "scrollY", selectTop - baseline).setDuration(300);
            mLastScrollAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mIsDraging = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            mLastScrollAnimator.start();
        }
        invalidate();
    }

    /**
     * Scrolls back to mScrollIndex over 1 s. rend resumes only once the animation ends and clears
     * mIsDraging.
     */
    private void scrollToCurrent() {
        if (mLinearLayout != null) {
            mScrollSelectView = (LyricTextView) mLinearLayout.getChildAt(mScrollIndex);
            if (mScrollSelectView == null) {
                return;
            }
            int selectTop = mScrollSelectView.getTop();
            mScrollSelectView.invalidate();
            ObjectAnimator mLastScrollAnimator = ObjectAnimator.ofInt(this, "scrollY", selectTop - baseline).setDuration(1000);
            mLastScrollAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mIsDraging = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            mLastScrollAnimator.start();
        }
        invalidate();
    }

    private LyricTextView mLastCurrentView = null;

    /**
     * Scale is the distance from scrollY + lineSpace to the line's top, divided by the row pitch.
     * With a height of 60, a gap of 20 and a top 60 px below scrollY, this gives 0.5, and a
     * scaleSize of 1.2 becomes 1.2 - 0.2 * 0.5 = 1.1. Unselected lines, or lines a full pitch or
     * more away, are set to 1.
     */
    private void updateLyricViewForSeek(LyricTextView view, boolean select) {
        if (view == null) {
            return;
        }
        if (view.mPosition == Sentence.Position.LEFT) {
            view.setTextAppearance(getContext(), select ? cn.symetix.gallavia.R.style.dj_ksing_lyric_left_highlight_text : cn.symetix.gallavia.R.style.dj_lyric_left_text);
        } else {
            view.setTextAppearance(getContext(), select ? cn.symetix.gallavia.R.style.dj_ksing_lyric_highlight_text : cn.symetix.gallavia.R.style.dj_lyric_text);
        }
        int top = view.getTop();
        float scale = (float) (top - lineSpace - getScrollY()) / (float) ((mTextViewHeight + lineSpace) * 1.0);

        if (select && Math.abs(scale) < 1) {
            view.setScaleX((float) (scaleSize - (scaleSize - 1.0) * Math.abs(scale)));
            view.setScaleY((float) (scaleSize - (scaleSize - 1.0) * Math.abs(scale)));
        } else {

            view.setScaleX(1);
            view.setScaleY(1);
        }


    }

    private void updateSeekTime(long seekTime) {
    }

    int mLastRealSentenceIndex = -1;

    /**
     * Integer-divides scroll plus line height by the row pitch: with a height of 60, a gap of 20
     * and scrollY 250, it gives 310 / 80 = 3. The result is clamped to startLine and endLine when
     * they are positive, else to the list, and then to mTotalEndLine. The chosen line is
     * highlighted, the previous one and the neighbours are reset, and six lines are recoloured.
     * The line above is reset only from index 2 on.
     */
    private void doSeek(MotionEvent ev) {
        if (mLinearLayout == null || mLinearLayout.getChildCount() < 2) {
            return;
        }
        int tmpScollX = getScrollY();


        mLastScrollY = tmpScollX;
        mCurrentSentenceIndex = (tmpScollX + mTextViewHeight) / (mTextViewHeight + lineSpace);
        mCurrentSentenceIndex = Math.max((startLine > 0 ? startLine : 0), mCurrentSentenceIndex);
        mCurrentSentenceIndex = Math.min(mCurrentSentenceIndex, (endLine > 0 ? endLine : mAllRealSentences.size() - 1));
        if (mTotalEndLine > 0) {
            mCurrentSentenceIndex = Math.min(mCurrentSentenceIndex, mTotalEndLine);
        }

        LyricTextView currentView = (LyricTextView) mLinearLayout.getChildAt(mCurrentSentenceIndex);
        LyricHelper.LyricSentence currentSentence = mAllRealSentences.get(mCurrentSentenceIndex);
        updateSeekTime(currentSentence.getTimeStart());
        updateLyricViewForSeek(currentView, true);
        if (mLastCurrentView != currentView) {
            updateLyricViewForSeek(mLastCurrentView, false);
        }
        mLastCurrentView = currentView;
        if (mCurrentSentenceIndex > 1) {
            LyricTextView lastView = (LyricTextView) mLinearLayout.getChildAt(mCurrentSentenceIndex - 1);
            updateLyricViewForSeek(lastView, false);
        }

        if (mCurrentSentenceIndex < mAllRealSentences.size() - 1) {
            LyricTextView nextView = (LyricTextView) mLinearLayout.getChildAt(mCurrentSentenceIndex + 1);
            updateLyricViewForSeek(nextView, false);
        }
        textFadeOut(mCurrentSentenceIndex, 6);

    }

    /**
     * Static, so setMargins on any instance changes the wrap width and the rend guard for every
     * LyricView. Defaults are raw pixels.
     */
    public static class MyLyricPreference {
        static int left_margin = 30;
        static int right_margin = 30;
    }

    public void setMargins(int left_margin, int right_margin) {
        MyLyricPreference.left_margin = left_margin;
        MyLyricPreference.right_margin = right_margin;
    }

    /**
     * Wraps to the view width minus both margins, for example 1080 - 30 - 30 = 1020. mBigPaint is
     * used so that text enlarged by scaleSize still fits.
     */
    private List<LyricHelper.LyricSentence> getRealSentenceList(Collection<Sentence> allSentences) {
        LyricHelper lyricHelper = new LyricHelper();
        return lyricHelper.getRealSentence(allSentences, mViewWidth - MyLyricPreference.left_margin - MyLyricPreference.right_margin, mBigPaint);
    }

    @Override
    public List<LyricHelper.LyricSentence> getAllRealSentences() {
        return mAllRealSentences;
    }

    /**
     * A one-line sentence maps straight to its row. Past the full sentence width, it returns the
     * row after its lines. Otherwise it adds line widths until they reach mScrollX: for lines of
     * 300 and 250 and an offset of 420, 300 falls short and 550 reaches it, giving rowIndex + 1.
     * An empty list returns mCurrentSentenceIndex unchanged.
     */
    private int getRealCurrentSentenceIndex() {
        if (mAllRealSentences == null || mAllRealSentences.size() == 0) {
            return mCurrentSentenceIndex;
        }
        int rowIndex = getRealStartIndex();
        int sentenceLineNum = getSentennceLineNum(mAllRealSentences, mCurrentSentenceIndex);
        if (sentenceLineNum == 1) {
            return rowIndex;
        }
        if (mScrollX > myPaint.measureText(mCurrentSentenceContent)) {

            return rowIndex + sentenceLineNum;
        } else {
            float scrollX = 0;
            int i;
            for (i = 0; i < sentenceLineNum; i++) {
                if ((i + rowIndex) > mRealTotalSentencesNum - 1) {
                    return mRealTotalSentencesNum - 1;
                }
                scrollX += myPaint.measureText(mAllRealSentences.get(i + rowIndex).getContent());
                if (scrollX >= mScrollX) {
                    return rowIndex + ((i) % sentenceLineNum);
                }
            }
            return rowIndex + i;
        }

    }

    public boolean isCanTouch() {
        return mIsCanTouch;
    }

    public void setCanTouch(boolean isCanTouch) {
        this.mIsCanTouch = isCanTouch;
    }


    /**
     * Inclusive visible line range, with -1 meaning no range. Lines outside it are hidden when
     * built, and doSeek clamps the dragged line into it.
     */
    public int startLine = -1;
    public int endLine = -1;

    /**
     * Views are touched only when there are more children than endLine. Lines in the range are
     * shown with zero offsets and the rest made INVISIBLE, while no range shows all. It then turns
     * on fixed-count circles, forgets the recorded gap and the seek target, and sets
     * mLastScrollIndex to -1 so the next tick highlights again.
     */
    public void resetLyci(int startLine, int endLine) {
        this.startLine = startLine;
        this.endLine = endLine;
        if (mLinearLayout != null && mLinearLayout.getChildCount() > endLine) {
            for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                LyricTextView lyricTextView = (LyricTextView) mLinearLayout.getChildAt(i);
                if (startLine != -1 && endLine != -1) {
                    if (i >= startLine && i <= endLine) {
                        mScrollX = 0;
                        mRealScrollX = 0;
                        lyricTextView.mRealScrollX = 0;
                        lyricTextView.setVisibility(View.VISIBLE);
                        lyricTextView.invalidate();
                    } else {
                        mLinearLayout.getChildAt(i).setVisibility(View.INVISIBLE);
                    }
                } else {
                    lyricTextView.mRealScrollX = 0;
                    lyricTextView.setVisibility(View.VISIBLE);
                }
            }
        }
        startDrawCircle = true;
        mLastSliceTime = -1;
        mLastEndTime = -1;
        mSeekToTime = 0;
        mLastScrollIndex = -1;
    }

    /**
     * Takes dp. Seek math uses it at once, children get it as margins only when next built, and
     * baseline picks it up at the next layout.
     */
    public void setLineSpace(int lineSpace) {
        this.lineSpace = DisplayUtil.dp2px(getContext(), lineSpace);
    }


    /**
     * Shown on the first drag move and hidden by the delayed SCROLL_CURRENT message.
     */
    public void setSeekToolBar(View view) {
        mSeekToolBarLayout = view;
    }

    /**
     * Must be attached before the sentence list is built, because chorus icons are added only
     * while building the children.
     */
    @Override
    public void attachChrusDrawableOther(Bitmap otherBitmap) {
        this.otherBitmap = otherBitmap;
    }

    @Override
    public void attachChrusDrawableMe(Bitmap meBitmap) {
        this.meBitmap = meBitmap;
    }

    boolean isShowSeekLine;
    /**
     * Play icon area of the seek line in content coordinates. It is null until the seek line is
     * first drawn.
     */
    Rect lineIconRect;
    int mCurrentSentenceY;

    private LrcView.OnPlayClickListener mOnPlayClickListener;
    private int mLastScrollY = 0;


    public void setmOnPlayClickListener(LrcView.OnPlayClickListener mOnPlayClickListener) {
        this.mOnPlayClickListener = mOnPlayClickListener;
    }

}
