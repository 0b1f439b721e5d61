/*
 * Displays a list of song comments in a RecyclerView. Each row shows the author, the time, the
 * text and the like count, plus an optional picture, video cover or GIF, or a local upload with
 * its progress. A row can also quote the comment it replies to. onBindViewHolder fills a row
 * through MainViewHolder.bindItem, then looks up the replied-to comment in the same list and
 * inflates a RefViewHolder into the row's quote container. Taps and long presses go to the
 * OnClickListener supplied through setListener. bindItem fills the shared map from upload id to
 * progress label, so that notifyProgress can change that label in place; notifyItem and removeItem
 * edit the list directly and notify by position.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class AudioPlayCommentDetailRecyclerAdapter extends RecyclerView.Adapter<AudioPlayCommentDetailRecyclerAdapter.MainViewHolder> {

    /**
     * The constructor keeps the caller's list as given, so the edits made by removeItem and
     * notifyItem also show up in the caller's list.
     */
    private List<KSongComment> data;
    /**
     * May be null until setListener is called; every handler checks it before forwarding an event.
     */
    private OnClickListener listener;
    /**
     * Maps an upload sheet id to the progress label of the row that last showed that upload.
     * bindItem writes to it, notifyProgress reads it and removKey deletes from it.
     */
    private Map<Long, TextView> map = new HashMap<>();

    public AudioPlayCommentDetailRecyclerAdapter(List<KSongComment> data) {
        this.data = data;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row the parent's layout params, and
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_song_comment_detail, parent, false);
        return new MainViewHolder(view, parent.getContext());
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // With a null list or a null entry, the row keeps whatever the recycled views last showed.
        if (data == null || data.get(position) == null) {
            return;
        }
        final KSongComment songCommentBean = data.get(position);
        // bindItem sets its own long-press handler on itemView first; the same handler for the
        // same item replaces it below.
        holder.bindItem(data.get(position));
        //长按
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(songCommentBean);
                }
                return true;
            }
        };
        holder.itemView.setOnLongClickListener(longClickListener);
        holder.createTimeTv.setOnLongClickListener(longClickListener);
        holder.contentTv.setOnLongClickListener(longClickListener);
        holder.iv_res_icon.setOnLongClickListener(longClickListener);
        holder.userNameTv.setOnLongClickListener(longClickListener);
        holder.ll_at_container.setOnLongClickListener(longClickListener);

        // Finds the comment being replied to: the first entry whose tid equals this comment's
        // totid. For example, totid 42 picks the entry with tid 42. The scan is linear, so each
        // bind costs time in proportion to the list size.
        KSongComment songCommentBeanRef = null;
        for (KSongComment bean : data) {
            if (songCommentBean.getTotid() == bean.getTid()) {
                songCommentBeanRef = bean;
                break;
            }
        }
        // The quote appears only when the comment has a touser and its target is in the loaded
        // list. removeAllViews stops a recycled row from stacking a second quote, and a new quote
        // view is inflated on every bind.
        if (!(songCommentBean.getTouser() == null || songCommentBeanRef == null)) {
            holder.ll_at_container.setVisibility(View.VISIBLE);
            holder.ll_at_container.removeAllViews();
            View refView = View.inflate(App.getInstance(), R.layout.dj_item_song_comment_ref_detail, null);
            RefViewHolder refViewHolder = new RefViewHolder(refView, App.getInstance());
            refViewHolder.itemView.setOnLongClickListener(longClickListener);
            refViewHolder.iv_res_icon.setOnLongClickListener(longClickListener);
            refViewHolder.contentTv.setOnLongClickListener(longClickListener);
            refViewHolder.bindItem(songCommentBeanRef);
            holder.ll_at_container.addView(refViewHolder.itemView);
        } else {
            holder.ll_at_container.setVisibility(View.GONE);
        }
        // On the last row the divider is made INVISIBLE rather than GONE, so the row keeps its
        // height.
        if (position == data.size() - 1) {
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
     * Changes only the label text of a row that is already shown, without rebinding. Status 5
     * shows the retry text; any other status shows the unscaled uploadProgress, for example 50
     * gives "发布中:50%". The colour and click handler stay as bindItem last set them.
     */
    public void notifyProgress(MyCommentSheet sheet) {
        if (sheet != null && map.containsKey(sheet.getId())) {
            TextView textView = map.get(sheet.getId());
            textView.setText(sheet.getStatus() == 5 ? "重试" : "发布中:" + sheet.uploadProgress + "%");
        }
    }

    /**
     * Once the entry is removed, later notifyProgress calls for this sheet do nothing until a bind
     * registers it again.
     */
    public void removKey(MyCommentSheet sheet) {
        if (sheet != null && map.containsKey(sheet.getId())) {
            map.remove(sheet.getId());
        }
    }

    /**
     * Copies comments, reply and like from item onto the stored comment with the same tid, then
     * refreshes that row. If a top-level entry does not match, its nested comments are searched as
     * well. A nested match is updated in place and refreshes the parent row at index i.
     */
    public void notifyItem(KSongComment item) {
        if (data != null && data.size() > 0) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                KSongComment oldItem = data.get(i);
                if (oldItem != null && item != null && !TextUtils.isEmpty(oldItem.getTid() + "") && !TextUtils.isEmpty(item.getTid() + "") && item.getTid() == oldItem.getTid()) {
                    oldItem.setComments(item.getComments());
                    oldItem.setReply(item.getReply());
                    oldItem.setLike(item.getLike());
                    notifyItemChanged(i);
                    break;
                } else if (oldItem != null && item != null && oldItem.getComments() != null) {

                    List<KSongComment> comments = oldItem.getComments();
                    for (KSongComment comment : comments) {
                        if (comment != null && item != null && !TextUtils.isEmpty(comment.getTid() + "") && !TextUtils.isEmpty(item.getTid() + "") && item.getTid() == comment.getTid()) {
                            comment.setComments(item.getComments());
                            comment.setReply(item.getReply());
                            comment.setLike(item.getLike());
                            notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the first comment whose tid matches item and animates its removal. The break is
     * required because size was read before the removal; going on would index past the shortened
     * list.
     */
    public void removeItem(KSongComment item) {
        if (data != null && data.size() > 0) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                KSongComment songCommentBean = data.get(i);
                if (songCommentBean != null && item != null && !TextUtils.isEmpty(songCommentBean.getTid() + "") && !TextUtils.isEmpty(item.getTid() + "") && item.getTid() == songCommentBean.getTid()) {
                    data.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }
    }

    /**
     * Receives events from the rows. onViewClick comes from the like count and the upload label.
     * onItemClick comes from the row, the content and the reply text. openUser comes from the
     * avatar, the name and the quoted name. onCommentResClick comes from the media thumbnails, and
     * onItemLongClick comes from long presses.
     */
    public interface OnClickListener {
        /**
         * 点开图片
         *
         * @param item
         */
        void onCommentResClick(KSongComment item);

        /**
         * 打开人
         *
         * @param view
         * @param user
         */
        void openUser(View view, KUser user);

        /**
         * 删除评论
         *
         * @param songCommentBean
         */
        void deleteComment(KSongComment songCommentBean);

        /**
         * 各种view 的点击
         *
         * @param view
         * @param item
         */
        void onViewClick(View view, KSongComment item);

        /**
         * 具体某一项点击
         *
         * @param view
         * @param item
         */
        void onItemClick(View view, KSongComment item);

        void onItemLongClick(KSongComment item);

    }

    /**
     * Holds the views of one comment row. The fields are filled by ButterKnife.bind in the
     * constructor, and context is used for Glide, preferences and colour lookups.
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
        @BindView(R.id.item_content_tv)
        TextView contentTv;
        @BindView(R.id.item_reply_tv)
        TextView item_reply_tv;
        @BindView(R.id.item_digg_count_tv)
        TextView item_digg_count_tv;

        @BindView(R.id.rl_res_root_container)
        RelativeLayout rl_res_root_container;
        @BindView(R.id.iv_res_icon)
        ImageView iv_res_icon;
        @BindView(R.id.iv_play_icon)
        ImageView iv_play_icon;
        @BindView(R.id.iv_long_pic_tag)
        ImageView iv_long_pic_tag;

        @BindView(R.id.tv_upload_progress)
        TextView tv_upload_progress;
        @BindView(R.id.ll_at_container)
        LinearLayout ll_at_container;
        @BindView(R.id.v_horizontal_line)
        View v_horizontal_line;

        private Context context;

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        /**
         * The context comes from the RecyclerView's parent in onCreateViewHolder.
         */
        public MainViewHolder(View itemView, Context context) {
            super(itemView);

            this.context = context;

            // The @BindView fields stay null until this call, so bindItem must not run before
            // construction ends.
            ButterKnife.bind(this, itemView);
        }


        public void bindItem(final KSongComment item) {
            // The avatar loads only when a face URL exists; otherwise the image view is left as it
            // was.
            if (item.getUser() != null && !TextUtils.isEmpty(item.getUser().getFace())) {
                GlideApp.with(context).load(item.getUser().getFace()).apply(GlideUtil.defaultRequestOption()).into(userIconIv);
            }
            // A comment with a non-empty author value gets the author badge drawable at the end of
            // the name, with 5dp padding between them.
            if (item.getUser() != null && !TextUtils.isEmpty(item.getAuthor())) {
                userNameTv.setText(item.getUser().getNickname());
                userNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.dj_comment_author, 0);
                userNameTv.setCompoundDrawablePadding(DisplayUtil.dp2px(App.getInstance(), 5));
            } else if (item.getUser() != null) {
                userNameTv.setText(item.getUser().getNickname());
                userNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                userNameTv.setText("");
                userNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // The certification tag is updated only when a user is present. It is shown with the
            // user's icon when auth is non-empty and hidden otherwise.
            if (item.getUser() != null) {
                if (!TextUtils.isEmpty(item.getUser().getAuth())) {
                    userSermonTagIv.setVisibility(View.VISIBLE);
                    GlideApp.with(context).load(item.getUser().getIcon()).apply(GlideUtil.defaultRequestOption()).into(userSermonTagIv);
                } else {
                    userSermonTagIv.setVisibility(View.GONE);
                }
            }
            createTimeTv.setText(TimeUtil.converTime(item.getTs()));
            contentTv.setText(item.getContent());
            contentTv.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);

            // The like state is read from a preference keyed "slike_" plus tid and defaults to
            // unliked. A count of 0 shows as empty text.
            boolean isSLike = PreferencesUtils.loadPrefBoolean(context, "slike_" + item.getTid(), false);
            item_digg_count_tv.setSelected(isSLike);
            item_digg_count_tv.setText(item.getLike() > 0 ? item.getLike() + "" : "");
            item_digg_count_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewClick(v, item);
                    }
                }
            });
            //显示本地添加的图片
            if (item.commentSheet != null) {
                rl_res_root_container.setVisibility(View.VISIBLE);
                tv_upload_progress.setVisibility(View.VISIBLE);
                createTimeTv.setText(TimeUtil.converAccurateTime(item.getTs()));
                contentTv.setText(item.commentSheet.getContent());
                // Sheet type 3 shows the play icon. Types 1 and 3 load as pictures; every other
                // type loads as a GIF.
                iv_play_icon.setVisibility(item.commentSheet.getType() == 3 ? View.VISIBLE : View.INVISIBLE);
                if (item.commentSheet.getType() == 1 || item.commentSheet.getType() == 3) {
                    DJUtils.loadPicWithResize(item.commentSheet.getPath(), iv_res_icon, iv_long_pic_tag);
                } else {
                    DJUtils.loadGifWithResize(item.commentSheet.getPath(), iv_res_icon, iv_long_pic_tag);
                    // The GIF path is loaded twice into iv_res_icon: first through the resize
                    // helper, then by Glide as an animated GIF with a placeholder.
                    GlideApp.with(App.getInstance()).asGif().load(item.commentSheet.getPath()).placeholder(R.drawable.dj_res_place_holder).into(iv_res_icon);
                }
                if (item.commentSheet.getStatus() == 1) {
                    // Status 1 shows 80% of uploadProgress, cut to an int; for example, 50 becomes
                    // "发布中:40%".
                    tv_upload_progress.setText("发布中:" + (int) ((float) item.commentSheet.uploadProgress * 0.8F) + "%");
                    tv_upload_progress.setTextColor(context.getResources().getColor(com.gallavia.base.R.color.dj_base_color_FF3A414b));
                    tv_upload_progress.setOnClickListener(null);
                } else if (item.commentSheet.getStatus() == 2) {
                    // Status 2 makes the label tappable and sends the tap to onViewClick.
                    tv_upload_progress.setText("继续");
                    tv_upload_progress.setTextColor(context.getResources().getColor(com.gallavia.base.R.color.dj_base_color_FF3A414b));
                    tv_upload_progress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onViewClick(v, item);
                            }
                        }
                    });
                } else if (item.commentSheet.getStatus() == 3) {
                    // Status 3 starts from 80% of uploadProgress and adds up to 18 points in
                    // proportion to the time since getUploadedTime, measured against
                    // getEstimatedTime in seconds. For example, with progress 100, an estimate of
                    // 10 and 5000 ms elapsed: 80 + 18 × 5000 / 10000 = 89%. The most it can reach
                    // is 98%.
                    float realProcess = item.commentSheet.uploadProgress * 0.8F;
                    long ds = System.currentTimeMillis() - item.commentSheet.getUploadedTime();
                    if (ds > item.commentSheet.getEstimatedTime() * 1000) {
                        ds = item.commentSheet.getEstimatedTime() * 1000;
                    }
                    // The elapsed time is clamped between 0 and the estimate, so a clock earlier
                    // than the upload time adds nothing.
                    ds = ds < 0 ? 0 : ds;
                    realProcess = realProcess + (float) 18 * ds / (item.commentSheet.getEstimatedTime() * 1000);

                    tv_upload_progress.setText("发布中:" + (int) realProcess + "%");
                    tv_upload_progress.setOnClickListener(null);
                } else if (item.commentSheet.getStatus() == 5) {
                    // Status 5 shows red retry text and sends taps to onViewClick.
                    tv_upload_progress.setText("重试");
                    tv_upload_progress.setTextColor(context.getResources().getColor(com.gallavia.base.R.color.dj_base_default_red));
                    tv_upload_progress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onViewClick(v, item);
                            }
                        }
                    });
                }
                // Registers this row's label under the sheet id, so notifyProgress can update the
                // text later.
                map.put(item.commentSheet.getId(), tv_upload_progress);
            } else if (item.media_content != null && item.media_content.size() > 0) {
                rl_res_root_container.setVisibility(View.VISIBLE);
                tv_upload_progress.setVisibility(View.GONE);
                KSongComment.ResInfo resInfo = item.media_content.get(0);
                iv_play_icon.setVisibility(resInfo.type.equals("video") ? View.VISIBLE : View.INVISIBLE);
                if (resInfo.type.equals("video") || resInfo.type.equals("image")) {
                    String showUrl = resInfo.type.equals("video") ? resInfo.cover : resInfo.url;
                    DJUtils.loadPicWithResize(showUrl, iv_res_icon, iv_long_pic_tag, resInfo.resolution);
                    if (resInfo.type.equals("video")) {
                        // For video, the long-picture tag is hidden after the resize helper runs,
                        // whatever that helper set.
                        iv_long_pic_tag.setVisibility(View.INVISIBLE);
                    }
                } else {
                    String showUrl = resInfo.url;
                    DJUtils.loadGifWithResize(showUrl, iv_res_icon, iv_long_pic_tag, resInfo.resolution);
                    GlideApp.with(App.getInstance()).asGif().load(showUrl).placeholder(R.drawable.dj_res_place_holder).into(iv_res_icon);
                }
            } else {
                // With no sheet and no media, both the media box and the upload label are hidden.
                rl_res_root_container.setVisibility(View.GONE);
                tv_upload_progress.setVisibility(View.GONE);
            }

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

            //点击封面
            iv_res_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentResClick(item);
                    }
                }
            });

            // onBindViewHolder replaces this handler right after bindItem returns.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(item);
                    }
                    return true;
                }
            });

            contentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, item);
                    }
                }
            });

            item_reply_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, item);
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, item);
                    }
                }
            });

            // A comment with an empty uid is made INVISIBLE, so it still takes its space in the
            // list.
            if (TextUtils.isEmpty(item.getUid())) {
                itemView.setVisibility(View.INVISIBLE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }

        }

    }


    /**
     * Shows the comment being replied to inside a row. onBindViewHolder creates it on every bind;
     * RecyclerView does not recycle it.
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

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public RefViewHolder(View itemView, Context context) {
            super(itemView);

            this.context = context;

            ButterKnife.bind(this, itemView);
        }

        public void bindItem(final KSongComment songCommentBeanRef) {

            // The name prefix is the nickname plus " : ". If the prefix is longer than 10
            // characters, it is cut to 10 and "... : " is added; for example, "abcdefghijkl : "
            // becomes "abcdefghij... : ".
            String name = "";
            if (songCommentBeanRef.getUser() != null) {
                name = songCommentBeanRef.getUser().getNickname() + " : ";
            }
            if (name.length() > 10) {
                name = name.substring(0, 10) + "... : ";
            }
            String content = songCommentBeanRef.getContent();
            // With no name and no content, the text is hidden. With only content, plain text is
            // shown. Otherwise the name prefix becomes a tappable span in front of the content.
            if (TextUtils.isEmpty(name) && TextUtils.isEmpty(content)) {
                contentTv.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(name)) {
                contentTv.setVisibility(View.VISIBLE);
                contentTv.setText(content);
            } else {
                contentTv.setVisibility(View.VISIBLE);
                SpannableString spannableString = new SpannableString(name + content);
                ClickableSpan clickSpan = new ClickableSpan() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.openUser(v, songCommentBeanRef.getUser());
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                };
                // Both spans cover exactly the name prefix, from index 0 up to its length, so
                // tapping the content text does not open the user.
                spannableString.setSpan(clickSpan, 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(com.gallavia.base.R.color.dj_base_link));
                spannableString.setSpan(colorSpan, 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                // Without LinkMovementMethod the ClickableSpan would never receive taps.
                contentTv.setMovementMethod(LinkMovementMethod.getInstance());
                contentTv.setText(spannableString);
            }

            // The media rules are the same as in MainViewHolder: only the first entry is used,
            // with a video cover and play icon for video, the image url for image, and a GIF for
            // anything else.
            if (songCommentBeanRef.media_content != null && songCommentBeanRef.media_content.size() > 0) {
                rl_res_container.setVisibility(View.VISIBLE);
                KSongComment.ResInfo resInfo = songCommentBeanRef.media_content.get(0);
                iv_play_icon.setVisibility(resInfo.type.equals("video") ? View.VISIBLE : View.INVISIBLE);
                if (resInfo.type.equals("video") || resInfo.type.equals("image")) {
                    String showUrl = resInfo.type.equals("video") ? resInfo.cover : resInfo.url;
                    DJUtils.loadPicWithResize(showUrl, iv_res_icon, iv_long_pic_tag, resInfo.resolution);
                    if (resInfo.type.equals("video")) {
                        iv_long_pic_tag.setVisibility(View.INVISIBLE);
                    }
                } else {
                    String showUrl = resInfo.url;
                    DJUtils.loadGifWithResize(showUrl, iv_res_icon, iv_long_pic_tag, resInfo.resolution);
                    GlideApp.with(App.getInstance()).asGif().load(showUrl).placeholder(R.drawable.dj_res_place_holder).into(iv_res_icon);
                }

            } else {
                rl_res_container.setVisibility(View.GONE);
            }


            //点击封面
            iv_res_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentResClick(songCommentBeanRef);
                    }
                }
            });

            // Taps on the quoted text report the quoted comment, not the reply that contains it.
            contentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, songCommentBeanRef);
                    }
                }
            });
            // An empty uid on the quoted comment makes the quote INVISIBLE while it keeps its
            // space.
            if (TextUtils.isEmpty(songCommentBeanRef.getUid())) {
                itemView.setVisibility(View.INVISIBLE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }

        }

    }

}
