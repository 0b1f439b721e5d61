/*
 * A ViewPager adapter that splits a gift list into pages of columns × rows gifts. Each page is
 * inflated as a GridView backed by its own DJSongRoomGiftAdapter, which is themed from the dialog
 * and wired to the dialog and tab view. setPrimaryItem records the visible page, so notifyData
 * refreshes only that page's grid.
 */
package com.solrovel.djshow.ui.dialog.songgift;

import android.app.Activity;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.viewpager.widget.PagerAdapter;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.GiftsResultBean;

import java.util.ArrayList;
import java.util.List;

public class DJSendGiftPagerAdapter extends PagerAdapter {
    private static final String TAG = "SendGiftPagerAdapter";

    private Activity mActivity;
    private DJSongSendGiftDialog sendGiftBottomDialog;
    /**
     * count is computed once, when the class loads, as 4 × 2 = 8. Changing columns or rows later
     * does not update it.
     */
    public static int columns = 4;
    public static int rows = 2;
    public static int count = columns * rows;

    private List<List<GiftsResultBean.ResultBean.Gift>> mPageList = new ArrayList<>();
    private View currentPageView;

    private DJSongSendGiftTabView mDJSongSendGiftTabView;
    DJSendGiftPagerAdapter(Activity activity, List<GiftsResultBean.ResultBean.Gift> list, DJSongSendGiftDialog sendGiftBottomDialog, DJSongSendGiftTabView djSongSendGiftTabView) {
        mActivity = activity;
        this.sendGiftBottomDialog = sendGiftBottomDialog;
        initData(list, rows, columns);
        mDJSongSendGiftTabView=djSongSendGiftTabView;
    }

    public void clean() {
        if (mPageList != null) {
            mPageList.clear();
        }
    }

    /**
     * 初始化数据 分页
     *
     * @param collection 源数据
     * @param rows       行数
     * @param columns    列数
     */
    private void initData(List<GiftsResultBean.ResultBean.Gift> collection, int rows, int columns) {
        if (collection == null) {
            return;
        }
        mPageList.clear();
        // Example with 19 gifts and 8 per page: the pages are [0,8), [8,16) and [16,19), and the
        // loop ends when size minus toIndex reaches 0. An empty list still yields one empty page,
        // because the do-while runs once. Pages are subList views backed by the source list.
        int pageNum = 0;
        int toIndex;
        do {
            int fromIndex;
            // Both branches give the same fromIndex, which is pageNum × rows × columns.
            if (pageNum == 0) {
                fromIndex = 0;
                toIndex = fromIndex + (rows * columns);
            } else {
                fromIndex = 0 + (pageNum * rows * columns);
                toIndex = fromIndex + (rows * columns);
            }
            toIndex = toIndex > collection.size() ? collection.size() : toIndex;
            List<GiftsResultBean.ResultBean.Gift> subList = collection.subList(fromIndex, toIndex);
            mPageList.add(subList);
            pageNum++;
        } while (collection.size() - toIndex > 0);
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
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A position with no page gets the container back, and nothing is inflated.
        if (position >= mPageList.size()) {
            return container;
        }
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dj_item_page_gridview, null);
        GridView gv = (GridView) view.findViewById(R.id.page_grid);
        gv.setTag("---------------------pos=" + position);
        gv.setNumColumns(columns);
        final DJSongRoomGiftAdapter adapter;
        // The BLACK theme passes 1 to the gift adapter, and any other theme passes 0.
        if (sendGiftBottomDialog.getTheme() == DJSongSendGiftDialog.Theme.BLACK) {
            adapter = new DJSongRoomGiftAdapter(mActivity, false, 1,mDJSongSendGiftTabView);
        } else {
            adapter = new DJSongRoomGiftAdapter(mActivity, false, 0,mDJSongSendGiftTabView);
        }
        adapter.setSendGiftView(sendGiftBottomDialog);
        adapter.addItem(mPageList.get(position));
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(adapter);
        container.addView(view);
        return view;
    }

    /**
     * ViewPager calls this for the page currently shown, and notifyData relies on it.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentPageView = (View) object;
    }

    public View getCurrentPageView() {
        return currentPageView;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    /**
     * Returning null means no pager state is saved across recreation.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Does nothing until a primary page has been set. Only the visible grid is refreshed, and
     * other pages rebuild their adapters when they are instantiated again.
     */
    public void notifyData() {
        if (currentPageView != null) {
            GridView gv = (GridView) currentPageView.findViewById(R.id.page_grid);
            ListAdapter adapter = gv.getAdapter();
            if (gv != null && adapter != null && adapter instanceof DJSongRoomGiftAdapter) {
                ((DJSongRoomGiftAdapter) adapter).notifyDataSetChanged();
            }
        }
    }
}
