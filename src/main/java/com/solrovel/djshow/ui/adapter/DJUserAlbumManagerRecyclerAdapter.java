/*
 * Lists songs for managing an album, with a select toggle and an edit button on each row.
 * Selection lives in each KSong's isSelected flag, not in the views. Because of that it survives
 * row recycling, and getSelectedSongs, getSelectedSongsCount and isSelectedAll read it straight
 * from the data list. Row taps flip that flag and then tell OnItemListener. Edit taps pass the
 * song on, and touches on the sort handle ask the listener to start a drag. swapped reorders the
 * backing list in place, so later binds and selection queries follow the new order.
 */
package com.solrovel.djshow.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.yage.ui.draglist.ItemTouchHelperViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DJUserAlbumManagerRecyclerAdapter extends RecyclerView.Adapter<DJUserAlbumManagerRecyclerAdapter.SongRecentViewHolder> {

    private List<KSong> data;
    private OnItemListener listener;

    /**
     * The list is stored as given, so swaps and selection flags change the caller's own list and
     * KSong objects.
     */
    public DJUserAlbumManagerRecyclerAdapter(List<KSong> data) {
        this.data = data;
    }

    public void setListener(OnItemListener listener) {
        this.listener = listener;
    }

    @Override
    public SongRecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_user_album_manager, null);
        return new SongRecentViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final SongRecentViewHolder holder, int position) {
        // Rows map one to one onto data positions, with no header offset. A null song skips
        // binding, so a recycled row keeps its old texts and handlers.
        final KSong bean = data.get(position);
        if (null == bean) return;

        // This listener calls the listener directly, with no null check, and returns false so the
        // touch still reaches the view's normal handling.
        holder.sortIv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listener.onStartDrags(holder);
                return false;
            }
        });

        holder.sortIv.setVisibility(View.GONE);
        holder.editIv.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemEditClick(bean);
            }
        });
        // The concatenation always yields a String, for example a null name shows as the text
        // null.
        holder.songNameTv.setText("" + bean.getName());
        // The button is reset from the model on every bind, so a recycled row never shows the
        // previous song's check state.
        holder.selectRb.setChecked(bean.isSelected);
        holder.parentLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, then mirrored to the button, so onItemClick receives
                // the song with its new selection state.
                bean.isSelected = !bean.isSelected;
                holder.selectRb.setChecked(bean.isSelected);
                if (listener != null) {
                    listener.onItemClick(bean);
                }
            }
        });
    }

    /**
     * Only the list entries are swapped. Both positions must be valid indices, or Collections.swap
     * throws IndexOutOfBoundsException.
     */
    public void swapped(int fromPosition, int toPosition) {
        Collections.swap(data, fromPosition, toPosition);
        LogUtil.d("dataswap " +data.toString());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return data != null ? data.size() : 0;
    }

    /**
     * Returns a new list of the selected songs in their current data order. It is empty when
     * nothing is selected.
     */
    public List<KSong> getSelectedSongs() {
        List<KSong> select = new ArrayList<>();
        for (KSong one : data) {
            if (one.isSelected) {
                select.add(one);
            }
        }
        return select;
    }

    /**
     * Counts the songs whose flag is set. The result is 0 for an empty list.
     */
    public int getSelectedSongsCount() {
        int count = 0;
        for (KSong one : data) {
            if (one.isSelected) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * 是否全选
     */
    public boolean isSelectedAll() {
        // An empty list returns false rather than true. For example, 3 of 3 selected gives true,
        // and 2 of 3 gives false.
        return data.size() != 0 && getSelectedSongsCount() == data.size();
    }

    /**
     * The drag callbacks from ItemTouchHelperViewHolder are empty, so starting or ending a drag
     * leaves the row's look unchanged.
     */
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

        @BindView(R.id.item_icon_iv)
        ImageView iconIv;

        @BindView(R.id.item_edit_iv)
        ImageView editIv;

        public SongRecentViewHolder(View v, Context context) {
            super(v);
            this.context = context;
            ButterKnife.bind(this, v);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }

    public interface OnItemListener {
        void onItemClick(KSong bean);

        void onStartDrags(RecyclerView.ViewHolder holder);

        void onItemEditClick(KSong song);
    }

    /**
     * Reports a move of one item from fromPosition to toPosition, both as adapter positions.
     */
    public interface OnItemSortListener {
        void onItemMove(int fromPosition, int toPosition);
    }


}
