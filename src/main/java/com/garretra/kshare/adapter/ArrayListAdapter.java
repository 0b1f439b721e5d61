/*
 * Holds a list view's rows in an in-memory list, with optional size trimming, held-back appends
 * while scrolling, and hooks around change notifications. Callers fill it through refreshUI,
 * addItem and removeItem. Appends pass first through processScorllBuffer, which may park them in
 * mBufferList, and then through processLimit, which trims mList to mMax once setLimit has been
 * called. Subclasses supply getView and read their rows from mList. setScorllStatus drives the
 * buffer: items wait while the status is not Normal and are flushed into mList when it returns to
 * Normal.
 */
package com.garretra.kshare.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

abstract public class ArrayListAdapter<T> extends BaseAdapter {
	private OnNotifyDataSetChangedListener mNotifyListener = null;
	public static final int DEFAULT_MAX = 100;
	private int mMax = DEFAULT_MAX;
	/**
	 * Off until setLimit is called; nothing here turns it back off once it is set.
	 */
	private boolean isLimit = false;
	private boolean keepHead = false;
	private boolean useBufferForScorll = false;
	private ScorllStatus mScorllStatus = ScorllStatus.Normal;
	public static enum ScorllStatus {
		Normal, Scorlling, ScorllStep
	}

	public void setLimit(int max, boolean haveHead) {
		isLimit = true;
		mMax = max;
		keepHead = haveHead;
	}

	public void setOnNotifyDataSetChangedListener(
			OnNotifyDataSetChangedListener notifyListener) {
		mNotifyListener = notifyListener;
	}

	public static interface OnNotifyDataSetChangedListener {
		public void onNotifyDataSetChangedBefore();

		public void onNotifyDataSetChangedEnd();
	}

	public Activity mContext;
	protected List<T> mList = new ArrayList<T>();
	protected LayoutInflater mInflater;

	public ArrayListAdapter(final Activity context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public List<T> getList() {
		return mList;
	}

	public T getLastData() {
		return mList != null && mList.size() > 0 ? mList.get(mList.size() - 1)
				: null;
	}

	public void replaceLastData(T data) {
		if (mList != null) {
			mList.set(mList.size() - 1, data);
			notifyDataSetChanged();
		}
	}
	
	public void clearItem(){
		mList.clear();
	}

	public void refreshUI(final List<T> list) {
		if (list == null) {
			return;
		}
		mList.clear();
		mList.addAll(list);
		processLimit();
		notifyDataSetChanged();
	}

	/**
	 * Trims mList to mMax entries. With keepHead the tail beyond mMax is cut; otherwise the oldest
	 * entries at the front are cut. For example, mMax 100 and 130 rows without keepHead removes
	 * indices 0 to 29 and keeps the newest 100.
	 */
	private void processLimit() {
		if (isLimit && mList.size() > mMax) {
			if (keepHead) {
				mList.subList(mMax, mList.size()).clear();
			} else {
				mList.subList(0, mList.size() - mMax).clear();
			}
			notifyDataSetChanged();
		}
		
	}

	public void addItem(final T item,boolean notify) {
		if (item != null) {
			// processScorllBuffer returns true whenever buffering is on, having already placed the
			// item in mList or mBufferList, so this plain add runs only with buffering off.
			if(!processScorllBuffer(null, item)){
				mList.add(item);
			}
			processLimit();
		}
		// A null item is ignored, but a notification still goes out when one is requested.
		if(notify)
		notifyDataSetChanged();
	}

	public void removeItem(final T item,boolean notify) {
		if (item != null) {
			mList.remove(item);
		}
		if(notify)
		notifyDataSetChanged();
	}

	public void addItem(final List<T> list) {
		if (list == null) {
			return;
		}
		
		if (list.size() > 0) {
			if(!processScorllBuffer(list, null)){
				mList.addAll(list);
			}
			processLimit();
		}
		
		notifyDataSetChanged();
	}

	public void addItem(final int index, final List<T> list) {
		if (list == null) {
			return;
		}
		if (list.size() > 0) {
			// Inserts at index without passing through the scroll buffer, so this insert lands in
			// mList even mid-scroll.
			mList.addAll(index, list);
			processLimit();
		}
		notifyDataSetChanged();
	}

	public int getItemNum() {
		return mList != null ? mList.size() : 0;
	}

	private int mOffset = 1;

	public int getOffset() {
		return mOffset;
	}

	public void setOffset(int offset) {
		mOffset = offset;
	}

	protected List<T> mBufferList;
	
	/**
	 * Returns false and does nothing when buffering is off. In Normal it first moves buffered rows
	 * into mList and then appends the new ones, which keeps arrival order. In either scrolling
	 * state new rows only go to mBufferList and no notification is sent.
	 */
	private boolean processScorllBuffer(List<T> lists,T t){
		if(useBufferForScorll){
			if(mBufferList == null){
				mBufferList = new ArrayList<T>();
			}
			switch (mScorllStatus) {
			case Normal:
				if(mBufferList.size() > 0){
					mList.addAll(mBufferList);
					mBufferList.clear();
				}
				
				if(lists != null && lists.size() > 0){
					mList.addAll(lists);
				}
				
				if(t != null){
					mList.add(t);
				}
				notifyDataSetChanged();
				break;
			case ScorllStep:
			case Scorlling:
				if(lists != null && lists.size() > 0){
					mBufferList.addAll(lists);
				}
				
				if(t != null){
					mBufferList.add(t);
				}
			default:
				break;
			}
			return true;
		}
		return false;
	}
	
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (mList == null) {
			return null;
		}

		// Positions past the end yield null rather than throwing.
		if (position < mList.size()) {
			return mList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	abstract public View getView(int position, View convertView, ViewGroup parent);

	/**
	 * Every data change, including those from processLimit and the buffer flush, reaches the
	 * listener as a before/end pair around the base notification.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (mNotifyListener != null) {
			mNotifyListener.onNotifyDataSetChangedBefore();
		}
		super.notifyDataSetChanged();
		if (mNotifyListener != null) {
			mNotifyListener.onNotifyDataSetChangedEnd();
		}
	}

	public void setUseBufferForScorll(boolean useBufferForScorll) {
		this.useBufferForScorll = useBufferForScorll;
	}

	/**
	 * With null arguments, processScorllBuffer only flushes the buffer, and only when the new
	 * status is Normal. The limit is then applied again to the grown list.
	 */
	public void setScorllStatus(ScorllStatus mScorllStatus) {
		this.mScorllStatus = mScorllStatus;
		processScorllBuffer(null, null);
		processLimit();
	}
}
