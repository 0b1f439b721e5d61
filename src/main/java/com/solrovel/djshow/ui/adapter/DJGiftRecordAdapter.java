/*
 * Supplies three fragment pages to a ViewPager. Each page's fragment is created on its first
 * request and kept in a field, so later requests return the same instance. getCount and
 * getPageTitle both read CONTENT, so adding a page means extending that array and getItem's switch
 * together.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solrovel.djshow.ui.fragment.DJGiftRecordByUserFragment;
import com.solrovel.djshow.ui.fragment.DJGiftRecordGiftNumFragment;
import com.solrovel.djshow.ui.fragment.DJGiftRecordLatelyFragment;

public class DJGiftRecordAdapter extends FragmentPagerAdapter {
    public static final String TAG = "DynamicFragment";

    private static final String[] CONTENT = new String[] { "最近", "贡献","礼物"};
    private int mCount = CONTENT.length;
    private DJGiftRecordGiftNumFragment giftFragment;
    private DJGiftRecordByUserFragment consumerListFragment;
    private DJGiftRecordLatelyFragment recentConsumerFragment;
    public DJGiftRecordAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if (recentConsumerFragment == null) {
                    recentConsumerFragment = DJGiftRecordLatelyFragment.newInstance();
                }
                return recentConsumerFragment;
            case 1:
                if (consumerListFragment == null) {
                    consumerListFragment=DJGiftRecordByUserFragment.newInstance();
                }
                return consumerListFragment;
            case 2:
                if (giftFragment == null) {
                    giftFragment=DJGiftRecordGiftNumFragment.newInstance();
                }
                return giftFragment;
            default:
                // Never reached through normal paging, because getCount reports only positions 0
                // to 2.
                return null;
        }
    }

    /**
     * Left empty, so pages scrolled away are not detached as they would be by the default
     * FragmentPagerAdapter behaviour.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public int getCount() {
        return CONTENT.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps any position within the three titles. toUpperCase leaves these titles
        // unchanged because they have no letter case.
        return CONTENT[position % CONTENT.length].toUpperCase();
    }
}
