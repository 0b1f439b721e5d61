/*
 * Outlines in red the frame under the user's finger and reports drag deltas for it. setFrames
 * turns fractional rectangles, scaled by the view's current size, into pixel RectFs; onTouch
 * hit-tests them on down, forwards each move delta through OnFramesMove, and clears the selection
 * on up; onDraw outlines the selected frame while enabled. Because setFrames reads getWidth and
 * getHeight, calling it before layout gives zero-size frames.
 */
package cn.symetix.gallavia.record.mixvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MixVideoTouchView extends View implements View.OnTouchListener {

	private static final int DEFAULT_RECT_SIZE = 2;
	/**
	 * Set by setFrames and enableShowFrames; while false, touches are left unconsumed and nothing
	 * is drawn.
	 */
	boolean mEnable = false;

	/**
	 * Index of the frame hit by the current touch, or -1 for none; it drives both the move
	 * callback and the outline.
	 */
	private int mShowIndex = -1;

	private VideoFrame videoFrames[] = null;

	/**
	 * Offsets are deltas since the previous move event, not since touch down; width and height are
	 * the frame's pixel size.
	 */
	public static interface OnFramesMove {
		void onFrameMove(int index, float offsetX, float offsetY, float width,
				float height);
	}

	private OnFramesMove mFramesMove = null;

	public void setOnFramesMove(OnFramesMove l) {
		mFramesMove = l;
	}

	private float[] frame1Size = new float[2];
	private float[] frame2Size = new float[2];

	float beginX, beginY;
	float lastX, lastY;
	boolean showRect1 = false, showRect2 = false;
	Paint paint = new Paint();

	public MixVideoTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.RED);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3.0f);
		setOnTouchListener(this);
	}

	/**
	 * Null or empty input disables the view; the array is reused when its length matches. Example:
	 * a 1000x500 view and rect (0.5, 0.5, 0.25, 0.5) give RectF(500, 250, 750, 500) with width 250
	 * and height 250.
	 */
	public synchronized void setFrames(MixVideoRect[] rects) {

		if (rects == null || rects.length == 0) {
			videoFrames = null;
			mEnable = false;
			return;
		}

		if (videoFrames == null || videoFrames.length != rects.length) {
			videoFrames = new VideoFrame[rects.length];
		}

		mEnable = true;
		// Old indices may now point at different frames, so any selection is dropped.
		mShowIndex = -1;

		int width = getWidth();
		int height = getHeight();

		for (int i = 0; i < rects.length; i++) {
			MixVideoRect rect = rects[i];
			float left, top, right, bottom;
			float frameWidth, frameHeight;
			left = width * rect.beginX;
			top = height * rect.beginY;

			frameWidth = width * rect.width;
			frameHeight = height * rect.height;
			right = left + frameWidth;
			bottom = top + frameHeight;

			VideoFrame videoFrame = null;

			if (videoFrames[i] == null) {
				videoFrame = new VideoFrame();
				videoFrame.rectF = new RectF();
			} else {
				videoFrame = videoFrames[i];
				if (videoFrame.rectF == null) {
					videoFrame.rectF = new RectF();
				}
			}

			if (videoFrame.rectF == null) {
				videoFrame.rectF = new RectF(left, top, right, bottom);
			} else {
				videoFrame.rectF.set(left, top, right, bottom);
			}

			videoFrame.width = frameWidth;
			videoFrame.height = frameHeight;

			videoFrames[i] = videoFrame;
		}
	}

	public void enableShowFrames(boolean enable) {
		mEnable = enable;
		mShowIndex = -1;
		invalidate();
	}

	public void resetInvalidate() {
		mShowIndex = -1;
		invalidate();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false leaves the event unconsumed and hides any outline.
		if (!mEnable) {
			mShowIndex = -1;
			invalidate();
			return false;
		}

		if (videoFrames == null || videoFrames.length == 0) {
			mShowIndex = -1;
			invalidate();
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			beginX = event.getX();
			beginY = event.getY();
			lastX = beginX;
			lastY = beginY;
			mShowIndex = -1;
			// The loop does not stop at the first hit, so where frames overlap the highest index
			// containing the point wins.
			for (int i = 0; i < videoFrames.length; i++) {
				VideoFrame frame = videoFrames[i];
				if (frame != null) {
					if (frame.rectF.contains(beginX, beginY)) {
						mShowIndex = i;
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The last position only advances when a listener is set. Example: last x 100, new x
			// 112 gives offsetX 12.
			if (mFramesMove != null) {
				float offsetX = event.getX() - lastX;
				float offsetY = event.getY() - lastY;
				// This check also skips the callback when the touch began outside every frame
				// (index -1).
				if (mShowIndex >= 0 && mShowIndex < videoFrames.length) {
					mFramesMove.onFrameMove(mShowIndex, offsetX, offsetY,
							videoFrames[mShowIndex].width,
							videoFrames[mShowIndex].height);
				}
				lastX = event.getX();
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			mShowIndex = -1;
			break;
		default:
			break;
		}
		// Redrawing after each event shows the outline on down and removes it on up.
		invalidate();
		// Consuming the event keeps the following move and up events of the gesture arriving.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		canvas.restore();
		if (mEnable) {
			if (videoFrames != null && videoFrames.length > 0) {
				if (mShowIndex >= 0 && mShowIndex < videoFrames.length) {
					canvas.drawRect(videoFrames[mShowIndex].rectF, paint);
				}
			}
		}
	}

	/**
	 * A frame's pixel rectangle plus its size, filled in by setFrames.
	 */
	private class VideoFrame {
		float width;
		float height;
		RectF rectF;
	}
}
