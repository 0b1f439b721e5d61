/*
 * Shows favourites as tabbed pages. On creation it starts loading short favourite videos through
 * the manager singleton, fills a ViewPager from a fragment adapter and ties the tab strip to it.
 * The back icon closes the screen.
 */
package com.solrovel.djshow.ui;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.gallavia.yage.ui.adapter.MyFavoriteItemFragmentAdapter;
import com.gallavia.yage.ui.view.CustomTabLayout;
import com.solrovel.djshow.mananger.DJVideoFavoriteManager;

public class MyFavoriteActivity extends BaseSwipeBackActivity {

    @BindView(R.id.main_tab)
    CustomTabLayout mainTab;

    @BindView(R.id.main_vp)
    ViewPager mainVP;

    private MyFavoriteItemFragmentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mainVP and mainTab are used right after this call, so the views must already be bound by
        // then.
        super.onCreate(savedInstanceState);
        DJVideoFavoriteManager.getInstance().loadShortFavoriteVideoFromServer();
        adapter = new MyFavoriteItemFragmentAdapter(getSupportFragmentManager());
        mainVP.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive instead of recreating them
        // on each swipe.
        mainVP.setOffscreenPageLimit(2);
        mainTab.setupWithViewPager(mainVP);
    }


    @Override
    public int getContentView() {
        return R.layout.activity_my_favorite;
    }

    @OnClick(R.id.iv_back)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }
}
