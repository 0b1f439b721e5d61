/*
 * Feeds a RecyclerView list whose rows are songs, video songs, ads or live rooms, with optional
 * header views placed ahead of them. getItemViewType maps each item's dtype to one of four row
 * types, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it,
 * subtracting the header count from every adapter position to index the data list. Room players
 * are collected when their holders are created, so the hosting tab can stop, pause, resume or
 * destroy them together. Room rows only show content while the shared main-tab index equals this
 * adapter's mPosition. Ad rows pull a feed ad from ADManager on each bind and wire clicks and
 * impressions through whichever ad SDK produced it.
 */
package com.solrovel.djshow.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.blackbeauty.common.StaticObject;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.widget.RecyclerViewHolder;

import com.gallavia.base.bean.ISong;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.yage.App;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.MvMiddleActivity;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.view.LrcEntry;
import com.gallavia.yage.utils.DialogUtil;
import com.gallavia.yage.utils.DownloadManagerUtil;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.baidu.mobad.feeds.NativeResponse;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.solrovel.djaichang.managers.TJRoomManager;
import com.solrovel.djshow.ui.holder.ContentViewHolder;
import com.solrovel.djshow.ui.view.DJVideoView;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.SimpleUserList;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 响应KSong
 */
public class DJMainSongListRecycleAdapter extends ScurryBaseAdapter<RecyclerView.ViewHolder> {

    /**
     * Row view types. They are non-negative, so they never fall in the header range that
     * isHeadRange checks.
     */
    public static final int TYPE_SONG = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AD = 2;
    public static final int TYPE_ROOM = 3;

    /**
     * Fired only on rows whose uid equals myuid.
     */
    private OnLongClickListener onLongClickListener;

    /**
     * Becomes true only through the myuid constructor, and then hides the uploader name on song
     * and video rows.
     */
    private boolean hideUserName = false;

    /**
     * Tab index this list belongs to, compared with StaticObject.MainTabSelectedPos. It stays -1
     * unless the (data, pos) constructor sets it, and room binding and resumeVideo both depend on
     * the comparison.
     */
    private int mPosition = -1;

    private boolean showMv = false;

    private boolean isSelected = false;

    /**
     * Every DJVideoView created for a room row. Entries are added in onCreateViewHolder and only
     * removed by destroy. Recycled holders keep their entry, so the list grows with the number of
     * room holders created, not with the number of items.
     */
    private ArrayList<DJVideoView> mDJVideoViewList = new ArrayList<>();

    /**
     * Handed to each room row's player on bind.
     */
    private String debugString = "";

    private static final String TAG = "MainSongListAdapter";


    public DJMainSongListRecycleAdapter(List<KSong> data) {
        super(data);
    }

    public DJMainSongListRecycleAdapter(List<KSong> data, int pos) {
        super(data);
        mPosition = pos;
    }

    public DJMainSongListRecycleAdapter(List<KSong> data, boolean showMv) {
        super(data);
        this.showMv = showMv;
    }

    public void setDebugString(String debug) {
        debugString = debug;
    }

    /**
     * Only the deselect path has an effect: every tracked player is stopped. Selecting again
     * stores the flag but does not restart anything, which is left to resumeVideo.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        if (!this.isSelected) {
            for (int i = 0; i < mDJVideoViewList.size(); i++) {
                DJVideoView videoView = mDJVideoViewList.get(i);
                if (videoView != null) {
                    videoView.stop();
                }

            }
        }
    }

    /**
     * Pauses only players that are currently visible. Room rows showing a cover image have their
     * player set to GONE and are skipped.
     */
    public void pauseVideo() {
        for (int i = 0; i < mDJVideoViewList.size(); i++) {
            DJVideoView videoView = mDJVideoViewList.get(i);
            if (videoView != null && videoView.getVisibility() == View.VISIBLE)
                videoView.pause();
        }
    }

    public void resumeVideo() {
        // Resumes only when this list's tab is the selected one, so a list in another tab keeps
        // its players paused.
        if (StaticObject.MainTabSelectedPos != mPosition) {
            return;
        }
        for (int i = 0; i < mDJVideoViewList.size(); i++) {
            DJVideoView videoView = mDJVideoViewList.get(i);
            if (videoView != null && videoView.getVisibility() == View.VISIBLE)
                videoView.start();
        }
    }

