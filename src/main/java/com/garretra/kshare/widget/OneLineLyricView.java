/*
 * Shows one wrapped display line of karaoke lyrics at a time, or a centred error text in its
 * place. rend takes each LyricData tick and copies its sentence, word and progress values into
 * fields. It rewraps all sentences into display lines only when the sentence list changes. It then
 * turns the sung progress into a horizontal offset, and the offset picks which wrapped line of the
 * current sentence is being sung. onDraw draws that one line, optionally only inside a time window
 * set by resetLyci. The flags mIsDrawing, mIsDraging and pause gate rend, and the static
 * MyLyricPreference sizes are shared by every instance.
 */
package com.garretra.kshare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import cn.symetix.gallavia.R;

import com.garretra.kshare.utils.Config;
import com.garretra.kshare.lyric.LyricData;
import com.garretra.kshare.lyric.LyricHelper;
import com.garretra.kshare.lyric.LyricRender;
import com.garretra.kshare.lyric.Sentence;
import com.garretra.kshare.lyric.Word;
import cn.symetix.gallavia.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Single-line lyric renderer: shows one wrapped display line of the current sentence, centred on
 * screen, or an error/placeholder text in its place.
 * The same view as com.gallavia.ksing.view.OneLineLyricView, over this app's lyric classes.
 */
public class OneLineLyricView extends BaseLyricView {

    /**
     * 数据
     */
    private LyricData mLyricData;


    /**
     * Marker value for error: when set, onDraw takes the error branch but draws an empty string,
     * so the view shows nothing instead of lyrics.
     */
    public static final String EMPTY_ERROR = "___xxx___";
    /**
     * Any text other than null, "" or EMPTY_ERROR is drawn centred in white in place of the
     * lyrics.
     */
    public String error;
    /**
     * When both are positive, changeDrawLyrics only draws a line whose start time is in
     * [startTime, endTime). Set through resetLyci.
     */
    public long startTime, endTime;
    /*************************** 尺寸 **********************************/
    /**
     * 视图宽度
     */
    private int mViewWidth = 0;

    /**
     * 视图高度
     */
    private int mViewHeight = 0;

    /**
     * Never assigned here, so it stays 0 and mPreIndex/mMaxIndex are offset only by the constants
     * 2 and 1.
     */
    private int mHalfLine = 0;

    /**
     * 歌词渲染器是否初始化
     */
    private boolean mIsInitRend = false;

    /**
     * 是否正在绘制
     */
    private boolean mIsDrawing = false;

    /**
     * 播放时间
     */
    private long mCurrentTime = 0;

    /**
     * 全部的句子
     */
    private ArrayList<Sentence> mAllSentences = null;

    /***************************  整句相关 **********************************/
    /***************************  实时歌词相关 **********************************/
    /**
     * 总共句子数目 (所有歌词行)
     */
    private int mTotalSentencesNum = 0;

    /**
     * 当前句子 (所有歌词行))
     */
    private int mCurrentSentenceIndex = 0;
    /**
     * 当前句子实例 (所有歌词行))
     */
    private Sentence mCurrentSentence = null;

    /**
     * 当前句子播放的百分比 (所有歌词行))
     */
    private float mSentencePercent = 0;
    /**
     * 当前句子的string (所有歌词行))
     */
    private String mCurrentSentenceContent = "";
    /**
     * 当前字索引 (所有歌词行))
     */
    private int mCurrentWordIndex = 0;
    /**
     * 当前字播放的百分比 (所有歌词行))
     */
    private float mCurrentWordPercent = 0;
    /**
     * 当前Word实例 (所有歌词行))
     */
    private Word mCurrentWord = null;

    /**
     * Display lines built from mAllSentences by wrapping to the usable width. Each entry carries
     * its source sentence index (getIndex) and its position in this list (getRealIndex).
     */
    private List<LyricHelper.LyricSentence> mAllRealSentences = null;
    // 真实当前歌词行的索引
    private int mRealCurrentSentenceIndex = 0;
    // 真实歌词行的总数
    private int mRealTotalSentencesNum = 0;

