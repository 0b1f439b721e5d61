/*
 * A ScrollView whose scrolling can be switched off with setScrollingEnabled; while it is off, the
 * view declines touch events.
 */
package cn.symetix.gallavia.room.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LockableScrollView extends ScrollView {
    private boolean mScrollable = true;

    public LockableScrollView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableScrollView(Context context) {
        super(context);
    }

    public void setScrollingEnabled(boolean enabled) {
        mScrollable = enabled;
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When disabled, a down event is not consumed because false is returned, so the
                // gesture never scrolls this view. Events other than down still reach super.
                return mScrollable ?  super.onTouchEvent(ev) : mScrollable;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, this view never intercepts, so child views keep receiving the touches.
        return !mScrollable ? false : super.onInterceptTouchEvent(ev);
    }
}
