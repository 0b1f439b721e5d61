/*
 * Shows the user's recordings in a ViewPager under tabs. The session decides whether the user is
 * authorized, LocalRecordFragmentAdapter is built with that flag and sets the page count, and the
 * tab row is shown only when there is more than one page.
 */
package com.gallavia.yage.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.yage.ui.adapter.LocalRecordFragmentAdapter;
import com.gallavia.yage.ui.view.CustomTabLayout;

/**
 * 我的录制: the user's local recordings (MySermonRecordFragment pages). An authorized user (one
 * whose uploads are verified) gets the second page too.
 */
public class MyRecordActivity extends BaseSwipeBackActivity {

    CustomTabLayout mainTab;
    ViewPager mainVP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("我的录制");
        findViewById(R.id.iv_back).setOnClickListener(this);
        mainTab = findViewById(R.id.main_tab);
        mainVP = findViewById(R.id.main_vp);
        KUser user = SessionUtil.getSession(this);
        // Having no session counts as not authorized, so a signed-out user gets the same pages as
        // an unauthorized one.
        boolean isAuth = user != null && user.getAuthorized() == 1;
        LocalRecordFragmentAdapter adapter = new LocalRecordFragmentAdapter(getSupportFragmentManager(), isAuth);
        mainVP.setAdapter(adapter);
        mainTab.setupWithViewPager(mainVP);
        // One page needs no tabs.
        mainTab.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_tab_pager;
    }

    @Override
    public void onClick(View v) {
        // The back arrow takes the same path as the system back key.
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }
}
