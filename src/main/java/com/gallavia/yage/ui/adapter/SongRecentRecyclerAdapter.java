/*
 * Binds SongRecentPlaySheet entries into MyFavoriteRecyclerAdapter.SongRecentViewHolder rows. The
 * list, the click listener, refreshAndClose and dealScurryInfo come from ScurryBaseAdapter, which
 * this class extends. Each row gets its text filled in and its tag icons shown or hidden from the
 * sheet's fields. The row is highlighted when its mid matches AudioPlayer's current song, and
 * DownloadManagerUtil decides whether it gets a downloaded mark. A tap runs refreshAndClose, then
 * the listener, then a full redraw. A long press goes to the listener and is always consumed.
 * remove drops one item found by equality and animates the change.
 */
package com.gallavia.yage.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.ISong;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.sheets.SongRecentPlaySheet;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.utils.DownloadManagerUtil;
import com.solrovel.djshow.ui.adapter.ScurryBaseAdapter;

import java.util.List;

public class SongRecentRecyclerAdapter extends ScurryBaseAdapter<MyFavoriteRecyclerAdapter.SongRecentViewHolder> {


    public SongRecentRecyclerAdapter(List<SongRecentPlaySheet> data) {
        super(data);
    }


    @NonNull
    @Override
    public MyFavoriteRecyclerAdapter.SongRecentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_song_recent, null);
        return new MyFavoriteRecyclerAdapter.SongRecentViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast relies on onCreateViewHolder, which only ever produces this holder type.
        MyFavoriteRecyclerAdapter.SongRecentViewHolder holder = (MyFavoriteRecyclerAdapter.SongRecentViewHolder) viewHolder;

        // Each element is cast to SongRecentPlaySheet, so the list must hold only that type or
        // binding throws ClassCastException.
        final SongRecentPlaySheet songRecentPlaySheet = (SongRecentPlaySheet) data.get(position);
        if (songRecentPlaySheet == null || holder == null) {
            return;
        }

        // The singer line shows the song's time string, not a singer name.
        holder.singerTv.setText(songRecentPlaySheet.getSongtimeString());
        holder.titleTv.setText(songRecentPlaySheet.getName());
        holder.albumNameTv.setText(songRecentPlaySheet.getNickname());

        // The underline view is hidden when the nickname is null or empty.
        if (TextUtils.isEmpty(songRecentPlaySheet.getNickname())) {
            holder.underlineTv.setVisibility(View.GONE);
        } else {
            holder.underlineTv.setVisibility(View.VISIBLE);
        }

        // The bansou tag is shown only when getBanzou_mid is non-empty.
        if (TextUtils.isEmpty(songRecentPlaySheet.getBanzou_mid())) {
            holder.bansouTagIv.setVisibility(View.GONE);
        } else {
            holder.bansouTagIv.setVisibility(View.VISIBLE);
        }

        // No quality tag appears when quality is null or is_original equals 1. Otherwise "h" picks
        // the hq icon, "f" picks the sq icon, and any other value hides the tag.
        if (songRecentPlaySheet.getQuality() == null || songRecentPlaySheet.getIs_original() == 1) {
            holder.qualityTagTv.setVisibility(View.GONE);
        } else {
            if (songRecentPlaySheet.getQuality().equals("h")) {
                holder.qualityTagTv.setVisibility(View.VISIBLE);
                holder.qualityTagTv.setImageResource(R.drawable.dj_ic_quality_hq);
            } else if (songRecentPlaySheet.getQuality().equals("f")) {
                holder.qualityTagTv.setVisibility(View.VISIBLE);
                holder.qualityTagTv.setImageResource(R.drawable.dj_ic_quality_sq);
            } else {
                holder.qualityTagTv.setVisibility(View.GONE);
            }
        }

        // Only a null nickname takes the listener off. Passing null also clears a listener left
        // over from the item this recycled holder showed before. The click itself opens
        // UserActivity only when uid is non-null.
        if (songRecentPlaySheet.getNickname() == null) {
            holder.albumNameTv.setOnClickListener(null);
        } else {
            holder.albumNameTv.setOnClickListener(new View.OnClickListener()  {
                @Override
                public void onClick(View v) {
                    if (songRecentPlaySheet != null && songRecentPlaySheet.getUid() != null) {

                        UserActivity.open(holder.itemView.getContext(), songRecentPlaySheet.getUid());
                    }
                }
            });
        }

        // A null current song or a null mid leaves the row unhighlighted. The underline is
        // deselected in both branches.
        final KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
        //判断是否正在播放
        if (currentMusic != null && currentMusic.getMid() != null &&
                currentMusic.getMid().equals(songRecentPlaySheet.getMid())) {
            holder.titleTv.setSelected(true);
            holder.singerTv.setSelected(true);
            holder.albumNameTv.setSelected(true);
            holder.underlineTv.setSelected(false);
            holder.playTagIB.setVisibility(View.VISIBLE);
        } else {
            holder.titleTv.setSelected(false);
            holder.singerTv.setSelected(false);
            holder.albumNameTv.setSelected(false);
            holder.underlineTv.setSelected(false);
            holder.playTagIB.setVisibility(View.INVISIBLE);
        }

        if (DownloadManagerUtil.get().checkMidDownload(songRecentPlaySheet.getMid())) {
            holder.downloadTagIv.setVisibility(View.VISIBLE);
        } else {
            holder.downloadTagIv.setVisibility(View.GONE);
        }

        dealScurryInfo(songRecentPlaySheet, holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // refreshAndClose runs before the listener sees the list and position. Afterwards
                // the whole list is redrawn, so every row re-reads the current song.
                refreshAndClose(songRecentPlaySheet);
                if (onClickListener != null) {
                    onClickListener.onItemClick(v, data, position);
                }
                notifyDataSetChanged();
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onItemLongClick(view, songRecentPlaySheet, position);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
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
        void onClick(final SongRecentPlaySheet ksong, int position);
        void onLongClick(final SongRecentPlaySheet ksong);
    }

    /**
     * Removes the first element equal to item, and does nothing if no element matches.
     * notifyItemRemoved animates the gap, and notifyItemRangeChanged rebinds the rows after it,
     * whose positions shifted. For example, removing index 2 from 6 items leaves 5 and rebinds
     * indexes 2 to 4 (count 5 - 2 = 3).
     */
    public void remove(ISong item) {
        int index = data.indexOf(item);
        if (index >= 0) {
            data.remove(index);
            this.notifyItemRemoved(index);

            notifyItemRangeChanged(index, data.size() - index);
        }
    }
}
