/*
 * Shows a song sheet as a list. Row 0 is a header with the sheet's cover, name, owner and song
 * count, and each later row is a song or an ad from the inherited data list at index position − 1.
 * getItemViewType picks the row kind from the item's dtype, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it and routes clicks to the inherited
 * onClickListener. Song rows mark the track AudioPlayer is playing, so notifyCurrentPlayID rebinds
 * every row when playback changes. Ad rows fetch a feed ad from ADManager at bind time and wire it
 * according to its SDK class.
 */
package com.gallavia.yage.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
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

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongSheet;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.utils.DialogUtil;
import com.gallavia.yage.utils.DownloadManagerUtil;
import com.baidu.mobad.feeds.NativeResponse;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.solrovel.djshow.ui.adapter.DJMainSongListRecycleAdapter;
import com.solrovel.djshow.ui.adapter.ScurryBaseAdapter;
import com.solrovel.djshow.ui.holder.ContentViewHolder;
import com.garretra.kshare.GlideApp;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class SongSheetSongListRecyclerAdapter extends ScurryBaseAdapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. They only need to differ from one another, because getItemViewType returns
     * them and onCreateViewHolder branches on them.
     */
    private static final int TYPE_HEADER = 3;
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_AD = 2;
    /**
     * Source for the header row. When it is null, the header is left unbound.
     */
    private KSongSheet songSheet;
    private String currentPlayMID = "";
    /**
     * When true, the header shows the add and manage buttons.
     */
    private boolean isMe;

    /**
     * data goes to the base adapter and is read here through the inherited data field. isme
     * controls the header button visibility.
     */
    public SongSheetSongListRecyclerAdapter(List<KSong> data, KSongSheet songSheet, boolean isme) {
        super(data);
        this.songSheet = songSheet;
        this.isMe = isme;
    }

    public KSongSheet getSongSheet() {
        return songSheet;
    }

    /**
     * Replaces the sheet without notifying the adapter. The header shows the new values only after
     * it is rebound.
     */
    public void setSongSheet(KSongSheet songSheet) {
        this.songSheet = songSheet;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType yields only these three codes, so one branch always assigns holder.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_song_sheet_song_list_header, parent, false);
            holder = new HeaderViewHolder(item, parent.getContext());
        } else if (viewType == TYPE_CONTENT) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dj_song_list, parent, false);
            holder = new ContentViewHolder(item, parent.getContext());
        } else if (viewType == TYPE_AD) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_album_ad_list, parent, false);
            // Ad rows reuse DJMainSongListRecycleAdapter's holder type. onBindViewHolder tells
            // rows apart by holder class, not by view type.
            holder = new DJMainSongListRecycleAdapter.AdViewHolder(item, parent.getContext());
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is always the header, so each data index is position − 1. For example, position 3
        // reads data.get(2).
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            KSong ksong = (KSong) data.get(position - 1);
            // Null items, and any dtype other than "ad", become song rows. A null item makes the
            // content bind return early.
            if (ksong == null || ksong.getDtype().equals("song")) {
                return TYPE_CONTENT;
            } else if (ksong.getDtype().equals("ad")) {
                return TYPE_AD;
            } else {
                return TYPE_CONTENT;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {
            // The index text is the adapter position, so the first song (data index 0, position 1)
            // is numbered 1.
            final KSong song = (KSong) data.get(position - 1);
            if (song == null) {
                return;
            }
            ContentViewHolder contentHolder = ((ContentViewHolder) holder);
            contentHolder.indexTv.setText(position + "");
            contentHolder.titleTv.setText(song.getName());
            contentHolder.hotTv.setText(song.getHot());
            contentHolder.commentTv.setText(song.getReply_count() + "");

            // A null uid or "0" hides the uploader name. Otherwise the nickname is shown.
            if (song.getUid() == null || song.getUid().equals("0")) {
                contentHolder.userNameTv.setVisibility(View.GONE);
            } else {
                contentHolder.userNameTv.setText(song.getNickname());
                contentHolder.userNameTv.setVisibility(View.VISIBLE);
            }

            // The visibility of this view follows whether the song has an album name.
            if (TextUtils.isEmpty(song.getAlbum_name())) {
                contentHolder.underlineTv.setVisibility(View.GONE);
            } else {
                contentHolder.underlineTv.setVisibility(View.VISIBLE);
                contentHolder.underlineTv.setText("");
            }
            // The tag image is shown only when getBanzou_mid() is non-empty.
            if (TextUtils.isEmpty(song.getBanzou_mid())) {
                contentHolder.bansouTagIv.setVisibility(View.GONE);
            } else {
                contentHolder.bansouTagIv.setVisibility(View.VISIBLE);

            }
            contentHolder.isNewTagTv.setVisibility(View.GONE);
            // The quality badge is hidden when quality is null or is_original is 1. Otherwise "h"
            // and "f" each select a drawable, and any other value hides it. Every branch sets
            // visibility, because recycled holders keep the previous row's state.
            if(song.getQuality() == null || song.getIs_original() == 1){
                contentHolder.qualityTagTv.setVisibility(View.GONE);
            }else {
                if (song.getQuality().equals("h")) {//高清
                    contentHolder.qualityTagTv.setVisibility(View.VISIBLE);
                    contentHolder.qualityTagTv.setImageResource(R.drawable.dj_ic_quality_hq);
                } else if (song.getQuality().equals("f")) {//无损
                    contentHolder.qualityTagTv.setVisibility(View.VISIBLE);
                    contentHolder.qualityTagTv.setImageResource(R.drawable.dj_ic_quality_sq);
                } else {
                    contentHolder.qualityTagTv.setVisibility(View.GONE);
                }
            }


            // Highlights the row whose mid matches the player's current song. A null current song
            // or null mid never matches. Both branches set the selected state, so a recycled
            // holder drops an old highlight.
            KSong currSong = AudioPlayer.getInstance().getCurrentMusic();
            if (currSong != null && currSong.getMid() != null && currSong.getMid().equals(song.getMid())) {
                contentHolder.titleTv.setSelected(true);
                contentHolder.hotTv.setSelected(true);
                contentHolder.commentTv.setSelected(true);
                contentHolder.underlineTv.setSelected(true);
                contentHolder.playTagIB.setVisibility(View.VISIBLE);
            } else {
                contentHolder.titleTv.setSelected(false);
                contentHolder.hotTv.setSelected(false);
                contentHolder.commentTv.setSelected(false);
                contentHolder.underlineTv.setSelected(false);
                contentHolder.playTagIB.setVisibility(View.GONE);
            }


            // The download tag reflects DownloadManagerUtil's check for this mid at bind time.
            if (DownloadManagerUtil.get().checkMidDownload(song.getMid())) {
                contentHolder.downloadTagIv.setVisibility(View.VISIBLE);
            } else {
                contentHolder.downloadTagIv.setVisibility(View.GONE);
            }

            // Base-class handling for this song and holder, applied before the click listeners are
            // attached.
            dealScurryInfo(song, contentHolder);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // refreshAndClose runs on every tap, even when no listener is set.
                    refreshAndClose(song);
                    if (onClickListener != null) {
                        // The listener receives a copy of the list plus the data index, so later
                        // changes to data do not alter what it was given.
                        List<KSong> items = new ArrayList(data);
                        onClickListener.onItemClick(view, items, position - 1);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemLongClick(v, song, position - 1);
                    }
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });
        } else if (holder instanceof HeaderViewHolder) {
            // Without a sheet, no header view is filled and no header listener is attached.
            if (songSheet == null) {
                return;
            }
            final HeaderViewHolder headerViewHolder = ((HeaderViewHolder) holder);
            // Play-all is hidden for an empty list. The count text below comes from the sheet's
            // total, not from data.
            if (data.size() == 0) {
                headerViewHolder.playAllLL.setVisibility(View.GONE);
            } else {
                headerViewHolder.playAllLL.setVisibility(View.VISIBLE);
            }

            if (isMe) {
                headerViewHolder.addSongIv.setVisibility(View.VISIBLE);
                headerViewHolder.managerSongIv.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.addSongIv.setVisibility(View.GONE);
                headerViewHolder.managerSongIv.setVisibility(View.GONE);
            }


            // The cover is loaded twice. A blurred bitmap (radius 80, sampling 1) goes into the
            // large background view through a custom target, and the plain image goes into the
            // small cover view.
            GlideApp.with(headerViewHolder.context).asBitmap().
                    load(songSheet.getPic()).
                    apply(GlideUtil.defaultRequestOption())
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(80, 1)))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            headerViewHolder.albumCoverIv.setImageBitmap(resource);
                        }
                    });
            GlideApp.with(headerViewHolder.context).
                    load(songSheet.getPic())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(headerViewHolder.albumCoverSmallIv);

            headerViewHolder.albumNameTv.setText(songSheet.getName());
            headerViewHolder.singerNameTv.setText(songSheet.getNickname());
            // A null or empty description shows a fixed placeholder text instead.
            headerViewHolder.albumDescTv.setText(TextUtils.isEmpty(songSheet.getDesc()) ? "歌单详情" : (songSheet.getDesc() + ""));

            // With no face URL the avatar is hidden. Otherwise it is loaded and shown.
            if (TextUtils.isEmpty(songSheet.getFace())) {
                headerViewHolder.singerIconIv.setVisibility(View.GONE);
            } else {
                GlideApp.with(headerViewHolder.context).
                        load(songSheet.getFace())
                        .apply(GlideUtil.defaultRequestOption())
                        .into(headerViewHolder.singerIconIv);
                headerViewHolder.singerIconIv.setVisibility(View.VISIBLE);
            }

            headerViewHolder.countTv.setText("(共 " + songSheet.getTotal() + " 首歌)");

            // Play-all hands the listener a copy of the full list, ad items included.
            headerViewHolder.playAllBtnLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        List<KSong> items = new ArrayList(data);
                        onClickListener.onHeaderClick(view, items);
                    }
                }
            });

            // Five header views report through the same onViewClick. The listener tells them apart
            // only by the view it receives.
            headerViewHolder.singerNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onViewClick(view);
                    }
                }
            });
            headerViewHolder.singerIconIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onViewClick(view);
                    }
                }
            });
            headerViewHolder.managerSongIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onViewClick(view);
                    }
                }
            });
            headerViewHolder.addSongIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onViewClick(view);
                    }
                }
            });
            headerViewHolder.infoParentV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onViewClick(view);
                    }
                }
            });

        } else if (holder instanceof DJMainSongListRecycleAdapter.AdViewHolder) {
            // The item at position − 1 carries the ad object in nativeResponseAd. That object is
            // replaced on each bind with whatever ADManager's getFeed returns.
            final KSong song = (KSong) data.get(position - 1);
            DJMainSongListRecycleAdapter.AdViewHolder adHolder = ((DJMainSongListRecycleAdapter.AdViewHolder) holder);
            adHolder.adLogIv.setVisibility(View.GONE);
            adHolder.indexTv.setText(position + "");

            song.nativeResponseAd = ADManager.get().getFeed();
            if (song.nativeResponseAd == null) {
                // With no ad ready, the row is rebound through notifyItemChanged(position) once
                // ADManager is ready. Until then no branch below matches, and only the index and
                // the hidden logo are updated.
                ADManager.get().runOnceReady(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(position);
                    }
                });
            }

            // Each SDK class gets its own tag, logo and click wiring. This one records its
            // impression right after its views are filled.
            if (song.nativeResponseAd instanceof NativeResponse) {
                adHolder.adTypeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dj_ad_tag, 0, 0, 0);
                adHolder.adLogIv.setVisibility(View.VISIBLE);
                adHolder.adLogIv.setImageResource(com.gallavia.base.R.drawable.dj_baidu_logo);
                NativeResponse nativeResponse = (NativeResponse) song.nativeResponseAd;
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks on the image or on the whole row are passed to the ad object.
                        nativeResponse.handleClick(v);
                    }
                };
                adHolder.adImageView.setOnClickListener(onClickListener);
                adHolder.itemView.setOnClickListener(onClickListener);
                displayAdView(adHolder, nativeResponse.getImageUrl(), nativeResponse.getTitle(), nativeResponse.getBrandName(), nativeResponse.isDownloadApp());
                nativeResponse.recordImpression(adHolder.itemView);
            } else if (song.nativeResponseAd instanceof TTFeedAd) {
                adHolder.adTypeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dj_ad_tag, 0, 0, 0);
                TTFeedAd ttFeedAd = (TTFeedAd) song.nativeResponseAd;
                adHolder.adLogIv.setVisibility(View.VISIBLE);
                adHolder.adLogIv.setImageResource(R.drawable.tt_ad_logo_small);
                // The icon URL is used unless the image list has entries, in which case its first
                // image takes over.
                String iconURL = "";
                if (ttFeedAd.getIcon() != null) {
                    iconURL = ttFeedAd.getIcon().getImageUrl();
                }
                if (ttFeedAd.getImageList() != null && ttFeedAd.getImageList().size() > 0) {
                    iconURL = ((TTImage) ttFeedAd.getImageList().get(0)).getImageUrl();
                }
                displayAdView(adHolder, iconURL, ttFeedAd.getDescription(), ttFeedAd.getTitle(), ttFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD);
                List<View> views = new ArrayList<>();
                views.add(adHolder.itemView);
                // The row view is registered as both a click view and a creative view. Clicks are
                // reported to ADManager.
                ttFeedAd.registerViewForInteraction((ViewGroup) adHolder.itemView, views, views, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        ADManager.get().reportClick(ttFeedAd);
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {

                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                    }
                });
            } else if (song.nativeResponseAd instanceof NativeUnifiedADData) {
                // This class shows no tag drawable. Its logo is INVISIBLE, so it keeps its space
                // in the layout.
                adHolder.adTypeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                adHolder.adLogIv.setVisibility(View.INVISIBLE);
                NativeUnifiedADData gdtNativeAd = (NativeUnifiedADData) song.nativeResponseAd;
                displayAdView(adHolder, gdtNativeAd.getImgUrl(), gdtNativeAd.getDesc(), gdtNativeAd.getTitle(), gdtNativeAd.isAppAd());
                // displayAdView hides adContainer, so the container must be shown again after that
                // call for this class to appear.
                adHolder.adContainer.setVisibility(View.VISIBLE);
                List<View> clickable = new ArrayList<>();
                clickable.add(adHolder.adClickView);
                // Only adClickView is registered as clickable. Clicks reach ADManager through the
                // event listener set next.
                gdtNativeAd.bindAdToView(adHolder.context, adHolder.adContainer, null, clickable);
                gdtNativeAd.setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADExposed() {
                    }

                    @Override
                    public void onADClicked() {
                        ADManager.get().reportClick(gdtNativeAd);
                    }

                    @Override
                    public void onADError(AdError adError) {

                    }

                    @Override
                    public void onADStatusChanged() {

                    }
                });
            }
        }
    }

    /**
     * Fills the parts shared by every ad row: hides adContainer, shows the close button, clears
     * the selected state, sets the title and description, and loads the image asynchronously.
     * Callers set their SDK-specific views before and after this call.
     */
    private void displayAdView(DJMainSongListRecycleAdapter.AdViewHolder adViewHolder, String imageURL, String title, String desc, boolean isAppDownload) {
        adViewHolder.adContainer.setVisibility(View.GONE);
        adViewHolder.closeIv.setVisibility(View.VISIBLE);

        adViewHolder.closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping close opens DialogUtil's confirm dialog for in-list ads.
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
        // Ad text is never shown as playing, and this clears any selected state a recycled holder
        // carries.
        adViewHolder.titleTv.setSelected(false);
        adViewHolder.adDescTv.setSelected(false);
        adViewHolder.adTypeTv.setSelected(false);
        GlideApp.with(adViewHolder.context).asBitmap().
                load(imageURL)
                .apply(GlideUtil.defaultRequestOption())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The image width follows the bitmap's aspect ratio at a 56dp height. A
                        // 200×100 bitmap gives a rate of 2.0 and a width of 112dp in pixels. The
                        // margins are set in the same pass.
                        float rate = resource.getWidth() * 1.0f / resource.getHeight();
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adViewHolder.adImageView.getLayoutParams();
                        params.width = (int) (rate * DisplayUtil.dp2px(adViewHolder.context, 56));
                        params.setMargins(DisplayUtil.dp2px(adViewHolder.context, 48), DisplayUtil.dp2px(adViewHolder.context, 7), DisplayUtil.dp2px(adViewHolder.context, 8), 0);
                        adViewHolder.adImageView.setLayoutParams(params);
                        adViewHolder.adImageView.setImageBitmap(resource);
                    }
                });
        adViewHolder.titleTv.setText(title);
        adViewHolder.adDescTv.setText(desc);
    }

    @Override
    public int getItemCount() {
        // When data is null the count is 1, the header alone.
        int itemCount = 0;
        if (data != null) {
            itemCount = data.size();
        }

        // one extra row for the header
        return itemCount + 1;
    }

    @Override
    public void notifyCurrentPlayID() {
        // The playing highlight is computed during binding, so every row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int adjustIndex(int inx) {
        // Maps a data index to its adapter position past the header. Index 0 becomes position 1.
        return inx + 1;
    }

    /**
     * Holder for row 0. ButterKnife fills its annotated views through the matching _ViewBinding
     * class.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.album_cover_iv)
        ImageView albumCoverIv;
        @BindView(R.id.album_cover_small_iv)
        ImageView albumCoverSmallIv;
        @BindView(R.id.album_desc_tv)
        TextView albumDescTv;
        @BindView(R.id.add_song_iv)
        ImageView addSongIv;
        @BindView(R.id.manager_song_iv)
        ImageView managerSongIv;
        @BindView(R.id.album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.singer_name_tv)
        TextView singerNameTv;
        @BindView(R.id.item_play_all_btn_ll)
        LinearLayout playAllBtnLL;
        @BindView(R.id.item_play_all_ll)
        LinearLayout playAllLL;
        @BindView(R.id.album_desc_ll)
        LinearLayout albumDescLL;
        @BindView(R.id.item_count_tv)
        TextView countTv;
        @BindView(R.id.singer_icon_iv)
        ImageView singerIconIv;
        @BindView(R.id.info_parent_v)
        View infoParentV;

        /**
         * Kept for the Glide loads in onBindViewHolder.
         */
        public Context context;

        public HeaderViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // The annotated fields are null until this call fills them from itemView.
            ButterKnife.bind(this, itemView);
        }
    }


}
