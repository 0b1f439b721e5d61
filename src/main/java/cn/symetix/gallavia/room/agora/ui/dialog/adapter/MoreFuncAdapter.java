/*
 * Binds a list of MoreFunc entries to recycler rows, showing each entry's icon and name and, for
 * some types, an unread count badge, and forwards row taps to one registered listener. The list
 * starts empty and is filled through the base adapter. The listener may be set at any time,
 * because it is read only when a tap arrives.
 */
package cn.symetix.gallavia.room.agora.ui.dialog.adapter;

import android.content.Context;
import android.view.View;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.mv.NoDoubleClickListener;
import cn.symetix.gallavia.room.agora.bean.MoreFunc;
import cn.symetix.gallavia.widget.BaseRecyclerAdapter;
import cn.symetix.gallavia.widget.RecyclerViewHolder;

import java.util.ArrayList;

public class MoreFuncAdapter extends BaseRecyclerAdapter<MoreFunc> {
    private OnMoreFuncClickListener mOnMoreFuncClickListener;

    public void setOnMoreFuncClickListener(OnMoreFuncClickListener onMoreFuncClickListener) {
        this.mOnMoreFuncClickListener = onMoreFuncClickListener;
    }

    public MoreFuncAdapter(Context context, int layoutId) {
        super(context, layoutId);
        mDataList = new ArrayList<MoreFunc>();
    }

    @Override
    public void bindData(RecyclerViewHolder holder, final MoreFunc moreFunc, int position) {
        holder.setImageResource(R.id.ivMoreFunc, moreFunc.picPath);
        holder.setText(R.id.tvName, moreFunc.name);
        // Only these function types show an unread badge
        if (moreFunc.type == 3 || moreFunc.type == 1) {
            // A count of zero or less hides the badge, and a positive count is shown as its
            // decimal text, e.g. 5 shows "5".
            if (moreFunc.redCount > 0) {
                holder.setVisible(R.id.notify_count, true);
                holder.setText(R.id.notify_count, moreFunc.redCount + "");
            } else {
                holder.setVisible(R.id.notify_count, false);
            }
        }

        holder.getRootView().setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Taps are dropped while no listener is registered.
                if (mOnMoreFuncClickListener != null) {
                    mOnMoreFuncClickListener.onMoreFuncClick(moreFunc);
                }
            }
        });
    }

    public interface OnMoreFuncClickListener {
        void onMoreFuncClick(MoreFunc moreFunc);
    }
}
