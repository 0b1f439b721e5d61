/*
 * Lists recent gift records in one of two row layouts: a plain row with the sender's avatar,
 * nickname, receive time and gift icon, or a song row that adds a gift-and-song line and a reply
 * control. getItemViewType picks the type, onCreateViewHolder inflates the holder for that type,
 * and onBindViewHolder chooses its branch by the holder's class. getItemViewType returns
 * TYPE_AI_CHANG for every position, so the plain layout is the one inflated. Clicks go to the
 * OnItemClickListener set through setOnItemClickListener; before it is set, clicks do nothing. The
 * song row's reply label reflects a per-gift boolean preference.
 */
package com.solrovel.djshow.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.DJGiftRecordLatelyResultBean;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.yage.ui.view.CircleImageView;
import com.solrovel.djshow.utils.CheckUtil;
import com.solrovel.djshow.utils.DJUtils;
import com.garretra.kshare.GlideApp;

import java.util.List;

public class DJGiftRecordLatelyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the caller; it must not be null, and changes to it need a notify call.
     */
    private List<DJGiftRecordLatelyResultBean.ResultBean.GiftsBean> datas;
    private Context mContext;
    /**
     * View type keys that onCreateViewHolder switches on; getItemViewType must return one of them.
     */
    private static final int TYPE_DJ_SONG = 0;
    private static final int TYPE_AI_CHANG = 2;

    /**
     * Null until setOnItemClickListener is called; every click handler checks for null first.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Plain rows report a whole-row click through onItemGallaViaGiftClick. Song rows report a
     * whole-row click through onItemSongGiftClick, an avatar or name click through goUserSpace,
     * and a reply-area click through replyComment.
     */
    public interface OnItemClickListener {

        void onItemGallaViaGiftClick(DJGiftRecordLatelyResultBean.ResultBean.GiftsBean bean);

        void onItemSongGiftClick(DJGiftRecordLatelyResultBean.ResultBean.GiftsBean bean);

        void goUserSpace(DJGiftRecordLatelyResultBean.ResultBean.GiftsBean bean);

        /**
         * 回复问题评论
         * @param bean 礼物
         */
        void replyComment(DJGiftRecordLatelyResultBean.ResultBean.GiftsBean bean);

    }

    /**
     * Unlike the other adapters, the listener is not passed here but is set afterwards.
     */
    public DJGiftRecordLatelyAdapter(Context context, List<DJGiftRecordLatelyResultBean.ResultBean.GiftsBean> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The type comes from getItemViewType, so the two methods must agree on the keys.
        switch (type) {
            case TYPE_DJ_SONG:
                View songView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dj_item_gift_record_lately_song, null);
                GiftRecordLatelySongHolder holderSong = new GiftRecordLatelySongHolder(songView);
                return holderSong;
            case TYPE_AI_CHANG:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dj_item_gift_record_lately, null);
                GiftRecordLatelyHolder holder = new GiftRecordLatelyHolder(view);
                return holder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The bean is final, so each click handler created below keeps the bean of this bind.
        final DJGiftRecordLatelyResultBean.ResultBean.GiftsBean bean = datas.get(position);
        if (viewHolder instanceof GiftRecordLatelyHolder) {
            // An empty uid clears the row, so a recycled holder does not keep the previous
            // row's content and listener.
            if (!CheckUtil.isEmpty(bean.uid)) {
                GiftRecordLatelyHolder holder = (GiftRecordLatelyHolder) viewHolder;
                // The left image shows the sender's face and the right image the gift's small
                // icon, each loaded with the shared default options.
                GlideApp.with(mContext).load(bean.face).apply(GlideUtil.defaultRequestOption()).into(holder.giftItemImageLeft);
                holder.giftItemText.setText(DJUtils.convertTimeTime(bean.recvtime));
                holder.nameTv.setText(bean.nickname);
                GlideApp.with(mContext).load(bean.iconpath_s).apply(GlideUtil.defaultRequestOption()).into(holder.giftItemImageRight);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != mOnItemClickListener && null != bean) {
                            mOnItemClickListener.onItemGallaViaGiftClick(bean);
                        }
                    }
                });
            } else {
                GiftRecordLatelyHolder holder = (GiftRecordLatelyHolder) viewHolder;
                GlideApp.with(mContext).clear(holder.giftItemImageLeft);
                holder.giftItemText.setText("");
                holder.nameTv.setText("");
                GlideApp.with(mContext).clear(holder.giftItemImageRight);
                viewHolder.itemView.setOnClickListener(null);
            }
        } else if (viewHolder instanceof GiftRecordLatelySongHolder) {
            // For a song row, avatar and name clicks open the user, the reply area replies, and
            // the rest of the row opens the gift.
            if (!CheckUtil.isEmpty(bean.uid)) {
                GiftRecordLatelySongHolder holder = (GiftRecordLatelySongHolder) viewHolder;
                GlideApp.with(mContext).load(bean.face).apply(GlideUtil.defaultRequestOption()).into(holder.giftItemImageLeft);
                String content = mContext.getString(R.string.dj_song_gift_detail);
                // The dj_song_gift_detail resource is used as a format string, filled in order
                // with giftname, then songname.
                holder.giftItemSongNameText.setText(String.format(content, bean.giftname, bean.songname));
                holder.giftItemText.setText(DJUtils.convertTimeTime(bean.recvtime));
                holder.nameTv.setText(bean.nickname);
                GlideApp.with(mContext).load(bean.iconpath_s).apply(GlideUtil.defaultRequestOption()).into(holder.giftItemImageRight);

                // The key joins uid and id with no separator: uid "12" and id "5" give
                // "dj_gift_head_reply_125". A missing key reads as false, so the row shows the
                // unreplied state.
                boolean replyState = PreferencesUtils.loadPrefBoolean(mContext, "dj_gift_head_reply_" + bean.uid + bean.id, false);
                // Both states set the icon, the color and the text, so a recycled holder never
                // keeps the other state's look.
                if (replyState) {
                    holder.ivReplyComment.setImageResource(R.drawable.dj_message_com_me_huifu_select_icon);
                    holder.tvReply.setTextColor(mContext.getResources().getColor(com.gallavia.base.R.color.dj_base_msg_selected));
                    holder.tvReply.setText("已回复");
                } else {
                    holder.ivReplyComment.setImageResource(R.drawable.dj_message_com_me_huifu_def_icon);
                    holder.tvReply.setTextColor(mContext.getResources().getColor(com.gallavia.base.R.color.dj_base_msg_normal));
                    holder.tvReply.setText("回复");
                }

                // The avatar and the name both forward to goUserSpace, so either one opens the
                // sender's space.
                holder.giftItemImageLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != mOnItemClickListener && null != bean) {
                            mOnItemClickListener.goUserSpace(bean);
                        }
                    }
                });
                holder.nameTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != mOnItemClickListener && null != bean) {
                            mOnItemClickListener.goUserSpace(bean);
                        }
                    }
                });
                // The reply handler only reports the bean; it does not write the preference, so
                // the label changes only once the preference is set elsewhere and the row is bound
                // again.
                holder.rlReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != mOnItemClickListener && null != bean) {
                            mOnItemClickListener.replyComment(bean);
                        }
                    }
                });
                // Child views with their own listeners take their own clicks, so this row handler
                // fires only for taps outside the avatar, the name and the reply area.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != mOnItemClickListener && null != bean) {
                            mOnItemClickListener.onItemSongGiftClick(bean);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list each time it is called.
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position maps to the plain layout, whatever the bean holds.
        return TYPE_AI_CHANG;
    }

    /**
     * Plain row holder; ButterKnife.bind fills its four non-private fields through the matching
     * _ViewBinding class.
     */
    public static class GiftRecordLatelyHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.gift_item_image_left)
        CircleImageView giftItemImageLeft;
        @BindView(R.id.gift_item_image_right)
        ImageView giftItemImageRight;
        @BindView(R.id.name_tv)
        TextView nameTv;
        @BindView(R.id.gift_item_text)
        TextView giftItemText;

        GiftRecordLatelyHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Song row holder with the reply controls; its nine fields are filled by ButterKnife.bind and
     * must match the ids in the song layout.
     */
    public static class GiftRecordLatelySongHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.gift_item_image_left)
        CircleImageView giftItemImageLeft;
        @BindView(R.id.gift_item_image_right)
        ImageView giftItemImageRight;
        @BindView(R.id.name_tv)
        TextView nameTv;
        @BindView(R.id.gift_item_song_name_text)
        TextView giftItemSongNameText;
        @BindView(R.id.gift_item_text)
        TextView giftItemText;
        @BindView(R.id.rl_reply)
        RelativeLayout rlReply;
        @BindView(R.id.gift_item_layout)
        RelativeLayout giftItemLayout;
        @BindView(R.id.iv_reply_comment)
        ImageView ivReplyComment;
        @BindView(R.id.tv_reply)
        TextView tvReply;

        GiftRecordLatelySongHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
