/*
 * Shows a list of KSong items as favorite-song rows on top of a base adapter that owns the data
 * list, the item click listener, refreshAndClose and dealScurryInfo. Binding fills the title, time
 * and nickname from the song and sets the tag icons. It highlights the row whose mid matches the
 * song AudioPlayer currently holds, and shows a download tag when DownloadManagerUtil reports that
 * mid. A row tap calls refreshAndClose, forwards to the base listener, then redraws every row so
 * the highlight follows the new current song.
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

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.sheets.MyFavoriteSongSheet;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.utils.DownloadManagerUtil;
import com.solrovel.djshow.ui.adapter.ScurryBaseAdapter;
import com.solrovel.djshow.ui.holder.ScurryInfoViewHolder;

import java.util.List;

/**
 * 我喜欢的列表Adapter
 */

public class MyFavoriteRecyclerAdapter extends ScurryBaseAdapter<MyFavoriteRecyclerAdapter.SongRecentViewHolder> {


    public MyFavoriteRecyclerAdapter(List<KSong> data) {
        super(data);
    }


    @Override
    public MyFavoriteRecyclerAdapter.SongRecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_song_recent, null);
        SongRecentViewHolder holder = new SongRecentViewHolder(itemView,parent.getContext());
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final SongRecentViewHolder holder = (SongRecentViewHolder) viewHolder;
        // A null entry returns early and leaves the row's views as they were.
        final KSong songRecentPlaySheet = (KSong) data.get(position);
        if( songRecentPlaySheet == null || holder == null )
            return;

        holder.titleTv.setText(songRecentPlaySheet.getName());
        holder.singerTv.setText(songRecentPlaySheet.getSongtimeString());
        holder.albumNameTv.setText(songRecentPlaySheet.getNickname());
        // The underline is hidden for a null or empty nickname and shown otherwise; each
        // visibility set here has both branches because holders are reused.
        if(TextUtils.isEmpty(songRecentPlaySheet.getNickname())){
            holder.underlineTv.setVisibility(View.GONE);
        }else {
            holder.underlineTv.setVisibility(View.VISIBLE);
        }
        if(TextUtils.isEmpty(songRecentPlaySheet.getBanzou_mid())){
            holder.bansouTagIv.setVisibility(View.GONE);
        }else {
            holder.bansouTagIv.setVisibility(View.VISIBLE);
        }

        // The quality tag needs a non-null quality and getIs_original not equal to 1. Quality "h"
        // shows the HQ icon, "f" shows the SQ icon, and any other value hides the tag. For
        // example, quality "f" with is_original 0 shows SQ, while "f" with is_original 1 hides it.
        if( songRecentPlaySheet.getQuality() != null && songRecentPlaySheet.getIs_original() != 1) {
            if (songRecentPlaySheet.getQuality().equals("h")) {
                holder.qualityTagTv.setVisibility(View.VISIBLE);
                holder.qualityTagTv.setImageResource(R.drawable.dj_ic_quality_hq);
            } else if (songRecentPlaySheet.getQuality().equals("f")) {
                holder.qualityTagTv.setVisibility(View.VISIBLE);
                holder.qualityTagTv.setImageResource(R.drawable.dj_ic_quality_sq);
            }else{
                holder.qualityTagTv.setVisibility(View.GONE);
            }
        }else{
            holder.qualityTagTv.setVisibility(View.GONE);
        }

        // Only a null nickname clears the listener; an empty one keeps a listener, which still
        // returns early when the uid is null.
        if (songRecentPlaySheet.getNickname() == null) {
            holder.albumNameTv.setOnClickListener(null);
        } else {
            holder.albumNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (songRecentPlaySheet == null || songRecentPlaySheet.getUid() == null) {
                        return;
                    }
                    UserActivity.open(holder.itemView.getContext(), songRecentPlaySheet.getUid());
                }
            });
        }


        // The current song is read at bind time, so the highlight only moves when rows are
        // rebound, as the row tap does through notifyDataSetChanged.
        KSong kSong= AudioPlayer.getInstance().getCurrentMusic();

        if( kSong != null && kSong.getMid() != null && kSong.getMid().equals(songRecentPlaySheet.getMid())){
            holder.titleTv.setSelected(true);
            holder.singerTv.setSelected(true);
            holder.albumNameTv.setSelected(true);
            holder.underlineTv.setSelected(false);
            holder.playTagIB.setVisibility(View.VISIBLE);
        }else{
            holder.titleTv.setSelected(false);
            holder.singerTv.setSelected(false);
            holder.albumNameTv.setSelected(false);
            holder.underlineTv.setSelected(false);
            // INVISIBLE keeps the play tag's space so the row layout does not shift between
            // playing and idle rows.
            holder.playTagIB.setVisibility(View.INVISIBLE);
        }

        if( DownloadManagerUtil.get().checkMidDownload(songRecentPlaySheet.getMid()) ){
            holder.downloadTagIv.setVisibility(View.VISIBLE);
        }else {
            holder.downloadTagIv.setVisibility(View.GONE);
        }

        dealScurryInfo(songRecentPlaySheet,holder);//跳曲适配

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The song and position are the values captured at bind time; the base listener
                // receives the whole data list along with that position.
                refreshAndClose(songRecentPlaySheet);

                if( onClickListener != null ){
                    onClickListener.onItemClick(v,data,position);
                }

                notifyDataSetChanged();
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if( onClickListener != null )
                    onClickListener.onItemLongClick(v,songRecentPlaySheet,position);
                // Returning true consumes the long press so the normal click listener is not fired
                // after it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data != null?data.size():0;
    }

    public void remove(MyFavoriteSongSheet song) {

        // indexOf compares with equals against the KSong entries and gives -1 when nothing
        // matches, which makes the call do nothing.
        int position = data.indexOf(song);
        if (position >= 0) {
            data.remove(position);
            notifyItemRemoved(position);
            // Rows after the removed one are rebound so their captured positions shift down; in a
            // list of five, removing index 1 leaves size four and rebinds three rows starting at
            // position 1.
            notifyItemRangeChanged(position, data.size() - position);
        }
    }

    /**
     * Row holder whose annotated view fields are filled by
     * MyFavoriteRecyclerAdapter$SongRecentViewHolder_ViewBinding; the context is passed on to
     * ScurryInfoViewHolder.
     */
    public static class SongRecentViewHolder extends ScurryInfoViewHolder {


        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_singer_tv)
        TextView singerTv;
        @BindView(R.id.item_underline_tv)
        TextView underlineTv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.item_play_tag_ib)
        ImageButton playTagIB;
        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;
        @BindView(R.id.item_banzou_tag_iv)
        ImageView bansouTagIv;
        @BindView(R.id.item_quality_tag_tv)
        ImageView qualityTagTv;

        public SongRecentViewHolder(View itemView, Context context) {
            super(itemView,context);
        }
    }

    public interface OnClickListener {
        void onClick(KSong sheet, int pos);
        void onLongClick(KSong sheet);
    }

}
