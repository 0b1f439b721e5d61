/*
 * Base for dialog fragments that sit at the bottom of the screen and match the status-bar icon
 * colour to the theme. onCreate applies the dialog style. onCreateView then pins the window to the
 * bottom at full width with no dimming and hands view building to the subclass's createView.
 * onViewCreated sets up ImmersionBar in the mImmersionBar field, which onDestroy releases.
 */
package cn.symetix.gallavia.mv;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.gyf.barlibrary.ImmersionBar;

import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.R;

public abstract class BaseDialogFragment extends DialogFragment {

    protected ImmersionBar mImmersionBar;
    private boolean mBarDarkFont = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addStyle();
    }

    public void setBarDarkFont(boolean isBarDarkFont){
        mBarDarkFont = isBarDarkFont;
    }

    public boolean getBarDarkFont(){
        return mBarDarkFont;
    }

    /**
     * Runs from onCreate, before the dialog is built, which is when DialogFragment takes a style;
     * subclasses can override it to pick another one.
     */
    protected void addStyle()
    {
        setStyle(STYLE_NORMAL, R.style.BottomToTopDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 设置Dialog显示在底部
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Zero dim leaves the content behind the dialog fully visible.
            lp.dimAmount = 0.00f;
            window.setAttributes(lp);
        }
        return createView(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化沉浸式状态栏
        initImmersionBar();
    }

    /**
     * The method is processed to initialize ImmersionBar.
     */
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(ThemeUtils.getInstance().isLightTheme());
        mImmersionBar.init();
    }

    /**
     * Sets the light-status-bar flag in vis only when dark is true on API 23 or later, and clears
     * it in every other case. For example, dark on API 22 still clears the flag, because the flag
     * does not exist before API 23.
     */
    public int setStatusBarDarkFont(int vis, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (dark) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                return vis;
            }
        }
        vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        return vis;
    }

    public void setStatusBarDarkFont(boolean dark) {
        Window window = getDialog().getWindow();
        if (window != null) {
            // Starts from LAYOUT_STABLE alone, so any other system UI flags already on the decor
            // view are replaced rather than kept.
            int vis = setStatusBarDarkFont(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, dark);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(vis);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //在Fragment destroy时销毁
        if (mImmersionBar != null){
            mImmersionBar.destroy();
        }
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container);
}
