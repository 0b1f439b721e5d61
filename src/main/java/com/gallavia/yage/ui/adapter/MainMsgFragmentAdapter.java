/*
 * Supplies the three message pages to a ViewPager. TITLES gives both the page count and the tab
 * labels. getItem creates a new fragment for a position, and any position other than 1 or 2 falls
 * back to the page-0 fragment. getPageTitle returns an empty string for an index outside TITLES.
 */
package com.gallavia.yage.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gallavia.yage.ui.fragment.MainMsgFragment;
import com.gallavia.yage.ui.fragment.MainMsgSermonCommentFragment;
import com.gallavia.yage.ui.fragment.MainMsgSermonFragment;

/**
 * Pages of the message screen: comments on the user's topics, replies to the user's sermon
 * topics, and comments on the preacher's topics.
 */
public class MainMsgFragmentAdapter extends FragmentPagerAdapter {
    /**
     * The order must match the switch in getItem: the title at index i labels the fragment created
     * for position i.
     */
    private static final String[] TITLES = {"评论", "讲道回复", "讲员评论"};

    public MainMsgFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only when it holds no fragment for it, so each
        // newInstance call builds a fresh page.
        switch (position) {
            case 1:
                return MainMsgSermonFragment.newInstance();
            case 2:
                return MainMsgSermonCommentFragment.newInstance();
            case 0:
            default:
                return MainMsgFragment.newInstance();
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
