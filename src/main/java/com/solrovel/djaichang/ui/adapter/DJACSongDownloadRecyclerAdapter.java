/*
 * Lists downloaded songs, one row per SongDownloadSheet, showing name, nickname, duration and
 * cover art. Each row's button carries its sheet as a tag and uses this adapter as its click
 * listener. A click converts the sheet to a Song and hands it, with the activity, to
 * RoomUtil.getMicAndRecord. Holder views are bound in the holder's constructor, so bindData only
 * fills in content.
 */
package com.solrovel.djaichang.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.RoomUtil;

import com.gallavia.base.storage.db.sheets.SongDownloadSheet;
import com.gallavia.base.utils.GlideUtil;
import com.solrovel.djaichang.utils.SongUtils;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.Song;

import java.util.List;

/**
 * 歌曲下载适配器
 */
public class DJACSongDownloadRecyclerAdapter extends RecyclerView.Adapter<DJACSongDownloadRecyclerAdapter.MainViewHolder> implements View.OnClickListener {

    private Activity mActivity;
    protected List<SongDownloadSheet> data;

    public DJACSongDownloadRecyclerAdapter(Activity context, List<SongDownloadSheet> data) {
        this.data = data;
        mActivity = context;
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.songlist_song_item, null);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        // A null list, or a position past the end of the list, leaves the row unfilled instead of
        // throwing.
        if (data != null && data.size() > position) {
            bindData(holder, position);
        }
    }

    void bindData(MainViewHolder holder, int position) {

        SongDownloadSheet song = data.get(position);

        holder.titleTv.setText(song.getName());
        holder.singerTv.setText(song.getNickname());
        holder.durationTv.setText(song.getSongtimeString());

        GlideApp.with(mActivity)
                .load(song.getAlbum_cover())
                .apply(GlideUtil.defaultRequestOption())
                .into(holder.songImage);

        // Clears any row click listener left on a recycled view, so only the button reacts.
        holder.itemView.setOnClickListener(null);
        // The tag is rewritten on every bind, so a recycled button always points at the sheet now
        // shown. onClick reads the sheet back from this tag.
        holder.songBtn.setTag(song);
        holder.songBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof SongDownloadSheet) {
            SongDownloadSheet sheet = ((SongDownloadSheet) v.getTag());
            Song song = SongUtils.convertToSong(sheet);
            // A sheet that cannot be converted yields null, and then the click does nothing.
            if (song!=null){
                RoomUtil.getMicAndRecord(mActivity, song);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.song_item_name)
        TextView titleTv;
        @BindView(R.id.song_item_singer)
        TextView singerTv;
        @BindView(R.id.song_record_duration)
        TextView durationTv;
        @BindView(R.id.song_item_image)
        ImageView songImage;
        @BindView(R.id.song_item_btn)
        Button songBtn;

        public MainViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                // The fields are filled here, before the lines below touch them. Duration
                // visibility and the sing label are the same for every row, so they are set once
                // per holder rather than on each bind.
                ButterKnife.bind(this, itemView);
                durationTv.setVisibility(View.VISIBLE);
                songBtn.setText(R.string.dj_song_sing);
            }
        }
    }
}
