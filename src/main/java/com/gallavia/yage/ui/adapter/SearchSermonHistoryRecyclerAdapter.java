/*
 * Lists past sermon search queries from SearchSermonHistorySheet records, one text row each, and
 * reports the tapped query string to the registered OnClickListener. The adapter reads the
 * caller's list directly on each bind and count request.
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

import com.gallavia.base.storage.db.sheets.SearchSermonHistorySheet;

import java.util.List;

public class SearchSermonHistoryRecyclerAdapter extends RecyclerView.Adapter<SearchSermonHistoryRecyclerAdapter.MainViewHolder> {

    private List<SearchSermonHistorySheet> data;
    private OnClickListener onClickListener;

    public SearchSermonHistoryRecyclerAdapter(List<SearchSermonHistorySheet> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with parent and attachToRoot false applies the layout's root parameters
        // without adding the view; RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_search_history, parent, false);
        return new MainViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        final SearchSermonHistorySheet value = data.get(position);
        // A null record returns early, leaving the row's previous text and click handler in place.
        if (value == null) {
            return;
        }
        holder.nameTv.setText(value.getQuery());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    // Passes the query string rather than the record, so the listener receives
                    // exactly the text shown in nameTv.
                    onClickListener.onClick(value.getQuery());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return data != null ? data.size() : 0;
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

    public interface OnClickListener {
        void onClick(String key);
    }

}
