/*
 * Supplies the two pages of a pager: position 0 shows the recommended sound effects fragment and
 * any other position shows the equalizer fragment. Fragments are created on first request and
 * cached in a list padded with nulls, so repeated getItem calls for a position return the same
 * instance.
 */
package com.solrovel.djshow.ui.soundeffect;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.gallavia.yage.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DJEffectViewPageAdapter extends FragmentPagerAdapter {
    private int mCount = 2;
    private List<Fragment> mFragments = new ArrayList<>();

    public DJEffectViewPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        initFragments();
        if (mFragments.get(position) != null){
            return mFragments.get(position);
        }
        BaseFragment fragment = null;
        if (position < 1){
            fragment = DJRecommendSoundEffectFragment.newInstance();
        }else{
            fragment = DJEqualizerFragment.newInstance();
        }
        mFragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    private void initFragments() {
        // Pads the list once to getCount entries so that get and set by position stay in range.
        if (mFragments.size() < getCount()){
            for (int i = 0; i < getCount(); i++){
                mFragments.add(null);
            }
        }
    }

}
