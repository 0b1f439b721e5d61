/*
 * Shows the same web fragment as a dialog-style activity that slides up from the bottom. It picks
 * a light or dark dialog theme before the parent's onCreate, plays the slide-up animation on entry
 * and the slide-down one on finish. It supplies an inflated container whose empty area closes the
 * page and whose content area receives the fragment. launch matches the parent's but targets this
 * class.
 */
package cn.symetix.gallavia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;

import com.garretra.kshare.utils.KShareUtil;

public class SimpleWebViewInComplete extends SimpleWebView {
    public static void launch(Context context, SimpleWebViewParams params) {
        if (context == null)
            return;
        Intent intent = new Intent(context, SimpleWebViewInComplete.class);
        if (params != null) {
            intent.putExtra("bundle", params.arguments);
        }
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate(), which sets the content view.
        if(isLightTheme()){
            setTheme(R.style.bb_AppTheme_White_DialogActivity);
        }else{
            setTheme(R.style.bb_AppTheme_Black_DialogActivity);
        }
        super.onCreate(savedInstanceState);
        // 添加上滑进入动画
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_no_anim);
    }

    @Override
    protected ViewGroup onCreateFragContainer() {
        View view = View.inflate(this, R.layout.activity_simple_web_frag_container, null);
        // 点击空白部分关闭页面
        view.findViewById(R.id.v_emtpy).setOnClickListener(v ->
                finish());
        // Uses the theme's bb_background attribute, falling back to the bb_background colour
        // resource.
        view.findViewById(R.id.rl_content).setBackgroundColor(AttrsUtils.getValueOfColorAttrDefault(this, R.attr.bb_background, R.color.bb_background));
        return (ViewGroup) view;
    }

    @Override
    protected void onPushFrag(Fragment frag) {
        // The fragment goes into the content area, beside the empty area that closes the page when
        // tapped.
        KShareUtil.push(this, frag, R.id.rl_content);
    }

    @Override
    public void finish() {
        // The exit animation is set right after finish so it replaces the default close
        // transition.
        super.finish();
        // 添加下降退场动画
        overridePendingTransition(R.anim.push_no_anim, R.anim.push_down_out);
    }

    @Override
    public boolean supportThemeChange() {
        return false;
    }
}
