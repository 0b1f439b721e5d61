/*
 * Supplies the pages of CarGiftActivity's pager: MyCarGiftFragment, CarHistoryFragment and
 * CarGiftFragment at positions 0 to 2. Each is created on first request with the same account and
 * cached in a field. mCount defaults to 2, so position 2 appears only when the caller raises it to
 * 3. destroyItem is overridden with an empty body, so the superclass's removal step is skipped.
 */
package cn.symetix.gallavia.room.gift;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garretra.kshare.requestobjs.Account;

class CarGiftFragmentAdapter extends FragmentPagerAdapter {
    
    /**
     * Titles are indexed by position; the modulo keeps any index inside the three entries, e.g. 4
     * maps to 1.
     */
    private static final String[] CONTENT = new String[] { "座驾","购买记录","商城"};

    /**
     * Public so the activity can raise it to 3 before attaching the adapter.
     */
    public int mCount = 2;
    private MyCarGiftFragment myCarGiftFragment;
    private Account accout;
    private CarGiftFragment mCarGiftFragment;
    private CarHistoryFragment mCarHistoryFragment;

    public CarGiftFragmentAdapter(FragmentManager fm, Account accout) {
	super(fm);
	this.accout=accout;
    }

    @Override
    public Fragment getItem(int position) {
	// Each fragment is built once and returned on later calls; positions outside 0 to 2 return
	// null.
	switch (position) {
	case 0:
	    if (myCarGiftFragment == null) {
		myCarGiftFragment = MyCarGiftFragment.newInstance(accout); 
	    }
	    return myCarGiftFragment;
	    
	case 1:
	    if (mCarHistoryFragment == null) {
		mCarHistoryFragment = CarHistoryFragment.newInstance(accout); 
	    }
	    return mCarHistoryFragment;
	case 2:
		if (mCarGiftFragment == null) {
		    mCarGiftFragment = CarGiftFragment.newInstance(accout); 
		}
		return mCarGiftFragment;
		
	default:
	    return null;
	}
    }

    @Override
    public int getCount() {
	return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
	return CONTENT[position % CONTENT.length].toUpperCase();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

}
