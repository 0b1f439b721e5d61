/*
 * Shows viewing history as rows of SermonHistorySheet entries, each with a cover, a face image, a
 * name, a singer and how far playback got. A tag icon appears for entries whose media type is "v".
 * Row taps, taps on the user info block and long presses all go to one OnClickListener set from
 * outside. remove deletes an entry from the list given to the constructor, which the caller
 * shares, and updates the rows after it.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.storage.db.sheets.SermonHistorySheet;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.TimeUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class SermonHistoryRecyclerAdapter extends RecyclerView.Adapter<SermonHistoryRecyclerAdapter.SongRecentViewHolder> {

    private List<SermonHistorySheet> data;
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public SermonHistoryRecyclerAdapter(List<SermonHistorySheet> data) {
        this.data = data;
    }

    public interface OnClickListener {
        void onClick(SermonHistorySheet album, int position);
        void openUser(String userId);
        void onLongClick(SermonHistorySheet sheet);
    }

    @NonNull
    @Override
    public SongRecentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_sermon_history, parent, false);
        return new SongRecentViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull SongRecentViewHolder holder, int position) {
        SermonHistorySheet kAlbum = data.get(position);
        if (kAlbum == null) {
            return;
        }

        // Glide ties both requests to holder.context, the parent's context, and applies the shared
        // default request options.
        Glide.with(holder.context)
                .load(kAlbum.getCover())
                .apply(GlideUtil.defaultRequestOption())
                .into(holder.videoIconIv);
        Glide.with(holder.context)
                .load(kAlbum.getFace())
                .apply(GlideUtil.defaultRequestOption())
                .into(holder.userIconIv);
        // The tag shows only when the media type equals "v", ignoring case; null or empty hides
        // it. Both branches set the visibility, so a recycled row never keeps its old state.
        if(!TextUtils.isEmpty(kAlbum.getCurrentSermonMediaType()) && kAlbum.getCurrentSermonMediaType().equalsIgnoreCase("v")){
            holder.userTagIv.setVisibility(View.VISIBLE);
        } else {
            holder.userTagIv.setVisibility(View.GONE);
        }
        holder.albumNameTv.setText(kAlbum.getName());
        holder.userNameTv.setText(kAlbum.getSinger());
        // The play position is passed unchanged to TimeUtil.timeFormat and follows a fixed label.
        holder.currentTv.setText("已观看到 "+TimeUtil.timeFormat(kAlbum.getCurrentPlayAt()));

        // position is captured at bind time. After remove, notifyItemRangeChanged rebinds the
        // later rows so these captured positions are refreshed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(kAlbum, position);
                }
            }
        });

        // The user info block has its own listener, so taps there reach openUser rather than the
        // row's onClick.
        holder.itemUserInfoLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.openUser(kAlbum.getUserId());
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onLongClick(kAlbum);
                }
                // Returning true consumes the long press even with no listener set, so no tap
                // fires after it.
                return true;
            }
        });
    }


    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * indexOf matches with equals, so only the first matching entry is removed; an entry not in
     * the list changes nothing. data must not be null.
     */
    public void remove(SermonHistorySheet sheet) {
        int index = data.indexOf(sheet);
        if (index >= 0) {
            data.remove(index);
            notifyItemRemoved(index);
            // Rebinds the rows that moved up. For example, with 5 rows, removing index 1 leaves 4,
            // and rows 1 to 3 are rebound so their captured positions match again.
            notifyItemRangeChanged(index, data.size()-index);
        }

    }

    public class SongRecentViewHolder extends RecyclerView.ViewHolder {

        /**
         * Context of the RecyclerView, used by Glide in onBindViewHolder.
         */
        public Context context;
        @BindView(R.id.item_curent_tv)
        TextView currentTv;
        @BindView(R.id.item_video_icon_iv)
        ImageView videoIconIv;
        @BindView(R.id.item_video_tag_iv)
        ImageView userTagIv;
        @BindView(R.id.item_user_icon_iv)
        ImageView userIconIv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.item_user_name_tv)
        TextView userNameTv;
        @BindView(R.id.item_user_info_ll)
        LinearLayout itemUserInfoLL;

        public SongRecentViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            // Must run after super(view) so the fields are filled before onBindViewHolder reads
            // them.
            ButterKnife.bind(this, view);
        }

    }
}
