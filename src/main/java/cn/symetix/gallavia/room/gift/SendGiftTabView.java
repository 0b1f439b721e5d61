/*
 * A vertical LinearLayout that holds a ViewPager of gift grid pages and a FlowIndicator for them.
 * The constructor inflates the layout and links page selection to the indicator. Each setGiftList
 * call builds a new SendGiftPagerAdapter from the list and the dialog set through setParentView,
 * then sets the indicator count to its page count. notifyData refreshes the grids of every page
 * currently attached to the pager.
 */
package cn.symetix.gallavia.room.gift;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.RoomGiftAdapter;

import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.FlowIndicator;

import java.util.List;

public class SendGiftTabView extends LinearLayout {

	private Activity activity;
	private SendGiftPagerAdapter sendGiftPagerAdapter;
	private ViewPager mViewPager;
	private FlowIndicator mFlowIndicator;
	private List<Gift> mGiftList;
	private SendGiftBottomDialog sendGiftBottomDialog;
	private SendGiftBottomDialog.TabType tabType;

	public SendGiftTabView(Context context, SendGiftBottomDialog.TabType tabType) {
		super(context);
		this.tabType = tabType;
		// The context must be an Activity; any other context makes this cast throw
		// ClassCastException.
		activity = (Activity) context;
		initView();
	}

	private void initView() {
		setOrientation(VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The layout is inflated into this view, so rootView is this layout itself.
		View rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_send_gift, this);
		mViewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
		mFlowIndicator = (FlowIndicator) rootView.findViewById(R.id.flow_indicator);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Moves the indicator to the selected page index.
				mFlowIndicator.setSeletion(position);
			}
		});
	}

	/**
	 * setParentView has to be called first, because the pager adapter is built here from the
	 * current dialog reference.
	 */
	public void setGiftList(List<Gift> giftList) {
		mGiftList = giftList;
		initData();
	}

	public void setParentView(SendGiftBottomDialog sendGiftBottomDialog) {
		this.sendGiftBottomDialog = sendGiftBottomDialog;
	}

	private void initData() {
		sendGiftPagerAdapter = new SendGiftPagerAdapter(activity, mGiftList, sendGiftBottomDialog, tabType);
		// The indicator gets one entry per page; for example, 19 gifts at 8 per page give 3.
		mFlowIndicator.setCount(sendGiftPagerAdapter.getCount());
		mViewPager.setAdapter(sendGiftPagerAdapter);
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	/**
	 * Covers only the pages the ViewPager currently holds as children, and calls
	 * notifyDataSetChanged on each page's RoomGiftAdapter.
	 */
	public void notifyData() {
		int childCount = mViewPager.getChildCount();
		ULog.out("notifyData.childCount=" + childCount);
		for (int i = 0; i < childCount; i++) {
			View view = mViewPager.getChildAt(i);
			GridView gridView = (GridView) view.findViewById(R.id.page_grid);
			ListAdapter adapter = gridView.getAdapter();
			if (null == gridView || null == adapter)
				continue;
			if (adapter instanceof RoomGiftAdapter) {
				RoomGiftAdapter mRoomGiftAdapter = (RoomGiftAdapter) adapter;
				ULog.out("notifyData.roomGiftAdapter=" + mRoomGiftAdapter);
				mRoomGiftAdapter.notifyDataSetChanged();
			}
		}
	}
}
