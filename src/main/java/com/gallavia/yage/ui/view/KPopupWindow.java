package com.gallavia.yage.ui.view;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow whose drop-down stays below its anchor: from Android 7.0 a window with match_parent
 * height shown with showAsDropDown covers the whole screen, so its height is cut to the room left
 * under the anchor before it is shown.
 */
public class KPopupWindow extends PopupWindow {

    public KPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void showAsDropDown(View anchor) {
        fitHeightBelow(anchor);
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        fitHeightBelow(anchor);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    private void fitHeightBelow(View anchor) {
        // Only a MATCH_PARENT height on Android 7.0 or later is changed. Once changed, the height
        // is no longer MATCH_PARENT, so later shows keep the first value.
        if (anchor == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                || getHeight() != ViewGroup.LayoutParams.MATCH_PARENT) {
            return;
        }
        Rect visibleFrame = new Rect();
        anchor.getGlobalVisibleRect(visibleFrame);
        // The room left under the anchor. For example, a 1920 px screen with the anchor's bottom
        // at 300 gives 1620.
        int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
        // If the anchor reaches the bottom of the screen, the height is left as it was.
        if (height > 0) {
            setHeight(height);
        }
    }
}
