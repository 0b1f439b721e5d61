/*
 * Touch events drive four drawing values: horizontal offset, vertical offset, scale and backdrop
 * alpha. onDraw applies them on every frame, with the backdrop drawn untransformed and the image
 * transformed. onTouchEvent records the down point, derives the values from the vertical distance
 * while a downward drag lasts, and on release either calls the exit listener or starts springBack.
 * springBack animates the same fields back to rest. Until enable() is called, every event goes to
 * the normal ImageView handling.
 */
package com.solrovel.djshow.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that can be dragged away to close its screen: once enabled, a one-finger drag moves
 * and shrinks the picture and fades the black backdrop; let go past MAX_EXIT_Y and the exit
 * listener is told (with the move and the touch-down point), otherwise the picture springs back.
 */
public class DragPhotoView extends AppCompatImageView {

    /**
     * Pixels of downward drag at which shrinking and fading reach their limit; dragging further
     * still moves the image but changes neither.
     */
    private static final int MAX_TRANSLATE_Y = 500;
    /**
     * Release threshold in pixels, compared with a strict greater-than, so a release at exactly
     * 300 springs back.
     */
    private static final int MAX_EXIT_Y = 300;
    private static final float MIN_SCALE = 0.5f;
    /**
     * Spring-back length in milliseconds.
     */
    private static final long DURATION = 300;

    private final Paint mPaint = new Paint();
    private boolean mEnabled;
    private float mDownX;
    private float mDownY;
    private float mTranslateX;
    private float mTranslateY;
    private float mScale = 1f;
    private int mAlpha = 255;
    private boolean mDragging;
    private OnExitListener mExitListener;

    public interface OnExitListener {
        void onExit(DragPhotoView view, float translateX, float translateY, float downX, float downY);
    }

    public DragPhotoView(Context context) {
        this(context, null);
    }

    public DragPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.BLACK);
    }

    /**
     * Turns on drag-to-exit.
     */
    public void enable() {
        mEnabled = true;
    }

    public void setOnExitListener(OnExitListener listener) {
        mExitListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The backdrop is painted over the whole view before the canvas is moved, so it stays in
        // place and only fades while the picture travels.
        mPaint.setAlpha(mAlpha);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        canvas.save();
        canvas.translate(mTranslateX, mTranslateY);
        // Scales about the view's centre after translating; restore then undoes both so nothing
        // carries into later drawing.
        canvas.scale(mScale, mScale, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDragging = false;
                // Claiming the down event is what makes the view receive the move and up events
                // that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // While a second finger is down, the drag values hold still instead of following
                // the finger.
                if (event.getPointerCount() > 1) {
                    return true;
                }
                float dy = event.getY() - mDownY;
                // Dragging starts only once the finger is below the down point; moving upward
                // first changes nothing until it crosses below.
                if (!mDragging && dy > 0) {
                    mDragging = true;
                }
                if (mDragging) {
                    mTranslateX = event.getX() - mDownX;
                    // Once dragging, going back above the start clamps the vertical offset to 0,
                    // while the horizontal offset keeps following the finger.
                    mTranslateY = Math.max(dy, 0);
                    // Example: dy = 250 gives percent 0.5, scale 1 - 0.5 * 0.5 = 0.75 and alpha
                    // 127. At dy = 600, percent is capped at 1, giving scale 0.5 and alpha 0.
                    float percent = Math.min(mTranslateY / MAX_TRANSLATE_Y, 1f);
                    mScale = 1f - percent * (1f - MIN_SCALE);
                    mAlpha = (int) (255 * (1f - percent));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With no exit listener set, a drag past the threshold springs back like a short
                // one. A cancel without a drag neither clicks nor animates.
                if (mDragging && mTranslateY > MAX_EXIT_Y && mExitListener != null) {
                    // On this path the drag values stay as they are when passed to the listener;
                    // nothing here resets them.
                    mExitListener.onExit(this, mTranslateX, mTranslateY, mDownX, mDownY);
                } else if (mDragging) {
                    springBack();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A touch that never turned into a drag counts as a click.
                    performClick();
                }
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void springBack() {
        final float startX = mTranslateX;
        final float startY = mTranslateY;
        final float startScale = mScale;
        final int startAlpha = mAlpha;
        // f runs from 1 to 0, so every field moves from its value at release to rest: offsets 0,
        // scale 1 and alpha 255.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                mTranslateX = startX * f;
                mTranslateY = startY * f;
                // Example: released at scale 0.75 and alpha 127, halfway (f = 0.5) gives scale
                // 0.875 and alpha 255 - 128 * 0.5 = 191.
                mScale = 1f - (1f - startScale) * f;
                mAlpha = (int) (255 - (255 - startAlpha) * f);
                invalidate();
            }
        });
        animator.start();
    }
}
