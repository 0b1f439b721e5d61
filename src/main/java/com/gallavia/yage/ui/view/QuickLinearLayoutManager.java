/*
 * A LinearLayoutManager that scales every horizontal scroll by a settable ratio and can switch off
 * vertical scrolling. speedRatio starts at 0.0, so horizontal scrolls move nothing until
 * setSpeedRatio is called.
 */
package com.gallavia.yage.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class QuickLinearLayoutManager extends LinearLayoutManager {
    private boolean isScrollEnabled = true;
    //横向滚动的灵敏度，水平滚动的距离*speedRatio
    private double speedRatio;

    public QuickLinearLayoutManager(Context context) {
        super(context);
    }

    public QuickLinearLayoutManager(Context context, @RecyclerView.Orientation int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public QuickLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The scaled distance is requested from the parent; if it is consumed in full, the
        // original dx is reported so RecyclerView treats the gesture as fully used. For example,
        // with a ratio of 1.5 and dx 10, 15 is scrolled and 10 is returned; if an edge stops it at
        // 7, 7 is returned. The cast truncates, so a ratio of 0.5 and dx 3 scroll 1.
        int result = super.scrollHorizontallyBy((int) (speedRatio * dx), recycler, state);
        return result == (int) (speedRatio * dx) ? dx : result;
    }


    public void setSpeedRatio(double speedRatio) {
        this.speedRatio = speedRatio;
    }
    /**
     * 设置RecyclerView是否可以滚动
     */
    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    /**
     * Only vertical scrolling follows the flag; horizontal scrolling is unaffected.
     */
    @Override
    public boolean canScrollVertically() {
        //isScrollEnabled为false时禁止垂直滑动
        return isScrollEnabled && super.canScrollVertically();
    }
}
