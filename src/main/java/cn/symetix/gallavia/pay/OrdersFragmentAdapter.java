/*
 * Supplies two pages to a fragment pager: position 0 is an OrdersFrament and position 1 a
 * ConsumeRecordsFrament. Each is created on first request and cached in mFragments, so later
 * getItem calls for that position return the same instance.
 */
package cn.symetix.gallavia.pay;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

class OrdersFragmentAdapter extends FragmentPagerAdapter {
    public static final String TAG = "PlaylistFragmentAdapter";
    private int mCount = 2;
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    public OrdersFragmentAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        ULog.d(TAG, "getItem = " + position);
        // Pads the cache before the lookup; a position of getCount() or more still throws
        // IndexOutOfBoundsException from get.
        initFragments();
        if (mFragments.get(position) != null) {
            return mFragments.get(position);
        }
        Fragment fragment;
        if (position < 1) {
            fragment = OrdersFrament.newInstance();
        } else {
            fragment = ConsumeRecordsFrament.newInstance();
        }
        mFragments.set(position, fragment);
        return fragment;
    }

    private void initFragments() {
        // The list starts empty and getItem only replaces slots afterwards, so the first call adds
        // exactly getCount() nulls and later calls add none.
        if (mFragments.size() < getCount()) {
            for (int i = 0; i < getCount(); i++) {
                mFragments.add(null);
            }
        }
    }

    @Override
    public int getCount() {
        return mCount;
    }

}
