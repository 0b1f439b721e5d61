/*
 * Supplies pages to a FragmentPagerAdapter: two pages when isAuth is true, otherwise one. Every
 * position gets a new MySermonRecordFragment from newInstance and an empty title.
 */
package com.gallavia.yage.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gallavia.yage.ui.fragment.MySermonRecordFragment;

public class LocalRecordFragmentAdapter extends FragmentPagerAdapter {

    private boolean isAuth;

    public LocalRecordFragmentAdapter(FragmentManager fm, boolean isAuth) {
        super(fm);
        this.isAuth = isAuth;
    }

    @Override
    public Fragment getItem(int position) {
        return MySermonRecordFragment.newInstance();

    }

    @Override
    public int getCount() {
        return isAuth ? 2 : 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
