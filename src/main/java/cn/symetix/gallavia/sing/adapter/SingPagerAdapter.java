package cn.symetix.gallavia.sing.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.symetix.gallavia.sing.fragment.HotSongCategoryFragment;

import com.garretra.kshare.requestobjs.SongCategoryList;

/**
 * One page per song category of the sing screen, each a HotSongCategoryFragment, titled with the
 * category's title. A null category list gives no pages.
 */
public class SingPagerAdapter extends FragmentStatePagerAdapter {

	private final SongCategoryList mCategoryList;

	public SingPagerAdapter(FragmentManager fm, SongCategoryList categoryList) {
		super(fm);
		mCategoryList = categoryList;
	}

	@Override
	public Fragment getItem(int position) {
		// The pager asks only for positions below getCount, which is 0 for a null list, so no null
		// check is needed here.
		return HotSongCategoryFragment.newInstance(mCategoryList.mCategory.get(position), position);
	}

	@Override
	public int getCount() {
		if (mCategoryList == null || mCategoryList.mCategory == null) {
			return 0;
		}
		return mCategoryList.mCategory.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title = mCategoryList.mCategory.get(position).title;
		// A category without a title shows an empty tab.
		return title == null ? "" : title;
	}
}
