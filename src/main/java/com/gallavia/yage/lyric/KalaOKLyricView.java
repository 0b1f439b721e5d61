/*
 * Renders karaoke lyrics as two alternating rows: the line being sung and the line after it, with
 * a word-by-word colour sweep, optional singer avatars and a countdown of icons before singing
 * starts. Each rend call copies a LyricData snapshot into fields (getCurrentData), rewraps
 * sentences into display lines when the sentence list changes, and works out the current line and
 * highlight width (getRealCurrentData). It then invalidates, so onDraw calls changeDrawLyrics. The
 * mIsDrawing, pause and drag flags make rend skip updates. startLine/endLine from resetLyci limit
 * which lines are shown.
 */
package com.gallavia.yage.lyric;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import cn.symetix.gallavia.R;

import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

//免陪唱歌词处理

public class KalaOKLyricView extends View implements LyricRender {
    /**
     * When non-null and non-empty, onDraw draws only this text, centred, in the highlight paint,
     * and skips the lyrics entirely.
     */
    public String error;
    static final String TAG = "KalaOKLyricView";
    /**
     * START_GRAR colours the placeholder paint, LEFT_COLOR the unsung text of LEFT-position lines,
     * CUR_COLOR the sung part and error text, BACK_COLOR other unsung text; BLACK_COLOR is the
     * text shadow.
     */
    static final int START_GRAR = 0xff888888, LEFT_COLOR = 0xFF17B9E3, CUR_COLOR = 0xFFFD466E, BLACK_COLOR = 0xff000000, BACK_COLOR = 0xffffffff, ERROR_COLOR = 0xffff0000;
    /**
     * Set only by onSizeChanged; until then the width is 0, and rend returns at once because 0
     * minus the 30+30 margins is negative.
     */
    private int mViewWidth = 0, mViewHeight = 0;
    private LyricData mLyricData;
    private int mHalfLine = 0;
    /**
     * Set by resetLyci; when odd, changeDrawLyrics shifts the row index back by one so the first
     * line of the range lands on the top row.
     */
    public int startLineIndex;
    /**
     * mIsInitRend turns true after the first accepted rend, and onDraw draws lyrics only after
     * that; mIsDrawing is true while changeDrawLyrics runs, and rend ignores data during that
     * time.
     */
    private boolean mIsInitRend = false, mIsDrawing = false;

    /**
     * Measured in dp; lifts the top-row baseline above the vertical centre, on top of MARGIN.
     */
    private static final int HEIGHT_SPACE = 5;
    private static final int TEXT_SPACE = 2;

    /**
     * Snapshot of LyricData, refreshed by getCurrentData on each accepted rend;
     * mCurrentWordPercent is the sung fraction of the current word.
     */
    private long mCurrentTime = 0L;
    private ArrayList<Sentence> mAllSentences = null;
    private int mTotalSentencesNum = 0, mCurrentSentenceIndex = 0;
    private Sentence mCurrentSentence = null;
    private float mSentencePercent = 0.0F;
    private String mCurrentSentenceContent = "";

    private int mCurrentWordIndex = 0;
    private float mCurrentWordPercent = 0.0F;
    private Word mCurrentWord = null;

    /**
     * Sentences wrapped into display lines by LyricHelper; rebuilt only when isNewLyric sees a
     * different sentence list.
     */
    private List<LyricHelper.LyricSentence> mAllRealSentences = null;
    private int mRealCurrentSentenceIndex = 0, mRealTotalSentencesNum = 0;
    private boolean mIsDraging = false;
    /**
     * mScrollX is the sung width measured from the start of the whole sentence; mRealScrollX is
     * the same width measured from the start of the current display line, and it drives the clip.
     */
    private float mScrollX = 0.0F, mRealScrollX = 0.0F;
    private boolean pause = false;

    /**
     * mLastAllSentences is the list last seen by isNewLyric; mLastRealSentenceIndex stores the row
     * index from the last draw, so the window is recomputed only when it changes.
     */
    private List<Sentence> mLastAllSentences = null;
    private int mLastRealSentenceIndex = -1;

    int mPreIndex = 0, mMaxIndex = 0;
    /**
     * Padding in pixels, used for text, icon and countdown offsets.
     */
    final int MARGIN = 10;
    private Paint myPaint;
    private Paint myColourPaint;
    private Paint myStartPaint;
    private Paint mLeftPaint;

