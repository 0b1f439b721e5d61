/*
 * Danmaku rows are bound from DanMu items here. Row layouts come from DanMuMultiItemTypeSupport,
 * and text is written only into normal rows.
 */
package cn.symetix.gallavia.danmaku;

import android.content.Context;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.widget.BaseMultiRecyclerAdapter;
import cn.symetix.gallavia.widget.RecyclerViewHolder;

import com.garretra.kshare.requestobjs.DanMu;

/**
 * 弹幕列表Adapter
 */

public class DanMuAdapter extends BaseMultiRecyclerAdapter<DanMu> {
    public DanMuAdapter(Context context, int layoutResId, DanMuMultiItemTypeSupport multiSupport) {
        super(context, layoutResId, multiSupport);
    }

    @Override
    public void bindData(RecyclerViewHolder holder, DanMu item, int position) {
        // Placeholder rows have their own layouts and get no data bound. Only TYPE_NORMAL rows
        // receive the content text.
        int itemType = getItemViewType(position);
        if (itemType == DanMuMultiItemTypeSupport.TYPE_NORMAL) {
            holder.setText(R.id.item_tv_title, item.content);
        }
    }
}
