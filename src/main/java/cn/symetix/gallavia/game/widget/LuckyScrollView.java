/*
 * A ScrollView whose touch handling skips ScrollView's own logic and only reports a click on each
 * ACTION_DOWN.
 */
package cn.symetix.gallavia.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LuckyScrollView extends ScrollView {
    public LuckyScrollView(Context context) {
        this(context, null);
    }

    public LuckyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            performClick();
        }
        // Returning false without calling super means ScrollView's onTouchEvent never handles the
        // gesture. After ACTION_DOWN, this view receives no further events of it.
        return false;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
