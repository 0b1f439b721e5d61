/*
 * Hosts a tabbed ViewPager of child pages under a collapsing app bar, with one pull-to-refresh
 * layout shared by all pages. A refresh, started by a pull, by reselecting a tab or by onRefresh,
 * is forwarded to the current child page when that page extends RefreshBaseFragment. A floating
 * sing button appears once the app bar has scrolled 100dp. A local broadcast receiver is
 * registered in onCreate and removed in onDestroy. Becoming visible sends a refresh command to
 * MessageCenterService.
 */
package com.gallavia.yage.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.widget.xtablayout.XTabLayout;
import com.gallavia.yage.service.MessageCenterService;
import com.gallavia.yage.ui.SearchBanZouActivity;
import com.gallavia.yage.ui.SearchUserActivity;
import com.gallavia.yage.ui.WantSingActivity;
import com.gallavia.yage.ui.adapter.MainSingFragmentAdapter;
import com.gallavia.yage.ui.view.CustomTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class MainSingPagerFragment extends HomeTabBaseFragment implements View.OnClickListener {

    private OnFragmentInteractionListener mListener;

    /**
     * Shown or hidden only by the app bar offset listener; it starts with whatever visibility the
     * layout gives it.
     */
    @BindView(R.id.float_sing_btn)
    ImageView floatSingBtn;
    @BindView(R.id.focus_tagv)
    View focusTagv;

    @BindView(R.id.main_tl_rl)
    RelativeLayout mainTLRL;
    @BindView(R.id.main_tl)
    CustomTabLayout mainTL;
    @BindView(R.id.main_sing_page_vp)
    ViewPager mainVp;
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    private MainSingFragmentAdapter adapter;

    public MainSingPagerFragment() {
    }

    public static MainSingPagerFragment newInstance() {
        MainSingPagerFragment fragment = new MainSingPagerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // 注册广播用于更新通知
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_COMMON_NOTIFY");
        // The receiver is registered only if an activity exists at onCreate; onDestroy unregisters
        // under the same check.
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity())
                    .registerReceiver(notifyBroadcastReceiver, filter);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Using the child fragment manager makes each page a child of this fragment.
        // MainSingFragment relies on that through getParentFragment to combine its visibility with
        // this one.
        adapter = new MainSingFragmentAdapter(getChildFragmentManager());
        mainVp.setAdapter(adapter);
        mainTL.setupWithViewPager(mainVp);

        mainTL.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            // Tapping the tab that is already selected starts the shared refresh, which reloads
            // the current page.
            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (mainVp != null) {
                    // The current page is looked up by a tag built from the pager id and the
                    // current index. If no fragment has that tag, only the unconditional
                    // finishRefresh below runs.
                    Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_sing_page_vp + ":" + mainVp.getCurrentItem());
                    if (fragment != null && fragment instanceof RefreshBaseFragment) {
                        ((RefreshBaseFragment) fragment).onRefresh(new RefreshBaseFragment.OnRefreshEventListener() {
                            @Override
                            public void onFinish() {
                                refreshLayout.finishRefresh(100);
                            }
                        });
                    }
                    // Also called unconditionally, so the spinner stops after 100 ms even if the
                    // child never calls onFinish.
                    refreshLayout.finishRefresh(100);
                }
            }
        });
        // Example: at a density of 3, 100dp becomes 300px. An offset of -300 or lower shows the
        // button, while -299 hides it as INVISIBLE, which keeps its layout space.
        final int topHeight = DisplayUtil.dp2px(getActivity(), 100);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {    //verticalOffset为负值

                LogUtil.d("verticalOffset :" + verticalOffset + "   topHeight:" + topHeight);
                // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
                // collapses. Each branch changes visibility only when it differs, to avoid
                // repeated calls while scrolling.
                if (verticalOffset <= -topHeight) {  //滑过顶部高度后显示浮动按钮
                    if (floatSingBtn.getVisibility() != View.VISIBLE) {
                        floatSingBtn.setVisibility(View.VISIBLE);
                    }
                } else if (verticalOffset > -topHeight) { //顶部展示出来了,隐藏浮动按钮
                    if (floatSingBtn.getVisibility() == View.VISIBLE) {
                        floatSingBtn.setVisibility(View.INVISIBLE);
                    }
                }

            }
        });
    }

    /**
     * Ignored until the pager view has been bound.
     */
    public void setCurrentItem(int position) {
        if (mainVp != null) {
            mainVp.setCurrentItem(position);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (refreshLayout != null) {
            // Expands the app bar by resetting its behavior offset to 0, then autoRefresh fires
            // the listener that forwards to the current page. The cast assumes the app bar sits
            // directly in a CoordinatorLayout.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            CoordinatorLayout.Behavior behavior = params.getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
                if (topAndBottomOffset != 0) {
                    appBarLayoutBehavior.setTopAndBottomOffset(0);
                }
            }
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The command is posted to the main looper, so it runs after the current visibility change
        // finishes rather than inside it.
        if (isVisibleToUser) { // 通知消息中心刷新
            new Handler(Looper.getMainLooper())
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            MessageCenterService.startCommand(getContext(),
                                    "ACTION_NOTIFY_REFRESH");
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Four buttons share one handler by id; sing_btn and float_sing_btn open the same screen.
     */
    @Override @OnClick({R.id.sing_btn, R.id.float_sing_btn, R.id.toolbar_search_tv, R.id.add_friend_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sing_btn:
                WantSingActivity.open(getActivity(), WantSingActivity.class);
                break;
            case R.id.float_sing_btn:
                WantSingActivity.open(getActivity(), WantSingActivity.class);
                break;
            case R.id.toolbar_search_tv:
                SearchBanZouActivity.open(getActivity());
                break;
            case R.id.add_friend_btn:
                SearchUserActivity.open(getActivity());
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null && notifyBroadcastReceiver != null) {
            // The receiver is unregistered before super.onDestroy, matching the registration in
            // onCreate.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notifyBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public int getContentView() {
        return R.layout.dj_fragment_main_sing_pager;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
    }

    private BroadcastReceiver notifyBroadcastReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
        }
    };

}
