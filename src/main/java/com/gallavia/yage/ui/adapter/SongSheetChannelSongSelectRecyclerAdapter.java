/*
 * Presents KSong items as a pick list. Each row shows either an added label or an add icon,
 * depending on the song's isSelected flag. The adapter only reads that flag. A tap on an
 * unselected row goes to the listener with the song and its holder, leaving any change to the flag
 * or the display to the listener, while taps on selected rows do nothing. getSelectedSongs and
 * getSelectedSongsCount scan the list for flagged songs, and remove drops one entry found by
 * equality, with animated updates.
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

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.sheets.SongRecentPlaySheet;
import com.gallavia.yage.utils.DownloadManagerUtil;

import java.util.ArrayList;
import java.util.List;

public class SongSheetChannelSongSelectRecyclerAdapter extends RecyclerView.Adapter<SongSheetChannelSongSelectRecyclerAdapter.SongRecentViewHolder> {


    /**
     * The list is held by reference, and the selection helpers and remove read and change this
     * same list.
     */
    private List<KSong> data;

    private OnClickListener listener;

    public SongSheetChannelSongSelectRecyclerAdapter(List<KSong> data) {
        super();
        this.data = data;
    }

    @NonNull
    @Override
    public SongRecentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_songsheet_channel_song_select, null);
        return new SongRecentViewHolder(view, parent.getContext());
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final SongRecentViewHolder holder, int position) {
        final KSong songSheet = data.get(position);
        if (songSheet == null) {
            return;
        }

        holder.titleTv.setText(songSheet.getName());
        holder.singerTv.setText(songSheet.getSongtimeString());
        holder.albumNameTv.setText(songSheet.getAlbum_name());

        // The underline is shown only when the album name is non-empty.
        if (TextUtils.isEmpty(songSheet.getAlbum_name())) {
            holder.underlineTv.setVisibility(View.GONE);
        } else {
            holder.underlineTv.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(songSheet.getBanzou_mid())) {
            holder.bansouTagIv.setVisibility(View.GONE);
        } else {
            holder.bansouTagIv.setVisibility(View.VISIBLE);
        }

        // Whether the downloaded mark shows depends on DownloadManagerUtil's answer for the song's
        // mid.
        if (DownloadManagerUtil.get().checkMidDownload(songSheet.getMid())) {
            holder.downloadTagIv.setVisibility(View.VISIBLE);
        } else {
            holder.downloadTagIv.setVisibility(View.GONE);
        }
        // Exactly one of the two status views is visible per row. A selected song shows the added
        // text and hides the add icon, and an unselected one does the reverse.
        holder.statusAddedTv.setVisibility(songSheet.isSelected ? View.VISIBLE : View.GONE);
        holder.statusAddIv.setVisibility(songSheet.isSelected ? View.GONE : View.VISIBLE);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already selected songs ignore taps. The holder is passed along, and its
                // statusAddedTv and statusAddIv fields are public.
                if (!songSheet.isSelected) {
                    if (listener != null) {
                        listener.onClick(songSheet, holder);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    public interface OnClickListener {
        void onClick(final KSong ksong, SongRecentViewHolder holder);
    }

    public class SongRecentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title_tv)
        TextView titleTv;

        public Context context;

        @BindView(R.id.item_singer_tv)
        TextView singerTv;

        @BindView(R.id.item_underline_tv)
        TextView underlineTv;

        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;

        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;

        @BindView(R.id.item_banzou_tag_iv)
        ImageView bansouTagIv;

        @BindView(R.id.item_status_added_tv)
        public TextView statusAddedTv;

        @BindView(R.id.item_status_add_iv)
        public ImageView statusAddIv;

        public SongRecentViewHolder(final View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Removes the first element equal to item under equals, and changes nothing when none matches.
     * After a removal the rows from index onward are rebound, since their positions moved. For
     * example, removing index 1 of 4 rebinds indexes 1 to 2.
     */
    public void remove(SongRecentPlaySheet item) {
        int index = data.indexOf(item);
        if (index >= 0) {
            data.remove(index);
            this.notifyItemRemoved(index);

            notifyItemRangeChanged(index, data.size() - index);
        }
    }

    /**
     * Builds a new list of flagged songs in the adapter's order, which is empty when nothing is
     * selected. Unlike getItemCount, it needs a non-null list.
     */
    public List<KSong> getSelectedSongs() {
        List<KSong> list = new ArrayList<>();
        for (KSong song : data) {
            if (song.isSelected) {
                list.add(song);
            }
        }

        return list;
    }

    /**
     * Counts the same flag that getSelectedSongs collects, without building a list, so for the
     * same data it equals that list's size.
     */
    public int getSelectedSongsCount() {
        int size = 0;
        for (KSong song : data) {
            if (song.isSelected) {
                size++;
            }
        }

        return size;
    }
}
