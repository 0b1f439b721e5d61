/*
 * Hosts the sermon section of the home screen: a ViewPager of child fragments from
 * MainSermonFragmentAdapter, linked to a tab layout. It also shows a tag view while a local
 * broadcast reports a positive count. The receiver is registered in onCreate and unregistered in
 * onDestroy. The adapter is attached in onActivityCreated, after the views are bound. The fragment
 * joins AudioPlayer play events between onResume and onPause. When it becomes visible to the user,
 * it asks MessageCenterService to refresh notifications, may jump to the fourth page, and forwards
 * a refresh to the child on the current page.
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
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.MessageCenterService;
import com.gallavia.yage.ui.MainActivity;
import com.gallavia.yage.ui.adapter.MainSermonFragmentAdapter;
import com.gallavia.yage.ui.view.CustomTabLayout;

/**
 * 布道主界面
 */

public class MainSermonPagerFragment extends HomeTabBaseFragment {

    @BindView(R.id.main_tl)
    CustomTabLayout mainTL;
    @BindView(R.id.main_sermon_vp)
    ViewPager mainVp;
    @BindView(R.id.sermon_tagv)
    View sermonTagV;
    @BindView(R.id.statusbar_placeholder_vm)
    View statusbar_placeholder_vm;

    /**
     * Set in onAttach; the host context must implement the listener or attaching fails.
     */
    private OnFragmentInteractionListener mListener;

    private MainSermonFragmentAdapter adapter;

    /**
     * Attaches an empty arguments bundle, so getArguments is non-null for instances made here.
     */
    public static MainSermonPagerFragment newInstance() {
        MainSermonPagerFragment fragment = new MainSermonPagerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
        // Registration needs an activity context; onDestroy checks the activity again before
        // unregistering.
        if (getActivity() != null) {
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction("ACTION_COMMON_NOTIFY");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notifyBroadcastReceiver, myIntentFilter);
        }
    }


    @Override
    public int getContentView() {
        return R.layout.dj_fragment_main_sermon_pager;
    }


    /**
     * 适配沉浸式 设置占位布局高度为状态栏高度
     */
    private void setMarginToActivityTop() {
        // The cast requires the placeholder's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusbar_placeholder_vm.getLayoutParams();
        // Making the placeholder exactly the status bar height pushes the tabs below a status bar
        // drawn over the content.
        layoutParams.height = DisplayUtil.getStatusBarHeight(getActivity());
        statusbar_placeholder_vm.setLayoutParams(layoutParams);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child fragment manager nests the pages inside this fragment, which is also where
        // onRefresh later looks them up by tag.
        adapter = new MainSermonFragmentAdapter(getChildFragmentManager());
        mainVp.setAdapter(adapter);
        // Tabs take their titles and selection from the pager, so the adapter must be set first.
        mainTL.setupWithViewPager(mainVp);
        mainVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        setMarginToActivityTop();
    }

    /**
     * Does nothing before the views are bound or after unbind, when mainVp is null.
     */
    public void setCurrentItem(int item) {
        if (mainVp != null) {
            mainVp.setCurrentItem(item);
        }
    }


    @SuppressWarnings("ConstantConditions")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The interface has no methods; this check only requires the host to declare it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * 对用户可见时刷新通知并刷新当前页
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Posting delays the work until the current call returns and runs it on the main
            // thread, where the pager and activity views can be touched.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MessageCenterService.startCommand(getContext(), "ACTION_NOTIFY_REFRESH");

                    if (getActivity() != null && getActivity() instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        // When the activity's sermon nav tag is showing, the pager switches to
                        // index 3, the fourth page, before refreshing it.
                        if (mainActivity != null && mainActivity.navSermonTagIv != null && mainActivity.navSermonTagIv.getVisibility() == View.VISIBLE) {
                            mainVp.setCurrentItem(3);
                        }
                    }
                    // Runs after any page switch, so the refresh reaches the page now selected.
                    onRefresh();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (mainVp != null) {
            // The pager's view id is used in the FragmentPagerAdapter tag
            Fragment fragment = getChildFragmentManager()
                    .findFragmentByTag("android:switcher:" + mainVp.getId() + ":" + mainVp.getCurrentItem());
            // A page that has not been created yet, or is not a RefreshBaseFragment, is skipped.
            if (fragment != null && fragment instanceof RefreshBaseFragment) {
                ((RefreshBaseFragment) fragment).onRefresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so play events never reach a paused fragment; onPause
        // removes the same instance.
        AudioPlayer.getInstance().addOnPlayEventListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AudioPlayer.getInstance().removeOnPlayEventListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {

        // The null check on the receiver guards the unregister; it is paired with the registration
        // in onCreate.
        if (getActivity() != null && notifyBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notifyBroadcastReceiver);
        }
        super.onDestroy();
    }

    public interface OnFragmentInteractionListener {
    }

    @Override
    public void onAudioStart() {

    }

    @Override
    public void onAudioPause() {

    }

    @Override
    public void onAudioChange(KSong audio) {
    }

    /**
     * Shows or hides the sermon tag from the count carried by ACTION_COMMON_NOTIFY broadcasts;
     * other actions fall through the switch untouched.
     */
    private BroadcastReceiver notifyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "ACTION_COMMON_NOTIFY":
                    // A broadcast without this extra counts as 0 and hides the tag.
                    int totalLaud = intent.getIntExtra("PARAM_AMOUNT_POSTOR_FRIEND_TOPIC", 0);
                    // The receiver can fire before the views are bound or after unbind, when
                    // sermonTagV is null.
                    if (sermonTagV != null) {
                        if (totalLaud > 0) {
                            if (sermonTagV.getVisibility() != View.VISIBLE) {
                                sermonTagV.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (sermonTagV.getVisibility() == View.VISIBLE) {
                                // INVISIBLE rather than GONE keeps the tag's space, so the
                                // surrounding layout does not shift as the count changes.
                                sermonTagV.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    break;
            }
        }
    };
}
