/*
 * Lists download package trade options, one row per bean, showing the bean's text and total fee,
 * and hands the tapped bean to the listener given at construction. Each ChargeHolder gets its text
 * views through ButterKnife when it is created, and onBindViewHolder then fills them by position
 * from datas.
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

import com.gallavia.base.net.resp.RespBody;

import java.util.List;

public class DJChargeAdapter extends RecyclerView.Adapter<DJChargeAdapter.ChargeHolder> {
    private List<RespBody.GetDownloadPackageTradeList.GetDownloadPackageTradeListBean> datas;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(RespBody.GetDownloadPackageTradeList.GetDownloadPackageTradeListBean bean);
    }

    public DJChargeAdapter(List<RespBody.GetDownloadPackageTradeList.GetDownloadPackageTradeListBean> datas, OnItemClickListener onItemClickListener) {
        // The list is kept by reference, so later changes by the caller reach the rows only once
        // the adapter is notified.
        this.datas = datas;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ChargeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_pay_price_v4, null);
        return new ChargeHolder(view);
    }

    @Override
    public void onBindViewHolder(ChargeHolder holder, int position) {
        final RespBody.GetDownloadPackageTradeList.GetDownloadPackageTradeListBean bean = datas.get(position);
        holder.tvBi.setText(bean.text);
        // String.valueOf keeps setText on its text overload, because an int argument would be read
        // as a string resource id.
        holder.tvPrice.setText(String.valueOf(bean.total_fee));
        // A fresh listener replaces the one from this row's previous binding, and the captured
        // bean ties a click to this position's data.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ChargeHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_aibi)
        TextView tvBi;
        @BindView(R.id.tv_price)
        TextView tvPrice;

        ChargeHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
