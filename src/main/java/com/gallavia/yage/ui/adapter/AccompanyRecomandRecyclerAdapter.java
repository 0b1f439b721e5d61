/*
 * Drives a RecyclerView that shows one fixed header row followed by one row per KBanZou in data.
 * getItemViewType marks position 0 as the header, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder either wires the header buttons or fills a song row from data at position
 * minus one. Taps go to an optional OnClickListener. Each handler reads that listener when the tap
 * happens, so it can be set or replaced after the rows are bound.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KBanZou;

import java.io.File;
import java.util.List;

/**
 * 这里的position全部+1，因为0是header，这点特别注意
 */
public class AccompanyRecomandRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned by getItemViewType and switched on in onCreateViewHolder; any other value makes
     * onCreateViewHolder return null.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_MAIN = 2;

    /**
     * Stored as given and may be null, which getItemCount treats as no songs.
     */
    private List<KBanZou> data;
    private OnClickListener onClickListener;

    public AccompanyRecomandRecyclerAdapter(List<KBanZou> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_MAIN: {
                // Inflated with a null parent, so layout attributes on the row's root element are
                // not applied against the RecyclerView.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_accompany_recomand, null);
                MainViewHolder holder = new MainViewHolder(view, parent.getContext());
                return holder;
            }
            case TYPE_HEADER: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_accompany_recomand_header, null);
                HeaderViewHolder holder = new HeaderViewHolder(view, parent.getContext());
                return holder;
            }

        }


        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder myHolder = (HeaderViewHolder) holder;
            // One listener serves all three buttons; the receiver tells them apart by the View it
            // is passed.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onHeaderButtonClick(v);
                    }
                }
            };
            myHolder.easySingBtn.setOnClickListener(clickListener);
            myHolder.accompanyDownloadBtn.setOnClickListener(clickListener);
            myHolder.localBtn.setOnClickListener(clickListener);
        } else if (holder instanceof MainViewHolder) {
            MainViewHolder myHolder = (MainViewHolder) holder;
            // Row positions are shifted by the header: position 1 reads data index 0, and the last
            // position, data.size(), reads index data.size() - 1.
            final KBanZou value = data.get(position - 1);
            // A null entry returns early, so a recycled holder keeps the text and listeners from
            // its previous bind.
            if (value == null) {
                return;
            }
            myHolder.titleTv.setText(value.getName());
            myHolder.singerTv.setText(value.getSinger());

            // value is captured on each bind, so every rebind replaces the listener and a tap
            // reports the item currently shown.
            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemClick(value);
                    }
                }
            });
            myHolder.singIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onSing(value);
                    }
                }
            });

            // The download tag is shown only when a local file is returned and that file exists on
            // disk.
            File file = value.getBanZouLocalFile(myHolder.context);
            if (file != null && file.exists()) {
                myHolder.downloadTagIv.setVisibility(View.VISIBLE);
            } else {
                myHolder.downloadTagIv.setVisibility(View.GONE);
            }

            // The pitch tag shows whenever getLctpath is non-empty.
            if (TextUtils.isEmpty(value.getLctpath())) {
                myHolder.pitchTagIv.setVisibility(View.GONE);
            } else {
                myHolder.pitchTagIv.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (data != null) {
            count = data.size();
        }
        // One extra row is added for the header: three songs give a count of 4, and a null list
        // still gives 1.
        count = count + 1;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }

        return TYPE_MAIN;
    }



    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        @BindView(R.id.eazy_sing_btn)
        Button easySingBtn;
        @BindView(R.id.accompany_download_btn)
        Button accompanyDownloadBtn;
        @BindView(R.id.local_btn)
        Button localBtn;

        public HeaderViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        public Context context;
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

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * onItemClick fires on a tap on a song row, onSing on its sing icon, and onHeaderButtonClick
     * on any of the three header buttons.
     */
    public interface OnClickListener {
        public void onItemClick(KBanZou value);

        public void onSing(KBanZou value);

        public void onHeaderButtonClick(View view);
    }

}
