/*
 * Supplies the three pages of the gift screen and their tab titles. getItem creates each page's
 * fragment once, passing it the account, and returns the cached instance on later calls. getCount
 * and getPageTitle both come from the CONTENT title array.
 */
package cn.symetix.gallavia.room.gift;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.utils.ULog;

class GiftFragmentAdapter extends FragmentPagerAdapter {

    public GiftFragmentAdapter(FragmentManager fm, Account accout) {
        super(fm);
        this.accout = accout;
    }

    public static final String TAG = "DynamicFragment";

    /**
     * Tab titles in page order: 0 is the recent page, 1 the contribution list, 2 the gift grid.
     */
    private static final String[] CONTENT = new String[] {"最近", "贡献", "礼物"};
    private ConsumerListFragment consumerListFragment;
    private RecentConsumerFragment recentConsumerFragment;
    private Fragment giftFragment;
    /**
     * Fixed at three, so getItem is only asked for positions 0 to 2, and its null return is not
     * reached from the pager.
     */
    private int mCount = CONTENT.length;
    private Account accout;

    @Override
    public Fragment getItem(int position) {
        ULog.d(TAG, "getItem = " + position);

        switch (position) {
            case 0: {
                if (recentConsumerFragment == null) {
                    recentConsumerFragment = RecentConsumerFragment.newInstance(accout, false);
                }
                return recentConsumerFragment;
            }
            case 1: {
                if (consumerListFragment == null) {
                    consumerListFragment = ConsumerListFragment.newInstance(accout);
                }
                return consumerListFragment;
            }
            case 2: {
                if (giftFragment == null) {
                    giftFragment = GiftFragment.newInstance(accout);
                }
                return giftFragment;
            }

        }

        return null;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside CONTENT. toUpperCase leaves these Chinese titles
        // unchanged.
        return CONTENT[position % CONTENT.length].toUpperCase();
    }

    /**
     * Empty and without a super call, so this adapter does nothing when a page's fragment is
     * removed from the pager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

}
