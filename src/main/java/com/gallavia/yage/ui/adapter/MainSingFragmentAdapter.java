/*
 * Pager adapter that reports two pages and gives each a fixed tab title; any position other than 0
 * or 1 gets an empty title.
 */
package com.gallavia.yage.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class MainSingFragmentAdapter extends FragmentPagerAdapter {

    public MainSingFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Fixed at two, matching the two titled cases in getPageTitle.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "最新";
            case 1:
                return "关注";
            default:
                return "";
        }
    }
}
