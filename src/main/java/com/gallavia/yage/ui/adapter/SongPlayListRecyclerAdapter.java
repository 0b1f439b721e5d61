/*
 * Shows the play queue as rows of SongPlaySheet items, each with a 1-based number, a name and a
 * singer, and highlights the row whose sheet is flagged selected. Selection lives on the items
 * themselves: setSelectedPosition sets the flag at one index, clears it everywhere else and
 * redraws the list. A row tap goes to the registered OnClickListener as onClick for an unselected
 * row, which then becomes selected, or as onClickSelect for the selected one. The delete button
 * reports onDelete, drops the item, then re-selects the index AudioPlayer reports as playing. With
 * no listener set, no click does anything.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.storage.db.sheets.SongPlaySheet;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.view.SongWaveView;

import java.util.List;

public class SongPlayListRecyclerAdapter
        extends RecyclerView.Adapter<SongPlayListRecyclerAdapter.SongPlayListViewHolder> {

    private List<SongPlaySheet> data;

    private OnClickListener onClickListener;

    private int preSelectPosition = -1;

    /**
     * The list is kept by reference, so removals made by the delete button change the caller's
     * list too.
     */
    public SongPlayListRecyclerAdapter(List<SongPlaySheet> data) {
        super();
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public SongPlayListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_song_play_list, null);
        return new SongPlayListViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull SongPlayListViewHolder holder, int position) {
        final SongPlaySheet songPlaySheet = data.get(position);
        if (songPlaySheet == null) {
            return;
        }
        // A selected row swaps its number for the play tag and the wave view. INVISIBLE rather
        // than GONE keeps the hidden views' space, so the row does not shift between states.
        if (songPlaySheet.isSelected()) {
            holder.songNameTv.setSelected(true);
            holder.singerTv.setSelected(true);
            holder.numTv.setVisibility(View.INVISIBLE);
            holder.playTagIb.setVisibility(View.VISIBLE);
            holder.playStatusIv.setVisibility(View.VISIBLE);
        } else {
            holder.songNameTv.setSelected(false);
            holder.singerTv.setSelected(false);
            holder.numTv.setVisibility(View.VISIBLE);
            holder.playTagIb.setVisibility(View.INVISIBLE);
            holder.playStatusIv.setVisibility(View.INVISIBLE);
        }

        holder.songNameTv.setText(songPlaySheet.getName());
        holder.singerTv.setText(songPlaySheet.getSinger());

        // Numbers shown are 1-based: position 0 displays 1 and position 4 displays 5.
        holder.numTv.setText("" + (position + 1));


        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before the removal, so it receives the sheet and index as
                // they were when the row was bound.
                if (onClickListener != null) {
                    onClickListener.onDelete(songPlaySheet, position);
                    if (position < data.size()) {
                        data.remove(position);
                        notifyDataSetChanged();
                    }
                    // Selection is re-synced to the player's position after the removal.
                    // setSelectedPosition ignores that value if it is negative or past the
                    // shortened list.
                    setSelectedPosition(AudioPlayer.getInstance().getPlayPosition());
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an unselected row reports it and then moves the highlight to it. Tapping
                // the highlighted row only reports onClickSelect and leaves the selection as it
                // is.
                if (onClickListener != null && !songPlaySheet.isSelected()) {
                    onClickListener.onClick(songPlaySheet, position);
                    setSelectedPosition(position);

                } else if (onClickListener != null && songPlaySheet.isSelected()) {
                    onClickListener.onClickSelect(songPlaySheet, position);
                }
            }
        });
    }


    /**
     * Walks the whole list so the flag ends up true at position and false everywhere else. For
     * example, position 2 of 5 leaves items 0, 1, 3 and 4 cleared. A null list or an out-of-range
     * position leaves every flag and the display untouched.
     */
    public void setSelectedPosition(int position) {
        if (data != null && position >= 0 && position < data.size()) {
            int len = data.size();

            for (int i = 0; i < len; ++i) {
                SongPlaySheet songPlaySheet = data.get(i);
                if (i == position) {
                    songPlaySheet.setSelected(true);
                } else {
                    songPlaySheet.setSelected(false);
                }
            }
            this.notifyDataSetChanged();
        }
    }


    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    /**
     * Holds the row's child views, which ButterKnife.bind fills from itemView in the constructor,
     * plus the parent's Context.
     */
    public class SongPlayListViewHolder extends RecyclerView.ViewHolder {
        public Context context;

        @BindView(R.id.item_play_tag_ib)
        ImageButton playTagIb;

        @BindView(R.id.item_song_name_tv)
        TextView songNameTv;

        @BindView(R.id.item_singer_tv)
        TextView singerTv;

        @BindView(R.id.item_play_wave)
        SongWaveView playStatusIv;

        @BindView(R.id.item_delete_btn)
        ImageButton deleteBtn;

        @BindView(R.id.num_tv)
        TextView numTv;

        public SongPlayListViewHolder(final View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);

        }

    }

    /**
     * Callbacks fired by row and delete-button taps. position is the adapter position captured
     * when the row was last bound.
     */
    public interface OnClickListener {
        void onClick(SongPlaySheet ksong, int position);

        void onClickSelect(SongPlaySheet ksong, int position);

        void onDelete(SongPlaySheet ksong, int position);
    }
}
