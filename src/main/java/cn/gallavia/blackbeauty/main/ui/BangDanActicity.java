/*
 * Activity, opened through launch, that hosts BangDanFragment in a full-screen FrameLayout built
 * in code.
 */
package cn.gallavia.blackbeauty.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.gallavia.ui.BaseSwipeBackActivity;

import com.garretra.kshare.utils.KShareUtil;

/**
 * 歌曲榜单
 */
public class BangDanActicity extends BaseSwipeBackActivity{

    public static void launch(Activity context){
        Intent intent = new Intent(context,BangDanActicity.class);
        context.startActivity(intent);
    }
    /**
     * Used as the view id of the container, which is where KShareUtil.push places the fragment.
     */
    private int SETTING_ID = 2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentView = new FrameLayout(this);
        contentView.setId(SETTING_ID);
        setContentView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // On recreation the framework restores the fragment already in the container, so pushing
        // only on a fresh start avoids a duplicate.
        if (savedInstanceState == null) {
            KShareUtil.push(this,BangDanFragment.newInstance(),SETTING_ID);
        }
    }
}
