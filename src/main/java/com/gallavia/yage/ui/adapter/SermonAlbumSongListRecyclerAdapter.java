/*
 * Lists KTopic entries as numbered rows that show each topic's name, marking the entry whose
 * isSelected flag is set. selectItem sets that flag on every entry by comparing tids and redraws
 * all rows. onBindViewHolder applies the flag as the selected state of both text views and
 * forwards row taps to the listener set through setOnClickListener. getMainPosition maps adapter
 * positions one to one onto list indexes.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KTopic;

import java.util.List;

public class SermonAlbumSongListRecyclerAdapter extends RecyclerView.Adapter<SermonAlbumSongListRecyclerAdapter.MainRecommendViewHolder> {

    private List<KTopic> data;
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public SermonAlbumSongListRecyclerAdapter(List<KTopic> data) {
        this.data = data;
    }

    public interface OnClickListener {
        void onClick(KTopic ktopic);
    }

    @NonNull
    @Override
    public MainRecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_sermon_album_song_list, parent, false);
        return new MainRecommendViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull MainRecommendViewHolder holder, int position) {
        // getMainPosition returns position unchanged, so row n shows list entry n.
        KTopic kTopic = data.get(getMainPosition(position));
        if (kTopic == null) {
            return;
        }
        holder.sermonIndexTv.setSelected(kTopic.isSelected);
        // Numbering starts at one: position 0 shows 1, and position 4 shows 5.
        holder.sermonIndexTv.setText((getMainPosition(position) + 1) + "");
        holder.sermonNameTv.setSelected(kTopic.isSelected);
        // getkTopicContent() must not be null, or the getName call throws NullPointerException.
        holder.sermonNameTv.setText(kTopic.getkTopicContent().getName());

        // A new listener is set on each bind and captures this row's topic, so a recycled row
        // reports the topic it was last bound to. Taps are ignored while no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(kTopic);
                }
            }
        });
    }

    /**
     * selectedTopic must not be null when the list has entries. Every entry whose getTid() matches
     * under == is marked, so with duplicate tids more than one row shows as selected; all other
     * entries are cleared.
     */
    public void selectItem(KTopic selectedTopic){
        if (data == null || data.size() == 0){
            return;
        }
        for (KTopic kTopic: data
             ) {
            if (kTopic.getTid() == (selectedTopic.getTid())){
                kTopic.isSelected = true;
            } else {
                kTopic.isSelected = false;
            }
        }
        // Rebinds every row, since any row may have gained or lost the flag.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Identity mapping from adapter position to list index. onBindViewHolder uses it both for the
     * lookup and for the displayed number.
     */
    public int getMainPosition(int position) {
        return position;
    }

    public class MainRecommendViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        @BindView(R.id.item_sermon_index_tv)
        TextView sermonIndexTv;
        @BindView(R.id.item_sermon_name_tv)
        TextView sermonNameTv;

        public MainRecommendViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            ButterKnife.bind(this, view);
        }
    }
}
