package com.gallavia.yage.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's load-more footer, set as the default of every SmartRefreshLayout in App: the refresh
 * library's classic footer.
 */
public class ClassicsFooter extends com.scwang.smartrefresh.layout.footer.ClassicsFooter {

    /**
     * Adds nothing to the library footer; it gives the app its own class name to refer to.
     */
    public ClassicsFooter(Context context) {
        super(context);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
