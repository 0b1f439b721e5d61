/*
 * Fills each grid cell from one Pendant: name, Glide-loaded icon, optional end-time line and a
 * highlight when selected. The cell's root view carries the Pendant as its tag and gets the shared
 * click listener.
 */
package cn.symetix.gallavia.zone.pendant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.widget.BaseRecyclerAdapter;
import cn.symetix.gallavia.widget.RecyclerViewHolder;
import cn.symetix.gallavia.zone.pendant.PendantFragment;

import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.Pendant;

public class PendantAdapter extends BaseRecyclerAdapter<Pendant> {


    private View.OnClickListener mItemClickListener;
    public PendantAdapter(Context context, int mLayoutId) {
        super(context, mLayoutId);
    }

    @Override
    public void bindData(RecyclerViewHolder holder, Pendant pendant, int position) {
        // The suffix is added only for the pendant whose id equals PendantFragment.PEERAGE_ID; id
        // must be non-null or equals throws.
        String peeratage = pendant.id.equals(PendantFragment.PEERAGE_ID) ? "(当前等级)" : "";
        holder.setText(R.id.tv_name, pendant.name+peeratage);
        ImageView iv = (ImageView) holder.getView(R.id.iv_pendant);
        GlideApp.with(getContext()).load(pendant.iconpath).into(iv);
        holder.setVisible(R.id.iv_vip_level,false);
        if (!TextUtils.isEmpty(pendant.etime)){
            holder.setVisible(R.id.tv_end_time,true);
            // etime is inserted as the format argument of the pendant_action_end_time string.
            holder.setText(R.id.tv_end_time,String.format(getContext().getString(R.string.pendant_action_end_time),pendant.etime));
        }else {
            holder.setVisible(R.id.tv_end_time,false);
        }
        // A resource id of 0 removes the background, so a recycled cell that was highlighted
        // before is cleared.
        int bgRes = pendant.id.equals(PendantFragment.SELECT_ID)?R.drawable.bg_shape_select_rect:0;
        holder.getView(R.id.ll_content).setBackgroundResource(bgRes);
        holder.getView(0).setTag(pendant);
        // The listener is read at bind time, so setItemClickListener must be called before items
        // are bound to affect them.
        if (mItemClickListener != null) {
            holder.getView(0).setOnClickListener(mItemClickListener);
        }
    }

    public void setItemClickListener(View.OnClickListener mItemClickListener){
        this.mItemClickListener = mItemClickListener;
    }


}
