/*
 * Draws karaoke lyrics as two alternating rows: the line being sung in the highlight colour and
 * the following line in white, with even-numbered wrapped lines on the top row at the left and odd
 * ones on the lower row at the right. A caller pushes LyricData through rend(), which copies the
 * timing state into fields. Only when the sentence list changes does it re-wrap sentences into
 * width-limited "real" lines via LyricHelper. It then works out how many pixels of the current
 * sentence have been sung, and that progress picks the current real line, which onDraw paints with
 * its neighbour. A non-empty error string overrides all of this and is shown centred instead, and
 * layout sizes come from the shared static MyLyricPreference.
 */
package com.gallavia.ksing.view;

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

import com.gallavia.ksing.Config;
import com.gallavia.ksing.lyric.LyricData;
import com.gallavia.ksing.lyric.LyricHelper;
import com.gallavia.ksing.lyric.LyricRender;
import com.gallavia.ksing.lyric.Sentence;
import com.gallavia.ksing.lyric.Word;
import com.gallavia.ksing.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 自定义歌词
 */

public class TwoLineLyricView extends View implements LyricRender {
    /**
     * Set by onSizeChanged; until the first size pass both are 0, so rend() returns early because
     * the 80 px of margins does not fit.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    /**
     * Half-width of the window of real lines around the current one; it stays 0 in this class, so
     * the window runs from current-2 to current+1.
     */
    private int mHalfLine = 0;

    /**
     * Becomes true after the first rend() with data; onDraw draws lyrics only once it is set.
     */
    private boolean mIsInitRend = false;
    /**
     * Set for the length of changeDrawLyrics; rend() drops updates that arrive while it is true.
     */
    private boolean mIsDrawing = false;

    private long mCurrentTime = 0;
    // 数据
    private ArrayList<Sentence> mAllSentences = null;
    private int mTotalSentencesNum = 0;
    private int mCurrentSentenceIndex = 0;
    private Sentence mCurrentSentence = null;
    private float mSentencePercent = 0;
    private String mCurrentSentenceContent = "";
    private int mCurrentWordIndex = 0;
    private float mCurrentWordPercent = 0;
    private Word mCurrentWord = null;

    //真实的歌词
    private List<LyricHelper.LyricSentence> mAllRealSentences = null;
    /**
     * Position of the current wrapped line in mAllRealSentences, chosen from mScrollX by
     * getRealCurrentSentenceIndex.
     */
    private int mRealCurrentSentenceIndex = 0;
    private int mRealTotalSentencesNum = 0;

    // 拖动歌词
    private boolean mIsDraging = false;
    /**
     * Pixel width of the part of the current sentence already sung, as returned by
     * getLyricScrollX.
     */
    private float mScrollX = 0;
    /**
     * mScrollX less the widths of the earlier wrapped lines of the same sentence; updated only in
     * literal mode and while not dragging.
     */
    private float mRealScrollX = 0;
    /**
     * While true, rend() ignores new data, so the drawn lines stay frozen.
     */
    private boolean pause = false;

    private SeekToCallback seekToCallback;

    private LyricData mLyricData;

    // 不断换行 计算位置
    private List<Sentence> mLastAllSentences = null;
    /**
     * Starts at -1 so the first draw always computes mPreIndex and mMaxIndex.
     */
    private int mLastRealSentenceIndex = -1;

    int mPreIndex = 0;
    int mMaxIndex = 0;

    /**
     * Marker error value that onDraw shows as blank text, hiding the lyrics without showing a
     * message.
     */
    public static final String EMPTY_ERROR = "___xxx___";

    final int MARGIN;

    private static final int TEXT_SPACE = 2;

    /**
     * myPaint (white) draws the next line and is the paint every width measurement uses;
     * myColourPaint draws the current line and error text; myBlackPaint draws the offset shadow
     * copy; myStartPaint draws the placeholder when there is no data.
     */
    private Paint myPaint;
    private Paint myColourPaint;
    private Paint myStartPaint;
    private Paint myBlackPaint;

    static final int START_GRAR = Color.GRAY;
    static final int BLACK_COLOR = Color.BLACK;
    static final int CUR_COLOR = 0xFFFF7FF4;
    static final int ERROR_COLOR = Color.RED;
    static final int BACK_COLOR = Color.WHITE;

    public TwoLineLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MARGIN = 10;
        // initPreferences must run before the paints are built, because their text size is read
        // from MyLyricPreference.font_size, which it sets.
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

