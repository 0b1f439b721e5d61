/*
 * Builds the singing tab's head page: a banner and a grid of shortcut entries are pushed as nested
 * child fragments above a sticky tab strip and a ViewPager of song categories, all inside a
 * pull-to-refresh scroll view. The layout is inflated and bound once in onCreate, and onCreateView
 * only returns that same view. initData requests the category list, and when it arrives the pager
 * adapter and tab indicator are rebuilt and the earlier page is selected again. Pulling to refresh
 * records the current page, empties the pager, then reruns initData and the banner's initData. A
 * receiver for "float_player_close" makes the scroll view recompute the pager height, and it is
 * unregistered in onDestroy.
 */
package cn.symetix.gallavia.sing.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.sing.adapter.SingPagerAdapter;
import cn.symetix.gallavia.sing.view.StickyNavScrollView;
import cn.symetix.gallavia.songstudio.SearchSongActivity;
import cn.symetix.gallavia.umeng.VisitRecoder;
import cn.symetix.gallavia.widget.TabPageIndicator;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.SongCategoryList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 唱歌页：为banzou相关页面的head
 */
public class SingFragment extends Fragment {
    private static final String TAG = "SingFragment";
    @BindView(R.id.indicator)
    public TabPageIndicator indicator;
    @BindView(R.id.ll_nav_container)
    public LinearLayout ll_nav_container;
    @BindView(R.id.ll_float_nav_container)
    public LinearLayout ll_float_nav_container;
    @BindView(R.id.rl_nav_layout)
    public ViewGroup navLayout;
    @BindView(R.id.sv)
    public StickyNavScrollView sv;
    @BindView(R.id.rl_search_layout)
    public RelativeLayout rl_search_layout;
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    public SmartRefreshLayout refresh_layout;
    @BindView(com.kuaiyuhudong.djshow.R.id.vp_content)
    public ViewPager vp_content;
    /**
     * Page index saved at the start of a refresh so the reloaded pager can select it again; it
     * stays 0 until the first refresh.
     */
    int lastItemIndex;
    /**
     * Null until the first category request succeeds, so the page-change listener and the tab
     * width calculator both check it before use.
     */
    SingPagerAdapter singPagerAdapter;
    /**
     * Root view inflated in onCreate; every call to onCreateView returns this one view tree and
     * its bound fields.
     */
    private ViewGroup mContainer;
    /**
     * One request object reused for every load; initData clears it before each new fetch.
     */
    private SongCategoryList category = new SongCategoryList();
    private long lastRefreshTimemiles = System.currentTimeMillis();
    /**
     * Posting to the scroll view runs initPagerViewHeight later on the main thread's message queue
     * instead of inside onReceive.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (sv != null) {
                sv.post(new Runnable() {
                    @Override
                    public void run() {
                        sv.initPagerViewHeight();
                    }
                });
            }

        }
    };

    /**
     * Both children are created with this fragment; initView pushes them into R.id.fl_banner and
     * R.id.fl_grid, and onRefresh also reloads adFragment.
     */
    SingAdFragment adFragment = new SingAdFragment();
    SingGridFragment gridFragment = new SingGridFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist and ButterKnife.bind must run before initView and initData, because
        // both use the bound fields.
        mContainer = (ViewGroup) View.inflate(getContext(), R.layout.frag_sing, null);
        ButterKnife.bind(this, mContainer);
        initView();
        initData();
        registerBroadcast();
        ULog.d(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ULog.d(TAG, "onCreateView");
        return mContainer;
    }

