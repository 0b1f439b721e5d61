/*
 * Shows a list of KTopic entries as rows of the dj_item_main_sermon_pager_audio layout.
 * onCreateViewHolder inflates a row and wraps it in a MainRecommendViewHolder. onBindViewHolder
 * fills the row's two images and three texts from the entry at that position and wires two click
 * targets to the OnClickListener given to setOnClickListener. The adapter reads the caller's list
 * directly, so the caller must notify it after changing that list.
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

public class MainSermonPagerAudioRecyclerAdapter extends RecyclerView.Adapter<MainSermonPagerAudioRecyclerAdapter.MainRecommendViewHolder> {


    private List<KTopic> data;
    /**
     * Keeps the caller's list reference as is. A null list gives zero rows in getItemCount.
     */
    public MainSermonPagerAudioRecyclerAdapter(List<KTopic> _data) {
        this.data = _data;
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
        LinearLayout userInfoLL;

        /**
         * The context is kept for the Glide loads in onBindViewHolder. ButterKnife.bind fills the
         * annotated fields through the matching ViewBinding class.
         */
        public MainRecommendViewHolder(View itemView, Context _context) {
            super(itemView);
            this.context = _context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Maps an adapter position to an index into data. It returns the position unchanged, so row 3
     * reads data.get(3).
     */
    public int getMainPosition(int position) {
        return position;
    }

    /**
     * This stays null until setOnClickListener is called. The row handlers read it at click time,
     * so a listener set after binding still receives clicks.
     */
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
        final KTopic album = data.get(mainPosition);
        // A null entry returns before any view is touched, so a recycled holder keeps the images,
        // texts and click handlers of the row it showed before.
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
        // Each anonymous listener captures this row's album, so a click reports the entry most
        // recently bound to this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(album);
                }
            }
        });
        // A tap on the user-info block goes to openUser with the entry's uid, not to onClick.
        holder.userInfoLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.openUser(album.getUid());
                }
            }
        });
        // The album name is shown after a fixed label prefix, and the artist goes in the user-name
        // view.
        holder.albumNameTv.setText("专辑："+album.getAlbumname());
        holder.userNameTv.setText(album.getkTopicContent().getArtist());
    }


    @Override
    public int getItemCount() {
        // With a null list the count is 0, so onBindViewHolder is never asked to read from it.
        return data != null ? data.size() : 0;
    }

    public interface OnClickListener {
        void onClick(KTopic videoInfo);
        void openUser(String uid);
    }



}
