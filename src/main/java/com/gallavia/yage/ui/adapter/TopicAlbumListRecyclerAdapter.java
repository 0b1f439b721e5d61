/*
 * Lists topic albums below one fixed header row, reporting header taps and album taps to a
 * listener. Position 0 is always the header, so getItemCount adds one and binding subtracts one to
 * index the album list; e.g. with 3 albums there are 4 rows and row 3 shows data.get(2). Each
 * album row loads its picture through GlideApp with the shared default request options and shows
 * its name and song count.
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

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KTopicAlbum;
import com.gallavia.base.utils.GlideUtil;
import com.garretra.kshare.GlideApp;

import java.util.List;

public class TopicAlbumListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder; any value other
     * than TYPE_HEAD produces a content row.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_MAIN = 1;

    private List<KTopicAlbum> data;
    /**
     * Read at click time, so a listener set after binding still receives taps; while null, taps do
     * nothing.
     */
    private OnClickListener onClickListener;

    public TopicAlbumListRecyclerAdapter(List<KTopicAlbum> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_HEAD) {
            // Passing the parent with false applies the RecyclerView's layout params to the row
            // without attaching it, since RecyclerView attaches rows itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dj_item_topic_album_header, viewGroup, false);
            HeadViewHolder holder = new HeadViewHolder(view, viewGroup.getContext());
            return holder;
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dj_item_topic_album, viewGroup, false);
            ContentViewHolder holder = new ContentViewHolder(view, viewGroup.getContext());
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int adapterPosition) {
        if (holder == null) return;
        // The header row carries no data; binding only wires its tap to onHeadClick.
        if (holder instanceof HeadViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onClickListener) {
                        onClickListener.onHeadClick();
                    }
                }
            });
        } else if (holder instanceof ContentViewHolder) {
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            // Shifts past the header row: adapter position 1 maps to data index 0.
            int position = adapterPosition - 1;
            KTopicAlbum kTopicAlbum = data.get(position);
            // A null album returns early, so the recycled row keeps its previous picture, texts
            // and click listener.
            if (kTopicAlbum == null) return;
            GlideApp.with(contentViewHolder.context).load(kTopicAlbum.getPic()).apply(GlideUtil.defaultRequestOption()).into(contentViewHolder.iconIv);
            contentViewHolder.nameTv.setText(kTopicAlbum.getName());
            // The song count is placed between a fixed prefix and suffix; e.g. a count of 12 gives
            // "共 12 讲".
            contentViewHolder.countTv.setText("共 " + kTopicAlbum.getSongCount() + " 讲");
            contentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onClickListener) {
                        // The click callback captures the album from this binding, so a tap
                        // reports the album that was bound when the listener was set.
                        onClickListener.onClick(kTopicAlbum);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The header row is counted even when data is null or empty, so there is always at least
        // one row.
        return (data != null ? data.size() : 0) + 1;
    }


    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is an album row.
        if (position == 0) {
            return TYPE_HEAD;
        }
        return TYPE_MAIN;
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {
        public Context context;

        public HeadViewHolder(View view, Context context) {
            super(view);
            this.context = context;
        }
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept from the parent's context at creation and used as the Glide load context when
         * binding.
         */
        public Context context;
        @BindView(R.id.icon_iv)
        ImageView iconIv;

        @BindView(R.id.name_tv)
        TextView nameTv;

        @BindView(R.id.count_tv)
        TextView countTv;

        public ContentViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            ButterKnife.bind(this, view);
        }

    }

    public interface OnClickListener {
        void onHeadClick();

        void onClick(KTopicAlbum album);
    }
}
