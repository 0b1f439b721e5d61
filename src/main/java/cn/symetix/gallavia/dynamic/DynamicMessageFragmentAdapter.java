/*
 * Supplies the two pages and their titles for the host fragment's pager. Each page fragment is
 * created on first request and cached in a public field. The pager and the host, which calls
 * getItem directly and also reads the fields, therefore share the same instance. The first title
 * depends on the content type stored in TempSp.
 */
package cn.symetix.gallavia.dynamic;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.utils.sp.TempSp;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.WeiBoLiuResponse;
import com.garretra.kshare.utils.ULog;

class DynamicMessageFragmentAdapter extends FragmentPagerAdapter {

    public static final String TAG = "DynamicFragment";

    private static final String[] CONTENT = new String[]{"全部动态","家族动态"};

    public ContainerFragment mContainerFragment;
    public DynamicFragmentItemTest mDynamicFragmentItem;
    public boolean flag_updateFm = true;
    FragmentManager fm;
    public Fragment mFragment;

    public DynamicMessageFragmentAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fm = null;
        ULog.d(TAG, "getItem = " + position + "; " + mDynamicFragmentItem);
        // Positions other than 0 and 1 match no case and return null.
        switch (position) {
            case 0:
                if (mDynamicFragmentItem == null) {
                    mDynamicFragmentItem = DynamicFragmentItemTest.newInstance();
                }
                fm = mDynamicFragmentItem;
                break;
            case 1:
                if (mContainerFragment == null) {
                    mContainerFragment = ContainerFragment.newInstance();
                }
                fm = mContainerFragment;
                break;
        }
        return fm;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The first title follows the stored content type; a type other than All or Friend falls
        // back to the table entry.
        if(position == 0) {
            WeiBoLiuResponse.Type type = ISp.BaseSp.getSp(KShareApplication.getInstance(), TempSp.class).getDynamicContentType();
            switch (type) {
                case All:
                    return "全部动态";
                case Friend:
                    return "好友作品";
            }
        }
        // The modulo keeps the index inside the two-entry table; position 1 gives entry 1.
        return CONTENT[position % CONTENT.length].toUpperCase();
    }

    @Override
    public int getCount() {
        // One page per title entry, so two.
        return CONTENT.length;
    }
}
