package com.gallavia.yage.ui.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.solrovel.djshow.ui.listener.DouYinPagerListener;

/**
 * A linear list that snaps to one item per page, like a vertical video feed: a fling or drag ends
 * on a single whole item. The listener hears when the first page is laid out, when a page goes
 * off screen and which page settles after a scroll.
 */
public class DouYinPagerLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private DouYinPagerListener listener;
    /**
     * Direction of the last scroll: positive means forward (to the next page).
     */
    private int lastDelta;
    private int lastSelected = RecyclerView.NO_POSITION;

    public DouYinPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public DouYinPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setOnViewPagerListener(DouYinPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // attachToRecyclerView throws if another fling listener is already set. This also skips
        // re-attaching when the view is attached to a window again.
        if (view.getOnFlingListener() == null) {
            snapHelper.attachToRecyclerView(view);
        }
        // Registered on attach and removed on detach, so it is never registered twice.
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        view.removeOnChildAttachStateChangeListener(this);
        super.onDetachedFromWindow(view, recycler);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // The first page laid out in an empty list completes the set-up.
        if (listener != null && getChildCount() == 1 && lastSelected == RecyclerView.NO_POSITION) {
            // From here on lastSelected is set, so this runs only once per manager.
            lastSelected = getPosition(view);
            listener.onInitComplete();
            listener.onPageSelected(lastSelected, false, view);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (listener != null) {
            // The direction comes from the last scroll delta. A delta of 0 counts as forward.
            listener.onPageRelease(lastDelta >= 0, getPosition(view), view);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // A page is reported only once scrolling comes to rest.
        if (state != RecyclerView.SCROLL_STATE_IDLE || listener == null) return;
        View snapView = snapHelper.findSnapView(this);
        if (snapView == null) return;
        int position = getPosition(snapView);
        // Settling back on the same page reports nothing.
        if (position != lastSelected) {
            lastSelected = position;
            listener.onPageSelected(position, lastDelta >= 0, snapView);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Both axes record their delta, so the direction works for either orientation.
        lastDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        lastDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
