package cn.symetix.gallavia.room.gift;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import cn.symetix.gallavia.room.agora.utils.ImmerseUtils;

/**
 * A dialog that sits at the bottom of the screen at full width, reaching under the status bar,
 * whose status bar icons are dark when setBarDarkFont(true) was called (for light pages).
 */
public class ACBottomDialog extends AppCompatDialog {

    private boolean mBarDarkFont = false;

    public ACBottomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Takes effect at the next onStart, so it is set before show.
     */
    public void setBarDarkFont(boolean barDarkFont) {
        mBarDarkFont = barDarkFont;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Applied in onStart, every time the dialog starts, so it holds over the layout the theme
        // gives the window.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        if (mBarDarkFont) {
            ImmerseUtils.adapterLightStatusBar(window);
        } else {
            ImmerseUtils.immerse21(window);
        }
    }
}
