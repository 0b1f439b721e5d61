/*
 * Shows KAlbum entries as video-list rows, and some entries carry a native ad object in
 * nativeResponseAd instead of regular content. onBindViewHolder first installs content click
 * handlers. For an ad entry it then hands the row to displayAdView and to the ad object's own
 * click and impression handling, chosen by the ad's runtime class. Otherwise it fills the row from
 * the album. Because holders are reused between ad and content rows, the content path restores the
 * visibilities and the listener that the ad path changes.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.yage.ui.UserVipActivity;
import com.gallavia.yage.utils.DialogUtil;
import com.baidu.mobad.feeds.NativeResponse;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

public class MainSermonPagerVideoRecyclerAdapter extends RecyclerView.Adapter<MainSermonPagerVideoRecyclerAdapter.MainRecommendViewHolder> {

    /**
     * Besides the content views, the holder has nativeAdContainer and nativeAdClickView, which
     * only the NativeUnifiedADData branch makes use of.
     */
    public class MainRecommendViewHolder extends RecyclerView.ViewHolder {
        public Context context;

        @BindView(R.id.item_video_icon_iv)
        ImageView videoIconIv;
        @BindView(R.id.item_user_icon_iv)
        ImageView userIconIv;
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.item_singer_name_tv)
        TextView singerNameTv;
        @BindView(R.id.item_time_tv)
        TextView timeTv;
        @BindView(R.id.album_text_tv)
        TextView albumTextTv;
        @BindView(R.id.cover_native_ad_container)
        NativeAdContainer nativeAdContainer;
        @BindView(R.id.native_ad_clickview)
        View nativeAdClickView;
        @BindView(R.id.user_sermon_tag_iv)
        ImageView userSermonTagIv;

        public MainRecommendViewHolder(View itemView, Context _context) {
            super(itemView);
            this.context = _context;
            ButterKnife.bind(this, itemView);
        }
    }



    /**
     * Returns the position unchanged, so row n binds data.get(n).
     */
    public int getMainPosition(int position) {
        return position;
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The caller's list is kept by reference, and a null list gives zero rows.
     */
    private List<KAlbum> data;
    public MainSermonPagerVideoRecyclerAdapter(List<KAlbum> _data) {
        this.data = _data;
    }


    @Override
    public MainRecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_main_sermon_pager_video,
                parent,  false);
        MainRecommendViewHolder holder = new MainRecommendViewHolder(v, parent.getContext());
        return holder;
    }

    /**
     * Fills the shared row views with ad text and images. It hides nativeAdContainer first, so the
     * branch that needs the container has to show it again after this call. The singer view shows
     * one of two fixed strings depending on isDownloadApp. The time view becomes a close control
     * that opens the VIP dialog, and when that dialog reports isVip as true, UserVipActivity is
     * opened.
     */
    private void displayAdView(MainRecommendViewHolder holder, String iconUrl, String imageUrl,
                               String title, String desc, boolean isDownloadApp) {
        holder.nativeAdContainer.setVisibility(View.GONE);
        Glide.with(holder.context).load(imageUrl)
                .apply(GlideUtil.defaultRequestOption())
                .into(holder.videoIconIv);
        Glide.with(holder.context).load(iconUrl)
                .apply(GlideUtil.defaultRequestOption())
                .into(holder.userIconIv);
        holder.titleTv.setText(title);
        if (isDownloadApp) {
            holder.singerNameTv.setText(R.string.dj_ksing_down_ad);
        } else {
            holder.singerNameTv.setText(R.string.dj_ksing_see_ad);
        }
        holder.albumNameTv.setText(desc);
        holder.albumTextTv.setVisibility(View.GONE);

        holder.timeTv.setText(R.string.dj_close);
        holder.timeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // holder is captured by this anonymous listener, so the dialog uses the context of
                // the holder this listener was attached to.
                DialogUtil.showVipDialog(holder.context, true, new DialogUtil.OnVipBuyListener() {

                    @Override
                    public void onSubmit(boolean isVip) {
                        if (isVip) {
                            UserVipActivity.open(holder.context);
                        }
                    }
                });

            }
        });

    }

    @Override
    public void onBindViewHolder(@NonNull MainRecommendViewHolder holder, int position) {
        int mainPosition = getMainPosition(position);
        final KAlbum sermon = data.get(mainPosition);
        if (sermon == null) {
            return;
        }

        // The avatar handler does nothing when onClickListener is null, even for ads. For a non-ad
        // entry it calls openUser with the mid. For a NativeResponse ad it calls handleClick. Any
        // other ad type gets no reaction from this handler.
        holder.userIconIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    if (sermon.nativeResponseAd == null) {
                        onClickListener.openUser(view, sermon.getMid());
                    } else if (sermon.nativeResponseAd instanceof NativeResponse) {
                        ((NativeResponse) sermon.nativeResponseAd).handleClick(view);
                    }

                }
            }
        });
        // This is the default row handler. The NativeResponse branch below replaces it with one
        // that does not depend on onClickListener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    if (sermon.nativeResponseAd == null) {
                        onClickListener.onClick(sermon);
                    } else if (sermon.nativeResponseAd instanceof NativeResponse) {
                        ((NativeResponse) sermon.nativeResponseAd).handleClick(v);
                    }
                }

            }
        });
        // The ad type is picked by runtime class. An ad object of any other class matches no
        // branch, so the row keeps whatever the holder showed before, apart from the click
        // handlers set above.
        if (sermon.nativeResponseAd != null) {
            if (sermon.nativeResponseAd instanceof NativeResponse) {
                NativeResponse nativeResponse = (NativeResponse) sermon.nativeResponseAd;
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        nativeResponse.handleClick(view);
                    }
                };
                // This replacement forwards every row tap straight to handleClick, whether or not
                // an OnClickListener is set.
                holder.itemView.setOnClickListener(listener);
                displayAdView(holder, nativeResponse.getIconUrl(), nativeResponse.getImageUrl(),
                        nativeResponse.getTitle(), nativeResponse.getDesc(),
                        nativeResponse.isDownloadApp());
                // recordImpression runs on every bind of this ad, so each scroll back into view
                // reports it again.
                nativeResponse.recordImpression(holder.itemView);
            } else if (sermon.nativeResponseAd instanceof TTFeedAd) {
                TTFeedAd ad = (TTFeedAd)sermon.nativeResponseAd;
                // The ad's icon URL is used for both the large image and the small icon, and the
                // interaction-type comparison is passed as isDownloadApp.
                displayAdView(holder, ad.getIcon().getImageUrl(), ad.getIcon().getImageUrl(),
                        ad.getTitle(), ad.getDescription(),
                        ad.getInteractionType() == 4);
                List<View> clickViews = new ArrayList<>();
                clickViews.add(holder.itemView);
                // itemView is registered as both the click view list and the creative-click view
                // list. All three callbacks are empty, so only the ad object reacts to taps.
                ad.registerViewForInteraction((ViewGroup) holder.itemView, clickViews,
                        clickViews, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {

                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {

                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {

                    }
                });

            } else if (sermon.nativeResponseAd instanceof NativeUnifiedADData) {
                NativeUnifiedADData ad = (NativeUnifiedADData)sermon.nativeResponseAd;
                displayAdView(holder, ad.getIconUrl(), ad.getImgUrl(),
                        ad.getTitle(), ad.getDesc(),
                        ad.isAppAd());
                // This must come after displayAdView, which hides the container. Only
                // nativeAdClickView is registered as a click view.
                holder.nativeAdContainer.setVisibility(View.VISIBLE);
                List<View> clickViews = new ArrayList<>();
                clickViews.add(holder.nativeAdClickView);
                ad.bindAdToView(holder.context, holder.nativeAdContainer, null, clickViews);
            }
        } else {
            // The same cover URL feeds both the large image and the small icon for content rows.
            Glide.with(holder.context).load(sermon.getCover())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(holder.videoIconIv);
            Glide.with(holder.context).load(sermon.getCover())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(holder.userIconIv);
            holder.titleTv.setText(sermon.getName());
            // These resets undo what an earlier ad bind may have done to this reused holder: the
            // album label and time view become visible again and the ad container is hidden.
            holder.albumTextTv.setVisibility(View.VISIBLE);
            holder.nativeAdContainer.setVisibility(View.GONE);
            holder.timeTv.setVisibility(View.VISIBLE);
            holder.albumNameTv.setText(sermon.getName());
            holder.singerNameTv.setText(sermon.getSinger());
            // The hot value is parsed to an int, multiplied by 1000, and then formatted by
            // TimeUtil.timeFormat, so a hot string of "90" is formatted from 90000.
            holder.timeTv.setText(TimeUtil.timeFormat(ParseUtils.parseInt(sermon.getHot()) * 1000));
            // This removes the close listener that displayAdView may have put on timeTv when the
            // holder last showed an ad.
            holder.timeTv.setOnClickListener(null);
        }
    }


    @Override
    public int getItemCount() {
        // A null list reports 0 rows, so onBindViewHolder never reads it.
        return data != null ? data.size() : 0;
    }

    public interface OnClickListener {
        void onClick(KAlbum videoInfo);
        void openUser(View view, String uid);
    }



}
