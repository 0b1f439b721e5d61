/*
 * Hosts a two-page ViewPager with a tab indicator. The first page is a feed whose content type
 * (All or Friend) is picked from a popup opened by reselecting the first tab; the second page is a
 * container page. The adapter is built once in onCreate and reused by any view created later.
 * onCreateView wires the pager, the indicator's reselect and page-change listeners, and a
 * broadcast receiver that onDestroyView unregisters again. The position field records the selected
 * page and is shared by the page listener, refreshData, onResume and the receiver, while lifecycle
 * callbacks start and end analytics on whichever page is current.
 */
package cn.symetix.gallavia.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.livehall.BaseFragment;
import cn.symetix.gallavia.ui.BaseFragmentTab;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.utils.sp.TempSp;
import cn.symetix.gallavia.widget.MaskPopupWindow;
import cn.symetix.gallavia.widget.TabPageIndicatorDynamic;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.WeiBoLiuResponse;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

public class DynamicMessageFragment extends BaseFragmentTab {
    private ViewPager mPager;
    private TabPageIndicatorDynamic indicator;
    private DynamicMessageFragmentAdapter mAdapter;
    private UpdateUIReceiver mUpdateUIReceiver;
    /**
     * Club id of the current account, read once in onCreate.
     */
    public String clubid = "";
    /**
     * Index of the selected page. Only the page-change listener writes it; refreshData, onResume
     * and the receiver read it.
     */
    public int position = 0;
    /**
     * Content-type popup, built on the first reselect of the first tab and reused after that.
     */
    private MaskPopupWindow moreMenuWindow;
    /**
     * Inflated root view, kept so the popup can be shown relative to it.
     */
    private View container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ULog.d(TAG, "onCreate");
        clubid = Session.getCurrentAccount().clubId;
        // Built here rather than in onCreateView, so a recreated view reuses the same adapter and
        // the page fragments it caches. The child fragment manager ties the pages to this
        // fragment.
        mAdapter = new DynamicMessageFragmentAdapter(getChildFragmentManager());
        ULog.d(TAG, "onCreate end");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ULog.d(TAG, "onCreateView 001");
        ULog.out("fragment create:" + getClass().getSimpleName());
        // The parameter is reassigned to the newly inflated root, which is inflated without a
        // parent and is what this method returns.
        container = (ViewGroup) inflater.inflate(R.layout.activity_changge, null);
        this.container = container;

        mPager = (ViewPager) container.findViewById(R.id.pager);
        // Keeps every page (two, per the adapter's count) alive offscreen, so switching tabs does
        // not destroy either page.
        mPager.setOffscreenPageLimit(mAdapter.getCount());
        mPager.setAdapter(mAdapter);
        indicator = (TabPageIndicatorDynamic) container.findViewById(R.id.indicator);
        indicator.setViewPager(mPager);

        indicator.setOnTabReselectedListener(new TabPageIndicatorDynamic.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                // Only the first tab reacts to reselection. Its image tag holds a drawable
                // resource id: when that id is the red down arrow the popup is toggled, otherwise
                // the current page reloads.
                if (position == 0) {
                    ImageView view = (ImageView) indicator.getChildImageView(0);
                    if (view.getTag() != null && R.drawable.arrow_down_red == Integer.parseInt(view.getTag().toString())) {
                        showSelectContentDialog();
                    } else {
                        refreshData();
                    }
                }
            }