    private void initPaint(Paint paint, int color, int size) {
        // Monospace bold plus an extra fake-bold stroke and a small black shadow, so the text
        // stands out against the background.
        paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        paint.setFakeBoldText(true);
        paint.setAntiAlias(true);
        paint.setShadowLayer(1.2f, 0.6f, 0.6f, Color.BLACK);
        paint.setColor(color);
        paint.setTextSize(size);
    }

    public void setLyricData(LyricData lyricData){
        mLyricData = lyricData;
    }


    /**
     * Posts the redraw, so this can be called from any thread; the view stays blank until rend()
     * clears error with new data.
     */
    public void setEmptyLyric(){
        error=EMPTY_ERROR;
        postInvalidate();
    }

    public String error;
    /**
     * Unlike setEmptyLyric, no redraw is requested, so the message appears on the next draw; null
     * or "" lets lyrics draw again.
     */
    public void setError(String error) {
        this.error=error;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any non-empty error wins over lyrics. The cast binds before the shift, so x is half the
        // free width: width 1080 and text width 200 give x = 440, and y puts the baseline at
        // mid-height.
        if(!"".equals(error)&&null!=error){
            String showError=error;
            if(showError.equalsIgnoreCase(EMPTY_ERROR)){
                showError="";
            }
            float w2=myColourPaint.measureText(showError);
            int x=(int)(mViewWidth-w2)>>1;
            int y=mViewHeight >> 1;
            canvas.drawText(showError, x, y, myColourPaint);
            return;
        }

        // Lyrics draw only after a successful rend(); with no data an empty string is drawn, and
        // with data set but no rend() yet nothing is drawn.
        if(mIsInitRend&&mLyricData!=null){
            changeDrawLyrics(canvas);
        }else if (mLyricData == null) {
            float w2 = myStartPaint.measureText("");
            int x = (int) (mViewWidth - w2) >> 1;
            int y = mViewHeight >> 1;
            canvas.drawText("", x, y, myStartPaint);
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
        // Exceptions from the default measuring are caught and dropped, so they do not propagate
        // out of this view.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the new paused state: true here, false from play().
     */
    public boolean pause() {
        pause = true;
        return true;
    }

    public boolean play() {
        pause = false;
        return false;
    }

    @Override
    public void rend(LyricData lyricData) {
        // The 40 + 40 px of margins must fit in the view width; otherwise wrapping would get a
        // negative width, so the update is dropped.
        if (mViewWidth - (MyLyricPreference.left_margin + MyLyricPreference.right_margin) < 0) {
            return;
        }

        // A null update clears the data and posts a redraw, which shows the empty placeholder
        // unless an error is set.
        if (lyricData == null) {
            mLyricData = null;
            this.postInvalidate();
            return;
        }

        // Updates during dragging, drawing or pause are discarded, not queued; the next accepted
        // call brings fresh state.
        if (mIsDraging) {
            return;
        } else if (mIsDrawing) {
            return;
        }else if(pause){
            return;
        }
        mLyricData = lyricData;
        // Clearing error lets onDraw reach the lyric path, so a shown message is replaced as soon
        // as data arrives.
        error="";
        // Taken only when the sentence collection holds at least one sentence.
        if (mLyricData.getAllSentences() != null && !mLyricData.getAllSentences().isEmpty())
            onstartDrawWord=mLyricData.getAllSentences().iterator().next().getTimeStart();
        initLyricData();
        mIsInitRend = true;
        // invalidate() rather than postInvalidate(), so this path has to run on the UI thread.
        this.invalidate();
    }

    private void initLyricData() {

        getCurrentData();
        getRealCurrentData();
    }

    private void getCurrentData() {
        if(mLyricData.getAllSentences()==null){
            return;
        }
        // The cast requires getAllSentences() to return an ArrayList; any other collection throws
        // ClassCastException here.
        mAllSentences = (ArrayList<Sentence>) (mLyricData.getAllSentences());
        mCurrentTime = mLyricData.getCurrentTime();
        mTotalSentencesNum = mLyricData.getSentenceCount();
        mCurrentSentenceIndex = mLyricData.getCurrentSentenceIndex();
        mSentencePercent = mLyricData.getSentencePercent();
        mCurrentSentence = mLyricData.getCurrentSentence();
        mCurrentWord = mLyricData.getCurrentWord();
        mCurrentWordPercent = mLyricData.getWordPercent();
        // With no current sentence, the content from the previous call is kept.
        if(mCurrentSentence!=null)
            mCurrentSentenceContent = mCurrentSentence.getContent();
        mCurrentWordIndex = mLyricData.getCurrentWordIndex();

    }


    /**
     * 以前的歌词与现在的歌词进行比对
     */
    private boolean isNewLyric(List<Sentence> curs) {
        // List.equals compares element by element, so a new list holding equal sentences in the
        // same order counts as unchanged and is not wrapped again; the first call always returns
        // true.
        if (mLastAllSentences != null) {
            if (curs.equals(mLastAllSentences)) {
                return false;
            }
        }
        mLastAllSentences = curs;
        return true;
    }

    private void getRealCurrentData() {
        // Wrapping uses mViewWidth at this moment; if it yields null or nothing, the previous
        // wrapped lines and count stay in use.
        if (isNewLyric(mAllSentences)) {
            List<LyricHelper.LyricSentence> sentences = getRealSentenceList(mAllSentences);
            if (sentences != null && sentences.size() != 0) {
                mAllRealSentences = sentences;
                mRealTotalSentencesNum = mAllRealSentences.size();
            }
        }
        // The real-line choice below depends on this scroll value, so it must be computed first.
        mScrollX = getLyricScrollX();

        if (mAllRealSentences != null && mAllRealSentences.size() != 0) {
            mRealCurrentSentenceIndex = getRealCurrentSentenceIndex();

            if (MyLyricPreference.literal_mode) {
                if (!mIsDraging) {
                    mRealScrollX = getRealScrollX();
                }
            }
        }
    }
    long onstartDrawWord=0;

    private void drawCircle(Canvas canvas,long start,long now){
        // step is the time left until start, in ms. Icons show only for 0 to 5000 ms ahead: step
        // 3200 gives count 4, drawn at x = 0, 1.5w, 3w and 4.5w, where w is the bitmap width.
        long step=start-now;
        if(step>5000||step<0)
            return;
        int count=(int)(step/1000)+1;
        for(int i=0;i<count;i++){
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.dj_ksing_record_img_stop)).getBitmap();
            canvas.drawBitmap(bitmap,(int)(bitmap.getWidth()*i*1.5),0,null);
        }

    }
    /**
     * Size of the same stop image, read once per instance; field initializers run after super(),
     * so getResources() is available.
     */
    float wordMarginTop= ((BitmapDrawable) getResources().getDrawable(R.drawable.dj_ksing_record_img_stop)).getBitmap().getHeight();
    float width= ((BitmapDrawable) getResources().getDrawable(R.drawable.dj_ksing_record_img_stop)).getBitmap().getWidth();
    final float myY=25.0f;
    boolean isEnd=false;
    boolean isTop=true;

