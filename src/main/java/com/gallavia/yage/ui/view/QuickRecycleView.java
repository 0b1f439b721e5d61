/*
 * A RecyclerView that sums every reported scroll delta into sx and sy and, from those sums, keeps
 * the horizontal position between offset and maxWidth. While recording, the upper bound is lifted.
 * Inside the range it reports the position relative to offset to a listener. Horizontal fling
 * velocity is scaled, and touch input can be swallowed entirely.
 */
package com.gallavia.yage.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class QuickRecycleView extends RecyclerView {
    /**
     * Running totals of all dx/dy seen by the scroll listener, which serve as the current scroll
     * position.
     */
    private int sx = 0;
    private int sy = 0;
    private int offset = 0;
    private int maxWidth = 0;
    private double scale;
    private boolean isRecording = false;

    public boolean isEnableScoll() {
        return isEnableScoll;
    }

    public void setEnableScoll(boolean enableScoll) {
        isEnableScoll = enableScoll;
    }

    /**
     * Defaults to true; when false, the touch listener consumes every event.
     */
    private boolean isEnableScoll = true;

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean isRecording) {
        this.isRecording = isRecording;
    }

    public QuickRecycleView(Context context) {
        super(context);
        init();
    }

    public QuickRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QuickRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.addScrollListener();
        setOnTouchListener(new OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes the event before RecyclerView's own touch handling, which
            // blocks drag scrolling.
            return !isEnableScoll;
          }
        });
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * Also sets maxWidth to the same value, which collapses the range to one point, so setMaxWidth
     * must be called after setOffset to widen it.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        this.maxWidth = offset;
    }

    /**
     * scale starts at 0.0, so horizontal flings carry no velocity until this is set; a velocity of
     * 2000 with scale 0.5 becomes 1000.
     */
    public void setflingScale(double scale) {
        this.scale = scale;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling((int) (scale * velocityX), velocityY);
    }

    public void scrollToOffset() {
        scrollTo(offset, 0);
    }

    /**
     * RecyclerView does not scroll to absolute positions, so the target is reached by scrolling by
     * its difference from the tracked totals. For example, with sx at 120, scrollTo(100, 0)
     * scrolls by -20 horizontally and by -sy vertically.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        this.scrollBy(x - sx, y - sy);
    }

    private void addScrollListener() {
        OnScrollListener monScrollListener = new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                sx = sx + dx;
                sy = sy + dy;
                super.onScrolled(recyclerView, dx, dy);
                // A clamp scrolls back to the bound, which fires this callback again with the
                // correcting delta; the listener is not told about out-of-range positions. With
                // offset 50 and sx 80, the listener receives 30.
                if (sx < offset) {
                    scrollTo(offset, 0);
                } else if (!isRecording && sx > maxWidth) {
                    scrollTo(maxWidth, 0);
                } else {
                    if (mScrollListener != null) {
                        mScrollListener.ScrollChange(sx - offset);
                    }
                }
            }
        };

        this.addOnScrollListener(monScrollListener);
    }
    public interface RecyclerScrollChangeListener {
        void ScrollChange(int sx);
    }

    private RecyclerScrollChangeListener mScrollListener = null;

    public void setRecyclerScrollListener(RecyclerScrollChangeListener scrollLister) {
        mScrollListener = scrollLister;
    }
}
