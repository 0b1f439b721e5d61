/*
 * A ScrollView whose fling runs at half the requested velocity, logging each fling request for
 * touch debugging.
 */
package com.gallavia.ksing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.gallavia.ksing.utils.ULog;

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
        // Logs the velocity, the velocity in thousands (integer division) and the current scrollY.
        ULog.d("LyricViewTouch", "fling: " + velocityY + " -> " + velocityY / 1000 + "; scrollY: " + getScrollY());
        // Pass half the requested velocity so the view flings slower.
        super.fling(velocityY / 2);
    }
}
