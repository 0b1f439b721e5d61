/*
 * ScrollView that forwards every onScrollChanged callback, after the framework has handled it, to
 * one optional listener, passing the new and old horizontal and vertical offsets.
 */
package com.gallavia.yage.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class KScrollView extends ScrollView {


    public KScrollView(Context context) {
        super(context);
    }

    public KScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Holds a single listener; setting it replaces the previous one, and null means nothing is
     * notified.
     */
    private OnScrollChangeListener onScrollChangeListener;
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != onScrollChangeListener) {
            onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public OnScrollChangeListener getOnScrollChangeListener() {
        return onScrollChangeListener;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }
}
