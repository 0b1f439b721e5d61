/*
 * Shows a list of song comments, each with its author, time, text, like count, an optional
 * picture, GIF or video cover, and up to two nested replies. onBindViewHolder fills a
 * MainViewHolder and inflates a new ReplyViewHolder for each reply it shows. Both are inner
 * classes, so all their taps go to the adapter's one OnClickListener. A comment that is still
 * uploading carries a local sheet record, and its progress label is kept in a map by sheet id so
 * notifyProgress can rewrite it without a rebind. notifyItem, updateItemComments and removeItem
 * find rows by tid and change the shared list before notifying RecyclerView.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSongComment;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.storage.db.sheets.MyCommentSheet;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.yage.App;
import com.solrovel.djshow.utils.DJUtils;
import com.garretra.kshare.GlideApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses a single view type, so every row inflates the same comment layout.
 */
public class AudioPlayCommentRecyclerAdapter extends RecyclerView.Adapter<AudioPlayCommentRecyclerAdapter.MainViewHolder> {
    /**
     * Held by reference, not copied: removeItem removes from it and the update methods change its
     * elements, so the caller's list changes too.
     */
    private List<KSongComment> data;
    /**
     * Null until setListener is called; every tap handler checks it, so taps made before then do
     * nothing.
     */
    private OnClickListener listener;
    /**
     * Maps a pending upload's sheet id to the progress TextView of the row that bound it; filled
     * in MainViewHolder.bindItem and read by notifyProgress.
     */
    private Map<Long, TextView> map = new HashMap<>();

