/*
 * Stand-in for Android-ViewPagerIndicator (com.viewpagerindicator), which Maven Central serves only as an
 * apklib. Only the members the app calls; behaviour written from those callers.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

/** A LinearLayout that takes its divider, divider padding and shown dividers from a theme style attribute. */
public class IcsLinearLayout extends LinearLayout {

    private static final int[] LL = new int[]{
            android.R.attr.divider,
            android.R.attr.showDividers,
            android.R.attr.dividerPadding,
    };

    public IcsLinearLayout(Context context, int themeAttr) {
        super(context);
        TypedArray a = context.obtainStyledAttributes(null, LL, themeAttr, 0);
        Drawable divider = a.getDrawable(0);
        int showDividers = a.getInteger(1, SHOW_DIVIDER_NONE);
        int dividerPadding = a.getDimensionPixelSize(2, 0);
        a.recycle();
        if (divider != null) {
            setDividerDrawable(divider);
        }
        setShowDividers(showDividers);
        setDividerPadding(dividerPadding);
    }
}
