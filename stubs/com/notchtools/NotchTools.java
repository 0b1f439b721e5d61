/*
 * Stand-in for NotchTools (com.notchtools), which Maven Central does not serve.
 * Only the members the app calls; behaviour written from those callers.
 */
package com.notchtools;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Full-screen helpers that also lay the window out into a display cutout (notch). */
public class NotchTools {

    private static final NotchTools FULL_SCREEN_TOOLS = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return FULL_SCREEN_TOOLS;
    }

    /** Full screen that keeps the status bar: content drawn under it and into the cutout area. */
    public void fullScreenUseStatus(Activity activity) {
        Window window = activity.getWindow();
        // Below Android P this stub does nothing about the cutout; NotchTools also uses vendor
        // notch APIs on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

    /** Full screen without the status bar. */
    public void fullScreenDontUseStatus(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }
}
