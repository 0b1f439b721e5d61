/*
 * Hosts the home room list as a ViewPager of child pages under an XTabLayout tab strip whose tabs
 * are rebuilt from presenter data. onCreate builds the presenter; onActivityCreated seeds per-page
 * view times, wires the indicator listeners, creates the adapter and tab strip, offsets the tab
 * bar below the status bar and asks the presenter for cached tabs. The presenter answers through
 * onItemDatas, which prepends a fixed first tab, fills the adapter and selects the page stored in
 * mCurrentPosition. refresh stores a new target page and reloads, and refreshData forwards a
 * reload to whichever child page is current.
 */
package com.solrovel.djaichang.ui.frgment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import cn.gallavia.blackbeauty.base.bean.LiveTabInfo;
import cn.gallavia.blackbeauty.base.bean.TabRoom;
import cn.gallavia.blackbeauty.main.presenter.MainRoomPresenter;
import cn.gallavia.blackbeauty.main.presenter.view.MainRoomUII;
import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.room.livehall.BaseFragment;
import cn.gallavia.blackbeauty.main.ui.RegionSelectActivity;
import cn.symetix.gallavia.widget.NoPreloadTabPageIndicator;
import cn.symetix.gallavia.widget.NoPreloadViewPager;

import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.widget.xtablayout.XTabLayout;
import com.gallavia.yage.App;
import com.gallavia.yage.ui.fragment.HomeTabBaseFragment;
import com.kuaiyuhudong.djshow.R;
import cn.symetix.gallavia.room.livehall.SearchRoomActivity;
import com.solrovel.djaichang.ui.adapter.MainRoomPagerFragmentAdapter;
import com.garretra.kshare.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class MainRoomPagerFragment extends HomeTabBaseFragment implements MainRoomUII {
    private static final String TAG = "MainRoomPagerFragment";

    @BindView(cn.symetix.gallavia.R.id.pager)
    public ViewPager mPager;
    @BindView(cn.symetix.gallavia.R.id.indicator)
    public NoPreloadTabPageIndicator indicator;
    @BindView(cn.symetix.gallavia.R.id.tabs_rl)
    RelativeLayout tabs_rl;
    @BindView(cn.symetix.gallavia.R.id.xtable)
    XTabLayout xtable;
    /**
     * Index of the selected page, written by the indicator's page-selected callback and read when
     * scrolling settles to find which timestamp slot to check.
     */
    private int position = 1;
    /**
     * Set when a tab title is tapped and cleared on reselect or on the next page selection.
     */
    private boolean mTabTitleClicked = false;
    /**
     * Holds the last time each page index was viewed. Only indexes 0 and 1 are seeded; higher
     * indexes are added with the current time when first reached.
     */
    private ArrayList<Long> itemUIList = new ArrayList<>();

    @BindViews({com.kuaiyuhudong.djshow.R.id.tv_head_tab1, com.kuaiyuhudong.djshow.R.id.tv_head_tab2})
    List<TextView> tvHeadTabTexts;

    @BindViews({com.kuaiyuhudong.djshow.R.id.bottom_line_tab1, com.kuaiyuhudong.djshow.R.id.bottom_line_tab2})
    List<View> bottomTabLines;

    /**
     * Clears the tab-tap flag once the tapped page is selected; the other callbacks do nothing.
     */
    private NoPreloadViewPager.OnPageChangeListener mOnPageChangeListener = new NoPreloadViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (mTabTitleClicked) {
                mTabTitleClicked = false;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private MainRoomPresenter mainRoomPresenter;

    public MainRoomPagerFragment() {
    }


    public static MainRoomPagerFragment newInstance() {
        MainRoomPagerFragment fragment = new MainRoomPagerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The UI is attached before presenter.onCreate so the presenter has this fragment to
        // report results to.
        mainRoomPresenter = new MainRoomPresenter(getActivity());
        mainRoomPresenter.setUIImpletation(this);
        mainRoomPresenter.onCreate();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
        // Both seeded slots hold the creation time, so settling on page 0 or 1 within 90 seconds
        // of creation does not trigger a reload.
        itemUIList.add(0, System.currentTimeMillis());
        itemUIList.add(1, System.currentTimeMillis());
        indicator.setIsHome(true);
        onTab1Click();
        indicator.setOnPageChangeListener(mOnPageChangeListener);
        indicator.setOnTabReselectedListener(new NoPreloadTabPageIndicator.OnTabReselectedListener() {

            @Override
            public void onTabReselected(int index) {
                mTabTitleClicked = false;
                // Reselecting the tab at index 2 opens region selection instead of staying on the
                // page.
                if (index == 2) {
                    RegionSelectActivity.launch(getContext());
                }
            }

            @Override
            public void onTabClicked(int index) {
                mTabTitleClicked = true;
            }
        });
        indicator.setOnPageChangeListener(new NoPreloadViewPager.OnPageChangeListener() {

            // Records the page that was selected before the latest selection.
            int lastPosition = -1;

            @Override
            public void onPageScrollStateChanged(int state) {

                // Only a settled pager counts as a visit. The list is padded with the current time
                // up to the selected index, so a first visit to a new page never reloads. Example:
                // settling on page 3 with two entries adds slots 2 and 3, lastTime equals now and
                // nothing happens; returning to page 0 two minutes after its last visit gives
                // 120000 > 90000 ms and calls refreshData.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    while (itemUIList.size() <= position) {
                        itemUIList.add(System.currentTimeMillis());
                    }
                    long lastTime = itemUIList.get(position);
                    itemUIList.set(position, System.currentTimeMillis());
                    if (System.currentTimeMillis() - lastTime > 90 * 1000) {
                        refreshData();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected( int selectedPosition) {
                // Here position is the fragment field, not a parameter, so
                // onPageScrollStateChanged sees the new index.
                lastPosition = position;
                position = selectedPosition;
                refreshTabText(selectedPosition);
            }
        });
        initViewpager();
        setMarginToActivityTop();
        // Called only after initViewpager has created mAdapter, which onItemDatas writes into.
        mainRoomPresenter.refreshPageAllCache(true);
    }

    /**
     * Pushes the tab bar down by the status bar height. If that lookup or the cast to
     * RelativeLayout.LayoutParams throws, it falls back to the status_bar_height dimension
     * resource.
     */
    private void setMarginToActivityTop() {
        try {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabs_rl.getLayoutParams();
            layoutParams.topMargin = DisplayUtil.getStatusBarHeight(getActivity());
            tabs_rl.setLayoutParams(layoutParams);
        } catch (Exception e) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabs_rl.getLayoutParams();
            layoutParams.topMargin = DisplayUtil.dp2px(App.getInstance(),getResources().getDimension(cn.symetix.gallavia.R.dimen.status_bar_height));
            tabs_rl.setLayoutParams(layoutParams);
        }
    }

    @OnClick(cn.symetix.gallavia.R.id.head_search_btn)
    public void searchClick() {
        SearchRoomActivity.launch(getContext());
    }

    @OnClick({com.kuaiyuhudong.djshow.R.id.tv_head_tab1, cn.symetix.gallavia.R.id.head_tab1_layout})
    public void onTab1Click() {
        mPager.setCurrentItem(0);
        refreshTabText(0);
    }

    @OnClick({com.kuaiyuhudong.djshow.R.id.tv_head_tab2, cn.symetix.gallavia.R.id.head_tab2_layout})
    public void onTab2Click() {
        mPager.setCurrentItem(1);
        refreshTabText(1);
    }

    /**
     * Styles the two header tabs: the one at position gets the large-medium size, the accent color
     * and a visible underline; the other gets the smaller size, the dim color and no underline. A
     * position outside 0..1 leaves both styled as unselected. bottomTabLines must be as long as
     * tvHeadTabTexts, since both are indexed by i.
     */
    private void refreshTabText(int position) {
        for (int i = 0; i < tvHeadTabTexts.size(); i++) {
            if (i == position) {
                tvHeadTabTexts.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvHeadTabTexts.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, AttrsUtils.getValueOfDimensionAttrDefault(getContext(), cn.symetix.gallavia.R.attr.bb_text_size_large_medium, cn.symetix.gallavia.R.dimen.large_medium_text_dp));
                tvHeadTabTexts.get(i).setTextColor(AttrsUtils.getValueOfColorAttrDefault(getContext(), cn.symetix.gallavia.R.attr.bb_text_accent_color, cn.symetix.gallavia.R.color.bb_text_select));
                bottomTabLines.get(i).setVisibility(View.VISIBLE);
            } else {
                tvHeadTabTexts.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvHeadTabTexts.get(i).setTextColor(AttrsUtils.getValueOfColorAttrDefault(getContext(), cn.symetix.gallavia.R.attr.bb_text_dark_light_color, cn.symetix.gallavia.R.color.bb_text_dark_light));
                tvHeadTabTexts.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, AttrsUtils.getValueOfDimensionAttrDefault(getContext(), cn.symetix.gallavia.R.attr.bb_text_size_medium_small, cn.symetix.gallavia.R.dimen.medium_small_text_dp));
                bottomTabLines.get(i).setVisibility(View.GONE);
            }


        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        refreshData();
    }

    /**
     * Does nothing before initViewpager sets mAdapter. Otherwise it asks the adapter for the
     * current page's fragment and calls refreshData on it if it is either of the two BaseFragment
     * types; any other fragment is left alone.
     */
    public void refreshData() {
        if (mAdapter != null) {
            Fragment f = mAdapter.getItem(mPager.getCurrentItem());
            if (f instanceof BaseFragment) {
                ((BaseFragment) f).refreshData();
            }
            if (f instanceof cn.gallavia.blackbeauty.base.ui.BaseFragment) {
                ((cn.gallavia.blackbeauty.base.ui.BaseFragment) f).refreshData();
            }
        }
    }

    private MainRoomPagerFragmentAdapter mAdapter;

    private void initViewpager() {

        // Chooses tab mode from the tab count at each layout pass, allowing 50dp per tab. Example
        // on a 360dp-wide screen: 6 tabs need 300dp and leave 60dp < 69dp, so tabs scroll with no
        // left margin; 5 tabs leave 110dp, so tabs are fixed with an 8dp margin. The margin checks
        // make it switch only on a change, which stops setLayoutParams from being repeated on
        // every layout pass. A margin that is neither 0 nor 8dp blocks both switches.
        xtable.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) xtable.getLayoutParams();
                int widthNeeded = UIUtil.getInstance().dp2px(50) * xtable.getTabCount();
                if (UIUtil.getInstance().getmScreenWidth() - widthNeeded < UIUtil.getInstance().dp2px(69)) {
                    if (layoutParams.leftMargin == UIUtil.getInstance().dp2px(8)) {
                        layoutParams.leftMargin = UIUtil.getInstance().dp2px(0);
                        xtable.setTabMode(XTabLayout.MODE_SCROLLABLE);
                        xtable.setLayoutParams(layoutParams);
                    }
                } else {
                    if (layoutParams.leftMargin == UIUtil.getInstance().dp2px(0)) {
                        layoutParams.leftMargin = UIUtil.getInstance().dp2px(8);
                        xtable.setTabMode(XTabLayout.MODE_FIXED);
                        xtable.setLayoutParams(layoutParams);
                    }
                }
            }
        });

        mAdapter = new MainRoomPagerFragmentAdapter(getChildFragmentManager());
        // Keeps the tab strip's selection in step with swipes; the tab listener below does the
        // reverse and moves the pager when a tab is tapped.
        mPager.addOnPageChangeListener(new XTabLayout.TabLayoutOnPageChangeListener(xtable));
        xtable.setOnTabSelectedListener(new XTabLayout.ViewPagerOnTabSelectedListener(mPager) {

            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                super.onTabSelected(tab);
                // Relies on every tab having a custom view with tv_head_tab1, as onItemDatas
                // builds it. Sizes use the scaled-pixel unit of setTextSize(float): 24 when
                // selected, 16 when unselected.
                TextView textView = tab.getCustomView().findViewById(R.id.tv_head_tab1);
                textView.setTextSize(24);
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                super.onTabUnselected(tab);
                TextView textView = tab.getCustomView().findViewById(R.id.tv_head_tab1);
                textView.setTextSize(16);
            }
        });
        mPager.setAdapter(mAdapter);
    }


    /**
     * Page to select after tab data arrives; refresh sets it from its category argument.
     */
    private int mCurrentPosition = 1;

    @Override
    public void onItemDatas(TabRoom datas, boolean frist) {
        // Rebuilds the tab strip from scratch. The fixed first tab is inserted into the caller's
        // own list, so tab i and adapter page i both come from datas.tabs.get(i). Example: 4 tabs
        // from the presenter become 5, and with mCurrentPosition 1 the first presenter tab is
        // selected.
        if (datas != null && datas.tabs != null) {
            xtable.removeAllTabs();
            LiveTabInfo first = new LiveTabInfo();
            first.setName("关注");
            datas.tabs.add(0, first);
            for (int i = 0; i < datas.tabs.size(); i++) {
                XTabLayout.Tab tab = xtable.newTab();
                View tabView = getLayoutInflater().inflate(cn.symetix.gallavia.R.layout.ac_aliveroom_tab, null);
                tab.setCustomView(tabView);

                TextView textView = tabView.findViewById(R.id.tv_head_tab1);
                textView.setText(datas.tabs.get(i).name);
                View viewById = tabView.findViewById(R.id.bottom_line_tab1);
                // Each tab's own underline is hidden; selection is shown only through text size.
                viewById.setVisibility(View.GONE);

                xtable.addTab(tab);
            }
            mAdapter.addAllDataNotify(datas.tabs);
            // Chooses the page without animation: mCurrentPosition if it is in range, else index
            // 1, else index 0. Example: mCurrentPosition 7 with 5 tabs selects index 1.
            if(datas.tabs.size() > mCurrentPosition ){
                mPager.setCurrentItem(mCurrentPosition,false);
            }else if(datas.tabs.size() > 1){
                mPager.setCurrentItem(1,false);
            }else if (datas.tabs.size() > 0) {
                mPager.setCurrentItem(0,false);
            }
        }else if(mAdapter.getCount() == 0){
            // No tab data yet: show only the single default tab
            LiveTabInfo first = new LiveTabInfo();
            first.setName("关注");
            XTabLayout.Tab tab = xtable.newTab();
            View tabView = getLayoutInflater().inflate(cn.symetix.gallavia.R.layout.ac_aliveroom_tab, null);
            tab.setCustomView(tabView);

            TextView textView = tabView.findViewById(R.id.tv_head_tab1);
            textView.setText(first.getName());
            View viewById = tabView.findViewById(R.id.bottom_line_tab1);
            viewById.setVisibility(View.GONE);
            xtable.addTab(tab);
            mAdapter.addData(first);
        }
    }

    /**
     * Errors, load failures and loading state reported by the presenter cause no visible change,
     * so earlier tabs stay in place.
     */
    @Override
    public void onError(String error) {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void loadMore(String error) {
    }

    /**
     * Supplies the layout id for this fragment's view.
     */
    @Override
    public int getContentView() {
        return cn.symetix.gallavia.R.layout.dj_fragment_main_room;
    }

    @Override
    public void onFaild(org.dortevel.fastapi.model.Error error, boolean loadmore) {
    }

    /**
     * The url is ignored; category becomes the page index that onItemDatas selects once the
     * reloaded tabs arrive.
     */
    @Override
    public void refresh(String url, int category) {
        mCurrentPosition = category;
        mainRoomPresenter.refreshPage(true);
    }
}
