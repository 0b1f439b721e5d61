/*
 * Shows a list of song sheets under one header row. Adapter position 0 is always the header, and
 * position p ≥ 1 shows data item p - 1, so view type, binding, removal and item count all keep
 * this offset of one. The header shows the sheet count and, when isMe is set, an add icon; rows
 * show name, cover, cached count and a divider. Clicks, long clicks and the add icon all report to
 * one OnClickListener set by the caller.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSongSheet;
import com.gallavia.base.storage.db.sheets.SongRecentPlaySheet;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.ToastUtil;
import com.solrovel.djshow.mananger.DJSongSheetManager;
import com.garretra.kshare.GlideApp;

import java.util.List;

public class SongSheetListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, so remove edits the caller's list; null is allowed and treated as empty
     * by getItemCount and the header.
     */
    private List<KSongSheet> data;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_MAIN = 2;
    private boolean disableFavorite;
    private OnClickListener onClickListener;
    /**
     * Set at construction; decides whether the header's add icon is visible.
     */
    private boolean isMe;

    public SongSheetListRecyclerAdapter(List<KSongSheet> data, boolean me) {
        this.data = data;
        this.isMe = me;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dj_song_sheet_list_header, null);
            return new SongSheetListHeaderViewHolder(view, parent.getContext());
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_song_sheet_list, null);
        return new SongRecentViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SongRecentViewHolder) {
            SongRecentViewHolder songHolder = (SongRecentViewHolder) holder;
            // One is subtracted for the header: position 1 shows data.get(0).
            KSongSheet songSheet = data.get(position - 1);
            if (songSheet == null) {
                return;
            }
            songHolder.nameTv.setText(songSheet.getName());

            // Downloaded-song count for this sheet; it fills the second number of the text, after
            // the total, and the icon shows only when it is above zero.
            int downSize = DJSongSheetManager.getInstance().getDownloadSongSize(songSheet);
            songHolder.descTv.setText(String.format("%d首，%d首已缓存", songSheet.getTotal(), downSize));
            songHolder.downloadIv.setVisibility(downSize > 0 ? View.VISIBLE : View.GONE);
            songHolder.nameTv.setSelected(songSheet.isSelected);

            // Because of the header, the last row is at position data.size(); with three sheets at
            // positions 1 to 3, only row 3 hides its divider.
            if (position == data.size()) {
                songHolder.divider.setVisibility(View.GONE);
            } else {
                songHolder.divider.setVisibility(View.VISIBLE);
            }

            GlideApp.with(songHolder.context).load(songSheet.getPic()).apply(GlideUtil.defaultRequestOption()).into(songHolder.iconIv);

            // The position handed on is the adapter position from bind time, one above the data
            // index.
            songHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A sheet already marked selected is not forwarded; a toast is shown instead.
                    if (songSheet.isSelected) {
                        ToastUtil.toast(songHolder.context, "歌曲已在此歌单");
                        return;
                    }
                    if (onClickListener != null) {
                        onClickListener.onClick(songSheet, position);
                    }
                }
            });

            songHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onLongClick(songSheet, position);
                    }
                    // True consumes the long press, so no click follows it.
                    return true;
                }
            });

        } else if (holder instanceof SongSheetListHeaderViewHolder) {
            SongSheetListHeaderViewHolder headerViewHolder = (SongSheetListHeaderViewHolder) holder;
            headerViewHolder.tipTv.setText((data != null ? data.size() : 0) + "个歌单");
            headerViewHolder.addIv.setVisibility(isMe ? View.VISIBLE : View.GONE);

            // A view holds one click listener, so this replaces the debounced one set when the
            // holder was bound; both call onViewClick.
            headerViewHolder.addIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onViewClick(v);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        // Always at least one item, so the header still shows when data is null or empty; with
        // null data the header shows a count of zero.
        return data != null ? 1 + data.size() : 1;
    }

    public void remove(SongRecentPlaySheet song) {

        // Matched by equals; a sheet not in the list leaves everything unchanged.
        int index = data.indexOf(song);
        if (index >= 0) {
            data.remove(index);
            // adapter positions are shifted by one for the header
            notifyItemRemoved(index + 1);
            // Later rows moved up one and hold stale positions, so they are rebound: with five
            // sheets and index 1 removed, positions 2 to 4 (count 4 - 1 = 3) are refreshed.
            notifyItemRangeChanged(index + 1, data.size() - index);
            // Rebinds the header so its count drops by one.
            notifyItemChanged(0);
        }
    }

    //收藏数据
    public void updateHeader(boolean disableFavorite) {
        this.disableFavorite = disableFavorite;
        notifyItemChanged(0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_MAIN;
    }

    public class SongRecentViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        @BindView(R.id.item_name_tv)
        TextView nameTv;
        @BindView(R.id.item_desc_tv)
        TextView descTv;
        @BindView(R.id.item_download_iv)
        ImageView downloadIv;
        @BindView(R.id.item_icon_iv)
        ImageView iconIv;
        @BindView(R.id.item_divider)
        View divider;

        public SongRecentViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    public class SongSheetListHeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tip_tv)
        TextView tipTv;
        @BindView(R.id.add_song_sheet_iv)
        ImageView addIv;

        public Context context;

        public SongSheetListHeaderViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }

        /**
         * Reached through the binding class's debounced listener on the add icon.
         */
        @OnClick(R.id.add_song_sheet_iv)
        public void onClick(View view) {
            if (onClickListener != null) {
                onClickListener.onViewClick(view);
            }
        }
    }

    /**
     * Positions given to onClick and onLongClick are adapter positions, one above the data index.
     */
    public interface OnClickListener {

        void onClick(KSongSheet songSheet, int position);

        void onLongClick(KSongSheet songSheet, int position);

        void onViewClick(View view);
    }


}
