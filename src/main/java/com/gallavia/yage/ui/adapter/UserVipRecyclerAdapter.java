/*
 * Shows a list of shop items as selectable VIP plan rows, with one selected position and a
 * listener for row taps. onBindViewHolder compares each position with selectIndex to highlight the
 * chosen row. It also shows a struck-through original price only when the item is discounted. A
 * tap only reports the item and position to OnClickListener. The caller must then call
 * selectPosition to move the highlight, after which getSelectItem returns the item at that index.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KShopItem;
import com.gallavia.base.utils.ParseUtils;

import java.util.List;

public class UserVipRecyclerAdapter extends RecyclerView.Adapter<UserVipRecyclerAdapter.MainViewHolder> {
    private List<KShopItem> data;
    /**
     * Starts at 0, so the first row appears selected before selectPosition is ever called; an
     * index outside the list leaves every row unselected.
     */
    private int selectIndex = 0;
    private OnClickListener onClickListener;

    public UserVipRecyclerAdapter(List<KShopItem> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dj_item_user_vip, null);
        return new MainViewHolder(itemView, viewGroup.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull final MainViewHolder holder, final int position) {
        final KShopItem item = data.get(position);
        // A null entry returns before any view is touched, so a recycled holder keeps what it
        // showed before.
        if (item == null) {
            return;
        }
        if (selectIndex == position) {
            holder.itemVipParentLL.setSelected(true);
            holder.selectTagIv.setVisibility(View.VISIBLE);
        } else {
            holder.itemVipParentLL.setSelected(false);
            holder.selectTagIv.setVisibility(View.INVISIBLE);
        }
        // The click handler captures this bind's item and position, and these stay fixed until the
        // row is bound again.
        holder.itemVipParentLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(item, position);
                }
            }
        });
        holder.monthTitleTv.setText(item.getDesc());
        holder.priceTv.setText(item.getText());
        // Example: amount 30 with ori_amount "45" shows ￥45 struck through, while amount 0, or an
        // ori_amount not above amount, hides the old price.
        int oriAmount = ParseUtils.parseInt(item.getOri_amount());
        if (item.getAmount() > 0 && item.getAmount() < oriAmount) {
            holder.priceOldTv.setText("￥" + oriAmount);
            // The strike flag is OR-ed into the existing paint flags and nothing here clears it,
            // which is harmless because the view is hidden whenever the flag would not apply.
            holder.priceOldTv.setPaintFlags(holder.priceOldTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.priceOldTv.setVisibility(View.VISIBLE);
        } else {
            holder.priceOldTv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public void selectPosition(int position) {
        this.selectIndex = position;
        // Rebinds every row so that both the previously selected row and the newly selected row
        // redraw.
        notifyDataSetChanged();
    }

    public KShopItem getSelectItem() {
        // Returns null when selectIndex is outside the list instead of throwing.
        if (selectIndex >= 0 && selectIndex < data.size()) {
            return data.get(selectIndex);
        }
        return null;
    }

    public interface OnClickListener {
        void onItemClick(KShopItem kShopItem, int position);
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        public Context context;

        public MainViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.item_vip_parent_ll)
        LinearLayout itemVipParentLL;

        @BindView(R.id.item_month_title_tv)
        TextView monthTitleTv;

        @BindView(R.id.item_price_tv)
        TextView priceTv;

        @BindView(R.id.item_price_old_tv)
        TextView priceOldTv;

        @BindView(R.id.item_select_tag_iv)
        ImageView selectTagIv;
    }
}