    private void initView() {
        KShareUtil.pushNested(getChildFragmentManager(), adFragment, R.id.fl_banner);
        KShareUtil.pushNested(getChildFragmentManager(), gridFragment, R.id.fl_grid);
        // navLayout starts inside ll_nav_container; the two callbacks below move it between that
        // container and the floating one.
        ll_float_nav_container.setVisibility(View.INVISIBLE);
        sv.init(ll_nav_container, vp_content, 0);
        sv.setCallBack(new StickyNavScrollView.StateListener() {
            @Override
            public void onFloatNavNeedShow() {
                ll_float_nav_container.setVisibility(View.VISIBLE);
                // Both containers are emptied before addView because navLayout can have only one
                // parent; adding it while it still sits in the other container would throw.
                ll_nav_container.removeAllViews();
                ll_float_nav_container.removeAllViews();
                ll_float_nav_container.addView(navLayout);
            }

            @Override
            public void onFloatNavNeedHide() {
                ll_float_nav_container.setVisibility(View.INVISIBLE);
                ll_nav_container.removeAllViews();
                ll_float_nav_container.removeAllViews();
                ll_nav_container.addView(navLayout);
            }

            @Override
            public void onScrollChange(boolean canRefresh) {
                ULog.out("sing.test.onScrollChange");
                // 通知每个fragment 回滚到顶部
                if (canRefresh) {
                    // Sent only when the scroll view reports it can refresh; the intent carries
                    // the pager's current index and the host activity's simple class name.
                    Intent intent = new Intent("BROADCAST_RECYLERVIEW_SCROLL_TO_TOP");
                    intent.putExtra("currPageIndex", vp_content.getCurrentItem());
                    String currActivityName = getActivity().getClass().getSimpleName();
                    intent.putExtra("currActivityName", currActivityName);
                    getContext().sendBroadcast(intent);
                }
            }
        });
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Time and page are taken before the adapter is swapped, since getCurrentItem
                // would read the empty pager afterwards.
                lastRefreshTimemiles = System.currentTimeMillis();
                lastItemIndex = vp_content.getCurrentItem();
                //先换成空的适配器，去掉之前的页面
                vp_content.setAdapter(new SingPagerAdapter(getFragmentManager(), null));
                // initData's listener installs the new adapter and ends the refresh animation when
                // the request finishes or fails.
                initData();
                adFragment.initData();
            }
        });

        vp_content.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (singPagerAdapter != null) {
                    // Logs the selected category title as a page visit.
                    VisitRecoder.on_banzou_page(getContext(), singPagerAdapter.getPageTitle(position).toString());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 计算每个tab 的宽度
        indicator.setTabWidthCalculator((availableWidth, textView, position, count) ->
                calcTabMinWidth(availableWidth, textView, position, count, singPagerAdapter));
    }

    /**
     * Returns -1 when the view or adapter is missing or count is not positive. Otherwise it sums
     * the widths of all titles; if those plus 15dp padding on each side of every tab exceed the
     * available width, each tab gets the standard 15dp per side, else the unused width is split
     * evenly so the tabs fill the row. Example with 15dp = 45px: availableWidth 1000, count 4,
     * titles totalling 400 give 400 + 360 <= 1000, so padding is (1000 - 400) / 4 / 2 = 75, and an
     * 80px title returns 80 + 150 = 230.
     */
    public static int calcTabMinWidth(int availableWidth, TextView textView, int position, int count, SingPagerAdapter ad) {
        if (textView == null || ad == null || count <= 0) return -1;
        int selfMarginW = UIUtil.getInstance().dp2px(15f) * 2 * count;  // 自身间边距
        int textWidthMax = 0; // 所有字符的宽度
        for (int i = 0; i < count; ++i) {
            // The cast runs on each addition, so the fraction of every title's width is dropped as
            // the sum grows.
            textWidthMax = (int) (textWidthMax + textView.getPaint().measureText(ad.getPageTitle(i).toString()));
        }
        int remainingWidth = 0; // 剩余用于充当字左右边距的宽度
        if (selfMarginW + textWidthMax > availableWidth) {
            remainingWidth = UIUtil.getInstance().dp2px(15f); //没有足够宽度，设为标准边距
        } else {
            remainingWidth = (availableWidth - textWidthMax) / count / 2;
        }
        int textThisW = (int) textView.getPaint().measureText(ad.getPageTitle(position).toString());
        return textThisW + remainingWidth * 2;
    }

    /**
     * 获取唱歌页面的title 对象
     */
    private void initData() {
        // Resets the "is_paimai" preference to false on every load, refreshes included.
        PreferencesUtils.savePrefBooleanWriteable(getActivity(), "is_paimai", false);
        category.clear();
        category.getData();
        category.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj robj) {
                // A missing or empty result returns before finishRefresh, so the refresh indicator
                // and the empty pager set by onRefresh stay as they are.
                if (category.mCategory == null || category.mCategory.size() == 0) return;
                // The adapter is rebuilt with getChildFragmentManager on each success, and
                // notifyDataSetChanged makes the indicator take the new titles.
                refresh_layout.finishRefresh();
                singPagerAdapter = new SingPagerAdapter(getChildFragmentManager(), category);
                vp_content.setAdapter(singPagerAdapter);
                indicator.setViewPager(vp_content);
                indicator.notifyDataSetChanged();  // 之后加载新数据时，强行修正为新title
                // Falls back to page 0 when the saved page no longer exists, e.g. lastItemIndex 5
                // with 4 categories selects 0.
                int selectItem = lastItemIndex >= singPagerAdapter.getCount() ? 0 : lastItemIndex;
                vp_content.setCurrentItem(selectItem);
            }

            @Override
            public void onRequestFailed(RequestObj robj) {
                KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), robj);
                refresh_layout.finishRefresh();
            }
        });
    }

    @Override
    public void onResume() {
        ULog.d(TAG, "onResume");
        super.onResume();
        long tempHour = (System.currentTimeMillis() - lastRefreshTimemiles) / 1000 / 60 / 60;
    }

    @Override
    public void onDestroy() {
        ULog.d(TAG, "onDestroy");
        super.onDestroy();
        // Pairs with registerBroadcast in onCreate; both use getContext, so the receiver is
        // registered for the fragment's whole create-to-destroy span.
        unRegisterBroadcast();
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("float_player_close");
        getContext().registerReceiver(mReceiver, filter);
    }

    private void unRegisterBroadcast() {
        getContext().unregisterReceiver(mReceiver);
    }

    /**
     * 搜索框跳转到搜索界面
     */
    @OnClick(R.id.search_edit_text)
    public void goSearchPage() {
        // Logs an analytics event, opens the search screen with false as its flag and records a
        // "搜索" visit.
        MobclickAgent.onEvent(getActivity(), "UIserachSong");
        SearchSongActivity.launch(getActivity(), false);
        VisitRecoder.on_banzou_page(getContext(), "搜索");
    }
}
