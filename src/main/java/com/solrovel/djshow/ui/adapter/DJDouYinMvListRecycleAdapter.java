/*
 * Feeds a list of KSong items into a RecyclerView with two kinds of row. A song whose dtype is
 * "ad" gets an ad row, filled at bind time from the ad that ADManager returns for that position.
 * Every other song gets a video row with author info, a cover, an inline video layout and like,
 * comment, gift and share counters. Both holders size their item view from the width and height
 * set through setRecyclerviewWidthAndHeight. Video rows report user actions to an
 * OnMvItemClickListener and register the adapter as their video layout's control listener. Binding
 * also reads shared adapter state: the cached liked-song string, the signed-in uid, and the
 * fromMvMiddle and hasActivityResult flags that control autoplay of the first row.
 */
package com.solrovel.djshow.ui.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.gallavia.blackbeauty.main.api.MvRoomAPI;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;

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
import com.gallavia.yage.ui.view.AnimationImageView;
import com.gallavia.yage.ui.view.CircleImageView;
import com.gallavia.yage.utils.DialogUtil;
import com.gallavia.yage.vendor.media.NetworkUtils;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.solrovel.djshow.ui.MvFullScreenActivity;
import com.solrovel.djshow.ui.view.CustomDouYinVideoLayout;
import com.solrovel.djshow.ui.view.CustomSimpleVideoLayout;
import com.solrovel.djshow.utils.DJUtils;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.Room;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.dortevel.fastapi.API;

public class DJDouYinMvListRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CustomSimpleVideoLayout.ControlClickListener {
    /**
     * The list is stored as given and returned by getItemData. Its positions are also the slot
     * indexes passed to ADManager for ad rows.
     */
    private List<KSong> data;
    /**
     * May be null; every forward to it in this class checks for null first.
     */
    private DJMainMvListRecycleAdapter.OnMvItemClickListener listener;
    /**
     * When true, the row at position 0 starts playing as soon as it is bound. Tapping an author
     * while no live room is known sets it back to false.
     */
    private boolean fromMvMiddle;

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_AD = 2;
    public List<KSong> getItemData() {
        return data;
    }
    public void setFromMvMiddle(boolean fromMvMiddle) {
        this.fromMvMiddle = fromMvMiddle;
    }
    /**
     * Screen width, the cached liked-song string and the session uid are read once here. Later
     * like changes are picked up only through updatelikeStr, and with no session selfUid stays
     * empty, so the follow icon is then hidden only for already-followed authors.
     */
    public DJDouYinMvListRecycleAdapter(List<KSong> data, DJMainMvListRecycleAdapter.OnMvItemClickListener listener, boolean fromMvMiddle){
        this.data = data;
        this.listener = listener;
        this.targetWidth = DisplayUtil.getScreenWidth(App.getInstance());
        likeStr = (String) SPUtils.get(App.getInstance(), "CACHE_LIKE_SONG", "");
        this.fromMvMiddle = fromMvMiddle;
        KUser session = SessionUtil.getSession(App.getInstance());
        selfUid = session != null ? session.getUid() : "";
    }

    /**
     * Consulted only on the position-0 autoplay path. When true, a player already on this song and
     * path is resumed instead of restarted.
     */
    private boolean hasActivityResult = false;


    public void setHasActivityResult(boolean hasActivityResult) {
        this.hasActivityResult = hasActivityResult;
    }