    private void changeDrawLyrics(Canvas canvas) {
        mIsDrawing = true;
        // mIsDrawing is cleared again on this early return, so after a return here rend() still
        // takes new data.
        if (mAllRealSentences == null || mRealCurrentSentenceIndex < 0 || mRealCurrentSentenceIndex > mRealTotalSentencesNum - 1) {
            mIsDrawing = false;
            return;
        }
        // The window is recomputed only when the current real line changes: index 7 with mHalfLine
        // 0 gives mPreIndex 5 and mMaxIndex 8.
        if (mRealCurrentSentenceIndex != mLastRealSentenceIndex) {
            mPreIndex = mRealCurrentSentenceIndex - mHalfLine - 2;
            mMaxIndex = mRealCurrentSentenceIndex + mHalfLine + 1;
            mLastRealSentenceIndex = mRealCurrentSentenceIndex;
        }
        // When the real line index runs more than mHalfLine ahead of the sentence index, the
        // window's upper bound widens to the last real line.
        if ((mRealCurrentSentenceIndex - mCurrentSentenceIndex) > mHalfLine) {
            mMaxIndex = mRealTotalSentencesNum - 1;
        }

        // On the last real line there is no next line to preview.
        if(mRealCurrentSentenceIndex==mAllRealSentences.size()-1){
            isEnd=true;
        }else{
            isEnd=false;
        }

            LyricHelper.LyricSentence sentence=mAllRealSentences.get(mRealCurrentSentenceIndex);

            String sentece=sentence.getContent();
            int textWidth = (int) myPaint.measureText(sentece);

            // 偶数行在上方靠左，奇数行在下方靠右
            float x=MARGIN;
            // Top-row baseline: with font_size 48 and density 3 it is 5 + 48 + 18 = 71, and the
            // lower row uses 15 + 48 + 48 + 18 = 129 when line_space is 48.
            float y=5+ MyLyricPreference.font_size+ DisplayUtils.getDensity(getContext())*6;
            if(mRealCurrentSentenceIndex%2==0){
                isTop=true;
            }else{
                isTop=false;
                // Right-aligned against the display width, not the view width: display 1080 and
                // text width 400 give x = 670.
                x=(int)(DisplayUtils.getDisplayWidth(getContext()))-textWidth-MARGIN;
                y=15+ MyLyricPreference.font_size+ MyLyricPreference.line_space+ DisplayUtils.getDensity(getContext())*6;
            }

            // The shadow pass goes first, 2 px right and down, then the coloured text is drawn
            // over it.
            canvas.drawText(sentence.getContent(), x+2, y+2, myBlackPaint);
            canvas.drawText(sentence.getContent(), x, y, myColourPaint);

            if(!isEnd){
                LyricHelper.LyricSentence nextSentence=mAllRealSentences.get(mRealCurrentSentenceIndex+1);
                String nextSentece=nextSentence.getContent();
                int nextTextWidth = (int) myPaint.measureText(nextSentece);
                float newx=MARGIN;
                float newy=5+ MyLyricPreference.font_size+ DisplayUtils.getDensity(getContext())*6;
                // The next line takes the other row: below and right when the current line is on
                // top, top-left otherwise.
                if(isTop){
                    newx=(int)(DisplayUtils.getDisplayWidth(getContext()))-nextTextWidth-MARGIN;
                    newy=15+ MyLyricPreference.font_size+ MyLyricPreference.line_space+ DisplayUtils.getDensity(getContext())*6;
                }
                canvas.drawText(nextSentence.getContent(), newx + 2, newy + 2, myBlackPaint);
                canvas.drawText(nextSentence.getContent(), newx, newy, myPaint);
            }

        mIsDrawing = false;
    }


