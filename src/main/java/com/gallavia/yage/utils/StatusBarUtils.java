/*
 * Sets a window's status bar background color and switches its icons and text to a dark style. On
 * Android 6.0 and later, dark mode uses the public light-status-bar flag. Older versions first try
 * the MIUI reflection path and fall back to the Flyme path only when MIUI reports failure. Both
 * vendor helpers return false instead of throwing when their hidden classes or fields are absent.
 */
package com.gallavia.yage.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Desc : 电池条/状态条等工具类
 */
public class StatusBarUtils {


    private static final String TAG = "StatusBarUtils";

    /**
     * colorResId is a color resource id resolved through the activity's resources; below Lollipop
     * nothing happens, and any exception, such as an unknown id, is printed and swallowed.
     */
    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // setStatusBarColor only takes effect when the window draws the system bar
                // background itself, which this flag requests.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 电池条/状态条字体颜色设置为 黑色
     * @param activity 当前Activity
     */
    public static void setWindowStatusBarFontColor(Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android 6.0
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            Window window = activity.getWindow();
            // Flyme is tried only when MIUI returns false, and its own result is ignored.
            if (!MIUISetStatusBarLightMode(window, true)) {
                FlymeSetStatusBarLightMode(window, true);
            }
        }
    }

    /**
     * MIUI 下通过反射设置状态栏图标、文字的深色模式
     */
    public static boolean MIUISetStatusBarLightMode(Window window, boolean darkmode) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags takes a value and a mask, so passing the flag as both sets that
                // bit, while 0 with the flag as mask clears it and leaves other extra flags
                // untouched.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//改变模式
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                // Reached only if every reflective lookup and the invoke succeed; any failure
                // leaves result false.
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    private static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag constant is static and read with a null receiver, while meizuFlags is
                // read from this window's current attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // With value 0b0100 and bit 0b0001, dark gives 0b0101, and clearing returns it
                    // to 0b0100.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The edited params apply only once written back with setAttributes.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

}