    /**
     * Rows are inflated with a null parent, so the layout root's own size parameters are not
     * applied. Each holder constructor replaces them with RecyclerView.LayoutParams of rv_width by
     * rv_height.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_NORMAL){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dj_douyin_mv_list,null);
            DouYinMvViewHolder viewHolder = new DouYinMvViewHolder(view);
            return viewHolder;
        }else if (viewType == TYPE_AD){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dj_mv_douyin_ad_container,null);
            DouyinAdVideoViewHolder viewHolder = new DouyinAdVideoViewHolder(view,parent.getContext());
            return viewHolder;
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Only dtype decides the row kind. Because the literal sits on the left of equals, a null
        // dtype counts as a normal song.
        if ("ad".equals(data.get(position).getDtype())) {
            return TYPE_AD;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * song is assigned before bindItem because both bindItem and the click handler read it from
     * the holder field. Ad rows receive the item and the position, so the ad for that slot can be
     * stored on the item.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        KSong item = data.get(position);
        if (holder instanceof DouYinMvViewHolder){
            ((DouYinMvViewHolder) holder).song = item;
            ((DouYinMvViewHolder) holder).bindItem(position);
        }else if (holder instanceof DouyinAdVideoViewHolder){
            ((DouyinAdVideoViewHolder) holder).displayAdView(item, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return data == null?0:data.size();
    }

    /**
     * Called back from a row's video layout. A ratio above 1, for example 1.78, opens the
     * full-screen player; a ratio of 1 or 0.56 opens the comment screen. In both cases the
     * listener is told afterwards.
     */
    @Override
    public void onFullScreenClick(KSong song) {
        if (song.ratio > 1){
            MvFullScreenActivity.open(App.getInstance(), song);
        }else {
            //播放评论页面
            MvCommentActivity.open(App.getInstance(), song, false);
        }
        if (song != null){
            if (listener != null){
                listener.onFullScreenClick(song);
            }
        }
    }

    /**
     * Forwards the row's play callback to the listener when both the song and the listener are
     * present.
     */
    @Override
    public void onPlayClick(KSong song) {
        if (song != null ){
            if (listener != null){
                listener.onPlayClick(song);
            }
        }
    }

    @Override
    public void onNormalScreenClick(KSong song) {

    }

