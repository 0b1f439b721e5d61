/*
 * A base list adapter that keeps its rows in mList and leaves row views to subclasses through
 * getView. Every add path runs the scroll buffer first and then trims to a size cap. The scroll
 * buffer applies only after setUseBufferForScorll(true): while the status is Scorlling or
 * ScorllStep, new items wait in mBufferList, and they are flushed into mList once the status
 * returns to Normal. notifyDataSetChanged is wrapped so that an optional listener hears before and
 * after each refresh.
 */
package com.solrovel.djshow.ui.dialog.songgift;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class DJArrayListAdapter<T> extends BaseAdapter {

    /**
     * Called around every refresh, including the extra refreshes issued from processLimit and
     * processScorllBuffer.
     */
    private OnNotifyDataSetChangedListener mNotifyListener = null;
    public static final int DEFAULT_MAX = 100;
    private int mMax = DEFAULT_MAX;
    private boolean isLimit = false;
    /**
     * When true, trimming keeps the first mMax items and drops the tail; when false it keeps the
     * newest tail and drops from the head.
     */
    private boolean keepHead = false;
    private boolean useBufferForScorll = false;
    private ScorllStatus mScorllStatus = ScorllStatus.Normal;
    private int mOffset = 1;
    public Activity mContext;
    protected List<T> mList;
    protected List<T> mBufferList;
    protected LayoutInflater mInflater;

    public DJArrayListAdapter(Activity context) {
        mList = new ArrayList<T>();
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Only turns trimming on and stores the rules; the list is trimmed on the next add, refresh or
     * status change, not now.
     */
    public void setLimit(int max, boolean keepHead) {
        isLimit = true;
        mMax = max;
        this.keepHead = keepHead;
    }

    public void setOnNotifyDataSetChangedListener(OnNotifyDataSetChangedListener l) {
        this.mNotifyListener = l;
    }

    public List<T> getList() {
        return mList;
    }

    public void clearItem() {
        mList.clear();
    }

    public void refreshUI(List<T> list) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            processLimit();
            notifyDataSetChanged();
        }
    }

    /**
     * Example with mMax 100 and 120 items: if keepHead is false, indices 0 to 19 are removed and
     * the last 100 stay; if it is true, indices 100 to 119 are removed.
     */
    private void processLimit() {
        if (isLimit) {
            if (mList.size() > mMax) {
                if (keepHead) {
                    mList.subList(mMax, mList.size()).clear();
                } else {
                    mList.subList(0, mList.size() - mMax).clear();
                }
                notifyDataSetChanged();
            }
        }
    }

    public void addItem(T item, boolean isNotif) {
        if (item != null) {
            // A true result means buffering is on and the item has already gone into either mList
            // or mBufferList, so it must not be added again here.
            if (!processScorllBuffer(null, item)) {
                mList.add(item);
            }
            // Trimming runs even when the item was only buffered, so it can also cut items that
            // were already shown.
            processLimit();
        }
        if (isNotif) {
            notifyDataSetChanged();
        }
    }

    public void removeItem(T item, boolean isNotif) {
        if (item != null) {
            mList.remove(item);
        }
        if (isNotif) {
            notifyDataSetChanged();
        }
    }

    public void addItem(List<T> list) {
        if (null == list) {
            return;
        }
        if (list.size() > 0) {
            if (!processScorllBuffer(list, null)) {
                mList.addAll(list);
            }
            processLimit();
        }
        notifyDataSetChanged();
    }

    /**
     * This overload skips the scroll buffer and inserts directly; postion must lie between 0 and
     * the current size, or addAll throws IndexOutOfBoundsException.
     */
    public void addItem(int postion, List<T> list) {
        if (null == list) {
            return;
        }
        if (list.size() > 0) {
            mList.addAll(postion, list);
            processLimit();
        }
        notifyDataSetChanged();
    }

    /**
     * In Normal, buffered items are appended before the new ones, so arrival order is kept and the
     * refresh happens here. While scrolling, items are only stored and no refresh is sent.
     */
    private boolean processScorllBuffer(List<T> list, T item) {
        if (!useBufferForScorll) {
            return false;
        }
        if (mBufferList == null) {
            mBufferList = new ArrayList<>();
        }
        switch (mScorllStatus) {
            case Normal:
                if (mBufferList.size() > 0) {
                    mList.addAll(mBufferList);
                    mBufferList.clear();
                }
                if (list != null && list.size() > 0)
                    mList.addAll(list);
                if (item != null) {
                    mList.add(item);
                }
                notifyDataSetChanged();
                break;
            case Scorlling:
            case ScorllStep:
                if (list != null && list.size() > 0) {
                    mBufferList.addAll(list);
                }
                if (item != null) {
                    mBufferList.add(item);
                }
                break;
        }
        return true;
    }

    public int getItemNum() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    public int getOffset() {
        return mOffset;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    @Override
    public int getCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int pos) {
        if (mList == null) {
            return null;
        }
        // Positions at or beyond the size return null rather than throwing.
        if (pos < mList.size()) {
            return mList.get(pos);
        }

        return null;
    }

    @Override
    public long getItemId(int pos) {

        // The id is just the position, so ids do not follow an item when the list shifts.
        return pos;
    }

    @Override
    public abstract View getView(int pos, View convertView, ViewGroup parent);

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
     * Switching to Normal flushes any buffered items through processScorllBuffer with no new item,
     * then trims. Other states only record the status.
     */
    public void setScorllStatus(ScorllStatus scorllStatus) {
        mScorllStatus = scorllStatus;
        processScorllBuffer(null, null);
        processLimit();
    }

    public enum ScorllStatus {
        Normal, Scorlling, ScorllStep,
    }

    public interface OnNotifyDataSetChangedListener {
        void onNotifyDataSetChangedBefore();

        void onNotifyDataSetChangedEnd();
    }
}
