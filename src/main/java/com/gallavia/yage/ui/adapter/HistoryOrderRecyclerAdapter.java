/*
 * Shows a list of KOrder entries in a RecyclerView, one dj_item_order row each, with amount,
 * status text and time. There is no click handling; rows only display what onBindViewHolder reads
 * from the order at that position.
 */
package com.gallavia.yage.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KOrder;

import java.util.List;

public class HistoryOrderRecyclerAdapter extends RecyclerView.Adapter<HistoryOrderRecyclerAdapter.HistoryOrderViewHoder> {

    /**
     * Package-visible caller list; null yields zero rows.
     */
    List<KOrder> data;

    public HistoryOrderRecyclerAdapter(List<KOrder> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public HistoryOrderViewHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null root, so the row's XML layout params are dropped and the
        // RecyclerView supplies defaults.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_order, null);
        HistoryOrderViewHoder holder = new HistoryOrderViewHoder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryOrderViewHoder holder, int position) {
        KOrder order = data.get(position);
        // getAmount is inserted into a fixed label through %s, so whatever it returns is printed
        // as its string form.
        holder.amountTv.setText(String.format("支持奉献：%s元", order.getAmount()));

        // Status "1", "2" and "3" map to the _undo, _success and _ing strings. null or any other
        // code, such as "0", shows the _fail string.
        if (order.getStatus() == null) {
            holder.statusTv.setText(R.string.dj_ksing_support_status_fail);
        } else {
            switch (order.getStatus()) {
                case "1":
                    holder.statusTv.setText(R.string.dj_ksing_support_status_undo);
                    break;
                case "2":
                    holder.statusTv.setText(R.string.dj_ksing_support_status_success);
                    break;
                case "3":
                    holder.statusTv.setText(R.string.dj_ksing_support_status_ing);
                    break;
                default:
                    holder.statusTv.setText(R.string.dj_ksing_support_status_fail);
                    break;
            }
        }
        holder.timeTv.setText(order.getTime());
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    class HistoryOrderViewHoder extends RecyclerView.ViewHolder {

        @BindView(R.id.amount_tv)
        TextView amountTv;
        @BindView(R.id.order_time_tv)
        TextView timeTv;
        @BindView(R.id.order_status_tv)
        TextView statusTv;

        public HistoryOrderViewHoder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
