/*
 * Connects MainRoomPagerFragment to its views in Butter Knife style. The constructor finds each
 * required view in source, stores it in the fragment's field, and attaches debouncing click
 * listeners that forward to searchClick, onTab1Click or onTab2Click. The header tab texts and
 * underlines are collected into two lists. The clickable views are kept here so unbind can detach
 * their listeners, and unbind also clears every fragment field it set.
 */
package com.solrovel.djaichang.ui.frgment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.widget.NoPreloadTabPageIndicator;

import com.gallavia.base.widget.xtablayout.XTabLayout;

public class MainRoomPagerFragment_ViewBinding implements Unbinder {
    private MainRoomPagerFragment target;

    private View headSearchBtn;
    private View tvHeadTab1;
    private View headTab1Layout;
    private View tvHeadTab2;
    private View headTab2Layout;

    public MainRoomPagerFragment_ViewBinding(final MainRoomPagerFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView and findRequiredViewAsType throw if the id is missing from source or if
        // the view has the wrong type.
        target.mPager = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.pager, "field 'mPager'", ViewPager.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", NoPreloadTabPageIndicator.class);
        target.tabs_rl = Utils.findRequiredViewAsType(source, R.id.tabs_rl, "field 'tabs_rl'", RelativeLayout.class);
        target.xtable = Utils.findRequiredViewAsType(source, R.id.xtable, "field 'xtable'", XTabLayout.class);
        view = Utils.findRequiredView(source, R.id.head_search_btn, "method 'searchClick'");
        headSearchBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.searchClick();
            }
        });
        // The tab text and its surrounding layout both route to onTab1Click, so a tap on either
        // selects page 0.
        view = Utils.findRequiredView(source, com.kuaiyuhudong.djshow.R.id.tv_head_tab1, "method 'onTab1Click'");
        tvHeadTab1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTab1Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.head_tab1_layout, "method 'onTab1Click'");
        headTab1Layout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTab1Click();
            }
        });
        view = Utils.findRequiredView(source, com.kuaiyuhudong.djshow.R.id.tv_head_tab2, "method 'onTab2Click'");
        tvHeadTab2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTab2Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.head_tab2_layout, "method 'onTab2Click'");
        headTab2Layout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTab2Click();
            }
        });

        // The lists are built in tab1, tab2 order, which refreshTabText depends on to match index
        // i to header tab i.
        target.tvHeadTabTexts = Utils
                .listFilteringNull(Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.tv_head_tab1, "field 'tvHeadTabTexts'", TextView.class),
                                   Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.tv_head_tab2, "field 'tvHeadTabTexts'", TextView.class));
        target.bottomTabLines = Utils
                .listFilteringNull(Utils.findRequiredView(source, com.kuaiyuhudong.djshow.R.id.bottom_line_tab1, "field 'bottomTabLines'"),
                                   Utils.findRequiredView(source, com.kuaiyuhudong.djshow.R.id.bottom_line_tab2, "field 'bottomTabLines'"));
    }

    @Override
    public void unbind() {
        MainRoomPagerFragment target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPager = null;
        target.indicator = null;
        target.tabs_rl = null;
        target.xtable = null;
        target.tvHeadTabTexts = null;
        target.bottomTabLines = null;

        // Detaching the listeners stops later taps from calling into the fragment after unbinding.
        headSearchBtn.setOnClickListener(null);
        headSearchBtn = null;
        tvHeadTab1.setOnClickListener(null);
        tvHeadTab1 = null;
        headTab1Layout.setOnClickListener(null);
        headTab1Layout = null;
        tvHeadTab2.setOnClickListener(null);
        tvHeadTab2 = null;
        headTab2Layout.setOnClickListener(null);
        headTab2Layout = null;
    }
}
