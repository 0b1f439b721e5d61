/*
 * Shows a list of KBanZou accompaniment entries in a RecyclerView, one row per list element, with
 * title, singer and small tags for local cache, pitch data and quality. The adapter keeps the
 * caller's list reference and reads it on every bind and count request, so changes to that list
 * show only after the adapter is notified. Taps on a row or on its sing icon go to the single
 * OnClickListener set through setOnClickListener. The handlers read that field at click time, so
 * the listener may be set or replaced after rows are bound.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KBanZou;
import com.gallavia.base.utils.FileUtil;

import java.io.File;
import java.util.List;

public class SearchBanZouListRecyclerAdapter extends RecyclerView.Adapter<SearchBanZouListRecyclerAdapter.ContentViewHolder> {

    private List<KBanZou> data;
    private OnClickListener onClickListener;

    public SearchBanZouListRecyclerAdapter(List<KBanZou> bans) {
        this.data = bans;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_search_banzou_list, null);
        return new ContentViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final ContentViewHolder holder, int position) {
        // A null entry returns before any view is touched, so the row keeps the texts, tags and
        // listeners of the entry it showed last.
        final KBanZou song = data.get(position);
        if (song == null) {
            return;
        }
        holder.titleTv.setText(song.getName());
        holder.singerTv.setText(song.getSinger());
        holder.singIv.setVisibility(View.VISIBLE);
        // Both handlers capture the song of this binding. Rebinding the holder replaces them, so a
        // recycled row reports only its current entry.
        holder.singIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickListener != null) {
                    onClickListener.onSing(song);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(song);
                }
            }
        });
        // Show the download tag when the accompaniment is already cached locally
        File file = FileUtil.url2Md5LocalFile(FileUtil.getOriginCacheDir(holder.context), song.getSongpathWithCacheParam());
        // A null result and a missing file both hide the tag. GONE rather than INVISIBLE lets the
        // row close the gap.
        if (file != null && file.exists()) {
            holder.downloadTagIv.setVisibility(View.VISIBLE);
        } else {
            holder.downloadTagIv.setVisibility(View.GONE);
        }
        // The pitch tag shows only when getLctpath is non-empty; TextUtils.isEmpty treats null and
        // an empty string alike.
        if(TextUtils.isEmpty(song.getLctpath())) {
            holder.pitchTagIv.setVisibility(View.GONE);
        }else {
            holder.pitchTagIv.setVisibility(View.VISIBLE);
        }
        // Quality codes map to icons: "h" shows the HQ drawable and "f" the SQ drawable, while
        // null or any other code, for example "x", hides the tag. Every branch sets visibility
        // explicitly because holders are reused across rows.
        if (song.getQuality() == null) {
            holder.qualityTagTv.setVisibility(View.GONE);
        } else if (song.getQuality().equals("h")) {
            holder.qualityTagTv.setVisibility(View.VISIBLE);
            holder.qualityTagTv.setImageResource(R.drawable.dj_ic_quality_hq);
        } else if (song.getQuality().equals("f")) {
            holder.qualityTagTv.setVisibility(View.VISIBLE);
            holder.qualityTagTv.setImageResource(R.drawable.dj_ic_quality_sq);
        } else {
            holder.qualityTagTv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing, so no bind is requested.
        return data != null ? data.size() : 0;
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_singer_tv)
        TextView singerTv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.item_sing_iv)
        ImageView singIv;
        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;
        @BindView(R.id.item_quality_tag_tv)
        ImageView qualityTagTv;
        @BindView(R.id.item_pitch_tag_iv)
        ImageView pitchTagIv;

        /**
         * Context of the parent RecyclerView, used during binding to locate the cache directory.
         */
        public Context context;

        public ContentViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // Fills the seven annotated fields through the matching ContentViewHolder binding
            // class; a missing id throws here, inside onCreateViewHolder.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * A row tap calls onItemClick and a sing-icon tap calls onSing, both with the entry bound to
     * that row.
     */
    public interface OnClickListener {
        void onItemClick(KBanZou item);

        void onSing(KBanZou item);
    }

}
