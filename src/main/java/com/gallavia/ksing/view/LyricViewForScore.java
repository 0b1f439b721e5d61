/*
 * Shows karaoke lyrics as a vertically scrolling list of wrapped lines, with a per-sentence score
 * column laid over them, and highlights and scrolls to the line being sung. Playback progress
 * arrives through rend: a new sentence list rebuilds both columns, and otherwise the sung line is
 * derived from word progress, enlarged, recolored and scrolled to a fixed baseline below the top.
 * Dragging maps the scroll offset to a line index, and on release a delayed message seeks the
 * player through the SeekToCallback. The mIsDraging, hasSeek and startLine/endLine state couples
 * these paths, and rend ignores updates while a drag is in progress.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.gallavia.ksing.lyric.LyricData;
import com.gallavia.ksing.lyric.LyricHelper;
import com.gallavia.ksing.lyric.LyricHelper.LyricSentence;
import com.gallavia.ksing.lyric.LyricRender;
import com.gallavia.ksing.lyric.Sentence;
import com.gallavia.ksing.lyric.Sentence.Position;
import com.gallavia.ksing.lyric.Word;
import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.TextUtil;
import com.gallavia.ksing.utils.ULog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class LyricViewForScore extends SlowScrollView implements LyricRender {
    private static final String TAG = "LyricViewForScore";
    /**
     * Holds one LyricTextView per wrapped line, so child index i always corresponds to
     * mAllRealSentences.get(i); most index lookups below rely on that match.
     */
    LinearLayout mLinearLayout;
    /**
     * Avatar drawn beside the first line of a run of non-LEFT lines when the layout is rebuilt; it
     * is only used when otherBitmap is also set.
     */
    private Bitmap meBitmap;
    /**
     * Avatar for runs of LEFT lines; when it is null, no avatars are added at all and the lines
     * get no avatar padding.
     */
    private Bitmap otherBitmap;
    LyricTextView curView;
    private LineChangeListener mLineChangeListener;
    public String error;
    /**
     * Marker value that setEmptyLyric stores in error.
     */
    public static final String EMPTY_ERROR = "___xxx___";

    /**
     * Only stores the data; building views and tracking progress happen in rend, which replaces
     * this field on each accepted call.
     */
    public void setLyricData(LyricData lyricData) {
        mLyricData = lyricData;
    }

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


    /**
     * Cutoff time in milliseconds handed to setSliceTime; zero means no cutoff has been applied.
     */
    private int maxShowTime;
    /**
     * Becomes true once setSliceTime has run with wrapped lines present, after which initLyricData
     * stops reapplying the cutoff on every render.
     */
    private boolean sliceInited;
    /**
     * Index of the first wrapped line that starts after the cutoff, or the wrapped line count when
     * none does; children from here on are hidden.
     */
    private int maxShowIndex;
    /**
     * Same boundary as maxShowIndex, but counted over the original sentences and used for the
     * score column.
     */
    private int maxShowOriginIndex;
    /**
     * Scores keyed by original sentence index, kept so rows created by a later rebuild can show
     * them.
     */
    private Map<Integer,Float> scores;



    /**
     * Draws nothing itself; it only maintains the timing markers for the lead-in circles. When the
     * gap between the current sentence's end and the next one's start exceeds three seconds, the
     * next start becomes onstartDrawWord once playback passes that end. Example: a sentence
     * starting at 10000 whose last word sits at offset 2000 for 500 ms ends at 12500; with the
     * next at 16000 the gap is 3500, so past 12500 onstartDrawWord becomes 16000.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (!mIsInitRend || mLyricData == null || mAllRealSentences == null)
            return;
        // Requires mRealCurrentSentenceIndex to be a valid index into the wrapped list, which
        // getRealCurrentData keeps within bounds.
        LyricHelper.LyricSentence mcurSentence = mAllRealSentences.get(mRealCurrentSentenceIndex);

        LyricHelper.LyricSentence mnextSentence = null;
        // Back at the first line, the gap markers are cleared and the countdown restarts from the
        // lyric's first start time.
        if(mRealCurrentSentenceIndex==0){
            mLastSliceTime = -1;
            mLastEndTime = -1;
            onstartDrawWord = mLyricStart;
        }
        // While a seek is pending, the countdown anchors to the start of the line that was sought
        // instead of searching for a gap.
        if(this.hasSeek){
            onstartDrawWord = mcurSentence.getTimeStart();
        }else{
            if(mRealCurrentSentenceIndex < mAllRealSentences.size()-1)
                mnextSentence = mAllRealSentences.get(mRealCurrentSentenceIndex + 1);

            if(mcurSentence!= null && mnextSentence != null){

                // Word timestamps are treated as offsets from the sentence start, so the end is
                // start plus the last word's offset and span.
                long mEndTime = mcurSentence.getTimeStart() + mcurSentence.getLastWord().getTimestamp() + mcurSentence.getLastWord().getTimespan();

                long timeSlice = mnextSentence.getTimeStart() - mEndTime;

                // Captures a gap only while no marker is set, so the first long pause found
                // becomes the pending one.
                if(mLastEndTime < 0 && timeSlice > 3000 ) {

                    mLastEndTime = mEndTime;
                    mLastSliceTime = mnextSentence.getTimeStart();
                }

                // mLastSliceTime stays at -1 until a gap has been recorded, so without a long
                // pause the anchor is never moved here.
                if(mLyricData.getCurrentTime() > mLastEndTime && mLastSliceTime > 0) {
                    onstartDrawWord = mLastSliceTime;
                    startDrawCircle = false;
                    if(timeSlice > 3000 ){

                        mLastEndTime = mEndTime;
                        mLastSliceTime = mnextSentence.getTimeStart();
                    }
                }
            }
        }
    }

    /**
     * Values from 1 to 5 switch to a fixed number of circles; anything else, such as 0 or 6, turns
     * fixed mode off so the circles follow elapsed time instead.
     */
    public void setOnstartDrawWordTime(int num){
        if(num > 5 || num<= 0 ){
            startDrawCircle = false;
        }else {
            startDrawCircle = true;
            drawCircleNum = num;
        }
    }

    /***
     * 记录总时长内最后一句歌词的行号
     * @param time 总时长
     */
    public void setTotalTime(long time) {
        // Counts leading wrapped lines that start at or before time; endl begins at -1, so it ends
        // up as the index of the last such line. Example: starts 0, 5000 and 12000 with time 10000
        // give endl 1. The line cap is always stored, but mTotalTime only changes when the cap is
        // above zero, so the same time is recomputed on a later call in that case.
        if (time > 0 && mTotalTime != time) {
            int endl = -1;
            if (mAllRealSentences != null) {
                for (Sentence sentence : mAllRealSentences) {
                    ULog.d(TAG, "sentence.getTimeStart: " + sentence.getTimeStart());
                    if (sentence != null && sentence.getTimeStart() > time) {
                        break;
                    } else {
                        endl++;
                    }
                }

            }
            ULog.d(TAG, "totalTime: " + time + "; endl: " + endl);
            mTotalEndLine = endl;
            if (mTotalEndLine > 0)
                mTotalTime = time;
        }
    }

    /**
     * Draws up to five stop icons above the selected line. In fixed mode it draws drawCircleNum
     * icons; otherwise it draws one icon per started second since onstartDrawWordTime, so a
     * difference of 2300 ms gives 3 icons. Nothing is drawn when the difference is negative or
     * above 5000 ms, or when no line is selected.
     */
    private void drawCircle(Canvas canvas, long currentTimeMils, long onstartDrawWordTime) {
        //演唱开始时画提示圆圈
        if (startDrawCircle) {
            //画“●”数目
            int num = drawCircleNum;
            //没有选中行时不画
            if (mScrollSelectView == null)
                return;
            for (int i = 0; i < num; i++) {//画图片
                BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.dj_ksing_record_img_stop);
                Bitmap bitmap = bd.getBitmap();

                // Icons are spaced 1.5 icon widths apart, and the row sits 1.5 icon heights above
                // the selected line's top.
                float left = (int) (bitmap.getWidth() * 1.5 * i);
                float top = mScrollSelectView.getTop() - (int) (bitmap.getHeight() * 1.5);
                // Centering always reserves room for five icons, so fewer icons start at the same
                // left edge and leave the right side empty.
                canvas.drawBitmap(bitmap, (getWidth() - (int) (bitmap.getWidth() * 5 * 1.5)) / 2 + left, top, null);
            }
        } else {//非演唱一开始或者激情段演唱开始

            long timeDif = currentTimeMils - onstartDrawWordTime;
            //如果小于0或没有画圆圈必要的时间
            if (timeDif > 5000 || timeDif < 0 || mScrollSelectView == null)
                return;
            //根据时间差画“●”的数目
            int count = (int) (timeDif / 1000) + 1;
            for (int i = 0; i < count; i++) {
                BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.dj_ksing_record_img_stop);
                Bitmap bitmap = bd.getBitmap();
                float left = (int) (bitmap.getWidth() * 1.5 * i);
                float top = mScrollSelectView.getTop() - (int) (bitmap.getHeight() * 1.5);
                canvas.drawBitmap(bitmap, (getWidth() - (int) (bitmap.getWidth() * 5 * 1.5)) / 2 + left, top, null);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored width is what rend checks against the margins and what getRealSentenceList wraps
        // to; it stays 0 until the first layout.
        mViewWidth = w;
        mViewHeight = h;
    }

    private int mViewWidth = 0;
    private int mViewHeight = 0;
    /**
     * mRealCurrentSentenceIndex is the wrapped line currently being sung; tmpScrollIndex is the
     * line to scroll to, which may already be one ahead near the end of a line.
     */
    private int mHalfLine = 0;
    private boolean mIsInitRend = false;
    private boolean mIsDrawing = false;
    private boolean mIsCanTouch = true;
    private LyricData mLyricData;
    private long mCurrentTime = 0;
    private ArrayList<Sentence> mAllSentences = null;
    private int mTotalSentencesNum = 0;
    private int mCurrentSentenceIndex = 0;
    private Sentence mCurrentSentence = null;
    private float mSentencePercent = 0;
    private String mCurrentSentenceContent = "";
    private int mCurrentWordIndex = 0;
    private float mCurrentWordPercent = 0;
    private Word mCurrentWord = null;
    private List<LyricHelper.LyricSentence> mAllRealSentences = null;
    private int mRealCurrentSentenceIndex = 0;
    private int tmpScrollIndex = 0;
    private int mRealTotalSentencesNum = 0;
    /**
     * mScrollIndex tracks that scroll target; mLastScrollIndex is the currently highlighted line,
     * with -1 meaning none, which forces the next render to highlight and scroll.
     */
    private int mScrollIndex = 0;
    private int mLastScrollIndex = -1;
    private boolean mIsDraging = false;
    /**
     * mScrollX is the pixel width of the part of the current original sentence already sung,
     * measured with myPaint.
     */
    private float mScrollX = 0;
    private float mRealScrollX = 0;
    /**
     * Highlight scale; also used to enlarge mBigPaint, so it must stay declared before the
     * instance initializer that reads it.
     */
    private float scaleSize = 1.2f;
    /**
     * Time the lead-in countdown is measured from; mTextSize is the lyric size taken from the
     * dimension resource in initPaint.
     */
    long onstartDrawWord = 0;
    float mTextSize = 0;
    private long mLastSliceTime = -1;//每一段的开始时间


    private long mLastEndTime = -1; //当做每一段的结束时间
    private long mTotalTime = 0;

    /**
     * Last wrapped line reachable by dragging, computed by setTotalTime; values of 0 or below
     * leave drags uncapped.
     */
    private int mTotalEndLine = -1;

    private boolean startDrawCircle = false;// 是否开始画圈圈
    private int drawCircleNum = 0;//第一段画圈数量

    /**
     * Pausing only makes rend drop updates; the return values are constant and do not report any
     * prior state.
     */
    public boolean pause() {
        this.pause = true;
        return true;
    }

    public boolean play() {
        this.pause = false;
        return false;
    }

    private boolean pause = false;
    /**
     * First sentence start of the current lyric, captured once in rend and reused by onDraw when
     * the first line is active.
     */
    private long mLyricStart = 0;

    @Override
    public void rend(LyricData lyricData) {
        // Before layout the usable width is negative, so rendering waits; wrapping needs a real
        // width.
        int margins = MyLyricPreference.left_margin + MyLyricPreference.right_margin;
        if (mViewWidth - margins < 0)
            return;
        // A null lyric clears the data, which makes onDraw and touch handling fall back to doing
        // nothing special.
        if (lyricData == null) {
            mLyricData = null;
            postInvalidate();
            return;
        }

        // Updates are dropped while dragging or paused so progress does not fight the user's
        // scroll position.
        if (mIsDraging || mIsDrawing || pause)
            return;

        mLyricData = lyricData;


        // The first sentence's start is captured once as the lyric start, once sentences arrive.
        if ((onstartDrawWord == 0 || mLyricStart == 0) && mLyricData.getAllSentences().iterator().hasNext()) {
            onstartDrawWord = mLyricData.getAllSentences().iterator().next().getTimeStart();
            mLyricStart = onstartDrawWord;
        }
        // Must run before mIsInitRend is set, because onDraw and the touch handler rely on the
        // wrapped list built here.
        initLyricData();
        mIsInitRend = true;
        invalidate();
    }

    public boolean isDraging() {
        return mIsDraging;
    }

    private void initLyricData() {
        // During a pending seek or a drag only the sentence list and time are refreshed, so no
        // rebuild, highlight or scroll happens. hasSeek clears once playback reaches within 50 ms
        // of the target; a target of 30000 clears at 29950.
        if (hasSeek || mIsDraging) {
            if (mLyricData == null || mLyricData.getAllSentences() == null)
                return;
            mAllSentences = (ArrayList<Sentence>) mLyricData.getAllSentences();
            mCurrentTime = mLyricData.getCurrentTime();
            //播放进度到达seek位置后清除seek标记
            if (hasSeek && mCurrentTime >= mSeekToTime - 50) {
                hasSeek = false;
            }
        } else {

            getCurrentData();
            getRealCurrentData();

        }
        // While maxShowTime is 0 or no wrapped lines exist, setSliceTime returns before setting
        // sliceInited, so it is retried on each render.
        if(!sliceInited)
            setSliceTime(this.maxShowTime);
    }

    private void getCurrentData() {
        // The sentence list is cast to ArrayList, so LyricData must hand back that concrete type.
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
        if (mCurrentSentence != null)
            mCurrentSentenceContent = mCurrentSentence.getContent();

        mCurrentWordIndex = mLyricData.getCurrentWordIndex();
    }

    private List<Sentence> mLastAllSentences = null;
    private long lastTotalTime = 0;

    /**
     * Compares by equals and remembers the list it was given, so passing the same list object
     * again, even after changing it, counts as not new.
     */
    private boolean isNewLyric(List<Sentence> sentences) {
        if (mLastAllSentences == null || !sentences.equals(mLastAllSentences)) {
            mLastAllSentences = sentences;
            return true;
        }
        return false;
    }

    /**
     * Range of wrapped line indices that stay visible; -1 in either field means the whole lyric is
     * shown.
     */
    public int startLine = -1;
    public int endLine = -1;

    /**
     * 只显示startLine到endLine之间的歌词
     */
    public void resetLyci(int startLine, int endLine) {
        this.startLine = startLine;
        this.endLine = endLine;

        // Views are only touched when the layout has more children than endLine. With either bound
        // at -1 every line is shown; otherwise lines in range get their horizontal offset cleared
        // and lines outside become INVISIBLE, which keeps their height so top-based scrolling
        // still lines up.
        if (mLinearLayout != null && mLinearLayout.getChildCount() > endLine)
            for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                LyricTextView lyricTextView = (LyricTextView) mLinearLayout.getChildAt(i);
                if (startLine == -1 || endLine == -1) {
                    lyricTextView.mRealScrollX = 0;
                    lyricTextView.setVisibility(View.VISIBLE);
                } else if (i >= startLine && i <= endLine) {
                    mRealScrollX = mScrollX = 0;
                    lyricTextView.mRealScrollX = 0;
                    lyricTextView.setVisibility(View.VISIBLE);
                    lyricTextView.invalidate();
                } else {
                    mLinearLayout.getChildAt(i).setVisibility(View.INVISIBLE);
                }
            }
        // Restarting a range resets the gap markers, the seek target and the highlighted line, so
        // the next render highlights and scrolls afresh.
        startDrawCircle = true;
        mLastSliceTime = -1;//每一段的开始时间
        mLastEndTime = -1; //当做每一段的结束时间
        mSeekToTime = 0;
        mLastScrollIndex = -1;
    }

    private View mSeekToolBarLayout = null;


    int mCurrentSentenceY;
    /**
     * Measured height of the first lyric line, taken lazily in getRealCurrentData; while it is 0,
     * touches fall back to plain scrolling because doSeek divides by it.
     */
    int mTextViewHeight;

    public void setSeekToolBar(View view) {
        mSeekToolBarLayout = view;
    }

    private void updateSeekTime(long time) {
        if (mSeekToolBarLayout == null)
            return;
        // The toolbar layout must contain a TextView with the seekbar_text id.
        TextView textView = mSeekToolBarLayout.findViewById(R.id.seekbar_text);
        textView.setText(TextUtil.toTime(time));
    }

    @Override
    public void attachChrusDrawableOther(Bitmap bitmap) {
        otherBitmap = bitmap;
    }

    @Override
    public void attachChrusDrawableMe(Bitmap bitmap) {
        meBitmap = bitmap;
    }

    /**
     * First line's top margin and the offset kept between a selected line's top and the view's top
     * when scrolling; lineSpace is the gap between lines.
     */
    int baseline = CommonUtil.dipToPixel(65);
    int lineSpace = CommonUtil.dipToPixel(20);
    /**
     * Line currently highlighted or chosen; also the reference point for the circle icons.
     */
    LyricTextView mScrollSelectView;

    /**
     * 设置歌词截止显示时间
     */
    public void setSliceTime(int time) {
        ULog.out("setSliceTime.time:" + time);
        // With no wrapped lines yet or a zero time, the value is only stored; initLyricData calls
        // again after the layout exists.
        if (mAllRealSentences == null || time == 0) {
            this.maxShowTime = time;
            return;
        }
        //找到要显示到了第几行，不在此行的隐藏
        for(Sentence sentence: mAllRealSentences){
            if(sentence.getTimeStart() > time) {
                this.maxShowIndex = mAllRealSentences.indexOf(sentence);
                this.startLine = 0;
                this.endLine = this.maxShowIndex - 1;
                break;
            }else{
                this.maxShowIndex = mAllRealSentences.size();
            }
        }
        ULog.out("setSliceTime.maxShowIndex:"+this.maxShowIndex);

        // Children from the boundary on are hidden; ones before it are left in whatever state they
        // already had.
        if (mLinearLayout.getChildCount() > 0)
            for (int i =this.maxShowIndex; i<mLinearLayout.getChildCount(); i++) {
                LyricTextView lyricTextView = (LyricTextView) mLinearLayout.getChildAt(i);


                lyricTextView.setVisibility(View.INVISIBLE);

        }
        //找到要显示到了第几句原始歌词，不在此行的隐藏
        for(Sentence sentence: mAllSentences){
            if(sentence.getTimeStart() > time) {
                this.maxShowOriginIndex = mAllSentences.indexOf(sentence);
                this.startLine = 0;
                this.endLine = this.maxShowIndex - 1;
                break;
            }else{
                this.maxShowOriginIndex = mAllSentences.size();
            }
        }
        ULog.out("maxShowOriginIndex:"+this.maxShowOriginIndex);

        if (mScoreLinearLayout.getChildCount() > 0)
            for (int i =this.maxShowOriginIndex; i<mScoreLinearLayout.getChildCount(); i++) {
                mScoreLinearLayout.getChildAt(i).setVisibility(View.INVISIBLE);

            }
        sliceInited = true;
    }

    /**
     * @param tempMap<index _line_,score>
     */

    public void setScores(Map<Integer,Float> tempMap) {
        // The map is kept for rows created by later rebuilds, then each existing row's first
        // child, its label, is updated. Scores are truncated, so 87.6 shows as 87. A missing key
        // turns into the text null, which fails to parse; the exception is caught and ends the
        // loop, leaving later rows unchanged.
        this.scores = tempMap;
        if(mScoreLinearLayout == null)
            return;
        try {
            if (mScoreLinearLayout.getChildCount() > 0)
                for (int i = 0; i < mScoreLinearLayout.getChildCount(); i++) {
                    ViewGroup rl = (ViewGroup) mScoreLinearLayout.getChildAt(i);
                    TextView tv = (TextView) rl.getChildAt(0);
                    float temp = Float.parseFloat("" + String.valueOf(tempMap.get(i)));
                    int p = (int) temp;
                    String s = p + "分";
                    tv.setText(s);
                }
        } catch (Exception e) {
            ULog.out("setScores error:" + e.getMessage());
        }
    }

    /**
     * Last wrapped index reported to the line listener; it is only updated when a listener is set.
     */
    private int lastLine = -1;

    public LineChangeListener getLineChangeListener() {
        return mLineChangeListener;
    }

    public void setLineChangeListener(LineChangeListener listener) {
        this.mLineChangeListener = listener;
    }

    /**
     * Created without a looper argument, so messages run on the thread that constructed the view;
     * SCROLL_CURRENT is posted 300 ms after a drag ends.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCROLL_CURRENT: {
                    ULog.d(TAG, "scollY: " + getScrollY());
                    scrollToSeek();
                }
                break;
            }
        }
    };
    /**
     * Unadjusted start time of the line last sought to; initLyricData compares playback time
     * against it.
     */
    long mSeekToTime = 0;

    /**
     * Score rows mirror the lyric column: each wrapped line is 90 px tall with lineSpace between
     * lines, so a row covering its sentence's wrapped lines gets the same height. Example: three
     * wrapped lines give 270 px plus two lineSpace gaps. The first row takes the baseline margin
     * like the first lyric line.
     */
    private void addScoreView(int index) {
        int textHeight = 90;
        int wrapCount = getWrapCount(index);

        ULog.out("addScoreView.原始行：" + index + "---折行数：" + wrapCount);
        int topMargin = index == 0 ? baseline : lineSpace;
        int viewHeight = textHeight * wrapCount;
        int viewMarign = 0;
        if (wrapCount > 1) {
            viewHeight += lineSpace * (wrapCount - 1);
        }
        // Extra space under the last row lets it scroll up as far as the last lyric line;
        // mTextViewHeight is still 0 on the first build.
        int bottomMargin = index == mAllSentences.size() - 1 ? getHeight() - mTextViewHeight - lineSpace : 0;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHeight + viewMarign);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;

        RelativeLayout view = new RelativeLayout(getContext());
        mScoreLinearLayout.addView(view, params);
        // Rows outside the startLine..endLine range are collapsed with GONE.
        if (startLine != -1 && endLine != -1 && (index < startLine || index > endLine)) {

            view.setVisibility(GONE);

        }

        TextView scoreTV = new TextView(getContext());
        scoreTV.setGravity(Gravity.CENTER);
        scoreTV.setTextColor(Color.WHITE);
        scoreTV.setTextSize(12);
        // Scores are truncated to whole numbers and shown with a unit suffix.
        if (scores != null && scores.get(index) != null ) {
            float temp = Float.parseFloat(""+ String.valueOf(scores.get(index)));
            int p = (int) temp;
            String s = p + "分";
            scoreTV.setText(s);
        }

        RelativeLayout.LayoutParams params1 = new
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params1.setMargins(0, DisplayUtils.dip2px(getContext(), 8), 0, 0);
        view.addView(scoreTV, params1);


    }

    /**
     * Scans the whole wrapped list, so it works even if lines of one sentence are not adjacent; 0
     * means the sentence produced no wrapped line.
     */
    private int getWrapCount(int index) {
        int count = 0;
        for (int i = 0; i < mAllRealSentences.size(); i++) {
            if (mAllRealSentences.get(i).getIndex() == index)
                count++;
        }
        return count;
    }

    private LinearLayout mScoreLinearLayout;
    private FrameLayout frameLayout;

    private void getRealCurrentData() {

        // A changed sentence list rebuilds everything; otherwise only progress and highlighting
        // are updated.
        if (isNewLyric(mAllSentences)) {

            // Wraps with mBigPaint, which is enlarged by scaleSize, so a line still fits the width
            // when it is scaled up while highlighted.
            List<LyricSentence> allRealSentences = getRealSentenceList(mAllSentences);
            // An empty result keeps the old views, but isNewLyric has already stored the list, so
            // it is not rebuilt again until the list changes.
            if (allRealSentences == null || allRealSentences.size() == 0)
                return;
            mAllRealSentences = allRealSentences;
            mRealTotalSentencesNum = mAllRealSentences.size();

            ULog.out("原始歌词:" + mAllSentences);
            ULog.out("折行歌词:" + mAllRealSentences);
            ULog.out("原始歌词行数:" + mAllSentences.size());
            ULog.out("折行歌词行数:" + mAllRealSentences.size());


            // Both columns share one FrameLayout as the scroll view's single child; the score
            // layer is added second and is drawn over the lyric layer.
            removeAllViews();
            frameLayout = new FrameLayout(getContext());
            addView(frameLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mLinearLayout = new LinearLayout(getContext());
            mLinearLayout.setOrientation(LinearLayout.VERTICAL);
            mScoreLinearLayout = new LinearLayout(getContext());
            mScoreLinearLayout.setOrientation(LinearLayout.VERTICAL);
            frameLayout.addView(mLinearLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            frameLayout.addView(mScoreLinearLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            for (int i = 0; i < mAllSentences.size(); i++) {
                addScoreView(i);
            }
            ULog.d(TAG, "init all lyric textview");
            for (int i = 0; i < mAllRealSentences.size(); i++) {
                LyricTextView view = new LyricTextView(getContext());
                view.setGravity(Gravity.CENTER);
                LyricSentence sentence = mAllRealSentences.get(i);
                ULog.d(TAG, "sentence" + i + ":" + sentence.getContent() + "; starttime: " + sentence.getTimeStart() + "; endTime: " + sentence.getTimeEnd() + "; position: " + sentence.getPosition());
                view.setText(sentence.getContent());
                //设置歌词字号
                view.setTextSize(mTextSize);
                //设置歌词字体
                view.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
                //设置阴影
                view.setShadowLayer(1.2f, 0f, 1f, Color.BLACK);
                //头像
                if (otherBitmap != null) {
                    Drawable placeHolder = null;
                    if (i == 0 || mAllRealSentences.get(i - 1).getPosition() != sentence.getPosition())
                        if (sentence.getPosition() == Position.LEFT)
                            placeHolder = new BitmapDrawable(otherBitmap);
                        else
                            placeHolder = meBitmap != null ? new BitmapDrawable(meBitmap) : null;

                    if (placeHolder != null) {
                        int dip30 = DisplayUtils.dip2px(getContext(), 30);
                        int dip5 = DisplayUtils.dip2px(getContext(), 5);
                        placeHolder.setBounds(0, 0, dip30, dip30);
                        //设置图标和歌词的间隙
                        view.setCompoundDrawablePadding(dip5);
                        //设置头像
                        view.setCompoundDrawables(placeHolder, null, null, null);
                        //设置歌词所在控件宽度=头像宽度+头像到歌词的间距
                        view.setUserIconWidth(dip30, dip5);
                    } else {
                        view.setHeight(DisplayUtils.dip2px(getContext(), 30));
                    }
                }

                // Position is copied onto the view because later restyling reads it from the view
                // rather than from the sentence.
                view.mPosition = sentence.getPosition();
                //设置歌词位置和通道颜色
                if (view.mPosition == Position.LEFT) {
                    view.setTextAppearance(getContext(), R.style.dj_ksing_lyric_left_text);
                } else {
                    view.setTextAppearance(getContext(), R.style.dj_ksing_lyric_text);
                }


                //设置歌词透明度
                float alpha = 1 - i * 0.2f;
                if (alpha < 0.20f)
                    alpha = 0.20f;
                int color = view.getCurrentTextColor();
                view.setTextColor(Color.argb((int) (alpha * 255), Color.red(color), Color.green(color), Color.blue(color)));
                //根据startline、endline隐藏歌词
                if (startLine != -1 && endLine != -1 && (i < startLine || i > endLine)) {

                    view.setVisibility(INVISIBLE);


                }
                // Fixed 90 px height keeps every line at the same pitch, which doSeek's index
                // arithmetic and addScoreView's row heights depend on.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 90);
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                params.topMargin = i == 0 ? baseline : lineSpace;
                params.bottomMargin = i == mAllRealSentences.size() - 1 ? getHeight() - mTextViewHeight - lineSpace : 0;
                mLinearLayout.addView(view, params);

            }
        } else {
            // Progress update: horizontal progress first, because the wrapped index below is
            // derived from it.
            mScrollX = getLyricScrollX();

            if (mAllRealSentences == null || mAllRealSentences.size() == 0)
                return;
            mRealCurrentSentenceIndex = getRealCurrentSentenceIndex();
            curView = (LyricTextView) mLinearLayout.getChildAt(mRealCurrentSentenceIndex);

            // The first line is measured here rather than at build time, because its height is
            // only known after layout.
            if (mTextViewHeight == 0 && mLinearLayout != null && mLinearLayout.getChildAt(0) != null) {
                mTextViewHeight = mLinearLayout.getChildAt(0).getHeight();
            }
            LyricSentence mcurSentence = getAllRealSentences().get(mRealCurrentSentenceIndex);

            if (mRealCurrentSentenceIndex == 0) {
                mScrollIndex = 0;
                mScrollSelectView = (LyricTextView) mLinearLayout.getChildAt(mScrollIndex);

            }
            tmpScrollIndex = mRealCurrentSentenceIndex;
            if (mcurSentence != null) {
                // Scrolling moves to the next line slightly before the current one ends, by the
                // last word's span capped at 800 ms. Example: start 20000, last word at 3000
                // lasting 1200 ends at 24200, so from 23400 the target is the next line. On the
                // final line the target stays put.
                long mLastTime = mcurSentence.getLastWord().getTimespan() < 800 ? mcurSentence.getLastWord().getTimespan() : 800;
                long mEndTime = mcurSentence.getTimeStart() + mcurSentence.getLastWord().getTimestamp() + mcurSentence.getLastWord().getTimespan();

                if (mLyricData.getCurrentTime() > mEndTime - mLastTime) {
                    if (mScrollIndex < getAllRealSentences().size()) {
                        mScrollIndex = mRealCurrentSentenceIndex + 1;
                        tmpScrollIndex = mRealCurrentSentenceIndex + 1;
                        if (mScrollIndex == getAllRealSentences().size()) {
                            mScrollIndex = mRealCurrentSentenceIndex;
                            tmpScrollIndex = mRealCurrentSentenceIndex;
                        }


                    }

                }
            }
            // When the target changes, the old line returns to normal style and scale, the
            // listener hears about it, and the new line is highlighted, enlarged over 400 ms and
            // scrolled to baseline over 500 ms.
            if (mLastScrollIndex != tmpScrollIndex && mLinearLayout != null) {
                if (mLastScrollIndex >= 0) {
                    LyricTextView lastView = (LyricTextView) mLinearLayout.getChildAt(mLastScrollIndex);
                    if (lastView != null) {
                        if (lastView.mPosition == Position.LEFT)
                            lastView.setTextAppearance(getContext(), R.style.dj_ksing_lyric_left_text);
                        else
                            lastView.setTextAppearance(getContext(), R.style.dj_ksing_lyric_text);
                        ObjectAnimator.ofFloat(lastView, "scaleX", lastView.getScaleX(), 1f).setDuration(400).start();
                        ObjectAnimator.ofFloat(lastView, "scaleY", lastView.getScaleY(), 1f).setDuration(400).start();
                        lastView.mRealScrollX = 0;
                        lastView.invalidate();
                    }
                }
                notifyLineChangeListener(tmpScrollIndex);
                {
                    mScrollSelectView = (LyricTextView) mLinearLayout.getChildAt(tmpScrollIndex);
                    if (mScrollSelectView != null) {
                        if (mScrollSelectView.mPosition == Position.LEFT)
                            mScrollSelectView.setTextAppearance(getContext(), R.style.dj_ksing_lyric_left_highlight_text);
                        else
                            mScrollSelectView.setTextAppearance(getContext(), R.style.dj_ksing_lyric_highlight_text);

                        ObjectAnimator.ofFloat(mScrollSelectView, "scaleX", mScrollSelectView.getScaleX(), scaleSize).setDuration(400).start();
                        ObjectAnimator.ofFloat(mScrollSelectView, "scaleY", mScrollSelectView.getScaleY(), scaleSize).setDuration(400).start();
                        int heightSim = mScrollSelectView.getTop();
                        mScrollSelectView.invalidate();
                        // Kept in a field so a touch can cancel the scroll while it is running.
                        scrollY = ObjectAnimator.ofInt(this, "scrollY", heightSim - baseline);

                        scrollY.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Reads tmpScrollIndex when the animation finishes, so a newer
                                // target set meanwhile is the one faded from.
                                textFadeOut(tmpScrollIndex, -1);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                        scrollY.setDuration(500).start();
                        mLastScrollIndex = tmpScrollIndex;
                    }
                }
            }

            // Only the current line carries a horizontal offset for its sung portion; all others
            // are zeroed so stale progress does not linger.
            if (curView != null)
                for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                    LyricTextView view = (LyricTextView) mLinearLayout.getChildAt(i);
                    if (view == curView)
                        view.mRealScrollX = getRealScrollX();
                    else
                        view.mRealScrollX = 0;
                    view.invalidate();
                }
        }

    }

    int mLastRealSentenceIndex = -1;

    /**
     * Repeated indices are ignored. The listener receives the original sentence index, the wrapped
     * index, how many wrapped lines that sentence has, and the line's position within them.
     */
    private void notifyLineChangeListener(int index) {
        if (lastLine == index)
            return;
        if (mLineChangeListener != null) {
            int rawIndex = mAllRealSentences.get(index).getIndex();
            int lineCount = mAllRealSentences.get(index).getInOriginLineCount();
            int lineIndex = mAllRealSentences.get(index).getInOriginLineIndex();
            mLineChangeListener.onLineChanged(rawIndex, index, lineCount, lineIndex);
            lastLine = index;
        }
    }

    ObjectAnimator scrollY;

    public void textFadeOut(int startline, int count) {
        //确定需要渐出的行数
        int end = count <= 0 ? mLinearLayout.getChildCount() : startline + count;
        for (int i = startline; i < mLinearLayout.getChildCount() && i < end; i++) {
            LyricTextView view = (LyricTextView) mLinearLayout.getChildAt(i);

            {
                float alph = 1 - (i - startline) * 0.2f;
                if (alph < 0.2f)
                    alph = 0.2f;
                int c = view.getCurrentTextColor();
                view.setTextColor(Color.argb((int) (alph * 255), Color.red(c), Color.green(c), Color.blue(c)));
            }

        }
        //上一句透明度80%
        if (startline > 0) {
            LyricTextView view = (LyricTextView) mLinearLayout.getChildAt(startline - 1);
            int c = view.getCurrentTextColor();
            view.setTextColor(Color.argb((int) (.8f * 255), Color.red(c), Color.green(c), Color.blue(c)));
        }
    }


    /***
     * 恢复滑动前初始状态
     */
    public void textReset() {
        //将歌词放置到初始位置
        smoothScrollTo(0, 0);
        //设置歌词可见
        resetLyci(startLine, endLine);
        //设置歌词透明度并重置每行的歌词偏移量
        for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
            LyricTextView view = (LyricTextView) mLinearLayout.getChildAt(i);

            view.mRealScrollX = 0;
            // Same opacity ladder as when the lines were first built, counted from the top line.
            float alph = 1 - i * 0.2f;
            if (alph < 0.2f)
                alph = 0.2f;
            int c = view.getCurrentTextColor();
            view.setTextColor(Color.argb((int) (alph * 255), Color.red(c), Color.green(c), Color.blue(c)));


        }
    }

    /**
     * Sung width is the measured text before the current word plus the sung fraction of that word.
     * Example: 120 px of earlier words and a 40 px word at 0.5 give 140. It returns 0 without a
     * current word or with an empty one.
     */
    private float getLyricScrollX() {
        if (mCurrentSentence != null && !"".equals(mCurrentSentence)) {
            if (mCurrentWord == null || "".equals(mCurrentWord.getContent()))
                return 0;
            float measureText = myPaint.measureText(getWordPreString(mCurrentSentence, mCurrentWordIndex)) + (myPaint.measureText(mCurrentWord.getContent()) * mCurrentWordPercent);
            return measureText;
        }
        return 0;
    }

    /**
     * Concatenates the first wordIndex words; 0 gives an empty string and an index past the end
     * gives the whole sentence.
     */
    public String getWordPreString(Sentence sentence, int wordIndex) {
        String str = "";
        int i = 0;
        for (Word word : sentence.getWords()) {
            if (i >= wordIndex)
                break;
            str = str + word.getContent();
            i++;
        }
        return str;
    }

    /**
     * myPaint measures progress at the base size; mBigPaint is only used for wrapping.
     */
    private Paint myPaint = new Paint();
    private Paint mBigPaint;

    {
        // Runs after the superclass constructor, so getContext is available; scaleSize is already
        // 1.2 here because its initializer appears earlier in the class.
        initPaint(myPaint, R.color.dj_ksing_main_color_all, com.gallavia.base.R.dimen.dj_base_lyric_size);

        mBigPaint = new Paint();
        initPaint(mBigPaint, R.color.dj_ksing_main_color_all, com.gallavia.base.R.dimen.dj_base_lyric_size);
        mBigPaint.setTextSize(mBigPaint.getTextSize() * scaleSize);

    }

    /**
     * Also sets mTextSize as a side effect; the rebuild passes that value to each line's
     * setTextSize.
     */
    private void initPaint(Paint paint, int colorResId, int sizeResId) {
        int color = getContext().getResources().getColor(colorResId);
        paint.setColor(color);
        mTextSize = getContext().getResources().getDimension(sizeResId);

        paint.setTextSize(getContext().getResources().getDimension(sizeResId));
    }


    private float getRealScrollX() {
        float tempX = mScrollX;
        int startIndex = getRealStartIndex();
        int smallnum = mRealCurrentSentenceIndex - startIndex;

        for (int i = 0; i < smallnum; i++) {
            // The final wrapped line of the whole lyric is never subtracted.
            if (i + startIndex < mRealTotalSentencesNum - 1) {//拿出前面所有折行歌词长度，在itemview中进行整体矫正
                tempX -= myPaint.measureText(mAllRealSentences.get(i + startIndex).getContent());
            }
        }
        return tempX;
    }

    /**
     * 获得原始句子索引，折行后有几行
     */
    private int getSentennceLineNum(List<LyricSentence> allSentences, int index) {
        // Stops once a larger original index appears, so it assumes wrapped lines are ordered by
        // original index.
        int result = 0;
        for (int i = 0; i < allSentences.size(); i++) {
            if (allSentences.get(i).getIndex() == index)
                result++;
            if (allSentences.get(i).getIndex() > index)
                break;
        }
        return result;
    }

    /**
     * 获得折行歌词对应原始歌词的起始索引
     */
    private int getRealStartIndex() {
        // Returns the wrapped index of the first line of the current original sentence, or 0 when
        // none matches.
        int startIndex = 0;

        for (LyricSentence sentence : mAllRealSentences) {
            if (sentence.getIndex() == mCurrentSentenceIndex) {
                startIndex = sentence.getRealIndex();
                break;
            }
        }

        return startIndex;
    }

    /**
     * Margins are static, so setMargins on any instance changes the wrap width for every instance.
     */
    public static class MyLyricPreference {
        static int left_margin = 30;
        static int right_margin = 30;
    }

    /**
     * Scroll animation started by scrollToSeek; kept so a new drag or seek can cancel it.
     */
    ObjectAnimator mLastScrollAnimator = null;


    /**
     * 记录最后一次滚动位置
     */
    private int mLastScrollY = 0;
    private DragListener dragListener;
    /**
     * Line highlighted by the previous doSeek, reset when the drag moves to another line.
     */
    private LyricTextView mLastCurrentView = null;


    public DragListener getDragListener() {
        return dragListener;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch disabled every event is consumed, so the view cannot even be scrolled by
        // hand.
        if (!mIsCanTouch) {
            return true;
        }
        if (!mIsInitRend || !isCanTouch()) {
            return super.onTouchEvent(event);
        }
        // Drag-to-seek needs at least two lines and a measured line height; otherwise the default
        // scroll handling runs.
        if (mAllRealSentences == null || mAllRealSentences.size() < 2 || mTextViewHeight == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {

            case MotionEvent.ACTION_MOVE:
                // A drag only counts as a move after 5 px of vertical travel; the first such move
                // cancels running scrolls and pending seeks, shows the toolbar and clears the sung
                // line's styling.
                if (!hasMove && Math.abs(event.getRawY() - lastRawY) > 5) {
                    ULog.d(TAG, "begin show");
                    if (mLastScrollAnimator != null && mLastScrollAnimator.isRunning()) {
                        mLastScrollAnimator.cancel();
                    }
                    if (mSeekToolBarLayout != null)
                        mSeekToolBarLayout.setVisibility(View.VISIBLE);
                    if (curView != null) {
                        if (curView.mPosition == Position.LEFT)
                            curView.setTextAppearance(getContext(), R.style.dj_ksing_lyric_left_text);
                        else
                            curView.setTextAppearance(getContext(), R.style.dj_ksing_lyric_text);
                        curView.mRealScrollX = 0;
                        curView.invalidate();
                    }
                    hasMove = true;
                    if (null != mHander)
                        mHander.removeMessages(SCROLL_CURRENT);
                    if (null != scrollY) scrollY.cancel();
                }
                doSeek(event);
                ULog.d(TAG, "ACTION_MOVE: " + mLastScrollY + "; rawY: " + event.getRawY());
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_DOWN:
                // Setting mIsDraging here makes rend drop progress updates until the seek scroll
                // finishes.
                if (!mIsDraging) {
                    if (null != dragListener)
                        dragListener.onDragStart();
                }
                if (null != mHander)
                    mHander.removeMessages(SCROLL_CURRENT);
                if (null != scrollY) scrollY.cancel();
                mIsDraging = true;
                mLastScrollY = getScrollY();
                hasMove = false;
                ULog.d(TAG, "ACTION_DOWN: " + mLastScrollY + "; rawY: " + event.getRawY());
                ULog.d(TAG, "ACTION_DOWN: " + mLastScrollY + "; issmoll: " + isSmoothScrollingEnabled());
                lastRawY = event.getRawY();

                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsDraging) {
                    if (null != dragListener)
                        dragListener.onDragEnd();
                }
                // After a real drag, the seek is deferred 300 ms through the handler; mIsDraging
                // is cleared later by scrollToSeek's animation. A plain tap ends the drag at once
                // and only refreshes the fade.
                if (hasMove) {
                    doSeek(event);
                    if (null != mHander)
                        mHander.sendEmptyMessageDelayed(SCROLL_CURRENT, 300);
                    else {
                        scrollToSeek();
                        mIsDraging = false;
                    }
                } else {//没有移动点击到了歌词
                    mIsDraging = false;
                    textFadeOut(mCurrentSentenceIndex, -1);
                }
                ULog.d(TAG, "ACTION_UP: " + mLastScrollY + "; scrollY: " + getScrollY());
                // Release and cancel are consumed here and not passed to the base scroll handling.
                return true;
        }
        return super.onTouchEvent(event);
    }

    private static final int SCROLL_CURRENT = 600;
    private float lastRawY = 0;
    private boolean hasMove = false;
    /**
     * Set by scrollToSeek; while true, initLyricData skips progress updates and onDraw anchors the
     * countdown to the sought line.
     */
    boolean hasSeek = false;

    private void scrollToSeek() {
        if (mLinearLayout != null) {
            // The index chosen by doSeek is a wrapped line index, and it is used directly for the
            // child view and the wrapped sentence.
            mRealCurrentSentenceIndex = mCurrentSentenceIndex;

            textFadeOut(mRealCurrentSentenceIndex, -1);
            mScrollSelectView = (LyricTextView) mLinearLayout.getChildAt(mCurrentSentenceIndex);
            int heightSim = mScrollSelectView.getTop();
            mScrollSelectView.invalidate();

            LyricSentence sentence = mAllRealSentences.get(mCurrentSentenceIndex);
            if (mSeekToCallback != null) {

                long time = sentence.getTimeStart();
                // Seeking to the first line starts one second early if it begins after 2 s, so
                // 5000 becomes 4000. mSeekToTime keeps 5000, so the seek flag clears about a
                // second into playback.
                if (mCurrentSentenceIndex == 0 && time > 2000)
                    time = time - 1000;
                mSeekToCallback.seekTo(time);
            }
            hasSeek = true;
            mSeekToTime = sentence.getTimeStart();

            ObjectAnimator.ofFloat(mScrollSelectView, "scaleX", mScrollSelectView.getScaleX(), scaleSize).setDuration(300).start();
            ObjectAnimator.ofFloat(mScrollSelectView, "scaleY", mScrollSelectView.getScaleY(), scaleSize).setDuration(300).start();

            if (null != mLastScrollAnimator) {
                mLastScrollAnimator.cancel();
                mLastScrollAnimator = null;
            }
            // Scrolls the chosen line to baseline below the top in 300 ms, then clears the drag
            // flag so rend resumes.
            mLastScrollAnimator = ObjectAnimator.ofInt(this, "scrollY", heightSim - baseline).setDuration(300);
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
                    ULog.d(TAG, "scroll animation cancel");
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            mLastScrollAnimator.start();
        }
        invalidate();
        ULog.d(TAG, "scrollToSeek: " + "mCurrentSentenceIndex: " + mCurrentSentenceIndex);
    }

    /**
     * Scrolls to mScrollIndex over 500 ms and clears the drag flag when the scroll ends.
     */
    private void scrollToCurrent() {
        if (mLinearLayout != null) {
            mScrollSelectView = (LyricTextView) mLinearLayout.getChildAt(mScrollIndex);

            int heightSim = mScrollSelectView.getTop();
            mScrollSelectView.invalidate();
            ULog.d(TAG, "scrollToCurrent: " + mScrollIndex);

            ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollY", heightSim - baseline).setDuration(500);
            animator.addListener(new Animator.AnimatorListener() {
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
            animator.start();
        }
        invalidate();
    }


    private void updateLyricViewForSeek(LyricTextView view, boolean enable) {
        if (null == view)
            return;
        if (enable) {
            if (view.mPosition == Position.LEFT)
                view.setTextAppearance(getContext(), R.style.dj_ksing_lyric_left_highlight_text);
            else
                view.setTextAppearance(getContext(), R.style.dj_ksing_lyric_highlight_text);
        } else {
            if (view.mPosition == Position.LEFT)
                view.setTextAppearance(getContext(), R.style.dj_ksing_lyric_left_text);
            else
                view.setTextAppearance(getContext(), R.style.dj_ksing_lyric_text);
        }

        // Scale depends on the line's distance from the selection slot, measured in line pitches.
        // Example: pro 0.5 gives 1.2 - 0.2 × 0.5 = 1.1. At a distance of one pitch or more, or
        // when disabled, the scale is 1.
        int viewTop = view.getTop();
        float y = viewTop - lineSpace - getScrollY();
        float pro = y / (float) (1d * (mTextViewHeight + lineSpace));
        boolean isBig = enable && Math.abs(pro) < 1f;

        if (isBig) {
            view.setScaleX((float) (scaleSize - (scaleSize - 1d) * Math.abs(pro)));
            view.setScaleY((float) (scaleSize - (scaleSize - 1d) * Math.abs(pro)));
        } else {
            view.setScaleX(1f);
            view.setScaleY(1f);
        }
    }

    private void doSeek(MotionEvent event) {
        if (mLinearLayout != null && mLinearLayout.getChildCount() >= 2) {
            int current = getScrollY();
            mLastScrollY = current;
            // Maps scroll offset to a line by pitch with integer division. Example: height 90,
            // lineSpace 60 and scrollY 200 give (200 + 90) / 150 = 1.
            mCurrentSentenceIndex = (current + mTextViewHeight) / (mTextViewHeight + lineSpace);
            // Clamps to the visible range, treating a startLine or endLine of 0 the same as no
            // bound, then to the last wrapped line.
            mCurrentSentenceIndex = Math.max(startLine > 0 ? startLine : 0, mCurrentSentenceIndex);
            mCurrentSentenceIndex = Math.min(mCurrentSentenceIndex, endLine > 0 ? endLine : mAllRealSentences.size() - 1);
            ULog.d(TAG, "mCurrentSentenceIndex: " + mCurrentSentenceIndex + "; scrollY: " + current + "; textViewHeight: " + (mTextViewHeight + lineSpace) + "; dip40: " + (DisplayUtils.dip2px(getContext(), 30) + lineSpace));
            //不超过总时长内的最后一行
            if (mTotalEndLine > 0) {
                mCurrentSentenceIndex = Math.min(mCurrentSentenceIndex, mTotalEndLine);
                ULog.d(TAG, "totalEndLine: " + mTotalEndLine + "; currentSentenceIndex: " + mCurrentSentenceIndex);
            }
            LyricTextView newView = (LyricTextView) mLinearLayout.getChildAt(mCurrentSentenceIndex);

            // The toolbar shows the chosen line's start time, and the previous highlighted line
            // loses its highlight.
            updateSeekTime(mAllRealSentences.get(mCurrentSentenceIndex).getTimeStart());
            updateLyricViewForSeek(newView, true);
            if (mLastCurrentView != newView)
                updateLyricViewForSeek(mLastCurrentView, false);

            mLastCurrentView = newView;

            //根据当前行的位置，设置以下歌词放大倍数
            if (mCurrentSentenceIndex > 1) {
                LyricTextView lastView = (LyricTextView) mLinearLayout.getChildAt(mCurrentSentenceIndex - 1);
                updateLyricViewForSeek(lastView, false);
            }
            if (mCurrentSentenceIndex < mAllRealSentences.size() - 1) {
                LyricTextView nextView = (LyricTextView) mLinearLayout.getChildAt(mCurrentSentenceIndex + 1);
                updateLyricViewForSeek(nextView, false);
            }
            //其余行 渐隐 约定最多6行

            textFadeOut(mCurrentSentenceIndex, 6);
            notifyLineChangeListener(mCurrentSentenceIndex);
        }
    }

    /**
     * Receives the time chosen by a drag; while it is null, dragging only scrolls and highlights.
     */
    private LyricRender.SeekToCallback mSeekToCallback = null;

    @Override
    public void setSeekToCallback(LyricRender.SeekToCallback callback) {
        mSeekToCallback = callback;
    }

    /**
     * Only the XML constructor exists; paints are prepared by the instance initializer before this
     * body returns.
     */
    public LyricViewForScore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMargins(int left_margin, int right_margin) {
        MyLyricPreference.left_margin = left_margin;
        MyLyricPreference.right_margin = right_margin;
    }

    private List<LyricSentence> getRealSentenceList(Collection<Sentence> allSetences) {
        // With no width yet this is negative; rend returns early in that case before reaching the
        // rebuild.
        int maxWidth = mViewWidth - MyLyricPreference.left_margin - MyLyricPreference.right_margin;

        LyricHelper lyricHelper = new LyricHelper();

        List<LyricHelper.LyricSentence> allRealSentences = lyricHelper.getRealSentence(allSetences, maxWidth, mBigPaint);

        return allRealSentences;
    }

    @Override
    public List<LyricSentence> getAllRealSentences() {
        // Returns the live internal list, which stays null until the first successful rebuild.
        return mAllRealSentences;
    }

    private int getRealCurrentSentenceIndex() {
        if (mAllRealSentences == null || mAllRealSentences.size() == 0) {
            return mCurrentSentenceIndex;
        }
        // Walks the current sentence's wrapped lines, adding their widths until the total reaches
        // mScrollX. Example: widths 200 and 150 with mScrollX 260 stop at the second line;
        // mScrollX 0 stays on the first.
        int startIndex = getRealStartIndex();

        int sentanceLinesNum = getSentennceLineNum(mAllRealSentences, mCurrentSentenceIndex);

        if (sentanceLinesNum == 1) {//一行就直接返回
            return startIndex;
        }

        // Once the word progress is wider than the whole original sentence, all of its wrapped
        // lines are skipped and the index points past them, but never past the last wrapped line.
        if (mScrollX > myPaint.measureText(mCurrentSentenceContent)) {//超出整句宽度时直接跳过该句的折行
            return Math.min(startIndex + sentanceLinesNum, mRealTotalSentencesNum - 1);
        }

        float len = 0;

        int i = 0;

        for (i = 0; i < sentanceLinesNum; i++) {
            // Guards against a sentence whose lines run past the end of the wrapped list.
            if (i + startIndex > mRealTotalSentencesNum - 1) {
                return mRealTotalSentencesNum - 1;
            }
            String rowSentence = mAllRealSentences.get(i + startIndex).getContent();

            float textlen = myPaint.measureText(rowSentence);


            //累计宽度达到当前滚动位置时停止累加
            if (len + textlen >= mScrollX) {
                break;
            }
            len += textlen;
        }


        // If the loop finishes without stopping, i equals the line count, which points past the
        // sentence; the cap keeps it on the last wrapped line.
        return Math.min(i + startIndex, mRealTotalSentencesNum - 1);
    }

    public interface LineChangeListener {

        /**
         * Arguments arrive as original sentence index, wrapped index, wrapped line count of that
         * sentence and the line's position within it.
         */
        void onLineChanged(int index, int rawLine, int totalLine, int currentLine);
    }

    public interface DragListener {

        /**
         * onDragStart fires on the first touch-down of a drag; onDragEnd fires on release or
         * cancel.
         */
        void onDragStart();

        void onDragEnd();
    }

    public boolean isCanTouch() {
        return mIsCanTouch;
    }

    /**
     * Disabling makes onTouchEvent consume every event without scrolling.
     */
    public void setCanTouch(boolean canTouch) {
        this.mIsCanTouch = canTouch;
    }
}
