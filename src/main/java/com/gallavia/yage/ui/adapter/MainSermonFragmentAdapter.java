/*
 * Supplies the four sermon pages to a ViewPager. TITLES sets both the count and the labels.
 * getItem creates the fragment for a position, and any position other than 1 to 3 falls back to
 * the audio page. getPageTitle returns an empty string outside the array, so a bad index never
 * throws.
 */
package com.gallavia.yage.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gallavia.yage.ui.fragment.MainSermonAuthorItemFragment;
import com.gallavia.yage.ui.fragment.MainSermonPagerAudioFragment;
import com.gallavia.yage.ui.fragment.MainSermonPagerFriendFragment;
import com.gallavia.yage.ui.fragment.MainSermonPagerVideoFragment;

/**
 * Pages of the sermon tab, in this order: audio sermons, video sermons, preachers, and topics of
 * followed preachers (page 3, which the tab opens when such topics are new).
 */
public class MainSermonFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Index i labels the fragment getItem returns for position i; index 3 is the page of
     * MainSermonPagerFriendFragment.
     */
    private static final String[] TITLES = {"音频", "视频", "讲员", "关注"};

    public MainSermonFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created per call; the pager asks again only for positions it holds no
        // fragment for.
        switch (position) {
            case 1:
                return MainSermonPagerVideoFragment.newInstance();
            case 2:
                return MainSermonAuthorItemFragment.newInstance();
            case 3:
                return MainSermonPagerFriendFragment.newInstance();
            case 0:
            default:
                return MainSermonPagerAudioFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position >= 0 && position < TITLES.length ? TITLES[position] : "";
    }
}
