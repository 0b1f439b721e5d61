/*
 * Supplies the two pages for HeChangFragmentActivity: position 0 builds a FriendsHechang list and
 * position 1 a WeiBoRank list, each a WeiBoList created with 20 as its second argument. Each
 * fragment is created on first request and cached in its field, so repeated calls return the same
 * instance.
 */
package cn.symetix.gallavia.songstudio;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garretra.kshare.requestobjs.WeiBoList;

public class HeChangFragmentAdapter extends FragmentPagerAdapter {
	private HeChangFragment fragment1;
	private HeChangFragment fragment2;
	
	private static final String[] CONTENT = new String[] { "  好友合唱  ", "  热门合唱  " };

	public HeChangFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			if (fragment1 == null) {
				fragment1 = HeChangFragment.newInstance(new WeiBoList(WeiBoList.WeiBoListType.FriendsHechang, 20));
			}
			return fragment1;
		case 1:
			if (fragment2 == null) {
				fragment2 = HeChangFragment.newInstance(new WeiBoList(WeiBoList.WeiBoListType.WeiBoRank, 20));
			}
			return fragment2;
		default:
			return null;
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index within the two titles even for an out-of-range position.
		return CONTENT[position % CONTENT.length].toUpperCase();
	}

	@Override
	public int getCount() {
		return CONTENT.length;
	}
}
