/*
 * Shows a PopupWindow with a full-screen translucent dark layer added behind it through the
 * WindowManager. Both show methods first attach the mask to the anchor's window token and then
 * show the popup, so the layer sits beneath the popup; dismiss removes the mask before closing the
 * popup. The mask is held in one field shared by add and remove, which keeps at most one layer
 * attached at a time.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class MaskPopupWindow extends PopupWindow {

   protected Context context;
    private WindowManager windowManager;//窗口管理
    private View contentView = null;//主布局
    public MaskPopupWindow(Context context, View view, int w, int h, boolean focusable) {
        super(view, w, h, focusable);
        this.context = context;
        this.contentView = view;
        // Kept to add and remove the mask view directly, outside the popup's own window.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void showAsDropDown(View anchor) {
        addMask(anchor.getWindowToken());
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        addMask(parent.getWindowToken());
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Adds the mask view unless one is attached already, so showing twice without dismiss keeps a
     * single mask.
     */
    private void addMask(IBinder token) {
        if (maskView != null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // A sub-window type needs the parent window's token, which is why the token from the
        // anchor or parent view is set below.
        layoutParams.type = WindowManager.LayoutParams.FIRST_SUB_WINDOW;
        layoutParams.token = token;

        maskView = new View(context);
        // ARGB colour with a low alpha, giving a faint black tint over the screen.
        maskView.setBackgroundColor(0x20000000);
        maskView.setFitsSystemWindows(false);
        maskView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    removeMask();
                    return true;
                }
                return false;
            }
        });
        windowManager.addView(maskView, layoutParams);
    }

    private View maskView;

    private void removeMask() {
        if (maskView != null) {
            // Removed synchronously, and the field is cleared so a later show adds a fresh mask.
            windowManager.removeViewImmediate(maskView);
            maskView = null;
        }
    }

    @Override
    public View getContentView() {
        return this.contentView;
    }

    @Override
    public void dismiss() {
        removeMask();
        super.dismiss();
    }

}
