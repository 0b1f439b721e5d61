/*
 * Feeds a RecyclerView with a header row at position 0, then album rows, plus an optional "add
 * album" row at position 1 when isShowAddItem is set. getRealIndex and getRealPosition convert
 * between adapter positions and list indexes by subtracting or adding the one or two leading rows.
 * The header shows userTopicCount and an empty-state tip whose wording depends on isMe. Album rows
 * load a cover with Glide and show an episode count. Clicks go to the single OnClickListener, and
 * refreshItem, removeItem and subUserTopicCount change the list or the count and notify the
 * affected rows.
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

import com.gallavia.base.bean.KTopicAlbum;
import com.gallavia.base.utils.GlideUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class MySermonItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view types are returned by getItemViewType, and onCreateViewHolder switches on them to
     * pick the layout and holder.
     */
    public static final int TYPE_HEAD = 1;
    public static final int TYPE_MAIN = 2;
    /**
     * This is the number shown in the header. It starts at the list size, but setUserTopicCount
     * sets it and subUserTopicCount lowers it independently, so it can differ from data.size().
     */
    private int userTopicCount;
    /**
     * The list is held by reference, not copied, so refreshItem and removeItem edit the caller's
     * own list.
     */
    private List<KTopicAlbum> data;

    private boolean isShowAddItem = false;   //是否显示添加专辑选项
    /**
     * Chooses the header's empty-state wording and whether its create link is shown.
     */
    private boolean isMe = false;
    /**
     * Shows or hides the header's empty-tip block. setShowEmptyTip sets it and redraws row 0.
     */
    private boolean isShowEmptyTip;


    public MySermonItemRecyclerAdapter(List<KTopicAlbum> data) {
        this.data = data;
        if (data != null) {
            userTopicCount = data.size();
        }
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEAD:
                // Inflating with a null parent means the layout root's layout_ attributes are not
                // applied from the RecyclerView.
                View headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_my_sermon_header, null);
                return new HeaderRecommendViewHolder(headView, parent.getContext());
            case TYPE_MAIN:
                View mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_topic_album_uploaded, null);
                return new MainRecommendViewHolder(mainView, parent.getContext());
            default:
                return null;
        }
    }

    /**
     * Maps an adapter position to a list index by skipping the header and, when shown, the add
     * row. For example, position 3 gives index 1 with the add row and index 2 without it.
     */
    public int getRealIndex(int position) {
        return isShowAddItem ? position - 2 : position - 1;
    }

    /**
     * This is the inverse of getRealIndex. For example, list index 0 becomes position 2 with the
     * add row and position 1 without it.
     */
    public int getRealPosition(int realIndex) {
        return isShowAddItem ? realIndex + 2 : realIndex + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        if (holder instanceof MainRecommendViewHolder) {
            // With a null or empty list, no album row is bound at all.
            if (data == null || data.size() <= 0) {
                return;
            }
            MainRecommendViewHolder mainHolder = (MainRecommendViewHolder) holder;
            // Position 1 is the add row only when isShowAddItem is set; otherwise it is the first
            // album.
            if (position == 1 && isShowAddItem) {
                Glide.with(mainHolder.context).load(R.drawable.dj_ic_sermon_add_bg).apply(GlideUtil.defaultRequestOption()).into(mainHolder.iconIv);
                // Stretches the add-row image to fill the whole icon view.
                mainHolder.iconIv.setScaleType(ImageView.ScaleType.FIT_XY);
                mainHolder.titleTv.setText("添加讲道专辑");
                // Clears any count text left by an earlier album row bound to this holder.
                mainHolder.countTv.setText("");
                mainHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListener != null) {
                            onClickListener.onCreateAlbum();
                        }
                    }
                });
            } else {
                // For example, with the add row shown, position 2 maps to index 0, the first
                // album.
                final KTopicAlbum item = data.get(getRealIndex(position));
                if (item == null) {
                    return;
                }
                Glide.with(mainHolder.context).load(item.getPic()).apply(GlideUtil.defaultRequestOption()).into(mainHolder.iconIv);
                mainHolder.titleTv.setText(item.getName());
                mainHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListener != null) {
                            onClickListener.onClick(mainHolder.iconIv, item);
                        }
                    }
                });
                // 讲数由逗号分隔的songs字段计算
                int songSize = 0;
                // For example, songs "a,b,c" gives 3 and an empty or null field gives 0. split
                // drops trailing empty strings, so "a,b," gives 2, and a lone "," yields an empty
                // array that the length check leaves at 0.
                if(!TextUtils.isEmpty(item.getSongs())){
                    String[] songsArr = item.getSongs().split(",");
                    if(songsArr.length > 0){
                        songSize = songsArr.length;
                    }
                }
                mainHolder.countTv.setText("共 " + songSize + " 讲");
            }
        } else if (holder instanceof HeaderRecommendViewHolder) {
            HeaderRecommendViewHolder headerHolder = (HeaderRecommendViewHolder) holder;

            // Appending to "" turns the int into text, because passing an int straight to setText
            // would be read as a string resource id.
            headerHolder.songCountTv.setText(userTopicCount + "");
            // The tip's children are only updated while isShowEmptyTip is true. When it is false,
            // the whole block is simply hidden.
            headerHolder.emptyTipLL.setVisibility(isShowEmptyTip ? View.VISIBLE : View.GONE);
            if (isShowEmptyTip) {
                if (isMe) {
                    headerHolder.sermonCreateTv.setVisibility(View.VISIBLE);
                    headerHolder.sermonCreatePreTv.setText("您还没有专辑哦，");
                } else {
                    headerHolder.sermonCreateTv.setVisibility(View.GONE);
                    headerHolder.sermonCreatePreTv.setText("TA还没有专辑哦");
                }
            }
            if (isShowEmptyTip) {
                // The create link reports through the one-argument onClick, passing the link view
                // itself.
                headerHolder.sermonCreateTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickListener != null) {
                            onClickListener.onClick(view);
                        }
                    }
                });
            }

            // The title text is fixed, so it is set the same way on every bind.
            headerHolder.listTitleTv.setText("专辑");
        }
    }

    /**
     * Holder for both album rows and the add row; the view type cannot tell these two apart.
     */
    public class MainRecommendViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_icon_iv)
        ImageView iconIv;
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_count_tv)
        TextView countTv;

        public Context context;

        public MainRecommendViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            // Fills the @BindView fields from the inflated row; before this call those fields are
            // null.
            ButterKnife.bind(this, view);
        }
    }

    public class HeaderRecommendViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.song_count_tv)
        TextView songCountTv;
        @BindView(R.id.empty_tip_ll)
        LinearLayout emptyTipLL;
        @BindView(R.id.list_title_tv)
        TextView listTitleTv;
        @BindView(R.id.sermon_create_tv)
        TextView sermonCreateTv;
        @BindView(R.id.sermon_create_pre_tv)
        TextView sermonCreatePreTv;

        public Context context;

        /**
         * Holder for row 0; its fields are filled from the header layout by ButterKnife.bind.
         */
        public HeaderRecommendViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            ButterKnife.bind(this, view);
        }
    }


    @Override
    public int getItemCount() {
        int count = (data != null ? data.size() : 0);
        // Adds one row for the header, or two when the add row is shown. For example, 3 albums
        // give 4 rows, or 5 with the add row, and a null list still yields the header.
        return isShowAddItem ? count + 2 : count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header. The add row shares TYPE_MAIN and is told apart in
        // onBindViewHolder.
        if (position == 0) {
            return TYPE_HEAD;
        }
        return TYPE_MAIN;
    }


    /**
     * Receives the header's create-link tap, an album-row tap with its cover view, and a tap on
     * the add row.
     */
    public interface OnClickListener {
        public void onClick(View view);

        public void onClick(View view, KTopicAlbum album);

        public void onCreateAlbum();
    }

    /**
     * Lowers the header count without going below 0 and redraws only the header row.
     */
    public void subUserTopicCount() {
        if(userTopicCount > 0){
            userTopicCount--;
            notifyItemChanged(0);
        }
    }

    /**
     * Changing the flag redraws row 0 only, because the empty tip lives in the header.
     */
    public void setShowEmptyTip(boolean isShow) {
        this.isShowEmptyTip = isShow;
        notifyItemChanged(0);
    }

    /**
     * Unlike the other setters, this one does not notify, so the new values appear only once rows
     * are rebound. Toggling isShowAddItem moves every album row by one position.
     */
    public void setUserTopicCount(int count, boolean isShowAddItem, boolean isMe) {
        userTopicCount = count;
        this.isShowAddItem = isShowAddItem;
        this.isMe = isMe;
    }

    /**
     * Finds the first album with the same aid, replaces it in place and redraws that album's
     * adapter position.
     */
    public void refreshItem(KTopicAlbum album) {
        if (album == null || data == null)
            return;
        int len = data.size();
        for (int i = 0; i < len; i++) {
            KTopicAlbum albumTemp = data.get(i);
            // Matching uses equals on aid rather than object identity, so an updated copy of an
            // album replaces the stored one.
            if (albumTemp != null && albumTemp.getAid().equals(album.getAid())) {
                data.set(i, album);
                notifyItemChanged(getRealPosition(i));
                return;
            }
        }
    }

    /**
     * Removes only the first album with a matching aid. Returning right after the removal keeps
     * the loop from reading past the shortened list. The header count is not changed here.
     */
    public void removeItem(KTopicAlbum album) {
        if (album == null || data == null)
            return;
        int len = data.size();
        for (int i = 0; i < len; i++) {
            KTopicAlbum albumTemp = data.get(i);
            if (albumTemp != null && albumTemp.getAid().equals(album.getAid())) {
                data.remove(i);
                notifyItemRemoved(getRealPosition(i));
                // Rebinds every row, since the list index behind each row after the removed one
                // has shifted down by one.
                notifyDataSetChanged();
                return;
            }
        }
    }
}
