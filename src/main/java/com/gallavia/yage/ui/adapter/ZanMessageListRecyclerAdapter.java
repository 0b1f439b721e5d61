/*
 * Feeds a RecyclerView from a list of GuangChang.Item entries and picks one of two row layouts per
 * item. Items whose content like_type is "song" get a works row; all others get a comment row,
 * including null items and items with null content. onBindViewHolder hands each row to its
 * holder's bindItem. For comment rows whose content has a topic, it also inflates a nested
 * RefViewHolder into the row's container to show that comment's text and first media item. Clicks
 * on avatars, names, rows and media go to the single OnClickListener set through setListener, and
 * do nothing when none is set.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import cn.symetix.gallavia.room.message.User;

import com.gallavia.base.bean.KSongComment;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.yage.App;
import com.gallavia.yage.ui.view.RoundImageView;
import com.solrovel.djshow.utils.DJUtils;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.GuangChang;

import java.util.List;
import java.util.Objects;

public class ZanMessageListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept as passed in, not copied, so callers that change it must notify the
     * adapter. A null list reads as zero rows in getItemCount.
     */
    private List<GuangChang.Item> data;

    /**
     * These are the view type codes that getItemViewType returns and onCreateViewHolder reads
     * back; any value other than TYPE_MV gets the comment layout.
     */
    private static final int TYPE_MV = 1;
    private static final int TYPE_COMMENT = 2;

    public ZanMessageListRecyclerAdapter(List<GuangChang.Item> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Example: an item with like_type "song" yields TYPE_MV, so it gets the works layout and a
        // WorksViewHolder; every other type falls into the else branch.
        if (viewType == TYPE_MV) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_works_zan_detail, parent, false);
            return new WorksViewHolder(view, parent.getContext());
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_comment_zan_detail, parent, false);
            return new MainViewHolder(view, parent.getContext());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null items and items without content fall back to the comment layout, whose binding
        // reads content only in the topic check.
        if (data.get(position) == null || data.get(position).content == null) {
            return TYPE_COMMENT;
        } else if (Objects.equals("song", data.get(position).content.like_type)) {
            return TYPE_MV;
        } else if (Objects.equals("reply", data.get(position).content.like_type)) {
            return TYPE_COMMENT;
        }
        return TYPE_COMMENT;
    }

    /**
     * One listener is shared by all holders, and each click lambda reads it when the click
     * happens. A listener set after binding therefore still gets clicks on rows already shown.
     */
    private OnClickListener listener;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder_, int position) {

        // A null list or null item skips binding entirely, so the recycled row keeps whatever it
        // showed last.
        if (data != null && data.get(position) != null) {

            GuangChang.Item item = data.get(position);

            if (holder_ instanceof MainViewHolder) {
                MainViewHolder holder = (MainViewHolder) holder_;
                holder.bindItem(item);
                // getItemViewType routes a null content here, so it is checked before topic.
                if (item.content != null && item.content.topic != null) {
                    holder.ll_at_container.setVisibility(View.VISIBLE);
                    // Old children are removed because a recycled row may already hold a nested
                    // view from an earlier item; without this step, nested views would pile up in
                    // the container.
                    holder.ll_at_container.removeAllViews();
                    // A fresh RefViewHolder is inflated on each bind with the application context
                    // and no parent. Only its itemView is kept, once it is added to the container.
                    RefViewHolder commentViewHolder = new RefViewHolder(View.inflate(App.getInstance(), R.layout.dj_item_song_comment_ref_detail, null), App.getInstance());
                    commentViewHolder.bindItem(item);
                    holder.ll_at_container.addView(commentViewHolder.itemView);
                } else {
                    holder.ll_at_container.setVisibility(View.GONE);
                }

                // Only the last row hides its divider, and INVISIBLE keeps its space. Example:
                // with 5 items, position 4 hides it and positions 0 to 3 show it.
                if (position == data.size() - 1) {
                    holder.v_horizontal_line.setVisibility(View.INVISIBLE);
                } else {
                    holder.v_horizontal_line.setVisibility(View.VISIBLE);
                }

            } else if (holder_ instanceof WorksViewHolder) {
                WorksViewHolder holder = (WorksViewHolder) holder_;
                // Works rows get no position-based divider handling; the divider keeps the
                // visibility the layout gives it.
                holder.bindItem(item);
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so no binding runs at all.
        return data == null ? 0 : data.size();
    }

    /**
     * Row for a liked work, showing the sender's avatar, name, tag icon, description, time and
     * album cover. The annotated fields stay null until ButterKnife.bind runs in the constructor.
     */
    public class WorksViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_user_icon_iv)
        ImageView userIconIv;
        @BindView(R.id.user_sermon_tag_iv)
        ImageView userSermonTagIv;
        @BindView(R.id.item_user_name_tv)
        TextView userNameTv;
        @BindView(R.id.item_create_time_tv)
        TextView createTimeTv;

        @BindView(R.id.item_zan_desc)
        TextView item_zan_desc;

        @BindView(R.id.iv_works_cover)
        RoundImageView iv_works_cover;
        @BindView(R.id.iv_work_play_icon)
        ImageView iv_work_play_icon;
        @BindView(R.id.v_horizontal_line)
        View v_horizontal_line;

        /**
         * Context used for Glide requests. It comes from the parent view in onCreateViewHolder and
         * can be replaced with setContext.
         */
        private Context context;

        public WorksViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            ButterKnife.bind(this, view);
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void bindItem(final GuangChang.Item item) {

            // The avatar loads only when the sender has a non-empty face URL; otherwise the image
            // from a previous recycled row stays.
            if (item.from != null && !TextUtils.isEmpty(item.from.mFace)) {
                GlideApp.with(context)
                        .load(item.from.mFace)
                        .apply(GlideUtil.defaultRequestOption())
                        .into(userIconIv);
            }
            if (item.from != null) {
                userNameTv.setText(item.from.mNickname);
                // Clearing compound drawables on each bind that has a sender removes any icon left
                // by a row bound earlier.
                userNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            if (item.from != null) {
                // The tag icon shows only when auth_info is non-empty, but its image is loaded
                // from authIcon.
                if (!TextUtils.isEmpty(item.from.auth_info)) {
                    userSermonTagIv.setVisibility(View.VISIBLE);
                    GlideApp.with(context).load(item.from.authIcon).apply(GlideUtil.defaultRequestOption())
                            .into(userSermonTagIv);
                } else {
                    userSermonTagIv.setVisibility(View.GONE);
                }
            }

            item_zan_desc.setText(item.title);

            createTimeTv.setText(TimeUtil.converTime(item.ts));

            // This reads content.song without a check. The row is chosen only for non-null content
            // with like_type "song", which guarantees content but not song.
            GlideApp.with(context)
                    .load(item.content.song.getAlbum_cover())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(iv_works_cover);

            // Listeners are set anew on every bind and capture this item, so a recycled row
            // reports its current item rather than an older one.
            userIconIv.setOnClickListener(v -> {
                if (listener != null) {
                    listener.openUser(v, item.from);
                }
            });
            userNameTv.setOnClickListener(v -> {
                if (listener != null) {
                    listener.openUser(v, item.from);
                }
            });
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, item);
                }
            });

            // Rows with no sender or whose sender has no uid stay in place but are hidden, which
            // keeps positions and spacing unchanged.
            if (item.from == null || TextUtils.isEmpty(item.from.mUid)) {
                itemView.setVisibility(View.INVISIBLE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Comment row: the same sender fields as the works row but no cover, plus a container that
     * onBindViewHolder fills with the referenced comment.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_user_icon_iv)
        ImageView userIconIv;
        @BindView(R.id.user_sermon_tag_iv)
        ImageView userSermonTagIv;
        @BindView(R.id.item_user_name_tv)
        TextView userNameTv;
        @BindView(R.id.item_create_time_tv)
        TextView createTimeTv;

        @BindView(R.id.item_zan_desc)
        TextView item_zan_desc;

        @BindView(R.id.ll_at_container)
        LinearLayout ll_at_container;
        @BindView(R.id.v_horizontal_line)
        View v_horizontal_line;


        private Context context;

        public MainViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            ButterKnife.bind(this, view);
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void bindItem(final GuangChang.Item item) {

            if (item.from != null && !TextUtils.isEmpty(item.from.mFace)) {
                GlideApp.with(context)
                        .load(item.from.mFace)
                        .apply(GlideUtil.defaultRequestOption())
                        .into(userIconIv);
            }
            // Unlike the works row, the name drawables are cleared here even when the entry has no
            // sender.
            userNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            if (item.from != null) {
                userNameTv.setText(item.from.mNickname);
                if (!TextUtils.isEmpty(item.from.auth_info)) {
                    userSermonTagIv.setVisibility(View.VISIBLE);
                    GlideApp.with(context).load(item.from.authIcon).apply(GlideUtil.defaultRequestOption())
                            .into(userSermonTagIv);
                } else {
                    userSermonTagIv.setVisibility(View.GONE);
                }
            }

            item_zan_desc.setText(item.title);

            createTimeTv.setText(TimeUtil.converTime(item.ts));


            // Each bind replaces the click handlers so they capture the current item; the item
            // click passes the whole entry, and avatar and name clicks pass its sender.
            userIconIv.setOnClickListener(v -> {
                if (listener != null) {
                    listener.openUser(v, item.from);
                }
            });
            userNameTv.setOnClickListener(v -> {
                if (listener != null) {
                    listener.openUser(v, item.from);
                }
            });
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, item);
                }
            });

            if (item.from == null || TextUtils.isEmpty(item.from.mUid)) {
                itemView.setVisibility(View.INVISIBLE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Nested view for the comment an entry refers to. It is built inside onBindViewHolder, not by
     * the RecyclerView, so it is never recycled on its own.
     */
    public class RefViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_content_tv)
        TextView contentTv;
        @BindView(R.id.rl_res_container)
        RelativeLayout rl_res_container;
        @BindView(R.id.iv_res_icon)
        ImageView iv_res_icon;
        @BindView(R.id.iv_play_icon)
        ImageView iv_play_icon;
        @BindView(R.id.iv_long_pic_tag)
        ImageView iv_long_pic_tag;

        private Context context;

        public RefViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            ButterKnife.bind(this, view);
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void bindItem(final GuangChang.Item refItem) {

            // Requires both content and content.topic to be non-null; onBindViewHolder calls this
            // only after checking both.
            KSongComment item = refItem.content.topic;

            String content = item.getContent();
            // Empty text hides the text view completely, so a media-only comment shows just its
            // media.
            if (TextUtils.isEmpty(content)) {
                contentTv.setVisibility(View.GONE);
            } else {
                contentTv.setVisibility(View.VISIBLE);
                contentTv.setText(content);
            }
            if (item.media_content != null && item.media_content.size() > 0) {
                rl_res_container.setVisibility(View.VISIBLE);
                // Only the first media entry is shown, however many the list holds.
                KSongComment.ResInfo resInfo = item.media_content.get(0);
                // The play icon shows for type "video" only; INVISIBLE for the other types keeps
                // the layout's size.
                iv_play_icon.setVisibility(resInfo.type.equals("video") ? View.VISIBLE : View.INVISIBLE);
                if (resInfo.type.equals("video") || resInfo.type.equals("image")) {
                    // videos show their cover, images their own url
                    String url = resInfo.type.equals("video") ? resInfo.cover : resInfo.url;
                    DJUtils.loadPicWithResize(url, iv_res_icon, iv_long_pic_tag, resInfo.resolution);
                    // For videos the long-picture tag is hidden after loading, whatever the loader
                    // set.
                    if (resInfo.type.equals("video")) {
                        iv_long_pic_tag.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Any type other than video or image takes the GIF path and is loaded from url
                    // rather than a cover.
                    DJUtils.loadGifWithResize(resInfo.url, iv_res_icon, iv_long_pic_tag, resInfo.resolution);

                    GlideApp.with(App.getInstance())
                            .asGif()
                            .load(resInfo.url)
                            .placeholder(R.drawable.dj_res_place_holder)
                            .into(iv_res_icon);
                }
            } else {
                rl_res_container.setVisibility(View.GONE);
            }
            // A media click reports the referenced comment itself, while a text click reports the
            // whole outer entry.
            iv_res_icon.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCommentResClick(item);
                }
            });

            contentTv.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, refItem);
                }
            });
            // A comment with no uid is hidden but keeps its place in the container.
            if (TextUtils.isEmpty(item.getUid())) {
                itemView.setVisibility(View.INVISIBLE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Callbacks for the three kinds of click; each fires only when a listener has been set.
     */
    public interface OnClickListener {

        /**
         * Receives item.from as it stands; the adapter passes it without a null check.
         */
        void openUser(View v, User user);

        /**
         * Receives the nested comment whose media was tapped, not the outer entry.
         */
        void onCommentResClick(KSongComment item);

        void onItemClick(View v, GuangChang.Item item);

    }
}
