/*
 * Supplies a two-page pager in which position 0 gives a friend talk list fragment and position 1 a
 * stranger talk fragment. Each fragment is created on its first request and then kept in a field,
 * so later calls return the same instance. The CONTENT array gives both the page titles and,
 * through its length, the page count.
 */
package com.solrovel.gallavia.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.symetix.gallavia.dynamic.TalkListFragmentFriend;
import com.solrovel.gallavia.ui.DJAC_TalkStrangerFragment;

public class DJAC_SiXinFragmentPageAdapter extends FragmentPagerAdapter {

    private  static  final String[] CONTENT = new String[]{"已关注", "陌生人"};

    private TalkListFragmentFriend fragment1;
    private DJAC_TalkStrangerFragment fragment2;


    public DJAC_SiXinFragmentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:{

                if(fragment1==null){
                    fragment1 = TalkListFragmentFriend.newInstance();
                }

                return fragment1;
            }
            case 1 :{
                if(fragment2==null){
                    fragment2 = DJAC_TalkStrangerFragment.newInstance();
                }
                return fragment2;
            }
        }
        // Any position other than 0 or 1 yields null; getCount keeps the pager to those two
        // positions.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps any index onto the array, e.g. position 3 gives 3 % 2 = 1, the second
        // title.
        return CONTENT[position % CONTENT.length].toUpperCase();
    }

    @Override
    public int getCount() {
        return CONTENT.length;
    }

}
