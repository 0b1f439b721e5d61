/*
 * Supplies the four pages of a home pager. Each position from 0 to 3 maps to one fragment that is
 * built on first request and kept in a field. Its tab title comes from CONTENT at the same index,
 * and the length of CONTENT also fixes the page count.
 */
package cn.gallavia.blackbeauty.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.gallavia.blackbeauty.main.jingxuan.PickFullKtFragment;
import cn.gallavia.blackbeauty.main.ui.FriendRoomFragment;
import cn.gallavia.blackbeauty.main.ui.PickRoomFragment;
import cn.gallavia.blackbeauty.main.ui.ZoneTopsFragment;

public class HomeFragmentAdapter extends FragmentPagerAdapter {
    public static final String TAG = HomeFragmentAdapter.class.getName();

    private FriendRoomFragment mListeningLiveFragment;
    private PickFullKtFragment pickFullFragment;
    /**
     * Tab titles by position. Both getCount and getPageTitle read this array, so its length must
     * match the cases handled in getItem.
     */
    public static final String[] CONTENT = new String[]{"在线", "房间", "全国", "精选"};
    private PickRoomFragment roomsFragment;
    private ZoneTopsFragment zoneTopsFragment;

    public HomeFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Each case creates its fragment only while the cached field is still null, so repeated
        // calls for one position return the same instance. A position other than 0 to 3 falls
        // through to null.
        switch (position) {
            case 0:
                if (mListeningLiveFragment == null) {
                    mListeningLiveFragment = FriendRoomFragment.newInstance();
                }
                return mListeningLiveFragment;
            case 1:
                if (roomsFragment == null) {
                    roomsFragment = PickRoomFragment.newInstance();
                }
                return roomsFragment;
            case 2:
                if (pickFullFragment == null) {
                    pickFullFragment = PickFullKtFragment.Companion.getIntance();
                }
                return pickFullFragment;
            case 3:
                if (zoneTopsFragment == null) {
                    zoneTopsFragment = new ZoneTopsFragment();
                }
                return zoneTopsFragment;
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside the array, so position 5 reads CONTENT[1].
        return CONTENT[position % CONTENT.length].toUpperCase();
    }

    @Override
    public int getCount() {
        return CONTENT.length;
    }
}
