package com.gallavia.ksing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.gallavia.ksing.utils.ULog;

/**
 * ScrollView whose fling logs the requested velocity and passes a changed velocity to the base
 * fling.
 */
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
        ULog.d("LyricViewTouch", "fling: " + velocityY + " -> " + velocityY / 1000 + "; scrollY: " + getScrollY());
        // (1 / 2) is integer division and evaluates to 0.
        super.fling((1 / 2) * velocityY);
    }
}
