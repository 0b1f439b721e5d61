/*
 * A single-page ViewPager adapter: TITLES makes the count 1, and getItem returns a new
 * MyFavoriteSongFragment whatever position it is given.
 */
package com.gallavia.yage.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gallavia.yage.ui.fragment.MyFavoriteSongFragment;

/**
 * Pages of the favourites screen; its one page is the liked songs.
 */
public class MyFavoriteItemFragmentAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = new String[]{"歌曲"};

    public MyFavoriteItemFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return MyFavoriteSongFragment.newInstance();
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
