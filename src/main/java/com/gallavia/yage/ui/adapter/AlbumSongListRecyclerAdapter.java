/*
 * Shows an album's tracks in a RecyclerView with one header row on top: a plain album header, or a
 * richer header with owner controls when isUserAlbum is set. Adapter position 0 is always that
 * header and position p maps to data.get(p - 1), so getItemCount, getItemViewType,
 * onBindViewHolder and adjustIndex all share the same shift of one. Each track's dtype picks a
 * song row, a video row or an ad row. Ad rows take a feed ad from ADManager when bound and draw it
 * through displayAdView in one of three SDK layouts. Clicks go to the inherited onClickListener
 * with a copy of data and a data index, never an adapter position.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.UserVipActivity;
import com.gallavia.yage.utils.DialogUtil;
import com.gallavia.yage.utils.DownloadManagerUtil;
import com.baidu.mobad.feeds.NativeResponse;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.solrovel.djshow.ui.adapter.DJMainSongListRecycleAdapter;
import com.solrovel.djshow.ui.adapter.ScurryBaseAdapter;
import com.solrovel.djshow.ui.holder.ScurryInfoViewHolder;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.GlideRequest;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class AlbumSongListRecyclerAdapter extends ScurryBaseAdapter<RecyclerView.ViewHolder> {


    /**
     * View type codes; getItemViewType returns only these five, so every value it yields has a
     * case in onCreateViewHolder and none reaches the null result.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_SONG = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_AD = 4;
    private static final int TYPE_HEADER_USER = 5;
    /**
     * isMe shows the add and manage buttons on the user header; together with isReady it decides
     * whether the empty layout appears when there are no tracks.
     */
    private boolean isMe;
    private boolean isReady;
    private KAlbum album;
    private String currentPlayMID = "";

    /**
     * Fixed in the constructor: true gives position 0 the TYPE_HEADER_USER layout, false the
     * TYPE_HEADER layout.
     */
    private boolean isUserAlbum;

    public AlbumSongListRecyclerAdapter(List<KSong> data, KAlbum album, boolean isMe,boolean isUserAlbum) {
        super(data);
        this.album = album;
        this.isMe = isMe;
        this.isUserAlbum = isUserAlbum;
    }

    /**
     * Only stores the flag and does not notify; the empty layout in the user header changes only
     * when position 0 is bound again.
     */
    public void setReady(boolean ready) {
        isReady = ready;
    }

    @Override
    public int adjustIndex(int serverIndex) {
        return serverIndex + 1;
    }

    public KAlbum getAlbum() {
        return album;
    }

    /**
     * Replaces the album both headers read; nothing is redrawn until the header is bound again.
     */
    public void setAlbum(KAlbum album) {
        this.album = album;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewholder = null;
        switch (viewType) {
            case TYPE_HEADER: {
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_album_song_list_header, parent, false);
                viewholder = new HeaderViewHolder(headerView, parent.getContext());
                break;
            }
            case TYPE_SONG: {
                View songView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dj_song_list, parent, false);
                viewholder = new ContentViewHolder(songView, parent.getContext());
                break;
            }
            case TYPE_VIDEO: {
                View songView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dj_video_list, parent, false);
                viewholder = new VideoViewHolder(songView, parent.getContext());
                break;
            }
            case TYPE_AD: {
                View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_album_ad_list, parent, false);
                viewholder = new DJMainSongListRecycleAdapter.AdViewHolder(adView, parent.getContext());
                break;
            }
            case TYPE_HEADER_USER: {
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dj_user_album_list_header, parent, false);
                viewholder = new HeaderUserViewHolder(headerView, parent.getContext());
                break;
            }
        }
        return viewholder;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return isUserAlbum ? TYPE_HEADER_USER : TYPE_HEADER;
        }
        String type = data.get(position - 1).getDtype();
        if (type != null) {
            if (type.equals("song"))
                return TYPE_SONG;
            else if (type.equals("video"))
                return TYPE_VIDEO;
            else if (type.equals("ad"))
                return TYPE_AD;
        }
        return TYPE_SONG;
    }

    /**
     * Drawing step shared by all three ad SDKs: resets the row, loads the ad image asynchronously
     * and fills title and description. The container and close button are hidden here, so a caller
     * that needs the container, as the NativeUnifiedADData branch does, must show it after this
     * call.
     */
    private void displayAdView(final DJMainSongListRecycleAdapter.AdViewHolder adViewHolder, String imgUrl, String title, String desc, boolean isAppAd) {
        adViewHolder.adContainer.setVisibility(View.GONE);
        adViewHolder.closeIv.setVisibility(View.GONE);
        // The listener is set even though the button starts hidden; a tap offers the VIP dialog
        // and opens UserVipActivity only when onSubmit reports a purchase.
        adViewHolder.closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showVipDialog(adViewHolder.context, true, new DialogUtil.OnVipBuyListener() {
                    @Override
                    public void onSubmit(boolean isBuy) {
                        if (isBuy) {
                            UserVipActivity.open(adViewHolder.context);
                        }
                    }
                });
            }
        });
        // Resets selected state so these views draw with their unselected drawable and color
        // states.
        adViewHolder.titleTv.setSelected(false);
        adViewHolder.adDescTv.setSelected(false);
        adViewHolder.adTypeTv.setSelected(false);

        final GlideRequest<Bitmap> glideRequest = GlideApp.with(adViewHolder.context)
                .asBitmap()
                .load(imgUrl)
                .apply(GlideUtil.defaultRequestOption());
        glideRequest
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Scales the width as if the image were 56dp high, keeping its aspect
                        // ratio: a 200x100 bitmap gives wRate 2.0 and a width of twice dp2px(56).
                        float wRate = resource.getWidth() * 1.0f / resource.getHeight();
                        RelativeLayout.LayoutParams paramsRa = (RelativeLayout.LayoutParams) adViewHolder.adImageView.getLayoutParams();
                        paramsRa.width = (int) (DisplayUtil.dp2px(adViewHolder.context, 56) * wRate);
                        // Margins of 48, 7, 8 and 0 dp are converted to pixels for the current
                        // density before they are set.
                        paramsRa.setMargins(DisplayUtil.dp2px(adViewHolder.context, 48), DisplayUtil.dp2px(adViewHolder.context, 7), DisplayUtil.dp2px(adViewHolder.context, 8), 0);
                        adViewHolder.adImageView.setLayoutParams(paramsRa);
                        adViewHolder.adImageView.setImageBitmap(resource);
                    }
                });
        // The text is set right away, before the image arrives.
        adViewHolder.titleTv.setText(title);
        adViewHolder.adDescTv.setText(desc);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ContentViewHolder) {
            // A null entry returns at once, so nothing on the row is updated for it.
            final KSong song = (KSong) data.get(position - 1);
            if (song == null) return;
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;

            // Shows the adapter position, which is already 1-based because the header sits at 0:
            // the first track gets "1".
            contentViewHolder.indexTv.setText("" + position);

            dealScurryInfo(song, (ContentViewHolder) holder);
            // position is captured at bind time and position - 1 turns it into a data index. The
            // list is copied so the listener gets a snapshot that later changes to data do not
            // alter.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // refreshAndClose runs before the listener check, so it runs even when no
                    // listener is set.
                    refreshAndClose(song);
                    if (onClickListener != null) {
                        List<KSong> songs = new ArrayList<>((List<KSong>) data);
                        onClickListener.onItemClick(v, songs, position - 1);
                    }
                }
            });
            // Long press hands over the single track and its data index and returns true, which
            // consumes the press so no click follows it.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    List<KSong> songs = new ArrayList<>((List<KSong>) data);
                    onClickListener.onItemLongClick(v, song, position - 1);
                    return true;
                }
            });
            //刷新Item信息，title,hot,评论 数量,以及热门歌曲的下划线
            ((ContentViewHolder) holder).titleTv.setText(song.getName());
            ((ContentViewHolder) holder).hotTv.setText(song.getHot());
            ((ContentViewHolder) holder).commentTv.setText(song.getReply_count() + "");
            ((ContentViewHolder) holder).underlineTv.setVisibility(View.GONE);

            // The banzou badge is shown only for a non-empty banzou mid; TextUtils.isEmpty treats
            // null and "" alike.
            if (TextUtils.isEmpty(song.getBanzou_mid())) {
                ((ContentViewHolder) holder).bansouTagIv.setVisibility(View.GONE);
            } else {
                ((ContentViewHolder) holder).bansouTagIv.setVisibility(View.VISIBLE);
            }

            // The new badge needs isnew to be exactly 1; any other value hides it.
            if (song.getIsnew() == 1) {
                ((ContentViewHolder) holder).isNewTagTv.setVisibility(View.VISIBLE);
            } else {
                ((ContentViewHolder) holder).isNewTagTv.setVisibility(View.GONE);
            }

            // The quality badge needs a non-null quality on a track whose is_original is not 1:
            // "h" shows the hq icon and "f" the sq icon. Any other code, or an original track,
            // hides it.
            if (song.getQuality() != null && song.getIs_original() != 1) {
                if (song.getQuality().equals("h")) {
                    ((ContentViewHolder) holder).qualityTagTv.setVisibility(View.VISIBLE);
                    ((ContentViewHolder) holder).qualityTagTv.setImageResource(R.drawable.dj_ic_quality_hq);
                } else if (song.getQuality().equals("f")) {
                    ((ContentViewHolder) holder).qualityTagTv.setVisibility(View.VISIBLE);
                    ((ContentViewHolder) holder).qualityTagTv.setImageResource(R.drawable.dj_ic_quality_sq);
                } else {
                    ((ContentViewHolder) holder).qualityTagTv.setVisibility(View.GONE);
                }
            } else {
                ((ContentViewHolder) holder).qualityTagTv.setVisibility(View.GONE);
            }

            // Highlights the row of the track AudioPlayer reports as current by comparing mids; a
            // null current track or current mid leaves the row unhighlighted.
            KSong current = AudioPlayer.getInstance().getCurrentMusic();
            if (current != null && current.getMid() != null && current.getMid().equals(song.getMid())) {
                ((ContentViewHolder) holder).titleTv.setSelected(true);
                ((ContentViewHolder) holder).hotTv.setSelected(true);
                ((ContentViewHolder) holder).commentTv.setSelected(true);
                ((ContentViewHolder) holder).underlineTv.setSelected(true);
            } else {
                ((ContentViewHolder) holder).titleTv.setSelected(false);
                ((ContentViewHolder) holder).hotTv.setSelected(false);
                ((ContentViewHolder) holder).commentTv.setSelected(false);
                ((ContentViewHolder) holder).underlineTv.setSelected(false);
            }

            // The download badge follows DownloadManagerUtil's record for this mid at bind time
            // and is not updated until the row is bound again.
            if (DownloadManagerUtil.get().checkMidDownload(song.getMid())) {
                ((ContentViewHolder) holder).downloadTagIv.setVisibility(View.VISIBLE);
            } else {
                ((ContentViewHolder) holder).downloadTagIv.setVisibility(View.GONE);
            }
        } else if (holder instanceof VideoViewHolder) {

            // Video rows share the song row's fields but skip dealScurryInfo, refreshAndClose and
            // the long press listener.
            final KSong song = (KSong) data.get(position - 1);
            if (song == null) return;
            VideoViewHolder contentViewHolder = (VideoViewHolder) holder;

            contentViewHolder.indexTv.setText("" + position);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        List<KSong> songs = new ArrayList<>((List<KSong>) data);
                        onClickListener.onItemClick(v, songs, position - 1);
                    }
                }
            });

            contentViewHolder.titleTv.setText(song.getName());
            contentViewHolder.hotTv.setText(song.getHot());
            contentViewHolder.commentTv.setText(song.getReply_count() + "");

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

            // The quality badge slot shows a fixed video marker on every video row, whatever the
            // track's quality.
            contentViewHolder.qualityTagTv.setVisibility(View.VISIBLE);
            contentViewHolder.qualityTagTv.setImageResource(R.drawable.dj_ic_song_tag_video);

            KSong current = AudioPlayer.getInstance().getCurrentMusic();
            if (current != null && current.getMid() != null && current.getMid().equals(song.getMid())) {
                contentViewHolder.titleTv.setSelected(true);
                contentViewHolder.hotTv.setSelected(true);
                contentViewHolder.commentTv.setSelected(true);
                contentViewHolder.underlineTv.setSelected(true);
            } else {
                contentViewHolder.titleTv.setSelected(false);
                contentViewHolder.hotTv.setSelected(false);
                contentViewHolder.commentTv.setSelected(false);
                contentViewHolder.underlineTv.setSelected(false);
            }

            if (DownloadManagerUtil.get().checkMidDownload(song.getMid())) {
                contentViewHolder.downloadTagIv.setVisibility(View.VISIBLE);
            } else {
                contentViewHolder.downloadTagIv.setVisibility(View.GONE);
            }
        } else if (holder instanceof HeaderViewHolder) {
            // Reads album on each bind, so album must not be null by the time position 0 is shown.
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

            //这里对背景图进行了虚化
            GlideRequest<Bitmap> glideRequest = GlideApp.with(headerViewHolder.context)
                    .asBitmap()
                    .load(album.getCover())
                    .apply(GlideUtil.defaultRequestOption())
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(80, 1)));
            // BlurTransformation(80, 1) blurs with radius 80 and no downsampling; the result goes
            // into the large background view through a SimpleTarget, while the small view gets the
            // same cover unblurred.
            glideRequest.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    headerViewHolder.albumCoverIv.setImageBitmap(bitmap);
                }
            });


            GlideApp.with(headerViewHolder.context)
                    .load(album.getCover())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(headerViewHolder.albumCoverSmallIv);

            headerViewHolder.albumNameTv.setText(album.getName());
            headerViewHolder.singerNameTv.setText(album.getSinger());
            // The count comes from album.getSongSize(), not from data.size(), so it can differ
            // from the number of rows shown.
            headerViewHolder.countTv.setText("(共 " + album.getSongSize() + " 首歌)");

            headerViewHolder.playAllLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        List<KSong> songs = new ArrayList<>((List<KSong>) data);
                        // The header is not in data, so the whole list is passed on. An empty
                        // list sends no callback.
                        if (songs.size() > 0) {
                            onClickListener.onHeaderClick(v, songs);
                        }
                    }
                }
            });
        } else if (holder instanceof DJMainSongListRecycleAdapter.AdViewHolder) {

            final KSong song = (KSong) data.get(position - 1);
            if (null == song) return;
            final DJMainSongListRecycleAdapter.AdViewHolder adViewHolder = (DJMainSongListRecycleAdapter.AdViewHolder) holder;
            // The SDK logo starts hidden. Only the NativeResponse and TTFeedAd branches show it,
            // and the NativeUnifiedADData branch makes it INVISIBLE, which keeps its space.
            adViewHolder.adLogIv.setVisibility(View.GONE);
            adViewHolder.indexTv.setText("" + position);
            // The default click reports the ad row like a track. The NativeResponse branch
            // replaces this listener, and the other two SDKs register their own click handling.
            adViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        List<KSong> songs = new ArrayList<>((List<KSong>) data);
                        onClickListener.onItemClick(v, songs, position - 1);
                    }
                }
            });
            // A feed ad is fetched from ADManager on every bind and stored on the entry, replacing
            // any earlier one. When none is available, runOnceReady schedules
            // notifyItemChanged(position) so the row is bound again. Until then the row keeps only
            // its index and default click, because no branch below matches null.
            song.nativeResponseAd = ADManager.get().getFeed();
            if (null == song.nativeResponseAd) {
                ADManager.get().runOnceReady(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(position);
                    }
                });
            }
            // For NativeResponse ads, clicks on the image and the row go to handleClick, the brand
            // name fills the desc slot, and recordImpression is called on every bind of the row.
            if (song.nativeResponseAd instanceof NativeResponse) {
                adViewHolder.adTypeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dj_ad_tag, 0, 0, 0);
                adViewHolder.adLogIv.setVisibility(View.VISIBLE);
                adViewHolder.adLogIv.setImageResource(com.gallavia.base.R.drawable.dj_baidu_logo);
                final NativeResponse nativeResponse = (NativeResponse) song.nativeResponseAd;
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nativeResponse.handleClick(v);
                    }
                };
                adViewHolder.adImageView.setOnClickListener(onClickListener);
                adViewHolder.itemView.setOnClickListener(onClickListener);
                displayAdView(adViewHolder, nativeResponse.getImageUrl(), nativeResponse.getTitle(), nativeResponse.getBrandName(), nativeResponse.isDownloadApp());
                nativeResponse.recordImpression(adViewHolder.itemView);
            } else if (song.nativeResponseAd instanceof TTFeedAd) {
                adViewHolder.adTypeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dj_ad_tag, 0, 0, 0);
                TTFeedAd feedAd = (TTFeedAd) song.nativeResponseAd;
                adViewHolder.adLogIv.setVisibility(View.VISIBLE);
                adViewHolder.adLogIv.setImageResource(R.drawable.tt_ad_logo_small);
                // Uses the first entry of the image list if there is one, else the icon URL, else
                // an empty string when the ad has neither.
                String cover = "";
                if (feedAd.getIcon() != null) {
                    cover = feedAd.getIcon().getImageUrl();
                }
                // Here the ad's description fills the title slot and its title fills the desc
                // slot.
                displayAdView(adViewHolder, (feedAd.getImageList() != null && feedAd.getImageList().size() > 0) ? feedAd.getImageList().get(0).getImageUrl() : cover,
                        feedAd.getDescription(), feedAd.getTitle(), feedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD);

                List<View> clickViews = new ArrayList<>();
                clickViews.add(adViewHolder.itemView);
                // itemView is cast to ViewGroup, so the ad layout's root must be one. The row
                // serves as both click and creative view, and only onAdClicked reports to
                // ADManager.
                feedAd.registerViewForInteraction((ViewGroup) adViewHolder.itemView, clickViews, clickViews, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        ADManager.get().reportClick(ad);
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                    }
                });
            } else if (song.nativeResponseAd instanceof NativeUnifiedADData) {
                // This SDK gets no ad tag icon and an invisible logo. displayAdView hides
                // adContainer, so the container is shown again right after that call.
                adViewHolder.adTypeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                adViewHolder.adLogIv.setVisibility(View.INVISIBLE);
                final NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData) song.nativeResponseAd;
                displayAdView(adViewHolder, nativeUnifiedADData.getImgUrl(), nativeUnifiedADData.getDesc(), nativeUnifiedADData.getTitle(), nativeUnifiedADData.isAppAd());
                adViewHolder.adContainer.setVisibility(View.VISIBLE);

                List<View> clickableViews = new ArrayList<>();
                // Only adClickView is passed as clickable while bindAdToView attaches the ad to
                // adContainer; the listener reports clicks to ADManager and ignores exposure,
                // errors and status changes.
                clickableViews.add(adViewHolder.adClickView);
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
        } else if (holder instanceof HeaderUserViewHolder) {
            final HeaderUserViewHolder headerViewHolder = (HeaderUserViewHolder) holder;
            //隐藏空布局
            headerViewHolder.emptyRl.setVisibility(View.GONE);
            //判空
            if (data == null || data.isEmpty()) {
                // Null or empty data always hides play all. The empty layout appears only for the
                // owner's album after setReady(true), so another user's empty album, or one still
                // loading, shows neither.
                headerViewHolder.playAllLL.setVisibility(View.GONE);
                //自己且加载完成
                if (isMe && isReady){
                    //显示空布局，播放按钮也隐藏
                    headerViewHolder.emptyRl.setVisibility(View.VISIBLE);
                }
            } else {
                headerViewHolder.playAllLL.setVisibility(View.VISIBLE);
            }
            //自己 显示管理按钮
            if (isMe) {
                headerViewHolder.addSongIv.setVisibility(View.VISIBLE);
                headerViewHolder.managerSongIv.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.addSongIv.setVisibility(View.GONE);
                headerViewHolder.managerSongIv.setVisibility(View.GONE);
            }
            //图片加载 模糊处理
            GlideRequest<Bitmap> glideRequest = GlideApp.with(headerViewHolder.context)
                    .asBitmap()
                    .load(album.getCover())
                    .apply(GlideUtil.defaultRequestOption())
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(80, 1)));
            glideRequest.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    headerViewHolder.albumCoverIv.setImageBitmap(bitmap);
                }
            });


            GlideApp.with(headerViewHolder.context)
                    .load(album.getCover())
                    .apply(GlideUtil.defaultRequestOption())
                    .into((headerViewHolder.albumCoverSmallIv));

            headerViewHolder.albumNameTv.setText(album.getName());
            // This header puts the album's nickname in the singer slot and loads its face image
            // into the icon below.
            headerViewHolder.singerNameTv.setText(album.getNickname());

            // A null or empty description shows a fixed label instead; otherwise the text is the
            // description itself.
            headerViewHolder.albumDescTv.setText(TextUtils.isEmpty(album.getDescription()) ? "专辑详情" : album.getDescription() + "");

            GlideApp.with(headerViewHolder.context)
                    .load(album.getFace())
                    .apply(GlideUtil.defaultRequestOption())
                    .into((headerViewHolder.singerIconIv));

            // The count here comes from album.getCount(), while the plain header uses
            // getSongSize().
            headerViewHolder.countTv.setText("(共 " + album.getCount() + " 首歌)");

            //播放按钮 回调
            headerViewHolder.playAllBtnLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        List<KSong> songs = new ArrayList<>((List<KSong>) data);
                        // The full list is passed here, as in the normal header.
                        onClickListener.onHeaderClick(v, songs);
                    }
                }
            });
            //管理按钮 回调
            headerViewHolder.managerSongIv.setOnClickListener(new View.OnClickListener() {
                // Manage, add, the info area and the empty button all call the same onViewClick,
                // so the listener has to tell them apart by the view passed in.
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onViewClick(v);
                    }
                }
            });
            //添加歌曲按钮 回调
            headerViewHolder.addSongIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onViewClick(v);
                    }
                }
            });
            //信息区域点击 回调
            headerViewHolder.infoParentV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onViewClick(v);
                    }
                }
            });
            //空布局按钮 回调
            headerViewHolder.emptyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onViewClick(v);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // Adds one row for the header, so null or empty data still gives a count of 1 and the
        // header shows; three tracks give 4.
        return (data == null ? 0 : data.size()) + 1;
    }

    /**
     * Song row holder; it makes no ButterKnife.bind call of its own, and the ContentViewHolder
     * binding class fills its fields.
     */
    public class ContentViewHolder extends ScurryInfoViewHolder {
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
        @BindView(R.id.item_banzou_tag_iv)
        ImageView bansouTagIv;
        @BindView(R.id.item_index_tv)
        TextView indexTv;

        public ContentViewHolder(View itemView, Context context) {
            super(itemView, context);
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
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
        @BindView(R.id.item_banzou_tag_iv)
        ImageView bansouTagIv;
        @BindView(R.id.item_index_tv)
        TextView indexTv;

        @BindView(R.id.item_user_name_tv)
        TextView userNameTv;
        @BindView(R.id.item_song_cover_iv)
        ImageView songCoverIv;

        public Context context;

        public VideoViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.album_cover_iv)
        ImageView albumCoverIv;
        @BindView(R.id.album_cover_small_iv)
        ImageView albumCoverSmallIv;
        @BindView(R.id.album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.singer_name_tv)
        TextView singerNameTv;

        @BindView(R.id.item_play_all_ll)
        LinearLayout playAllLL;
        @BindView(R.id.item_count_tv)
        TextView countTv;

        /**
         * The parent's context from onCreateViewHolder, used by GlideApp.with for the header
         * images.
         */
        public Context context;

        public HeaderViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * User album header holder; infoParentV and emptyRl are plain View because the adapter only
     * changes their visibility or listens for their clicks.
     */
    public class HeaderUserViewHolder extends RecyclerView.ViewHolder {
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
        @BindView(R.id.item_empty_rl)
        View emptyRl;

        @BindView(R.id.item_empty_btn)
        Button emptyBtn;
        public Context context;

        public HeaderUserViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

}
