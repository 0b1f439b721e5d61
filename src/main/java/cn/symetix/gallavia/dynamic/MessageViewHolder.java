/*
 * Caches child view lookups for one list item view. get either creates a holder stored in the
 * item's tag or returns the holder already on a recycled view. getView remembers each findViewById
 * result by id.
 */
package cn.symetix.gallavia.dynamic;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.symetix.gallavia.R;

public class MessageViewHolder {

    private SparseArray<View> mViews;
    private View mItemView;

    private MessageViewHolder(Context context, ViewGroup parent, View mConvertView) {
        mItemView = mConvertView;
        mViews = new SparseArray<View>();
        mItemView.setTag(R.id.item_holder, this);
    }

    public View getItemView() {
        return mItemView;
    }

    /**
     * 拿到一个MessageViewHolder对象
     *
     * @param context
     * @param convertView
     * @param parent
     * @param view
     * @return
     */
    public static MessageViewHolder get(Context context, View convertView, ViewGroup parent, View view) {
        // With no recycled view, the supplied view becomes the item and gets a new holder. A
        // recycled view must already carry its holder in the item_holder tag.
        if (convertView == null) {
            return new MessageViewHolder(context, parent, view);
        } else {
            MessageViewHolder holder = (MessageViewHolder) convertView.getTag(R.id.item_holder);
            return holder;
        }
    }

    /**
     * 若mViews缓存了View则直接用，若没有就查找并缓存
     *
     * @param viewId
     * @return
     */
    public <T extends View> T getView(int viewId) {
        /** 设置mViews缓存的View */
        View view = mViews.get(viewId);
        if (view == null) {
            view = mItemView.findViewById(viewId);
            // A null result is stored too but reads as a miss, so the lookup repeats next time.
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 设置文本
     */
    public MessageViewHolder setText(int viewId, CharSequence text) {
        // A missing view is skipped; returning this allows chained calls.
        TextView view = getView(viewId);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }
}
