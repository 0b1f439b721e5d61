/*
 * A single-page ViewPager adapter: TITLES makes the count 1, and getItem returns a new
 * RecentPlaySongFragment whatever position it is given.
 */
package com.gallavia.yage.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gallavia.yage.ui.fragment.RecentPlaySongFragment;

/**
 * Pages of the recent-play screen; its one page is the recently played songs.
 */
public class RecentPlayItemFragmentAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = new String[]{"歌曲"};

    public RecentPlayItemFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return RecentPlaySongFragment.newInstance();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // There is no bounds check, so only position 0 is valid; the pager asks only for positions
        // below getCount.
        return TITLES[position];
    }
}
