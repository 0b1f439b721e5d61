/*
 * Splits one gift list into pages of rows × columns gifts and shows each page as a GridView backed
 * by its own RoomGiftAdapter. Each page is a subList view of the list it was given. The dialog's
 * theme picks the style argument for RoomGiftAdapter, 1 for BLACK and 0 for others. setPrimaryItem
 * records the page on screen so that notifyData refreshes only that page's grid.
 */
package cn.symetix.gallavia.room.gift;

import android.app.Activity;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.viewpager.widget.PagerAdapter;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.RoomGiftAdapter;

import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

public class SendGiftPagerAdapter extends PagerAdapter {

	private List<List<Gift>> mPageList = new ArrayList<List<Gift>>();
	private Activity mActivity;
	/**
	 * These static sizes are shared by all instances; count is computed once when the class loads,
	 * so later changes to columns or rows do not update it.
	 */
	public static int columns = 4;
	public static int rows = 2;
	public static int count = columns * rows;
	private View currentPageView;
	private static final String TAG = "SendGiftPagerAdapter";
	private SendGiftBottomDialog.TabType tabType;
	private SendGiftBottomDialog sendGiftBottomDialog;

	SendGiftPagerAdapter(Activity activity, List<Gift> mGiftList, SendGiftBottomDialog sendGiftBottomDialog, SendGiftBottomDialog.TabType tabType) {
		mActivity = activity;
		this.tabType=tabType;
		this.sendGiftBottomDialog=sendGiftBottomDialog;
		initData(mGiftList, rows, columns);
	}
	
	public void clean() {
	    if (mPageList != null) {
	        mPageList.clear();
	    }
	}

	/**
	 * @param mGiftList
	 *            GridView 所需要的所有数据
	 * @param row
	 *            每页显示的行数
	 * @param col
	 *            每页显示的列数
	 */
	private void initData(List<Gift> mGiftList, int row, int col) {

		// A null list leaves zero pages.
		if (mGiftList == null) {
			return;
		}

		mPageList.clear();

		int position = 0;

		// Each pass takes the next row*col slice and clamps its end to the list size. For example,
		// 19 gifts with 2×4 give [0,8), [8,16) and [16,19), which is three pages. An empty list
		// still adds one empty page before the loop breaks.
		for (int i = 0; true; i++) {
			int start;
			int end;

			if (i == 0) {
				start = 0 + 0;
				end = col * row + 0;

			} else {
				start = i * row * col + 0;
				end = start + col * row;
			}

			if (end > mGiftList.size()) {
				end = mGiftList.size();
			}

			// subList returns a view backed by mGiftList, so a structural change to that list
			// afterwards invalidates these pages.
			mPageList.add(mGiftList.subList(start, end));

			position = end;

			int tempCount = mGiftList.size() - position;

			if (tempCount <= 0) {
				break;
			}

		}

	}

	@Override
	public int getCount() {
		return mPageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 用来删除viewpager中的view
		container.removeView((View) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// For a position with no page, the container itself is returned and nothing is added to
		// it.
		if (position >= mPageList.size()) {
			return container;
		}

		LayoutInflater inflater = mActivity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.item_page_gridview, null);

		GridView gridView = (GridView) layout.findViewById(R.id.page_grid);
		gridView.setTag("---------------------pos=" + position);
		gridView.setNumColumns(columns);
		RoomGiftAdapter giftAdapter = null;
		// The third RoomGiftAdapter argument is 1 for the BLACK theme and 0 for every other theme.
		if(sendGiftBottomDialog.getTheme()==SendGiftBottomDialog.Theme.BLACK) {
			giftAdapter = new RoomGiftAdapter(mActivity, false,
					1,tabType);
		}else {
			giftAdapter = new RoomGiftAdapter(mActivity, false,
					0,tabType);
		}
		giftAdapter.setSendGiftView(sendGiftBottomDialog);
		giftAdapter.addItem(mPageList.get(position));
		gridView.setAdapter(giftAdapter);
		// The same RoomGiftAdapter serves as both the data source and the item click handler.
		gridView.setOnItemClickListener(giftAdapter);
		container.addView(layout);

		return layout;
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, so pages are always rebuilt from mPageList.
		return null;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		currentPageView = (View) object;
		ULog.out("setPrimaryItem:pos=" + position);
	}

	public View getCurrentPageView() {
		return currentPageView;
	}

	@Override
	public void startUpdate(ViewGroup container) {
		ULog.d(TAG, "PageAdapter startUpdate");
		super.startUpdate(container);
	}

	/**
	 * Refreshes only the grid of the page last passed to setPrimaryItem; it returns without doing
	 * anything until a page has been shown.
	 */
	public void notifyData() {
		ULog.out("notifyData.currentPageView=" + currentPageView);
		if (null == currentPageView)
			return;

		GridView gridView = (GridView) currentPageView
				.findViewById(R.id.page_grid);
		ListAdapter adapter = gridView.getAdapter();
		if (null == gridView || null == adapter)
			return;
		if (adapter instanceof RoomGiftAdapter) {
			RoomGiftAdapter mRoomGiftAdapter = (RoomGiftAdapter) adapter;
			ULog.out("notifyData.roomGiftAdapter=" + mRoomGiftAdapter);
			mRoomGiftAdapter.notifyDataSetChanged();
		}

	}
}
