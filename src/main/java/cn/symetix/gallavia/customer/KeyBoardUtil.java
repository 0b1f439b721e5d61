/*
 * Soft-keyboard visibility changes on an activity are detected by watching global layout passes of
 * its decor view. Each pass compares the visible display frame with the decor height minus the
 * status bar. The listener is called only when the shown/hidden state flips. The single shared
 * instance keeps the last state and the status-bar offset, so both are shared across every
 * registration.
 */
package cn.symetix.gallavia.customer;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.symetix.gallavia.utils.DisplayUtils;

/**
 * 监听软键盘弹出的Util
 */

public class KeyBoardUtil {
    /**
     * This is created lazily on the first getInstance call and reused after that.
     */
    static KeyBoardUtil mInstance;

    /**
     * This starts false, so no callback fires until the keyboard is first detected as shown.
     */
    boolean isVisiableForLast = false;
    /**
     * This is captured once from the first negative height difference and then kept for all later
     * passes.
     */
    int deltaHeight = 0;

    public interface IKeyBoardVisibleListener {
        void onSoftKeyBoardVisible(boolean visible, int windowBottom);
    }

    public static KeyBoardUtil getInstance() {
        if (null == mInstance)
            mInstance = new KeyBoardUtil();
        return mInstance;
    }

    /**
     * 注册软键盘监听器，监听activity的decorView布局变化
     */
    public void addOnSoftKeyBoardVisibleListener(Activity aty, IKeyBoardVisibleListener listener) {

        final View decorView = aty.getWindow().getDecorView();
        decorView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    public void onGlobalLayout() {

                        /** 获取当前根视图在屏幕上显示的大小 */
                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);
                        // The visible frame shrinks when the keyboard covers part of the window.
                        int visibleHeight = r.bottom - r.top;

                        /** 整个界面的高度减去状态栏高度 */
                        int statusHeight = DisplayUtils.getStatusBarHeight(aty);
                        int windowHeight = decorView.getHeight() - statusHeight;
                        /** heightForListener是正常界面高度减去状态栏高度后，与屏幕上显示区域高度的差 */
                        int heightForListener = windowHeight - visibleHeight;

                        /**
                         * 高度差小于0，说明做了状态栏的置换，windowHeight-visibleHeight即为偏移量
                         */
                        if (heightForListener < 0) {
                            // The offset is recorded only while it is still zero, so later
                            // negative differences do not change it.
                            if(deltaHeight == 0)
                                deltaHeight = -heightForListener;
                        }
                        // This takes the ratio of visible height to window height, with 0.8 as the
                        // threshold. For example, visible 1000 over window 1800 gives 0.56, which
                        // is below 0.8, so the keyboard counts as shown. A zero windowHeight gives
                        // an infinite or NaN ratio, which reads as not visible.
                        boolean visible = ((double) visibleHeight / windowHeight) < 0.8 ? true : false;
                        if(visible != isVisiableForLast) {
                            // The second argument is the covered height plus the recorded offset.
                            // For example, 1800 minus 1000 plus 0 gives 800.
                            listener.onSoftKeyBoardVisible(visible, heightForListener+deltaHeight);
                        }
                        isVisiableForLast = visible;
                    }
                });
    }
}
