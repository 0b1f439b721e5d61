/*
 * Scroll view that logs each fling's velocity and scroll position, then starts the fling with zero
 * velocity so a fling gesture does not carry scrolling on.
 */
package com.gallavia.yage.lyric;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.gallavia.base.utils.LogUtil;

public class SlowScrollView extends ScrollView {

    public SlowScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SlowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlowScrollView(Context context) {
        super(context);
    }

    @Override
    public void fling(int velocityY) {
        LogUtil.d("fling: " + velocityY + " -> " + velocityY / 1000 + "; scrollY: " + getScrollY());
        // Zero is passed in place of velocityY.
        super.fling(0);
    }
}
