/*
 * Supplies the two favorite pages: ZoneWorkFragment at position 0, built from the given list and
 * title, and SongListFavoriteFragment at position 1. Each fragment is created once, cached in a
 * field and handed the CountListener. Page titles come from the static CONTENT array, which
 * listeners may rewrite to include counts.
 */
package cn.symetix.gallavia.zone;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.symetix.gallavia.songlist.fragment.SongListFavoriteFragment;

import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.ULog;

public class ZoneWorkFragmentAdapter extends FragmentPagerAdapter {
	public static final String TAG = ZoneWorkFragmentAdapter.class.getName();


	private ZoneWorkFragment zoneWorkFragment;
	private SongListFavoriteFragment songListFavoriteFragment;
	WeiBoList weiBoList;
	String title;
	CountListener listener;

	public ZoneWorkFragmentAdapter(FragmentManager fm, WeiBoList weiBoList, String title, CountListener listener) {
		super(fm);
		this.weiBoList = weiBoList;
		this.title = title;
		this.listener = listener;
	}

	@Override
	public Fragment getItem(int position) {
		ULog.d(TAG, "getItem = " + position);
		switch (position) {
			case 0:
				// FragmentPagerAdapter calls getItem only when the manager lacks the page, and the
				// field cache also keeps one instance per adapter.
				if (zoneWorkFragment == null) {
					zoneWorkFragment = ZoneWorkFragment.newInstance(weiBoList, title);
					zoneWorkFragment.setCountListener(listener);
				}
				return zoneWorkFragment;
			case 1:
				if (songListFavoriteFragment == null) {
					songListFavoriteFragment = new SongListFavoriteFragment();
					songListFavoriteFragment.setCountListener(listener);
				}
				return songListFavoriteFragment;
		}
		// Positions other than 0 and 1 get null; getCount limits the pager to those two.
		return null;
	}

	@Override
	public int getCount() {
		return CONTENT.length;
	}

	/**
	 * Its length fixes the page count at 2, and its entries are changed at runtime by onCount.
	 */
	public static final String[] CONTENT = new String[]{"作品","歌单"};

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo wraps out-of-range positions, so position 3 shows title 1.
		return CONTENT[position % CONTENT.length].toUpperCase();
	}

	public interface CountListener {

		void onCount(int type, int count);
	}

}
