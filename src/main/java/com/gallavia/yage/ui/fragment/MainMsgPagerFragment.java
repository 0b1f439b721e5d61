/*
 * Hosts the message pages in a ViewPager filled by MainMsgFragmentAdapter through the child
 * fragment manager, with CustomTabLayout linked to the pager. Refresh requests from reselecting a
 * tab or from the fragment becoming visible go to onRefresh, which finds the current page by its
 * FragmentPagerAdapter tag and calls its onRefresh when it is a RefreshBaseFragment. Becoming
 * visible also sends "ACTION_NOTIFY_REFRESH" to MessageCenterService first. A receiver for the
 * local broadcast "ACTION_COMMON_NOTIFY" is registered in onCreate and unregistered in onDestroy.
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

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.widget.xtablayout.XTabLayout;
import com.gallavia.yage.service.MessageCenterService;
import com.gallavia.yage.ui.adapter.MainMsgFragmentAdapter;
import com.gallavia.yage.ui.view.CustomTabLayout;

/**
 * Use the {@link MainMsgPagerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MainMsgPagerFragment extends HomeTabBaseFragment implements View.OnClickListener {

    @BindView(R.id.main_vp)
    ViewPager mainVp;
    @BindView(R.id.main_tl)
    CustomTabLayout mainTL;
    @BindView(R.id.sermon_tagv)
    View sermonTagv;
    @BindView(R.id.sing_tagv)
    View singTagv;
    @BindView(R.id.song_tagv)
    View songTagv;
    private MainMsgFragmentAdapter mainMsgFragmentAdapter;

    public MainMsgPagerFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MainMsgPagerFragment.
     */
    public static MainMsgPagerFragment newInstance() {
        // Gives the fragment an empty Bundle so getArguments() is non-null.
        MainMsgPagerFragment fragment = new MainMsgPagerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_COMMON_NOTIFY");
        // Registration is skipped when no activity is attached; onDestroy uses the same guard when
        // it unregisters.
        if (getActivity() != null)
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notifyBroadcastReceiver, filter);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child fragment manager is the one onRefresh searches for the current page's
        // fragment, so the pages must be added through it.
        mainMsgFragmentAdapter = new MainMsgFragmentAdapter(getChildFragmentManager());
        mainVp.setAdapter(mainMsgFragmentAdapter);
        // Links the tabs to the pager so that selecting a tab changes the page and swiping updates
        // the tab.
        mainTL.setupWithViewPager(mainVp);

        mainTL.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            // Reselecting the current tab refreshes the page that is showing.
            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                //名称不准确，tab在第一次点击后调用，也就是说第一次selected，第二次reselected
                onRefresh();
            }

        });
    }

    private BroadcastReceiver notifyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


        }
    };


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Posted to the main looper, so the notify command and the page refresh run after this
            // callback returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MessageCenterService.startCommand(getContext(), "ACTION_NOTIFY_REFRESH");
                    onRefresh();

                }
            });

        }
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        // mainVp is null before the views are bound, for example if visibility changes before
        // onActivityCreated, so the refresh does nothing then.
        if (mainVp != null) {
            // Looks up the current page by the tag FragmentPagerAdapter gives its pages,
            // "android:switcher:" plus pager view id plus position; the id is read from mainVp.
            Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + mainVp.getId() + ":" + mainVp.getCurrentItem());
            // Pages that are not RefreshBaseFragment are ignored.
            if (fragment != null && fragment instanceof RefreshBaseFragment) {
                ((RefreshBaseFragment) fragment).onRefresh();
            }

        }
    }


    @Override
    public void onClick(View v) {
    }


    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, while the activity is still reachable for the
        // LocalBroadcastManager lookup.
        if (getActivity() != null && notifyBroadcastReceiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notifyBroadcastReceiver);

        super.onDestroy();
    }

    @Override
    public int getContentView() {
        return R.layout.dj_fragment_main_msg_pager;
    }
}
