/*
 * Hosts TalkListFragmentSiXin full-screen in a FrameLayout built in code, and reports the screen's
 * start and end to MobclickAgent on each resume and pause.
 */
package com.solrovel.gallavia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.gallavia.dynamic.TalkListFragmentSiXin;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.utils.KShareUtil;
import com.umeng.analytics.MobclickAgent;

public class DJAC_TalkListFragmentActivity extends BaseFragmentActivity {
    private int id = 554832129;
	
	public static void launch(Context c) {
		Intent i = new Intent(c, DJAC_TalkListFragmentActivity.class);
		c.startActivity(i);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout fl = new FrameLayout(this);
		fl.setId(id);
		setContentView(fl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// On recreation the fragment manager restores the existing fragment into the same
		// container id, so pushing again would add a second copy.
		if (savedInstanceState == null) {
            KShareUtil.push(this, TalkListFragmentSiXin.newInstance(), id);

        }
	}

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause so each visit to this screen
        // is timed.
        MobclickAgent.onPageStart("私信界面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("私信界面");
        MobclickAgent.onPause(this);
    }
}
