/*
 * Turns a horizontal seek bar into a vertical one. Measurement and size callbacks swap width and
 * height, so the base class lays its track along the view's height. Drawing rotates the canvas by
 * -90 degrees and shifts it back into view. Touch handling maps the finger's Y position to
 * progress, with max at the top and 0 at the bottom, and reports start and stop to a listener held
 * in this class.
 */
package com.solrovel.djshow.ui.soundeffect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

@SuppressLint("AppCompatCustomView")
public class DJVerticalSeekBar extends AppCompatSeekBar {

    public DJVerticalSeekBar(Context context) {
        super(context);
    }

    public DJVerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DJVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Passing height as width makes the base class size its track and thumb along the vertical
        // axis.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The base measured with swapped specs, so its measured width is really this view's
        // height; swapping back gives the real dimensions.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public synchronized void setProgress(int progress) {

        super.setProgress(progress);
        // Re-running the swapped size callback makes the base place the thumb for the new
        // progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    protected void onDraw(Canvas c) {

        // Rotating by -90 stands the horizontal track upright but moves it above the view;
        // translating by -height brings it back into the visible area.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        // Keeps scrolling parents from taking the drag while the bar is held; released again on up
        // or cancel.
        getParent().requestDisallowInterceptTouchEvent(true);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: max 100, height 200, touch at y=50 gives 100 - 25 = 75; y=0 gives max
                // and y=height gives 0.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                if (mOnSeekBarChangeListener != null) {
                    // Called on every down and every move, not once per gesture.
                    mOnSeekBarChangeListener.onStartTrackingTouch(this);
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    /**
     * The setter never passes this listener to the base class, so it gets only the start and stop
     * calls made in onTouchEvent.
     */
    private OnSeekBarChangeListener mOnSeekBarChangeListener;

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mOnSeekBarChangeListener = l;
    }
}
