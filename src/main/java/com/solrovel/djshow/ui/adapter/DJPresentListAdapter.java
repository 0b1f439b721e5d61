/*
 * Lists present records in a RecyclerView, one row per PresentBean, showing a gift-purchase line,
 * the description text and a formatted receive time.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.DJPresentListResultBean;
import com.solrovel.djshow.utils.DJUtils;

import java.util.List;

public class DJPresentListAdapter extends RecyclerView.Adapter<DJPresentListAdapter.PresentListHolder> {

    /**
     * Must be non-null, because getItemCount reads its size without a check.
     */
    private List<DJPresentListResultBean.ResultBean.PresentBean> datas;

    public DJPresentListAdapter(List<DJPresentListResultBean.ResultBean.PresentBean> datas ) {
        this.datas = datas;
    }

    @Override
    public PresentListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_present_list, null);
        return new PresentListHolder(view);
    }

    @Override
    public void onBindViewHolder(PresentListHolder holder, int position) {
        DJPresentListResultBean.ResultBean.PresentBean mData = this.datas.get(position);
        // The subject is a fixed label meaning "buy gift", followed by the gift name and its count
        // in parentheses; name Rose with count 3 gives "购买礼物： Rose( 3)".
        holder.consumeSubject.setText("购买礼物： "+mData.giftname+"( "+mData.giftcount+")");
        holder.consumeGold.setText(mData.desc);
        // recvtime is passed unchanged to DJUtils.convertTimeTime for display.
        holder.consumeTime.setText(DJUtils.convertTimeTime(mData.recvtime));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Static holder; ButterKnife.bind fills its three text fields from the row view in the
     * constructor.
     */
    public static class PresentListHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.consume_gold)
        TextView consumeGold;
        @BindView(R.id.consume_subject)
        TextView consumeSubject;
        @BindView(R.id.consume_time)
        TextView consumeTime;

        PresentListHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
