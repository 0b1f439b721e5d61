/*
 * A ViewPager whose swiping starts off and can be switched on with setScrollable. While it is off,
 * the pager neither intercepts nor consumes touches, so the touches stay with its children.
 */
package com.solrovel.djshow.ui.soundeffect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class DJNoScrollViewPager extends ViewPager {
    private boolean scrollable = false;

    public DJNoScrollViewPager(Context context) {
        super(context);
    }

    public DJNoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean enable){
        scrollable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of the short circuit, super is not called while swiping is off, so the ViewPager
        // never begins tracking a drag.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
