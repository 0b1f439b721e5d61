/*
 * Feeds KBanner images to a ViewPager, one inflated page per banner. instantiateItem builds a
 * page, loads the banner path into its ImageView and adds the page to the pager. destroyItem
 * removes that same view. Because the page view itself is returned as the key, isViewFromObject is
 * a plain identity check.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KBanner;
import com.garretra.kshare.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    /**
     * The constructor replaces the initial empty list. getCount calls size on it, so the list
     * passed in must be non-null.
     */
    private List<KBanner> data = new ArrayList<>();
    private Context context;

    public BannerPagerAdapter(Context context, List<KBanner> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        KBanner bannerEntity = data.get(position);
        // Inflated without a parent and added to the container by hand. The casts expect the
        // layout root to be a LinearLayout and the container to be a ViewPager.
        LinearLayout rootView = (LinearLayout) LinearLayout.inflate(context, R.layout.dj_item_banner_item, null);
        ImageView imageIv = rootView.findViewById(R.id.item_iv);
        GlideApp.with(context).load(bannerEntity.getPath()).into(imageIv);
        ViewPager viewPager = (ViewPager) container;
        viewPager.addView(rootView);
        return rootView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ViewPager viewPager = (ViewPager) container;
        viewPager.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