    boolean isEnd = false;
    boolean isTop = true;
    /**
     * Countdown target time: the start of the first sentence, or of the next line after a long
     * instrumental gap.
     */
    long onstartDrawWord = 0L;

    float wordMarginTop = ((BitmapDrawable) getResources().getDrawable(R.drawable.dj_record_img_stop))
            .getBitmap().getHeight();
    float width = ((BitmapDrawable) getResources().getDrawable(R.drawable.dj_record_img_stop))
            .getBitmap().getWidth();
    final float myY = 25.0F;

    private Bitmap meBitmap;

    private Bitmap otherBitmap;

    /**
     * Avatar used for LEFT-position lines; avatars are drawn only once this bitmap is set.
     */
    @Override
    public void attachChrusDrawableOther(Bitmap bitmap) {
        this.otherBitmap = bitmap;
    }

    /**
     * Avatar used for lines whose position is not LEFT.
     */
    @Override
    public void attachChrusDrawableMe(Bitmap bitmap) {
        this.meBitmap = bitmap;
    }

    /**
     * Resizes all four paints at once; the wrapped lines keep their old breaks until the sentence
     * list changes and they are rebuilt.
     */
    public void changeLyricTextSize(float size) {
        myPaint.setTextSize(size);
        myColourPaint.setTextSize(size);
        myStartPaint.setTextSize(size);
        mLeftPaint.setTextSize(size);
    }


