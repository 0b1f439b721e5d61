/*
 * Lists past search queries, one text row each, and reports a tapped query to an optional
 * listener. Each row shows the query of one SearchBanZouHistorySheet from the caller's list. The
 * listener receives only the query string, not the sheet.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.storage.db.sheets.SearchBanZouHistorySheet;

import java.util.List;

public class SearchBanZouHistoryRecyclerAdapter extends RecyclerView.Adapter<SearchBanZouHistoryRecyclerAdapter.MainViewHolder> {
    private List<SearchBanZouHistorySheet> data;
    private OnClickListener onClickListener;

    public SearchBanZouHistoryRecyclerAdapter(List<SearchBanZouHistorySheet> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public SearchBanZouHistoryRecyclerAdapter.MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated against the parent without attaching, so it takes layout params from
        // the RecyclerView, which adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_search_history, parent, false);
        return new SearchBanZouHistoryRecyclerAdapter.MainViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(SearchBanZouHistoryRecyclerAdapter.MainViewHolder holder, int position) {
        SearchBanZouHistorySheet value = data.get(position);
        // A null entry returns early, leaving the recycled row's previous text and click handler
        // in place.
        if (value == null) {
            return;
        }

        holder.nameTv.setText(value.getQuery());

        // The listener is read when the row is tapped, so one set after binding still receives
        // clicks. The value is captured anew on each bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) onClickListener.onClick(value.getQuery());

            }
        });
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public interface OnClickListener {
       void onClick(String query);
    }


    public class MainViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_name_tv)
        TextView nameTv;

        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }
}
