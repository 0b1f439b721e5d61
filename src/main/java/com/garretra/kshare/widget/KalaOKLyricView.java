/*
 * Draws karaoke lyrics as two alternating rows, with the sung part of the current row painted in a
 * highlight colour. Each rend call copies playback state from the LyricData, unless the view is
 * paused, dragging or mid-draw. It rewraps sentences into screen-width lines through LyricHelper
 * when the sentence list changes, then works out the current wrapped line and how many pixels of
 * it have been sung. onDraw paints only from those cached fields. A startLine/endLine range set by
 * resetLyci limits which wrapped lines appear, and countdown icons show before a line starts.
 */
package com.garretra.kshare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.DisplayUtils;

import com.garretra.kshare.lyric.LyricData;
import com.garretra.kshare.lyric.LyricHelper;
import com.garretra.kshare.lyric.LyricHelper.LyricSentence;
import com.garretra.kshare.lyric.LyricRender.SeekToCallback;
import com.garretra.kshare.lyric.Sentence;
import com.garretra.kshare.lyric.Sentence.Position;
import com.garretra.kshare.lyric.Word;
import com.garretra.kshare.utils.Config;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class KalaOKLyricView extends BaseLyricView {

	/**
	 * Static, mutable settings shared by every instance; initPreferences overwrites the size
	 * fields from resources whenever a view is constructed.
	 */
	static public class MyLyricPreference {
		static final float scale_factor = 1.0f;
		public static int align_type = Config.manual_lyric_align_type;
		public static int font_size = Config.record_manual_lyrics_font_size;
		public static int current_font_size = Config.record_manual_lyrics_font_size;
		public static boolean literal_mode = Config.manual_lyrics_literal_mode;
		public static int back_font_color = 0xFFFFFFFF;
		public static int back_outer_glow_color = 0x0FFF00FF;
		public static int current_font_color = 0xFFFD466E;
		public static int current_outer_glow_color = 0x0FFF0FFF;
		public static int fade_font_color = 0xFFFFFFFF;
		public static int fade_outer_glow_color = 0xFFFFFFFF;

		static int line_space = Config.record_manual_lyrics_font_size; // 歌词行间距,各个歌词行之间的距离。单位：像素
		/**
		 * Evaluated once at class load from the Config sizes; initPreferences recomputes it as
		 * font_size plus line_space.
		 */
		static int line_height = font_size + line_space;
		static int left_margin = 30; // 歌词体距离屏幕左边的距离。单位：像素
		static int right_margin = 30; // 歌词体距离屏幕右边的距离。单位：像素
		static boolean smooth_move = true;
	}

	static final String TAG = "KalaOKLyricView";
	static final int BLACK_COLOR = 0xFF000000;
	static final int CUR_COLOR = 0xFFFD466E;
	static final int BACK_COLOR = 0xFFffffff;
	static final int ERROR_COLOR = 0xFFFF0000;
	static final int LEFT_COLOR = 0xFF17B9E3;// 他的颜色
	static final int START_GRAR = 0xFF888888;
	private static final int HEIGHT_SPACE = 5;
	private static final int TEXT_SPACE = 2;
	private Paint myPaint;
	private Paint myColourPaint;
	private Paint myStartPaint;
	private Paint mLeftPaint;// 他的颜色
	private LyricData mLyricData;
	private int mViewWidth = 0;
	private int mViewHeight = 0;
	private int mHalfLine = 0;
	private boolean mIsInitRend = false;
	/**
	 * Set for the duration of changeDrawLyrics; while true, rend drops incoming lyric data instead
	 * of replacing the cached state.
	 */
	private boolean mIsDrawing = false;
	/**
	 * Start time in ms that the countdown icons count toward; seeded from the first sentence in
	 * rend and moved forward in changeDrawLyrics before long gaps.
	 */
	long onstartDrawWord;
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
	private List<LyricHelper.LyricSentence> mAllRealSentences = null;
	private int mRealCurrentSentenceIndex = 0;
	private int mRealTotalSentencesNum = 0;

	private boolean mIsDraging = false;
	private float mScrollX = 0;
	/**
	 * Pixel width already sung within the current wrapped line, not the whole sentence; it is the
	 * clip boundary between highlight and base paint.
	 */
	private float mRealScrollX = 0;
	public String error;
	private List<Sentence> mLastAllSentences = null;
	private int mLastRealSentenceIndex = -1;
	int mPreIndex = 0;
	int mMaxIndex = 0;
	final int MARGIN_HORIZONTAL = 10;
	private int mMarginVertical = 10;
	boolean isEnd;
	boolean isTop = true;
	float width;
	private Bitmap meBitmap;
	private Bitmap otherBitmap;
	private boolean startDrawCircle;
	private int drawCircleNum;
	final float myY = 25.0f;
	private float scaleSize = 1.2f;

	/**
	 * Inclusive range of wrapped-line indexes to show; -1 in either field disables the range
	 * checks.
	 */
	public int startLine = -1;
	public int endLine = -1;
	
	/*
	 * 歌词开始的那一行的行号；为奇数时前面多出一个假的歌词行，<br/>
	 * 主要用与逐字模式下。
	 */
	public int startLineIndex = 0;

	public KalaOKLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		width = ((BitmapDrawable) getResources().getDrawable(R.drawable.record_img_stop)).getBitmap().getWidth();
		startDrawCircle = false;
		drawCircleNum = 0;
		// Must run before the initPaint calls, because they read MyLyricPreference.font_size,
		// which this sets.
		initPreferences();
		myPaint = new Paint();
		myColourPaint = new Paint();
		myStartPaint = new Paint();
		mLeftPaint = new Paint();
		initPaint(myPaint, BACK_COLOR, MyLyricPreference.font_size);
		initPaint(myColourPaint, CUR_COLOR, MyLyricPreference.font_size);
		initPaint(myStartPaint, START_GRAR, MyLyricPreference.font_size);
		initPaint(mLeftPaint, LEFT_COLOR, MyLyricPreference.font_size);

		// Attribute index 0 overrides the vertical margin; when absent, the field keeps its
		// default of 10.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KalaOKLyricView);
		if (a.hasValue(0)) {
			mMarginVertical = a.getInteger(0, 10);
		}
		a.recycle();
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
	 * Only the paints change; wrapped lines built earlier keep their old breaks until isNewLyric
	 * sees a different sentence list.
	 */
	public void changeLyricTextSize(float textSize) {
		myPaint.setTextSize(textSize);
		myColourPaint.setTextSize(textSize);
		myStartPaint.setTextSize(textSize);
		mLeftPaint.setTextSize(textSize);
	}

	private void initPaint(Paint myPaint2, int backColor, int fontSize) {
		myPaint2.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
		myPaint2.setFakeBoldText(true);
		myPaint2.setAntiAlias(true);
		myPaint2.setShadowLayer(5, 5, 5, BLACK_COLOR);
		myPaint2.setColor(backColor);
		myPaint2.setTextSize(fontSize);
	}

	public void setLyricData(LyricData lyric) {
		mLyricData = lyric;
	}

	@Override
	public void setError(String result) {
		error = result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// An error message takes priority over lyrics and is drawn centred, e.g. a 1080 px view
		// with 400 px of text starts it at x = 340.
		if (!"".equals(error) && error != null) {
			float textWidth = myColourPaint.measureText(error);
			float widthIndex = (int) (mViewWidth - textWidth) >> 1;
			canvas.drawText(error, widthIndex, mViewHeight >> 1, myColourPaint);
		} else if (mIsInitRend && mLyricData != null) {
			changeDrawLyrics(canvas);
		} else {
			if (mLyricData == null) {
				float textWidth = myStartPaint.measureText("");
				float widthIndex = (int) (mViewWidth - textWidth) >> 1;
				canvas.drawText("", widthIndex, mViewHeight >> 1, myStartPaint);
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
		mViewWidth = w;
		mViewHeight = h;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (Exception e) {
			// 忽略测量异常
		}

	}

	private boolean pause = false;

	/**
	 * While paused, rend ignores new lyric data, so the view freezes on the last frame.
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
	public void rend(LyricData lyric) {
		// Before onSizeChanged, mViewWidth is 0, so 0 - 60 < 0 and every update is skipped until
		// the view has a size.
		if (mViewWidth - (MyLyricPreference.left_margin + MyLyricPreference.right_margin) < 0) {
			return;
		}
		// A null lyric clears the data so onDraw falls back to the placeholder branch.
		if (lyric == null) {
			mLyricData = null;
			postInvalidate();
			return;
		}
		// Updates arriving during a drag, a draw or a pause are dropped, not queued.
		if (mIsDraging || mIsDrawing || pause) {
		} else {
			mLyricData = lyric;
			Iterator<Sentence> it = mLyricData.getAllSentences().iterator();
			// When the lyric has at least one sentence, the first sentence's start time
			// seeds the countdown target.
			if (it.hasNext()) {
				Sentence sentence = it.next();
				onstartDrawWord = sentence.getTimeStart();
			}
			initLyricData();
			mIsInitRend = true;
			invalidate();
		}
	}

	// 初始化歌词数据
	private void initLyricData() {
		// Order matters: getRealCurrentData reads the sentence list, index and word state that
		// getCurrentData has just cached.
		getCurrentData();
		getRealCurrentData();
	}

	// 获取歌词相关数据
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
		if (mCurrentSentence != null) {
			mCurrentSentenceContent = mCurrentSentence.getContent();
		}
		mCurrentWordIndex = mLyricData.getCurrentWordIndex();
	}

	// 判断歌词是否有变化
	private boolean isNewLyric(List<Sentence> cur) {
		boolean bRet = false;
		// Compares with List.equals, so an equal but distinct list does not trigger rewrapping;
		// the first call always counts as new because the last list starts null.
		if (!cur.equals(mLastAllSentences)) {
			bRet = true;
			mLastAllSentences = cur;
		}
		return bRet;
	}

	// 获取真实的歌词相关数据
	private void getRealCurrentData() {
		if (isNewLyric(mAllSentences)) {
			List<LyricSentence> list = getRealSentenceList(mAllSentences);
			// An empty wrap result keeps the previously wrapped lines in place.
			if (list != null && list.size() != 0) {
				mAllRealSentences = list;
				mRealTotalSentencesNum = mAllRealSentences.size();
			}
		}
		mScrollX = getLyricScrollX();
		if (mAllRealSentences != null && mAllRealSentences.size() != 0) {
			mRealCurrentSentenceIndex = getRealCurrentSentenceIndex();

			if (startLine != -1 && endLine != -1) {

				// Clamping past endLine to -1 makes changeDrawLyrics skip drawing, because it
				// requires a non-negative index.
				if (mRealCurrentSentenceIndex < startLine) {
					mRealCurrentSentenceIndex = startLine;
				}

				if (mRealCurrentSentenceIndex > endLine) {
					mRealCurrentSentenceIndex = -1;
				}

			}

			ULog.out("lyricTest:mRealCurrentSentenceIndex=" + mRealCurrentSentenceIndex);
			// The in-line scroll is frozen while dragging, so the highlight stays where it was.
			if (MyLyricPreference.literal_mode && !mIsDraging) {
				mRealScrollX = getRealScrollX();
			}
		}
	}

	/**
	 * 设置倒计时参数
	 * 
	 * @param time 倒计时的圈数
	 */
	public void setOnstartDrawWordTime(int time) {

		// Only counts from 1 to 5 switch to a fixed number of icons; 0, negatives or anything
		// above 5 restore the time-based countdown.
		if (time > 5 || time <= 0) {
			startDrawCircle = false;
		} else {
			startDrawCircle = true;
			drawCircleNum = time;
		}

	}

	private void drawCircle(Canvas canvas, long sentenceStart, long time) {

		if (startDrawCircle && startLine != -1) {

			for (int i = 0; i < drawCircleNum; i++) {
				Bitmap bmp = ((BitmapDrawable) getResources().getDrawable(R.drawable.record_img_stop)).getBitmap();
				// Icons step 1.5 icon widths apart from the margin, e.g. a 40 px icon lands at x =
				// 10, 70 and 130.
				canvas.drawBitmap(bmp, MARGIN_HORIZONTAL + ((int) (bmp.getWidth() * i * 1.5)), 0, null);
			}

		} else {

			// Time-based mode shows one icon per whole second left plus one, within the last 5 s:
			// 3200 ms left gives num 3 and four icons, 5000 ms gives six.
			if ((sentenceStart - time) <= 5000 && (sentenceStart - time) >= 0) {

				int num = (int) ((sentenceStart - time) / 1000);

				for (int i = 0; i < num + 1; i++) {
					Bitmap bmp = ((BitmapDrawable) getResources().getDrawable(R.drawable.record_img_stop)).getBitmap();
					canvas.drawBitmap(bmp, MARGIN_HORIZONTAL + ((int) (bmp.getWidth() * i * 1.5)), 0, null);
				}
			}

		}

	}

	public void resetLyci(int startLine, int endLine) {

		this.startLine = startLine;
		if (startLine > -1) {

			// The parity of startLineIndex decides in changeDrawLyrics whether a phantom first row
			// shifts lines between top and bottom.
			this.startLineIndex = startLine;

		} else {

			this.startLineIndex = 0;

		}
		this.endLine = endLine;
		
		ULog.out("lyricLines.resetLyci.startLine="+startLine+",endLine="+endLine);

	}

	// 画滚动歌词
	private void changeDrawLyrics(Canvas canvas) {
		mIsDrawing = true;

		// Drawing needs a valid wrapped index; -1 from the endLine clamp or an empty list falls
		// into the else branch and draws nothing.
		if (mAllRealSentences != null && mRealCurrentSentenceIndex >= 0 && mRealCurrentSentenceIndex <= mRealTotalSentencesNum - 1) {
			LyricSentence curSen = mAllRealSentences.get(mRealCurrentSentenceIndex);
			LyricSentence nextSen = null;
			// On the last wrapped line there is no following line to preview in the other row.
			if (mRealCurrentSentenceIndex >= mAllRealSentences.size() - 1) {
				isEnd = true;
			} else {
				isEnd = false;
				nextSen = mAllRealSentences.get(mRealCurrentSentenceIndex + 1);
			}

			boolean showCurren = true;

			if (startLine != -1 && endLine != -1) {

				if (mRealCurrentSentenceIndex >= startLine && mRealCurrentSentenceIndex <= endLine) {

					showCurren = true;

				} else {

					showCurren = false;

				}

			}

			boolean shownextLine = true;

			if (startLine != -1 && endLine != -1) {

				if ((mRealCurrentSentenceIndex + 1) >= startLine && (mRealCurrentSentenceIndex + 1) <= endLine) {

					shownextLine = true;

				} else {

					shownextLine = false;

				}

			}

			// The adjusted index decides top or bottom row and which neighbour to compare for
			// singer icons; mRealCurrentSentenceIndex still selects the text.
			int _realIndex = mRealCurrentSentenceIndex;

			if (startLineIndex % 2 == 1 && _realIndex > 0) {

				// 这里因为_realIndex 是基于0开始，而由于startLineIndex有一个假行，所以这里减1
				_realIndex = mRealCurrentSentenceIndex - 1;

			}

			if (_realIndex != mLastRealSentenceIndex) {
				// Recomputed only when the line changes; with mHalfLine at 0 and index 7 this
				// gives 5 and 8.
				mPreIndex = _realIndex - mHalfLine - 2;
				mMaxIndex = _realIndex + mHalfLine + 1;
				mLastRealSentenceIndex = _realIndex;
			}

			if (_realIndex - mCurrentSentenceIndex > mHalfLine) {
				mMaxIndex = mRealTotalSentencesNum - 1;
			}

			if (curSen != null && nextSen != null) {
				// End of the current line is its start plus the last word's offset and length,
				// e.g. 10000 + 2500 + 500 = 13000 ms.
				long time = curSen.getTimeStart() + curSen.getLastWord().getTimestamp() + curSen.getLastWord().getTimespan();
				// A gap over 3 s retargets the countdown once playback passes the line end: next
				// start 17000 at time 13500 leaves 3500 ms, so four icons appear.
				if ((nextSen.getTimeStart() - time) > 3000 && mLyricData.getCurrentTime() > time) {
					onstartDrawWord = nextSen.getTimeStart();
				}
			}

			boolean drawIcon = otherBitmap != null;
			Bitmap me = null;
			Bitmap other = null;
			int offset = 0;
			int offsetNext = 0;
			if (drawIcon) {

				// A singer icon appears only on the first line or where the singer position
				// changes; LEFT lines get otherBitmap and the rest get meBitmap.
				if (_realIndex == 0 || mAllRealSentences.get(_realIndex - 1).getPosition() != curSen.getPosition()) {
					if (curSen.getPosition() == Position.LEFT) {
						me = otherBitmap;
					} else {
						me = meBitmap;
					}
				}
				if (me != null) {
					offset = DisplayUtils.dip2px(getContext(), 30);
				}
				if (!isEnd) {
					if (mAllRealSentences.get(_realIndex).getPosition() != nextSen.getPosition()) {
						if (nextSen.getPosition() == Position.LEFT) {
							other = otherBitmap;
						} else {
							other = meBitmap;
						}
					}
					if (other != null) {
						offsetNext = DisplayUtils.dip2px(getContext(), 30);
					}
				}
			}

			// Shifts the countdown right by the icon width so it does not overlap the singer icon;
			// restore stops the shift from reaching the lyric text.
			canvas.save();
			canvas.translate(offset, 0);
			drawCircle(canvas, onstartDrawWord, mLyricData.getCurrentTime());
			canvas.restore();
			Paint myPaint = this.myPaint;
			if (curSen != null && curSen.getPosition() == Position.LEFT) {
				myPaint = mLeftPaint;
			}
			int curLineWidth = (int) myPaint.measureText(curSen.getContent());
			// The view is split into two rows, each half its height; e.g. 200 px gives rows
			// centred on 50 and 150.
			int lineHeight = getHeight() / 2;
			FontMetrics fm = myPaint.getFontMetrics();
			// Baseline correction so the glyph box centres on the row centre instead of sitting on
			// it.
			float offsetCenter = (fm.bottom - fm.top) / 2 - fm.bottom;
			float iconSize = DisplayUtils.dip2px(getContext(), 30);
			float rightUpY = (lineHeight / 2 + offsetCenter);
			float rightDownY = (rightUpY + lineHeight);
			// Centres the 30 dp icon vertically inside its row; without otherBitmap both icon tops
			// stay 0.
			float iconOffset = (lineHeight - iconSize) / 2;
			float upY = otherBitmap == null ? 0 : iconOffset;
			float downY = otherBitmap == null ? 0 : (lineHeight + iconOffset);
			float upX = 0, downX = 0;
			float curY;
			// Even lines go in the top row, left-aligned after any icon; odd lines go in the
			// bottom row, right-aligned to the screen width.
			isTop = _realIndex % 2 == 0;
			if (isTop) {
				upX = me == null ? MARGIN_HORIZONTAL : (MARGIN_HORIZONTAL * 2 + offset);
				curY = rightUpY;
			} else {
				upX = (UIUtil.getInstance().getmScreenWidth() - curLineWidth - MARGIN_HORIZONTAL);
				curY = rightDownY;
			}

			if (showCurren) {
				if (me != null) {
					RectF rect = new RectF();
					rect.left = isTop ? (MARGIN_HORIZONTAL) : (upX - offset - MARGIN_HORIZONTAL);
					rect.top = isTop ? upY : downY;
					rect.right = rect.left + offset;
					rect.bottom = rect.top + offset;
					canvas.drawBitmap(me, new Rect(0, 0, me.getWidth(), me.getHeight()), rect, null);
				}

				// The same text is drawn twice with complementary clips: left of upX +
				// mRealScrollX in the highlight paint, the rest in the singer's paint, so a scroll
				// of 120 colours the first 120 px.
				canvas.save();
				canvas.clipRect(upX, 0, upX + mRealScrollX, getHeight());
				canvas.drawText(curSen.getContent(), upX, curY, myColourPaint);
				canvas.restore();
				canvas.save();
				canvas.clipRect(upX + mRealScrollX, 0, mViewWidth, getHeight());
				canvas.drawText(curSen.getContent(), upX, curY, myPaint);
				canvas.restore();
			}
			// The preview line always takes the other row and alignment from the current line:
			// bottom-right under a top line, top-left over a bottom line.
			if (!isEnd && shownextLine && nextSen != null) {
				Paint nextPain = this.myPaint;
				if (nextSen.getPosition() == Position.LEFT) {
					nextPain = mLeftPaint;
				}
				int width = (int) nextPain.measureText(nextSen.getContent());
				float nextY = rightUpY;
				if (!isTop) {
					downX = other == null ? MARGIN_HORIZONTAL : (MARGIN_HORIZONTAL * 2 + offsetNext);
				} else {
					downX = (UIUtil.getInstance().getmScreenWidth() - width - MARGIN_HORIZONTAL);
					nextY = rightDownY;
				}

				if (startLine != -1 && endLine != -1) {
					if ((_realIndex + 1) >= startLine && (_realIndex + 1) <= endLine) {
						shownextLine = true;

					} else {

						// mIsDrawing must be cleared before this early return, or rend would keep
						// dropping every later update.
						mIsDrawing = false;
						return;

					}

				}

				if (other != null) {
					RectF rect = new RectF();
					rect.left = !isTop ? (MARGIN_HORIZONTAL) : (downX - offsetNext - MARGIN_HORIZONTAL);
					rect.top = !isTop ? upY : downY;
					rect.right = rect.left + offsetNext;
					rect.bottom = rect.top + offsetNext;
					canvas.drawBitmap(other, new Rect(0, 0, other.getWidth(), other.getHeight()), rect, null);
				}
				canvas.drawText(nextSen.getContent(), downX, nextY, nextPain);
			}
			mIsDrawing = false;
		} else {
			mIsDrawing = false;
			ULog.d("devlog", "null  null");
		}
	}

	// 获取歌词的滚动位置
	private float getLyricScrollX() {
		// Result is the sung width of the whole current sentence in pixels, or 0 when there is no
		// current sentence or word.
		if (mCurrentSentence == null || "".equals(mCurrentSentence)) {
			return 0;
		}
		if (mCurrentWord == null || "".equals(mCurrentWord.getContent())) {
			return 0;
		}
		// Within 10 ms of the sentence end the whole text counts as sung, so the highlight
		// finishes even if the last word's percent lags.
		if (mCurrentSentence.getTimeStart() + mCurrentSentence.getTimespan() - mCurrentTime < 10) {
			return myPaint.measureText(mCurrentSentence.getContent());
		} else {
			// Width of the earlier words plus the sung fraction of the current one: with words
			// "ab" and "cd", index 1 and 0.5, it is width("ab") + 0.5 * width("cd").
			return myPaint.measureText(getWordPreString(mCurrentSentence, mCurrentWordIndex)) + myPaint.measureText(mCurrentWord.getContent()) * mCurrentWordPercent;
		}
	}

	// 获取当前字之前的歌词内容
	public String getWordPreString(Sentence cur, int iCurrentWordIndex) {
		// Concatenates the first iCurrentWordIndex words; 0 gives an empty string, and an index
		// past the end gives the whole sentence.
		String wordContent = "";
		Iterator<Word> it = cur.getWords().iterator();
		int i = 0;
		while (it.hasNext()) {
			if (i >= iCurrentWordIndex)
				break;
			wordContent += it.next().getContent();
			i++;
		}
		return wordContent;
	}

	// 获取实际滚动的位置
	private float getRealScrollX() {
		// Converts sentence-wide scroll into scroll within the current wrapped line by subtracting
		// the widths of earlier wrapped lines of the same sentence. With widths 300 and 200, a
		// scroll of 350 on the second line gives 50.
		float result = mScrollX;
		int i = getRealStartIndex();
		int len = mRealCurrentSentenceIndex - i;
		for (int k = 0; k < len; k++) {
			if (i + k < mRealTotalSentencesNum - 1) {
				result -= myPaint.measureText(mAllRealSentences.get(i + k).getContent());
			}
		}
		return result;
	}

	private int getSentennceLineNum(List<LyricSentence> real, int iCurrentSentenceIndex) {
		// Counts wrapped lines produced from the given source sentence; the early break assumes
		// the lines are ordered by source index. The result is 0 when none match.
		int n = 0;
		for (int i = 0; i < real.size(); i++) {
			if (real.get(i).getIndex() == iCurrentSentenceIndex) {
				n++;
			}
			if (real.get(i).getIndex() > iCurrentSentenceIndex) {
				break;
			}
		}
		return n;
	}

	private int getRealStartIndex() {
		// Real index of the first wrapped line belonging to the current source sentence; 0 when no
		// wrapped line matches.
		int i = 0;
		Iterator<LyricSentence> it = mAllRealSentences.iterator();
		while (it.hasNext()) {
			LyricSentence cur = it.next();
			if (cur.getIndex() == mCurrentSentenceIndex) {
				i = cur.getRealIndex();
				break;
			}
		}
		return i;
	}

	private SeekToCallback mSeekToCallback = null;

	@Override
	public void setSeekToCallback(SeekToCallback cb) {
		mSeekToCallback = cb;
	}

	private void initPreferences() {
		float originalSize = Config.record_manual_lyrics_font_size;
		if (UIUtil.getInstance() != null) {
			originalSize = UIUtil.getInstance().getTextSizeAjustDensity(originalSize);
		}
		originalSize = getContext().getResources().getDimensionPixelSize(R.dimen.lyric_size);
		MyLyricPreference.font_size = (int) (originalSize);
		MyLyricPreference.line_space = (int) (originalSize * 1.0f);
		originalSize = Config.record_manual_lyrics_font_size;
		if (UIUtil.getInstance() != null) {
			originalSize = UIUtil.getInstance().getTextSizeAjustDensity(originalSize);
		}
		originalSize = getContext().getResources().getDimensionPixelSize(R.dimen.lyric_size);
		MyLyricPreference.current_font_size = (int) originalSize;
		MyLyricPreference.line_height = MyLyricPreference.font_size + MyLyricPreference.line_space;
	}

	private List<LyricSentence> getRealSentenceList(Collection<Sentence> sentences) {
		LyricHelper lh = new LyricHelper();
		int width = mViewWidth - MyLyricPreference.left_margin - MyLyricPreference.right_margin;
		final float scale = getContext().getResources().getDimension(R.dimen.lyric_size) * scaleSize;
		Paint p = new Paint();
		p.setTextSize(scale);
		// Wraps to the view width minus both 30 px margins, measured with the base paint that
		// onDraw also uses.
		return lh.getRealSentence(sentences, width, myPaint);

	}

	private int getRealCurrentSentenceIndex() {
		int start = getRealStartIndex();
		int rows = getSentennceLineNum(mAllRealSentences, mCurrentSentenceIndex);
		// A sentence that fits on one line needs no scroll comparison.
		if (rows == 1) {
			return start;
		}
		// Once the whole sentence is sung, this moves to the line after the sentence, so the next
		// sentence's first line becomes current.
		if (mScrollX > myPaint.measureText(mCurrentSentenceContent)) {
			return start + rows;
		}
		float total = 0;
		int i;
		// Adds line widths until they reach the scroll: widths 300 and 200 with scroll 350 stop at
		// i = 1, and scroll 0 stops at i = 0. Running past the list end clamps to the last wrapped
		// line.
		for (i = 0; i < rows; i++) {
			if (start + i > mRealTotalSentencesNum - 1) {
				return mRealTotalSentencesNum - 1;
			}
			total += myPaint.measureText(mAllRealSentences.get(start + i).getContent());
			if (total >= mScrollX) {
				break;
			}
		}
		return start + i;

	}

	@Override
	public List<LyricSentence> getAllRealSentences() {
		return mAllRealSentences;
	}

}