    public KalaOKLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before the paints are made, so that they take the density-adjusted font_size.
        initPreferences();
        myPaint = new Paint();
        myColourPaint = new Paint();
        myStartPaint = new Paint();
        mLeftPaint = new Paint();
        initPaint(myPaint, BACK_COLOR, MyLyricPreference.font_size);
        initPaint(myColourPaint, CUR_COLOR, MyLyricPreference.font_size);
        initPaint(myStartPaint, START_GRAR, MyLyricPreference.font_size);
        initPaint(mLeftPaint, LEFT_COLOR, MyLyricPreference.font_size);
    }

    /**
     * Bold monospace, anti-aliased, with a black shadow offset 5px down and right with a 5px blur.
     */
    private void initPaint(Paint paint, int color, int fontSize) {
        paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        paint.setFakeBoldText(true);
        paint.setAntiAlias(true);
        paint.setShadowLayer(5, 5, 5, BLACK_COLOR);
        paint.setColor(color);
        paint.setTextSize(fontSize);
    }

    public void setLyricData(LyricData lyricData) {
        this.mLyricData = lyricData;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Three cases: error text, lyrics once rend has run with data, or the placeholder when no data
     * is set.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!"".equals(error) && error != null) {
            float fontWidth = myColourPaint.measureText(error);
            canvas.drawText(error, (int) (mViewWidth - fontWidth) >> 1, mViewHeight >> 1, myColourPaint);
        } else {
            if (mIsInitRend && mLyricData != null) {
                changeDrawLyrics(canvas);
            } else if (mLyricData == null) {
                float fontWidth = myStartPaint.measureText("");
                canvas.drawText("", (int) (mViewWidth - fontWidth) >> 1, mViewHeight >> 1, myStartPaint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Stores the size, which onDraw uses to centre text and getRealSentenceList uses as the wrap
     * width.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        mViewWidth = w;
        mViewHeight = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
        }
    }

    /**
     * While paused, rend drops every non-null update, so the view stays frozen on the last frame.
     */
    public boolean pause() {
        pause = true;
        return true;
    }

    /**
     * Clears the pause flag and returns its new value, which is false.
     */
    public boolean play() {
        pause = false;
        return pause;
    }


    /**
     * The guards run in order: no usable width stops everything, null data clears the view, and
     * the busy or paused states drop the update.
     */
    @Override
    public void rend(LyricData lyricData) {
        if (mViewWidth - (MyLyricPreference.left_margin + MyLyricPreference.right_margin) < 0) {
            return;
        }
        if (lyricData == null) {
            mLyricData = null;
            // postInvalidate can be called from any thread; the path below uses invalidate, which
            // must run on the UI thread.
            postInvalidate();
            return;
        }
        if (mIsDraging || mIsDrawing || pause) {
            return;
        }
        mLyricData = lyricData;
        // The countdown target starts at the first sentence's start time. When getAllSentences
        // is null or empty, the previous target is kept.
        if (mLyricData.getAllSentences() != null && mLyricData.getAllSentences().iterator().hasNext()) {
            onstartDrawWord = mLyricData.getAllSentences().iterator().next().getTimeStart();
        }
        // mIsInitRend is set only after the fields are filled, so onDraw never draws lyrics from
        // empty state.
        initLyricData();
        mIsInitRend = true;
        invalidate();
    }

    /**
     * 初始化逐字歌词
     */
    private void initLyricData() {
        // The order matters: getRealCurrentData reads mAllSentences, mCurrentSentence,
        // mCurrentTime and the word fields that getCurrentData has just set.
        getCurrentData();
        getRealCurrentData();
    }

    /**
     * 获取当前歌词数据
     */
    private void getCurrentData() {
        if (mLyricData.getAllSentences() == null) {
            return;
        }
        // The cast requires getAllSentences to return an ArrayList; any other List type throws
        // ClassCastException here.
        mAllSentences = (ArrayList<Sentence>) mLyricData.getAllSentences();
        mCurrentTime = mLyricData.getCurrentTime();
        mTotalSentencesNum = mLyricData.getSentenceCount();
        mCurrentSentenceIndex = mLyricData.getCurrentSentenceIndex();
        mSentencePercent = mLyricData.getSentencePercent();
        mCurrentSentence = mLyricData.getCurrentSentence();
        mCurrentWord = mLyricData.getCurrentWord();
        mCurrentWordPercent = mLyricData.getWordPercent();
        // When there is no current sentence, the content of the previous one is kept and used by
        // getRealCurrentSentenceIndex.
        if (mCurrentSentence != null) {
            mCurrentSentenceContent = mCurrentSentence.getContent();
        }
        mCurrentWordIndex = mLyricData.getCurrentWordIndex();
    }

    /**
     * Compares lists with equals, so an equal list rebuilt by the caller does not trigger
     * rewrapping; it records the new list whenever it reports a change.
     */
    private boolean isNewLyric(List<Sentence> sentences) {
        if (mLastAllSentences == null || !sentences.equals(mLastAllSentences)) {
            mLastAllSentences = sentences;
            return true;
        }
        return false;
    }

    /**
     * 获取真实双行的歌词数据
     */
    private void getRealCurrentData() {
        // An empty or null wrap result leaves the previous display lines in place.
        if (isNewLyric(mAllSentences)) {
            List<LyricHelper.LyricSentence> tmpSentences = getRealSentenceList(mAllSentences);
            if (tmpSentences != null && tmpSentences.size() != 0) {
                mAllRealSentences = tmpSentences;
                mRealTotalSentencesNum = mAllRealSentences.size();
            }
        }
        mScrollX = getLyricScrollX();
        if (mAllRealSentences == null || mAllRealSentences.size() == 0)
            return;
        mRealCurrentSentenceIndex = getRealCurrentSentenceIndex();

        // When a range is set, the current line never falls before startLine, so the first visible
        // line waits at the start of the range.
        if (startLine != -1 && endLine != -1 && mRealCurrentSentenceIndex < startLine) {
            mRealCurrentSentenceIndex = startLine;
        }

        // Outside literal mode, mRealScrollX keeps its last value, which starts at 0, so no sweep
        // is drawn.
        if (MyLyricPreference.literal_mode && !mIsDraging) {
            mRealScrollX = getRealScrollX();
        }
    }

    /**
     * A count of 1 to 5 shows that many icons at once; 0, a negative count or 6 turns this off,
     * and drawCircle falls back to the time-based countdown.
     */
    public void setOnstartDrawWordTime(int count) {
        if (count > 5 || count <= 0) {
            startDrawCircle = false;
            return;
        } else {
            startDrawCircle = true;
            drawCircleNum = count;
        }
    }

    private boolean startDrawCircle;
    private int drawCircleNum;

    /**
     * In fixed mode, which also needs startLine set, it draws drawCircleNum icons; otherwise it
     * draws one icon per remaining second within five seconds. The icons sit 1.5 bitmap widths
     * apart, starting at MARGIN.
     */
    private void drawCircle(Canvas canvas, long start, long now) {
        int count = 0;
        if (startDrawCircle && startLine != -1) {
            count = drawCircleNum;
            for (int i = 0; i < count; i++) {
                Bitmap bmp = ((BitmapDrawable) getResources().getDrawable(R.drawable.dj_record_img_stop)).getBitmap();
                canvas.drawBitmap(bmp, (int) (bmp.getWidth() * i * 1.5) + MARGIN, 0, null);
            }
            return;
        }

        // only count down within the last five seconds before the start time
        if ((start - now) > 5000 || (start - now) < 0) {
            return;
        }

        // Rounds up by whole seconds: 3200ms left gives 4 icons, 5000ms gives 6, and 0ms gives 1.
        count = (int) ((start - now) / 1000) + 1;
        for (int i = 0; i < count; i++) {
            Bitmap bmp = ((BitmapDrawable) getResources().getDrawable(R.drawable.dj_record_img_stop)).getBitmap();
            canvas.drawBitmap(bmp, (int) (bmp.getWidth() * i * 1.5) + MARGIN, 0, null);
        }
    }

    /**
     * -1 means no range; both must be set before any range check applies, and the range includes
     * both ends.
     */
    public int startLine = -1;
    public int endLine = -1;

    /**
     * A negative startLine resets startLineIndex to 0, so no parity shift happens.
     */
    public void resetLyci(int startLine, int endLine) {
        this.startLine = startLine;
        if (startLine > -1) {
            startLineIndex = startLine;
        } else {
            startLineIndex = 0;
        }
        this.endLine = endLine;
    }

    /**
     * Picks the current and next display lines, chooses avatars and countdown, then draws the
     * current line with a two-pass colour sweep and the next line on the other row.
     */
    private void changeDrawLyrics(Canvas canvas) {
        mIsDrawing = true;
        // A missing or out-of-range index draws nothing, and the busy flag is cleared so rend is
        // not blocked.
        if (mAllRealSentences == null || mRealCurrentSentenceIndex < 0 || mRealCurrentSentenceIndex > mRealTotalSentencesNum - 1) {
            LogUtil.d("null  null");
            mIsDrawing = false;
            return;
        }
        LyricHelper.LyricSentence cSentence = mAllRealSentences.get(mRealCurrentSentenceIndex);
        LyricHelper.LyricSentence nSentence = null;

        // The last display line has no next line, so only one row is drawn.
        if (mRealCurrentSentenceIndex >= mAllRealSentences.size() - 1) {
            isEnd = true;
        } else {
            isEnd = false;
            nSentence = mAllRealSentences.get(mRealCurrentSentenceIndex + 1);
        }

        boolean isCshow = true;
        if (startLine != -1 && endLine != -1) {
            if (mRealCurrentSentenceIndex < startLine || mRealCurrentSentenceIndex > endLine) {
                isCshow = false;
            }
        }

        boolean isNshow = true;
        if (startLine != -1 && endLine != -1) {
            if (mRealCurrentSentenceIndex + 1 < startLine || mRealCurrentSentenceIndex + 1 > endLine) {
                isNshow = false;
            }
        }

        int sentenceIndex = mRealCurrentSentenceIndex;


        if (startLineIndex % 2 == 1 && sentenceIndex > 0) {
            sentenceIndex = sentenceIndex - 1;
        }

        // Window of mHalfLine lines around the row index.
        if (sentenceIndex != mLastRealSentenceIndex) {
            mPreIndex = sentenceIndex - mHalfLine - 2;
            mMaxIndex = sentenceIndex + mHalfLine + 1;
            mLastRealSentenceIndex = sentenceIndex;
        }

        if ((sentenceIndex - mCurrentSentenceIndex) > mHalfLine) {
            mMaxIndex = mRealTotalSentencesNum - 1;
        }

        // cEnd adds the last word's offset and span to the line start. For example, cEnd 10000,
        // next start 15000 and now 10500: the gap is over 3000ms, so the target moves to 15000 and
        // drawCircle shows 5 icons for the 4500ms left.
        if (cSentence != null && nSentence != null) {
            long cEnd = cSentence.getTimeStart() + cSentence.getLastWord().getTimestamp() + cSentence.getLastWord().getTimespan();
            long nBegin = nSentence.getTimeStart();
            if (nBegin - cEnd > 3000 && mLyricData.getCurrentTime() > cEnd) {
                onstartDrawWord = nSentence.getTimeStart();
            }
        }
        Bitmap otherBmp = null;
        Bitmap meBmp = null;
        int otherSize = 0;
        int meSize = 0;
        if (otherBitmap != null) {
            // No avatar for the current line when the line before it has the same position, since
            // the same singer continues.
            if (sentenceIndex != 0 && mAllRealSentences.get(sentenceIndex - 1).getPosition() == cSentence.getPosition()) {
                meBmp = null;
            } else {
                if (cSentence.getPosition() == Sentence.Position.LEFT) {
                    meBmp = otherBitmap;
                } else {
                    meBmp = meBitmap;
                }
            }

            if (meBmp != null) {
                // Avatars are drawn 30dp square; this width also offsets the text and the
                // countdown.
                meSize = DisplayUtil.dp2px(getContext(), 30);
            }
            if (!isEnd) {
                // The next line gets an avatar only when its position differs from the current
                // row's line.
                if (mAllRealSentences.get(sentenceIndex).getPosition() != nSentence.getPosition()) {
                    if (nSentence.getPosition() == Sentence.Position.LEFT) {
                        otherBmp = otherBitmap;
                    } else {
                        otherBmp = meBitmap;
                    }
                }
                if (otherBmp != null) {
                    otherSize = DisplayUtil.dp2px(getContext(), 30);
                }
            }
        }


        // The countdown shifts right by the avatar width; save and restore keep that shift off
        // later drawing.
        canvas.save();
        canvas.translate(meSize, 0);
        drawCircle(canvas, onstartDrawWord, mLyricData.getCurrentTime());
        canvas.restore();

        // Used only to measure the width for right alignment; the text itself is drawn with
        // myColourPaint and myPaint.
        Paint usePaint = myPaint;
        if (cSentence.getPosition() == Sentence.Position.LEFT) {
            usePaint = mLeftPaint;
        }
        int widthDE = (int) usePaint.measureText(cSentence.getContent());

        // For height 200, MARGIN 10, 5dp = 10px and font size 40: the top baseline is at 80 and
        // the bottom baseline at 150.
        float currentY = getHeight() * 1.0f / 2 - MARGIN - DisplayUtil.dp2px(getContext(), HEIGHT_SPACE);
        float nextY = getHeight() * 1.0f / 2 + MARGIN + MyLyricPreference.font_size;


        // Centres a 25dp box against the text line; the drawn icon is 30dp, so it extends slightly
        // below.
        float currentTopIconY = otherBitmap == null ? 0 : currentY - MyLyricPreference.font_size - (DisplayUtil.dp2px(getContext(), 25) - MyLyricPreference.font_size) / 2;
        float nextTopIconY = otherBitmap == null ? 0 : getHeight() * 1.0f / 2 + MARGIN - (DisplayUtil.dp2px(getContext(), 25) - MyLyricPreference.font_size) / 2;

        float currentX;
        float textY;

        // even lines are drawn on top and left aligned, odd lines at the bottom and right aligned
        isTop = (sentenceIndex % 2) == 0;
        if (isTop) {
            currentX = meBmp == null ? MARGIN : meSize + MARGIN * 2;
            textY = currentY;
        } else {
            // The bottom row aligns right against the screen width, not the view width.
            currentX = DisplayUtil.getScreenWidth(getContext()) - widthDE - MARGIN;
            textY = nextY;
        }

        // The first clip shows only the sung part, from currentX to currentX+mRealScrollX, in
        // CUR_COLOR; the second draws the rest. With mRealScrollX at 0 the whole line looks
        // unsung.
        if (isCshow) {
            if (meBmp != null) {
                RectF rectF = new RectF();
                // On the bottom row the avatar sits left of the right-aligned text.
                rectF.left = isTop ? MARGIN : currentX - meSize - MARGIN;
                rectF.top = isTop ? currentTopIconY : nextTopIconY;
                rectF.right = rectF.left + meSize;
                rectF.bottom = rectF.top + meSize;
                canvas.drawBitmap(meBmp, new Rect(0, 0, meBmp.getWidth(), meBmp.getHeight()), rectF, null);
            }


            canvas.save();
            canvas.clipRect(currentX, 0, this.mRealScrollX + currentX, this.getHeight());
            canvas.drawText(cSentence.getContent(), currentX, textY, myColourPaint);
            canvas.restore();

            canvas.save();
            canvas.clipRect(currentX + this.mRealScrollX, 0, this.mViewWidth, this.getHeight());
            canvas.drawText(cSentence.getContent(), currentX, textY, myPaint);
            canvas.restore();
        }

        if (!isEnd) {

            if (isNshow && nSentence != null) {
                Paint paint = myPaint;
                if (nSentence.getPosition() == Sentence.Position.LEFT) {
                    paint = mLeftPaint;
                }
                int width = (int) paint.measureText(nSentence.getContent());
                // The next line takes the row the current line does not use; nextY is reused as
                // its baseline and becomes currentY when it moves up.
                boolean isNextTop = !isTop;
                float nextX;
                if (isNextTop) {
                    nextX = otherBmp == null ? MARGIN : otherSize + MARGIN * 2;
                    nextY = currentY;
                } else {
                    nextX = DisplayUtil.getScreenWidth(getContext()) - width - MARGIN;
                }
                // A next line outside the range ends the draw here, before its avatar or text is
                // drawn.
                if (startLine != -1 && endLine != -1) {
                    if (sentenceIndex + 1 < startLine || sentenceIndex + 1 > endLine) {
                        mIsDrawing = false;
                        return;
                    }
                }
                if (otherBmp != null) {
                    RectF rectF = new RectF();
                    rectF.left = isNextTop ? MARGIN : nextX - otherSize - MARGIN;
                    rectF.top = isNextTop ? currentTopIconY : nextTopIconY;
                    rectF.right = rectF.left + otherSize;
                    rectF.bottom = rectF.top + otherSize;
                    canvas.drawBitmap(otherBmp, new Rect(0, 0, otherBmp.getWidth(), otherBmp.getHeight()), rectF, null);
                }
                canvas.drawText(nSentence.getContent(), nextX, nextY, paint);

            }
        }
        // Cleared so that rend accepts the next update.
        mIsDrawing = false;
    }

    /**
     * Returns 0 without a current sentence or word, the full sentence width within 10ms of its
     * end, and otherwise the preceding words' width plus the sung fraction of the current word:
     * 120 + 40 × 0.25 = 130.
     */
    private float getLyricScrollX() {


        if (mCurrentSentence == null || "".equals(mCurrentSentence) || mCurrentWord == null || "".equals(mCurrentWord.getContent())) {
            return 0.0f;
        }
        if (mCurrentSentence.getTimeStart() + mCurrentSentence.getTimespan() - mCurrentTime < 10) {
            float fontWidth = myPaint.measureText(mCurrentSentence.getContent());
            return fontWidth;
        }

        String wordPartStr = getWordPreString(mCurrentSentence, mCurrentWordIndex);

        float finalFontWidth = myPaint.measureText(wordPartStr) + myPaint.measureText(mCurrentWord.getContent()) * mCurrentWordPercent;

        return finalFontWidth;
    }


    /**
     * Joins the contents of the first currentWordIndex words; for words "a","b","c" and index 2 it
     * gives "ab", for index 0 an empty string, and an index past the end gives the whole sentence.
     */
    public String getWordPreString(Sentence sentence, int currentWordIndex) {
        String preWord = "";
        List<Word> words = sentence.getWords();

        int i = 0;
        for (Word word : words) {
            if (i >= currentWordIndex) {
                return preWord;
            }
            preWord = preWord + word.getContent();
            ++i;
        }
        return preWord;
    }


    private float getRealScrollX() {
        float preScrollX;
        int startIndex = getRealStartIndex();
        int interval = mRealCurrentSentenceIndex - startIndex;
        preScrollX = this.mScrollX;

        for (int i = 0; i < interval; ++i) {
            if (startIndex + i < this.mRealTotalSentencesNum - 1) {
                float fontWidth = this.myPaint.measureText(this.mAllRealSentences.get(startIndex + i).getContent());
                preScrollX -= fontWidth;
            }
        }

        return preScrollX;
    }

    /**
     * Counts the display lines that belong to sentence mIndex, and stops at the first higher
     * index, which requires the lines to be in sentence order.
     */
    private int getSentennceLineNum(List<LyricHelper.LyricSentence> mAllRealSentences, int mIndex) {
        int lineNum = 0;
        for (int i = 0; i < mAllRealSentences.size(); ++i) {
            if (mAllRealSentences.get(i).getIndex() == mIndex) {
                ++lineNum;
            }

            if (mAllRealSentences.get(i).getIndex() > mIndex) {
                break;
            }
        }
        return lineNum;
    }

    // real line index of the first line belonging to the current sentence
    private int getRealStartIndex() {
        // Stays 0 when no display line matches the current sentence.
        int index = 0;

        for (LyricHelper.LyricSentence s : this.mAllRealSentences) {
            if (s.getIndex() == this.mCurrentSentenceIndex) {
                index = s.getRealIndex();
                break;
            }
        }

        return index;
    }

    /**
     * Stored only; nothing in this view calls it.
     */
    @Override
    public void setSeekToCallback(LyricRender.SeekToCallback seekToCallback) {
        this.mSeekToCallback = seekToCallback;
    }


    /**
     * Static and shared by every instance; the static block takes defaults from Config, and each
     * constructor overwrites the sizes through initPreferences.
     */
    public static class MyLyricPreference {
        static final float scale_factor = 1.0F;
        public static int align_type;
        public static int font_size;
        public static int current_font_size;
        public static boolean literal_mode;
        public static int back_font_color;
        public static int back_outer_glow_color;
        public static int fade_font_color;
        public static int fade_outer_glow_color;
        public static int current_font_color;
        public static int current_outer_glow_color;
        static boolean smooth_move;
        static int line_space;
        static int line_height;
        static int left_margin;
        static int right_margin;

        static {

            align_type = Config.manual_lyric_align_type;
            font_size = Config.record_manual_lyrics_font_size;
            current_font_size = font_size;
            literal_mode = Config.manual_lyrics_literal_mode;
            back_font_color = BACK_COLOR;
            back_outer_glow_color = 268370175;
            current_font_color = CUR_COLOR;
            current_outer_glow_color = 268374015;
            fade_font_color = BACK_COLOR;
            fade_outer_glow_color = BACK_COLOR;
            smooth_move = true;
            line_space = Config.record_manual_lyrics_font_size;
            line_height = line_space + font_size;
            // The two margins come off the wrap width and the usable-width check in rend.
            left_margin = 30;
            right_margin = 30;
        }

    }

    private LyricRender.SeekToCallback mSeekToCallback = null;
    private float scaleSize = 1.2f;

    /**
     * Converts the configured font size for screen density; line_height is the font size plus
     * line_space, which equals the font size because scale_factor is 1.
     */
    private void initPreferences() {
        float fontSize = DisplayUtil.getTextSizeAjustDensity(getContext(), Config.record_manual_lyrics_font_size);
        MyLyricPreference.font_size = (int) fontSize;
        MyLyricPreference.line_space = (int) (fontSize * MyLyricPreference.scale_factor);
        MyLyricPreference.current_font_size = (int) DisplayUtil.getTextSizeAjustDensity(getContext(), Config.record_manual_lyrics_font_size);
        MyLyricPreference.line_height = MyLyricPreference.font_size + MyLyricPreference.line_space;
    }


    /**
     * Wraps at the view width minus both margins, measured with myPaint at its current text size.
     */
    private List<LyricHelper.LyricSentence> getRealSentenceList(Collection<Sentence> sentences) {
        LyricHelper lyricHelper = new LyricHelper();
        int lineWidth = mViewWidth - MyLyricPreference.left_margin - MyLyricPreference.right_margin;
        Paint mSlidePaint = new Paint();

        mSlidePaint.setTextSize(DisplayUtil.dp2px(getContext(), 18) * scaleSize);
        List<LyricHelper.LyricSentence> lists = lyricHelper.getRealSentence(sentences, lineWidth, myPaint);
        return lists;
    }


    private int getRealCurrentSentenceIndex() {
        int mRealIndex = getRealStartIndex();
        int sentenceLineNum = getSentennceLineNum(this.mAllRealSentences, this.mCurrentSentenceIndex);
        if (sentenceLineNum == 1) {
            return mRealIndex;
        } else if (this.mScrollX > this.myPaint.measureText(this.mCurrentSentenceContent)) {
            return mRealIndex + sentenceLineNum;
        } else {
            float getScrollXTmp = 0.0F;
            int skipIndex;
            for (skipIndex = 0; skipIndex < sentenceLineNum; ++skipIndex) {
                if (mRealIndex + skipIndex > this.mRealTotalSentencesNum - 1) {
                    return this.mRealTotalSentencesNum - 1;
                }

                getScrollXTmp += this.myPaint.measureText(this.mAllRealSentences.get(mRealIndex + skipIndex).getContent());
                if (getScrollXTmp >= this.mScrollX) {
                    break;
                }
            }

            return skipIndex + mRealIndex;
        }
    }

    /**
     * Returns the field itself, so a caller sees the list this view draws from until the next
     * rewrap replaces it.
     */
    @Override
    public List<LyricHelper.LyricSentence> getAllRealSentences() {
        return mAllRealSentences;
    }

}
