package cn.symetix.gallavia.dynamic;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Two tabs: followed users and strangers. Each fragment is created on the first getItem call and
 * reused after that.
 */
public class SiXinFragmentPageAdapter extends FragmentPagerAdapter{

    private TalkListFragmentFriend fragment1;
	private TalkStrangerFragment fragment2;
    private static  final String[] CONTENT =
        new String[] { "已关注", "陌生人" };
	public SiXinFragmentPageAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			if(null == fragment1)
				fragment1 = TalkListFragmentFriend.newInstance();
			return fragment1;
		case 1:
			if(null == fragment2)
				fragment2 = TalkStrangerFragment.newInstance();
			return fragment2;
		default:
			return null;
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps any non-negative position within the two titles. toUpperCase leaves the
		// Chinese text unchanged.
		return CONTENT[position %CONTENT.length].toUpperCase();
	}
	
	@Override
	public int getCount() {
		return CONTENT.length;
	}

}
