/*
 * Shows accompaniment songs in a RecyclerView, one row per entry of the list given at
 * construction. Each row shows the name and singer, a downloaded tag when the song's local
 * accompaniment file exists, and a pitch tag when its lctpath is non-empty. Taps on the row and on
 * the sing icon go to one OnClickListener as onItemClick and onSing; while no listener is set,
 * taps do nothing. MainViewHolder binds its views through ButterKnife and keeps the parent's
 * context for the local file lookup.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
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

import com.gallavia.base.bean.KBanZou;

import java.io.File;
import java.util.List;

public class MainMySongRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, so changes to the caller's list show up after a notify; getItemCount
     * treats null as empty.
     */
    private List<KBanZou> data;

    private OnClickListener onClickListener = null;

    public MainMySongRecyclerAdapter(List<KBanZou> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so the layout params on the row's root in XML are not
        // resolved against the RecyclerView.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dj_item_accompany_recomand, null);
        return new MainViewHolder(itemView, viewGroup.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MainViewHolder viewHolder = (MainViewHolder) holder;
        KBanZou song = data.get(position);
        // A null entry returns before any view or listener is set, leaving the holder's views as
        // they were.
        if (song == null) return;

        viewHolder.titleTv.setText(song.getName());
        viewHolder.singerTv.setText(song.getSinger());

        // The listener field is read at tap time, so a listener set after binding is still used.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null)
                    onClickListener.onItemClick(song);
            }
        });

        viewHolder.singIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null)
                    onClickListener.onSing(song);
            }
        });

        // Both tags are set to VISIBLE or GONE on every bind, so a recycled row never keeps the
        // previous song's tags.
        File banZouLocalFile = song.getBanZouLocalFile(viewHolder.context);
        if (banZouLocalFile != null && banZouLocalFile.exists()) {
            viewHolder.downloadTagIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.downloadTagIv.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(song.getLctpath())) {
            viewHolder.pitchTagIv.setVisibility(View.GONE);
        } else {
            viewHolder.pitchTagIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public interface  OnClickListener {
        void onItemClick(KBanZou banZou);
        void onSing(KBanZou banZou);
    }


    public class MainViewHolder extends RecyclerView.ViewHolder {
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
        @BindView(R.id.item_pitch_tag_iv)
        ImageView pitchTagIv;

        /**
         * The parent RecyclerView's context, used to locate the song's local accompaniment file.
         */
        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }
}
