package com.gallavia.yage.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.gallavia.base.widget.xtablayout.XTabLayout;

/**
 * The app's tab strip; besides the plain tab layout it can drop trailing tabs when a page list
 * gets shorter.
 */
public class CustomTabLayout extends XTabLayout {

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Removes tabs from the end until at most len remain.
     */
    public void resizeTabs(int len) {
        // A negative len counts as 0 and removes every tab. A len at or above the count removes
        // none. Tabs before len keep their positions.
        while (getTabCount() > Math.max(len, 0)) {
            removeTabAt(getTabCount() - 1);
        }
    }
}
