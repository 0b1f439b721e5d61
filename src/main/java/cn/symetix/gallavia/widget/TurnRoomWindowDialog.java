/*
 * Adds the dialog_turn_room layout as a standalone overlay window through the application's
 * WindowManager, rather than as a Dialog tied to an activity. show builds the layout params,
 * inflates the view, attaches it and reads the status bar height. remove detaches that same view.
 * The window manager and container exist only after show, so remove must come after show, and each
 * call to show adds a new view.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.symetix.gallavia.R;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.UIUtil;

public class TurnRoomWindowDialog {

    private Handler handler = new Handler();
    private String rid;

    WindowManager windowManager;
    WindowManager.LayoutParams params;
    RelativeLayout container;
    int statusBarHeight = -1;

    public TurnRoomWindowDialog setRid(String rid) {
        this.rid = rid;
        return this;
    }


    public void show() {
        params = new WindowManager.LayoutParams();
        // The application context is used, so the window does not depend on any activity being
        // alive.
        windowManager = (WindowManager) KShareApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input continues to reach the windows below this overlay.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        // The size is fixed at 130 by 180 dp and is converted to pixels for the current screen
        // density.
        params.width = UIUtil.getInstance().dp2px(130);
        params.height = UIUtil.getInstance().dp2px(180);

        container = (RelativeLayout) LayoutInflater.from(KShareApplication.getInstance()).inflate(R.layout.dialog_turn_room, null);

        // The view is attached before the measure call below, and it is visible from this point.
        windowManager.addView(container, params);

        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // 以下获取 状态栏 高度
        int resourceId = KShareApplication.getInstance().getResources().getIdentifier("status_bar_height", "dimen", "android");
        // statusBarHeight stays -1 when the platform dimension cannot be found, so the log then
        // shows -1.
        if (resourceId > 0) {
            statusBarHeight = KShareApplication.getInstance().getResources().getDimensionPixelSize(resourceId);
        }
        Log.i("TurnRoomWindowDialog", "状态栏高度为:" + statusBarHeight);
    }

    /**
     * Removes the view stored by the most recent show, so any earlier containers stay attached.
     */
    public void remove() {
        windowManager.removeView(container);
    }
}