    public AudioPlayCommentRecyclerAdapter(List<KSongComment> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_song_comment, parent, false);
        return new MainViewHolder(view, parent.getContext());
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final MainViewHolder holder, final int position) {
        // A null list or null element returns before any binding, so the row keeps whatever it
        // last showed.
        if (data == null || data.get(position) == null) {
            return;
        }
        final KSongComment item = data.get(position);
        // bindItem runs first, so the reply-link text, listener and visibility set further down
        // override what it set on replyMoreTv.
        holder.bindItem(item);
        // One long-press handler is shared by all areas of the row; returning true consumes the
        // press, so no click follows it.
        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null)
                    listener.onContentLongClick(v, item);
                return true;
            }
        };

        //绑定长按监听
        holder.ll_root_container.setOnLongClickListener(onLongClickListener);
        holder.createTimeTv.setOnLongClickListener(onLongClickListener);
        holder.contentTv.setOnLongClickListener(onLongClickListener);
        holder.iv_res_icon.setOnLongClickListener(onLongClickListener);
        holder.userInfoLL.setOnLongClickListener(onLongClickListener);
        holder.userNameTimeLl.setOnLongClickListener(onLongClickListener);
        holder.userNameTv.setOnLongClickListener(onLongClickListener);

        holder.ll_reply_container.setOnLongClickListener(onLongClickListener);

        // With at least one nested reply, the single reply button is hidden and the inline replies
        // and the total link are shown; tapping the reply container also calls onViewClick.
        if (item.getComments() != null && item.getComments().size() > 0) {
            holder.item_reply_tv.setVisibility(View.GONE);
            holder.replyMoreTv.setVisibility(View.VISIBLE);
            holder.ll_reply_container.setVisibility(View.VISIBLE);
            holder.ll_reply_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onViewClick(v, item);
                }
            });

            // The holder is recycled, so reply views from the previously bound comment must be
            // cleared first, or they would pile up.
            holder.ll_reply_container.removeAllViews();

            // At most two replies are shown inline: 5 replies give count 2 and 1 reply gives 1.
            // The rest are reached through the total link.
            int count = item.getComments().size() < 2 ? item.getComments().size() : 2;
            for (int i = 0; i < count; i++) {
                ReplyViewHolder replyViewHolder;
                KSongComment comment = item.getComments().get(i);
                // New reply views are inflated on every bind, with no parent. Each one gets the
                // top-level comment too, so taps on it report the parent.
                replyViewHolder = new ReplyViewHolder(View.inflate(holder.context, R.layout.dj_item_song_reply_comment, null), holder.context);
                replyViewHolder.bindItem(comment, item);
                holder.ll_reply_container.addView(replyViewHolder.itemView);
            }

            // Shows the reply total from getReply, not the size of the nested list, so it can be
            // larger than the two rows shown.
            holder.replyMoreTv.setText("共" + item.getReply() + "条回复");
            holder.replyMoreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onViewClick(v, item);
                }
            });

        } else {
            // Rows backed by a local upload record hide the reply button; other rows without
            // replies show it.
            holder.item_reply_tv.setVisibility(item.commentSheet != null ? View.GONE : View.VISIBLE);
            holder.ll_reply_container.setVisibility(View.GONE);
            holder.ll_reply_container.setOnClickListener(null);
            holder.replyMoreTv.setOnClickListener(null);
            holder.replyMoreTv.setVisibility(View.GONE);
        }

        // The divider is hidden on the last row but keeps its space, so row height does not
        // change.
        if (position == data.size()-1){
            holder.v_horizontal_line.setVisibility(View.INVISIBLE);
        } else {
            holder.v_horizontal_line.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Goes through the rows in order. If a row's own tid matches, its replies, reply count and
     * likes are copied from the argument, that row is redrawn and the call ends. Otherwise a
     * matching nested reply in that row is updated, the parent row is redrawn, and the scan moves
     * on to the next row.
     */
    public void notifyItem(KSongComment kSongComment) {
        if (data == null || data.size() <= 0)
            return;
        int count = data.size();
        for (int i = 0; i < count; i++) {
            KSongComment songComment = data.get(i);
            // Null list entries are skipped; a null argument skips every row, so the call then
            // changes nothing.
            if (songComment == null || kSongComment == null ||
                    TextUtils.isEmpty(songComment.getTid() + "") ||
                    TextUtils.isEmpty(kSongComment.getTid() + "")) {
                continue;
            }
            if (kSongComment.getTid() == songComment.getTid()) {
                songComment.setComments(kSongComment.getComments());
                songComment.setReply(kSongComment.getReply());
                songComment.setLike(kSongComment.getLike());
                // The rebind rebuilds the row's inline replies from the comment list just copied
                // in.
                notifyItemChanged(i);
                return;
            }
            // 如果子评论有这条最新的评论 则刷新父评论
            if (songComment == null || kSongComment == null ||
                    songComment.getComments() == null) {
                continue;
            }
            for (KSongComment comment : songComment.getComments()) {
                if (comment == null || kSongComment == null ||
                        TextUtils.isEmpty(comment.getTid() + "") ||
                        TextUtils.isEmpty(kSongComment.getTid() + "")) {
                    continue;
                }
                if (kSongComment.getTid() == comment.getTid()) {
                    comment.setComments(kSongComment.getComments());
                    comment.setReply(kSongComment.getReply());
                    comment.setLike(kSongComment.getLike());
                    // Only the first matching reply in this row is updated.
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Removes the first top-level entry whose tid matches; nested replies are not searched. Rows
     * after it move up one position.
     */
    public void removeItem(KSongComment kSongComment) {
        if (data == null || data.size() <= 0)
            return;
        int count = data.size();
        for (int i = 0; i < count; i++) {
            KSongComment songComment = data.get(i);
            if (songComment == null || kSongComment == null ||
                    TextUtils.isEmpty(songComment.getTid() + "") ||
                    TextUtils.isEmpty(kSongComment.getTid() + "")) {
                continue;
            }
            if (kSongComment.getTid() == songComment.getTid()) {
                data.remove(i);
                // notifyItemRemoved keeps RecyclerView's positions in step with the removal just
                // above. The return matters because count still holds the old size.
                notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * 通知条目更新子评论
     *
     * @param kSongComment
     */
    public void updateItemComments(KSongComment kSongComment) {
        // Same row-by-row search as notifyItem. A top-level tid match copies replies, reply count
        // and likes, redraws that row and returns. A nested match updates the reply, redraws its
        // parent, and the scan continues.
        if (data == null || data.size() <= 0) {
            return;
        }
        int count = data.size();
        for (int i = 0; i < count; i++) {
            KSongComment songComment = data.get(i);
            if (songComment == null || kSongComment == null ||
                    TextUtils.isEmpty(songComment.getTid() + "") ||
                    TextUtils.isEmpty(kSongComment.getTid() + "")) {
                continue;
            }
            if (kSongComment.getTid() == songComment.getTid()) {
                songComment.setComments(kSongComment.getComments());
                songComment.setReply(kSongComment.getReply());
                songComment.setLike(kSongComment.getLike());
                notifyItemChanged(i);
                return;
            }
            // 如果子评论有这条最新的评论 则刷新父评论
            if (songComment == null || kSongComment == null ||
                    songComment.getComments() == null) {
                continue;
            }
            for (KSongComment comment : songComment.getComments()) {
                if (comment == null || kSongComment == null ||
                        TextUtils.isEmpty(comment.getTid() + "") ||
                        TextUtils.isEmpty(kSongComment.getTid() + "")) {
                    continue;
                }
                if (kSongComment.getTid() == comment.getTid()) {
                    comment.setComments(kSongComment.getComments());
                    comment.setReply(kSongComment.getReply());
                    comment.setLike(kSongComment.getLike());
                    // The parent row at position i is redrawn, since nested replies have no rows
                    // of their own.
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Inner class, not static, so its handlers can reach the adapter's listener and map. Its
     * fields are filled by ButterKnife.bind through the matching _ViewBinding class.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        /**
         * The RecyclerView parent's context, used for Glide loads, preference reads and resources.
         */
        private Context context;
        @BindView(R.id.ll_root_container)
        LinearLayout ll_root_container;
        @BindView(R.id.item_userinfo_ll)
        LinearLayout userInfoLL;
        @BindView(R.id.item_user_icon_iv)
        ImageView userIconIv;
        @BindView(R.id.user_name_time_ll)
        LinearLayout userNameTimeLl;
        @BindView(R.id.item_user_name_tv)
        TextView userNameTv;
        @BindView(R.id.item_create_time_tv)
        TextView createTimeTv;
        @BindView(R.id.user_sermon_tag_iv)
        ImageView userSermonTagIv;
        @BindView(R.id.item_digg_count_tv)
        TextView item_digg_count_tv;

        @BindView(R.id.item_content_tv)
        TextView contentTv;
        @BindView(R.id.item_reply_tv)
        TextView item_reply_tv;

        //评论资源容器
        @BindView(R.id.rl_res_container)
        RelativeLayout rl_res_container;
        @BindView(R.id.iv_res_icon)
        ImageView iv_res_icon;
        @BindView(R.id.iv_play_icon)
        ImageView iv_play_icon;
        @BindView(R.id.tv_upload_progress)
        TextView tv_upload_progress;
        @BindView(R.id.iv_long_pic_tag)
        ImageView iv_long_pic_tag;

        @BindView(R.id.item_reply_more_tv)
        TextView replyMoreTv;
        @BindView(R.id.ll_reply_container)
        LinearLayout ll_reply_container;

        @BindView(R.id.v_empty_area)
        View v_empty_area;
        @BindView(R.id.v_horizontal_line)
        View v_horizontal_line;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // Runs after super so that itemView exists. Once it returns, every bound field is
            // non-null, because a missing view makes it throw.
            ButterKnife.bind(this, itemView);
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        /**
         * Fills every widget from one comment and wires its taps; the adapter then adds the reply
         * rows and the divider state.
         */
        public void bindItem(final KSongComment item) {
            if (item.getUser() != null) {
                GlideApp.with(context).load(item.getUser().getFace()).apply(GlideUtil.defaultRequestOption()).into(userIconIv);
                // The badge icon is shown only for users whose auth value is non-empty.
                if (!TextUtils.isEmpty(item.getUser().getAuth())) {
                    userSermonTagIv.setVisibility(View.VISIBLE);
                    GlideApp.with(context).load(item.getUser().getIcon()).apply(GlideUtil.defaultRequestOption()).into(userSermonTagIv);
                } else {
                    userSermonTagIv.setVisibility(View.GONE);
                }
            }

            if (item.getUser() != null) {
                // A non-empty author value puts the author drawable at the end side of the name
                // with 5dp padding. Otherwise the drawables are cleared, so a recycled row does
                // not keep the icon.
                if (!TextUtils.isEmpty(item.getAuthor())) {
                    userNameTv.setText(item.getUser().getNickname());

                    //作者评论 名字后显示作者图标
                    userNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.dj_comment_author, 0);
                    userNameTv.setCompoundDrawablePadding(DisplayUtil.dp2px(App.getInstance(), 5f));
                } else {
                    userNameTv.setText(item.getUser().getNickname());
                    userNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                userNameTv.setText("");
                userNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            createTimeTv.setText(TimeUtil.converTime(item.getTs()));

            contentTv.setText(item.getContent());
            // Empty content hides the text view entirely instead of leaving a blank line.
            contentTv.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);

            // The like state is stored locally under a key built from the tid, so tid 42 reads
            // "slike_42"; it defaults to false and sets the like view's selected state.
            boolean isSlike = PreferencesUtils.loadPrefBoolean(context, "slike_" + item.getTid(), false);
            item_digg_count_tv.setSelected(isSlike);
            // Zero or negative counts show as blank rather than "0".
            item_digg_count_tv.setText(item.getLike() > 0 ? item.getLike() + "" : "");

            item_digg_count_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.likeClick(v, item);
                    }
                }
            });

            // A local sheet record takes precedence over server media. Its text, file path and
            // upload status are shown, with the precise time format.
            if (item.commentSheet != null) {
                createTimeTv.setText(TimeUtil.converAccurateTime(item.getTs()));
                rl_res_container.setVisibility(View.VISIBLE);
                tv_upload_progress.setVisibility(View.VISIBLE);

                contentTv.setText(item.commentSheet.getContent());
                contentTv.setVisibility(TextUtils.isEmpty(item.commentSheet.getContent()) ? View.GONE : View.VISIBLE);

                // Sheet type 3 shows the play icon and, like type 1, is loaded as a still image;
                // any other type is loaded as a GIF.
                iv_play_icon.setVisibility(item.commentSheet.getType() == 3 ? View.VISIBLE : View.INVISIBLE);

                if (item.commentSheet.getType() == 1 || item.commentSheet.getType() == 3) {
                    // 按静态图片加载
                    DJUtils.loadPicWithResize(item.commentSheet.getPath(), iv_res_icon, iv_long_pic_tag);
                } else {
                    // loadGifWithResize is called first, then Glide loads the same path as an
                    // animated GIF into iv_res_icon.
                    DJUtils.loadGifWithResize(item.commentSheet.getPath(), iv_res_icon, iv_long_pic_tag);
                    GlideApp.with(App.getInstance()).asGif()
                            .load(item.commentSheet.getPath())
                            .into(iv_res_icon);
                }

                // Status 1 shows upload progress scaled into the first 80%, so uploadProgress 50
                // shows "发布中:40%"; the cast truncates, so 99 shows 79.
                if (item.commentSheet.getStatus() == 1) {
                    tv_upload_progress.setText("发布中:" + (int) (item.commentSheet.uploadProgress * 0.8f) + "%");
                    tv_upload_progress.setTextColor(context.getResources().getColor(com.gallavia.base.R.color.dj_base_color_FF3A414b));
                    tv_upload_progress.setOnClickListener(null);
                } else if (item.commentSheet.getStatus() == 2) {
                    // Status 2 makes the label tappable, and the tap goes to onViewClick with this
                    // comment.
                    tv_upload_progress.setText("继续");
                    tv_upload_progress.setTextColor(context.getResources().getColor(com.gallavia.base.R.color.dj_base_color_FF3A414b));
                    tv_upload_progress.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onViewClick(v, item);
                        }
                    });
                } else if (item.commentSheet.getStatus() == 3) {
                    // Status 3 starts at the 80% mark and adds up to 18 points for time passed
                    // since getUploadedTime, measured against getEstimatedTime in seconds. Elapsed
                    // time is clamped between 0 and the estimate, so the label stops at 98%. With
                    // uploadProgress 100, an estimate of 10 and 5000 ms passed, p = 80 + 18 * 5000
                    // / 10000 = 89. The value is worked out only when the row binds.
                    float p = item.commentSheet.uploadProgress * 0.8f;
                    long currentTime = System.currentTimeMillis();
                    long subTime = currentTime - item.commentSheet.getUploadedTime();
                    if (subTime > item.commentSheet.getEstimatedTime() * 1000) {
                        subTime = item.commentSheet.getEstimatedTime() * 1000;
                    }
                    if (subTime < 0) {
                        subTime = 0;
                    }
                    p += (20 - 2) * (subTime) / (item.commentSheet.getEstimatedTime() * 1000.0f);
                    tv_upload_progress.setText("发布中:" + (int) p + "%");
                    tv_upload_progress.setOnClickListener(null);
                } else if (item.commentSheet.getStatus() == 5) {
                    // Status 5 shows retry text in red and forwards taps to onViewClick, like
                    // status 2.
                    tv_upload_progress.setText("重试");
                    tv_upload_progress.setTextColor(context.getResources().getColor(com.gallavia.base.R.color.dj_base_default_red));
                    tv_upload_progress.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onViewClick(v, item);
                        }
                    });
                }

                // Registered after the status text is set, so notifyProgress can later overwrite
                // this same label by sheet id.
                map.put(item.commentSheet.getId(), tv_upload_progress);
            } else if (item.media_content != null && item.media_content.size() > 0) {
                rl_res_container.setVisibility(View.VISIBLE);
                tv_upload_progress.setVisibility(View.GONE);

                KSongComment.ResInfo resInfo = item.media_content.get(0);
                //video 显示播放icon
                iv_play_icon.setVisibility(resInfo.type.equals("video") ? View.VISIBLE : View.INVISIBLE);
                if (resInfo.type.equals("video") || resInfo.type.equals("image")) {
                    // A video shows its cover image, with the play icon over it; an image uses its
                    // own URL.
                    String url = resInfo.type.equals("video") ? resInfo.cover : resInfo.url;
                    //视频封面也作为普通图片处理
                    DJUtils.loadPicWithResize(url, iv_res_icon, iv_long_pic_tag, resInfo.resolution);

                    //视频隐藏长图标志
                    if (resInfo.type.equals("video")) {
                        // Set after loadPicWithResize, which also receives this tag view, so the
                        // tag stays hidden for video.
                        iv_long_pic_tag.setVisibility(View.INVISIBLE);
                    }
                } else {
                    String url = resInfo.url;
                    // Any type other than video or image is loaded as an animated GIF, with a
                    // placeholder shown while it loads.
                    DJUtils.loadGifWithResize(url, iv_res_icon, iv_long_pic_tag, resInfo.resolution);
                    GlideApp.with(App.getInstance()).asGif()
                            .placeholder(R.drawable.dj_res_place_holder)
                            .load(url)
                            .into(iv_res_icon);
                }
            } else {
                // No media at all: the resource area and progress label are both hidden.
                rl_res_container.setVisibility(View.GONE);
                tv_upload_progress.setVisibility(View.GONE);
            }


            // Taps on the text, reply button, row background and empty area all call openKeyBoard
            // with this comment.
            contentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.openKeyBoard(v, item);
                }
            });

            item_reply_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.openKeyBoard(v, item);
                }
            });
            ll_root_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.openKeyBoard(v, item);
                }
            });
            v_empty_area.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.openKeyBoard(v, item);
                }
            });

            // The picture tap passes the comment whose media is shown.
            iv_res_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentResClick(item);
                    }
                }
            });

            // onBindViewHolder runs after this method, then overwrites or clears this listener.
            replyMoreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewClick(v, item);
                    }
                }
            });

            // Avatar, name, time and name row all open the user; getUser() may be null here and is
            // passed on unchanged.
            userIconIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.openUser(v, item.getUser());
                    }
                }
            });
            userNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.openUser(v, item.getUser());
                    }
                }
            });
            createTimeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.openUser(v, item.getUser());
                    }
                }
            });
            userNameTimeLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.openUser(v, item.getUser());
                    }
                }
            });
        }
    }

    /**
     * Callbacks for every tap the rows produce. Most receive the comment the tapped view belongs
     * to; openUser receives a user instead.
     */
    public static interface OnClickListener {
        /**
         * Called from the reply container, the reply total link, the continue and retry labels,
         * and nested reply rows, which pass their parent comment.
         */
        void onViewClick(View v, KSongComment item);

        /**
         * Called from the like count view; the adapter itself never changes like state or the
         * stored like flag.
         */
        void likeClick(View v, KSongComment item);

        /**
         * Called when the picture area of a comment or nested reply is tapped, with that comment
         * itself rather than its parent.
         */
        void onCommentResClick(KSongComment item);

        /**
         * Called from the comment text, the reply button, the row background and the empty area.
         */
        void openKeyBoard(View v, KSongComment item);

        /**
         * Receives the comment's user or, for the second name in a reply line, the replied-to
         * user; either may be null.
         */
        void openUser(View v, KUser user);

        /**
         * Called on a long press of any area that onBindViewHolder registered, always with the
         * top-level comment.
         */
        void onContentLongClick(View v, KSongComment item);
    }

    /**
     * Updates only the stored label, without a rebind or a color change. Status 5 shows retry
     * text; any other status shows uploadProgress unscaled, so 50 shows "发布中:50%".
     */
    public void notifyProgress(MyCommentSheet sheet) {
        if (sheet != null && map.containsKey(sheet.getId())) {
            TextView progressTv = map.get(sheet.getId());
            progressTv.setText(sheet.getStatus() == 5 ? "重试" : "发布中:" + sheet.uploadProgress + "%");
        }
    }

    /**
     * Drops the label for this sheet id, so later notifyProgress calls for it do nothing; a null
     * sheet or unknown id is ignored.
     */
    public void removKey(MyCommentSheet sheet) {
        if (sheet != null && map.containsKey(sheet.getId())) {
            map.remove(sheet.getId());
        }
    }

    /**
     * Holds one nested reply line inside a parent row. It is created fresh on every parent bind,
     * not recycled by RecyclerView, and reaches the adapter's listener as an inner class.
     */
    public class ReplyViewHolder extends RecyclerView.ViewHolder {

        private Context context;

        @BindView(R.id.item_content_reply_tv)
        TextView contentReplyTv;
        //评论资源容器
        @BindView(R.id.rl_res_container)
        RelativeLayout rl_res_container;
        @BindView(R.id.iv_res_icon)
        ImageView iv_res_icon;
        @BindView(R.id.iv_play_icon)
        ImageView iv_play_icon;
        @BindView(R.id.iv_long_pic_tag)
        ImageView iv_long_pic_tag;
        @BindView(R.id.ll_reply_root_container)
        LinearLayout ll_reply_root_container;

        public ReplyViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);

        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        /**
         * Builds one line of text in this order: the replier's name, an author icon if any, "回复"
         * plus the replied-to name, then ": " and the content. Both names become tappable spans.
         */
        public void bindItem(final KSongComment item, final KSongComment parentComment) {
            String nickName = item.getUser() != null ? item.getUser().getNickname() : "";
            String replyNickName;
            // Names over 10 characters are cut, so a 12-character name becomes its first 10 plus
            // "... " (14 characters); shorter names only get a trailing space.
            if (nickName.length() > 10) {
                nickName = nickName.substring(0, 10) + "... ";
            } else {
                nickName += " ";
            }
            String content = item.getContent();

            if (TextUtils.isEmpty(nickName) && TextUtils.isEmpty(content)) {
                contentReplyTv.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(nickName)) {
                    //这种情况应该不会存在的
                    contentReplyTv.setVisibility(View.VISIBLE);
                    contentReplyTv.setText(content);
                } else {
                    contentReplyTv.setVisibility(View.VISIBLE);
                    String prefix = nickName;

                    boolean prefixAuthor = false;
                    // The word author is appended so that it takes up text positions that the
                    // ImageSpan below draws over.
                    if (!TextUtils.isEmpty(item.getAuthor())) {
                        //包含author 这里直接赋值author str 方便处理长度
                        prefix += "author ";
                        prefixAuthor = true;
                    }

                    // When ptid equals totid, no reply-to part is added to the prefix.
                    boolean sameLevel = (item.getPtid() == item.getTotid());
                    replyNickName = item.getTouser() == null ? "" : item.getTouser().getNickname();

                    // The replied-to name is cut to 10 characters the same way as the first name.
                    if (replyNickName.length() > 10) {
                        replyNickName = replyNickName.substring(0, 10) + "... ";
                    } else {
                        replyNickName += " ";
                    }

                    if (!TextUtils.isEmpty(replyNickName) && !sameLevel) {
                        prefix += "回复 " + replyNickName;
                    }

                    prefix += ": ";
                    // For nickName "Amy ", no author and a reply to "Bob", the text becomes "Amy
                    // 回复 Bob : hello".
                    content = prefix + content;

                    final boolean finalPrefixAuthor = prefixAuthor;
                    final boolean finalSameLevel = sameLevel;
                    final String finalReplyNickName = replyNickName;
                    final String finalContent = content;
                    SpannableString spannableString = new SpannableString(content);

                    //一楼用户可点击
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (listener != null) {
                                listener.openUser(widget, item.getUser());
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    }, 0, nickName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    //一楼用户设置颜色
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.gallavia.base.R.color.dj_base_link)), 0, nickName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    if (finalPrefixAuthor) {
                        //从xx回复xx前寻找author的index
                        int start = spannableString.toString().indexOf("author");
                        int end = start + 6;
                        // A drawable from resources has no bounds until setBounds, and ImageSpan
                        // needs them to size the icon, here at its intrinsic size.
                        Drawable drawable = context.getResources().getDrawable(R.drawable.dj_comment_author);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        //用作者图标替换author文字
                        spannableString.setSpan(new ImageSpan(drawable), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (!TextUtils.isEmpty(finalReplyNickName) && !finalSameLevel) {
                        // The search for the replied-to name starts past the first name, so the
                        // same text inside the first name is not matched. In "Amy 回复 Bob : hi" it
                        // starts at 5 and finds "Bob " at 7, giving spans from 7 to 11.
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                if (listener != null) {
                                    listener.openUser(widget, item.getTouser());
                                }
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                ds.setUnderlineText(false);
                            }
                        }, finalContent.indexOf(finalReplyNickName, nickName.length() + 1), finalContent.indexOf(finalReplyNickName, nickName.length() + 1) + finalReplyNickName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.gallavia.base.R.color.dj_base_link)), finalContent.indexOf(finalReplyNickName, nickName.length() + 1), finalContent.indexOf(finalReplyNickName, nickName.length() + 1) + finalReplyNickName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    // LinkMovementMethod routes touches on the text to its ClickableSpans; without
                    // it the name spans would not respond.
                    contentReplyTv.setMovementMethod(LinkMovementMethod.getInstance());
                    contentReplyTv.setText(spannableString);
                }
            }

            // Same media rules as the main row, first item only, but with no upload label.
            if (item.media_content != null && item.media_content.size() != 0) {
                rl_res_container.setVisibility(View.VISIBLE);
                KSongComment.ResInfo resInfo = item.media_content.get(0);
                iv_play_icon.setVisibility(resInfo.type.equals("video") ? View.VISIBLE : View.INVISIBLE);
                if (resInfo.type.equals("video") || resInfo.type.equals("image")) {
                    String url = resInfo.type.equals("video") ? resInfo.cover : resInfo.url;
                    DJUtils.loadPicWithResize(url, iv_res_icon, iv_long_pic_tag, resInfo.resolution);
                    if (resInfo.type.equals("video")) {
                        iv_long_pic_tag.setVisibility(View.INVISIBLE);
                    }
                } else {
                    String url = resInfo.url;
                    DJUtils.loadGifWithResize(url, iv_res_icon, iv_long_pic_tag, resInfo.resolution);
                    GlideApp.with(App.getInstance()).asGif()
                            .load(url)
                            .placeholder(R.drawable.dj_res_place_holder)
                            .into(iv_res_icon);
                }
            } else {
                rl_res_container.setVisibility(View.GONE);
            }


            // The reply itself is stored as the view tag, while taps on the row and on the text
            // report the parent comment.
            ll_reply_root_container.setTag(item);
            ll_reply_root_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewClick(v, parentComment);
                    }
                }
            });

            contentReplyTv.setTag(item);
            contentReplyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewClick(v, parentComment);
                    }
                }
            });

            // The picture tap reports the reply itself, not its parent.
            iv_res_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentResClick(item);
                    }
                }
            });

        }
    }

}
