/*
 * Reads the category from the launching intent, or from saved state after recreation, and closes
 * itself if there is none. It then fills a two-page ViewPager with DJCategorySongListFragment
 * instances bound to the tab strip. Page 0 lists hot songs and page 1 lists the newest.
 */
package com.solrovel.djshow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KDJClass;
import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.gallavia.yage.ui.view.CustomTabLayout;
import com.solrovel.djshow.ui.fragment.DJCategorySongListFragment;

/**
 * One DJ category: its hot and its newest songs, in two tabs.
 */
public class DJCategoryDetailActivity extends BaseSwipeBackActivity {
    /**
     * One key is used for both the launch intent and the saved instance state.
     */
    private static final String PARAM_CATEGORY = "PARAM_CATEGORY";
    /**
     * Also sets the page count, and the order must match getItem, where index 1 is the newest
     * list.
     */
    private static final String[] TITLES = {"热门", "最新"};

    public static void open(Activity activity, KDJClass category) {
        Intent intent = new Intent(activity, DJCategoryDetailActivity.class);
        intent.putExtra(PARAM_CATEGORY, category);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved copy is preferred over the intent.
        final KDJClass category = (KDJClass) (savedInstanceState != null
                ? savedInstanceState.getSerializable(PARAM_CATEGORY)
                : getIntent().getSerializableExtra(PARAM_CATEGORY));
        // Without a category there is nothing to show, so the screen finishes before touching any
        // view.
        if (category == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText(category.getName());
        findViewById(R.id.iv_back).setOnClickListener(this);
        CustomTabLayout mainTab = findViewById(R.id.main_tab);
        ViewPager mainVP = findViewById(R.id.main_vp);
        mainVP.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 1 requests the newest list, and any other position, meaning page 0,
                // requests the hot list.
                return DJCategorySongListFragment.newInstance(category,
                        position == 1 ? DJCategorySongListFragment.API_GET_NEW : DJCategorySongListFragment.API_GET_HOT);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        mainTab.setupWithViewPager(mainVP);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the category from the launch intent, so a restore reads the same category that
        // first opened the screen.
        outState.putSerializable(PARAM_CATEGORY, getIntent().getSerializableExtra(PARAM_CATEGORY));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_tab_pager;
    }
}
