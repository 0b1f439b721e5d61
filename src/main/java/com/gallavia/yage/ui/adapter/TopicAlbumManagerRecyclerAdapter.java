/*
 * Shows a list of topics in a manager screen where rows can be toggled selected, edited or
 * dragged, and reports those actions to a listener. Selection lives on each KTopic's isSelected
 * flag, so toggles persist in the caller's list, and getSelectedSongs, getSelectedSongsCount and
 * isSelectedAll all read it back by scanning the list. Drag starts from a touch on the sort icon,
 * and swapped only reorders the list without notifying the RecyclerView itself.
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

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.yage.ui.draglist.ItemTouchHelperViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TopicAlbumManagerRecyclerAdapter extends RecyclerView.Adapter<TopicAlbumManagerRecyclerAdapter.SongRecentViewHolder> {
    private List<KTopic> data;
    /**
     * Receives drag starts, row toggles and edit taps for every row this adapter binds.
     */
    private OnItemListener listener;


    public TopicAlbumManagerRecyclerAdapter(List<KTopic> data) {
        this.data = data;
    }


    public void setListener(OnItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public SongRecentViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dj_item_topic_album_manager, null);
        SongRecentViewHolder holder = new SongRecentViewHolder(view, viewGroup.getContext());
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull SongRecentViewHolder holder, int position) {

        KTopic song = data.get(position);
        if (song == null) return;
        // Returning false does not consume the touch, so the event keeps going to the view's other
        // handlers after the drag is requested.
        holder.sortIv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listener.onStartDrags(holder);
                return false;
            }
        });
        // The sort handle is hidden on every bind, so rows show no drag handle in this state.
        holder.sortIv.setVisibility(View.GONE);
        holder.editIv.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onItemEditClick(song);
            }
        });
        // Concatenating with "" turns a null name into the text "null" instead of passing null to
        // setText.
        holder.songNameTv.setText(song.getkTopicContent().getName() + "" );
        holder.singerTv.setText(song.getNickname());
        // Each bind restores the radio state from the model, so a recycled row never keeps another
        // topic's selection.
        holder.selectRb.setChecked(song.isSelected);
        holder.parentLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model flag is flipped first and then mirrored to the radio button, so model
                // and view agree and the listener sees the new state.
                song.isSelected = !song.isSelected;
                holder.selectRb.setChecked(song.isSelected);
                if (listener != null) {
                    listener.onItemClick(song);
                }
            }
        });
    }

    public void swapped(int fromPosition, int toPosition) {
        // Only the two entries trade places; e.g. swapping 0 and 2 in [a, b, c] gives [c, b, a].
        // Out-of-range positions make Collections.swap throw IndexOutOfBoundsException.
        Collections.swap(data, fromPosition, toPosition);
        LogUtil.d("data" + data.toString());
    }


    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }


    /**
     * Builds a new list in current display order; its entries are the same KTopic objects, so
     * changing their flags changes this adapter's selection too.
     */
    public List<KTopic> getSelectedSongs() {
        List<KTopic> list = new ArrayList<>();
        for (KTopic kTopic : data) {
            if (kTopic.isSelected) {
                list.add(kTopic);
            }
        }
        return list;
    }

    public int getSelectedSongsCount() {
        int count = 0;
        for (KTopic kTopic : data) {
            if (kTopic.isSelected) {
                count++;
            }
        }
        return count;
    }

    public boolean isSelectedAll() {
        // An empty list is reported as not all selected, since otherwise a count of 0 would equal
        // a size of 0 and return true.
        if (data.size() == 0) return false;

        return getSelectedSongsCount() == data.size();
    }


    /**
     * Its onItemSelected and onItemClear callbacks do nothing, so being picked up or dropped in a
     * drag changes nothing on the row.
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

        public SongRecentViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            ButterKnife.bind(this, view);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }


    public interface OnItemSortListener {
        void onItemMove(int fromPosition, int toPosition);
    }

    /**
     * onStartDrags gets the holder whose sort icon was touched, onItemClick gets the topic after
     * its flag was flipped, and onItemEditClick gets the topic whose edit icon was tapped.
     */
    public interface OnItemListener {
        void onStartDrags(RecyclerView.ViewHolder holder);

        void onItemClick(KTopic kTopic);

        void onItemEditClick(KTopic kTopic);
    }

}