    /**
     * Holder for a normal song row. Its view fields are filled by the matching ViewBinding class,
     * and song must be set before bindItem runs.
     */
    public class DouYinMvViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.rl_author_info)
        RelativeLayout rl_author_info;
        @BindView(R.id.civ_user_rl)
        RelativeLayout civ_user_rl;
        @BindView(R.id.civ_user_icon)
        AnimationImageView civ_user_icon;
        @BindView(R.id.iv_follow)
        ImageView iv_follow;
        @BindView(R.id.tv_author_name)
        TextView tv_author_name;
        @BindView(R.id.tv_time)
        TextView tv_time;

        @BindView(R.id.iv_mv_cover)
        public ImageView iv_mv_cover;
        @BindView(R.id.iv_play_icon)
        public ImageView iv_play_icon;

        @BindView(R.id.custom_video_layout)
        public CustomDouYinVideoLayout custom_video_layout;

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
         * Assigned on every bind. The asynchronous live-state callback compares against it to tell
         * whether the holder has since been reused.
         */
        public KSong song;
        /**
         * Room id from the last non-empty live-state response for this holder. It is read when the
         * avatar or name is tapped while in play mode.
         */
        private String rid;

        /**
         * Uses rv_width and rv_height as they are at creation time. A later
         * setRecyclerviewWidthAndHeight call does not resize holders that already exist.
         */
        public DouYinMvViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(rv_width, rv_height);
            itemView.setLayoutParams(layoutParams);
        }

        /**
         * One handler serves all clickable views. Every click first passes through
         * DJUtils.isFastClick, and a click for which it returns true is dropped before any case
         * runs.
         */
        @OnClick({R.id.civ_user_icon,
                R.id.iv_follow,
                R.id.ll_bottom_operation_container, R.id.tv_author_name, R.id.rl_author_info, R.id.tv_like,R.id.tv_comment,R.id.tv_gift,R.id.tv_share,
                R.id.iv_mv_cover,
                R.id.iv_play_icon
        })
        public void onClick(View view){
            if (DJUtils.isFastClick()){
                return;
            }
            switch (view.getId()){
                case R.id.tv_author_name:
                case R.id.civ_user_icon:
                    // If the last live-state response gave this author a room id, avatar and name
                    // open that room, titled with the song name. Otherwise they open the author's
                    // user page, which also ends first-row autoplay mode.
                    if (civ_user_icon.isEnablePlay()){
                        Room room = new Room();
                        room.rid = rid;
                        room.name = song.getName();
                        LiveRoomShareObject.launch(App.getInstance(), room);
                    }else {
                        fromMvMiddle = false;
                        if (song != null && !TextUtils.isEmpty(song.getUid())){
                            // 点击头像进入他的用户主页
                            UserActivity.open(App.getInstance(), song.getUid(), 2);
                        }
                    }
                    break;
                case R.id.ll_bottom_operation_container:
                case R.id.rl_author_info:
                    // The row's video is started only when the shared player's key differs from
                    // the layout's key, so a row that is already playing is not restarted before
                    // its detail is opened.
                    if(!Objects.equals(custom_video_layout.getPlayer().getKey(), custom_video_layout.getKey())){
                        custom_video_layout.setVisibility(View.VISIBLE);
                        custom_video_layout.play();
                    }
                    if (song != null && listener != null){
                        listener.onJumpDetail(song);
                    }
                    break;
                case R.id.tv_like:
                    // Like and follow require a signed-in session. When isLogin returns false, the
                    // click ends before the listener is told.
                    if (!SessionUtil.isLogin(App.getInstance(), true)){
                        return;
                    }
                    if (song != null && listener != null){
                        listener.onZanClick(song, tv_like);
                    }
                    break;
                case R.id.tv_comment:
                    // Same start-if-not-current check as the detail case, done before comments are
                    // opened.
                    if(!Objects.equals(custom_video_layout.getPlayer().getKey(), custom_video_layout.getKey())){
                        custom_video_layout.setVisibility(View.VISIBLE);
                        custom_video_layout.play();
                    }
                    if (song != null && listener != null){
                        listener.onCommentClick(song);
                    }
                    break;
                case R.id.tv_gift:
                    if (song != null && listener != null){
                        listener.onGiftClick(song);
                    }
                    break;
                case R.id.tv_share:
                    if (song != null && listener != null){
                        listener.onShareClick(song);
                    }
                    break;
                case R.id.iv_follow:
                    if (!SessionUtil.isLogin(App.getInstance(), true)){
                        return;
                    }
                    if (song != null){
                        if (listener != null){
                            listener.onFollowClick(song);
                        }
                    }
                    break;
                case R.id.iv_mv_cover:
                case R.id.iv_play_icon:
                    // With no network the tap only shows a toast, and the play icon stays visible.
                    if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
                        ToastUtil.toast(App.getInstance(), "当前网络不可用");
                        return;
                    }
                    iv_play_icon.setVisibility(View.GONE);
                    // The song's mid is compared with the shared player's key. If another row's
                    // video currently owns the player, this row's layout is shown and playback
                    // starts here.
                    if (!song.getMid().equals(custom_video_layout.getPlayer().getKey())){
                        custom_video_layout.setVisibility(View.VISIBLE);
                        custom_video_layout.play();
                    }
                    if (song != null && listener != null){
                        listener.onPlayClick(song);
                    }
                    break;
            }
        }

        /**
         * Sets the given animator to restart forever with a one-second cycle. A null animator is
         * returned as null.
         */
        private ObjectAnimator setRepeat(ObjectAnimator animator) {
            if (animator != null) {
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.setDuration(1000);
            }
            return animator;
        }
        /**
         * Fills every view from song and decides whether this row's video layout takes over the
         * shared player. The live-state request is sent first and updates the avatar whenever its
         * response arrives.
         */
        public void bindItem(int i){
            // Reset before the request so a reused holder does not show the previous author's live
            // state while it waits.
            civ_user_icon.setEnablePlay(false);
            // The callback writes rid and enablePlay on this holder only while it is still bound
            // to the song the request was made for.
            final KSong requestSong = song;
            API.get(null, MvRoomAPI.class)
                    .getLivePlayingState(song.getUid())
                    .success(response -> {
                        if (song != requestSong) {
                            return;
                        }
                        // A null response or an empty rid turns play mode off; in that case rid
                        // keeps whatever value it had before.
                        if (response != null && !TextUtils.isEmpty(response.rid)) {
                            rid = response.rid;
                            civ_user_icon.setEnablePlay(true);
                        }else {
                            civ_user_icon.setEnablePlay(false);
                        }
                    })
                    .toastError();
            GlideApp.with(App.getInstance()).load(song.getFace())
                    .placeholder(com.gallavia.yage.push.R.drawable.dj_share_ic_default).into(civ_user_icon.getImageView());
            tv_author_name.setText("@"+song.getNickname());
            tv_time.setText(TimeUtil.converTime(song.getUptime()));
            // The follow icon keeps its space but is hidden for the user's own songs and for
            // authors with follow equal to 1.
            iv_follow.setVisibility(Objects.equals(selfUid, song.getUid()) || song.getFollow() == 1?View.INVISIBLE:View.VISIBLE);
            DJUtils.loadDouYinMvPicWithResize(song,iv_mv_cover, targetWidth, rv_height, custom_video_layout, song.getResolution());
            // The quality preference defaults to "m". "m" picks mpath, any other value picks
            // hpath, and an empty pick falls back to path. For example, quality "h" with an empty
            // hpath plays getPath().
            String quality = (String) SPUtils.get(App.getInstance(), "CACHE_MV_QUALITY", "m");
            String path;
            if(Objects.equals("m", quality)){
                path = song.getMpath();
            }else {
                path = song.getHpath();
            }
            if (TextUtils.isEmpty(path)){
                path = song.getPath();
            }
            // The mid passed here is the value that this class compares against the shared
            // player's key to decide which row is playing.
            custom_video_layout.setUrl(path, song.getMid());
            custom_video_layout.setTag(song);
            custom_video_layout.setTv_mv_desc(tv_mv_desc);
            custom_video_layout.setIv_play_icon(iv_play_icon);
            custom_video_layout.setControlListener(DJDouYinMvListRecycleAdapter.this);

            // 从中间页进入时, 第一条自动播放
            if (fromMvMiddle && i == 0){
                // Autoplay path for the first row: the layout is attached to the shared player and
                // shown before playback is decided.
                custom_video_layout.bindPlayer();
                custom_video_layout.setVisibility(View.VISIBLE);
                custom_video_layout.updateShowStatus(song.getSongtime());
                // After a return from another screen, a player still on this song with the same
                // path is only resumed through playPause, and only if it is not playing. Any
                // mismatch restarts playback and hides the play icon.
                if (hasActivityResult){
                    if (Objects.equals(song.getMid(), custom_video_layout.getPlayer().getKey()) &&
                            Objects.equals(path, custom_video_layout.getPlayer().getUrl())){
                        if (!IjkVideoPlayer.getInstance().isPlaying()){
                            custom_video_layout.playPause();
                        }
                    }else {
                        custom_video_layout.play();
                        iv_play_icon.setVisibility(View.GONE);
                    }
                }else {
                    custom_video_layout.play();
                    iv_play_icon.setVisibility(View.GONE);
                }
            }else {
                // Outside autoplay, a row reattaches the player only when the player is already on
                // its song, for example when a holder is rebound to the song that is playing.
                // Other rows hide the video layout. The play icon is set invisible in both
                // branches.
                if (Objects.equals(song.getMid(), custom_video_layout.getPlayer().getKey())){
                    custom_video_layout.bindPlayer();
                    custom_video_layout.setVisibility(View.VISIBLE);
                    custom_video_layout.updateShowStatus(song.getSongtime());
                    iv_play_icon.setVisibility(View.INVISIBLE);
                }else {
                    custom_video_layout.setVisibility(View.GONE);
                    iv_play_icon.setVisibility(View.INVISIBLE);
                }
            }
            tv_mv_desc.setVisibility(View.VISIBLE);
            tv_mv_desc.setText(song.getName());
            // Counts above zero show as numbers and zero shows a fixed label. For example, 12
            // likes shows "12" and 0 likes shows the label.
            tv_like.setText(song.getLike()>0?song.getLike()+"":"点赞");
            // A song whose mid occurs in the cached liked string is shown selected and disabled.
            tv_like.setEnabled(!likeStr.contains(song.getMid()));
            tv_like.setSelected(likeStr.contains(song.getMid()));
            // The gift view is always disabled here, while its count text is still updated.
            tv_gift.setEnabled(false);
            tv_gift.setText(song.getGift_count()>0?song.getGift_count()+"":"礼物");
            tv_comment.setText(song.getReply_count()>0?song.getReply_count()+"":"评论");
        }
    }

    /**
     * Item size applied by both holder constructors. It stays zero until
     * setRecyclerviewWidthAndHeight is called, so holders made before that call get a zero-sized
     * item.
     */
    private int rv_width;
    private int rv_height;
    /**
     * Screen width read in the constructor and passed as the target width when the cover is loaded
     * and resized.
     */
    private int targetWidth;
    /**
     * Liked-song cache string, refreshed only in the constructor and in updatelikeStr.
     */
    private String likeStr = "";
    private String selfUid = "";

    public void setRecyclerviewWidthAndHeight(int width,int height) {
        this.rv_width = width;
        this.rv_height = height;
    }

    /**
     * Re-reads the cached liked songs. Rows bound afterwards use the new value, and rows already
     * on screen keep their like state until they are rebound.
     */
    public void updatelikeStr() {
        likeStr = (String) SPUtils.get(App.getInstance(), "CACHE_LIKE_SONG", "");
    }

    /**
     * Holder for ad rows. It fills itself from the ad fetched for its position at bind time, not
     * from the song's own fields.
     */
    public class DouyinAdVideoViewHolder extends RecyclerView.ViewHolder {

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
        /**
         * Context of the parent RecyclerView, used to show the close-button dialog.
         */
        private Context context;


        public DouyinAdVideoViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            ButterKnife.bind(this, itemView);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(rv_width, rv_height);
            itemView.setLayoutParams(layoutParams);
        }

        /**
         * Stores the ad for this position on the song. For a TTFeedAd it then sizes the container,
         * sets the cover, icon, title and description, and registers the row for the ad SDK's
         * click handling. A null ad returns at once and leaves the holder's previous content in
         * place, and an ad of another type is stored but not displayed.
         */
        public void displayAdView(KSong ksong, int i) {
            ksong.nativeResponseAd = ADManager.get().getFeedAt(Ad.AdSubType.AD_MV_FEEDS, i);
            if (ksong.nativeResponseAd == null) {
                return;
            }
            if (ksong.nativeResponseAd instanceof TTFeedAd) {
                TTFeedAd ttNativeAd = (TTFeedAd) ksong.nativeResponseAd;
                int mode = ttNativeAd.getImageMode();
                // The container is set to screen width, and its height comes from the cover's
                // aspect ratio. For example, a 1280x720 cover gives a ratio of 1.78, so on a
                // 1080-wide screen the height is 607.
                if (mode == 5) {
                    float mWidth = 0.0f;
                    float mHeight = 0.0f;
                    mWidth = ttNativeAd.getVideoCoverImage().getWidth();
                    mHeight = ttNativeAd.getVideoCoverImage().getHeight();

                    float imageWidth = mWidth * 1.0f;
                    float imageHeight = mHeight;
                    float ratio = imageWidth / imageHeight;
                    ViewGroup.LayoutParams layoutParams = rl_ad_container.getLayoutParams();
                    layoutParams.width = DisplayUtil.getScreenWidth(App.getInstance());
                    layoutParams.height = (int) (layoutParams.width / ratio);
                    rl_ad_container.setLayoutParams(layoutParams);
                    // While the ad video loads or starts, the cover and play icon are hidden and
                    // the app's shared player is paused. If the shared player is playing during an
                    // ad progress update, or the ad completes, the ad view is removed and the
                    // cover and play icon come back.
                    ttNativeAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ad) {
                            iv_cover_view.setVisibility(View.INVISIBLE);
                            iv_play_icon.setVisibility(View.INVISIBLE);
                            IjkVideoPlayer.getInstance().pause();
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ad) {
                            iv_cover_view.setVisibility(View.INVISIBLE);
                            iv_play_icon.setVisibility(View.INVISIBLE);
                            IjkVideoPlayer.getInstance().pause();
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ad) {

                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ad) {

                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            if (IjkVideoPlayer.getInstance().isPlaying()) {
                                fl_ad_container.removeAllViews();
                                fl_ad_container.setVisibility(View.INVISIBLE);
                                iv_cover_view.setVisibility(View.VISIBLE);
                                iv_play_icon.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {

                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ad) {
                            fl_ad_container.removeAllViews();
                            fl_ad_container.setVisibility(View.INVISIBLE);
                            iv_cover_view.setVisibility(View.VISIBLE);
                            iv_play_icon.setVisibility(View.VISIBLE);
                        }
                    });
                    // The SDK's ad view is kept in the container's tag and attached only when the
                    // play icon is tapped. Until then the container stays empty and hidden.
                    fl_ad_container.setTag(ttNativeAd.getAdView());
                    fl_ad_container.removeAllViews();
                    fl_ad_container.setVisibility(View.INVISIBLE);
                    iv_cover_view.setVisibility(View.VISIBLE);
                    GlideApp.with(App.getInstance()).load(ttNativeAd.getVideoCoverImage().getImageUrl()).into(iv_cover_view);
                    iv_play_icon.setVisibility(View.VISIBLE);
                    iv_play_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fl_ad_container.setVisibility(View.VISIBLE);
                            fl_ad_container.removeAllViews();
                            View viewTag = (View) fl_ad_container.getTag();
                            if (viewTag == null) {
                                return;
                            }
                            // The ad view may still sit in another parent from an earlier bind,
                            // and addView throws for a child that already has a parent, so it is
                            // detached first.
                            if (viewTag.getParent() != null) {
                                ((ViewGroup) viewTag.getParent()).removeView(viewTag);
                            }
                            fl_ad_container.addView(viewTag);
                        }
                    });
                } else if (mode == 3) {
                    // The first listed image is used, or the ad icon when the list is missing or
                    // empty, for both the size and the cover. The play icon is hidden and the tag
                    // cleared, so a tap on an earlier play listener finds no view and returns.
                    TTImage tiImage = null;
                    if (ttNativeAd.getImageList() != null && ttNativeAd.getImageList().size() > 0) {
                        tiImage = (TTImage) ttNativeAd.getImageList().get(0);
                    }
                    if (tiImage == null) {
                        tiImage = ttNativeAd.getIcon();
                    }
                    float mWidth = 0.0f;
                    float mHeight = 0.0f;
                    mWidth = tiImage.getWidth();
                    mHeight = tiImage.getHeight();
                    float imageWidth = mWidth * 1.0f;
                    float imageHeight = mHeight;
                    float ratio = imageWidth / imageHeight;
                    ViewGroup.LayoutParams layoutParams = rl_ad_container.getLayoutParams();
                    layoutParams.width = DisplayUtil.getScreenWidth(App.getInstance());
                    layoutParams.height = (int) (layoutParams.width / ratio);
                    rl_ad_container.setLayoutParams(layoutParams);


                    iv_cover_view.setVisibility(View.VISIBLE);
                    GlideApp.with(App.getInstance()).load(tiImage.getImageUrl()).into(iv_cover_view);
                    iv_play_icon.setVisibility(View.INVISIBLE);
                    fl_ad_container.removeAllViews();
                    fl_ad_container.setTag(null);
                    fl_ad_container.setVisibility(View.INVISIBLE);
                }

                // Icon, title, close button and description apply to every TTFeedAd whatever its
                // mode. The title prefers the source and falls back to the ad title when the
                // source is empty.
                GlideApp.with(App.getInstance()).load(ttNativeAd.getIcon().getImageUrl()).placeholder(com.gallavia.yage.push.R.drawable.dj_share_ic_default).into(civ_ad_icon);
                tv_ad_title.setText("@" + (TextUtils.isEmpty(ttNativeAd.getSource()) ? ttNativeAd.getTitle() : ttNativeAd.getSource()));
                // Both choices in the dialog only dismiss it.
                tv_ad_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //x按钮事件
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
                //开始展示广告
                List<View> views = new ArrayList<View>();
                views.add(itemView);
                tv_ad_desc.setText(ttNativeAd.getDescription());
                // The whole item view is registered as both the click view and the creative view.
                // Clicks are reported to ADManager under the same subtype used to fetch the ad.
                ttNativeAd.registerViewForInteraction((ViewGroup) itemView, views, views, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        ADManager.get().reportClick(Ad.AdSubType.AD_MV_FEEDS, ttNativeAd);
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
}
