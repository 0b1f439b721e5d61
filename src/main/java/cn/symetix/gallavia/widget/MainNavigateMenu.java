/*
 * Declares an empty FrameLayout subclass whose three constructors only pass their arguments to the
 * matching FrameLayout constructors, so it can be built in code or inflated from layout XML.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MainNavigateMenu extends FrameLayout {

    public MainNavigateMenu(Context context) {
        super(context);
    }

    public MainNavigateMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainNavigateMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
