/*
 * Draws karaoke lyrics as two alternating on-screen lines. The sung part of the current line is
 * coloured, and a row of countdown icons appears before singing resumes. rend() takes a LyricData
 * snapshot and copies its timing fields. Only when the sentence list changes does it split
 * sentences into display lines that fit the view width. It then works out which display line is
 * current and how far its highlight reaches, and invalidates so onDraw paints it. Display lines
 * take the upper left-aligned slot or the lower right-aligned slot by index parity. Avatar
 * bitmaps, the startLine/endLine range and the pause and drawing flags change what is shown or
 * whether updates are taken.
 */
package com.gallavia.ksing.view;

import android.content.Context;
import android.content.res.Resources;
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

import com.gallavia.ksing.Config;
import com.gallavia.ksing.lyric.LyricData;
import com.gallavia.ksing.lyric.LyricHelper;
import com.gallavia.ksing.lyric.LyricHelper.LyricSentence;
import com.gallavia.ksing.lyric.LyricRender;
import com.gallavia.ksing.lyric.LyricRender.SeekToCallback;
import com.gallavia.ksing.lyric.Sentence;
import com.gallavia.ksing.lyric.Sentence.Position;
import com.gallavia.ksing.lyric.Word;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.ULog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class KalaOKLyricView extends View implements LyricRender{
	
	/**
	 * Static preferences shared by every instance. initPreferences overwrites font_size,
	 * line_space, current_font_size and line_height with density-adjusted values, so the most
	 * recently constructed view sets them for all.
	 */
	public static class MyLyricPreference {
		static final float scale_factor = 1.0f;
		public static int align_type = Config.manual_lyric_align_type;
		public static int font_size = Config.record_manual_lyrics_font_size;
		public static int  current_font_size = Config.record_manual_lyrics_font_size;
		public static boolean literal_mode = Config.manual_lyrics_literal_mode; // 逐字滚动
		public static int back_font_color = 0xFFFFFFFF; // 背景色
		public static int back_outer_glow_color = 0x0FFF00FF; // 背景色
		public static int current_font_color = 0xFFFD466E; // 当前歌词颜色
		public static int current_outer_glow_color = 0x0FFF0FFF; // 当前歌词颜色
		public static int fade_font_color = 0xFFFFFFFF; // 已播放的歌词颜色
		public static int fade_outer_glow_color = 0xFFFFFFFF; // 已播放的歌词颜色

		static int line_space = Config.record_manual_lyrics_font_size; // 行距
		/**
		 * Computed once at class initialisation from the unadjusted sizes; initPreferences later
		 * replaces it with font_size + line_space.
		 */
		static int line_height = line_space + font_size;
		/**
		 * Together the two margins take 60 px by default from the width used to split lines. rend
		 * also does nothing while the view is narrower than their sum.
		 */
		static int left_margin = 30;
		static int right_margin = 30;
		static boolean smooth_move = true;
	}
	
	static final String TAG = "KalaOKLyricView";
	
	private static final int HEIGHT_SPACE = 5; //右侧头像距离底部高度
	private static final int TEXT_SPACE = 2; //右侧歌词和头像距离
	
	/**
	 * Set through attachChrusDrawableMe/Other. Avatars are only considered when otherBitmap is
	 * non-null.
	 */
	private Bitmap meBitmap; //右侧头像自己
	private Bitmap otherBitmap; //左侧侧头像他人
	
	static final int BLACK_COLOR = 0xFF000000;
	static final int BACK_COLOR = 0xFFFFFFFF;
	static final int CUR_COLOR = 0xFFFD466E;
	static final int LEFT_COLOR = 0xFF17B9E3;
	static final int START_GRAR  = 0xFF888888;
	static final  int    ERROR_COLOR= 0xFFFF0000;

	private Paint myPaint = null;
	private Paint myColourPaint = null;
	private Paint myStartPaint = null;
	private Paint mLeftPaint = null;
	
	private int mViewWidth = 0;
	private int mViewHeight = 0;
	/**
	 * With mHalfLine at 0, a current display line of 6 gives mPreIndex 4 and mMaxIndex 7.
	 */
	private int mHalfLine = 0;

	private boolean mIsInitRend = false;
	private boolean mIsDrawing = false;

	private long mCurrentTime = 0;
	private ArrayList<Sentence> mAllSentences = null;
	private int mTotalSentencesNum = 0;
	private int mCurrentSentenceIndex = 0;
	private Sentence mCurrentSentence = null;
	private float mSentencePercent = 0f;
	private String mCurrentSentenceContent = "";
	private int mCurrentWordIndex = 0;
	private float mCurrentWordPercent = 0f;
	private Word mCurrentWord = null;

	/**
	 * Display lines produced by LyricHelper. Each one carries its source sentence index (getIndex)
	 * and its own list position (getRealIndex). getSentennceLineNum stops at the first larger
	 * source index, so its count depends on lines being ordered by source sentence.
	 */
	private List<LyricSentence> mAllRealSentences = null;
	private int mRealCurrentSentenceIndex = 0;
	private int mRealTotalSentencesNum = 0;
	
	private boolean mIsDraging = false;
	
	/**
	 * mScrollX is the highlighted pixel width measured from the start of the source sentence;
	 * mRealScrollX is the same width measured from the start of the current display line.
	 */
	private float mScrollX = 0;
	private float mRealScrollX = 0;
	private boolean pause = false;
    private java.util.List<Sentence> mLastAllSentences = null;

  	/**
  	 * Starts at -1 so the first draw always computes mPreIndex and mMaxIndex.
  	 */
  	private int mLastRealSentenceIndex = -1;
	
	int mPreIndex = 0;
	int mMaxIndex = 0;
	final int MARGIN = 10;
	boolean isEnd = false;
	boolean isTop = true;
	/**
	 * 歌词开始滚动时间
	 */
	long onstartDrawWord = 0;
	/**
	 * 圆圈从顶部距离
	 */
	float wordMarginTop = ((BitmapDrawable)getResources().getDrawable(R.drawable.dj_ksing_record_img_stop)).getBitmap().getHeight();
	/**
	 *  圆圈宽度
	 */
	float width = ((BitmapDrawable)getResources().getDrawable(R.drawable.dj_ksing_record_img_stop)).getBitmap().getWidth();
	
	private LyricData mLyricData;
	/**
	 * 是否该重头开始画圆圈
	 */
	private boolean startDrawCircle = false;
	/**
	 * 每次圆圈画的次数，最大为5
	 */
	private int drawCircleNum = 0;
/**
 * 指定子范围歌词
 */
    public int startLine=-1;
	/**
	 * When either startLine or endLine is -1, range filtering is off. Otherwise only display lines
	 * from startLine to endLine inclusive are drawn.
	 */
	public int endLine=-1;
    /**
     * Only the parity of startLineIndex is read; an odd value shifts which screen slot each line
     * uses.
     */
    public int startLineIndex=0;//传进去的歌词的段落的起始索引

	/**
	 * A non-null, non-empty value makes onDraw show only this message, centred, in place of the
	 * lyrics.
	 */
	public  String error;//是否有错误歌词信息
	/**
	 * initPreferences must run before the paints are built, because initPaint reads
	 * MyLyricPreference.font_size. The four paints are: unsung text, sung highlight, idle
	 * placeholder, and unsung text for LEFT-position lines.
	 */
	public KalaOKLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initPreferences();

		myPaint = new Paint();
		myColourPaint = new Paint();
		
		myStartPaint = new Paint();
		mLeftPaint = new Paint();
		
		initPaint(myPaint, BACK_COLOR,  MyLyricPreference.font_size);
		initPaint(myColourPaint, CUR_COLOR,  MyLyricPreference.font_size);
		
		initPaint(myStartPaint, START_GRAR,  MyLyricPreference.font_size);
		initPaint(mLeftPaint, LEFT_COLOR,  MyLyricPreference.font_size);
		
	}
	
	@Override
	public  void attachChrusDrawableOther(Bitmap resId){
        this.otherBitmap = resId;
	}
	
	@Override
	public  void attachChrusDrawableMe(Bitmap resId){
        this.meBitmap = resId;
	}

	/**
	 * Only the paints change. MyLyricPreference.font_size, which sets the slot offsets, keeps its
	 * value. Display lines that were already split keep their widths until a different sentence
	 * list arrives.
	 */
	public void changeLyricTextSize(float s){
		myPaint.setTextSize(s);
		
		myColourPaint.setTextSize(s);
		
		myStartPaint.setTextSize(s);
		mLeftPaint.setTextSize(s);
	}
	private void initPaint(Paint paint, int color, int textSize) {
		// Every paint uses bold monospace with a black shadow offset 5 px right and down.
		paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
		paint.setFakeBoldText(true);
		paint.setAntiAlias(true);
		paint.setShadowLayer(5.0f,5.0f,5.0f,BLACK_COLOR);
		paint.setColor(color);
		paint.setTextSize(textSize);
	}
	
	public void setLyricData(LyricData lyricData){
		this.mLyricData = lyricData;
	}
	public void setError(String err){
		error=err;
	}

	
	/**
	 * Priority order: a non-empty error message, then lyrics (only once rend has initialised and
	 * data is non-null), then the idle placeholder. When data is set but rend has not yet
	 * completed, nothing is drawn.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		final  String s="";
	      if( !s.equals(this.error)&&error!=null){
			  float tw = myColourPaint.measureText(error);
			  // The cast applies to the difference before the shift halves it. For example, a
			  // width of 720 and text of 200 gives x = 260.
			  int xPos = (int) (mViewWidth -tw) >> 1;
			  canvas.drawText(error, xPos, mViewHeight >> 1, myColourPaint);
			return;


		  }
		if(mIsInitRend&&mLyricData!=null) {
			changeDrawLyrics(canvas);
		}else if(mLyricData==null){
			float tw = myStartPaint.measureText(s);
			int xPos = (int) (mViewWidth -tw) >> 1;

			canvas.drawText(s, xPos, (mViewHeight ) >> 1, myStartPaint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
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

		}
	}


	/**
	 * The pause flag only gates rend, so the last drawn frame stays on screen. pause() returns
	 * true and play() returns false.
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

		// No rendering is done while the usable width (view width minus both margins) is negative.
		if (mViewWidth - (MyLyricPreference.left_margin+MyLyricPreference.right_margin) < 0) { 
			return;
		}

		// Clearing the data makes onDraw fall back to the placeholder. postInvalidate may be
		// called from any thread.
		if(lyricData == null){
			this.mLyricData=null;
			this.postInvalidate();
			return;
		}

		// Updates that arrive while a draw is running or while paused are dropped, not queued.
		if ((!mIsDraging) && (!mIsDrawing) && (!pause)) {
			this.mLyricData = lyricData;
			// The start time is taken only when the sentence collection is non-null and non-empty.
			if (lyricData.getAllSentences() != null && !lyricData.getAllSentences().isEmpty())
				onstartDrawWord = lyricData.getAllSentences().iterator().next().getTimeStart();
			// The fields must be refreshed before invalidate so that onDraw reads the new
			// snapshot.
			initLyricData();
			mIsInitRend = true;
			this.invalidate();
		}
	}

	/**
	 * 初始化歌词数据的处理
	 */
	private  void initLyricData(){
		// Order matters: getRealCurrentData reads mAllSentences, mCurrentSentence and the word
		// fields that getCurrentData sets.
		getCurrentData();
		getRealCurrentData();
	}

	/**
	 * 歌词数据的原始获得
	 */
	private void getCurrentData(){
		// With no sentences, every previously copied field keeps its old value.
		if(this.mLyricData.getAllSentences()==null){
			return;
		}
		// The cast requires the collection to be an ArrayList; any other type throws
		// ClassCastException.
		mAllSentences = (ArrayList<Sentence>) this.mLyricData.getAllSentences();
		mCurrentTime = this.mLyricData.getCurrentTime();
		mTotalSentencesNum = this.mLyricData.getSentenceCount();
		mCurrentSentenceIndex = this.mLyricData.getCurrentSentenceIndex();
		mSentencePercent = this.mLyricData.getSentencePercent();
		mCurrentSentence = this.mLyricData.getCurrentSentence();
		mCurrentWord = this.mLyricData.getCurrentWord();
		mCurrentWordPercent = this.mLyricData.getWordPercent();

		// When there is no current sentence, the content of the previous one is kept.
		if (mCurrentSentence != null)
			mCurrentSentenceContent = mCurrentSentence.getContent();
		mCurrentWordIndex = this.mLyricData.getCurrentWordIndex();
	}
	/**
	 * List.equals compares element by element, and the list reference is stored. A first call, or
	 * a list that differs, returns true. Passing the same list object again returns false.
	 */
	private  boolean   isNewLyric(List<Sentence> allSentences ){

		if (mLastAllSentences != null && allSentences.equals(mLastAllSentences)) {
			return false;
		}
		mLastAllSentences = allSentences;
		return  true;
	}
	/**
	 * 歌词显示数据的处理
	 */
	private void getRealCurrentData(){
		// Splitting happens only when the sentence list changes, so a later width change does not
		// reflow lines that were already split.
		if(isNewLyric(mAllSentences)){
			List<LyricHelper.LyricSentence> realSentenceList = getRealSentenceList(mAllSentences);
			// An empty or null split keeps the previous display lines and count.
			if(realSentenceList != null && realSentenceList.size() != 0){
				mAllRealSentences = realSentenceList ;
				mRealTotalSentencesNum = mAllRealSentences.size();
			}
		}

		// mScrollX must be computed first, because getRealCurrentSentenceIndex compares line
		// widths against it.
		mScrollX = getLyricScrollX();
		if(mAllRealSentences != null && mAllRealSentences.size() != 0){
			mRealCurrentSentenceIndex = this.getRealCurrentSentenceIndex();

			// With a range active, the index is raised to startLine. It is not lowered to endLine;
			// changeDrawLyrics hides lines past endLine instead.
			if(startLine!=-1&&endLine!=-1) {
                if (mRealCurrentSentenceIndex < startLine) {
                    mRealCurrentSentenceIndex = startLine;
                }
            }

			//判断是否逐字滚动
			if(MyLyricPreference.literal_mode&&!mIsDraging)
				mRealScrollX = getRealScrollX();
		}
	}
	
	/**
	 * 歌词开始滚动时间
	 */
	public void setOnstartDrawWordTime(int mDelay) {
		// Only values 1 to 5 switch on the fixed icon count. For example, 3 draws three icons on
		// every frame while startLine is set; any other value returns to time-based countdown.
		if(mDelay <= 5 && mDelay > 0){
			startDrawCircle = true;
			this.drawCircleNum = mDelay;
		}else 
			startDrawCircle = false;
	}
	
	/**
	 * In fixed mode drawCircleNum icons are drawn. Otherwise the icon count comes from the
	 * milliseconds left before onstartDrawTime, between 0 and 5000. Icons sit at the top, MARGIN
	 * px from the left, spaced 1.5 icon widths apart.
	 */
	private void drawCircle(Canvas canvas, long onstartDrawTime, long currentPos){
		long countDown;
		if(startDrawCircle && startLine != -1){
			for(int i = 0; i < drawCircleNum; i++){
				Bitmap b = ((BitmapDrawable)getResources().getDrawable(R.drawable.dj_ksing_record_img_stop)).getBitmap();
				canvas.drawBitmap(b, (int)(width * i * 1.5) + MARGIN, 0, null);
			}
			return;
		}

		countDown = onstartDrawTime - currentPos;
		if(countDown > 5000 || countDown < 0)
			return;
		// Integer division plus one: 3500 ms gives 4 icons, 0 ms gives 1, and exactly 5000 ms
		// gives 6.
		int num = (int) (countDown / 1000);// 从最左边开始画圆
		num++;
		for (int i = 0; i < num; i++) {
			Bitmap b = ((BitmapDrawable) getResources().getDrawable(R.drawable.dj_ksing_record_img_stop))
					.getBitmap();
			canvas.drawBitmap(b, (int) (width * i * 1.5) + MARGIN, 0, null);
		}
		return;
	}
	
	/**
	 * 指定歌词
	 * @param start 起始行
	 * @param end 结束行
	 */
	public void resetLyci(int start,int end){
		startLine=start;
        if(start >-1){
            startLineIndex=start;
        }else{
            startLineIndex=0;
        }

		endLine=end;

	}
	
	/**
	 * mIsDrawing stays true for the whole draw so rend drops updates meanwhile. Every exit path,
	 * including the early return for an out-of-range next line, resets it.
	 */
	private void changeDrawLyrics(Canvas canvas) {
		mIsDrawing = true;
		
		if (mAllRealSentences != null && mRealCurrentSentenceIndex >= 0
				&& mRealCurrentSentenceIndex <= mRealTotalSentencesNum - 1) {
			 
			LyricSentence realCurSen = mAllRealSentences.get(mRealCurrentSentenceIndex);
			LyricSentence realNextSen = null;
			// The last display line has no next line, so only one line is drawn.
			if(mRealCurrentSentenceIndex>=mAllRealSentences.size()-1){//如果是最后一句了
				isEnd=true;
			}else{
				isEnd=false;
				realNextSen = mAllRealSentences
						.get(mRealCurrentSentenceIndex + 1);
			}
			
			boolean isCurShow = true;
			boolean isNextShow = true;
			
			if(startLine!=-1&&endLine!=-1){
                if(mRealCurrentSentenceIndex < startLine || mRealCurrentSentenceIndex > endLine)
                    isCurShow=false ;
            }
			
			if(startLine!=-1&&endLine!=-1){
                if(mRealCurrentSentenceIndex+1 < startLine || mRealCurrentSentenceIndex+1 > endLine)
                    isNextShow=false;
            }
			
			int tmpIdx=mRealCurrentSentenceIndex;
			if(startLineIndex%2==1&&mRealCurrentSentenceIndex>0){// 起始段落为奇数时向前偏移一行
				tmpIdx=mRealCurrentSentenceIndex-1;
			}
			if(tmpIdx!=mLastRealSentenceIndex){
				mPreIndex = tmpIdx - mHalfLine - 2;
				mMaxIndex = tmpIdx + mHalfLine + 1;
				mLastRealSentenceIndex=tmpIdx;
			}
			if(tmpIdx - mCurrentSentenceIndex > mHalfLine)
				mMaxIndex =  mRealTotalSentencesNum - 1;

			// If more than 3000 ms of silence follows the current line's last word, and that word
			// has already ended, the countdown target moves to the next line's start. The icons
			// then appear during the last 5 s of the gap. Word timestamps are relative to the
			// sentence start.
			if(realCurSen != null && realNextSen != null){
				long curSenTimeStart = realCurSen.getTimeStart();
				Word lastWord = realCurSen.getLastWord();
				long lastWordTimeEnd = curSenTimeStart + lastWord.getTimestamp() + lastWord.getTimespan();
				if(realNextSen.getTimeStart() - lastWordTimeEnd > 3000 && mLyricData.getCurrentTime() > lastWordTimeEnd)
					onstartDrawWord = realNextSen.getTimeStart();
			}
			
			//图标和文字间隔
			// 左右侧头像    30==头像宽度和高度
			int mCurrentBitanmapSpace = 0;
			int mNextBitanmapSpace = 0;
			Bitmap mCurrentChrusDrawable = null;
			Bitmap mNextChrusDrawable = null;
			
			// 上下两条歌词同的时候不显示头像
			if (otherBitmap != null) {
				// An avatar is shown for the first line, or when the position differs from the
				// previous display line. LEFT lines use otherBitmap; all others use meBitmap.
				if (tmpIdx == 0 || mAllRealSentences.get(tmpIdx-1).getPosition() != realCurSen.getPosition()) {
					mCurrentChrusDrawable = realCurSen.getPosition() ==  Position.LEFT ? otherBitmap
							: meBitmap;
				}
				if (mCurrentChrusDrawable != null) {
					// The avatar is a 30 dp square, and that width also offsets the text and the
					// countdown icons.
					mCurrentBitanmapSpace = DisplayUtils.dip2px(getContext(), 30f) ;
				}
				if(!isEnd){
					if (mAllRealSentences.get(tmpIdx).getPosition() != realNextSen.getPosition()) {
						mNextChrusDrawable = realNextSen.getPosition() ==  Position.LEFT ? otherBitmap
								: meBitmap;
					}
					if (mNextChrusDrawable != null) {
						mNextBitanmapSpace = DisplayUtils.dip2px(getContext(), 30f) ;
					}
				}
			}
			
			
			
			canvas.save();

			// The translation moves the countdown icons right by the avatar width. save/restore
			// keeps it from affecting the text drawn afterwards.
			canvas.translate(mCurrentBitanmapSpace, 0);
			
			drawCircle(  canvas,  onstartDrawWord,mLyricData.getCurrentTime() );
			canvas.restore();
			
			float bitMapMysongSpaceHeight =  0;
			
			// 判断是什么播放视图，设置不同文字颜色
			Paint myPaint = this.myPaint;
			// LEFT-position lines use mLeftPaint for their unsung text. Sung text always uses
			// myColourPaint.
			if(realCurSen.getPosition() == Position.LEFT){
				myPaint = mLeftPaint;
			}
			
			int tstartWidth = (int) myPaint.measureText(realCurSen.getContent());
			float textY;
			float textX;
			
			float bitMeY = 0;
			float bitYOld  = 0;
			
			// Upper baseline: half the height minus 10 px minus 5 dp. Lower baseline: half the
			// height plus 10 px plus font_size. With height 400 and density 2, the upper baseline
			// is 180.
			bitYOld  = (getHeight()*1.0f)/2-10 - DisplayUtils.dip2px(getContext(), 5);
			bitMapMysongSpaceHeight = (getHeight() * 1.0f) / 2 + 10 + MyLyricPreference.font_size;
			
			// Avatar tops are offset so a 25 dp box centres on the text. Both values are 0 when
			// there is no otherBitmap.
			float bitYOldOrho =  otherBitmap == null ? 0 :bitYOld-MyLyricPreference.font_size-( DisplayUtils.dip2px(getContext(), 25) -MyLyricPreference.font_size )/2;
			float bitMapMySongSpaceHeightOrho = otherBitmap == null ? 0 : (getHeight() * 1.0f) / 2 + 10  - ( DisplayUtils.dip2px(getContext(), 25) -MyLyricPreference.font_size )/2;
			bitMeY = bitYOldOrho;
			

			// An even tmpIdx puts the current line in the upper, left-aligned slot and the next
			// line in the lower, right-aligned slot. An odd tmpIdx swaps them.
			isTop = tmpIdx%2==0;
			if(isTop){
				textX = mCurrentChrusDrawable ==null ? 10 : mCurrentBitanmapSpace+20 ;
				textY = bitYOld ;
				// 裁剪之前的画布，新画的内容将会只显示裁剪之内的

				if (isCurShow) {
					if (mCurrentChrusDrawable != null) {

						RectF mRectF = new RectF();
						mRectF.left = isTop ? MARGIN : textX -  MARGIN - bitMeY;
						mRectF.top = isTop?  bitMeY : bitMapMySongSpaceHeightOrho;
						mRectF.right = mRectF.left + mCurrentBitanmapSpace;
						mRectF.bottom = mRectF.top + mCurrentBitanmapSpace;

						canvas.drawBitmap(mCurrentChrusDrawable, new Rect(0, 0,
						mCurrentChrusDrawable.getWidth(),
						mCurrentChrusDrawable.getHeight()), mRectF, null);
					}
					
					canvas.save();
					// The same text is drawn twice under complementary clips. Left of textX +
					// mRealScrollX it uses the highlight colour; the rest uses the base colour,
					// which gives a wipe effect. An mRealScrollX of 0 shows the line fully unsung.
					canvas.clipRect(textX, 0 , textX + mRealScrollX , getHeight());
					// 绘制唱过的文字的颜色
					canvas.drawText(realCurSen.getContent(), textX, textY,
							myColourPaint);
					canvas.restore();
					
					canvas.save();
					canvas.clipRect(textX + mRealScrollX , 0 , mViewWidth, getHeight());
					// 绘制没有唱过的文字颜色
					canvas.drawText(realCurSen.getContent(), textX, textY,
							myPaint);
					canvas.restore();
					
				} 
			}else{
				// Right alignment uses the display width rather than the view width.
				textX= DisplayUtils.getDisplayWidth(getContext()) - tstartWidth - MARGIN;	// 左边起始位置:屏宽-文字欲绘制宽度-右边距			
				textY = bitMapMysongSpaceHeight;
				// 裁剪之前的画布，新画的内容将会只显示裁剪之内的

				if (isCurShow) {
					if (mCurrentChrusDrawable != null) {

					RectF mRectF = new RectF();
					mRectF.left = isTop ? MARGIN : textX - mCurrentBitanmapSpace - MARGIN;
					mRectF.top = isTop?  bitMeY : bitMapMySongSpaceHeightOrho;
					mRectF.right = mRectF.left + mCurrentBitanmapSpace;
					mRectF.bottom = mRectF.top + mCurrentBitanmapSpace;

					canvas.drawBitmap(mCurrentChrusDrawable, new Rect(0, 0,
						mCurrentChrusDrawable.getWidth(),
						mCurrentChrusDrawable.getHeight()), mRectF, null);
					}
					canvas.save();
					canvas.clipRect(textX, 0 , textX + mRealScrollX , getHeight());
					// 绘制唱过的文字的颜色
					canvas.drawText(realCurSen.getContent(), textX, textY,
							myColourPaint);
					canvas.restore();
					
					canvas.save();
					canvas.clipRect(textX + mRealScrollX , 0 , mViewWidth, getHeight());
					// 绘制没有唱过的文字颜色
					canvas.drawText(realCurSen.getContent(), textX, textY,
							myPaint);
					canvas.restore();
					
				} 
			}			
			// 绘制下一句文字
			if (!isEnd && isNextShow && realNextSen != null) {
				// 判断是什么播放视图，设置不同文字颜色
				Paint nextPaint = this.myPaint;
				if(realNextSen.getPosition() == Position.LEFT){
					nextPaint = mLeftPaint;
				}
				int tendWidth = (int) nextPaint.measureText(realNextSen
						.getContent());
				if (!isTop) { 
					textX = mNextChrusDrawable ==null ? MARGIN :  mNextBitanmapSpace+20;
					textY = bitYOld;
				}else{
					textX = DisplayUtils.getDisplayWidth(getContext()) - tendWidth - MARGIN;
					textY = bitMapMysongSpaceHeight;
				}
				
				// When the next line falls outside the range, drawing ends here after the current
				// line.
				if(startLine != -1 && endLine != -1){
					if(tmpIdx + 1 < startLine || tmpIdx + 1 > endLine){
						mIsDrawing = false;
						return;
					}
				}
				
				if (mNextChrusDrawable != null) {

					RectF rectF = new RectF();
					rectF.left = !isTop ? MARGIN : textX - mNextBitanmapSpace - MARGIN;
					rectF.top = !isTop ? bitMeY : bitMapMySongSpaceHeightOrho  ;
					rectF.right = rectF.left + mNextBitanmapSpace;
					rectF.bottom = rectF.top + mNextBitanmapSpace;
					
					canvas.drawBitmap(mNextChrusDrawable, new Rect(0, 0,
				    mNextChrusDrawable.getWidth(),
					mNextChrusDrawable.getHeight()), rectF, null);
				 
				}
				
				canvas.drawText(realNextSen.getContent(), textX, textY, nextPaint);
			}
		} else {
			// Reached when there are no display lines or the index is out of range; nothing is
			// drawn.
			ULog.d("lyric_dev", "null  null");
		}
		mIsDrawing = false;
	}

	/**
	 * 获取当前歌词已滚动的距离
	 * @return
	 */
	private float getLyricScrollX() {
		if (mCurrentSentence == null || "".equals(mCurrentSentence)) {
			return 0;
		}
		if(mCurrentWord == null || "".equals(mCurrentWord.getContent())) {
			return 0;
		}

		if (mLyricData != null && mLyricData.getmLyric() != null && (!mLyricData.getmLyric().getIsLycx()) ) {//txt歌詞　歌詞バー一括
			return myPaint.measureText(mCurrentSentence.getContent());
		}

		if(mCurrentSentence.getTimeStart() + mCurrentSentence.getTimespan() - mCurrentTime  < 10) {//該当行終了における10msで歌詞バー一括
			return myPaint.measureText(mCurrentSentence.getContent());
		}

		return (myPaint.measureText(getWordPreString(mCurrentSentence, mCurrentWordIndex)) + myPaint.measureText(mCurrentWord.getContent()) * mCurrentWordPercent);
	}

	/**
	 * 获得当前歌词已唱字的长度
	 * @param sentence
	 * @param start
	 * @return
	 */
	public String getWordPreString(Sentence sentence,int start){
		List<Word> words = sentence.getWords();
		String tmp = "";
		int index = 0;
		for(Word word:words){
			if(index >= start)
				break;
			tmp += word.getContent();
			index++;
		}
		return tmp;
	}
	
	/**
	 * 获取分行后 已滚动的距离
	 * @return
	 */
	private float getRealScrollX(){
		
		float realScrollX = mScrollX;
		int startIndex = getRealStartIndex();
		int tmpRealCurrentSentenceIndex = mRealCurrentSentenceIndex - startIndex;
		 
		for(int i = 0; i < tmpRealCurrentSentenceIndex; i++){
			if(i+startIndex < mRealTotalSentencesNum-1)
				realScrollX -= myPaint.measureText(mAllRealSentences.get(i+startIndex).getContent());
		}
		return realScrollX;
	
	}
	
	/**
	 * 获得句子在分行后的总行数
	 */
	private int getSentennceLineNum(List<LyricSentence> mAllRealSentences,int index){
		int allLineNum = 0;
		for (int i=0;i<mAllRealSentences.size();i++){
			if(mAllRealSentences.get(i).getIndex()==index){
				allLineNum++;
			}
			if(mAllRealSentences.get(i).getIndex()>index){
				break;
			}
		}
		return allLineNum;
	}
	
	/**
	 * 获取当前句子分行后的第一行所在行数
	 * @return
	 */
	private int getRealStartIndex() {
		for(LyricSentence lyricSentence: mAllRealSentences){
			if(lyricSentence.getIndex() == mCurrentSentenceIndex){
				return lyricSentence.getRealIndex();
			}
		}
		return 0;
	}
	
	/**
	 * Stored only; nothing here invokes it.
	 */
	private  LyricRender.SeekToCallback mSeekToCallback=null;
	@Override
	public void setSeekToCallback(SeekToCallback seekToCallback) {
		mSeekToCallback = seekToCallback;
	}


	@SuppressWarnings("deprecation")
	private void initPreferences() {
		float textSize = Config.record_manual_lyrics_font_size;
		float fontsize=DisplayUtils.getTextSizeAjustDensity(getContext(),textSize);
		MyLyricPreference.font_size = (int)fontsize;
		MyLyricPreference.line_space = (int) (1.0f * fontsize) ;
		float size2 = Config.record_manual_lyrics_font_size;
		MyLyricPreference.current_font_size=(int)DisplayUtils.getTextSizeAjustDensity(getContext(),size2);
		MyLyricPreference.line_height = MyLyricPreference.font_size + MyLyricPreference.line_space;
				 }
	
	/**
	 * Lines are split to the view width minus both margins, so a 720 px view gives 660 px,
	 * measured with myPaint's text size.
	 */
	private List<LyricSentence> getRealSentenceList(Collection<Sentence> mAllSentences){
		LyricHelper root=new LyricHelper();
		int left_margin = MyLyricPreference.left_margin;
		int right_margin = MyLyricPreference.right_margin;
		int layoutWidth = mViewWidth;
		int actualWidth = layoutWidth - left_margin - right_margin;
    	Paint temPaint=new Paint();
		Resources res = getContext().getResources();
		float textSize = res.getDimension(R.dimen.dj_ksing_lyric_size);

		temPaint.setTextSize(textSize*scaleSize);
	 return root.getRealSentence(mAllSentences, actualWidth, myPaint);
	}
	/**
	 * A sentence with one display line returns its start. Once the scroll passes the whole
	 * sentence width, it returns the line after the sentence. Otherwise it sums line widths until
	 * they reach mScrollX: with lines of 200 and 150 px and scroll 260, it stops at the second
	 * line. Walking past the end of the list returns the last line.
	 */
	private int getRealCurrentSentenceIndex(){
		
		int startIndex = getRealStartIndex();//当前句的起始分段开始行号
		int sentennceLineNum = getSentennceLineNum(mAllRealSentences,mCurrentSentenceIndex);
		if(sentennceLineNum == 1){//如果只有一行
			return startIndex;//直接返回起始行号
		}else{
			if(mScrollX>myPaint.measureText(mCurrentSentenceContent))
				return sentennceLineNum + startIndex;//如果当前句的滚动位置大于句子的长度
			float temScrollX = 0;
			int temRealIndex;
			for(temRealIndex=0;temRealIndex<sentennceLineNum;temRealIndex++){
				if(temRealIndex+startIndex>mRealTotalSentencesNum -1){
					return mRealTotalSentencesNum -1 ;
				}
				LyricSentence realSentence = mAllRealSentences.get(temRealIndex + startIndex);			 
				 temScrollX += myPaint.measureText(realSentence.getContent());
				 if(temScrollX>=mScrollX)
					 break;
			}
			return startIndex + temRealIndex;
		}
	}

	@Override
	public  List<LyricSentence> getAllRealSentences(){
		return mAllRealSentences;
	}
	/**
	 * Field initialisers run before the constructor body, so this value is set before
	 * getRealSentenceList reads it.
	 */
	private float  scaleSize=1.2f;
	final float myY=25;
}
