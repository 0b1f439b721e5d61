/*
 * Shows the songs of a sheet as rows that can be ticked and reordered by drag. Ticking flips each
 * song's isSelected flag in place, and the selection getters read those flags back from the same
 * list for the caller. Touching a row's sort icon asks the listener to start a drag, and swapped
 * then reorders the backing list. Each row also shows a download tag and a quality badge.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.yage.ui.draglist.ItemTouchHelperViewHolder;
import com.gallavia.yage.utils.DownloadManagerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SongSheetManagerRecyclerAdapter extends RecyclerView.Adapter<SongSheetManagerRecyclerAdapter.SongRecentViewHolder> {
    /**
     * The caller's list, not copied, so selection flags and swaps change the caller's objects and
     * order.
     */
    private List<KSong> data;
    private OnItemListener listener;

    public void setListener(OnItemListener listener) {
        this.listener = listener;
    }

    public interface OnItemSortListener {
        //上拉or下拉
        void onItemMove(boolean isUp, int fromPosition, int toPosition);

        void moveOver(int fromPosition, int toPosition);
    }


    public SongSheetManagerRecyclerAdapter(List<KSong> data) {
        this.data = data;
    }

    @Override
    public SongRecentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_song_sheet_manager, null);
        return new SongRecentViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull SongRecentViewHolder holder, int position) {
        KSong song = data.get(position);
        if (song == null) {
            return;
        }
        //拖拽事件监听
        holder.sortIv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch unconsumed, so the event still reaches the
                // icon's own handling after the drag is requested.
                listener.onStartDrags(holder);
                return false;
            }
        });


        // Concatenating with an empty string turns a null name into the text "null" rather than
        // failing.
        holder.songNameTv.setText(song.getName() + "");
        holder.singerTv.setText(song.getSongtimeString());
        holder.selectRb.setChecked(song.isSelected);

        holder.parentLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is written to the song object itself, so getSelectedSongs sees it
                // without a rebind; the radio button is updated by hand to match.
                song.isSelected = !song.isSelected;
                holder.selectRb.setChecked(song.isSelected);
                if (listener != null) {
                    listener.onItemClick(song);
                }
            }
        });
        // The tag appears only when the download helper's check on the song's mid is true.
        if (DownloadManagerUtil.get().checkMidDownload(song.getMid())) {
            holder.downloadTagIv.setVisibility(View.VISIBLE);
        } else {
            holder.downloadTagIv.setVisibility(View.GONE);
        }
        //显示音质标签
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



    public void swapped(int fromPosition, int toPosition) {
        // Only the backing list is reordered; no notify call is made here, so moving the rows on
        // screen is left to the caller.
        Collections.swap(data, fromPosition, toPosition);
        LogUtil.d("data" + data.toString());
    }

    @Override
    public int getItemCount() {

        return data != null ? data.size() : 0;
    }

    /**
     * This method and getSelectedSongsCount read data directly and need a non-null list, unlike
     * getItemCount, which treats null as empty.
     */
    public List<KSong> getSelectedSongs() {
        List<KSong> selected = new ArrayList<>();
        for (KSong song : data) {
            if (song.isSelected) {
                selected.add(song);
            }
        }

        return selected;
    }

    public int getSelectedSongsCount() {
        int count = 0;
        for (KSong song : data) {
            if (song.isSelected) {
                count++;
            }
        }

        return count;
    }

    public boolean isSelectedAll() {

        // An empty list counts as all selected, since 0 equals 0.
        return getSelectedSongsCount() == data.size();
    }


    public class SongRecentViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public Context context;
        @BindView(R.id.item_song_name_tv)
        TextView songNameTv;
        @BindView(R.id.item_singer_tv)
        TextView singerTv;
        @BindView(R.id.item_sort_iv)
        ImageView sortIv;
        @BindView(R.id.item_select_rb)
        RadioButton selectRb;
        @BindView(R.id.item_parent_ll)
        LinearLayout parentLL;
        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;
        @BindView(R.id.item_quality_tag_tv)
        ImageView qualityTagTv;

        public SongRecentViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }

    /**
     * onItemClick fires after the song's flag has been flipped; onStartDrags receives the holder
     * whose sort icon was touched.
     */
    public interface OnItemListener {

        //选择事件
        void onItemClick(KSong song);

        //拖拽事件
        void onStartDrags(RecyclerView.ViewHolder holder);
    }

}
