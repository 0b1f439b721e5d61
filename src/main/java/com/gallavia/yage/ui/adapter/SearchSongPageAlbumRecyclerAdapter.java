/*
 * Lists KAlbum search results in a RecyclerView, each row showing name, singer, description and a
 * cover loaded with Glide. A tap passes the album to an optional listener. The adapter stores the
 * caller's list reference and reads it on each bind, so the caller must notify the adapter after
 * changing that list.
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

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.utils.GlideUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class SearchSongPageAlbumRecyclerAdapter extends RecyclerView.Adapter<SearchSongPageAlbumRecyclerAdapter.MainViewHolder> {
    private List<KAlbum> data;

    public SearchSongPageAlbumRecyclerAdapter(List<KAlbum> data){
        this.data = data;
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row layout params from the
        // parent type while leaving attachment to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_album_more,parent,false);
        return new MainViewHolder(view,parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        KAlbum value = data.get(position);
        // Null entries keep their row slot but get no text, image or click listener.
        if (value == null){
            return;
        }
        holder.itemTitleTv.setText(value.getName());
        holder.itemAlbumNameTv.setText(value.getSinger());
        holder.itemDescTv.setText(value.getDescription());

        // Glide loads the cover into the icon view with the shared default request options, tied
        // to the context the holder keeps.
        Glide.with(holder.context).load(value.getCover()).apply(GlideUtil.defaultRequestOption()).into(holder.itemIconIv);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null){
                    // The album object is captured at bind time, so the callback receives this
                    // row's album rather than a position that could shift later.
                    onClickListener.onClick(value);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data != null ? data.size():0;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.item_icon_iv)
        ImageView itemIconIv;
        @BindView(R.id.item_title_tv)
        TextView itemTitleTv;
        @BindView(R.id.item_album_name_tv)
        TextView itemAlbumNameTv;
        @BindView(R.id.item_desc_tv)
        TextView itemDescTv;

        public Context context;
        public MainViewHolder(View itemView,Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this,itemView);
        }
    }

    public interface OnClickListener{
        void onClick(KAlbum value);
    }
}
