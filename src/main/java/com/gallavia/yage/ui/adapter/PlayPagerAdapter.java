/*
 * Pages a ViewPager through a fixed list of ready-made views, using each view itself as the page
 * key. isViewFromObject is therefore an identity check, and instantiateItem and destroyItem just
 * add and remove the view at that position.
 */
package com.gallavia.yage.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class PlayPagerAdapter extends PagerAdapter {

    private List<View> mViews;

    public PlayPagerAdapter(List<View> views){
        this.mViews=views;
    }



    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v==o;
    }

    @Override
    public Object instantiateItem(ViewGroup  container, int position) {
        container.addView(mViews.get(position));
        return mViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViews.get(position));
    }
}
