/*
 * Shows KTopic entries as rows built from the same row layout as the audio list, and supports
 * appending pages and clearing. The row layout is inflated in onCreateViewHolder, and
 * onBindViewHolder fills a row from the entry at its position, sending row taps to onClick and
 * user-block taps to openUser. addListWeibo, clearItem, getLastItem and getmList all act on the
 * single list passed to the constructor. Only addListWeibo notifies the RecyclerView.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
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

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.utils.GlideUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class MainSermonPagerFriendRecyclerAdapter extends RecyclerView.Adapter<MainSermonPagerFriendRecyclerAdapter.MainRecommendViewHolder> {


    private List<KTopic> data;
    /**
     * The list is kept by reference, and every mutating method here changes the caller's list too.
     */
    public MainSermonPagerFriendRecyclerAdapter(List<KTopic> _data) {
        this.data = _data;
    }


    /**
     * Returns the live backing list, not a copy. Changes made through it reach the screen only
     * after a notify call.
     */
    public List<KTopic> getmList() {
        return data;
    }


    public class MainRecommendViewHolder extends RecyclerView.ViewHolder {
        public Context context;

        @BindView(R.id.item_video_icon_iv)
        ImageView videoIconIv;
        @BindView(R.id.item_user_icon_iv)
        ImageView userIconIv;
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.item_user_name_tv)
        TextView userNameTv;
        @BindView(R.id.item_user_info_ll)
        LinearLayout  itemUserInfoLL;

        /**
         * The context passed in is the parent's context, which onBindViewHolder uses for Glide
         * requests.
         */
        public MainRecommendViewHolder(View itemView, Context _context) {
            super(itemView);
            this.context = _context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Returns the position unchanged, so adapter row n reads data.get(n).
     */
    public int getMainPosition(int position) {
        return position;
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainRecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_main_sermon_pager_audio,
                parent,  false);
        MainRecommendViewHolder holder = new MainRecommendViewHolder(v, parent.getContext());
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MainRecommendViewHolder holder, int position) {
        int mainPosition = getMainPosition(position);
        // A null entry leaves the recycled holder exactly as it was bound before, click handlers
        // included.
        final KTopic album = data.get(mainPosition);
        if (album == null) {
            return;
        }
        Glide.with(holder.context).load(album.getSermonCoverImageUrl())
                .apply(GlideUtil.defaultRequestOption())
                .into(holder.videoIconIv);
        Glide.with(holder.context).load(album.getFace())
                .apply(GlideUtil.defaultRequestOption())
                .into(holder.userIconIv);
        holder.titleTv.setText(album.getkTopicContent().getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(album);
                }
            }
        });
        // The itemUserInfoLL handler sends only the captured entry's uid to openUser. Row taps
        // elsewhere send the whole entry to onClick.
        holder.itemUserInfoLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.openUser(album.getUid());
                }
            }
        });
        holder.albumNameTv.setText("专辑："+album.getAlbumname());
        holder.userNameTv.setText(album.getkTopicContent().getArtist());
    }



    /**
     * Null or empty input is ignored. Otherwise every new KTopic gets datatype "topic" (this
     * modifies the caller's objects), the items are added after the existing rows, and the whole
     * list is redrawn. For example, 10 rows plus 5 new ones give 15, with the new ones at
     * positions 10 to 14.
     */
    public void addListWeibo(List<KTopic> kTopics) {
        if (kTopics == null) {
            return;
        }
        if (kTopics.size() == 0) {
            return;
        }
        for (int i = 0; i < kTopics.size(); i++) {
            kTopics.get(i).setDatatype("topic");
        }
        this.data.addAll(kTopics);
        this.notifyDataSetChanged();
    }


    /**
     * Empties the shared list but sends no notify call, so the caller has to notify the adapter or
     * the RecyclerView keeps showing stale rows.
     */
    public void clearItem() {
        data.clear();
    }

    /**
     * Returns the entry at index size - 1, or null when the list is null or empty.
     */
    public KTopic getLastItem() {
        if (data != null && data.size() > 0) {
            return data.get(data.size() - 1);
        }
        return null;
    }


    @Override
    public int getItemCount() {
        // A null list reports 0 rows, so no bind call reads from it.
        return data != null ? data.size() : 0;
    }

    public interface OnClickListener {
        void onClick(KTopic videoInfo);
        void openUser(String uid);
    }



}
