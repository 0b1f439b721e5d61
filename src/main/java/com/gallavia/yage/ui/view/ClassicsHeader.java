package com.gallavia.yage.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh header, set as the default of every SmartRefreshLayout in App: the
 * refresh library's classic header (arrow, state text and last update time).
 */
public class ClassicsHeader extends com.scwang.smartrefresh.layout.header.ClassicsHeader {

    /**
     * Adds nothing to the library header; it gives the app its own class name to refer to.
     */
    public ClassicsHeader(Context context) {
        super(context);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
