package com.solrovel.djshow.ui.dialog.songgift;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.GiftsResultBean;
import com.garretra.kshare.widget.FlowIndicator;

import java.util.List;

/**
 * The gift pages of the song gift dialog: a pager of gift grids with a dot indicator, and the gift
 * the user last picked in any grid (the grids report it through setSelectGift).
 */
public class DJSongSendGiftTabView extends LinearLayout {

    private final Activity activity;
    private ViewPager mViewPager;
    private FlowIndicator mFlowIndicator;
    private DJSongSendGiftDialog sendGiftDialog;
    private GiftsResultBean.ResultBean.Gift selectGift;

    public DJSongSendGiftTabView(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws.
        activity = (Activity) context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Inflated into this view as root, so the layout becomes this view's child.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_send_gift, this);
        mViewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        mFlowIndicator = (FlowIndicator) rootView.findViewById(R.id.flow_indicator);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the dots on the page shown.
                mFlowIndicator.setSeletion(position);
            }
        });
    }

    /**
     * setParentView must come first: the pager adapter reads the dialog's theme.
     */
    public void setGiftList(List<GiftsResultBean.ResultBean.Gift> giftList) {
        DJSendGiftPagerAdapter adapter = new DJSendGiftPagerAdapter(activity, giftList, sendGiftDialog, this);
        // One dot per page of gift grids.
        mFlowIndicator.setCount(adapter.getCount());
        mViewPager.setAdapter(adapter);
    }

    public void setParentView(DJSongSendGiftDialog sendGiftDialog) {
        this.sendGiftDialog = sendGiftDialog;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public GiftsResultBean.ResultBean.Gift getSelectGift() {
        return selectGift;
    }

    /** The pick is marked (isSelect: its grid shows it, and the dialog sends only a marked gift), the one before not. */
    public void setSelectGift(GiftsResultBean.ResultBean.Gift selectGift) {
        // Only one gift is marked at a time; picking the same gift again leaves it marked.
        // setGiftList must have run, since the pager's adapter is cast and refreshed.
        if (this.selectGift != null) this.selectGift.isSelect = false;
        this.selectGift = selectGift;
        selectGift.isSelect = true;
        ((DJSendGiftPagerAdapter) mViewPager.getAdapter()).notifyData();
    }
}