    private float getLyricScrollX() {
        float scrollx = 0;
        // Returns 0 with no current sentence or an empty current word, so nothing counts as sung.
        if (mCurrentSentence == null || "".equals(mCurrentSentence)) {
            return scrollx;
        }
        if (mCurrentWord == null || "".equals(mCurrentWord.getContent())) {
            return scrollx;
        }
        long endTime = mCurrentSentence.getTimeStart() + mCurrentSentence.getTimespan();
        boolean later = mCurrentTime < endTime;
        // Within 10 ms of the sentence end, or past it, the whole sentence counts as sung.
        if (endTime - mCurrentTime < 10) {
            later = false;
        }

        if (!later) {
            scrollx = myPaint.measureText(mCurrentSentence.getContent());
        } else {
            float tmpContentLength = myPaint.measureText(getWordPreString(mCurrentSentence, mCurrentWordIndex));
            float tmpWordLength = myPaint.measureText(mCurrentWord.getContent());
            // Example: earlier words 120 px wide and a current word of 40 px at 25% give 120 + 10
            // = 130.
            scrollx = tmpContentLength + tmpWordLength * mCurrentWordPercent;
        }
        return scrollx;
    }

    /**
     * Concatenates the first endIndex words; 0 or less gives "", and a value past the word count
     * gives all words.
     */
    public String getWordPreString(Sentence s, int endIndex) {
        String content = "";
        int curIndex = 0;
        Iterator<Word> itr = s.getWords().iterator();
        while (curIndex < endIndex && itr.hasNext()) {
            content += (itr.next().getContent());
            curIndex++;

        }
        return content;
    }

    /**
     * 当前句在所在真实行内的滚动距离
     */
    private float getRealScrollX() {
        float x = mScrollX;
        int leftTop = getRealStartIndex();
        for (int i = 0, length = mRealCurrentSentenceIndex - leftTop; i < length; i++) {
            int index = i + leftTop;
            // The last real line is never subtracted.
            if (index < mRealTotalSentencesNum - 1) {
                LyricHelper.LyricSentence sentence = mAllRealSentences.get(index);
                String cur = sentence.getContent();
                x -= myPaint.measureText(cur);
            }
        }
        return x;
    }


    /**
     * 获取某句歌词占了几行
     */
    private int getSentennceLineNum(List<LyricHelper.LyricSentence> sentences, int index) {
        // Real lines must be ordered by sentence index, since the scan stops at the first larger
        // one; a sentence with no real lines gives 0.
        int lineNum = 0;
        for (int i = 0, length = sentences.size(); i < length; i++) {
            if (sentences.get(i).getIndex() == index) {
                lineNum++;
            }
            if(sentences.get(i).getIndex()>index){
                break;
            }
        }
        return lineNum;
    }

