/*
 * Shows one row per reply message: author avatar, optional author tag, time, text, an optional
 * quoted parent comment, and a line naming the song the reply belongs to. All rows use one layout,
 * and list index equals adapter position. Binding reads a per-topic replied flag from preferences
 * and the current session uid to choose icons and wording. Clicks on the avatar, the song line and
 * the reply button go to the optional listener with the row's topic.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.bean.KTopic;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.garretra.kshare.GlideApp;

import java.util.List;

public class ReplyMsgReyclerAdapter extends RecyclerView.Adapter<ReplyMsgReyclerAdapter.ContentViewHolder> {

    private List<KTopic> data;

    private OnClickListener onClickListener;

    public ReplyMsgReyclerAdapter(List<KTopic> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * viewType is ignored because every row uses the same layout.
     */
    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_weibolist_v7, null);
        ContentViewHolder contentViewHolder = new ContentViewHolder(view, parent.getContext());
        return contentViewHolder;
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        final KTopic ktopic = data.get(position);
        // A null entry skips all binding for the row.
        if (ktopic == null) {
            return;
        }

        // Hidden first so a recycled row does not keep an old quote; the check further down shows
        // it again when needed.
        holder.forwardContentTv.setVisibility(View.GONE);
        final Drawable drawable = holder.context.getResources().getDrawable(R.drawable.dj_message_com_me_huifu_def_icon);
        // setCompoundDrawables draws nothing without bounds, so the default reply icon is sized to
        // its minimum width and height first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.hadReplyTv.setCompoundDrawables(drawable, null, null, null);

        holder.addTimeTv.setText(TimeUtil.converTime(ktopic.getAddtime()));
        holder.userNameTv.setText(ktopic.getNickname());

        // The avatar load uses the context from ContextHolder, while the tag icon below uses the
        // row's context.
        GlideApp.with(ContextHolder.get().getContext())
                .load(ktopic.getFace())
                .apply(GlideUtil.defaultRequestOption())
                .into(holder.userHeadIv);

        // The tag icon shows only when the auth text equals this fixed label; otherwise it is
        // hidden so a reused row does not show another user's tag.
        if (!TextUtils.isEmpty(ktopic.getAuth()) && ktopic.getAuth().equals("认证讲员")) {
            holder.userSermonTagIv.setVisibility(View.VISIBLE);
            GlideApp.with(holder.context)
                    .load(ktopic.getIcon())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(holder.userSermonTagIv);
        } else {
            holder.userSermonTagIv.setVisibility(View.GONE);
        }

        holder.contentTv.setText(ktopic.getContent());
        // The replied state is read from preferences under "r_" plus the tid, for example "r_42"
        // for tid 42, defaulting to false. It picks both the icon and the text color.
        if (PreferencesUtils.loadPrefBoolean(holder.context, "r_" + ktopic.getTid(), false)) {
            final Drawable drawableSelected = holder.context.getResources().getDrawable(R.drawable.dj_message_com_me_huifu_select_icon);
            drawableSelected.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.hadReplyTv.setCompoundDrawables(drawableSelected, null, null, null);
            holder.hadReplyTv.setTextColor(holder.context.getResources().getColor(com.gallavia.base.R.color.dj_base_msg_selected));
        } else {
            final Drawable drawableNormal = holder.context.getResources().getDrawable(R.drawable.dj_message_com_me_huifu_def_icon);
            drawableNormal.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.hadReplyTv.setCompoundDrawables(drawableNormal, null, null, null);
            holder.hadReplyTv.setTextColor(holder.context.getResources().getColor(com.gallavia.base.R.color.dj_base_msg_normal));
        }
        boolean fowardFlag = false;
        // When getTotid() != getRoottid() holds, the row quotes the target. A missing or deleted
        // target shows a fixed notice; otherwise the target's text gets a prefix chosen by type. A
        // target with null text leaves the quote text as it was.
        if (ktopic.getTotid() != ktopic.getRoottid()) {
            fowardFlag = true;
            holder.forwardContentTv.setVisibility(View.VISIBLE);
            if ((ktopic.getTo_topics() == null || ktopic.getTo_topics().isDeleted())) {
                holder.forwardContentTv.setText("原评论已删除~");
            } else {
                if (ktopic.getTo_topics() != null && ktopic.getTo_topics().getContent() != null) {
                    holder.forwardContentTv.setText(getCommentContent(ktopic.getType(), ktopic.getTo_topics().getContent()));
                }
            }
        } else {
            holder.forwardContentTv.setVisibility(View.GONE);
        }

        // With a root topic, the song line names it. Without one, a non-forward reply rewrites the
        // main text: a fixed prefix when the target uid matches the session uid, otherwise a
        // prefix plus the author's nickname and real text.
        if (ktopic.getRoot_topic() != null) {
            holder.forwardSongNameTv.setText("评论给《" + ktopic.getRoot_topic().getkTopicContent().getName() + "》");
        } else {
            if (!fowardFlag) {
                if (SessionUtil.getSession(holder.context) != null && ktopic.getTouid() != null && ktopic.getTouid().equals(SessionUtil.getSession(holder.context).getUid())) {
                    holder.contentTv.setText("回复我: " + ktopic.getContent());
                } else {
                    holder.contentTv.setText("回复" + ktopic.getNickname() + ": " + ktopic.getkTopicContent().getReal());
                }
            }

            // Only a root id equal to this fixed string gets its own label; all other rootless
            // rows show the deleted-song text.
            if ("19960561".equals(ktopic.getRoottid())) {
                holder.forwardSongNameTv.setText("来自于意见反馈");
            }else{
                holder.forwardSongNameTv.setText(R.string.dj_ksing_song_have_delete);
            }
        }

        // Listeners are set on each bind, each capturing this row's topic, so a recycled row
        // reports its new topic.
        holder.userHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onHeadClick(ktopic);
                }
            }
        });

        holder.forwardSongNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onFowardSongClick(ktopic);
                }
            }
        });

        holder.hadReplyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onReplyClick(ktopic);
                }
            }
        });
    }

    /**
     * Returns the last entry, or null when the list is null or empty.
     */
    public KTopic getLastItem() {
        if (data != null && data.size() > 0) {
            return data.get(data.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Refreshes every row whose tid matches, not only the first; the loop index is the adapter
     * position because there is no header.
     */
    public void notifyItemChange(KTopic ktopic) {
        if (data != null && data.size() > 0) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                if (data.get(i).getTid() == ktopic.getTid()) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Adds a fixed prefix for the reply, forward and both types; empty, "first" or unknown types
     * return content unchanged. For example, type "reply" with content "ok" gives "我: ok".
     */
    private String getCommentContent(String type, String content) {
        if (TextUtils.isEmpty(type)) {
            return content;
        }

        StringBuilder sb = new StringBuilder();
        if ("first".equals(type)) {
            return content;
        } else if ("reply".equals(type)) {
            return sb.append("我: ").append(content).append("").toString();
        } else if ("forward".equals(type)) {
            return sb.append("转发我的歌曲: ").append(content).append("").toString();
        } else if ("both".equals(type)) {
            return sb.append("回复并转发我的歌曲: ").append(content).append("").toString();
        } else {
            return content;
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Holds the views of one reply row and the parent's context, which is used for resources,
     * preferences, the session lookup and Glide.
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

        public Context context;

        public ContentViewHolder(View itemView, Context p_context) {
            super(itemView);
            context = p_context;
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Each method is called from the matching view's click in onBindViewHolder, with that row's
     * topic.
     */
    public interface OnClickListener {
        void onHeadClick(KTopic ktopic);

        void onFowardSongClick(KTopic ktopic);

        void onReplyClick(KTopic ktopic);
    }
}
