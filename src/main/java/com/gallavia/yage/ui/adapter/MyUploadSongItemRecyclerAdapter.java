/*
 * Shows the user's uploaded topics in a RecyclerView, with one header row at adapter position 0
 * followed by one row per list entry. Adapter positions map to list indexes by subtracting one, so
 * every method that touches a single entry adds or removes that offset. The header's count and
 * empty tip live in adapter fields, and their setters push them to position 0. refreshItem and
 * removeItem change the caller's list in place and then notify the shifted position. Clicks on a
 * row go to the optional listener along with the row's topic.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.enums.MediaType;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.yage.ui.view.GradeTextView;
import com.bumptech.glide.Glide;

import java.util.List;

public class MyUploadSongItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference and not copied, so refreshItem and removeItem write into the same list the
     * caller passed in.
     */
    private List<KTopic> data;

    public static final int TYPE_HEAD = 1;
    public static final int TYPE_MAIN = 2;

    private OnClickListener onClickListener;
    /**
     * Shown in the header; only the methods below change it, and each one refreshes row 0.
     */
    private int userTopicCount;
    private boolean isShowEmptyTip;

    public MyUploadSongItemRecyclerAdapter(List<KTopic> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only ever returns these two types; any other value falls through to
        // null.
        switch (viewType) {
            case TYPE_MAIN: {
                View mainRecommendView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_song_uploaded, null);
                MainRecommendViewHolder mainRecommendViewHolder = new MainRecommendViewHolder(mainRecommendView, parent.getContext());
                return mainRecommendViewHolder;
            }
            case TYPE_HEAD: {
                View headRecommendView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_my_upload_song_header, null);
                HeaderRecommendViewHolder headerRecommendViewHolder = new HeaderRecommendViewHolder(headRecommendView, parent.getContext());
                return headerRecommendViewHolder;
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        if (holder instanceof MainRecommendViewHolder) {
            MainRecommendViewHolder mainRecommendViewHolder = (MainRecommendViewHolder) holder;
            // Position 3, for example, reads list index 2, because row 0 is the header.
            KTopic ktopic = data.get(getMainPosition(position));
            if (ktopic == null) {
                return;
            }
            Glide.with(mainRecommendViewHolder.context)
                    .load(ktopic.getCoverImageUrl())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(mainRecommendViewHolder.iconIv);
            mainRecommendViewHolder.titleTv.setText(ktopic.getkTopicContent().getName());
            // The listener is replaced on each bind, so a recycled row reports its current topic;
            // the icon view is passed as the clicked view.
            mainRecommendViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onClick(mainRecommendViewHolder.iconIv, ktopic);
                    }
                }
            });
            // The video tag shows only for MediaType.Video; a null media type hides it.
            mainRecommendViewHolder.mvTagTv.setVisibility((ktopic.getMediaType() != null && ktopic.getMediaType() == MediaType.Video) ? View.VISIBLE : View.GONE);
            mainRecommendViewHolder.gradeTv.setText(ktopic.getGrade());
            mainRecommendViewHolder.listenTv.setText(ktopic.getListen_count());
            // Any nonzero private flag shows the private label.
            mainRecommendViewHolder.privateTv.setVisibility(ktopic.getIs_private() == 0 ? View.GONE : View.VISIBLE);
        } else if (holder instanceof HeaderRecommendViewHolder) {
            HeaderRecommendViewHolder headerRecommendViewHolder = (HeaderRecommendViewHolder) holder;
            // The count is shown as plain decimal text, so 7 becomes "7".
            headerRecommendViewHolder.songCountTv.setText(userTopicCount + "");
            headerRecommendViewHolder.emptyTipTv.setVisibility(isShowEmptyTip ? View.VISIBLE : View.GONE);
            headerRecommendViewHolder.listTitleTv.setText("赞美");
        }
    }

    /**
     * Lowers the header count by one but never below zero; at zero it does nothing and skips the
     * refresh.
     */
    public void subUserTopicCount() {
        if (this.userTopicCount > 0) {
            this.userTopicCount--;
            notifyItemChanged(0);
        }
    }

    public void setShowEmptyTip(boolean showEmptyTip) {
        isShowEmptyTip = showEmptyTip;
        notifyItemChanged(0);
    }

    public void setUserTopicCount(int userTopicCount) {
        this.userTopicCount = userTopicCount;
        notifyItemChanged(0);
    }

    /**
     * Replaces the first entry whose tid matches and refreshes its row at list index plus one.
     * Null entries are skipped, and nothing happens when there is no match.
     */
    public void refreshItem(KTopic ktopic) {
        if (ktopic == null || data == null) {
            return;
        }
        int size = data.size();
        for (int i = 0; i < size; i++) {
            KTopic ikTopic = data.get(i);
            if (ikTopic == null) {
                continue;
            }
            if (ikTopic.getTid() == ktopic.getTid()) {
                data.set(i, ktopic);
                MyUploadSongItemRecyclerAdapter.this.notifyItemChanged(i + 1);
                break;
            }
        }
    }

    /**
     * Removes the first entry with a matching tid. For example, list index 4 is announced as
     * removed row 5, and then the whole list is redrawn.
     */
    public void removeItem(KTopic ktopic) {
        if (ktopic == null || data == null) {
            return;
        }
        int size = data.size();
        for (int i = 0; i < size; i++) {
            KTopic ikTopic = data.get(i);
            if (ikTopic == null) {
                continue;
            }
            if (ikTopic.getTid() == ktopic.getTid()) {
                data.remove(i);
                MyUploadSongItemRecyclerAdapter.this.notifyItemRemoved(i + 1);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // With five entries this returns 6; with a null list it still returns 1, so the header
        // always shows.
        int size = data != null ? data.size() : 0;
        size++;//header count
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        } else {
            return TYPE_MAIN;
        }
    }

    /**
     * Header row holding the count, the empty tip and the list title; context is the parent's
     * context at creation.
     */
    public class HeaderRecommendViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.song_count_tv)
        TextView songCountTv;

        @BindView(R.id.empty_tip_tv)
        TextView emptyTipTv;

        @BindView(R.id.list_title_tv)
        TextView listTitleTv;

        public Context context;

        public HeaderRecommendViewHolder(View itemView, Context p_context) {
            super(itemView);
            context = p_context;
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Row for one uploaded topic; its context is used to start the Glide load for the cover image.
     */
    public class MainRecommendViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_icon_iv)
        ImageView iconIv;

        @BindView(R.id.item_title_tv)
        TextView titleTv;

        @BindView(R.id.item_grade_tv)
        GradeTextView gradeTv;

        @BindView(R.id.item_listen_tv)
        TextView listenTv;

        @BindView(R.id.item_private_tv)
        TextView privateTv;

        @BindView(R.id.item_mv_tag_tv)
        TextView mvTagTv;

        public Context context;

        public MainRecommendViewHolder(View itemView, Context p_context) {
            super(itemView);
            context = p_context;
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Converts an adapter position to a list index by removing the header offset.
     */
    public int getMainPosition(int position) {
        return position - 1;
    }

    public interface OnClickListener {
        void onClick(View view);

        /**
         * Called when a topic row is clicked, with the row's icon view and its topic.
         */
        void onClick(View view, KTopic ktopic);
    }
}
