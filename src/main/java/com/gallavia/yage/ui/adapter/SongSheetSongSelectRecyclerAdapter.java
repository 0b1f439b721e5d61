/*
 * Shows a list of KSong rows, each with a title, time text, album, accompaniment tag, quality or
 * video-type tag, download badge and a selection radio button. Selection state lives on each
 * KSong's isSelected flag, not in the adapter. A row tap flips that flag, tells the optional
 * listener and redraws the row. getSelectedSongs, getSelectedSongsCount and isSelectedAll read the
 * same flags back. The isVideo flag is fixed at construction and decides what the tag icon means
 * and which download manager reports a song as downloaded.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.sheets.SongRecentPlaySheet;
import com.gallavia.yage.utils.DownloadManagerUtil;
import com.solrovel.djshow.mananger.DJVideoDownloadManager;

import java.util.ArrayList;
import java.util.List;

public class SongSheetSongSelectRecyclerAdapter extends RecyclerView.Adapter<SongSheetSongSelectRecyclerAdapter.SongRecentViewHolder> {

    private List<KSong> data;
    /**
     * True only through the two-argument constructor. It switches the tag to dtype icons and the
     * download check to the video unique id.
     */
    private boolean isVideo;

    public SongSheetSongSelectRecyclerAdapter(List<KSong> songs) {
        this.data = songs;
        this.isVideo = false;
    }

    public SongSheetSongSelectRecyclerAdapter(List<KSong> songs,boolean isVideo) {
        this.data = songs;
        this.isVideo = isVideo;
    }

    @Override
    public SongRecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with a null parent, so the row's root layout params are not
        // resolved against the RecyclerView.
        View view = View.inflate(parent.getContext(), R.layout.dj_item_songsheet_song_select, null);
        return new SongRecentViewHolder(view, parent.getContext());
    }

    /**
     * May stay null; taps still toggle selection without it.
     */
    private OnClickListener listener;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(SongRecentViewHolder holder, int position) {

        final KSong song = data.get(position);
        // A null entry returns early and leaves the recycled holder showing its previous bind.
        if (song == null) {
            return;
        }


        holder.titleTv.setText(song.getName());
        // The second line shows the song's time string from getSongtimeString.
        holder.singerTv.setText(song.getSongtimeString());
        holder.albumNameTv.setText(song.getAlbum_name());
        // The underline separator is shown only when there is an album name to follow it.
        if (TextUtils.isEmpty(song.getAlbum_name())) {
            holder.underlineTv.setVisibility(View.GONE);
        } else {
            holder.underlineTv.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(song.getBanzou_mid())) {
            holder.bansouTagIv.setVisibility(View.GONE);
        } else {
            holder.bansouTagIv.setVisibility(View.VISIBLE);
        }

        // Every branch sets visibility explicitly because holders are reused. In video mode a
        // dtype of "song" gives the qifen video icon, "video" gives the video icon, and any other
        // value hides the tag.
        if(isVideo){
            if("song".equals(song.getDtype())){
                //旗份视频
                holder.qualityTagTv.setVisibility(View.VISIBLE);
                holder.qualityTagTv.setImageResource(R.drawable.dj_ic_qifen_video_tag);
            }else if("video".equals(song.getDtype())){
                holder.qualityTagTv.setVisibility(View.VISIBLE);
                holder.qualityTagTv.setImageResource(R.drawable.dj_ic_video_tag);
            }else{
                holder.qualityTagTv.setVisibility(View.GONE);
            }

        }else{
            // In audio mode a quality of "h" shows the HQ icon and "f" shows the SQ icon; null or
            // any other value hides the tag.
            if (song.getQuality() == null) {
                holder.qualityTagTv.setVisibility(View.GONE);
            } else {
                if (song.getQuality().equals("h")) {
                    holder.qualityTagTv.setVisibility(View.VISIBLE);
                    holder.qualityTagTv.setImageResource(R.drawable.dj_ic_quality_hq);
                } else if (song.getQuality().equals("f")) {
                    holder.qualityTagTv.setVisibility(View.VISIBLE);
                    holder.qualityTagTv.setImageResource(R.drawable.dj_ic_quality_sq);
                } else {
                    holder.qualityTagTv.setVisibility(View.GONE);
                }
            }
        }
        // The radio button mirrors the model flag, so its state survives recycling.
        holder.selectRb.setChecked(song.isSelected);


        boolean isDownload = false;
        if(isVideo){
            // Video rows are matched by their video download unique id, audio rows by mid.
            isDownload = DJVideoDownloadManager.get().checkDownloadByUniId(song.getVideoDownloadUniId());
        }else{
            isDownload = DownloadManagerUtil.get().checkMidDownload(song.getMid());
        }
        if (isDownload) {
            holder.downloadTagIv.setVisibility(View.VISIBLE);
        } else {
            holder.downloadTagIv.setVisibility(View.GONE);
        }

        // The flag flips first, so the listener sees the new state. notifyItemChanged then rebinds
        // the row, updating the radio button. The position used is the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                song.isSelected = !song.isSelected;
                if (listener != null)
                    listener.onClick(song);
                notifyItemChanged(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return data != null ? data.size() : 0;
    }

    public void remove(SongRecentPlaySheet sheet) {
        int index = this.data.indexOf(sheet);
        if (index >= 0) {
            this.data.remove(index);
            notifyItemRemoved(index);
            // Rebinds every row after the removed one, so their click handlers capture the shifted
            // positions. For example, removing index 1 from five items leaves four and refreshes
            // indices 1 to 3.
            notifyItemRangeChanged(index, data.size() - index);
        }

    }

    /**
     * Returns a new list with the selected songs in display order.
     */
    public List<KSong> getSelectedSongs(){
        List<KSong> selectedSong = new ArrayList<>();
        for (KSong song:data){
            if(song.isSelected){
                selectedSong.add(song);
            }
        }
        return selectedSong;
    }

    /**
     * A null list counts as zero selected.
     */
    public int getSelectedSongsCount(){
        if(data == null){
            return 0;
        }
        int count = 0;
        for (KSong song:data){
            if(song.isSelected){
                count++;
            }
        }
        return count;
    }

    public boolean isSelectedAll(){
        // Compares the selected count with the list size. An empty list gives 0 == 0 and so
        // reports true.
        return getSelectedSongsCount() == data.size();
    }


    public class SongRecentViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        @BindView(R.id.item_title_tv)
        TextView titleTv;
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
        @BindView(R.id.item_quality_tag_tv)
        ImageView qualityTagTv;
        @BindView(R.id.item_select_rb)
        RadioButton selectRb;

        public SongRecentViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // Fills the @BindView fields from the inflated row, so they are ready before
            // onBindViewHolder uses them.
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Receives the tapped song after its isSelected flag has been flipped.
     */
    public interface OnClickListener {
        void onClick(KSong song);
    }
}
