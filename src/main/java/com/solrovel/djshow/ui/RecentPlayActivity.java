/*
 * Presents recently played items as tabbed pages: a fragment adapter fills the ViewPager, the tab
 * strip follows it, and the back icon closes the screen.
 */
package com.solrovel.djshow.ui;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.gallavia.yage.ui.adapter.RecentPlayItemFragmentAdapter;
import com.gallavia.yage.ui.view.CustomTabLayout;

public class RecentPlayActivity extends BaseSwipeBackActivity {

    @BindView(R.id.main_tab)
    CustomTabLayout mainTab;

    @BindView(R.id.main_vp)
    ViewPager mainVP;

    private RecentPlayItemFragmentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pager and tab strip are used right after super.onCreate, so they must be bound by
        // then. The offscreen limit of 2 keeps two neighbouring pages on each side alive.
        adapter = new RecentPlayItemFragmentAdapter(getSupportFragmentManager());
        mainVP.setAdapter(adapter);
        mainVP.setOffscreenPageLimit(2);
        mainTab.setupWithViewPager(mainVP);
    }


    @Override
    public int getContentView() {
        return R.layout.activity_recent_play;
    }

    @OnClick(R.id.iv_back)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }
}
