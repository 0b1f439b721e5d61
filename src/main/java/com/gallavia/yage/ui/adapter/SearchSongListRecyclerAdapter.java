/*
 * Shows KSong search results as RecyclerView rows and reports row taps to one optional listener.
 * Each bound row shows the title, hot count and song time text, plus an accompaniment badge and a
 * quality badge chosen from the song's fields. The row whose mid matches the song AudioPlayer
 * currently holds is highlighted. A download badge appears when DownloadManagerUtil reports that
 * mid as downloaded. Playing and downloaded state are read only while binding, so callers call
 * notifyCurrentPlayID after playback changes to redraw the rows.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.utils.DownloadManagerUtil;

import java.util.List;

public class SearchSongListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row layout inflated for every item; the two-argument constructor replaces it, and any
     * replacement must still contain all eight ids the holder binds.
     */
    int layout = R.layout.dj_item_search_song_list;
    private List<KSong> data;

    public SearchSongListRecyclerAdapter(List<KSong> data){
        this.data = data;
    }

    public SearchSongListRecyclerAdapter(List<KSong> data, int layout){
        this.data = data;
        this.layout = layout;
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Rebinds every visible row so the playing highlight and play tag follow whatever song
     * AudioPlayer holds now.
     */
    public void notifyCurrentPlayID(){
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout,null);
        ContentViewHolder viewHolder = new ContentViewHolder(view,parent.getContext());
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null entry still counts toward getItemCount but binds nothing into its row.
        KSong value = data.get(position);
        if (value == null){
            return;
        }
        ContentViewHolder contentHolder = (ContentViewHolder) holder;
        contentHolder.titleTv.setText(value.getName());
        contentHolder.hotTv.setText(value.getHot());
        contentHolder.commentTv.setText(value.getSongtimeString());
        contentHolder.underlineTv.setVisibility(View.GONE);

        // TextUtils.isEmpty treats both null and "" as empty, so the accompaniment badge shows
        // only for a real banzou_mid.
        if (TextUtils.isEmpty(value.getBanzou_mid())){
            contentHolder.bansouTagIv.setVisibility(View.GONE);
        }else {
            contentHolder.bansouTagIv.setVisibility(View.VISIBLE);
        }

        // Quality "h" shows the HQ icon and "f" the SQ icon; null or any other value, for example
        // "l" or "H", hides the badge, since equals is case-sensitive.
        if (value.getQuality() == null){
            contentHolder.qualityTagTv.setVisibility(View.GONE);
        }else if (value.getQuality().equals("h")){
            contentHolder.qualityTagTv.setVisibility(View.VISIBLE);
            contentHolder.qualityTagTv.setImageResource(R.drawable.dj_ic_quality_hq);
        }else if (value.getQuality().equals("f")){
            contentHolder.qualityTagTv.setVisibility(View.VISIBLE);
            contentHolder.qualityTagTv.setImageResource(R.drawable.dj_ic_quality_sq);
        }else {
            contentHolder.qualityTagTv.setVisibility(View.GONE);
        }

        // A row counts as playing only when the current song and its mid are non-null and equal
        // this item's mid. The play tag uses INVISIBLE rather than GONE, so it keeps its space and
        // the row layout does not shift.
        KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
        if (currentMusic != null && currentMusic.getMid() != null && currentMusic.getMid().equals(value.getMid())){
            contentHolder.titleTv.setSelected(true);
            contentHolder.commentTv.setSelected(true);
            contentHolder.hotTv.setSelected(true);
            contentHolder.underlineTv.setSelected(true);
            contentHolder.playTagIB.setVisibility(View.VISIBLE);
        }else {
            contentHolder.titleTv.setSelected(false);
            contentHolder.commentTv.setSelected(false);
            contentHolder.hotTv.setSelected(false);
            contentHolder.underlineTv.setSelected(false);
            contentHolder.playTagIB.setVisibility(View.INVISIBLE);
        }

        if (DownloadManagerUtil.get().checkMidDownload(value.getMid())) {
            contentHolder.downloadTagIv.setVisibility(View.VISIBLE);
        }else {
            contentHolder.downloadTagIv.setVisibility(View.GONE);
        }

        // The listener field is read at tap time, so a listener set after binding still gets taps;
        // it receives the whole list and the position captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null){
                    onClickListener.onItemClick(data,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return data != null ? data.size():0;
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_hot_tv)
        TextView hotTv;
        @BindView(R.id.item_song_comment_tv)
        TextView commentTv;
        @BindView(R.id.item_underline_tv)
        TextView underlineTv;
        @BindView(R.id.item_play_tag_ib)
        ImageButton playTagIB;
        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;
        @BindView(R.id.item_quality_tag_tv)
        ImageView qualityTagTv;
        @BindView(R.id.item_banzou_tag_iv)
        ImageView bansouTagIv;

        public Context context;
        /**
         * ButterKnife.bind fills the annotated fields through the matching ViewBinding class,
         * which throws if a bound id is absent from itemView.
         */
        public ContentViewHolder(View itemView,Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this,itemView);
        }
    }

    public interface OnClickListener{
        void onItemClick(List<KSong> data, int position);
    }

}
