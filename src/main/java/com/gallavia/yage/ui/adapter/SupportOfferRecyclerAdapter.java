/*
 * Shows a list of shop items as tappable name rows in a RecyclerView and reports taps to a
 * listener. The adapter reads the caller's list directly, so row count and positions follow that
 * list. Each bound row's item view gets a click callback carrying that row's item. remove drops an
 * entry found by equality and tells the RecyclerView which positions shifted.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KShopItem;
import com.gallavia.base.storage.db.sheets.BanZouDownloadSheet;

import java.util.List;

public class SupportOfferRecyclerAdapter extends RecyclerView.Adapter<SupportOfferRecyclerAdapter.MainViewHolder> {
    private List<KShopItem> data;
    /**
     * Optional; the callback reads this field at click time, so a listener set after binding still
     * gets taps, and while it is null taps do nothing.
     */
    private OnClickListener onClickListener;

    public SupportOfferRecyclerAdapter(List<KShopItem> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dj_item_support_offer, null);
        MainViewHolder holder = new MainViewHolder(view, viewGroup.getContext());
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {

        KShopItem item = data.get(position);
        // A null entry returns early, leaving the recycled row with whatever text and click
        // listener it last had.
        if (item == null) return;
        holder.nameBtn.setText(item.getText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClickListener) {
                    onClickListener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return data != null ? data.size() : 0;
    }


    public void remove(BanZouDownloadSheet songDownload) {
        // indexOf compares with equals, so only an entry equal to songDownload is found; -1 leaves
        // the list and the view untouched.
        int idx = data.indexOf(songDownload);
        if (idx >= 0) {
            data.remove(idx);
            notifyItemRemoved(idx);
            // Rows after the removed one move up by one; e.g. removing index 2 from 6 items leaves
            // 5 and rebinds positions 2 to 4, a count of 3.
            notifyItemRangeChanged(idx, data.size() - idx);
        }

    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        @BindView(R.id.item_name_btn)
        TextView nameBtn;


        public MainViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            ButterKnife.bind(this, view);
        }

    }

    public interface OnClickListener {
        void onItemClick(KShopItem song);
    }
}
