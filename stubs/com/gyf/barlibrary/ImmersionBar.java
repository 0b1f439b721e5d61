/*
 * Stand-in for ImmersionBar 2.x (com.gyf.barlibrary; the app also imports it as package barlibrary),
 * which Maven Central does not serve. Only the members the app calls; behaviour written from those callers.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Lays the window out under a transparent status bar; init() applies the collected settings (dark
 * status bar icons, hidden bars, keyboard resize) to the window of the activity or dialog.
 */
public class ImmersionBar {

    protected Activity mActivity;
    protected Window mWindow;
    private boolean mStatusBarDarkFont;
    private boolean mKeyboardEnable;
    private BarHide mBarHide = BarHide.FLAG_SHOW_BAR;

    protected ImmersionBar(Activity activity) {
        mActivity = activity;
        mWindow = activity.getWindow();
    }

    protected ImmersionBar(Activity activity, Dialog dialog) {
        mActivity = activity;
        mWindow = dialog != null ? dialog.getWindow() : activity.getWindow();
    }

    protected ImmersionBar(Fragment fragment) {
        this(fragment.requireActivity(), fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null);
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment);
    }

    public static ImmersionBar with(DialogFragment dialogFragment) {
        return new ImmersionBar(dialogFragment);
    }

    public static ImmersionBar with(Activity activity, Fragment fragment) {
        return new ImmersionBar(activity,
                fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null);
    }

    public static ImmersionBar with(Activity activity, Dialog dialog) {
        return new ImmersionBar(activity, dialog);
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        mStatusBarDarkFont = isDarkFont;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        mKeyboardEnable = enable;
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        mBarHide = barHide;
        return this;
    }

    public void init() {
        if (mWindow == null) {
            return;
        }
        // Relies on API 21 window calls with no older-release branch, where the library falls back
        // to a translucent status bar on KitKat. Status and navigation bar colours other than
        // transparent are never applied here.
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        mWindow.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (mStatusBarDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        switch (mBarHide) {
            case FLAG_HIDE_STATUS_BAR:
                flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                break;
            case FLAG_HIDE_NAVIGATION_BAR:
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                break;
            case FLAG_HIDE_BAR:
                flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                break;
            default:
                break;
        }
        mWindow.getDecorView().setSystemUiVisibility(flags);
        if (mKeyboardEnable) {
            // Only switches the window to resize mode. The library's keyboardEnable also watches
            // layout changes and pads the content above the soft keyboard.
            mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /** Drops the references to the activity and window. */
    public void destroy() {
        // After this, init returns at once because the window is null. Unlike the library, no
        // per-activity bar state is released here.
        mActivity = null;
        mWindow = null;
    }

    /** Whether the device shows an on-screen navigation bar. */
    public static boolean hasNavigationBar(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0 && res.getBoolean(id)) {
            return true;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point real = new Point();
        display.getSize(size);
        display.getRealSize(real);
        return real.x != size.x || real.y != size.y;
    }
}
