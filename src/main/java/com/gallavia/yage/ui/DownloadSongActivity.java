/*
 * Puts a song list and a video list into a ViewPager whose tabs come from TITLES; once linked, the
 * CustomTabLayout follows the pager.
 */
package com.gallavia.yage.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.fragment.SongDownloadFragment;
import com.gallavia.yage.ui.view.CustomTabLayout;
import com.solrovel.djshow.ui.fragment.DJVideoDownloadFragment;

/**
 * 我的下载: the downloaded songs and the downloaded videos, in two tabs.
 */
public class DownloadSongActivity extends BaseSwipeBackActivity {
    /**
     * Its length sets the page count and the off-screen limit, and its order matches getItem's
     * positions.
     */
    private static final String[] TITLES = {"歌曲", "视频"};

    CustomTabLayout mainTab;
    ViewPager mainVP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("我的下载");
        findViewById(R.id.iv_back).setOnClickListener(this);
        mainTab = findViewById(R.id.main_tab);
        mainVP = findViewById(R.id.main_vp);
        mainVP.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 1 is the video list and every other position, here only 0, is the song
                // list. FragmentPagerAdapter calls this only when that page's fragment does not
                // exist yet.
                return position == 1 ? DJVideoDownloadFragment.newInstance() : SongDownloadFragment.newInstance();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // A limit of 2 keeps both pages alive, so switching tabs rebuilds neither list.
        mainVP.setOffscreenPageLimit(TITLES.length);
        // Linked after the adapter is set, so the tabs take their text from getPageTitle.
        mainTab.setupWithViewPager(mainVP);
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_tab_pager;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }
}
