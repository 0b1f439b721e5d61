/*
 * Shows one combined song-search list: hot keyword strings first, then past queries from
 * SearchSongHistorySheet records, each reporting its text to the OnClickListener when tapped.
 * Position decides the row kind: positions below hotData.size() are hot rows with a numbered
 * HotViewHolder, and the rest are history rows offset by that size. getItemViewType,
 * onBindViewHolder and getItemCount all rely on this split, so neither list may change size
 * without the adapter being notified.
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

import com.gallavia.base.storage.db.sheets.SearchSongHistorySheet;

import java.util.ArrayList;
import java.util.List;

public class SearchSongHistoryRecyclerAdapter extends RecyclerView.Adapter<SearchSongHistoryRecyclerAdapter.MainViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    static final int TYPE_HOT = 0;
    static final int TYPE_HISTORY = 1;

    private List<String> hotData;
    private List<SearchSongHistorySheet> data;
    private OnClickListener onClickListener;

    public SearchSongHistoryRecyclerAdapter(List<String> hotData, List<SearchSongHistorySheet> data) {
        // Null lists are replaced by empty ones, so later size calls need no null checks; non-null
        // lists are kept by reference.
        this.hotData = hotData != null ? hotData : new ArrayList<>();
        this.data = data != null ? data : new ArrayList<>();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_HOT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dj_search_hot, parent, false);
                // HotViewHolder adds the index TextView from the hot layout. The adapter's holder
                // type stays MainViewHolder, so both kinds share one bind path.
                return new HotViewHolder(view, parent.getContext());
            case TYPE_HISTORY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_search_history, parent, false);
                return new MainViewHolder(view, parent.getContext());
        }
        return null;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        final String name;
        // Example: with 3 hot keywords, position 2 shows hotData[2] and position 4 shows data[1].
        if (position < hotData.size()) {
            name = hotData.get(position);
        } else {
            final SearchSongHistorySheet sheet = data.get(position - hotData.size());
            // A null history record shows empty text, and a tap on that row reports null.
            if(sheet != null) {
                name = sheet.getQuery();
            } else {
                name = null;
            }
        }
        holder.nameTv.setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(name);
                }
            }
        });
        // Hot rows are numbered from 1, so position 0 shows "1". Only hot positions get a
        // HotViewHolder, so history rows are never numbered.
        if (holder instanceof HotViewHolder) {
            ((HotViewHolder) holder).indexTv.setText("" + (position + 1));
        }
    }

    // Hot keywords come first, followed by the search history entries
    @Override
    public int getItemViewType(int position) {
        if (position < hotData.size()) {
            return TYPE_HOT;
        }
        return TYPE_HISTORY;
    }

    @Override
    public int getItemCount() {
        // Example: 3 hot keywords and 5 history entries give 8 rows.
        return hotData.size() + data.size();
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

    /**
     * super calls ButterKnife.bind with this HotViewHolder, so its binding class fills both nameTv
     * and indexTv.
     */
    public class HotViewHolder extends MainViewHolder {

        @BindView(R.id.item_index_tv)
        TextView indexTv;

        public HotViewHolder(View itemView, Context context) {
            super(itemView, context);
        }
    }

    public interface OnClickListener {
        void onClick(String key);
    }

}
