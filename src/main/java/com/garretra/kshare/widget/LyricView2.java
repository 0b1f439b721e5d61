/*
 * Draws timed lyrics from a LyricData snapshot inside a ScrollView, highlights the current wrapped
 * line, and lets the user drag to choose a line and seek to it. rend() is the entry point. It
 * copies time, sentence and word state from LyricData, rebuilds the wrapped line list through
 * LyricHelper when the sentence list changes, and maps the sung width of the current sentence to a
 * wrapped line index. It then invalidates, and drawLyrics paints every wrapped line offset
 * vertically from the current one. While a drag is active rend() ignores updates, and on release
 * the chosen sentence's start time goes to SeekToCallback. Sizes come from the static
 * MyLyricPreference fields, which every constructor overwrites through initPreferences.
 */
package com.garretra.kshare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.garretra.kshare.lyric.LyricData;
import com.garretra.kshare.lyric.LyricHelper;
import com.garretra.kshare.lyric.LyricHelper.LyricSentence;
import com.garretra.kshare.lyric.LyricRender;
import com.garretra.kshare.lyric.Sentence;
import com.garretra.kshare.lyric.Word;
import com.garretra.kshare.utils.Config;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class LyricView2 extends ScrollView implements LyricRender {

    /**
     * BACK_COLOR paints non-current lines through myPaint, CUR_COLOR paints the current line and
     * error text through myColourPaint, and START_GRAR paints the placeholder drawn while no
     * LyricData is set.
     */
    static final int BACK_COLOR = 0xFFFFFFFF;
    static final int CUR_COLOR = 0xFFFF7FF4;
    static final int ERROR_COLOR = 0xFFFF0000;
    static final int START_GRAR = 0xFF888888;

    final String TAG = "LyricView";
    /**
     * When non-null and non-empty, onDraw draws this text centered instead of lyrics; EMPTY_ERROR
     * is drawn as an empty string.
     */
    public String error;

    /**
     * 歌词展示的设置项
     */
    public static class MyLyricPreference {

        static final float scale_factor = 1.0F;
        /**
         * 标准歌词对齐方式，0：左对齐，1居中，2右对齐
         */
        public static int align_type = Config.manual_lyric_align_type;
        /**
         * 标准歌词字体的大小，用来设置字体的大小
         */
        public static int font_size = Config.manual_lyrics_font_size;
        static int current_font_size = Config.manual_lyrics_font_size;
        /**
         * 是否展示文学模式
         */
        public static boolean literal_mode = false;
        public static int back_font_color = 0xFFFFFFFF;
        public static int back_outer_glow_color = 0x0FFF00FF;
        public static int current_font_color = 0xFFFF7FF4;
        public static int current_outer_glow_color = 0x0FFF0FFF;

        public static int fade_font_color = 0xFFFFFFFF;
        public static int fade_outer_glow_color = 0XFFFFFFFF;
        /**
         * 标准歌词行之间的间隔，用来设置两行歌词之间的相隔的距离
         */
        static int line_space = Config.manual_lyrics_font_size;
        /**
         * 总的行高
         */
        static int line_height = line_space + font_size;
        /**
         * 左边距
         */
        static int left_margin = 40;
        /**
         * 右边距
         */
        static int right_margin = 40;
        static boolean smooth_move = true;
    }

    /**
     * Snapshot from rend or setLyricData; while it is null, onDraw draws the placeholder instead
     * of lyrics.
     */
    private LyricData mLyricData;
    /**
     * Set in onSizeChanged. The width minus both margins is the wrap width given to LyricHelper,
     * so rend returns early while the width is below 80 px, e.g. 0 before the first layout.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    /**
     * Not assigned in this class, so it stays 0 and drawLyrics computes the window as current-2 to
     * current+1.
     */
    private int mHalfLine = 0;
    /**
     * Set once rend has real data; drawing lyrics and custom touch handling both wait for it.
     */
    private boolean mIsInitRend = false;
    /**
     * True only while drawLyrics runs; rend skips updates that arrive meanwhile.
     */
    private boolean mIsDrawing = false;
    private boolean mIsCanTouch = true;
    @SuppressWarnings("unused")
    private long mCurrentTime = 0;
    /**
     * Unwrapped sentences from LyricData; entries of mAllRealSentences point back into this list
     * through getIndex.
     */
    private ArrayList<Sentence> mAllSentences = null;
    @SuppressWarnings("unused")
    private int mTotalSentencesNum = 0;
    private int mCurrentSentenceIndex = 0;
    private Sentence mCurrentSentence = null;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private float mSentencePercent = 0;
    @SuppressWarnings("FieldCanBeLocal")
    private String mCurrentSentenceContent = "";
    private int mCurrentWordIndex = 0;
    private float mCurrentWordPercent = 0.0f;
    private Word mCurrentWord = null;

    /**
     * Wrapped display lines built by LyricHelper. getIndex names the source sentence, and
     * getRealIndex is used both as the vertical slot and as a position in this list.
     */
    private List<LyricSentence> mAllRealSentences = null;
    /**
     * Highlighted wrapped line; set from playback in getRealCurrentData or from finger movement
     * during a drag.
     */
    private int mRealCurrentSentenceIndex = 0;
    @SuppressWarnings("unused")
    private int mRealTotalSentencesNum = 0;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, which keeps playback updates in rend
     * from overriding the dragged position.
     */
    private boolean mIsDraging = false;
    private int mSeekBeginIndex = 0;
    private float mSeekStartY = 0;
    /**
     * Pixel width of the already-sung part of the current sentence, measured with myPaint.
     */
    private float mScrollX = 0;

    private float mOffsetYStart = 0;
    /**
     * Zero, so scrollYTime in getLyricScrollY is also 0.
     */
    private final long SCROLL_Y_TIME = 0;

    private float mRealScrollY = 0;
    private float mRealScrollX = 0;

    /**
     * Last accepted value of mRealScrollY; rend compares against it to skip redraws that would
     * change nothing.
     */
    private float mLastRealScrollY = 0;

    private Paint myPaint;
    private Paint myColourPaint;
    private Paint myStartPaint;

    /**
     * Set by pause() and cleared by play(); while set, rend ignores new data so the display
     * freezes.
     */
    private boolean pause = false;
    private List<Sentence> mLastAllSentences = null;
    /**
     * Starts at -1 so the first drawLyrics call always counts as a line change.
     */
    private int mLastRealSentenceIndex = -1;

    int mPreIndex = 0;
    int mMaxIndex = 0;
    final int MARGIN = 10;
    boolean isEnd = false;
    boolean isTop = true;
    final float myY = 100;
    
    /**
     * Baseline y of the current line; drawLyrics replaces it with half the screen width when
     * UIUtil reports one.
     */
    private int margin_top = 150;

    /**
     * initPreferences must run before the paints are built so they receive the density-adjusted
     * font_size.
     */
    public LyricView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPreferences();
        myPaint = new Paint();
        myColourPaint = new Paint();
        myStartPaint = new Paint();
        initPaint(myPaint, BACK_COLOR,
                MyLyricPreference.font_size);
        initPaint(myColourPaint, CUR_COLOR,
                MyLyricPreference.font_size);
        initPaint(myStartPaint, START_GRAR,
                MyLyricPreference.font_size);
    }

    /**
     * Every paint gets the same bold italic serif face, antialiasing and a small black shadow;
     * only color and size differ per call.
     */
    private void initPaint(Paint p, int color, int size) {
        p.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
        p.setFakeBoldText(true);
        p.setAntiAlias(true);
        p.setShadowLayer(1.2F, 0.6F, 0.6F, Color.BLACK);
        p.setColor(color);
        p.setTextSize(size);
    }

    /**
     * Stores the data without deriving line state; only rend computes the indices and wrapped
     * lines that drawLyrics needs.
     */
    public void setLyricData(LyricData lyrics) {
        mLyricData = lyrics;
    }

    /**
     * Sentinel kept in error so onDraw blanks the view rather than drawing lyrics.
     */
    public static final String EMPTY_ERROR = "___xxx___";

    public void setEmptyLyric() {
        error = EMPTY_ERROR;
        postInvalidate();
    }

    /**
     * Does not invalidate, so the text appears on the next draw; passing null or an empty string
     * brings lyric drawing back.
     */
    public void setError(String error) {
        this.error = error;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if ("".equals(error) || error == null) {
            if (mIsInitRend && mLyricData != null) {
                drawLyrics(canvas);
            } else if (mLyricData == null) {
                // Placeholder centered by (width - textWidth) >> 1 with its baseline at half the
                // height; the string is empty.
                String str = "";
                float length = myStartPaint.measureText(str);
                canvas.drawText(str, (int) (mViewWidth - length) >> 1,
                        mViewHeight >> 1, myStartPaint);
            }
        } else {
            String text = error;
            // The sentinel is matched case-insensitively and replaced with an empty string, so
            // nothing is shown.
            if (text.equalsIgnoreCase(EMPTY_ERROR)) {
                text = "";
            }
            float length = myColourPaint.measureText(text);
            canvas.drawText(text, (int) (mViewWidth - length) >> 1, mViewHeight >> 1, myColourPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * pause() always returns true and play() always returns false.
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
     * Copies playback state from lyrics, then decides whether a repaint is needed.
     */
    @Override
    public void rend(LyricData lyrics) {
        // Left plus right margin is 80, so any width below that aborts before data is touched.
        if (mViewWidth - (MyLyricPreference.left_margin + MyLyricPreference.right_margin) < 0) {
            return;
        }
        // Null clears the data and repaints, which makes onDraw show the placeholder.
        if (lyrics == null) {
            mLyricData = null;
            this.postInvalidate();
            return;
        }
        // Updates are dropped during a drag, a draw or a pause, so the dragged or frozen display
        // is not overwritten.
        if (mIsDraging || mIsDrawing || pause) {
            return;
        }
        mLyricData = lyrics;
        initLyricData();
        mIsInitRend = true;

        // With SCROLL_Y_TIME at 0, this value stays fixed within one wrapped line. Inside the same
        // line, repaint therefore happens only in literal mode or when the value is 0.
        mRealScrollY = getLyricScrollY();
        if (mLastRealScrollY > mRealScrollY && mLastRealSentenceIndex == mRealCurrentSentenceIndex) {
            return;
        } else if (mLastRealScrollY == mRealScrollY && mLastRealSentenceIndex == mRealCurrentSentenceIndex) {

            if (MyLyricPreference.literal_mode == false && mRealScrollY != 0f) {
                return;
            }
        }

        mLastRealScrollY = mRealScrollY;
        this.invalidate();
    }

    /**
     * getCurrentData must run first, because getRealCurrentData reads mAllSentences, mCurrentWord
     * and mCurrentSentenceIndex that it fills.
     */
    private void initLyricData() {
        getCurrentData();
        getRealCurrentData();
    }

    /**
     * Returns early without touching any field when the data has no sentence list, so earlier
     * values stay in use. The cast needs the list to be an ArrayList at runtime.
     */
    @SuppressWarnings("unchecked")
    private void getCurrentData() {
        if (mLyricData.getAllSentences() == null) {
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
        // mCurrentWord is dereferenced here only after a null check, like the checks used later
        // for mCurrentSentence.
        if (mCurrentWord != null)
            ULog.i(TAG, "mCurrentTime:" + mCurrentTime + ",mCurrentWord_Timespan:" + mCurrentWord.getTimespan()
                    + ",mCurrentTimestamp:" + mCurrentWord.getTimestamp() + "; current: " + mCurrentWord.getContent());
        if (mCurrentSentence != null)
            mCurrentSentenceContent = mCurrentSentence.getContent();
        mCurrentWordIndex = mLyricData.getCurrentWordIndex();
    }

    /**
     * Compares with List.equals, element by element in order. It records newList whenever it
     * differs, so it reports true once per change, including the first call.
     */
    private boolean isNewLyric(List<Sentence> newList) {
        if (mLastAllSentences != null) {
            if (newList.equals(mLastAllSentences)) {
                return false;
            }
            mLastAllSentences = newList;
        } else {
            mLastAllSentences = newList;
        }
        return true;
    }

    /**
     * Re-wrapping runs only for a new sentence list, not on every tick. An empty or null wrap
     * result keeps the previous wrapped lines.
     */
    private void getRealCurrentData() {
        if (isNewLyric(mAllSentences)) {
            List<LyricSentence> list = getRealSentenceList(mAllSentences);
            if (list != null && list.size() != 0) {
                mAllRealSentences = list;
                mRealTotalSentencesNum = mAllRealSentences.size();
            }
        }

        // mScrollX must be set before getRealCurrentSentenceIndex, which compares it against line
        // widths.
        mScrollX = getLyricScrollX();

        if (mAllRealSentences == null || mAllRealSentences.size() == 0) {
            return;
        }

        mRealCurrentSentenceIndex = getRealCurrentSentenceIndex();

        if (MyLyricPreference.literal_mode && !mIsDraging) {
            mRealScrollX = getRealScrollX();
        }
    }

    private void drawLyrics(Canvas canvas) {
        mIsDrawing = true;
        
        if(UIUtil.getInstance().getmScreenWidth()>0){
        	margin_top = UIUtil.getInstance().getmScreenWidth() / 2 ;
        }

        if (mAllRealSentences == null) {
            mIsDrawing = false;
            return;
        }

        // Bails out, clearing mIsDrawing, when the highlighted index falls outside the wrapped
        // list.
        if (mRealCurrentSentenceIndex < 0 || mRealCurrentSentenceIndex > mRealTotalSentencesNum - 1) {
            mIsDrawing = false;
            return;
        }

        // The window bounds are recomputed only when the highlighted line changes.
        if (mRealCurrentSentenceIndex != mLastRealSentenceIndex) {
			mPreIndex = mRealCurrentSentenceIndex - mHalfLine - 2;
			mMaxIndex = mRealCurrentSentenceIndex + mHalfLine + 1;
			mLastRealSentenceIndex = mRealCurrentSentenceIndex;
		}
		
		// When the wrapped index runs more than mHalfLine ahead of the source sentence index, the
		// upper bound widens to the last line.
		if(mRealCurrentSentenceIndex - mCurrentSentenceIndex > mHalfLine){
			mMaxIndex = mRealTotalSentencesNum - 1;
		}

        for (int i = 0; i < mAllRealSentences.size(); i++) {
            LyricSentence sentence = mAllRealSentences.get(i);
            int realIndex = sentence.getRealIndex();
            @SuppressWarnings("unused")
			int curCurrentSentenceIndex = sentence.getIndex();
            String tm = sentence.getContent();

            // Width is measured with the highlight paint for every line, whatever paint draws it.
            float length = myColourPaint.measureText(tm);
            float offsetX = getLyricOffsetX(tm, (int) length);
            
            int y = margin_top
                    + (realIndex - mRealCurrentSentenceIndex) * (MyLyricPreference.line_space * 2);

            // The current line uses myColourPaint; earlier and later lines both use myPaint.
            if (realIndex == mRealCurrentSentenceIndex) {
                canvas.save();
                canvas.drawText(tm, offsetX, y, myColourPaint);
                canvas.restore();
            } else if (realIndex < mRealCurrentSentenceIndex) {
                canvas.drawText(tm, offsetX, y, myPaint);
            } else if (realIndex > mRealCurrentSentenceIndex) {
                canvas.drawText(tm, offsetX, y, myPaint);
            }
        }

        mIsDrawing = false;
    }


    /**
     * Sung width equals the width of the words before the current one plus the current word's
     * width times its progress. For example, 120 px before it and a 60 px word at 0.5 give 150.
     * Within 10 time units of the sentence end the full sentence width is returned.
     */
    private float getLyricScrollX() {
        if (mCurrentSentence == null)
            return 0;

        if ("".equals(mCurrentSentence))
            return 0;

        if (mCurrentWord == null)
            return 0;

        if ("".equals(mCurrentWord.getContent()))
            return 0;

        long timeLeft = mCurrentSentence.getTimeStart()
                + mCurrentSentence.getTimespan() - mCurrentTime;
        float x = 0;
        if (timeLeft < 10) {
            x = myPaint.measureText(mCurrentSentence.getContent());
        } else {
            x = myPaint.measureText(getWordPreString(mCurrentSentence, mCurrentWordIndex))
                    + myPaint.measureText(mCurrentWord.getContent()) * mCurrentWordPercent;
        }

        return x;
    }

    /**
     * Concatenates the contents of the first cur words. A cur of 0 gives an empty string, and a
     * cur at or past the word count gives the whole sentence text.
     */
    public String getWordPreString(Sentence ls, int cur) {
        String str = "";
		int index = 0;
        List<Word> preWords = ls.getWords();
        for (Iterator<Word> it = preWords.iterator(); it.hasNext(); ) {
            Word ws = it.next();
            if (index < cur) {

                str += ws.getContent();
            } else {
                break;
            }
            index++;
        }

        return str;
    }

    /**
     * Subtracts the widths of the sentence's wrapped lines before the current one from mScrollX,
     * giving the sung width inside the current line. For example, 300 minus a first line of 250
     * gives 50 on the second line. The loop stops before the list's last line.
     */
    private float getRealScrollX() {
        float x = mScrollX;
        int startIndex = getRealStartIndex();
        int cur = mRealCurrentSentenceIndex - startIndex;
        for (int i = 0; i < cur; i++) {
            int index = i + startIndex;
            if (index >= mRealTotalSentencesNum - 1)
                break;

            LyricSentence ls = mAllRealSentences.get(index);
            float div = myPaint.measureText(ls.getContent());
            x -= div;
        }
        return x;
    }

    /**
     * With scrollYTime 0, a sentence with a non-negative timespan gets the full height allLines *
     * line_height. That height minus the current line's offset within the sentence is returned.
     * For example, three lines with the second current give 3h - h = 2h. Wrapped index 0 always
     * gives one line height.
     */
    private float getLyricScrollY() {

        if (mCurrentSentence == null) {
            return 0;
        }

        if (mCurrentSentenceIndex < 0 || mCurrentSentenceIndex > mTotalSentencesNum - 1) {
            return 0;
        }

        int allLines = getSentennceLineNum(mAllRealSentences, mCurrentSentenceIndex);
        int totalHeight = allLines * MyLyricPreference.line_height;

        long scrollYTime = allLines * SCROLL_Y_TIME;
        if (mRealCurrentSentenceIndex == 0) {
            return MyLyricPreference.line_height;
        }

        float offsetY = 0;
        if (mCurrentSentence.getTimespan() < scrollYTime) {
            offsetY = mSentencePercent * totalHeight;
        } else {
            long dt = mCurrentTime - mCurrentSentence.getTimeStart();
            if (dt < scrollYTime && dt >= 0) {
                offsetY = ((float) dt / scrollYTime) * totalHeight;

            } else {
                offsetY = totalHeight;
            }
        }

        int realStartIndex = getRealStartIndex();
        int realOffsetY = (mRealCurrentSentenceIndex - realStartIndex)
                * MyLyricPreference.line_height;

        offsetY -= realOffsetY;
        return offsetY;
    }

    /**
     * Counts wrapped lines whose source index equals index and stops at the first larger one, so
     * lines must be ordered by source index.
     */
    private int getSentennceLineNum(List<LyricSentence> allRealSentences, int index) {
        int cur = 0;
        for (int i = 0; i < allRealSentences.size(); i++) {
            if (allRealSentences.get(i).getIndex() == index) {
                cur += 1;
            }
            if (allRealSentences.get(i).getIndex() > index) {
                break;
            }
        }
        return cur;

    }

    /**
     * Align 0 uses the left margin, 1 centers and 2 right-aligns using left_margin, and any other
     * value gives 0. For example, with width 1080 and text 400, centered gives 340 and right gives
     * 640.
     */
    private float getLyricOffsetX(String lyric, int length) {
        int space = mViewWidth - length;
        int offset = 0;
        switch (MyLyricPreference.align_type) {
            case 0:
                offset = MyLyricPreference.left_margin;
                break;
            case 1:
                offset = space >> 1;
                break;
            case 2:
                offset = space - MyLyricPreference.left_margin;
                break;
            default:
                offset = 0;
        }

        return offset;
    }

    /**
     * Finds the first wrapped line of the current source sentence; returns 0 when no line matches.
     */
    private int getRealStartIndex() {
        int startIndex = 0;
        for (LyricSentence ls : mAllRealSentences) {
            if (ls.getIndex() == mCurrentSentenceIndex) {
                startIndex = ls.getRealIndex();
                break;
            }
        }
        return startIndex;
    }

    /**
     * Receives the start time of the sentence the user dragged to, cast to int.
     */
    public interface SeekToCallback {

        void seekTo(int time);
    }

    /**
     * Set only by the public setSeekToCallback that takes this nested type; the LyricRender
     * override further down leaves it unchanged.
     */
    private SeekToCallback mSeekToCallback = null;

    public void setSeekToCallback(SeekToCallback callback) {

        mSeekToCallback = callback;
    }

    /**
     * Event times in milliseconds and y positions of the current gesture, starting at -1. A seek
     * needs at least 150 ms between down and move or up, and more than 10 px of vertical travel.
     */
    private float downTime = -1;
    private float upTime = -1;
    private float moveTime = -1;
    private float downY = -1;
    private float moveY = -1;

    /**
     * Consumes every event once data is rendered and touch is enabled; otherwise ScrollView
     * handles it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!mIsInitRend) {
            return super.onTouchEvent(event);
        }
        if (!isCanTouch()) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // Remembers the highlighted line at touch-down so moves are measured relative to
                // it.
                mSeekBeginIndex = mRealCurrentSentenceIndex;

                mIsDraging = true;
                mSeekStartY = event.getY();
                downTime = event.getEventTime();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                // Moves the highlight live by whole line heights as the finger travels.
                seekingLyric(mSeekStartY, event.getY());
                moveTime = event.getEventTime();
                moveY = event.getY();
                break;
            // On cancel, the threshold is checked against the last move time instead of an up
            // time.
            case MotionEvent.ACTION_CANCEL:
                seekToLyric(mSeekStartY, event.getY());

                if (mSeekToCallback != null) {
                    if (moveTime - downTime >= 150 && (Math.abs(moveY - downY) > 10)) {

                        mSeekToCallback.seekTo((int) (getSeekToPos()));
                    }
                }

                mIsDraging = false;
                break;
            case MotionEvent.ACTION_UP:
                upTime = event.getEventTime();
                moveY = event.getY();
                if (upTime - downTime >= 150 && (Math.abs(moveY - downY) > 10)) {
                    seekToLyric(mSeekStartY, event.getY());
                    if (mSeekToCallback != null) {

                        mSeekToCallback.seekTo((int) (getSeekToPos()));
                    }
                }
                // The threshold uses the up time, so a quick tap or a short slide leaves playback
                // where it was.
                mSeekStartY = 0;

                mIsDraging = false;
                break;
            default:
                break;
        }
        // moveTime and downTime are not reset per gesture, so this check uses whatever values the
        // last move left. When it passes, the view repaints at the seek position.
        if (moveTime - downTime >= 150 && (Math.abs(moveY - downY) > 10)) {

            if (MyLyricPreference.literal_mode) {
                mRealScrollX = mViewWidth;
            }

            if (mAllRealSentences != null) {
                mCurrentTime = getSeekToPos();
            }

            postInvalidate();
        }
        return true;
    }

    /**
     * Maps the highlighted wrapped line back to its source sentence, storing that in
     * mCurrentSentenceIndex as a side effect, and returns the sentence's start time. It returns 0
     * when no sentence list is set or the index is past its end.
     */
    private long getSeekToPos() {
        if (mRealCurrentSentenceIndex >= 0 && mRealCurrentSentenceIndex < mAllRealSentences.size()) {
            mCurrentSentenceIndex = mAllRealSentences.get(mRealCurrentSentenceIndex).getIndex();
        }
        if (mAllSentences != null && (mCurrentSentenceIndex <= mAllSentences.size() - 1)) {
            return mAllSentences.get(mCurrentSentenceIndex).getTimeStart();
        } else {
            return 0;
        }
    }

    private void seekingLyric(float startY, float endY) {
        mRealCurrentSentenceIndex = mSeekBeginIndex
                - (int) (endY - startY) / MyLyricPreference.line_height;
        mRealScrollY = MyLyricPreference.line_height
                - (endY - startY) % MyLyricPreference.line_height;
        if (mRealCurrentSentenceIndex <= 0) {
            mRealCurrentSentenceIndex = 0;
            mRealScrollY = MyLyricPreference.line_height;
        } else if (mRealCurrentSentenceIndex >= mRealTotalSentencesNum - 1) {
            mRealCurrentSentenceIndex = mRealTotalSentencesNum - 1;

            mRealScrollY = MyLyricPreference.line_height;
        }
    }

    private void seekToLyric(float startY, float endY) {
        mRealCurrentSentenceIndex = mSeekBeginIndex
                - (int) (endY - startY) / MyLyricPreference.line_height;
        mRealScrollY = (endY - startY) % MyLyricPreference.line_height;
        // Rounds to the nearest line on release: a remainder over half a line height moves one
        // line earlier. Because Java's % keeps the sign, upward drags never round.
        mRealCurrentSentenceIndex -= (mRealScrollY / MyLyricPreference.line_height > 0.5) ? 1 : 0;

        if (mRealCurrentSentenceIndex >= mRealTotalSentencesNum - 1) {
            mRealCurrentSentenceIndex = mRealTotalSentencesNum - 1;
            mRealScrollY = MyLyricPreference.line_height;
        } else if (mRealCurrentSentenceIndex <= 0) {
            mRealCurrentSentenceIndex = 0;
            mRealScrollY = MyLyricPreference.line_height;
        }
    }

    /**
     * line_space equals the adjusted font size, so line_height is twice it; an adjusted 36 gives
     * 72. These are static fields, so each new instance resets them for all instances.
     */
    private void initPreferences() {
        float defaultSize = Config.manual_lyrics_font_size;
        if (UIUtil.getInstance() != null){
            defaultSize = UIUtil.getInstance().getTextSizeAjustDensity(defaultSize);
        }
        MyLyricPreference.font_size = (int)defaultSize;
        MyLyricPreference.line_space = (int)(defaultSize * 1);


        float currentSize = Config.manual_lyrics_font_size;
        if (UIUtil.getInstance() != null){
            currentSize = UIUtil.getInstance().getTextSizeAjustDensity(currentSize);
        }

        MyLyricPreference.current_font_size = (int)(currentSize);
        MyLyricPreference.line_height = MyLyricPreference.font_size
                + MyLyricPreference.line_space;
    }

    /**
     * Wraps with the view width minus both 40 px margins, measured with myPaint; it must run after
     * onSizeChanged has set mViewWidth.
     */
    private List<LyricSentence> getRealSentenceList(Collection<Sentence> allSentences) {
        LyricHelper helper = new LyricHelper();
        return helper.getRealSentence(allSentences, mViewWidth
                - MyLyricPreference.left_margin - MyLyricPreference.right_margin, myPaint);
    }

    /**
     * A one-line sentence returns its first line. A sung width past the whole sentence returns the
     * line after it. Otherwise widths are summed until they reach mScrollX: lines of 250 and 200
     * with mScrollX 300 return start + 1. An index past the list end is clamped to the last line.
     */
    private int getRealCurrentSentenceIndex() {
        int startIndex = getRealStartIndex();
        int allLines = getSentennceLineNum(mAllRealSentences, mCurrentSentenceIndex);
        if (allLines == 1) {
            return startIndex;
        }
        if (mScrollX > myPaint.measureText(mCurrentSentenceContent)) {
            return startIndex + allLines;
        }

        float totalLineWidth = 0;
        int i = 0;
        for (i = 0; i < allLines; i++) {
            int index = i + startIndex;
            if (index > mRealTotalSentencesNum - 1) {
                return mRealTotalSentencesNum - 1;
            }
            String str = mAllRealSentences.get(index).getContent();
            float count = myPaint.measureText(str);
            totalLineWidth += count;

            if (totalLineWidth >= mScrollX) {
                break;
            }
        }

        return i + startIndex;
    }

    public boolean isCanTouch() {
        return mIsCanTouch;
    }

    public void setCanTouch(boolean isCanTouch) {
        mIsCanTouch = isCanTouch;
    }


    /**
     * These LyricRender hooks have empty bodies here, so the bitmaps passed in are ignored.
     */
    @Override
    public void attachChrusDrawableOther(Bitmap curResource) {

    }

    @Override
    public void attachChrusDrawableMe(Bitmap curResource) {

    }

    /**
     * Empty body: a callback passed through this LyricRender signature is not stored.
     */
    @Override
    public void setSeekToCallback(LyricRender.SeekToCallback callback) {

    }

    /**
     * Returns the field itself, null until the first successful wrap.
     */
    @Override
    public List<LyricSentence> getAllRealSentences() {
        return mAllRealSentences;
    }
}
