/*
 * Shows timed karaoke lyrics as a vertical scroller of text rows and follows playback with
 * highlighting and scrolling. Each rend call pulls the current time and sentence from LyricData.
 * When the sentence list changes, it is split into display lines with LyricHelper, and one
 * LyricTextView per line is built inside a single LinearLayout. Otherwise the sung display line is
 * worked out, then the view highlights, scales and scrolls to it and fades the rows below. onDraw
 * only paints countdown icons above the selected row. Dragging maps the scroll offset to a row,
 * shows a seek toolbar, and after release a delayed handler message seeks playback through
 * SeekToCallback; mIsDraging and hasSeek hold back normal tracking while this happens.
 */
package com.garretra.kshare.widget;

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
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.widget.SlowScrollView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.garretra.kshare.lyric.LyricData;
import com.garretra.kshare.lyric.LyricHelper;
import com.garretra.kshare.lyric.LyricHelper.LyricSentence;
import com.garretra.kshare.lyric.LyricRender;
import com.garretra.kshare.lyric.Sentence;
import com.garretra.kshare.lyric.Sentence.Position;
import com.garretra.kshare.lyric.Word;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LyricView extends SlowScrollView implements LyricRender {
	private static final String TAG = "LyricViewTouch";

	/**
	 * Message code handled by mHander; it is sent 300 ms after a drag ends so the view snaps to
	 * and seeks the chosen row.
	 */
	private static final int SCROLL_CURRENT = 600;
	private int mViewWidth = 0;
	private int mViewHeight = 0;
	private int mHalfLine = 0;

	/**
	 * Set by the first successful rend; until then onDraw draws nothing and touches go straight to
	 * the scroll view.
	 */
	private boolean mIsInitRend = false;
	private boolean mIsDrawing = false;
	private boolean mIsCanTouch = true;
	private long mCurrentTime = 0;

	/**
	 * Source sentences from LyricData; these are split into the display lines held in
	 * mAllRealSentences.
	 */
	private ArrayList<Sentence> mAllSentences = null;
	private int mTotalSentencesNum = 0;

	/**
	 * During playback this holds the source sentence index reported by LyricData; doSeek and
	 * resetLyci overwrite it with a display-line index, which scrollToSeek then reads as a row
	 * index.
	 */
	private int mCurrentSentenceIndex = 0;

	private Sentence mCurrentSentence = null;

	private float mSentencePercent = 0.0f;

	private String mCurrentSentenceContent = "";

	private int mCurrentWordIndex = 0;

	private float mCurrentWordPercent = 0;
	private Word mCurrentWord = null;

	/**
	 * Display lines produced by splitting the source sentences; the child of mLinearLayout at
	 * position i shows element i.
	 */
	private List<LyricHelper.LyricSentence> mAllRealSentences = null;
	private int mRealCurrentSentenceIndex = 0;
	/**
	 * Row to highlight for the current rend; near the end of a line it is already the next row.
	 */
	private int tmpScrollIndex = 0;

	private int mRealTotalSentencesNum = 0;
	/**
	 * mScrollIndex is the row the playback branch aims at; mLastScrollIndex is the row last
	 * highlighted, and -1 forces the next rend to highlight again.
	 */
	private int mScrollIndex = 0;
	private int mLastScrollIndex = -1;
	// 是否滑动中
	private boolean mIsDraging = false;

	/**
	 * Pixel width of the sung part of the current source sentence, from getLyricScrollX.
	 */
	private float mScrollX = 0;
	private float mRealScrollX = 0;

	/**
	 * Scale applied to the highlighted row; mBigPaint is enlarged by the same factor so lines are
	 * split at the highlighted size.
	 */
	private float scaleSize = (float)1.2;
	private LyricData mLyricData;
	private Bitmap meBitmap, otherBitmap;

	/**
	 * Time in ms that the countdown icons count toward; onDraw rewrites it for the first line,
	 * after a seek and after long gaps.
	 */
	long onstartDrawWord = 0;

	float mTextSize = 0;

	/**
	 * Start of the next line after a gap longer than 3000 ms, with mLastEndTime holding the end of
	 * the line before that gap; -1 means no gap has been found yet.
	 */
	private long mLastSliceTime = -1;

	private long mLastEndTime = -1;

	private long mTotalTime = 0;
	/**
	 * Last display line that starts within the total time given to setTotalTime; doSeek clamps to
	 * it when it is above 0.
	 */
	private int mTotalEndLine = -1;
	/**
	 * When set, drawCircle paints drawCircleNum icons instead of a countdown based on time.
	 */
	private boolean startDrawCircle = false;
	private int drawCircleNum = 0;

	private boolean pause = false;

	/**
	 * Marker stored in error by setEmptyLyric.
	 */
	public static final String EMPTY_ERROR = "___xxx___";

	/**
	 * Start time of the first sentence, taken in rend and used as the countdown target on the
	 * first line.
	 */
	private long mLyricStart = 0;

	/**
	 * List last checked by isNewLyric; a list that equals it does not rebuild the rows.
	 */
	private List<Sentence> mLastAllSentences = null;

	private long lastTotalTime = 0;

	/**
	 * Inclusive display-line range that stays visible; -1 in either field means every line is
	 * shown.
	 */
	public int startLine = -1;

	public int endLine = -1;

	public String error;

	LinearLayout mLinearLayout;

	private Paint myPaint;
	private Paint mBigPaint;

	int mCurrentSentenceY;
	int mLastRealSentenceIndex = -1;

	/**
	 * Height of the first row, read lazily once it has been laid out; it serves as the row height
	 * in doSeek and, while 0, turns touch seeking off.
	 */
	int mTextViewHeight;
	/**
	 * baseline is the top margin of the first row and the gap kept above the selected row after
	 * scrolling; lineSpace is the gap between rows.
	 */
	int baseline = CommonUtil.dipToPixel(20);
	int lineSpace = CommonUtil.dipToPixel(20);

	/**
	 * Highlighted row; drawCircle places its icons just above this row's top.
	 */
	LyricTextView mScrollSelectView;
	
	/**
	 * Row of the line being sung, the only row that receives a nonzero horizontal progress offset.
	 */
	LyricTextView curView;

	/* Seek到当前播放位置的toolbar */
	private View mSeekToolBarLayout = null;

	/**
	 * Created with no Looper argument, so it handles messages on the thread that builds the view;
	 * it hides the seek toolbar and snaps to the dragged row.
	 */
	private Handler mHander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			if (what == SCROLL_CURRENT) {
				ULog.d(TAG, "scollY: " + getScrollY());
				if (mSeekToolBarLayout != null) {
					mSeekToolBarLayout.setVisibility(View.GONE);
				}
				scrollToSeek();
			}
		};
	};
	
	private SeekToCallback mSeekToCallback = null;

	/**
	 * myPaint measures the sung width at normal size; mBigPaint, enlarged by scaleSize, measures
	 * lines when they are split.
	 */
	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 初始化画笔
		myPaint = new Paint();
		initPaint(myPaint, R.color.main_color_all, R.dimen.lyric_size);
		mBigPaint = new Paint();
		initPaint(mBigPaint, R.color.main_color_all, R.dimen.lyric_size);
		mBigPaint.setTextSize(mBigPaint.getTextSize() * scaleSize);
	}

	/**
	 * Also stores the size in mTextSize, which each row later receives through setTextSize.
	 */
	private void initPaint(Paint paint, int colorId, int textSizeId) {
		paint.setColor(getContext().getResources().getColor(colorId));
		mTextSize = getContext().getResources().getDimension(textSizeId);
		paint.setTextSize(getContext().getResources().getDimension(textSizeId));
	}

	public void setLyricData(LyricData data) {
		mLyricData = data;
	}

	/**
	 * The redraw is posted, so this may be called from a thread other than the UI thread.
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

	/**
	 * Child rows draw the lyric text; this only decides the countdown target and paints the icons.
	 * It needs rend to have built mAllRealSentences, and it indexes that list with
	 * mRealCurrentSentenceIndex.
	 */
	protected void onDraw(Canvas canvas) {
		if (!mIsInitRend || mLyricData == null)
			return;
		if (mAllRealSentences == null)
			return;
		LyricSentence sentence = mAllRealSentences.get(mRealCurrentSentenceIndex);
		LyricSentence sen = null;

		// Back on the first line, gap tracking is cleared and the countdown aims at the lyric
		// start again.
		if (mRealCurrentSentenceIndex == 0) {
			mLastSliceTime = -1;
			mLastEndTime = -1;
			onstartDrawWord = mLyricStart;
		}

		// After a seek the countdown aims at the start of the row that was chosen.
		if(hasSeek){
			onstartDrawWord = sentence.getTimeStart();
		}else{
			if (mRealCurrentSentenceIndex < mAllRealSentences.size() - 1) {
				sen = mAllRealSentences.get(mRealCurrentSentenceIndex + 1);
			}

			// Example: the line ends at 10000 ms and the next starts at 14000 ms, so betweenTime
			// is 4000 > 3000; once playback passes 10000, onstartDrawWord becomes 14000 and icons
			// appear once it is within 5 s.
			if (sentence != null && sen != null) {
				long endTime = sentence.getTimeStart() + sentence.getLastWord().getTimestamp()
						+ sentence.getLastWord().getTimespan();
				long betweenTime = sen.getTimeStart() - endTime;
				if (mLastEndTime < 0 && betweenTime > 3000) {
					mLastEndTime = endTime;
					mLastSliceTime = sen.getTimeStart();
				}
				if (mLyricData.getCurrentTime() > mLastEndTime && mLastSliceTime > 0) {
					onstartDrawWord = mLastSliceTime;
					// The fixed-count icons are turned off here, unless the current line is the
					// one just before startLine, where the earlier state is kept.
					boolean oldstartDrawCircle = startDrawCircle;
					startDrawCircle = false;
					int itmp = startLine > 0 ? startLine - 1 : startLine;
					if (startLine > 0 && mRealCurrentSentenceIndex == itmp) {
						startDrawCircle = oldstartDrawCircle;
					}
					if (betweenTime > 3000) {
						mLastEndTime = endTime;
						mLastSliceTime = sen.getTimeStart();
					}
				}
			}
		}

		drawCircle(canvas, onstartDrawWord, mLyricData.getCurrentTime());

	}
	
	/**
	 * A count from 1 to 5 switches to that many fixed icons; any other value turns the fixed mode
	 * off.
	 */
	public void setOnstartDrawWordTime(int num){
		if(num <= 5 && num > 0){
			startDrawCircle = true;
			drawCircleNum = num;
		}else{
			startDrawCircle = false;
		}
	}
	
	/**
	 * Counts the display lines that start no later than totalTime. Example: starts 0, 5000 and
	 * 12000 with totalTime 10000 make endl go -1, 0, 1, then stop at 12000, so mTotalEndLine is 1.
	 * With no lines, or a first line past totalTime, it becomes 0. Non-positive or unchanged
	 * totals are ignored, so if this runs before any lines exist, calling it again with the same
	 * total does not recount.
	 */
	public void setTotalTime(long totalTime) {
		if(totalTime <=0 || mTotalTime == totalTime)return;
		int endl = -1;
		if(mAllRealSentences != null){
			for(Sentence sentence: mAllRealSentences){
				ULog.d(TAG, "sentence.getTimeStart: "+sentence.getTimeStart());
				if(sentence != null && sentence.getTimeStart() > totalTime){
					break;
				}
				
				endl ++;
			}
		}
		
		mTotalEndLine = endl == -1 ? 0 : endl;
		ULog.d(TAG, "totalTime: "+totalTime+"; endl: "+endl+"; mTotalEndLine:"+mTotalEndLine);
		if(mTotalEndLine >= 0){
			mTotalTime = totalTime;
		}
	}

	/**
	 * The parameter named mLyricStart hides the field and is the countdown target. The icons are
	 * laid out from the left edge of a centred strip five slots wide, each slot 1.5 bitmap widths,
	 * and sit 1.5 bitmap heights above the selected row.
	 */
	private void drawCircle(Canvas canvas, long mLyricStart, long mLyricCurrentTime) {
		
		if(startDrawCircle){
			int num = drawCircleNum;
			if(mScrollSelectView == null){
				return;
			}
			for (int i = 0; i < num; i++) {
				Drawable imgDrawable = getResources().getDrawable(R.drawable.record_img_stop);
				Bitmap imgBitmap = ((BitmapDrawable) imgDrawable).getBitmap();  
			
				float padding = (int) (imgBitmap.getWidth() * i * 1.5);
				int bottom = mScrollSelectView.getTop();
				canvas.drawBitmap(imgBitmap, (getWidth() - (int) (imgBitmap.getWidth() * 5 * 1.5)) / 2 + padding,
						bottom - (int) (imgBitmap.getHeight() * 1.5), null);
			}
			return;
		}
		// Draws startTime/1000 + 1 icons only within 5 s before the target; for example 3500 ms
		// left gives 4 icons.
		long startTime = mLyricStart - mLyricCurrentTime;
		if (startTime <= 5000 && startTime >= 0) {
			if(mScrollSelectView == null){
				return;
			}
			int num = (int) (startTime / 1000);
			for (int i = 0; i < num + 1; i++) {
				Drawable imgDrawable = getResources().getDrawable(R.drawable.record_img_stop);
				Bitmap imgBitmap = ((BitmapDrawable) imgDrawable).getBitmap();  
			
				float padding = (int) (imgBitmap.getWidth() * i * 1.5);
				int bottom = mScrollSelectView.getTop();
				canvas.drawBitmap(imgBitmap, (getWidth() - (int) (imgBitmap.getWidth() * 5 * 1.5)) / 2 + padding,
						bottom - (int) (imgBitmap.getHeight() * 1.5), null);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mViewWidth = w;
		mViewHeight = h;
	}

	/**
	 * While paused, rend drops every update, so the view freezes on its last state.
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
	 * Gives up when the margins are wider than the view, clears everything for null data, and
	 * ignores updates while dragging, drawing or paused.
	 */
	@Override
	public void rend(LyricData data) {
		int width = mViewWidth - (MyLyricPreference.left_margin + MyLyricPreference.right_margin);
		if (width < 0) {
			return;
		}

		if (data == null) {
			mLyricData = null;
			postInvalidate();
			return;
		}

		if (mIsDraging || mIsDrawing || pause)
			return;

		mLyricData = data;
		// The first sentence start is taken once as the countdown target, once sentences arrive.
		if ((onstartDrawWord == 0 || mLyricStart == 0) && mLyricData.getAllSentences().iterator().hasNext()) {
			onstartDrawWord = mLyricData.getAllSentences().iterator().next().getTimeStart();
			mLyricStart = onstartDrawWord;
		}

		initLyricData();
		mIsInitRend = true;
		invalidate();// 重新绘制界面
	}

	public boolean isDraging() {
		return mIsDraging;
	}

	/**
	 * While a seek is pending or a drag is active, only the sentences and time are refreshed, so
	 * highlighting stays still. hasSeek clears once playback reaches within 50 ms of the seek
	 * target, and normal tracking resumes on the next rend. getAllSentences must return an
	 * ArrayList, or the cast throws.
	 */
	private void initLyricData() {
		if (hasSeek || mIsDraging) {
			if (mLyricData != null && mLyricData.getAllSentences() != null) {
				mAllSentences = (ArrayList<Sentence>) mLyricData.getAllSentences();
				mCurrentTime = mLyricData.getCurrentTime();
				if(hasSeek && mCurrentTime >= (mSeekToTime - 50)){
					hasSeek = false;
				}
			}
		} else {
			getCurrentData();
			getRealCurrentData();
		}
	}

	/**
	 * Copies the playback position from LyricData into fields for the tracking code in
	 * getRealCurrentData.
	 */
	private void getCurrentData() {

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
	 * Uses equals, so a list with the same content as the last one does not count as new; any new
	 * list is stored for the next call.
	 */
	private boolean isNewLyric(List<Sentence> allSentences) {

		if (mLastAllSentences != null && allSentences.equals(mLastAllSentences)) {
			return false;
		} else {
			mLastAllSentences = allSentences;
			return true;
		}
	}

	/**
	 * Row visibility is only changed when the layout has more children than end. The countdown
	 * state is always reset and fixed-count icons are turned on. With start and end at -1 every
	 * row is shown again.
	 */
	public void resetLyci(int start, int end) {
		this.startLine = start;
		this.endLine = end;
		if (mLinearLayout != null && mLinearLayout.getChildCount() > end) {
			for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
				LyricTextView textView = (LyricTextView) mLinearLayout.getChildAt(i);
				if (start == -1 || end == -1) { // 说明全部播放
					textView.mRealScrollX = 0;
					textView.setVisibility(View.VISIBLE);
				} else {
					if (i < start || i > end) {
						mLinearLayout.getChildAt(i).setVisibility(View.INVISIBLE);
					} else {
						mRealScrollX = 0;
						mScrollX = 0;
						textView.mRealScrollX = 0;
						textView.setVisibility(View.VISIBLE);
						textView.invalidate();
					}
				}
			}
			// The highlight bookkeeping is cleared so the next rend highlights again from the
			// start row.
			if (start != -1) {
				mLastScrollIndex = -1;
				tmpScrollIndex = -1;
				mCurrentSentenceIndex = start;
			}
		}
		
		startDrawCircle = true;
		mLastSliceTime = -1;
		mLastEndTime = -1;
		mSeekToTime = 0;
		mLastScrollIndex = -1;
	}

	/**
	 * The view must contain a TextView with id seekbar_text, which updateSeekTime fills during a
	 * drag.
	 */
	public void setSeekToolBar(View v) {
		mSeekToolBarLayout = v;
	}

	private void updateSeekTime(long time) {
		if (mSeekToolBarLayout == null)
			return;
		TextView textView = (TextView) mSeekToolBarLayout.findViewById(R.id.seekbar_text);
		String seekTime = UIUtil.getInstance().toTime(time);
		textView.setText(seekTime);
	}

	@Override
	public void attachChrusDrawableMe(Bitmap bitmap) {
		this.meBitmap = bitmap;
	}

	@Override
	public void attachChrusDrawableOther(Bitmap bitmap) {
		this.otherBitmap = bitmap;
	}

	/**
	 * For a new sentence list it rebuilds every row; otherwise it finds the sung row, moves the
	 * highlight and scroll when that row changes, and passes horizontal progress to the current
	 * row.
	 */
	private void getRealCurrentData() {
		if (isNewLyric(mAllSentences)) {
			// 歌词已经改变,重新分割
			ULog.out("ccc");
			List<LyricSentence> sentenceList = getRealSentenceList(mAllSentences);
			// If splitting gives nothing, the previous rows and lines stay in place.
			if (sentenceList == null || sentenceList.size() == 0) {
				return;
			}
			mAllRealSentences = sentenceList;
			mRealTotalSentencesNum = mAllRealSentences.size();
			removeAllViews();
			mLinearLayout = new LinearLayout(getContext());
			mLinearLayout.setOrientation(LinearLayout.VERTICAL);
			addView(mLinearLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			ULog.d(TAG, "init all lyric textview");
			for (int i = 0; i < mAllRealSentences.size(); i++) {
				LyricTextView staticView = new LyricTextView(getContext());
				staticView.setGravity(Gravity.CENTER);
				LyricSentence sentence = mAllRealSentences.get(i);
				ULog.out("sentence"+i+":" + sentence.getContent()+"; starttime: "+sentence.getTimeStart()+"; endTime: "+sentence.getTimeEnd());
				ULog.d(TAG, "sentence"+i+":" + sentence.getContent()+"; starttime: "+sentence.getTimeStart()
						+"; endTime: "+sentence.getTimeEnd());
				staticView.setText(sentence.getContent());
				staticView.setTextSize(mTextSize);
				staticView.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
				staticView.setShadowLayer((float) 1.2, 0, 1, Color.BLACK);
				Drawable headView = null;
				// Avatars appear only when otherBitmap is set, on the first row and wherever the
				// speaker side changes; left rows use otherBitmap and right rows meBitmap. A row
				// without an avatar gets the avatar's 30 dp height instead.
				if (otherBitmap != null) {
					if (i == 0 || mAllRealSentences.get(i - 1).getPosition() != sentence.getPosition()) {
						if (sentence.getPosition() == Position.LEFT) {
							headView = new BitmapDrawable(otherBitmap);
						} else if (meBitmap != null) { // 右侧句子使用自己的头像
							headView = new BitmapDrawable(meBitmap);
						}
					}
					if (headView != null) {
						int headWidth = DisplayUtils.dip2px(getContext(), 30);
						int headPadding = DisplayUtils.dip2px(getContext(), 5);
						headView.setBounds(0, 0, headWidth, headWidth);
						staticView.setCompoundDrawablePadding(headPadding);
						staticView.setCompoundDrawables(headView, null, null, null);

						staticView.setUserIconWidth(headWidth, headPadding);
					} else {
						staticView.setHeight(DisplayUtils.dip2px(getContext(), 30));
					}
				}
				staticView.mPosition = sentence.getPosition();
				ULog.out("mPosition:"+i+"-----"+(staticView.mPosition==Position.LEFT?"LEFT":"RIGHT"));
				if (staticView.mPosition == Position.LEFT) {
					staticView.setTextAppearance(getContext(), R.style.lyric_left_text);
				} else {
					staticView.setTextAppearance(getContext(), R.style.lyric_text);
				}

				// 设置textveiw透明
				float alpha = 1.0f - i * 0.2f;
				if (alpha < 0.2f)
					alpha = 0.2f;
				int textColor = staticView.getCurrentTextColor();
				staticView.setTextColor(Color.argb((int) (alpha * 255.0f), Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
				if (startLine != -1 && endLine != -1) {
					if (i < startLine || i > endLine) {
						staticView.setVisibility(View.INVISIBLE);
					}
				}

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				layoutParams.topMargin = i==0?baseline:lineSpace;
				// The last row gets a bottom margin of the view height minus a row and a gap,
				// using the mTextViewHeight known at this point, so that it can still be scrolled
				// up to the top.
				layoutParams.bottomMargin = (i==mAllRealSentences.size()-1)?(getHeight()-mTextViewHeight - lineSpace):0;
				mLinearLayout.addView(staticView, layoutParams);
			}
		} else {
			// 歌词没有改变
			mScrollX = getLyricScrollX();
			if (mAllRealSentences == null || mAllRealSentences.size() == 0) {
				return;
			}
			mRealCurrentSentenceIndex = getRealCurrentSentenceIndex();
			curView = (LyricTextView) mLinearLayout.getChildAt(mRealCurrentSentenceIndex);
			// Row height stays 0 until the first row has been laid out, which also keeps touch
			// seeking off until then.
			if (mTextViewHeight == 0) {
				if (mLinearLayout != null && mLinearLayout.getChildAt(0) != null)
					mTextViewHeight = mLinearLayout.getChildAt(0).getHeight();
			}

			// 正常播放
			// 索引值发生了变化应该切换当前负责滚动的lyricview
			LyricSentence currentLyricSentence =  getAllRealSentences().get(mRealCurrentSentenceIndex);
			LyricTextView currentLy = null;
			if(mRealCurrentSentenceIndex == 0){
				mScrollIndex = 0;
				mScrollSelectView = (LyricTextView) mLinearLayout.getChildAt(mScrollIndex);
			}
			tmpScrollIndex = mRealCurrentSentenceIndex;
			
			
			// The highlight moves ahead before a line ends, by the last word's span capped at 800
			// ms. Example: start 10000, last word at 2000 lasting 500 ends at 12500 with an offset
			// of 500, so from 12000 ms the next row is chosen. On the last row the target stays
			// put.
			if(currentLyricSentence != null){
				Word lastWord = currentLyricSentence.getLastWord();
				long offsetTime = 800;
				if(lastWord.getTimespan() < 800){
					offsetTime = lastWord.getTimespan();
				}
				
				long sentenceEndTime = currentLyricSentence.getTimeStart() + currentLyricSentence.getLastWord().getTimestamp()
						+ currentLyricSentence.getLastWord().getTimespan();
				if(mLyricData.getCurrentTime() > sentenceEndTime - offsetTime && mScrollIndex < getAllRealSentences().size()){

					mScrollIndex = mRealCurrentSentenceIndex+1;
					tmpScrollIndex = mRealCurrentSentenceIndex+1;
					if(mScrollIndex == getAllRealSentences().size()){
						tmpScrollIndex = mScrollIndex =mRealCurrentSentenceIndex;
					}
				}
			}
			ULog.d(TAG, "tmpScrollIndex: "+tmpScrollIndex+"; mLastScrollIndex: "+mLastScrollIndex
					+"; mRealCurrentSentenceIndex: "+mRealCurrentSentenceIndex);
			// Animations only start when the target row changes, not on every rend.
			if (mLastScrollIndex != tmpScrollIndex) {
				if (mLinearLayout != null) {

					// The row that was highlighted before goes back to its normal style, scale and
					// offset.
					if (mLastScrollIndex >= 0) {
						currentLy = (LyricTextView) mLinearLayout.getChildAt(mLastScrollIndex);
						if (currentLy != null) {
							if (currentLy.mPosition == Position.LEFT) {
								currentLy.setTextAppearance(getContext(), R.style.lyric_left_text);
							}else{
								currentLy.setTextAppearance(getContext(), R.style.lyric_text);
							}
							ObjectAnimator.ofFloat(currentLy, "scaleX", currentLy.getScaleX(), 1).setDuration(400).start();
							ObjectAnimator.ofFloat(currentLy, "scaleY", currentLy.getScaleY(), 1).setDuration(400).start();
							currentLy.mRealScrollX = 0;
							currentLy.invalidate();
						}
					}
					mScrollSelectView = (LyricTextView) mLinearLayout.getChildAt(tmpScrollIndex);
					if(mScrollSelectView != null){
						if(mScrollSelectView.mPosition == Position.LEFT){
							mScrollSelectView.setTextAppearance(getContext(), R.style.lyric_left_highlight_text);
						}else{
							mScrollSelectView.setTextAppearance(getContext(), R.style.lyric_highlight_text);
						}
						ObjectAnimator.ofFloat(mScrollSelectView, "scaleX", mScrollSelectView.getScaleX(), scaleSize).setDuration(400).start();
						ObjectAnimator.ofFloat(mScrollSelectView, "scaleY", mScrollSelectView.getScaleY(), scaleSize).setDuration(400).start();
						int top = mScrollSelectView.getTop();
	
						mScrollSelectView.invalidate();
						
						// With a start line set and the row's top still 0, scrolling is skipped
						// and mLastScrollIndex stays as it was, so the next rend tries again.
						if(this.startLine > 0 && top == 0){
							return;
						}
						// Scrolls so the row sits baseline pixels below the top; when the
						// animation ends, the fade is redone from that row.
						ObjectAnimator anim = ObjectAnimator.ofInt(this, "scrollY", top - baseline);
						anim.addListener(new AnimatorListener() {
							
							@Override
							public void onAnimationStart(Animator animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animator animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animator animation) {
								try {
									textFadeOut(tmpScrollIndex, -1);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							@Override
							public void onAnimationCancel(Animator animation) {
								
							}
						});	
						anim.setDuration(500).start();
						mLastScrollIndex = tmpScrollIndex;
					}
					
				}
			}

			// Only the current row gets the horizontal progress offset; every other row is reset
			// to 0.
			if (curView != null) {

				for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
					LyricTextView lyricTextView = (LyricTextView) mLinearLayout.getChildAt(i);
					if (lyricTextView == curView) {

						lyricTextView.mRealScrollX = getRealScrollX();
					} else {
						lyricTextView.mRealScrollX = 0;
					}
					
					lyricTextView.invalidate();
				}
				
			}

		}
	}

	/**
	 * Sets rows from start onward to fading alpha while keeping their RGB; a count of 0 or less
	 * runs to the last row, and rows before start are left alone. Example: start 3 and count 6
	 * give rows 3 to 8 the alphas 1.0, 0.8, 0.6, 0.4, 0.2 and 0.2.
	 */
	public void textFadeOut(int start, int count) {
		int cnt = count <= 0 ? mLinearLayout.getChildCount() : (count + start);
		for (int i = start; i < mLinearLayout.getChildCount() && i < cnt; i++) {
			LyricTextView staticView = (LyricTextView) mLinearLayout.getChildAt(i);
			int interval = i - start;
			// 设置textveiw透明
			float alpha = 1.0f - interval * 0.2f;
			if (alpha < 0.2f)
				alpha = 0.2f;
			int textColor = staticView.getCurrentTextColor();
			staticView.setTextColor(Color.argb((int) (alpha * 255.0f), Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
		}
	}
	
	/**
	 * Needs the rows to have been built, because mLinearLayout is read without a null check after
	 * resetLyci.
	 */
	public void textReset() {
		smoothScrollTo(0, 0);
		resetLyci(startLine, endLine);
		for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
			LyricTextView staticView = (LyricTextView) mLinearLayout.getChildAt(i);
			staticView.mRealScrollX = 0;
			// 设置textveiw透明
			float alpha = 1.0f - i * 0.2f;
			if (alpha < 0.2f)
				alpha = 0.2f;
			int textColor = staticView.getCurrentTextColor();
			staticView.setTextColor(Color.argb((int) (alpha * 255.0f), Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
		}
	}

	/**
	 * Width of the words before the current word plus the sung fraction of the current word.
	 * Example: preceding text 40 px wide and a 20 px word at 0.5 give 50.
	 */
	private float getLyricScrollX() {
		if(mCurrentSentence == null || "".equals(mCurrentSentence) 
				|| mCurrentWord == null || "".equals(mCurrentWord.getContent())){
			return 0;
		}
		
		float outofPrePox = myPaint.measureText(getWordPreString(mCurrentSentence, mCurrentWordIndex));
		outofPrePox += myPaint.measureText(mCurrentWord.getContent()) * mCurrentWordPercent;
		return outofPrePox;
	}

	/**
	 * Joins the first wordIndex words; an index of 0 gives an empty string.
	 */
	public String getWordPreString(Sentence sentence, int wordIndex) {
		String preSentence = "";
		int i = 0;
		for (Word w : sentence.getWords()) {
			if (i >= wordIndex) {
				break;
			} else {
				i++;
				preSentence += w.getContent();
			}
		}
		return preSentence;
	}

	private float getRealScrollX() {
		float realScrollX = mScrollX;
		int realStartIndex = getRealStartIndex();
		int scrollForIndex = (mRealCurrentSentenceIndex - realStartIndex);
		for (int i = 0; i < scrollForIndex; i++) {
			//获取当前显示句子的索引
			int indexfor = i + realStartIndex;
			//初始后面应该有句子
			if (indexfor < mRealTotalSentencesNum-1) {
				realScrollX -= myPaint.measureText(mAllRealSentences.get(indexfor).getContent());
			}
		}

		return realScrollX;
	}

	/**
	 * Counts the display lines built from one source sentence, and stops once a higher source
	 * index appears, which relies on the lines being in ascending source order.
	 */
	private int getSentennceLineNum(List<LyricSentence> realSentences, int sentennceIndex) {
		int realLineNum = 0;
		for (int i = 0; i < realSentences.size(); i++) {
			if (realSentences.get(i).getIndex() == sentennceIndex) {
				realLineNum++;
			}
			if (realSentences.get(i).getIndex() > sentennceIndex) {
				break;
			}
		}
		return realLineNum;
	}

	/**
	 * Display index of the first line of the current source sentence, or 0 if no line matches.
	 */
	private int getRealStartIndex() {
		int starySentennceIndex = 0;
		for (LyricHelper.LyricSentence lyricSentence : mAllRealSentences) {
			if (lyricSentence.getIndex() == mCurrentSentenceIndex) {
				starySentennceIndex = lyricSentence.getRealIndex();
				break;
			}
		}
		return starySentennceIndex;
	}
	
	@Override
	public void setSeekToCallback(SeekToCallback callback) {
		mSeekToCallback = callback;
	}

	/**
	 * lastRawY is the screen Y at touch down; hasMove records that the finger passed the 5 px drag
	 * threshold.
	 */
	private float lastRawY = 0;
	private boolean hasMove = false;

	/**
	 * Touch seeking needs a finished render, touching enabled, at least two rows and a known row
	 * height; otherwise the plain scroll view handles the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mIsInitRend) {
			return super.onTouchEvent(event);
		}
		if (!isCanTouch()) {
			return super.onTouchEvent(event);
		}
		if (mAllRealSentences == null || mAllRealSentences.size() < 2 || mTextViewHeight == 0) {
			return super.onTouchEvent(event);
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Setting the drag flag makes rend ignore playback updates until the snap
				// animation ends.
				mIsDraging = true;
				mLastScrollY = getScrollY();
				hasMove = false;
				ULog.d(TAG, "ACTION_DOWN: " + mLastScrollY + "; rawY: " + event.getRawY());
				ULog.d(TAG, "ACTION_DOWN: " + mLastScrollY + "; issmoll: " + isSmoothScrollingEnabled());
				lastRawY = event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// After a drag, the final position is chosen and the snap and seek run 300 ms
				// later through the handler, so the drag flag stays set until then. A tap without
				// movement only clears the flag and redoes the fade.
				if (hasMove) {
					doSeek(event);
					if (mHander != null) {
						mHander.sendEmptyMessageDelayed(SCROLL_CURRENT, 300);
					} else {
						scrollToSeek();
						mIsDraging = false;
					}
				}else {
					mIsDraging = false;
					textFadeOut(mCurrentSentenceIndex, -1);
				}
				ULog.d(TAG, "ACTION_UP: " + mLastScrollY + "; scrollY: " + getScrollY());
				return true;
			case MotionEvent.ACTION_MOVE:
				// The first move past 5 px cancels any snap animation and pending snap message,
				// shows the toolbar and takes the highlight off the row being sung.
				if (!hasMove) {
					if (Math.abs(event.getRawY() - lastRawY) > 5){
						ULog.d(TAG, "begin show");

						if(mLastScrollAnimator != null && mLastScrollAnimator.isRunning()){
							mLastScrollAnimator.cancel();
						}
						if (mSeekToolBarLayout != null) {
							mSeekToolBarLayout.setVisibility(View.VISIBLE);
						}
						if(curView != null){
							if(curView.mPosition == Position.LEFT){
								curView.setTextAppearance(getContext(), R.style.lyric_left_text);
							}else{
								curView.setTextAppearance(getContext(), R.style.lyric_text);
							}
							curView.mRealScrollX = 0;
							curView.invalidate();;
						}
						
						hasMove = true;
						if (mHander != null) {
							mHander.removeMessages(SCROLL_CURRENT);
						}
					}
				}
				doSeek(event);
				ULog.d(TAG, "ACTION_MOVE: " + mLastScrollY + "; rawY: " + event.getRawY());
				// Passed on to the scroll view so the content follows the finger.
				return super.onTouchEvent(event);
			default:
				break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 *  lyric seeking to last postion
	 **/
	private void scrollToSeek() {
		// Takes the row picked by doSeek as current, asks the callback to seek to its start, and
		// marks hasSeek with mSeekToTime so tracking waits for playback to get there. The drag
		// flag clears only when the snap scroll ends.
		if (mLinearLayout != null) {
			mRealCurrentSentenceIndex = mCurrentSentenceIndex;
			textFadeOut(mRealCurrentSentenceIndex, -1);
			
			 mScrollSelectView = (LyricTextView) mLinearLayout.getChildAt(mCurrentSentenceIndex);
			int top = mScrollSelectView.getTop();
			 mScrollSelectView.invalidate();
			 
			 Sentence seekSentence = mAllRealSentences.get(mCurrentSentenceIndex);
			 if(mSeekToCallback != null){
				 long startTime = seekSentence.getTimeStart();
				 // A first row starting after 2 s is sought 1 s early; for example 5000 becomes
				 // 4000.
				 if(mCurrentSentenceIndex == 0 && startTime > 2000){
					 startTime -= 1000;
				 }
				 mSeekToCallback.seekTo(startTime);
			 }
			 hasSeek = true;
			 mSeekToTime = seekSentence.getTimeStart();
			ObjectAnimator.ofFloat(mScrollSelectView, "scaleX", mScrollSelectView.getScaleX(), scaleSize).setDuration(300).start();
			ObjectAnimator.ofFloat(mScrollSelectView, "scaleY", mScrollSelectView.getScaleY(), scaleSize).setDuration(300).start();
			 
			 if(mLastScrollAnimator != null){
				 mLastScrollAnimator.cancel();
				 mLastScrollAnimator = null;
			 }
			 mLastScrollAnimator = ObjectAnimator.ofInt(this, "scrollY", top - baseline).setDuration(300);
			 mLastScrollAnimator.addListener(new AnimatorListener() {
				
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
		ULog.d(TAG, "scrollToSeek: " + "mCurrentSentenceIndex: " + mCurrentSentenceIndex );
	}

	/**
	 * Scrolls the row at mScrollIndex to baseline below the top and clears the drag flag when that
	 * finishes.
	 */
	private void scrollToCurrent() {
		if (mLinearLayout != null) {
			mScrollSelectView = (LyricTextView) mLinearLayout.getChildAt(mScrollIndex);
			int top = mScrollSelectView.getTop();
			mScrollSelectView.invalidate();
			ULog.d(TAG, "scrollToCurrent: " + mScrollIndex);
			ObjectAnimator anim = ObjectAnimator.ofInt(this, "scrollY", top - baseline).setDuration(500);
			anim.addListener(new AnimatorListener() {
				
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
			anim.start();
		}
		invalidate();
	}

	/**
	 * The scale shrinks from scaleSize to 1 as the row moves away from the snap point. Example:
	 * row height 60 and lineSpace 40 give a pitch of 100, so an offset of 50 gives 0.5 and a scale
	 * of 1.2 - 0.2 * 0.5 = 1.1; one full pitch or more gives 1.
	 */
	private void updateLyricViewForSeek(LyricTextView targetView, boolean seekto) {
		if (targetView == null)
			return;
		int style = 0 ;
		if(targetView.mPosition == Position.LEFT){
			style = seekto ? R.style.lyric_left_highlight_text : R.style.lyric_left_text;
		}else{
			style = seekto ? R.style.lyric_highlight_text : R.style.lyric_text;
		}
		targetView.setTextAppearance(getContext(), style);
		float scale = (float) (((targetView.getTop() - lineSpace - getScrollY()) / ((mTextViewHeight + lineSpace)*1.0)));
		if (seekto && Math.abs(scale) < 1) {
			targetView.setScaleX((float) (scaleSize - (scaleSize - 1.0) * Math.abs(scale)));
			targetView.setScaleY((float) (scaleSize - (scaleSize - 1.0) * Math.abs(scale)));
		} else {
			targetView.setScaleX(1);
			targetView.setScaleY(1);
		}
	}

	/**
	 * hasSeek and mSeekToTime hold back tracking after a seek; mLastScrollAnimator is the snap
	 * animation a new drag can cancel; mLastCurrentView is the row doSeek highlighted last.
	 */
	boolean hasSeek = false;
	long mSeekToTime = 0;
	ObjectAnimator mLastScrollAnimator = null;
	private int mLastScrollY = 0;
	private LyricTextView mLastCurrentView = null;
	
	private void doSeek(MotionEvent event) {
		if (mLinearLayout != null && mLinearLayout.getChildCount() >= 2) {
			int scrollY = getScrollY();
			mLastScrollY = scrollY;
			// 计算当前textview的索引
			mCurrentSentenceIndex = (scrollY + mTextViewHeight) / (mTextViewHeight + lineSpace);
			mCurrentSentenceIndex = Math.max(startLine > 0 ? startLine : 0, mCurrentSentenceIndex);
			mCurrentSentenceIndex = Math.min(mCurrentSentenceIndex, endLine > 0 ? endLine : mAllRealSentences.size()-1);
			ULog.d(TAG, 
					"mCurrentSentenceIndex: "+mCurrentSentenceIndex+"; scrollY: "+scrollY
					+"; textViewHeight: "+(mTextViewHeight + lineSpace)+"; dip40: "+(DisplayUtils.dip2px(getContext(), 30) + lineSpace)
					);
			if(mTotalEndLine > 0){
				mCurrentSentenceIndex = Math.min(mCurrentSentenceIndex, mTotalEndLine);
				ULog.d(TAG, "totalEndLine: "+mTotalEndLine+"; currentSentenceIndex: "+mCurrentSentenceIndex);
			}

			LyricTextView targetView = (LyricTextView) mLinearLayout.getChildAt(mCurrentSentenceIndex);

			updateSeekTime(mAllRealSentences.get(mCurrentSentenceIndex).getTimeStart());

			// The target row is highlighted and the one highlighted on the previous move is set
			// back when they differ.
			updateLyricViewForSeek(targetView, true);
			if(mLastCurrentView != targetView){
				updateLyricViewForSeek(mLastCurrentView, false);
			}
			mLastCurrentView = targetView;

			// The row above is reset only when the target index is above 1, the row below whenever
			// one exists.
			if (mCurrentSentenceIndex > 1) {
				LyricTextView preView = (LyricTextView) mLinearLayout.getChildAt(mCurrentSentenceIndex - 1);
				updateLyricViewForSeek(preView, false);
			}
			if (mCurrentSentenceIndex < mAllRealSentences.size() - 1) {
				LyricTextView nextView = (LyricTextView) mLinearLayout.getChildAt(mCurrentSentenceIndex + 1);
				updateLyricViewForSeek(nextView, false);
			}
			
			textFadeOut(mCurrentSentenceIndex, 6);
		}
	}

	/**
	 * The margins are static, so they apply to every LyricView; they narrow both the rend width
	 * check and the splitting width.
	 */
	public void setMargins(int left, int right) {
		MyLyricPreference.left_margin = left;
		MyLyricPreference.right_margin = right;
	}

	/**
	 * Lines are split at the usable width using the enlarged paint, so a highlighted row still
	 * fits.
	 */
	private List<LyricHelper.LyricSentence> getRealSentenceList(Collection<Sentence> sentences) {
		LyricHelper lyricHelper = new LyricHelper();
		List<LyricHelper.LyricSentence> sentenceList = lyricHelper.getRealSentence(sentences, mViewWidth
				- MyLyricPreference.left_margin - MyLyricPreference.right_margin, mBigPaint);
		return sentenceList;
	}

	@Override
	public List<LyricSentence> getAllRealSentences() {
		return mAllRealSentences;
	}

	private int getRealCurrentSentenceIndex() {
		if (mAllRealSentences == null || mAllRealSentences.size() == 0) {
			return mCurrentSentenceIndex;
		}
		int starySentennceIndex = getRealStartIndex();

		int realLineNum = getSentennceLineNum(mAllRealSentences, mCurrentSentenceIndex);
		if (realLineNum == 1) {
			return starySentennceIndex;
		}

		float sentenceLength = myPaint.measureText(mCurrentSentenceContent);
		// Once the sung width exceeds the whole sentence width, the result points past the
		// sentence's last line, kept inside the display line list.
		if (mScrollX > sentenceLength) {
			return Math.min(starySentennceIndex + realLineNum, mRealTotalSentencesNum - 1);
		}

		float totalLength = 0;

		int i = 0;
		for (; i < realLineNum; i++) {
			int indexfor = i + starySentennceIndex;
			if (indexfor > mRealTotalSentencesNum - 1) {
				return mRealTotalSentencesNum - 1;
			}
			totalLength += myPaint.measureText(mAllRealSentences.get(indexfor).getContent());
			if (totalLength >= mScrollX) {
				break;
			}
		}

		int realIndexSentenceIndex = i + starySentennceIndex;
		return realIndexSentenceIndex;
	}

	public boolean isCanTouch() {
		return mIsCanTouch;
	}

	public void setCanTouch(boolean mIsCanTouch) {
		this.mIsCanTouch = mIsCanTouch;
	}

	/**
	 * Horizontal margins in pixels, shared by all instances and changed through setMargins.
	 */
	public static class MyLyricPreference {
		static int left_margin = 30;
		static int right_margin = 30;
	}

}
