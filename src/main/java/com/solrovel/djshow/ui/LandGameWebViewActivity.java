/*
 * A full-screen web view activity that hosts a LandGameWebViewFragment, hides the system bars and
 * keeps the screen on while it is in the foreground. launch starts it with the params' argument
 * bundle stored under the extra key "bundle".
 */
package com.solrovel.djshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;

import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.ui.SimpleWebViewFragment;

import com.solrovel.djshow.ui.fragment.LandGameWebViewFragment;

public class LandGameWebViewActivity extends SimpleWebView {

    public static void launch(Context c, SimpleWebViewParams params) {
        // A null context starts nothing.
        if(c == null) return;
        Intent intent = new Intent(c, LandGameWebViewActivity.class);
        // With null params, the activity starts without the "bundle" extra.
        if(params != null) intent.putExtra("bundle", params.arguments);
        c.startActivity(intent);
    }

    @Override
    protected SimpleWebViewFragment onCreateWebFragment(Bundle bundle) {
        return new LandGameWebViewFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        //保持屏幕打开
        Window window = getWindow();
        // Set in onResume and cleared in onPause, so the screen is kept on only while the activity
        // is in the foreground.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        //取消保持屏幕打开
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initImmersionBar() {
        // The bars are hidden, and the status-bar font is darkened only when isLightTheme() is
        // true.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR)
                .statusBarDarkFont(isLightTheme())
                .init();
    }
}
