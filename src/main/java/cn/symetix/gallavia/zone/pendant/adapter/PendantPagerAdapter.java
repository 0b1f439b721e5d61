/*
 * Pages one PendantListFragment per key of the map held in the PendantList, titling each page with
 * that key as text and giving its fragment the list stored under the key. setData must be called
 * before the pager asks for pages; until then getCount reports zero.
 */
package cn.symetix.gallavia.zone.pendant.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.symetix.gallavia.zone.pendant.PendantListFragment;

import com.garretra.kshare.requestobjs.PendantList;

public class PendantPagerAdapter extends FragmentPagerAdapter {

    private PendantList mData;

    public PendantPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The position indexes the key array, so page order follows the map's key iteration order,
        // which getPageTitle relies on too.
        Object[] objects = mData.mDatas.keySet().toArray();
        return PendantListFragment.getInstance(mData.mDatas.get(objects[position]));
    }

    @Override
    public int getCount() {
        return mData != null && mData.mDatas != null ? mData.mDatas.size() : 0;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return String.valueOf(mData.mDatas.keySet().toArray()[position]);
    }



    public void setData(PendantList data){
        this.mData = data;
    }
}