    /**
     * 舞台歌词滚动相关
     */
    // 记录用户是否拖动歌词
    private boolean mIsDraging = false;
    // 设置滚动的位置
    private float mScrollX = 0;
    // 记录当前歌词行真实滚动的位置
    private float mRealScrollX = 0;

    /**
     * Set by pause() and cleared by play(); only rend reads it.
     */
    private boolean pause = false;
    /**
     * 记录上一次的实时歌词相关
     */
    private List<Sentence> mLastAllSentences = null;
    /**
     * Starts at -1 so the first drawn index always differs and mPreIndex/mMaxIndex are computed
     * once before use.
     */
    private int mLastRealSentenceIndex = -1;
    /**
     * 绘画居中行索引
     */
    int mPreIndex = 0;//居中前一行的索引
    int mMaxIndex = 0;//居中后一行的索引

    /**
     * Current and background text use the same opaque white.
     */
    static final int CUR_COLOR = 0xFFFFFFFF;
    static final int BACK_COLOR = 0xFFFFFFFF;
    /**
     * Grey used by myStartPaint, which only the placeholder branch of onDraw draws with.
     */
    static final int START_GRAR = 0xFF888888;
    /**
     * Error text is drawn with myColourPaint, so it appears in CUR_COLOR rather than this colour.
     */
    static final int ERROR_COLOR = 0xffFF0000;
    static final int BLACK_COLOR = 0xFF000000;

    public long mStartTime;// 句子开始播放的时间
    public long mEndTime;//当前句子的结束时间

    /**
     * myPaint measures every width used for wrapping and scroll offsets, while myColourPaint draws
     * the text; both get identical settings, so measured and drawn widths agree.
     */
    private Paint myPaint;
    private Paint myColourPaint;
    private Paint myStartPaint;
    private Paint myBlackPaint;


    /**
     * Font values here are pixel sizes filled in by initPreferences before the paints are set up.
     */
    private static final int TEXT_SPACE = 2;

    /**
     * initPreferences must run before the paints are built, because initPaint reads
     * MyLyricPreference.font_size.
     */
    public OneLineLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This also overwrites the static MyLyricPreference sizes, so constructing any instance
        // resets them for all instances.
        initPreferences();
        myPaint = new Paint();
        myColourPaint = new Paint();
        myStartPaint = new Paint();
        myBlackPaint = new Paint();