    public StringBuffer getStacialVideoRids() {
        return stacialVideoRids;
    }

    public void setStacialVideoRids(StringBuffer stacialVideoRids) {
        this.stacialVideoRids = stacialVideoRids;
    }

    /**
     * Comma-terminated list of room rids, appended each time a room row binds with room info. For
     * example, binding rooms 12 and then 34 gives "12,34,". Rebinding the same row appends its rid
     * again. Callers can read or replace the buffer through the accessors above.
     */
    public StringBuffer stacialVideoRids = new StringBuffer();

    /**
     * @param data
     * @param myuid 添加myuid时，需要hideUserName为true
     */
    public DJMainSongListRecycleAdapter(List<KSong> data, String myuid) {
        this(data);
        this.myuid = myuid;
        this.hideUserName = true;
    }

    private String myuid;

    /**
     * Receives the whole data list and the item's data index, with headers excluded.
     */
    public interface OnLongClickListener {
        void onItemClick(List<? extends ISong> data, final int position);
    }

    /**
     * Receives the clicked view, the data list and the data index, with headers excluded.
     */
    public interface OnClickListener {
        void onItemClick(View view, List<KSong> datas, final int position);
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    /**
     * Stops and releases every tracked player, then empties the list, so later pause, resume or
     * deselect calls reach nothing until new room holders are created.
     */
    public void destroy() {
        for (int i = 0; i < mDJVideoViewList.size(); i++) {
            DJVideoView videoView = mDJVideoViewList.get(i);
            if (videoView != null) {
                videoView.stop();
                videoView.onDestroy();
            }
        }
        mDJVideoViewList.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header types are -1000 plus the header's position, so any type from -1000 to -1 maps
        // back to its header view. For example, with two headers, position 1 yields -999, and
        // getHeadPosByType(-999) returns 1.
        if (isHeadRange(viewType)) {
            return RecyclerViewHolder.get(headerList.get(getHeadPosByType(viewType)));
        } else {
            switch (viewType) {
                case 0:
                    // Song and video rows inflate without a parent, so their root layout
                    // parameters from XML are not applied. Ad and room rows inflate against the
                    // parent without attaching and keep them.
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dj_song_list, null);
                    return new ContentViewHolder(view, parent.getContext());
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dj_video_list, null);
                    return new VideoViewHolder(view, parent.getContext());
                case 2:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_album_ad_list, parent, false);
                    return new AdViewHolder(view, parent.getContext());
                case 3:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_ac_item_room_list, parent, false);
                    RoomViewHolder holder = new RoomViewHolder(view, parent.getContext());
                    // Registering the player once per holder, here, lets the tab-level calls reach
                    // it whichever room item it later shows.
                    mDJVideoViewList.add(holder.mVideoView);
                    return holder;
                default:
                    return new ContentViewHolder(null, parent.getContext());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Headers occupy the first headerList.size() positions, and each one gets its own type.
        if (isHeader(position)) {
            return VIEW_TYPE.HEADER.type + position;
        }
        int pos = position - headerList.size();
        String dtype = data.get(pos).getDtype();
        // A null or unknown dtype falls back to a song row. Matching is exact and case-sensitive.
        if (dtype == null || dtype.equals("song")) {
            return TYPE_SONG;
        } else if (dtype.equals("video")) {
            return TYPE_VIDEO;
        } else if (dtype.equals("ad")) {
            return TYPE_AD;
        } else if (dtype.equals("room")) {
            return TYPE_ROOM;
        }
        return TYPE_SONG;
    }

    /**
     * Shared display step for all three ad SDKs. It hides the NativeAdContainer, which only the
     * NativeUnifiedADData branch shows again afterwards, and shows a close icon whose confirm
     * dialog just dismisses itself on either button. It then loads the image as a bitmap so its
     * size is known before the image view is sized.
     */
    private void displayAdView(final AdViewHolder adViewHolder, String imageUrl, String title, String des, boolean isAppAd) {
        adViewHolder.adContainer.setVisibility(View.GONE);
        adViewHolder.closeIv.setVisibility(View.VISIBLE);
        adViewHolder.closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showInListADOrPayConfirm(adViewHolder.context, new DialogUtil.OnSubmitListener() {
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
        adViewHolder.titleTv.setSelected(false);
        adViewHolder.adDescTv.setSelected(false);
        adViewHolder.adTypeTv.setSelected(false);
        GlideApp.with(adViewHolder.context)
                .asBitmap()
                .load(imageUrl)
                .apply(GlideUtil.defaultRequestOption())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        float imageWidth = resource.getWidth() * 1.0f;
                        float imageHeight = resource.getHeight() * 1.0f;
                        // Width follows the image's aspect ratio at a 56dp base. For example, a
                        // 200x100 bitmap gives a ratio of 2 and a width of 112dp, converted to
                        // pixels.
                        float radio = imageWidth / imageHeight;
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adViewHolder.adImageView.getLayoutParams();
                        layoutParams.width = (int) (radio * DisplayUtil.dp2px(adViewHolder.context, 56));
                        // Margins are reapplied in pixels on every load: 48dp left, 7dp top, 8dp
                        // right and none at the bottom.
                        layoutParams.setMargins(DisplayUtil.dp2px(adViewHolder.context, 48), DisplayUtil.dp2px(adViewHolder.context, 7), DisplayUtil.dp2px(adViewHolder.context, 8), 0);
                        adViewHolder.adImageView.setLayoutParams(layoutParams);
                        adViewHolder.adImageView.setImageBitmap(resource);
                    }
                });
        // Text is set right away, while the image arrives later through the Glide target above.
        adViewHolder.titleTv.setText(title);
        adViewHolder.adDescTv.setText(des);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Header rows are complete views already, so there is nothing to bind.
        if (isHeader(position)) return;
        // p indexes the data list. For example, with two headers, adapter position 5 is data item
        // 3, and its index label shows 4.
        final int p = position - headerList.size();
        final KSong song = (KSong) data.get(p);
        if (song == null) {
            return;
        }

        if (holder instanceof ContentViewHolder) {
            final ContentViewHolder contentViewHolder = ((ContentViewHolder) holder);
            // Loads the video cover through the application context rather than the row's context.
            GlideApp.with(App.getInstance())
                    .asBitmap()
                    .load(song.getVideocover())
                    .into(contentViewHolder.iv_preload);
            contentViewHolder.indexTv.setText("" + (p + 1));
            contentViewHolder.titleTv.setText(song.getName());
            contentViewHolder.hotTv.setText(song.getHot());
            contentViewHolder.commentTv.setText("" + song.getReply_count());

            // Visibility is first taken from hideUserName, then forced to GONE for a null or "0"
            // uid. Otherwise the name is filled in but stays hidden when hideUserName is true.
            contentViewHolder.userNameTv.setVisibility(hideUserName ? View.GONE : View.VISIBLE);
            if (song.getUid() == null || song.getUid().equals("0")) {
                contentViewHolder.userNameTv.setVisibility(View.GONE);
            } else {
                contentViewHolder.userNameTv.setText(song.getNickname());
            }
            contentViewHolder.userNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (song != null && song.getUid() != null) {
                        UserActivity.open(contentViewHolder.context, song.getUid());
                    }
                }
            });
            contentViewHolder.underlineTv.setVisibility(View.GONE);

            if (TextUtils.isEmpty(song.getBanzou_mid())) {
                contentViewHolder.bansouTagIv.setVisibility(View.GONE);
            } else {
                contentViewHolder.bansouTagIv.setVisibility(View.VISIBLE);
            }

            if (song.getIsnew() == 1) {
                contentViewHolder.isNewTagTv.setVisibility(View.VISIBLE);
            } else {
                contentViewHolder.isNewTagTv.setVisibility(View.GONE);
            }

            // The row shows as selected when its mid matches the song AudioPlayer currently holds,
            // so the highlight only moves when rows are rebound.
            KSong curSong = AudioPlayer.getInstance().getCurrentMusic();
            if (curSong != null && curSong.getMid() != null && curSong.getMid().equals(song.getMid())) {
                contentViewHolder.itemView.setSelected(true);
            } else {
                contentViewHolder.itemView.setSelected(false);
            }

            if (DownloadManagerUtil.get().checkMidDownload(song.getMid())) {
                contentViewHolder.downloadTagIv.setVisibility(View.VISIBLE);
            } else {
                contentViewHolder.downloadTagIv.setVisibility(View.GONE);
            }

            // The quality badge shows only for songs whose is_original is not 1. "h" uses the HQ
            // icon, "f" the SQ icon, and any other value or a null quality hides it.
            if (song.getQuality() != null && song.getIs_original() != 1) {
                if (song.getQuality().equals("h")) {
                    contentViewHolder.qualityTagTv.setVisibility(View.VISIBLE);
                    contentViewHolder.qualityTagTv.setImageResource(R.drawable.dj_ic_quality_hq);
                } else if (song.getQuality().equals("f")) {
                    contentViewHolder.qualityTagTv.setVisibility(View.VISIBLE);
                    contentViewHolder.qualityTagTv.setImageResource(R.drawable.dj_ic_quality_sq);
                } else {
                    contentViewHolder.qualityTagTv.setVisibility(View.GONE);
                }
            } else {
                contentViewHolder.qualityTagTv.setVisibility(View.GONE);
            }


            // INVISIBLE rather than GONE keeps the icon's space in the layout. The icon shows only
            // when showMv is set and the song has a positive mvid.
            contentViewHolder.iv_mv_icon.setVisibility(showMv && song.getMvid() > 0 ? View.VISIBLE : View.INVISIBLE);
            contentViewHolder.iv_mv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MvMiddleActivity.open(App.getInstance(), song.getMid());
                }
            });

            this.dealScurryInfo(song, contentViewHolder);

            // A click first runs refreshAndClose on the song, then forwards the view, data list
            // and data index to onClickListener if one is set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    refreshAndClose(song);
                    if (onClickListener != null) {
                        onClickListener.onItemClick(v, data, p);
                    }
                }
            });
            if (myuid != null && myuid.equals(song.getUid())) {
                // 自己的作品支持长按
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (onLongClickListener != null) {
                            onLongClickListener.onItemClick(data, p);
                        }
                        // Returning true consumes the long press, so the click listener does not
                        // also fire.
                        return true;
                    }
                });
            } else {
                // 复用的 itemView 需清除长按监听
                holder.itemView.setOnLongClickListener(null);
            }
        } else if (holder instanceof VideoViewHolder) {
            // Video rows follow the song row's rules but differ in four ways: they load the album
            // cover, always show the video tag in the quality slot, skip refreshAndClose on click,
            // and set no user-name click handler.
            final VideoViewHolder videoViewHolder = ((VideoViewHolder) holder);
            videoViewHolder.indexTv.setText("" + (p + 1));
            videoViewHolder.titleTv.setText(song.getName());

            videoViewHolder.hotTv.setText(song.getHot());

            videoViewHolder.commentTv.setText("" + song.getReply_count());


            GlideApp.with(videoViewHolder.context)
                    .load(song.getAlbum_cover())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(videoViewHolder.songCoverIv);

            videoViewHolder.userNameTv.setVisibility(hideUserName ? View.GONE : View.VISIBLE);
            if (song.getUid() == null || song.getUid().equals("0")) {
                videoViewHolder.userNameTv.setVisibility(View.GONE);
            } else {
                videoViewHolder.userNameTv.setText(song.getNickname());
            }

            videoViewHolder.underlineTv.setVisibility(View.GONE);

            if (TextUtils.isEmpty(song.getBanzou_mid())) {
                videoViewHolder.bansouTagIv.setVisibility(View.GONE);
            } else {
                videoViewHolder.bansouTagIv.setVisibility(View.VISIBLE);
            }

            if (song.getIsnew() == 1) {
                videoViewHolder.isNewTagTv.setVisibility(View.VISIBLE);
            } else {
                videoViewHolder.isNewTagTv.setVisibility(View.GONE);
            }

            KSong curSong = AudioPlayer.getInstance().getCurrentMusic();
            if (curSong != null && curSong.getMid() != null && curSong.getMid().equals(song.getMid())) {
                videoViewHolder.itemView.setSelected(true);
            } else {
                videoViewHolder.itemView.setSelected(false);
            }
            if (DownloadManagerUtil.get().checkMidDownload(song.getMid())) {
                videoViewHolder.downloadTagIv.setVisibility(View.VISIBLE);
            } else {
                videoViewHolder.downloadTagIv.setVisibility(View.GONE);
            }

            videoViewHolder.qualityTagTv.setVisibility(View.VISIBLE);
            videoViewHolder.qualityTagTv.setImageResource(R.drawable.dj_ic_song_tag_video);

            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemClick(v, data, p);
                    }
                }
            });
            if (myuid != null && myuid.equals(song.getUid())) {
                // 自己的作品支持长按
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (onLongClickListener != null) {
                            onLongClickListener.onItemClick(data, p);
                        }
                        return true;
                    }
                });
            } else {
                holder.itemView.setOnLongClickListener(null);
            }

        } else if (holder instanceof AdViewHolder) {
            final AdViewHolder adViewHolder = (AdViewHolder) holder;
            adViewHolder.adLogIv.setVisibility(View.GONE);
            adViewHolder.indexTv.setText("" + (p + 1));
            // An ad is fetched from ADManager on every bind and stored on the song, replacing
            // whatever the item held before.
            song.nativeResponseAd = ADManager.get().getFeed();
            if (song.nativeResponseAd == null) {
                // When no ad is ready, the row is redrawn once ADManager reports ready. position
                // is the adapter position with headers included, which is what notifyItemChanged
                // expects. With a null ad, none of the branches below run.
                ADManager.get().runOnceReady(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(position);
                    }
                });
            }
            // The branch is chosen by the ad object's runtime class, and each branch sets its own
            // logo, click wiring and exposure reporting.
            if (song.nativeResponseAd instanceof NativeResponse) {
                adViewHolder.adTypeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dj_ad_tag, 0, 0, 0);
                adViewHolder.adLogIv.setVisibility(View.VISIBLE);
                adViewHolder.adLogIv.setImageResource(com.gallavia.base.R.drawable.dj_baidu_logo);
                final NativeResponse nativeResponse = (NativeResponse) song.nativeResponseAd;
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        nativeResponse.handleClick(view);
                    }
                };
                adViewHolder.adImageView.setOnClickListener(listener);
                // The image and the whole row both forward clicks to the ad object, which handles
                // them itself.
                adViewHolder.itemView.setOnClickListener(listener);
                displayAdView(adViewHolder, nativeResponse.getImageUrl(), nativeResponse.getTitle(), nativeResponse.getBrandName(), nativeResponse.isDownloadApp());
                // An impression is recorded against the row view on each bind.
                nativeResponse.recordImpression(adViewHolder.itemView);
            } else if (song.nativeResponseAd instanceof TTFeedAd) {
                adViewHolder.adTypeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dj_ad_tag, 0, 0, 0);
                TTFeedAd ttFeedAd = (TTFeedAd) song.nativeResponseAd;
                adViewHolder.adLogIv.setVisibility(View.VISIBLE);
                adViewHolder.adLogIv.setImageResource(R.drawable.tt_ad_logo_small);
                String imageUrl = null;
                // Uses the first image's URL. It falls back to the icon's URL when the list is
                // empty or that URL is empty, and a null icon leaves the URL null.
                if (ttFeedAd.getImageList() != null && ttFeedAd.getImageList().size() > 0) {
                    TTImage image = ttFeedAd.getImageList().get(0);
                    imageUrl = image.getImageUrl();
                }
                displayAdView(adViewHolder, TextUtils.isEmpty(imageUrl) ? (ttFeedAd.getIcon() != null ? ttFeedAd.getIcon().getImageUrl() : null) : imageUrl, ttFeedAd.getDescription(), ttFeedAd.getTitle(), ttFeedAd.getInteractionType() == 4);
                List<View> clickViews = new ArrayList<>();
                clickViews.add(adViewHolder.itemView);
                // The row itself is registered as both the click view and the creative view, and
                // only onAdClicked reports to ADManager.
                ttFeedAd.registerViewForInteraction((ViewGroup) adViewHolder.itemView, clickViews, clickViews, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                        ADManager.get().reportClick(ttFeedAd);
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {

                    }

                    @Override
                    public void onAdShow(TTNativeAd ttNativeAd) {

                    }
                });
            } else if (song.nativeResponseAd instanceof NativeUnifiedADData) {
                adViewHolder.adTypeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                adViewHolder.adLogIv.setVisibility(View.INVISIBLE);
                final NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData) song.nativeResponseAd;
                displayAdView(adViewHolder, nativeUnifiedADData.getImgUrl(), nativeUnifiedADData.getDesc(), nativeUnifiedADData.getTitle(), nativeUnifiedADData.isAppAd());
                // This must follow displayAdView, which hides this container.
                adViewHolder.adContainer.setVisibility(View.VISIBLE);
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adViewHolder.adClickView);
                // Only adClickView is registered as clickable for this ad, and clicks are reported
                // to ADManager through onADClicked.
                nativeUnifiedADData.bindAdToView(adViewHolder.context, adViewHolder.adContainer, null, clickableViews);
                nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADExposed() {

                    }

                    @Override
                    public void onADClicked() {
                        ADManager.get().reportClick(nativeUnifiedADData);
                    }

                    @Override
                    public void onADError(AdError adError) {

                    }

                    @Override
                    public void onADStatusChanged() {

                    }
                });
            }
        } else if (holder instanceof RoomViewHolder) {
            final RoomViewHolder roomViewHolder = (RoomViewHolder) holder;
            roomViewHolder.indexTv.setText("" + (p + 1));
            ULog.d(TAG, mPosition + ": getRandomRoom " + mPosition + "; " + "main tab: " + StaticObject.MainTabSelectedPos + "; this: " + this);
            // When another tab is selected, the room row hides its live badge and info and returns
            // before fetching a room, so no player is configured for a list whose tab is not
            // selected.
            if (StaticObject.MainTabSelectedPos != this.mPosition) {
                roomViewHolder.miniLiveStatusLayout.setVisibility(View.INVISIBLE);
                roomViewHolder.itemSongInfoLayout.setVisibility(View.INVISIBLE);
                return;
            } else {
                roomViewHolder.miniLiveStatusLayout.setVisibility(View.VISIBLE);
                roomViewHolder.itemSongInfoLayout.setVisibility(View.VISIBLE);
            }
            // A null result keeps whatever room info the item already held from an earlier bind,
            // and that earlier room is displayed again.
            RespBody.TJRoomListBean.TJRoomInfo tjRoomInfo = TJRoomManager.getInstance().getFollowOrTJRandomRoom(this.mPosition);
            if (tjRoomInfo != null) {
                song.nativeResponseAd = tjRoomInfo;
            }
            ULog.d(TAG, mPosition + ": getRandomRoom " + tjRoomInfo);
            if (song.nativeResponseAd instanceof RespBody.TJRoomListBean.TJRoomInfo) {
                final RespBody.TJRoomListBean.TJRoomInfo roomInfo = (RespBody.TJRoomListBean.TJRoomInfo) song.nativeResponseAd;
                roomViewHolder.mVideoView.setDebugString(debugString);
                roomViewHolder.titleTv.setText(roomInfo.label);
                roomViewHolder.roomCountTv.setText("" + roomInfo.usercount);
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onItemClick(v, data, p);
                        }
                    }
                });

                // Loops the live badge animation forever, playing forward and then in reverse.
                roomViewHolder.miniLiveStatus.setRepeatCount(LottieDrawable.INFINITE);
                roomViewHolder.miniLiveStatus.setRepeatMode(LottieDrawable.REVERSE);
                roomViewHolder.miniLiveStatus.playAnimation();

                if (SimpleUserList.isMyFollow(roomInfo.uid)) {
                    roomViewHolder.mIsFollow.setVisibility(View.VISIBLE);
                } else {
                    roomViewHolder.mIsFollow.setVisibility(View.GONE);
                }

                // With neither stream URL set, the player is stopped and hidden and the cover
                // image is shown instead. When both are set, wvideo takes priority over video.
                if (TextUtils.isEmpty(roomInfo.wvideo) && TextUtils.isEmpty(roomInfo.video)) {
                    roomViewHolder.mVideoView.stop();
                    roomViewHolder.mVideoView.setVisibility(View.GONE);
                    roomViewHolder.mVideoViewLayout.setVisibility(View.GONE);
                    roomViewHolder.roomCover.setVisibility(View.VISIBLE);
                    roomViewHolder.mRoomCoverLayout.setVisibility(View.VISIBLE);
                    GlideApp.with(roomViewHolder.context)
                            .load(roomInfo.img)
                            .apply(GlideUtil.defaultRequestOption())
                            .into(roomViewHolder.roomCover);
                } else {
                    String video = roomInfo.video;
                    if (!TextUtils.isEmpty(roomInfo.wvideo)) {
                        video = roomInfo.wvideo;
                    }

                    roomViewHolder.mVideoView.setVisibility(View.VISIBLE);
                    roomViewHolder.mVideoViewLayout.setVisibility(View.VISIBLE);
                    roomViewHolder.roomCover.setVisibility(View.GONE);
                    roomViewHolder.mRoomCoverLayout.setVisibility(View.GONE);

                    // If this player already plays the same URL, it is kept running. Otherwise it
                    // is stopped and reconfigured with setQuite(true), looping and the new URL,
                    // and a tap on the video acts as a click on the row.
                    if (video.equals(roomViewHolder.mVideoView.getUrl()) && roomViewHolder.mVideoView.isPlaying()) {
                        roomViewHolder.mVideoView.start();
                    } else {
                        roomViewHolder.mVideoView.stop();
                        roomViewHolder.mVideoView.setQuite(true);
                        roomViewHolder.mVideoView.setLoop(true);
                        roomViewHolder.mVideoView.setUrl(video);
                        roomViewHolder.mVideoView.setListener(new DJVideoView.OnTapListener() {
                            @Override
                            public void onTap() {
                                if (onClickListener != null) {
                                    onClickListener.onItemClick(((RoomViewHolder) holder).itemView, data, p);
                                }
                            }

                            @Override
                            public void onSlide() {

                            }

                            @Override
                            public void onUpSlide() {

                            }

                            @Override
                            public void onVideoSizeChange(int width, int height) {

                            }
                        });
                    }

                }
                // Appended after either display path, but only when room info is present.
                stacialVideoRids.append(roomInfo.rid).append(",");
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null data list counts as empty, leaving only the headers.
        return headerList.size() + (data != null ? data.size() : 0);
    }

    @Override
    public int getHeaderSize() {
        return headerList.size();
    }

    /**
     * Static holder for ad rows. ButterKnife.bind fills its public fields by id, so the row layout
     * must contain every bound id.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public Context context;

        @BindView(R.id.item_ad_cover_layout)
        public NativeAdContainer adContainer;

        @BindView(R.id.item_ad_clickview)
        public View adClickView;

        @BindView(R.id.item_index_tv)
        public TextView indexTv;

        @BindView(R.id.item_title_tv)
        public TextView titleTv;

        @BindView(R.id.item_image_view)
        public ImageView adImageView;

        @BindView(R.id.item_ad_type_tv)
        public TextView adTypeTv;

        @BindView(R.id.item_ad_desc_tv)
        public TextView adDescTv;

        @BindView(R.id.item_close_iv)
        public ImageView closeIv;

        @BindView(R.id.item_ad_logo_iv)
        public ImageView adLogIv;


        public AdViewHolder(View item, Context context) {
            super(item);
            this.context = context;
            ButterKnife.bind(this, item);
        }
    }

    /**
     * Inner holder for video rows. Its package-private fields are written by the matching binding
     * class.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public Context context;

        @BindView(R.id.item_title_tv)
        TextView titleTv;

        @BindView(R.id.item_song_comment_tv)
        TextView commentTv;

        @BindView(R.id.item_hot_tv)
        TextView hotTv;

        @BindView(R.id.item_underline_tv)
        TextView underlineTv;

        @BindView(R.id.item_play_tag_ib)
        ImageButton playTagIB;

        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;

        @BindView(R.id.item_isnew_tag_iv)
        ImageView isNewTagTv;

        @BindView(R.id.item_quality_tag_tv)
        ImageView qualityTagTv;

        @BindView(R.id.item_user_name_tv)
        TextView userNameTv;

        @BindView(R.id.item_banzou_tag_iv)
        ImageView bansouTagIv;

        @BindView(R.id.item_index_tv)
        TextView indexTv;

        @BindView(R.id.item_song_cover_iv)
        ImageView songCoverIv;

        public VideoViewHolder(View item, Context context) {
            super(item);
            this.context = context;
            ButterKnife.bind(this, item);
        }
    }

    /**
     * Inner holder for room rows. Its constructor also loads the live-status animation from
     * assets, which onBindViewHolder later plays.
     */
    public class RoomViewHolder extends RecyclerView.ViewHolder {

        public Context context;

        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_room_cover_iv)
        ImageView roomCover;
        @BindView(R.id.item_room_count_tv)
        TextView roomCountTv;

        @BindView(R.id.dj_video_view)
        DJVideoView mVideoView;

        @BindView(R.id.item_room_cover_rl)
        ViewGroup mRoomCoverLayout;


        @BindView(R.id.mini_room_live_status)
        LottieAnimationView miniLiveStatus;

        @BindView(R.id.mini_room_live_status_layout)
        ViewGroup miniLiveStatusLayout;

        @BindView(R.id.item_index_tv)
        TextView indexTv;

        @BindView(R.id.dj_video_view_ll)
        ViewGroup mVideoViewLayout;

        @BindView(R.id.item_song_info)
        ViewGroup itemSongInfoLayout;

        @BindView(R.id.item_is_follow)
        TextView mIsFollow;

        public RoomViewHolder(View item, Context context) {
            super(item);
            this.context = context;
            ButterKnife.bind(this, item);
            miniLiveStatus.setAnimation("lottie/mini_live_status.json");
        }
    }


    public interface OnLocationListener {
        void onLoacation(int position);
    }

    /**
     * Header views, shown in insertion order ahead of the data items. Each header's index in this
     * list equals its adapter position.
     */
    protected List<View> headerList = new ArrayList<>();


    /**
     * Adding the same view twice is ignored, and every real add rebinds the whole list.
     */
    public void addHeaderView(View header) {
        if (headerList.contains(header)) {
            return;
        }
        headerList.add(header);
        notifyDataSetChanged();
    }

    /**
     * Notifies a full refresh even when the view was not a header.
     */
    public void removeHeader(View header) {
        if (headerList.contains(header)) {
            headerList.remove(header);
        }
        notifyDataSetChanged();
    }

    boolean isHeader(int position) {
        return position < headerList.size();
    }

    /**
     * Base values for header and footer types. Only HEADER is used in this class.
     */
    enum VIEW_TYPE {
        HEADER(-1000), FOOTER(-2000);
        VIEW_TYPE(int type) {
            this.type = type;
        }

        int type;
    }

    /**
     * Inverse of the header type: -1000 plus i gives back i.
     */
    int getHeadPosByType(int type) {
        return type + Math.abs(VIEW_TYPE.HEADER.type);
    }

    /**
     * Accepts -1000 through -1, which covers header positions 0 to 999.
     */
    boolean isHeadRange(int type) {
        return type >= VIEW_TYPE.HEADER.type && type < 0;
    }

    /**
     * Pairs a song's lyric entries with an open flag that starts false.
     */
    public static class ScurryInfo {
        public List<LrcEntry> lrcEntryList;
        public boolean isOpen = false;

        public ScurryInfo(List<LrcEntry> list) {
            this.lrcEntryList = list;
        }
    }

}
