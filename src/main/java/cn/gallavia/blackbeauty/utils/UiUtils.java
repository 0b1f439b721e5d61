package cn.gallavia.blackbeauty.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;

import java.lang.reflect.Field;

/**
 * Helpers for Android 8.0 (API 26), which refuses a fixed orientation on a translucent or floating
 * activity.
 */
public class UiUtils {

    /**
     * True when the activity's theme makes its window translucent or floating.
     */
    public static boolean isTranslucentOrFloating(Activity activity) {
        // Values come back in the order of this array: index 0 is windowIsTranslucent and index 1
        // is windowIsFloating. An attribute the theme lacks reads as false.
        TypedArray ta = activity.obtainStyledAttributes(new int[]{
                android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        try {
            return ta.getBoolean(0, false) || ta.getBoolean(1, false);
        } finally {
            ta.recycle();
        }
    }

    /**
     * Clears the orientation the manifest fixed for the activity; false when it cannot be done.
     */
    public static boolean fixOrientation(Activity activity) {
        try {
            // mActivityInfo is a private field, reached by reflection. If it is absent or
            // inaccessible, the catch below returns false.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            if (info == null) {
                return false;
            }
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