        initPaint(myPaint, BACK_COLOR, MyLyricPreference.font_size);
        initPaint(myColourPaint, CUR_COLOR, MyLyricPreference.font_size);
        initPaint(myStartPaint, START_GRAR, MyLyricPreference.font_size);
        initPaint(myBlackPaint, BLACK_COLOR, MyLyricPreference.font_size);
    }

    /**
     * All four paints share typeface, bold, anti-alias and shadow and differ only in colour. Text
     * size is in pixels.
     */
    private void initPaint(Paint paint, int cur_color, int font_size) {
        // Monospace bold with fake bold on top, so every character advance is equal and wrapping
        // widths depend only on character count.
        paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        paint.setFakeBoldText(true);
        paint.setAntiAlias(true);
        paint.setShadowLayer(1.2f, 0.0f, 1.0f, R.color.dj_ksing_translucent);
        paint.setColor(cur_color);
        paint.setTextSize(font_size);
    }

    /**
     * Does not set mIsInitRend, so onDraw still draws nothing from this data until rend has
     * accepted a tick.
     */
    public void setLyricData(LyricData lyricData) {
        mLyricData = lyricData;
    }

    /**
     * Uses postInvalidate, so it may be called from a non-UI thread. setError does not request a
     * redraw.
     */
    public void setEmptyLyric() {
        this.error = EMPTY_ERROR;
        postInvalidate();
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * A non-empty error always wins over lyrics. Lyrics are drawn only after rend has run at least
     * once with data.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Only null and "" select the lyric branch; EMPTY_ERROR is matched case-insensitively on
        // the next line.
        if (!"".equals(error) && error != null) {
            String text = error;
            if (text.equalsIgnoreCase(EMPTY_ERROR)) text = "";
            float textLen = myColourPaint.measureText(text);
            // Centres horizontally: with width 720 and text 200 px, x = (720 - 200) >> 1 = 260.
            // The cast applies before the shift, so the fraction is dropped.
            int position = (int) (mViewWidth - textLen) >> 1;
            // The view's vertical centre is used as the text baseline, so the glyphs sit above the
            // centre line.
            canvas.drawText(text, position, mViewHeight >> 1, myColourPaint);
        } else {
            if (mIsInitRend && mLyricData != null) {
                changeDrawLyrics(canvas);
            } else {
                // When rend has not run yet but data came in through setLyricData, neither branch
                // draws anything.
                if (mLyricData == null) {
                    float textLen = myStartPaint.measureText("");
                    int position = (int) (mViewWidth - textLen) >> 1;
                    canvas.drawText("", position, mViewHeight >> 1, myStartPaint);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both stay 0 until the first size change, so rend drops every tick while the width is
        // below the 80 px of margins.
        mViewWidth = w;
        mViewHeight = h;
    }

    /**
     * Any exception thrown by the base measure is swallowed, so a measure failure leaves the view
     * with whatever dimension was last set.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {

        }
    }


    /**
     * While paused, rend returns early and keeps the last drawn frame. The return values are
     * fixed, true here and false in play.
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
     * Chorus bitmaps are ignored by this view.
     */
    @Override
    public void attachChrusDrawableMe(Bitmap b) {

    }

    @Override
    public void attachChrusDrawableOther(Bitmap b) {

    }

    /**
     * The LyricRender callback is ignored; the overload taking the nested SeekToCallback stores
     * its argument instead.
     */
    @Override
    public void setSeekToCallback(LyricRender.SeekToCallback callback) {

    }

    @Override
    public List<LyricHelper.LyricSentence> getAllRealSentences() {
        // Returns the live list itself, which stays null until the first wrap that yields at least
        // one line.
        return mAllRealSentences;
    }

    /**
     * Entry point per lyric tick. It is skipped while the view is too narrow, while a draw is in
     * progress, while dragging, or while paused. A null argument clears the data and shows the
     * placeholder branch.
     */
    @Override
    public void rend(LyricData lyricData) {
        // Example: a width of 60 minus margins 40 + 40 gives -20, so the tick is dropped without
        // touching any state.
        if (mViewWidth - (MyLyricPreference.left_margin + MyLyricPreference.right_margin) < 0) {
            // 当前歌词区域宽度小于0,放弃绘制
            return;
        }
        if (lyricData == null) {
            mLyricData = null;
            postInvalidate();
            return;
        }
        // 正在绘制
        // 用户正在拖动歌词
        // pause.
        if (mIsDraging || mIsDrawing || pause) {
            return;
        } else {
            // 设置渲染数据源
            mLyricData = lyricData;
            // Clearing error means every accepted tick returns the view to lyrics, including after
            // setEmptyLyric or setError.
            error = "";
            // Takes the first sentence when getAllSentences holds at least one element.
            if (mLyricData.getAllSentences() != null && !mLyricData.getAllSentences().isEmpty()) {
                onstartDrawWord = mLyricData.getAllSentences().iterator().next().getTimeStart();
            }
            // 更新渲染器数据
            initLyricData();

            // 设置渲染器状态
            mIsInitRend = true;

            // 请求重绘
            invalidate();
        }
    }

    /**
     * 更新 渲染器所需数据
     */
    private void initLyricData() {
        // 获取歌词数据
        getCurrentData();

        // 若有渲染参数发生了变化, 需要更新真实歌词
        getRealCurrentData();
    }

    /**
     * 获取当前歌词信息
     */
    private void getCurrentData() {
        if (mLyricData.getAllSentences() == null) {
            return;
        }
        // The cast requires LyricData to hand back an ArrayList. A null list leaves every previous
        // snapshot field unchanged.
        mAllSentences = (ArrayList<Sentence>) mLyricData.getAllSentences();

        mCurrentTime = mLyricData.getCurrentTime();

        mTotalSentencesNum = mLyricData.getSentenceCount();

        // This is a source sentence index; the LyricSentence.getIndex comparisons below use it to
        // find that sentence's display lines.
        mCurrentSentenceIndex = mLyricData.getCurrentSentenceIndex();

        mSentencePercent = mLyricData.getSentencePercent();

        mCurrentSentence = mLyricData.getCurrentSentence();

        mCurrentWord = mLyricData.getCurrentWord();

        mCurrentWordPercent = mLyricData.getWordPercent();

        // With no current sentence, mCurrentSentenceContent keeps its previous value.
        if (mCurrentSentence != null) {
            mCurrentSentenceContent = mCurrentSentence.getContent();
        }

        // Words before this index count as fully sung in getLyricScrollX.
        mCurrentWordIndex = mLyricData.getCurrentWordIndex();
    }

    /**
     * 判断是否有新歌词要显示
     */
    private boolean isNewLyric(List<Sentence> newLyric) {

        // 判断是否有新歌词
        if (mLastAllSentences != null && newLyric.equals(mLastAllSentences)) {
            // Uses List.equals, so a new list with equal content counts as unchanged; the first
            // call, with mLastAllSentences still null, always reports new.
            return false;
        }
        // Keeps the reference, so a later in-place change to the same list compares equal to
        // itself and causes no rewrap.
        mLastAllSentences = newLyric;
        return true;
    }

    /**
     * 获取真实句子信息
     */
    private void getRealCurrentData() {
        // 若有新歌词进来，更新一次真实句子
        if (isNewLyric(mAllSentences)) {
            // Rewrapping uses the view width at this moment. A later size change does not rewrap
            // until the lyric list itself changes.
            List<LyricHelper.LyricSentence> tmpAllRealSentences = getRealSentenceList(mAllSentences);
            // An empty or null wrap result keeps the previous display lines.
            if (tmpAllRealSentences != null && tmpAllRealSentences.size() != 0) {
                // 设置当前显示歌词
                mAllRealSentences = tmpAllRealSentences;
                mRealTotalSentencesNum = mAllRealSentences.size();
            }
        }
        // 获取歌词的横移量
        mScrollX = getLyricScrollX();

        // 若当前真实歌词行不为空，可以获取真实歌词的信息
        if (mAllRealSentences == null || mAllRealSentences.size() == 0) {
            // Returning here leaves mRealCurrentSentenceIndex at its previous value.
            return;
        }
        // 获取当前真实歌词的索引
        mRealCurrentSentenceIndex = getRealCurrentSentenceIndex();

        // 计算真实歌词的横移量
        if (MyLyricPreference.literal_mode && !mIsDraging) {
            // mRealScrollX is only recomputed in literal mode and while the user is not dragging.
            mRealScrollX = getRealScrollX();
        }
    }

    //绘制转圈的圈圈圈圈圈圈圈圈圈
    private void drawCircle(Canvas canvas, long cuTime, long startTime) {
        // Shows one icon per elapsed second for the first 5 s. At 2.3 s after start, temp = 2300
        // and 2300 / 1000 + 1 = 3 icons, spaced 1.5 icon widths apart.
        long temp = cuTime - startTime;
        if (temp > 1000 * 5 || temp < 0)
            return;
        int circleCount = (int) (temp / 1000) + 1;
        for (int i = 0; i < circleCount; i++) {
            Bitmap b = ((BitmapDrawable) getResources().getDrawable(R.drawable.dj_ksing_record_img_stop)).getBitmap();
            float left = (int) (b.getWidth() * i * 1.5);
            canvas.drawBitmap(b, left, 0, null);
        }
    }

    /**
     * Does not request a redraw; the window takes effect at the next onDraw.
     */
    public void resetLyci(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Start time of the first sentence in the list, written by rend.
     */
    long onstartDrawWord = 0;

    final int MARGIN = 10;

    /**
     * 分行歌词的绘画
     */
    private void changeDrawLyrics(Canvas canvas) {
        // mIsDrawing guards rend against swapping data mid-draw. Every return path clears it.
        mIsDrawing = true;
        if (mAllRealSentences == null) {
            mIsDrawing = false;
            return;
        }

        // The index must address an existing display line. getRealCurrentSentenceIndex can return
        // one past the sentence's last line.
        if (mRealCurrentSentenceIndex < 0 || mRealCurrentSentenceIndex > mRealTotalSentencesNum - 1) {
            mIsDrawing = false;
            return;
        }


        // Example: when the line changes to display index 5, mPreIndex becomes 3 and mMaxIndex
        // becomes 6, because mHalfLine is 0.
        if (mRealCurrentSentenceIndex != mLastRealSentenceIndex) {
            mPreIndex = mRealCurrentSentenceIndex - mHalfLine - 2;//居中的行数
            mMaxIndex = mRealCurrentSentenceIndex + mHalfLine + 1;
            mLastRealSentenceIndex = mRealCurrentSentenceIndex;
        }


        // Compares a display-line index with a source-sentence index, so wrapped sentences push
        // mMaxIndex to the last line.
        if (mRealCurrentSentenceIndex - mCurrentSentenceIndex > mHalfLine) {
            mMaxIndex = mRealTotalSentencesNum - 1;
        }

        // isEnd is true exactly while the last display line of the whole list is drawn.
        if (mRealCurrentSentenceIndex == mAllRealSentences.size() - 1) {
            isEnd = true;
        } else {
            isEnd = false;
        }

        LyricHelper.LyricSentence sentence = mAllRealSentences.get(mRealCurrentSentenceIndex);

        // This local width hides the field of the same name declared below.
        int width = (int) myPaint.measureText(sentence.getContent());


        // Baseline y = font size + line space + 15 + 6 dp.
        int imgX = (MyLyricPreference.font_size) + MyLyricPreference.line_space + 15;// Y轴方向
        float imgraidus = DisplayUtils.getDensity(getContext()) * 6;// 半径
        // Example: with a font size of 30, a line space of 30 and a density of 2, imgX = 75 and
        // the baseline y = 75 + 12 = 87.
        float chrusY = imgX + imgraidus;

        // Centres on the display width, not the view width. Integer halves are used, so a 301 px
        // line gives 150.
        float step = DisplayUtils.getDisplayWidth(getContext()) / 2 - width / 2;
        // With a time window set, lines outside the window are not drawn, so the view goes blank
        // between windows.
        if (startTime > 0 && endTime > 0) {
            // Only the line's start time is tested: a line starting at 9 s with window [10 s, 20
            // s) is never drawn, even if it runs into the window.
            if (startTime <= sentence.getTimeStart() && endTime > sentence.getTimeStart())
                canvas.drawText(sentence.getContent(), step, chrusY, myColourPaint);
        } else
            canvas.drawText(sentence.getContent(), step, chrusY, myColourPaint);

        mIsDrawing = false;
    }


    float wordMarginTop = 0;
    float width = 0;

    {
        // Instance initialisers run right after super(context, attrs), so resources are available;
        // the two fields hold the stop icon's pixel height and width.
        wordMarginTop = ((BitmapDrawable) getResources().getDrawable(R.drawable.dj_ksing_record_img_stop)).getBitmap().getHeight();
        width = ((BitmapDrawable) getResources().getDrawable(R.drawable.dj_ksing_record_img_stop)).getBitmap().getWidth();
    }

    final float myY = 25;

    /**
     * 获取歌词的横移量
     */
    private float getLyricScrollX() {
        // The first check compares a Sentence to a String, so only null or empty word content
        // returns 0.
        if (mCurrentSentence == null || "".equals(mCurrentSentence)
                || mCurrentWord == null || "".equals(mCurrentWord.getContent())) {
            return 0;
        }
        // 距句子结束不足10ms时视为整句唱完
        long remain = mCurrentSentence.getTimeStart() + mCurrentSentence.getTimespan() - this.mCurrentTime;
        // Example: start 10000, span 3000 and current 12995 give remain = 5, so the whole sentence
        // width is returned.
        if (remain < 10) {
            return myPaint.measureText(mCurrentSentence.getContent());
        }

        float scrollX = 0;

        // Offset = width of the already-sung words plus the sung fraction of the current word: 120
        // px before and a 40 px word at 0.5 give 140.
        scrollX = myPaint.measureText(getWordPreString(mCurrentSentence, mCurrentWordIndex))
                + myPaint.measureText(mCurrentWord.getContent()) * mCurrentWordPercent;
        return scrollX;
    }

    /**
     * Concatenates the first index words of s. Index 0 or less gives "", and an index beyond the
     * word count gives the whole sentence.
     */
    public String getWordPreString(Sentence s, int index) {
        // Counting starts at word 0, so an index of 2 joins words 0 and 1.
        String wtoal = "";
        int in = 0;
        for (Word w :
                s.getWords()) {
            if (in >= index) {
                break;
            }
            wtoal += w.getContent();
            in++;
        }
        return wtoal;
    }

    /**
     * 记录当前真实歌词行横移的位置
     */
    private float getRealScrollX() {
        // 记录实时唱的歌词横移量
        float scrollX = mScrollX;

        int startIndex = getRealStartIndex();

        // Subtracts the widths of the sentence's display lines before the current one, giving the
        // offset inside the current line. Example: with lines of 200 and 180 px, the second line
        // current and mScrollX 260, the result is 60. A negative count skips the loop.
        int realStartIndex = mRealCurrentSentenceIndex - startIndex;
        for (int i = 0; i < realStartIndex; i++) {
            // The last display line of the list is never subtracted.
            if ((i + startIndex) < (mRealTotalSentencesNum - 1)) {
                scrollX -= myPaint.measureText(mAllRealSentences.get(i + startIndex).getContent());
            }
        }
        return scrollX;
    }

    /**
     * 根据原始句子的索引，计算这个原始句子占几行
     */
    private int getSentennceLineNum(List<LyricHelper.LyricSentence> allRealSentences, int currentSentenceIndex) {
        // Relies on display lines being ordered by source index, stopping at the first larger
        // index; the result is 0 when the sentence has no display lines.
        int sentenceNum = 0;
        for (int i = 0; i < allRealSentences.size(); i++) {
            if (allRealSentences.get(i).getIndex() == currentSentenceIndex) {
                sentenceNum++;
            }
            if (allRealSentences.get(i).getIndex() > currentSentenceIndex) {
                break;
            }
        }
        return sentenceNum;
    }

    /**
     * 获取每一个原始句子在allRealSentence中的起始索引
     */
    private int getRealStartIndex() {
        // Falls back to 0 when no display line belongs to the current sentence, so the search
        // starts from the first line of the list.
        int realStartIndex = 0;
        for (LyricHelper.LyricSentence sentence : mAllRealSentences) {
            if (sentence.getIndex() == mCurrentSentenceIndex) {
                realStartIndex = sentence.getRealIndex();
                break;
            }
        }
        return realStartIndex;
    }

    /**
     * 根据当前绘制的时间的百分比, 计算应该绘制的歌词行
     */
    private int getRealCurrentSentenceIndex() {
        // With sentenceNum 0 the loop below does not run and startIndex itself is returned.
        int startIndex = getRealStartIndex();

        int sentenceNum = getSentennceLineNum(mAllRealSentences, mCurrentSentenceIndex);

        // 若只有一行，直接返回当前显示歌词的索引
        if (sentenceNum == 1) {
            // 寻找当歌词行
            return startIndex;
        }

        // Past the full sentence width the index points one beyond the sentence's last line. It is
        // out of range only for the final sentence.
        if (mScrollX > myPaint.measureText(mCurrentSentenceContent)) {
            return sentenceNum + startIndex;
        }
        int i = 0;
        // 寻找当歌词行
        float SentenceWidth = 0;
        // Example: the sentence's lines are 200 and 180 px wide from startIndex 4, and mScrollX is
        // 250. After i = 0 the sum is 200 < 250; after i = 1 it is 380 ≥ 250, so the loop breaks
        // and the result is 5.
        for (i = 0; i < sentenceNum; i++) {
            // Stops at the list end. In that case i may equal the remaining count, so the result
            // can be mRealTotalSentencesNum.
            if ((startIndex + i) >= mRealTotalSentencesNum) break;
            if (startIndex + i > mRealTotalSentencesNum - 1) {
                return mRealTotalSentencesNum - 1;
            }
            // 拼接这个句子的字
            LyricHelper.LyricSentence realSentence = mAllRealSentences.get(startIndex + i);
            SentenceWidth += myPaint.measureText(realSentence.getContent());
            if (SentenceWidth >= (mScrollX)) {
                break;
            }
        }

        // If the loop ends without reaching mScrollX, i equals sentenceNum, so the result points
        // one past the sentence's last line.
        return startIndex + i;
    }

    /**
     * 初始化歌词样式
     */
    private void initPreferences() {
        // Converts the Config font size for the screen density and truncates it to whole pixels.
        float fontSize = DisplayUtils.getTextSizeAjustDensity(getContext(), Config.record_manual_lyrics_font_size);
        MyLyricPreference.font_size = (int) fontSize;
        // Line space equals the font size, so line_height is twice the font size.
        MyLyricPreference.line_space = (int) (fontSize * 1.0f);
        // Same computation as font_size, so the current and background text sizes match.
        MyLyricPreference.current_font_size = (int) DisplayUtils.getTextSizeAjustDensity(getContext(), Config.record_manual_lyrics_font_size);
        MyLyricPreference.line_height = MyLyricPreference.font_size + MyLyricPreference.line_space;
    }

    /**
     * 按可用宽度把原始句子拆分为真实歌词行
     */
    private List<LyricHelper.LyricSentence> getRealSentenceList(Collection<Sentence> allSentences) {
        // Each call builds a new LyricHelper. The wrap width is the view width minus 80 px, for
        // example 720 − 80 = 640.
        return new LyricHelper().getRealSentence(allSentences,
                mViewWidth - MyLyricPreference.left_margin - MyLyricPreference.right_margin, myPaint);
    }

    /***************************
     * 对外方法
     ********************************/
    public interface SeekToCallback {
        void seekTo(int i);
    }

    private SeekToCallback mSeekToCallback = null;

    public void setSeekToCallback(SeekToCallback callback) {
        mSeekToCallback = callback;
    }

    /**
     * Written on every changeDrawLyrics call that gets past its range checks.
     */
    boolean isEnd = false;
    boolean isTop = true;

    /*************************** 歌词样式类 **********************************/
    public static class MyLyricPreference {

        /**
         * Initial values come from Config when the class loads. literal_mode decides whether
         * getRealCurrentData computes mRealScrollX.
         */
        static final float scale_factor = 1;

        // 词的对齐方式
        public static int align_type = Config.manual_lyric_align_type;

        // 词的大小
        public static int font_size = Config.record_manual_lyrics_font_size;

        static int current_font_size = Config.record_manual_lyrics_font_size;
        // 是否是逐字显示
        public static boolean literal_mode = Config.manual_lyrics_literal_mode;

        // 字体背景的颜色
        public static int back_font_color = 0xFFFFFFFF;

        // 字体的阴影色
        public static int back_outer_glow_color = 0x0FFF00FF;

        // 当前唱的歌词的颜色
        public static int current_font_color = 0xFFFFFFFF;
        // 当前唱的歌词的阴影色
        public static int current_outer_glow_color = 0x0FFF0FFF;

        // 滑动方式时限制滑动的方向颜色
        public static int fade_font_color = 0xFFFFFFFF;
        // 淡入的阴影色
        public static int fade_outer_glow_color = 0xFFFFFFFF;

        // 行间距
        static int line_space = Config.record_manual_lyrics_font_size;
        /**
         * Computed once at class load from the Config values. initPreferences recomputes it later.
         */
        static int line_height = line_space + font_size;

        // 距屏幕左边的距离
        static int left_margin = 40;
        // 距屏幕右边的距离
        static int right_margin = 40;

        static boolean smooth_move = true;
    }
}
