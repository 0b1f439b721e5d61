/*
 * Shows a list of song comments as reply-message rows. Each row has the author, time, like count,
 * comment text and first media item, plus a quoted block with the replied-to comment and the
 * song's name. onCreateViewHolder inflates the row and the holder binds its views.
 * onBindViewHolder then resets and fills those views from one KSongComment, reading liked and
 * replied flags from boolean preferences keyed by the comment's tid. User actions are not handled
 * here; they go to the single OnClickListener, if one is set, as head, row, reply, like and delete
 * callbacks.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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

import com.gallavia.base.ContextHolder;
import com.gallavia.base.bean.KSongComment;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.yage.App;
import com.solrovel.djshow.utils.DJUtils;
import com.garretra.kshare.GlideApp;

import java.util.List;

public class ReplyMsgSongReyclerAdapter extends RecyclerView.Adapter<ReplyMsgSongReyclerAdapter.ContentViewHolder> {
    /**
     * The adapter keeps the caller's list by reference, so changes to it appear only after a
     * notify call. A null list is treated as empty by the counting and lookup methods.
     */
    private List<KSongComment> data;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * This is optional. Every click handler checks it for null at click time, so it can be set or
     * replaced after rows are bound.
     */
    private OnClickListener onClickListener;

    public ReplyMsgSongReyclerAdapter(List<KSongComment> data) {
        this.data = data;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_msg_song_reply, null);
        return new ContentViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final ContentViewHolder holder, int position) {
        // A null element returns early, so a recycled row keeps the views of its previous item.
        final KSongComment weiBo = data.get(position);
        if (weiBo == null) {
            return;
        }
        // The quoted block and reply icon are reset first. The bounds taken from this default
        // drawable are reused for both reply icons below.
        holder.forwardContentTv.setVisibility(View.GONE);
        Drawable drawable = holder.context.getResources().getDrawable(R.drawable.dj_message_com_me_huifu_def_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        holder.hadReplyTv.setCompoundDrawables(drawable, null, null, null);
        //设置时间
        holder.addTimeTv.setText(TimeUtil.converTime(weiBo.getTs()));
        //设置名字
        if (weiBo.getUser() != null)
            holder.userNameTv.setText(weiBo.getUser().getNickname());
        if (weiBo.getUser() != null) {
            GlideApp.with(ContextHolder.get().getContext()).load(weiBo.getUser().getFace()).apply(GlideUtil.defaultRequestOption()).into(holder.userHeadIv);
            if (!TextUtils.isEmpty(weiBo.getUser().getAuth())) {
                holder.userSermonTagIv.setVisibility(View.VISIBLE);
                GlideApp.with(holder.context).load(weiBo.getUser().getIcon()).apply(GlideUtil.defaultRequestOption()).into(holder.userSermonTagIv);
            } else {
                holder.userSermonTagIv.setVisibility(View.GONE);
            }
        }
        // Liked state comes from a boolean preference named "slike_" plus the tid, defaulting to
        // false, and the selected state styles the counter. A count of 0 shows empty text; 12
        // shows "12".
        boolean isThumbed = PreferencesUtils.loadPrefBoolean(App.getInstance(), "slike_" + weiBo.getTid(), false);
        holder.item_digg_count_tv.setSelected(isThumbed);
        holder.item_digg_count_tv.setText(weiBo.getLike() != 0 ? "" + weiBo.getLike() : "");

        // Rows are recycled, so the listener is set or cleared on every bind. An unliked row sends
        // onLikeClick; a liked row gets no click handler and cannot send a second like.
        if (!isThumbed) {
            holder.item_digg_count_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null)
                        onClickListener.onLikeClick(weiBo);
                }
            });
        } else {
            holder.item_digg_count_tv.setOnClickListener(null);

        }
        //设置内容
        holder.contentTv.setText(weiBo.getContent());
        holder.contentTv.setVisibility(TextUtils.isEmpty(weiBo.getContent()) ? View.GONE : View.VISIBLE);


        displayResInfo(holder, weiBo);

        // Replied state comes from a boolean preference named "r_" plus the tid. It picks the
        // selected icon, color and label, otherwise the default ones, so both branches overwrite
        // whatever a recycled row showed.
        if (PreferencesUtils.loadPrefBoolean(holder.context, "r_" + weiBo.getTid(), false)) {
            Drawable replyDrawable = holder.context.getResources().getDrawable(R.drawable.dj_message_com_me_huifu_select_icon);
            // The bounds come from the first drawable's size, not replyDrawable's. This only matches
            // while both icons share the same minimum size.
            replyDrawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.hadReplyTv.setCompoundDrawables(replyDrawable, null, null, null);
            holder.hadReplyTv.setTextColor(holder.context.getResources().getColor(com.gallavia.base.R.color.dj_base_msg_selected));
            holder.hadReplyTv.setText("已回复");
        } else {
            Drawable replyDrawable = holder.context.getResources().getDrawable(R.drawable.dj_message_com_me_huifu_def_icon);
            replyDrawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            holder.hadReplyTv.setCompoundDrawables(replyDrawable, null, null, null);
            holder.hadReplyTv.setTextColor(holder.context.getResources().getColor(com.gallavia.base.R.color.dj_base_msg_normal));
            holder.hadReplyTv.setText("回复");

        }

        // The quoted text is made visible again after the reset above; the topreply branch below
        // is the only case that hides it.
        holder.forwardContentTv.setVisibility(View.VISIBLE);

        // The quoted block needs both the replied-to comment and the song. If either is missing, a
        // deletion notice replaces it and the quoted media is hidden.
        if (weiBo.getTotopic() != null && weiBo.getSong() != null) {


            // The label prefix follows this comment's own type, not the quoted comment's. Text is
            // only replaced when the quoted content is non-null; otherwise the recycled row's text
            // stays.
            if (weiBo.getTotopic() != null && weiBo.getTotopic().getContent() != null) {
                holder.forwardContentTv.setText(getCommentContent(weiBo.getType(), weiBo.getTotopic().getContent()));
            }


            // topreply hides the quoted text entirely; reply and every other type show it on the
            // rounded background.
            if ("topreply".equals(weiBo.getType())) {

                holder.forwardContentTv.setBackgroundColor(Color.TRANSPARENT);
                holder.forwardContentTv.setVisibility(View.GONE);

            } else if ("reply".equals(weiBo.getType())) {

                holder.forwardContentTv.setBackgroundResource(R.drawable.dj_bg_item_corner1);
                holder.forwardContentTv.setVisibility(View.VISIBLE);

            } else {

                holder.forwardContentTv.setBackgroundResource(R.drawable.dj_bg_item_corner1);
                holder.forwardContentTv.setVisibility(View.VISIBLE);

            }

            displayForwardResInfo(holder, weiBo.getTotopic());


        } else {
            // When the song is missing, the first notice is shown even if totopic is also null.
            // The second notice appears only when the song exists but totopic is null.
            if (weiBo.getSong() == null)
                holder.forwardContentTv.setText("原作品已删除~");
            else
                holder.forwardContentTv.setText("原评论已删除~");
            holder.forwardContentTv.setBackgroundResource(R.drawable.dj_bg_item_corner1);
            holder.forwardContentTv.setVisibility(View.VISIBLE);
            holder.forwarded_rl_res_container.setVisibility(View.GONE);
        }
        // Shows the song name wrapped in the comment-to label, or a fixed placeholder when the
        // song is null.
        if (weiBo.getSong() != null)
            holder.forwardSongNameTv.setText("评论给《" + weiBo.getSong().getName() + "》");
        else
            holder.forwardSongNameTv.setText("评论歌曲名");

        // The avatar and name both raise onHeadClick, while the whole row raises
        // onFowardSongClick.
        holder.userHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null)
                    onClickListener.onHeadClick(weiBo);
            }
        });

        holder.userNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null)
                    onClickListener.onHeadClick(weiBo);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null)
                    onClickListener.onFowardSongClick(weiBo);
            }
        });

        // Only the reply label raises onReplyClick. As a child with its own listener, it takes the
        // tap instead of the row.
        holder.hadReplyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null)
                    onClickListener.onReplyClick(weiBo);

            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onClickListener != null)
                    onClickListener.deleteComment(weiBo);

                // Returning true consumes the long press, so the row click does not also fire
                // after deleteComment is called.
                return true;
            }
        });
    }

    /**
     * Shows only the first media item of the comment, or hides the media area when the list is
     * null or empty. A video shows its cover with the play icon and no long-picture tag, and an
     * image loads its url. Any other type is treated as a GIF: it is loaded through DJUtils with
     * its resolution, then again with Glide's asGif into the same view.
     */
    private void displayResInfo(ContentViewHolder holder, KSongComment weiBo) {
        if (weiBo.media_content == null || weiBo.media_content.size() == 0) {
            holder.rl_res_container.setVisibility(View.GONE);
            return;
        }

        holder.rl_res_container.setVisibility(View.VISIBLE);
        KSongComment.ResInfo resInfo = weiBo.media_content.get(0);

        // INVISIBLE rather than GONE keeps the play icon's space in the layout.
        holder.iv_play_icon.setVisibility(resInfo.type.equals("video") ? View.VISIBLE : View.INVISIBLE);
        if (!(resInfo.type.equals("video") || resInfo.type.equals("image"))) {
            String url = resInfo.url;
            DJUtils.loadGifWithResize(url, holder.iv_res_icon, holder.iv_long_pic_tag, resInfo.resolution);
            GlideApp.with(App.getInstance()).asGif().load(url).into(holder.iv_res_icon);
        } else {
            DJUtils.loadPicWithResize(resInfo.type.equals("video") ? resInfo.cover : resInfo.url, holder.iv_res_icon, holder.iv_long_pic_tag);
            if (resInfo.type.equals("video")) {
                holder.iv_long_pic_tag.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Follows the same steps as displayResInfo for the quoted comment's views, except the picture
     * path also passes the resolution to loadPicWithResize.
     */
    private void displayForwardResInfo(ContentViewHolder holder, KSongComment weiBo) {
        if (weiBo.media_content == null || weiBo.media_content.size() == 0) {
            holder.forwarded_rl_res_container.setVisibility(View.GONE);
            return;
        }

        holder.forwarded_rl_res_container.setVisibility(View.VISIBLE);
        KSongComment.ResInfo resInfo = weiBo.media_content.get(0);

        holder.forwarded_iv_play_icon.setVisibility(resInfo.type.equals("video") ? View.VISIBLE : View.INVISIBLE);
        if (!(resInfo.type.equals("video") || resInfo.type.equals("image"))) {
            String url = resInfo.url;
            DJUtils.loadGifWithResize(url, holder.forwarded_iv_res_icon, holder.forwarded_iv_long_pic_tag, resInfo.resolution);
            GlideApp.with(App.getInstance()).asGif().load(url).into(holder.forwarded_iv_res_icon);
        } else {
            DJUtils.loadPicWithResize(resInfo.type.equals("video") ? resInfo.cover : resInfo.url, holder.forwarded_iv_res_icon, holder.forwarded_iv_long_pic_tag, resInfo.resolution);
            if (resInfo.type.equals("video")) {
                holder.forwarded_iv_long_pic_tag.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Returns the final element, for example index 2 of a three-item list, or null when the list
     * is null or empty.
     */
    public KSongComment getLastItem() {
        if (data != null && data.size() > 0)
            return data.get(data.size() - 1);
        return null;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Scans the whole list and calls notifyItemChanged for each position whose tid matches the
     * given comment's. Two matches trigger two refreshes, and no match triggers none.
     */
    public void notifyItemChange(KSongComment weiBo) {
        if (data != null && data.size() > 0) {
            int count = data.size();
            for (int i = 0; i < count; i++) {
                if (data.get(i).getTid() == (weiBo.getTid())) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * This is a non-static inner class, so each holder keeps a reference to its adapter.
     * ButterKnife.bind in the constructor fills the annotated fields through the generated
     * binding, which throws if any id is missing from the row.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.weibo_user_head)
        ImageView userHeadIv;
        @BindView(R.id.user_sermon_tag_iv)
        ImageView userSermonTagIv;
        @BindView(R.id.weibo_user_name)
        TextView userNameTv;
        @BindView(R.id.weibo_had_reply)
        TextView hadReplyTv;
        @BindView(R.id.weibo_add_time)
        TextView addTimeTv;
        @BindView(R.id.weibo_content)
        TextView contentTv;
        @BindView(R.id.forwarded_weibo_content)
        TextView forwardContentTv;
        @BindView(R.id.forwarded_weibo_song_name)
        TextView forwardSongNameTv;
        @BindView(R.id.rl_res_container)
        RelativeLayout rl_res_container;
        @BindView(R.id.iv_res_icon)
        ImageView iv_res_icon;
        @BindView(R.id.iv_play_icon)
        ImageView iv_play_icon;
        @BindView(R.id.iv_long_pic_tag)
        ImageView iv_long_pic_tag;
        @BindView(R.id.forwarded_rl_res_container)
        RelativeLayout forwarded_rl_res_container;
        @BindView(R.id.forwarded_iv_res_icon)
        ImageView forwarded_iv_res_icon;
        @BindView(R.id.forwarded_iv_play_icon)
        ImageView forwarded_iv_play_icon;
        @BindView(R.id.forwarded_iv_long_pic_tag)
        ImageView forwarded_iv_long_pic_tag;
        @BindView(R.id.item_digg_count_tv)
        TextView item_digg_count_tv;

        /**
         * Holds the context of the RecyclerView the row was created in, used for resources, colors
         * and preferences during bind.
         */
        public Context context;

        public ContentViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Prefixes the quoted text with a label chosen by type. reply, forward and both each get their
     * own prefix, while first, an empty type and unknown types return the content unchanged. For
     * example, type "reply" with content "ok" gives "我: ok".
     */
    private String getCommentContent(String type,String content) {
        if (TextUtils.isEmpty(type)) return content;
        StringBuilder sb = new StringBuilder();
        if ("first".equals(type)) {// 评论作品 (首评)
            return content;
        } else if ("reply".equals(type)) {// 回复别人的评论
            return sb
                    .append("我: ")
                    .append(content)
                    .append(
                            "").toString();
        } else if ("forward".equals(type)) {// 转发我的作品
            return sb
                    .append("转发我的歌曲: ")
                    .append(content)
                    .append(
                            "").toString();
        } else if ("both".equals(type)) {// 回复并转发我的作品
            return sb
                    .append(
                            "回复并转发我的歌曲: ")
                    .append(content)
                    .append(
                            "").toString();
        }
        return content;
    }


    /**
     * Callbacks for row actions. Each receives the KSongComment captured when that row was last
     * bound.
     */
    public interface OnClickListener {
        void onHeadClick(KSongComment weiBo);

        void onFowardSongClick(KSongComment weiBo);

        void onReplyClick(KSongComment weiBo);

        void onLikeClick(KSongComment weiBo);

        void deleteComment(KSongComment comment);
    }

}
