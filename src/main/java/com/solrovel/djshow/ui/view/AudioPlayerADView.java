/*
 * Shows a rotating feed ad inside the player. Each loadAd takes the next feed item for the current
 * subtype from ADManager and schedules another loadAd after the player ad interval, so ads keep
 * cycling until stop is set. The item's runtime type picks the SDK path: NativeResponse, TTFeedAd
 * or NativeUnifiedADData. Each path sets close-button and logo visibility, fills the icon, title
 * and brand through displayAdView, and wires click reporting. The icon loads through Glide; once
 * it arrives, the icon is resized to the image's aspect ratio and a random entry animation plays
 * on the parent. setSubType should be called before loadAd.
 */
package com.solrovel.djshow.ui.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.Ad;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.yage.App;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.ui.view.RoundImageView;
import com.baidu.mobad.feeds.NativeResponse;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.garretra.kshare.GlideApp;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 *
 * 类描述：播放器广告
 */

public class AudioPlayerADView extends RelativeLayout {

    /**
     * Filled by ButterKnife.bind in initView through AudioPlayerADView_ViewBinding, and set back
     * to null when that binding is unbound.
     */
    @BindView(R.id.riv_ad_icon)
    RoundImageView       riv_ad_icon;

    @BindView(R.id.tv_ad_title)
    TextView             tv_ad_title;

    @BindView(R.id.tv_ad_brand)
    TextView             tv_ad_brand;

    @BindView(R.id.tv_ad_close)
    TextView             tv_ad_close;

    @BindView(R.id.native_ad_cover_layout)
    NativeAdContainer    native_ad_cover_layout;

    @BindView(R.id.ad_clickview)
    View                 ad_clickview;

    @BindView(R.id.item_ad_logo_iv)
    ImageView            item_ad_logo_iv;

    @BindView(R.id.v_bg)
    View                 v_bg;

    /**
     * Read only when the delayed reload fires and when counting a show. Setting it true ends the
     * reload chain at the next tick; it does not remove the already posted runnable.
     */
    public boolean       stop = false;

    private Ad.AdSubType subType;
    /**
     * Feed position passed to getFeedAt. It grows on every loadAd, including calls that found no
     * item.
     */
    private int          idx  = 0;

    // 监听关闭广告
    private CloseListener listener;

    public AudioPlayerADView(@NonNull Context context) {
        this(context, null);
    }

