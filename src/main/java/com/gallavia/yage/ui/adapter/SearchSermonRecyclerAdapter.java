/*
 * Shows KTopicAlbum search results as rows with title, nickname, cover image and user avatar. The
 * images load through Glide with GlideUtil's shared request options. Each row has two click
 * targets: the whole row, which reports the album, and the user-info block, which reports the
 * album's uid. Both go to the one OnClickListener held by the adapter, which is read at click time
 * so it may be set after binding.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KTopicAlbum;
import com.gallavia.base.utils.GlideUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class SearchSermonRecyclerAdapter extends RecyclerView.Adapter<SearchSermonRecyclerAdapter.MainViewHolder> {

    private List<KTopicAlbum> data;
    private OnClickListener onClickListener;

    public SearchSermonRecyclerAdapter(List<KTopicAlbum> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_search_sermon, parent, false);
        return new MainViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        final KTopicAlbum value = data.get(position);
        // A null entry skips binding, so the recycled row keeps its previous content and handlers.
        if(value == null) {
            return;
        }
        holder.itemTitleTv.setText(value.getName());
        holder.itemAlbumNameTv.setText(value.getNickname());
        // Glide.with(context) ties each load to that context's lifecycle. into() on a reused
        // ImageView replaces any load still running for it, so a recycled row ends up showing its
        // current images.
        Glide.with(holder.context).load(value.getPic()).apply(GlideUtil.defaultRequestOption()).into(holder.itemIconIv);
        Glide.with(holder.context).load(value.getFace()).apply(GlideUtil.defaultRequestOption()).into(holder.itemUserIconIv);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickListener != null) {
                    onClickListener.onClick(value);
                }
            }
        });
        // The user-info block has its own listener, so a tap inside it calls openUser and not the
        // row's onClick.
        holder.itemUserInfoLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickListener != null) {
                    onClickListener.openUser(value.getUid());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows.
        return data != null ? data.size() : 0;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_icon_iv)
        ImageView itemIconIv;
        @BindView(R.id.item_user_icon_iv)
        ImageView itemUserIconIv;
        @BindView(R.id.item_title_tv)
        TextView itemTitleTv;
        @BindView(R.id.item_album_name_tv)
        TextView itemAlbumNameTv;
        @BindView(R.id.item_desc_tv)
        TextView itemDescTv;
        @BindView(R.id.item_user_info_ll)
        LinearLayout itemUserInfoLL;

        /**
         * Context of the parent RecyclerView, passed to Glide.with for the image loads.
         */
        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * onClick receives the whole album for a row tap; openUser receives only the value of its
     * getUid.
     */
    public interface OnClickListener {
        void onClick(KTopicAlbum item);
        void openUser(String uid);
    }

}
