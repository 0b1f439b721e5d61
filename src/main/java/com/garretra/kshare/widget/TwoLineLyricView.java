/*
 * Draws karaoke lyrics two display lines at a time: the current line in the highlight colour and
 * the following line in white. rend copies playback state out of a LyricData and splits sentences
 * into display lines that fit the view width through LyricHelper. It then works out which display
 * line is being sung and requests a redraw; onDraw reads these shared fields and draws either the
 * lines or a centred error text. onSizeChanged must supply a width before rend does anything, and
 * pause, dragging or a draw in progress make rend drop updates.
 */
package com.garretra.kshare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import cn.symetix.gallavia.R;

import com.garretra.kshare.lyric.LyricData;
import com.garretra.kshare.lyric.LyricHelper;
import com.garretra.kshare.lyric.LyricHelper.LyricSentence;
import com.garretra.kshare.lyric.LyricRender;
import com.garretra.kshare.lyric.Sentence;
import com.garretra.kshare.lyric.Word;
import com.garretra.kshare.utils.Config;
import com.garretra.kshare.utils.UIUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TwoLineLyricView extends View implements LyricRender {
    /**
     * When error equals this marker, ignoring case, onDraw draws an empty string in its place, so
     * the view shows nothing.
     */
    public static final String EMPTY_ERROR = "___xxx___";

    static final int ERROR_COLOR = Color.RED;
    static final int START_GRAR = Color.GRAY;
    static final int BACK_COLOR = Color.WHITE;
    static final int CUR_COLOR = 0xffff7ff4;
    static final int BLACK_COLOR = Color.BLACK;
    /**
     * Null or empty means lyrics are drawn; any other value is drawn centred in the highlight
     * colour instead. rend resets it to "".
     */
    public String error;

    /**
     * 文本间隔
     */
    private static final int TEXT_SPACE = 2;

    /**
     * 歌词画布区域宽高
     */
    private int mViewWidth = 0;
    /**
     * Width and height are set only in onSizeChanged; until then both are 0, and rend returns
     * early because 0 minus the 80 pixels of margins is negative.
     */
    private int mViewHeight = 0;

    /**
     * 半行数
     */
    private int mHalfLine = 0;

    /**
     * 是否初始化完毕
     */
    private boolean mIsInitRend = false;

    /**
     * 是否在绘制
     */
    private boolean mIsDrawing = false;

    /**
     * 播放器当前时间点
     */
    private long mCurrentTime = 0;

    /**
     * 当前歌词数据
     */
    private LyricData mLyricData;

    /**
     * 所有句子数据集合
     */
    private ArrayList<Sentence> mAllSentences = null;

    /**
     * 句子总数
     */
    private int mTotalSentencesNum = 0;

    /**
     * 当前句索引
     */
    private int mCurrentSentenceIndex = 0;

    /**
     * 当前句
     */
    private Sentence mCurrentSentence = null;

    /**
     * 当前句播放进度
     */
    private float mSentencePercent = 0;

    /**
     * 当前句的内容
     */
    private String mCurrentSentenceContent = "";

    /**
     * 当前字的索引
     */
    private int mCurrentWordIndex = 0;

    /**
     * 当前字的播放进度
     */
    private float mCurrentWordPercent = 0;


    /**
     * Word being sung, copied from LyricData; getLyricScrollX returns 0 while it is null or has
     * empty content.
     */
    private Word mCurrentWord = null;

    /**
     * 实际所有句子数据集合
     */
    private List<LyricSentence> mAllRealSentences = null;

    /**
     * 实际当前句索引
     */
    private int mRealCurrentSentenceIndex = 0;

    /**
     * 实际句子总数
     */
    private int mRealTotalSentencesNum = 0;

    /**
     * 是否是手动拖动
     */
    private boolean mIsDraging = false;

    /**
     * 当前句滚动到X位置
     */
    private float mScrollX = 0;

    /**
     * 当前实际滚动到X位置
     */
    private float mRealScrollX = 0;

    /**
     * While true, rend ignores new data, so the last drawn frame stays on screen; set by pause()
     * and cleared by play().
     */
    private boolean pause = false;


    /**
     * 跳转回调
     */
    private SeekToCallback mSeekToCallback;

    /**
     * 上次的歌词内容
     */
    private List<Sentence> mLastAllSentences = null;

    /**
     * 上次的实际当前句索引
     */
    private int mLastRealSentenceIndex = -1;

    /**
     * Static layout values shared by every instance; each constructor call recomputes font_size,
     * line_space, current_font_size and line_height through initPreferences.
     */
    public static class MyLyricPreference {
        static final float scale_factor = 1;
        public static int align_type = Config.manual_lyric_align_type;
        public static int font_size = Config.record_manual_lyrics_font_size;
        static int current_font_size = Config.record_manual_lyrics_font_size;
        public static boolean literal_mode = Config.manual_lyrics_literal_mode;
        public static int back_font_color = Color.WHITE;
        public static int back_outer_glow_color = 268370175;
        public static int current_font_color = 0xffff7ff4;
        public static int current_outer_glow_color = 268374015;
        public static int fade_font_color = -1;
        public static int fade_outer_glow_color = -1;
        /**
         * With scale_factor 1, line_space equals the configured size, so line_height is twice it:
         * a configured size of 30 would give 60 until initPreferences rescales both.
         */
        static int line_space = (int) (Config.record_manual_lyrics_font_size * scale_factor);
        static int line_height = font_size + line_space;
        static int left_margin = 40;
        static int right_margin = 40;
        static boolean smooth_move = true;
    }

    /**
     * Stores the data without preparing lines; onDraw draws lyrics only once rend has also set
     * mIsInitRend.
     */
    public void setLyricData(LyricData data) {
        this.mLyricData = data;
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public TwoLineLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before the paints are built, so they take the density-adjusted font_size.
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
     * All four paints share bold monospace text, anti-aliasing and a black shadow of radius 1.2
     * offset by 0.6; they differ only in colour.
     */
    private void initPaint(Paint paint, int col, int mSize) {
        paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        paint.setFakeBoldText(true);
        paint.setAntiAlias(true);
        paint.setShadowLayer(1.2f, 0.6f, 0.6f, BLACK_COLOR);
        paint.setColor(col);
        paint.setTextSize(mSize);
    }


    /**
     * postInvalidate lets this be called off the UI thread; setError below requests no redraw, so
     * its text shows on the next draw.
     */
    public void setEmptyLyric() {
        error = EMPTY_ERROR;
        postInvalidate();
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When data is set but rend has never run, mIsInitRend is false and nothing is drawn.
        if ("".equals(error) || error == null) {
            if (mIsInitRend && mLyricData != null) {
                changeDrawLyrics(canvas);
            } else if (mLyricData == null) {
                String startText = "";
                float startTextlen = myStartPaint.measureText(startText);
                // Centres the text: e.g. a width of 720 and a text length of 200 give x = 260,
                // with the baseline at half the height.
                canvas.drawText(startText, (int) (mViewWidth - startTextlen) >> 1, mViewHeight >> 1, myStartPaint);
            }
        } else {
            String errorText = error;
            if (errorText.equalsIgnoreCase(EMPTY_ERROR)) {
                errorText = "";
            }
            float errorLen = myColourPaint.measureText(errorText);
            canvas.drawText(errorText, (int) (mViewWidth - errorLen) >> 1, mViewHeight >> 1, myColourPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth,
                                 int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        this.mViewWidth = newWidth;
        this.mViewHeight = newHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any exception from the default measuring is swallowed and the view keeps whatever size
        // was set before.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception ignored) {
        }
    }

    /**
     * pause always returns true and play always returns false.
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
     * Bounds of a window around the current display line, recomputed in changeDrawLyrics when that
     * line changes.
     */
    int mPreIndex = 0;
    int mMaxIndex = 0;

    @Override
    public void rend(LyricData data) {
        if (mViewWidth - (MyLyricPreference.left_margin + MyLyricPreference.right_margin) < 0) {
            return;
        }
        // Null data clears the lyrics and redraws, which leads onDraw to its empty start text.
        if (data == null) {
            mLyricData = null;
            postInvalidate();
            return;
        }
        // Updates while dragging, drawing or paused are dropped without changing any state.
        if (mIsDraging) {
            return;
        }
        if (mIsDrawing || pause) {
            return;
        }
        mLyricData = data;
        // Clearing error switches onDraw back from error text to lyrics.
        error = "";
        // The first sentence's start time anchors the countdown in drawCircle, once there is one.
        if (mLyricData.getAllSentences() != null && !mLyricData.getAllSentences().isEmpty()) {
            onstartDrawWord = mLyricData.getAllSentences().iterator().next().getTimeStart();
        }
        // getCurrentData must run first because getRealCurrentData reads the sentence, word and
        // time fields it fills.
        initLyricData();
        mIsInitRend = true;
        // Unlike the null branch, this uses invalidate, which Android expects on the UI thread.
        invalidate();
    }

    private void initLyricData() {
        getCurrentData();
        getRealCurrentData();
    }

    /**
     * 获取歌词播放数据
     */
    private void getCurrentData() {
        // Without sentences every playback field keeps its previous value.
        if (mLyricData.getAllSentences() == null) {
            return;
        }
        // The cast requires getAllSentences to return an ArrayList.
        mAllSentences = (ArrayList<Sentence>) mLyricData.getAllSentences();
        mCurrentTime = mLyricData.getCurrentTime();
        mTotalSentencesNum = mLyricData.getSentenceCount();
        mCurrentSentenceIndex = mLyricData.getCurrentSentenceIndex();
        mSentencePercent = mLyricData.getSentencePercent();
        mCurrentSentence = mLyricData.getCurrentSentence();
        mCurrentWord = mLyricData.getCurrentWord();
        mCurrentWordPercent = mLyricData.getWordPercent();
        // With no current sentence, the previous sentence's text is kept.
        if (mCurrentSentence != null) {
            mCurrentSentenceContent = mCurrentSentence.getContent();
        }
        mCurrentWordIndex = mLyricData.getCurrentWordIndex();
    }

    /**
     * Compares with List.equals; on a change it records the new list and returns true, so display
     * lines are rebuilt only when the lyric content changes. The first call always returns true.
     */
    private boolean isNewLyric(List<Sentence> sentences) {
        if (mLastAllSentences != null && sentences.equals(mLastAllSentences)) {
            return false;
        }
        mLastAllSentences = sentences;
        return true;
    }

    /**
     * 重新计算各个数据
     */
    private void getRealCurrentData() {

        /**
         * 判断是不是同一个歌词
         */

        if (isNewLyric(mAllSentences)) {
            List<LyricSentence> tmpSentence = getRealSentenceList(mAllSentences);
            // An empty split keeps the previous display lines, and since the list is already
            // recorded as seen it is not split again until it changes.
            if (tmpSentence != null && tmpSentence.size() != 0) {
                mAllRealSentences = tmpSentence;
                mRealTotalSentencesNum = mAllRealSentences.size();
            }
        }
        // Computed before the early return so mScrollX is current even when there are no display
        // lines.
        mScrollX = getLyricScrollX();
        if (mAllRealSentences == null || mAllRealSentences.size() == 0) {
            return;
        }
        mRealCurrentSentenceIndex = getRealCurrentSentenceIndex();
        // mRealScrollX is refreshed only in literal mode and only while not dragging.
        if (MyLyricPreference.literal_mode && !mIsDraging) {
            mRealScrollX = getRealScrollX();
        }
    }

    /**
     * Start time of the first sentence, set by rend; drawCircle measures its countdown from it.
     */
    long onstartDrawWord = 0;

    /**
     * Both are the pixel size of the record_img_stop bitmap, read while the view is constructed.
     */
    float wordMarginTop = ((BitmapDrawable) getResources().getDrawable(R.drawable.record_img_stop)).getBitmap().getHeight();
    float width = ((BitmapDrawable) getResources().getDrawable(R.drawable.record_img_stop)).getBitmap().getWidth();

    /**
     * Draws icons only while 0 <= currentTime - start <= 5000; the count is whole seconds plus
     * one, e.g. 2500 ms gives 3 icons at x = 0, 1.5w and 3w along the top edge.
     */
    private void drawCircle(Canvas canvas, long currentTime, long onstartDrawWord) {
        long sub = currentTime - onstartDrawWord;
        if (sub > 5000 || sub < 0) {
            return;
        }
        int number = (int) (sub / 1000) + 1;

        for (int i = 0; i < number; i++) {
            Bitmap b = ((BitmapDrawable) getResources().getDrawable(R.drawable.record_img_stop)).getBitmap();
            canvas.drawBitmap(b, (int) (b.getWidth() * i * 1.5), 0, null);
        }

    }


    final int MARGIN = 10;
    /**
     * isEnd marks the last display line, for which no following line is drawn; isTop is true when
     * the current line sits in the top row.
     */
    boolean isEnd = false;
    boolean isTop = true;
    private Paint myPaint;
    private Paint myColourPaint;
    private Paint myStartPaint;
    private Paint myBlackPaint;
    final float myY = 5 * 5;

    private void changeDrawLyrics(Canvas canvas) {
        // mIsDrawing is reset on every path, so rend takes new data after any frame.
        mIsDrawing = true;
        if (mAllRealSentences == null) {
            mIsDrawing = false;
            return;
        }
        // An out-of-range index draws nothing but still clears mIsDrawing below.
        if (!(mRealCurrentSentenceIndex < 0 || mRealCurrentSentenceIndex > mRealTotalSentencesNum - 1)) {
            if (mRealCurrentSentenceIndex != mLastRealSentenceIndex) {
                mPreIndex = mRealCurrentSentenceIndex - mHalfLine - 2;
                mMaxIndex = mRealCurrentSentenceIndex + mHalfLine + 1;
                mLastRealSentenceIndex = mRealCurrentSentenceIndex;
            }

            // If the display index runs more than mHalfLine ahead of the sentence index, the
            // window extends to the last line.
            if ((mRealCurrentSentenceIndex - mCurrentSentenceIndex) > mHalfLine) {
                mMaxIndex = mRealTotalSentencesNum - 1;
            }
            if (mRealCurrentSentenceIndex == mAllRealSentences.size() - 1) {
                isEnd = true;
            } else {
                isEnd = false;
            }
            LyricSentence tmpSentence = mAllRealSentences.get(mRealCurrentSentenceIndex);
            // Measured with myPaint, whose size and typeface match the highlight paint, so the
            // width fits the drawn text.
            int wetdhcurrent = (int) myPaint.measureText(tmpSentence.getContent());
            float currentx = MARGIN;// 左边
            // Top-row baseline is MARGIN/2 + font_size + 6*density; the bottom row adds line_space
            // + MARGIN. With font 30, line_space 30 and density 2 that is 47 and 87.
            float currenty = MARGIN / 2 + MyLyricPreference.font_size + UIUtil.getInstance().getDensity() * 6;
            //取余 true 左右 false右左
            float nextx = MARGIN;
            float nexty = MyLyricPreference.line_space + 3 * MARGIN / 2 + MyLyricPreference.font_size + UIUtil.getInstance().getDensity() * 6;
            // Even display lines go left-aligned in the top row, odd ones right-aligned against
            // the screen width in the bottom row, e.g. screen 720 and text 300 give x = 410.
            if ((mRealCurrentSentenceIndex % 2 == 0)) {
                currentx = MARGIN;// 左边
                currenty = MARGIN / 2 + MyLyricPreference.font_size + UIUtil.getInstance().getDensity() * 6;
                isTop = true;
            } else {
                currentx = UIUtil.getInstance().getmScreenWidth() - wetdhcurrent - MARGIN;
                currenty = MyLyricPreference.line_space + 3 * MARGIN / 2 + MyLyricPreference.font_size + UIUtil.getInstance().getDensity() * 6;
                isTop = false;
            }
            //画当前行
            canvas.drawText(tmpSentence.getContent(), currentx + 2, currenty + 2, myBlackPaint);
            canvas.drawText(tmpSentence.getContent(), currentx, currenty, myColourPaint);
            //画下一行
            if (!isEnd) {
                tmpSentence = mAllRealSentences.get(mRealCurrentSentenceIndex + 1);
                int wetdhnext = (int) myPaint.measureText(tmpSentence.getContent());
                // The next line takes the row of its own parity, so the two lines always occupy
                // opposite rows.
                if ((mRealCurrentSentenceIndex + 1) % 2 == 0) {
                    nextx = MARGIN;// 左边
                    nexty = MARGIN / 2 + MyLyricPreference.font_size + UIUtil.getInstance().getDensity() * 6;
                } else {
                    nextx = UIUtil.getInstance().getmScreenWidth() - wetdhnext - MARGIN;
                    nexty = MyLyricPreference.line_space + 3 * MARGIN / 2 + MyLyricPreference.font_size + UIUtil.getInstance().getDensity() * 6;
                }
                //画下一行
                canvas.drawText(tmpSentence.getContent(), nextx + 2, nexty + 2, myBlackPaint);
                canvas.drawText(tmpSentence.getContent(), nextx, nexty, myPaint);
            }
        }
        mIsDrawing = false;
    }


    /**
     * 获取当前句滚动到X轴的位置
     *
     * @return
     */
    private float getLyricScrollX() {
        // Returns 0 without a current sentence or word; with under 10 ms left, the full sentence
        // width so the highlight completes. Otherwise preceding words plus the sung fraction of
        // the current word, e.g. 120 + 40 * 0.5 = 140.
        if (mCurrentSentence == null || "".equals(mCurrentSentence)) {
            return 0;
        }
        if (mCurrentWord == null || "".equals(mCurrentWord.getContent())) {
            return 0;
        }
        if ((mCurrentSentence.getTimeStart() + mCurrentSentence.getTimespan() - mCurrentTime) < 10) {
            return myPaint.measureText(mCurrentSentence.getContent());
        }
        String preStr = getWordPreString(mCurrentSentence, mCurrentWordIndex);
        float preLen = myPaint.measureText(preStr);
        float currentLen = myPaint.measureText(mCurrentWord.getContent());
        return preLen + currentLen * mCurrentWordPercent;
    }

    /**
     * 获取当前字的前一个字符串
     *
     * @param sentence
     * @param index
     * @return
     */
    public String getWordPreString(Sentence sentence, int index) {
        // Joins the contents of the first index words: index 0 gives "", an index past the word
        // count gives the whole sentence.
        String wordStr = "";
        int i = 0;
        for (Word word : sentence.getWords()) {
            if (i >= index) {
                return wordStr;
            }
            String wordContent = word.getContent();
            wordStr += wordContent;
            i++;
        }
        return wordStr;
    }

    /**
     * 获取实际当前句X位置
     *
     * @return
     */
    private float getRealScrollX() {
        // Subtracts the widths of the sentence's display lines before the current one, leaving the
        // offset inside that line: e.g. scroll 350 and a first line of 300 give 50 on the second
        // line. The last display line's width is never subtracted.
        float tmpScrollX = mScrollX;
        int realStartIndex = getRealStartIndex();
        int offset = mRealCurrentSentenceIndex - realStartIndex;
        for (int i = 0; i < offset; i++) {
            int index = i + realStartIndex;
            if (index < mRealTotalSentencesNum - 1) {
                LyricSentence tmpSentence = mAllRealSentences.get(index);
                float sentenceLen = myPaint.measureText(tmpSentence.getContent());
                tmpScrollX -= sentenceLen;
            }
        }
        return tmpScrollX;
    }

    /**
     * 获取当前句有效句行数
     *
     * @param list
     * @param index
     * @return
     */
    private int getSentennceLineNum(List<LyricSentence> list, int index) {
        // Counts display lines from the given sentence and stops at the first larger sentence
        // index, so it relies on the list being ordered by sentence index.
        int num = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIndex() == index) {
                num++;
            }
            if (list.get(i).getIndex() > index) {
                break;
            }
        }
        return num;
    }

    /**
     * 获取当前句开始的真实索引位置
     *
     * @return
     */
    private int getRealStartIndex() {
        // Returns the display index of the first line of the current sentence, or 0 when no line
        // matches.
        int realIndex = 0;
        for (LyricSentence tmpSentence : mAllRealSentences) {
            if (tmpSentence.getIndex() == mCurrentSentenceIndex) {
                realIndex = tmpSentence.getRealIndex();
                break;
            }
        }
        return realIndex;
    }

    /**
     * 设置跳转接口
     *
     * @param seekToCallback
     */
    public void setSeekToCallback(SeekToCallback seekToCallback) {
        // Stores this view's own callback type; the LyricRender overload below ignores its
        // argument.
        mSeekToCallback = seekToCallback;
    }

    public interface SeekToCallback {
        /**
         * 跳到指定位置
         *
         * @param timeStamp
         */
        void seekTo(int timeStamp);
    }


    /**
     * 初始化参数
     */
    private void initPreferences() {
        // Both font sizes derive from the same configured size, density-adjusted when a UIUtil
        // instance exists and raw otherwise; line_space equals font_size, so line_height is twice
        // it.
        float density = Config.record_manual_lyrics_font_size;
        if (UIUtil.getInstance() != null) {
            density = UIUtil.getInstance().getTextSizeAjustDensity(density);
        }
        MyLyricPreference.font_size = (int) density;
        MyLyricPreference.line_space = (int) (MyLyricPreference.font_size * 1.0f);

        float tem = Config.record_manual_lyrics_font_size;
        if (UIUtil.getInstance() != null) {
            tem = UIUtil.getInstance().getTextSizeAjustDensity(tem);
        }
        MyLyricPreference.current_font_size = (int) tem;
        MyLyricPreference.line_height = MyLyricPreference.font_size + MyLyricPreference.line_space;
    }

    /**
     * 获得实际的歌词显示数据
     *
     * @param sentences
     * @return
     */
    private List<LyricSentence> getRealSentenceList(Collection<Sentence> sentences) {

        // Available width is the view width minus 40 on each side, e.g. 720 gives 640; LyricHelper
        // splits sentences to fit it as measured by myPaint.
        int letfMargin = (mViewWidth - MyLyricPreference.left_margin) - MyLyricPreference.right_margin;
        LyricHelper lyricHelper = new LyricHelper();
        List<LyricSentence> tmpRealSentence = lyricHelper.getRealSentence(sentences, letfMargin, myPaint);
        return tmpRealSentence;
    }

    /**
     * 获取实际当前句索引
     *
     * @return
     */
    private int getRealCurrentSentenceIndex() {
        // A one-line sentence returns its first line. A scroll beyond the whole sentence returns
        // the index after its last line, which changeDrawLyrics skips if that passes the end.
        // Otherwise line widths add up until they reach the scroll: lines of 300 and 250 with
        // scroll 350 give the second line. The result is clamped to the last display line.
        int realIndex = getRealStartIndex();
        int sentenceLineNum = getSentennceLineNum(mAllRealSentences, mCurrentSentenceIndex);
        if (sentenceLineNum == 1) {
            return realIndex;
        }
        float sentenceScrollX = mScrollX;
        float sentenceLen = myPaint.measureText(mCurrentSentenceContent);
        if (sentenceScrollX > sentenceLen) {
            return realIndex + sentenceLineNum;
        }
        int index = 0;
        float tmpSentenceLen = 0;
        for (int i = 0; i < sentenceLineNum; i++) {
            int tmpIndex = i + realIndex;
            if (tmpIndex > mRealTotalSentencesNum - 1) {
                return mRealTotalSentencesNum - 1;
            }
            LyricSentence tmpSentence = mAllRealSentences.get(tmpIndex);
            tmpSentenceLen += myPaint.measureText(tmpSentence.getContent());
            if (tmpSentenceLen >= sentenceScrollX) {
                index = i;
                break;
            }
            index = i + 1;
        }

        return index + realIndex;
    }

    /**
     * This LyricRender overload does nothing.
     */
    @Override
    public void setSeekToCallback(
            com.garretra.kshare.lyric.LyricRender.SeekToCallback callback) {
    }

    @Override
    public List<LyricSentence> getAllRealSentences() {
        return mAllRealSentences;
    }

    @Override
    public void attachChrusDrawableOther(Bitmap bitmap) {
    }

    @Override
    public void attachChrusDrawableMe(Bitmap bitmap) {
    }
}
