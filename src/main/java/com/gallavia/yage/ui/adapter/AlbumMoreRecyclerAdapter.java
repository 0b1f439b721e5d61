/*
 * Shows one album per row from a list of KAlbum, with title, singer, description and a cover
 * image. A tap on a row is passed to an optional OnClickListener together with that row's album.
 * Positions map straight to list indexes because there is no header row.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.utils.GlideUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class AlbumMoreRecyclerAdapter extends RecyclerView.Adapter<AlbumMoreRecyclerAdapter.MainViewHolder> {

    private List<KAlbum> data;
    private OnClickListener onClickListener;

    public AlbumMoreRecyclerAdapter(List<KAlbum> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against parent with attachToRoot false, so the row's layout attributes are
        // resolved for the RecyclerView while the RecyclerView itself adds the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_album_more, parent, false);
        MainViewHolder holder = new MainViewHolder(view, parent.getContext());
        return holder;

    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        final KAlbum value = data.get(position);
        // A null album returns early, so a recycled row keeps its previous content and listener.
        if (value == null) {
            return;
        }
        holder.itemTitleTv.setText(value.getName());
        holder.itemAlbumNameTv.setText(value.getSinger());
        holder.itemDescTv.setText(value.getDescription());

        // Glide loads the cover into the icon asynchronously, using the shared default request
        // options and the holder's stored context.
        Glide.with(holder.context).load(value.getCover()).apply(GlideUtil.defaultRequestOption()).into(holder.itemIconIv);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setting it after binding still takes
                // effect.
                if (onClickListener != null) {
                    onClickListener.onClick(value);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        int count = 0;
        if (data != null) {
            count = data.size();
        }
        return count;
    }


    public class MainViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        @BindView(R.id.item_icon_iv)
        ImageView itemIconIv;
        @BindView(R.id.item_title_tv)
        TextView itemTitleTv;
        @BindView(R.id.item_album_name_tv)
        TextView itemAlbumNameTv;
        @BindView(R.id.item_desc_tv)
        TextView itemDescTv;


        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnClickListener {
        void onClick(KAlbum value);
    }

}