    public AudioPlayerADView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayerADView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attaches the layout as children of this view; bind must come after it so the @BindView
        // fields can be found.
        inflate(App.getInstance(), R.layout.dj_audio_player_ad_view, this);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.tv_ad_close)
    public void onViewClick(View v) {
        if (v == tv_ad_close) {
            if (listener != null) {
                listener.onClose();
            }
        }
    }

    public AudioPlayerADView setSubType(Ad.AdSubType subType) {
        this.subType = subType;
        return this;
    }

    public AudioPlayerADView setCloseListener(CloseListener l) {
        listener = l;
        return this;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public AudioPlayerADView loadAd() {
        // Post-increment: the first call asks for index 0, the next for 1, and so on.
        Object data = ADManager.get().getFeedAt(subType, idx++);
        if (data == null) {
            UmengManager.get().onEvent("DJ_AD_SHOW_FAILED");
            // With no item, no timed reload is posted; the cycle resumes only when ADManager runs
            // this callback, and that path does not check stop.
            ADManager.get().runOnceReady(subType, new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            });
            return this;
        }
        // The interval is in seconds, since it is multiplied by 1000 below; 0 is treated as 20,
        // giving a 20000 ms delay.
        int interval = ADManager.get().getPlayerAdInterval();
        if (interval == 0) {
            interval = 20;
        }
        // Scheduled before the ad is rendered, so each loadAd that found an item queues exactly
        // one follow-up, whatever happens in the branches below.
        riv_ad_icon.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stop) {
                    return;
                }
                loadAd();
            }
        }, interval * 1000);

        if (data instanceof NativeResponse) {
            tv_ad_close.setVisibility(VISIBLE);
            item_ad_logo_iv.setVisibility(VISIBLE);
            item_ad_logo_iv.setImageResource(com.gallavia.base.R.drawable.dj_baidu_logo);
            final NativeResponse nativeResponse = (NativeResponse)data;
            // This path does not use the cover container; clicks go through the listeners set on
            // the icon, title and background.
            native_ad_cover_layout.setVisibility(INVISIBLE);

            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    nativeResponse.handleClick(v);
                }
            };
            riv_ad_icon.setOnClickListener(clickListener);
            tv_ad_title.setOnClickListener(clickListener);
            v_bg.setOnClickListener(clickListener);

            displayAdView(nativeResponse.getImageUrl(), nativeResponse.getTitle(), nativeResponse.getBrandName(), nativeResponse.isDownloadApp());
            // Reports the impression against this whole view.
            nativeResponse.recordImpression(this);
        } else if (data instanceof TTFeedAd) {
            tv_ad_close.setVisibility(VISIBLE);
            item_ad_logo_iv.setVisibility(VISIBLE);
            item_ad_logo_iv.setImageResource(R.drawable.tt_ad_logo_small);

            final TTFeedAd ttFeedAd = (TTFeedAd)data;
            native_ad_cover_layout.setVisibility(INVISIBLE);
            String imageUrl = null;
            // Prefers the first image in the list and falls back to the icon URL when the list is
            // missing, empty or gives an empty URL; the URL can still end up null.
            if (ttFeedAd.getImageList() != null && ttFeedAd.getImageList().size() > 0) {
                imageUrl = ttFeedAd.getImageList().get(0).getImageUrl();
            }
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = ttFeedAd.getIcon() != null ? ttFeedAd.getIcon().getImageUrl() : null;
            }
            // The description fills the title slot and the title fills the brand slot.
            displayAdView(imageUrl, ttFeedAd.getDescription()
                    , ttFeedAd.getTitle(), ttFeedAd.getInteractionType() == 4
            );

            // The same list is passed as both click views and creative views, so taps on this view
            // or on ad_clickview reach the SDK.
            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(this);
            clickViewList.add(ad_clickview);

            // The two click callbacks do the same thing: report to ADManager, log the click event
            // and notify the listener.
            ttFeedAd.registerViewForInteraction(this, clickViewList, clickViewList, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                    ADManager.get().reportClick(subType, ttFeedAd);
                    UmengManager.get().onEvent("DJ_AD_CLICK");
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                    ADManager.get().reportClick(subType, ttFeedAd);
                    UmengManager.get().onEvent("DJ_AD_CLICK");
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }

                @Override
                public void onAdShow(TTNativeAd ttNativeAd) {

                }
            });
        } else if (data instanceof NativeUnifiedADData) {
            // This path hides the close button and logo and shows the container that the SDK binds
            // into.
            tv_ad_close.setVisibility(INVISIBLE);
            item_ad_logo_iv.setVisibility(INVISIBLE);
            final NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData)data;
            displayAdView(nativeUnifiedADData.getImgUrl(), nativeUnifiedADData.getDesc()
                    , nativeUnifiedADData.getTitle(), nativeUnifiedADData.isAppAd()
            );
            native_ad_cover_layout.setVisibility(VISIBLE);
            List<View> clickViewList= new ArrayList<>();
            clickViewList.add(ad_clickview);
            // Only ad_clickview is registered as clickable, and no layout params are passed for
            // the container.
            nativeUnifiedADData.bindAdToView(App.getInstance(), native_ad_cover_layout, null, clickViewList);
            nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {

                }

                @Override
                public void onADClicked() {
                    // Uses the reportClick overload without a subtype, and logs no analytics
                    // event, unlike the TTFeedAd path.
                    ADManager.get().reportClick(nativeUnifiedADData);
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }

                @Override
                public void onADError(AdError adError) {

                }

                @Override
                public void onADStatusChanged() {

                }
            });
        }

        // Counts a show only if this view and its ancestors are visible and the cycle is not
        // stopped; the count happens before the icon image has loaded.
        if (isShown() && !stop) {
            UmengManager.get().onEvent("DJ_AD_SHOW_TIMES");
        }

        return this;
    }

    /**
     * Title and brand text are set right away; the image arrives later through Glide, and only
     * then does the entry animation run.
     */
    private void displayAdView(String url, String title, String brand, boolean isAppAd) {
        GlideApp.with(App.getInstance())
                .asBitmap()
                .load(url)
                .apply(GlideUtil.defaultRequestOption())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,
                                                Transition<? super Bitmap> transition) {
                        // The callback can arrive after unbind has nulled the field, or before
                        // layout params exist; either case skips the update.
                        if (riv_ad_icon == null || riv_ad_icon.getLayoutParams
                                () == null) {
                            return;
                        }
                        // Aspect ratio width/height. Example: a 200x100 image gives scale 2, so
                        // the icon becomes 112dp wide (56dp × 2).
                        float scale = resource.getWidth() * 1.0f /
                                resource.getHeight();
                        RelativeLayout.LayoutParams lp = (RelativeLayout
                                .LayoutParams)riv_ad_icon.getLayoutParams();
                        lp.width = (int)(DisplayUtil.dp2px(App.getInstance
                                (), 56) * scale);
                        riv_ad_icon.setLayoutParams(lp);
                        riv_ad_icon.setImageBitmap(resource);
                        excuteEnterAnimation();
                    }
                });
        tv_ad_title.setText(title);
        tv_ad_brand.setText(brand);
    }

    private void excuteEnterAnimation() {
        // The animation targets the parent view, so there is nothing to animate while detached.
        if (getParent() == null) {
            return;
        }
        PropertyValuesHolder propertyValuesHolder0 = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        // Integer division happens before negation: with a parent 900px tall, the parent slides in
        // from -300 to 0.
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("translationY", -((View)getParent()).getMeasuredHeight() / 3, 0);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("rotationX", 60, 0);
        PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("translationX", -DisplayUtils.dip2px(App.getInstance(), 100), 0);
        PropertyValuesHolder holder4 = PropertyValuesHolder.ofFloat("translationX", DisplayUtils.dip2px(App.getInstance(), 100), 0);

        // nextInt(4) yields 0 to 3; 0 slides down, 1 tilts on X, 2 slides from the left, 3 slides
        // from the right. The alpha fade is always added.
        int index = new Random().nextInt(4);
        PropertyValuesHolder holder = holder4;
        if (index == 0) {
            holder = holder1;
        } else if (index == 1) {
            holder = holder2;
        } else if (index == 2) {
            holder = holder3;
        } else {
            holder = holder4;
        }
        ObjectAnimator objectAnimator;
        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(((View)getParent())
                , propertyValuesHolder0, holder);
        objectAnimator.setDuration(600);
        objectAnimator.start();
    }

    /**
     * Callbacks for the close button and for ad clicks from the TTFeedAd and NativeUnifiedADData
     * paths.
     */
    public interface CloseListener {
        void onClose();

        void onAdClick();
    }

}
