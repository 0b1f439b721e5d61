/*
 * Shows the settings screen: launch starts the activity, and onCreate builds a full-screen
 * FrameLayout with a fixed id and pushes a SettingFragment into it through KShareUtil.
 */
package com.garretra.kshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.fragments.SettingFragment;
import com.garretra.kshare.utils.KShareUtil;

public class SettingActivity extends BaseFragmentActivity {
    private int SETTING_ID = 1;
    public static void launch(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }
    
    @Override  
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout rootView = new FrameLayout(this);
        // The container id must match the one passed to KShareUtil.push so that the fragment is
        // placed in this layout.
        rootView.setId(SETTING_ID);
        setContentView(rootView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        KShareUtil.push(this, new SettingFragment(), SETTING_ID);
    }
    
}
