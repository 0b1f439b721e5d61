package com.gallavia.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes and unit conversion.
 */
public class DisplayUtil {

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel for non-negative values: 10dp at
        // density 2.75 is 27.5, which gives 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * The status bar height from the system dimension, or 25dp when the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        // getIdentifier returns 0 when the platform has no such dimension, and then 25dp is used
        // as the height.
        return dp2px(context, 25);
    }

    /**
     * The navigation bar height from the system dimension, or 0 when the system has none.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            return res.getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * A text size scaled for the screen: non-positive sizes fall back to 15, and the scale is the
     * density less 0.1.
     */
    public static float getTextSizeAjustDensity(Context context, float textSize) {
        float size = textSize <= 0 ? 15 : textSize;
        // Example: size 20 at density 3.0 gives 20 * 2.9 = 58.
        return (float) (size * (context.getResources().getDisplayMetrics().density - 0.1));
    }
}