            @Override
            public void onTabClicked(int position) {

            }
        });
        mPager.setCurrentItem(0);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int lastPosition = -1;

            @Override
            public void onPageSelected(int Position) {
                // The parameter is capitalised, so position here is the outer field and still
                // holds the previous page. Example: moving from page 0 to page 1 gives
                // lastPosition 0 and position 1, so analytics end on page 0 and start on page 1.
                lastPosition = position;
                position = Position;
                if (mAdapter != null) {
                    ((BaseFragment) mAdapter.getItem(lastPosition)).endUmeng();
                    ((BaseFragment) mAdapter.getItem(position)).startUmeng();
                    ((BaseFragment) mAdapter.getItem(position)).startUmengEvent();
                }
                // While page 1 is shown, the first tab's arrow is hidden if it carries the red
                // down-arrow tag, so the dropdown is only offered on the first page.
                ImageView view = (ImageView) indicator.getChildImageView(0);
                if (position == 1 && view.getTag() != null && R.drawable.arrow_down_red == Integer.parseInt(view.getTag().toString())) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Paired with the unregister in onDestroyView.
        registerUpdateUIReceiver(getActivity());
        if (mAdapter != null) {
            ((BaseFragment) mAdapter.getItem(mPager.getCurrentItem())).startUmengEvent();
        }
        ULog.d(TAG, "onCreateView end");

        return container;
    }

    private void showSelectContentDialog() {
        if (moreMenuWindow == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_window_dynamic, null, false);
            moreMenuWindow = new MaskPopupWindow(getContext(), view, UIUtil.getInstance().dp2px(140), UIUtil.getInstance().dp2px(140), true);
            moreMenuWindow.setBackgroundDrawable(new ColorDrawable(0));
            moreMenuWindow.setOutsideTouchable(true);
            moreMenuWindow.setTouchable(true);
            // Colours the options for the stored type before the window is first shown.
            refreshDialog();
            view.findViewById(R.id.tv_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DynamicFragmentItemTest) mAdapter.getItem(0)).setContentType(WeiBoLiuResponse.Type.All);
                    // The popup is showing at this point, so this call dismisses it. refreshDialog
                    // then recolours the options and retitles the first tab.
                    showSelectContentDialog();
                    refreshDialog();
                }
            });
            view.findViewById(R.id.tv_friend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((DynamicFragmentItemTest) mAdapter.getItem(0)).setContentType(WeiBoLiuResponse.Type.Friend);
                    showSelectContentDialog();
                    refreshDialog();
                }
            });
        }

        if (moreMenuWindow.isShowing()) {
            moreMenuWindow.dismiss();
        } else {
            int[] location = new int[2];
            indicator.getChildTextView(0).getLocationInWindow(location);
            // Offset that centres the popup's 127dp body under the first tab's text. Example at
            // 3px per dp: 127dp is 381px, so a 300px-wide tab gives |(300 - 381) / 2| = |-40| =
            // 40, because integer division truncates. The popup then starts 40px left of the tab's
            // x.
            int distance = Math.abs((indicator.getChildTextView(0).getWidth() - UIUtil.getInstance().dp2px(127)) / 2);
            // Placed by LEFT|TOP gravity with a fixed top offset of 60dp.
            moreMenuWindow.showAtLocation(container, Gravity.LEFT | Gravity.TOP, location[0] - distance, UIUtil.getInstance().dp2px(60));
        }
    }

    private void refreshDialog() {
        if (moreMenuWindow != null && moreMenuWindow.getContentView() != null) {
            // The highlight and the tab title both come from the type stored in TempSp, not from
            // the value just passed to setContentType.
            WeiBoLiuResponse.Type type = ISp.BaseSp.getSp(getContext(), TempSp.class).getDynamicContentType();
            View view = moreMenuWindow.getContentView();
            TextView textViewAll = (TextView) view.findViewById(R.id.tv_all);
            TextView textViewFriend = (TextView) view.findViewById(R.id.tv_friend);
            // Only All and Friend are handled; any other type leaves the colours unchanged.
            switch (type) {
                case All:
                    textViewAll.setTextColor(getContext().getResources().getColor(R.color.bb_text_select));
                    textViewFriend.setTextColor(getContext().getResources().getColor(R.color.bb_text_dark));
                    break;
                case Friend:
                    textViewAll.setTextColor(getContext().getResources().getColor(R.color.bb_text_dark));
                    textViewFriend.setTextColor(getContext().getResources().getColor(R.color.bb_text_select));
                    break;
            }
            // getPageTitle(0) reads the same stored type, so the tab text follows the selection.
            indicator.getChildTextView(0).setText(mAdapter.getPageTitle(0));
        }
    }

    @Override
    public void onResume() {
        ULog.d(TAG, "onResume 001");
        super.onResume();
        // One-shot app-wide flag: when set, the first page is forced and the flag is cleared, so
        // later resumes keep the current page.
        if (KShareApplication.getInstance().selectWorkFragment) {
            mPager.setCurrentItem(0);
            KShareApplication.getInstance().selectWorkFragment = false;
        }
        // Starts analytics for the visible page, matching the end call in onPause.
        // notifyDataSetChanged lets the pager pick up changes such as the first page's title.
        if (mAdapter != null) {
            ((BaseFragment) mAdapter.getItem(mPager.getCurrentItem())).startUmeng();
            mAdapter.notifyDataSetChanged();
        }

        Session.getCurrentAccount().refresh();
        // Re-selects the page last recorded by the page listener.
        indicator.setCurrentItem(position);
        ULog.d(TAG, "onResume end");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            ((BaseFragment) mAdapter.getItem(mPager.getCurrentItem())).endUmeng();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ULog.out("onHiddenChanged:" + hidden);
        // Hide and show changes are passed on only to the first page, and only while it is
        // current.
        if (mPager.getCurrentItem() == 0)
            ((DynamicFragmentItemTest) mAdapter.getItem(mPager.getCurrentItem())).onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterUpdateUIReceiver(getActivity());
    }

    public void registerUpdateUIReceiver(Context context) {

        // Keeps at most one receiver registered by this fragment at a time.
        if (mUpdateUIReceiver != null)
            unregisterUpdateUIReceiver(context);

        mUpdateUIReceiver = new UpdateUIReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_notify_broadcast");
        // Registered on the passed context, so unregistering needs that same context; both
        // lifecycle calls here pass the activity.
        context.registerReceiver(mUpdateUIReceiver, intentFilter);
    }

    public void unregisterUpdateUIReceiver(Context context) {
        if (mUpdateUIReceiver != null) {
            context.unregisterReceiver(mUpdateUIReceiver);
            mUpdateUIReceiver = null;
        }
    }

    /**
     * Re-syncs the indicator to the recorded page when the update broadcast arrives.
     */
    private class UpdateUIReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals("update_notify_broadcast")) {
                indicator.setCurrentItem(position);
            }
        }
    }

    @Override
    public void refreshData() {
        // Reloads only the visible page; a page the adapter has not created yet is skipped.
        if (position == 0 && mAdapter.mDynamicFragmentItem != null) {
            mAdapter.mDynamicFragmentItem.refreshData();
        } else if (position == 1 && mAdapter.mContainerFragment != null) {
            mAdapter.mContainerFragment.refreshData();
        }
    }

    public void setAdapterCurrentItemZero() {
        if(mPager!=null){
            mPager.setCurrentItem(0);
        }
    }
}
