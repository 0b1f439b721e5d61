/*
 * A ScrollView that logs each fling's velocity and scroll position, then hands the parent a zero
 * velocity instead of the gesture's.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.garretra.kshare.utils.ULog;

public class SlowScrollView extends ScrollView {

    public SlowScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SlowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlowScrollView(Context context) {
        super(context);
    }

    @Override
    public void fling(int velocityY) {
        // Integer division truncates, so a velocity of 2500 logs as 2 and -999 logs as 0.
        ULog.d("LyricViewTouch", "fling: " + velocityY + " -> " + (velocityY / 1000) + "; scrollY: "+ getScrollY());
        // Flinging is disabled
        super.fling(0);
    }
}