    /**
     * 当前句第一行的真实行号
     */
    private int getRealStartIndex() {
        // The first match wins; with no match it returns 0, the first line.
        for (LyricHelper.LyricSentence sentence : mAllRealSentences) {
            if (sentence.getIndex() == mCurrentSentenceIndex) {
                return sentence.getRealIndex();
            }
        }
        return 0;
    }

    public void setSeekToCallback(TwoLineLyricView.SeekToCallback mSeekToCallback) {
        seekToCallback = mSeekToCallback;
    }

    /**
     * Static and shared by all instances; each constructor call rewrites the sizes through
     * initPreferences.
     */
    public static class MyLyricPreference {
        static final float scale_factor = 1.0f;
        public static int align_type = Config.manual_lyric_align_type;
        public static int font_size = Config.record_manual_lyrics_font_size;
        static int current_font_size = Config.record_manual_lyrics_font_size;
        public static boolean literal_mode = Config.manual_lyrics_literal_mode;
        public static int back_font_color = 0xFFFFFFFF;
        public static int back_outer_glow_color = 0x0FFF00FF;
        public static int current_font_color = 0xFFFF7FF4;
        public static int current_outer_glow_color = 0x0FFF0FFF;
        public static int fade_font_color = 0xFFFFFFFF;
        public static int fade_outer_glow_color = 0xFFFFFFFF;
        static int line_space = Config.record_manual_lyrics_font_size;
        static int line_height = line_space + font_size;
        static int left_margin = 40;
        static int right_margin = 40;
        static boolean smooth_move = true;
    }

    public interface SeekToCallback {
        void seekTo(int mRealScrollX);
    }

    /**
     * Adjusts the configured font size for screen density; line_space equals font_size, so
     * line_height is twice it.
     */
    private void initPreferences() {
        float params = Config.record_manual_lyrics_font_size;
        MyLyricPreference.font_size = (int) DisplayUtils.getTextSizeAjustDensity(getContext(), params);

        MyLyricPreference.line_space = (int) ((1.0f * MyLyricPreference.font_size) );

        params = Config.record_manual_lyrics_font_size;
        MyLyricPreference.current_font_size = (int) DisplayUtils.getTextSizeAjustDensity(getContext(), params);

        MyLyricPreference.line_height = MyLyricPreference.font_size + MyLyricPreference.line_space;

    }

    private List<LyricHelper.LyricSentence> getRealSentenceList(Collection<Sentence> allSentences) {
        LyricHelper helper = new LyricHelper();
        // Lines are wrapped to the view width minus both margins, measured with myPaint.
        return helper.getRealSentence(allSentences, mViewWidth - (MyLyricPreference.left_margin + MyLyricPreference.right_margin), myPaint);

    }

    private int getRealCurrentSentenceIndex(){
        // start is used directly as a position in mAllRealSentences.
        int start=getRealStartIndex();
        int line=getSentennceLineNum(mAllRealSentences,mCurrentSentenceIndex);
        if(line==1){
            return start;
        }
        float scroll=mScrollX;
        // Once the whole sentence is sung, the line after its last one is chosen, so the display
        // moves on.
        if(scroll>myPaint.measureText(mCurrentSentenceContent)){
            return line+start;
        }
        float willUse=0;
        int end=0;
        // Example: lines of 360 and 300 px with scroll 400: 360 < 400, then 660 ≥ 400, so start +
        // 1 is returned.
        for(end=0;end<line;end++){
            int index =end+start;
            // Clamped to the last real line when the sentence runs past the end of the list.
            if(index>mRealTotalSentencesNum-1){
                return mRealTotalSentencesNum-1;
            }
            LyricHelper.LyricSentence sentence= mAllRealSentences.get(index);
            float cur=myPaint.measureText(sentence.getContent());
            willUse+=cur;
            if(willUse>=scroll){
                return end+start;
            }

        }
        return end+start;
    }

    @Override
    public List<LyricHelper.LyricSentence> getAllRealSentences(){
        return mAllRealSentences;
    }

    /**
     * Empty body: this view draws no chorus images.
     */
    @Override
    public void attachChrusDrawableMe(Bitmap bitmap) {
    }

    @Override
    public void attachChrusDrawableOther(Bitmap bitmap) {
    }

    /**
     * Unlike the nested-interface overload, this one stores nothing.
     */
    @Override
    public void setSeekToCallback(LyricRender.SeekToCallback callback) {
    }
}
