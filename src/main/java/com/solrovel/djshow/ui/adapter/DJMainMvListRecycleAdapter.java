/*
 * Feeds a RecyclerView from a list of KSong items, showing normal entries as music-video cards and
 * entries whose dtype is "ad" as feed-ad cards. Taps on a video card pass through
 * DJUtils.isFastClick and are then mostly forwarded to the host's OnMvItemClickListener. The
 * adapter is also the ControlClickListener of every card's CustomSimpleVideoLayout. Video cards
 * share one player: a card rebinds and shows it only when the player's key equals the song's mid,
 * and otherwise shows the cover with a play icon. Ad cards fetch their ad object from ADManager by
 * position on each bind and store it on the song.
 */
package com.solrovel.djshow.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.Ad;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.gles.videoplayer.IjkVideoPlayer;
import com.gallavia.yage.App;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.ui.MvCommentActivity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.view.CircleImageView;
import com.gallavia.yage.utils.DialogUtil;
import com.gallavia.yage.vendor.media.NetworkUtils;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.solrovel.djshow.ui.MvFullScreenActivity;
import com.solrovel.djshow.ui.view.CustomSimpleVideoLayout;
import com.solrovel.djshow.utils.DJUtils;
import com.garretra.kshare.GlideApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DJMainMvListRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CustomSimpleVideoLayout.ControlClickListener {
    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder; no other value
     * is produced.
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_AD = 2;

    /**
     * Stored as passed, without a copy, so the caller's list and this adapter see the same items.
     */
    private List<KSong> data;
    private OnMvItemClickListener listener;
    /**
     * Screen width read once at construction and given to DJUtils.loadMvPicWithResize to size each
     * cover.
     */
    private int targetWidth;
    /**
     * Cached like string; a song counts as liked when this string contains its mid as a substring.
     * It defaults to empty when the key is absent.
     */
    private String likeStr = "";
    private String selfUid = "";
    /**
     * One-shot autoplay flag: the first bind of position 0 while it is true plays that card and
     * clears the flag, so later rebinds of position 0 don't autoplay.
     */
    private boolean fromMvMiddle;

    public DJMainMvListRecycleAdapter(List<KSong> data, OnMvItemClickListener listener, boolean fromMvMiddle) {
        this.data = data;
        this.listener = listener;
        targetWidth = DisplayUtil.getScreenWidth(App.getInstance());
        likeStr = (String) SPUtils.get(App.getInstance(), "CACHE_LIKE_SONG", "");
        this.fromMvMiddle = fromMvMiddle;
        KUser session = SessionUtil.getSession(App.getInstance());
        selfUid = session != null ? session.getUid() : "";
    }

    /**
     * Re-reads the like cache so later binds reflect it; it triggers no notify, so rows already on
     * screen keep their old like state until they are rebound.
     */
    public void updatelikeStr() {
        likeStr = (String) SPUtils.get(App.getInstance(), "CACHE_LIKE_SONG", "");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Items are inflated without a parent, and the holder type follows the value
        // getItemViewType returned for the position.
        if (viewType == TYPE_NORMAL) {
            return new MvViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dj_mv_list, null));
        } else if (viewType == TYPE_AD) {
            return new AdVideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dj_mv_ad_container, null), viewGroup.getContext());
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The literal is the receiver of equals, so a null dtype maps to TYPE_NORMAL rather than
        // failing.
        if ("ad".equals(data.get(position).getDtype())) {
            return TYPE_AD;
        }
        return TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The video holder's song field is set before bindItem runs, because bindItem and the
        // click handler both read that field instead of taking a parameter.
        final KSong song = data.get(position);
        if (viewHolder instanceof MvViewHolder) {
            MvViewHolder mvViewHolder = (MvViewHolder) viewHolder;
            mvViewHolder.song = song;
            mvViewHolder.bindItem(position);
        } else if (viewHolder instanceof AdVideoViewHolder) {
            AdVideoViewHolder adVideoViewHolder = (AdVideoViewHolder) viewHolder;
            adVideoViewHolder.displayAdView(song, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return data == null ? 0 : data.size();
    }

    @Override
    public void onFullScreenClick(KSong song) {
        // A ratio above 1 means wider than tall; for example 1.78 opens the full-screen page,
        // while 1.0 or 0.56 opens the comment page with false. The host listener is told after
        // either page is opened.
        if (song.ratio > 1) {
            //横屏mv
            MvFullScreenActivity.open(App.getInstance(), song);
        } else {
            MvCommentActivity.open(App.getInstance(), song, false);
        }
        if (song != null && listener != null) {
            listener.onFullScreenClick(song);
        }
    }

    @Override
    public void onPlayClick(KSong song) {
        // Play events from a card's video layout are passed straight to the host listener.
        if (song != null && listener != null) {
            listener.onPlayClick(song);
        }
    }

    /**
     * Returning from full screen needs no action here.
     */
    @Override
    public void onNormalScreenClick(KSong song) {

    }

    /**
     * Inner, not static, so it can read the adapter's listener, likeStr, targetWidth and
     * fromMvMiddle, and clear fromMvMiddle.
     */
    public class MvViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_author_info)
        RelativeLayout rl_author_info;
        @BindView(R.id.civ_user_icon)
        CircleImageView civ_user_icon;
        @BindView(R.id.iv_follow)
        ImageView iv_follow;
        @BindView(R.id.tv_author_name)
        TextView tv_author_name;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.iv_mv_cover)
        public ImageView iv_mv_cover;
        @BindView(R.id.iv_blur)
        ImageView iv_blur;
        @BindView(R.id.rl_video_layout)
        RelativeLayout rl_video_layout;
        @BindView(R.id.iv_play_icon)
        public ImageView iv_play_icon;
        @BindView(R.id.custom_video_layout)
        public CustomSimpleVideoLayout custom_video_layout;
        @BindView(R.id.tv_mv_desc)
        TextView tv_mv_desc;
        @BindView(R.id.ll_bottom_operation_container)
        LinearLayout ll_bottom_operation_container;
        @BindView(R.id.tv_like)
        TextView tv_like;
        @BindView(R.id.tv_comment)
        TextView tv_comment;
        @BindView(R.id.tv_gift)
        TextView tv_gift;
        @BindView(R.id.tv_share)
        TextView tv_share;

        /**
         * Set by onBindViewHolder for each bind, so on a recycled holder it always refers to the
         * currently shown item.
         */
        public KSong song;

        public MvViewHolder(@NonNull View itemView) {
            super(itemView);
            // Binds the annotated views and wires the @OnClick method to all ids listed on it.
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.rl_author_info, R.id.civ_user_icon, R.id.iv_follow,
                R.id.tv_author_name, R.id.iv_mv_cover, R.id.iv_blur, R.id.iv_play_icon,
                R.id.ll_bottom_operation_container, R.id.tv_like, R.id.tv_comment, R.id.tv_gift, R.id.tv_share
        })
        public void onClick(View view) {
            // A fast repeat tap is dropped completely, so neither playback nor any listener
            // callback happens.
            if (DJUtils.isFastClick()) {
                return;
            }
            switch (view.getId()) {
                case R.id.rl_author_info:
                case R.id.ll_bottom_operation_container:
                    // If the shared player isn't already on this layout's key, playback starts on
                    // this card before the detail page opens, so the detail view has this video
                    // playing.
                    if (!Objects.equals(custom_video_layout.getPlayer().getKey(), custom_video_layout.getKey())) {
                        custom_video_layout.setVisibility(View.VISIBLE);
                        custom_video_layout.play();
                    }
                    if (song != null && listener != null) {
                        listener.onJumpDetail(song);
                    }
                    break;
                case R.id.civ_user_icon:
                case R.id.tv_author_name:
                    // The user page opens only for a non-empty uid; the 2 is passed through
                    // unchanged.
                    if (song != null && !TextUtils.isEmpty(song.getUid())) {
                        UserActivity.open(App.getInstance(), song.getUid(), 2);
                    }
                    break;
                case R.id.iv_blur:
                case R.id.iv_mv_cover:
                case R.id.iv_play_icon:
                    // When offline, a toast is shown and the method returns before the play icon
                    // is hidden, so the card stays in its cover state.
                    if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
                        ToastUtil.toast(App.getInstance(), "当前网络不可用");
                        return;
                    }
                    iv_play_icon.setVisibility(View.GONE);
                    // Playback is started only when the shared player isn't already on this song's
                    // mid, so tapping a card that is already playing doesn't restart it. The
                    // listener is told either way.
                    if (!song.getMid().equals(custom_video_layout.getPlayer().getKey())) {
                        custom_video_layout.setVisibility(View.VISIBLE);
                        custom_video_layout.play();
                    }
                    if (song != null && listener != null) {
                        listener.onPlayClick(song);
                    }
                    break;
                case R.id.iv_follow:
                    // When the login check fails, the method returns without telling the listener;
                    // the same rule guards the like button.
                    if (!SessionUtil.isLogin(App.getInstance(), true)) {
                        return;
                    }
                    if (song != null && listener != null) {
                        listener.onFollowClick(song);
                    }
                    break;
                case R.id.tv_like:
                    if (!SessionUtil.isLogin(App.getInstance(), true)) {
                        return;
                    }
                    if (song != null && listener != null) {
                        // The like view is passed along so the host can update its count and
                        // state.
                        listener.onZanClick(song, tv_like);
                    }
                    break;
                case R.id.tv_comment:
                    // Same start-playback-if-needed step as the author area, run before the
                    // comment page opens.
                    if (!Objects.equals(custom_video_layout.getPlayer().getKey(), custom_video_layout.getKey())) {
                        custom_video_layout.setVisibility(View.VISIBLE);
                        custom_video_layout.play();
                    }
                    if (song != null && listener != null) {
                        listener.onCommentClick(song);
                    }
                    break;
                case R.id.tv_gift:
                    if (song != null && listener != null) {
                        listener.onGiftClick(song);
                    }
                    break;
                case R.id.tv_share:
                    if (song != null && listener != null) {
                        listener.onShareClick(song);
                    }
                    break;
            }
        }

        /**
         * Fills the card from the song field: author row, cover, stream URL, shared-player state
         * and counters. onBindViewHolder must set song first.
         */
        public void bindItem(int position) {
            GlideApp.with(App.getInstance())
                    .load(song.getFace())
                    .placeholder(com.gallavia.yage.push.R.drawable.dj_share_ic_default)
                    .into(civ_user_icon);
            tv_author_name.setText(song.getNickname());
            tv_time.setText(TimeUtil.converTime(song.getUptime()));
            // INVISIBLE keeps the follow icon's space in the layout while it is hidden.
            iv_follow.setVisibility(View.INVISIBLE);
            //TODO 封面处理
            DJUtils.loadMvPicWithResize(song, iv_mv_cover, targetWidth, iv_blur, rl_video_layout, custom_video_layout, song.getResolution());
            //默认中码率
            String mpath;
            // Quality cache defaults to "m". An "m" value picks mpath and any other value picks
            // hpath. If the chosen path is empty, getPath is used; for example, quality "h" with
            // an empty hpath plays getPath.
            String quality = (String) SPUtils.get(App.getInstance(), "CACHE_MV_QUALITY", "m");
            if (Objects.equals(quality, "m")) {
                mpath = song.getMpath();
            } else {
                mpath = song.getHpath();
            }
            // The song's mid goes to the layout together with the URL, and the layout gets the
            // song as its tag, the description and play-icon views it toggles, and this adapter as
            // its control listener.
            custom_video_layout.setUrl(TextUtils.isEmpty(mpath) ? song.getPath() : mpath, song.getMid());
            custom_video_layout.setTag(song);
            custom_video_layout.setTv_mv_desc(tv_mv_desc);
            custom_video_layout.setIv_play_icon(iv_play_icon);
            custom_video_layout.setControlListener(DJMainMvListRecycleAdapter.this);

            // Autoplay path: binds the shared player to this layout, shows it and starts playback
            // at once.
            if (fromMvMiddle && position == 0) {
                fromMvMiddle = false;
                custom_video_layout.bindPlayer();
                custom_video_layout.setVisibility(View.VISIBLE);
                custom_video_layout.updateShowStatus();
                custom_video_layout.play();
                iv_play_icon.setVisibility(View.GONE);
            } else {
                //存在绑定播放器
                if (Objects.equals(song.getMid(), custom_video_layout.getPlayer().getKey())) {
                    custom_video_layout.bindPlayer();
                    custom_video_layout.setVisibility(View.VISIBLE);
                    custom_video_layout.updateShowStatus();
                    iv_play_icon.setVisibility(View.GONE);
                } else {
                    custom_video_layout.setVisibility(View.GONE);
                    iv_play_icon.setVisibility(View.VISIBLE);
                }
            }

            tv_mv_desc.setVisibility(View.VISIBLE);
            tv_mv_desc.setText(song.getName());
            //点赞
            tv_like.setText(song.getLike() > 0 ? "" + song.getLike() : "点赞");
            // A liked song gets a disabled, selected button; a song not yet liked gets an enabled,
            // unselected one.
            tv_like.setEnabled(!likeStr.contains(song.getMid()));
            tv_like.setSelected(likeStr.contains(song.getMid()));
            //礼物
            tv_gift.setEnabled(false);
            // The gift button is disabled on every bind, but its count is still shown, with the
            // label shown when the count is zero.
            tv_gift.setText(song.getGift_count() > 0 ? "" + song.getGift_count() : "礼物");
            //评论
            tv_comment.setText(song.getReply_count() > 0 ? "" + song.getReply_count() : "评论");
        }
    }


    /**
     * Static, so it keeps its own Context, which the close dialog needs.
     */
    public static class AdVideoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.civ_ad_icon)
        CircleImageView civ_ad_icon;
        @BindView(R.id.tv_ad_title)
        TextView tv_ad_title;
        @BindView(R.id.tv_ad_time)
        TextView tv_ad_time;
        @BindView(R.id.tv_ad_close)
        TextView tv_ad_close;
        @BindView(R.id.rl_ad_container)
        public RelativeLayout rl_ad_container;
        @BindView(R.id.iv_cover_view)
        public ImageView iv_cover_view;
        @BindView(R.id.iv_play_icon)
        public ImageView iv_play_icon;
        @BindView(R.id.fl_ad_container)
        public FrameLayout fl_ad_container;
        @BindView(R.id.tv_ad_desc)
        public TextView tv_ad_desc;

        private Context context;

        public AdVideoViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }

        public void displayAdView(final KSong song, int position) {
            // The ad is fetched by position on every bind and overwrites song.nativeResponseAd. If
            // none is returned, the views keep whatever a previous bind of this recycled holder
            // left in them.
            song.nativeResponseAd = ADManager.get().getFeedAt(Ad.AdSubType.AD_MV_FEEDS, position);

            if (song.nativeResponseAd == null)
                return;

            // Only TTFeedAd objects are rendered; any other ad type leaves the card untouched.
            if (song.nativeResponseAd instanceof TTFeedAd) {
                final TTFeedAd ttFeedAd = (TTFeedAd) song.nativeResponseAd;
                int imageMode = ttFeedAd.getImageMode();
                // 5: video ad, 3: large image ad
                if (imageMode == 5) {
                    // The container takes the full screen width, and its height is that width
                    // divided by the cover ratio. For example, a 1280x720 cover on a 1080-wide
                    // screen gives ratio 1.777 and a height of 607.
                    float ratio = ttFeedAd.getVideoCoverImage().getWidth() * 1f / ttFeedAd.getVideoCoverImage().getHeight();
                    ViewGroup.LayoutParams layoutParams = rl_ad_container.getLayoutParams();
                    layoutParams.width = DisplayUtil.getScreenWidth(App.getInstance());
                    layoutParams.height = (int) (layoutParams.width / ratio);
                    rl_ad_container.setLayoutParams(layoutParams);

                    // When the ad video loads or starts, the cover and icon are hidden and the
                    // shared IjkVideoPlayer is paused, so the ad and a list video don't play
                    // together.
                    ttFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ad) {
                            iv_cover_view.setVisibility(View.INVISIBLE);
                            iv_play_icon.setVisibility(View.INVISIBLE);
                            IjkVideoPlayer.getInstance().pause();
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ad) {
                            iv_cover_view.setVisibility(View.INVISIBLE);
                            iv_play_icon.setVisibility(View.INVISIBLE);
                            IjkVideoPlayer.getInstance().pause();
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ad) {

                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            // If the list player is playing again while the ad reports progress,
                            // the ad view is removed and the cover restored, so the list video
                            // takes priority.
                            if (IjkVideoPlayer.getInstance().isPlaying()) {
                                fl_ad_container.removeAllViews();
                                fl_ad_container.setVisibility(View.INVISIBLE);
                                iv_cover_view.setVisibility(View.VISIBLE);
                                iv_play_icon.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ad) {
                            fl_ad_container.removeAllViews();
                            fl_ad_container.setVisibility(View.INVISIBLE);
                            iv_cover_view.setVisibility(View.VISIBLE);
                            iv_play_icon.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ad) {

                        }
                    });
                    // The ad view is only parked in the tag here; the card shows the cover and
                    // play icon until the icon is tapped.
                    fl_ad_container.setTag(ttFeedAd.getAdView());
                    fl_ad_container.removeAllViews();
                    fl_ad_container.setVisibility(View.INVISIBLE);
                    iv_cover_view.setVisibility(View.VISIBLE);
                    GlideApp.with(App.getInstance())
                            .load(ttFeedAd.getVideoCoverImage().getImageUrl())
                            .into(iv_cover_view);
                    iv_play_icon.setVisibility(View.VISIBLE);
                    iv_play_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fl_ad_container.setVisibility(View.VISIBLE);
                            fl_ad_container.removeAllViews();
                            View adView = (View) fl_ad_container.getTag();
                            if (adView == null) return;
                            // A View can have only one parent, and addView throws if it already
                            // has one, so the ad view is detached from any earlier container
                            // first.
                            if (adView.getParent() != null) {
                                ((ViewGroup) adView.getParent()).removeView(adView);
                            }
                            fl_ad_container.addView(adView);
                        }
                    });
                } else if (imageMode == 3) {
                    // The first listed image is used when there is one; otherwise the ad icon
                    // supplies the image and its ratio.
                    TTImage ttImage = null;
                    if (ttFeedAd.getImageList() != null && ttFeedAd.getImageList().size() > 0) {
                        ttImage = ttFeedAd.getImageList().get(0);
                    }
                    if (ttImage == null) {
                        ttImage = ttFeedAd.getIcon();
                    }
                    // Same sizing as the video case: full screen width, with the height derived
                    // from the image ratio.
                    float ratio = ttImage.getWidth() * 1f / ttImage.getHeight();
                    ViewGroup.LayoutParams layoutParams = rl_ad_container.getLayoutParams();
                    layoutParams.width = DisplayUtil.getScreenWidth(App.getInstance());
                    layoutParams.height = (int) (layoutParams.width / ratio);
                    rl_ad_container.setLayoutParams(layoutParams);
                    iv_cover_view.setVisibility(View.VISIBLE);
                    GlideApp.with(App.getInstance())
                            .load(ttImage.getImageUrl())
                            .into(iv_cover_view);
                    iv_play_icon.setVisibility(View.INVISIBLE);
                    fl_ad_container.removeAllViews();
                    // Clears any ad view a previous video-ad bind parked on this recycled holder.
                    fl_ad_container.setTag(null);
                    fl_ad_container.setVisibility(View.INVISIBLE);
                }

                GlideApp.with(App.getInstance())
                        .load(ttFeedAd.getIcon().getImageUrl())
                        .placeholder(com.gallavia.yage.push.R.drawable.dj_share_ic_default)
                        .into(civ_ad_icon);
                // The source name is shown when present; otherwise the ad title is shown.
                tv_ad_title.setText(TextUtils.isEmpty(ttFeedAd.getSource()) ? ttFeedAd.getTitle() : ttFeedAd.getSource());
                tv_ad_time.setText("刚刚");
                tv_ad_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both dialog buttons only dismiss the dialog; the card stays in the list.
                        DialogUtil.showInListADOrPayConfirm(context, new DialogUtil.OnSubmitListener() {
                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                });

                // The whole card is registered as both the click view and the creative view, and
                // ordinary clicks are reported through ADManager.
                List<View> clickViewList = new ArrayList<>();
                clickViewList.add(itemView);
                tv_ad_desc.setText(ttFeedAd.getDescription());
                ttFeedAd.registerViewForInteraction((ViewGroup) itemView, clickViewList, clickViewList, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        ADManager.get().reportClick(Ad.AdSubType.AD_MV_FEEDS, ttFeedAd);
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {

                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {

                    }
                });
            }
        }
    }

    /**
     * Host callbacks for video-card actions; each receives the card's song, and the like callback
     * also gets the like view to update.
     */
    public interface OnMvItemClickListener {
        void onJumpDetail(KSong song);

        void onCommentClick(KSong song);

        void onPlayClick(KSong song);

        void onFullScreenClick(KSong song);

        void onFollowClick(KSong song);

        void onGiftClick(KSong song);

        void onShareClick(KSong song);

        void onZanClick(KSong song, TextView tv_like);
    }
}
