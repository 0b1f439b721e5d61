/*
 * Shows one full-screen or interstitial ad in a transparent activity, then closes it. onCreate
 * calls showInnerScreenAd. It checks the network and reads the ad type set for this slot from
 * ADManager, then hands off to the Baidu ("bd"), bytedance openadsdk ("csj") or Tencent ("gdt")
 * show method. Each show method fetches that type's AdCode, validates it, builds the SDK ad
 * object, registers listeners and starts an async load. The listener callbacks show the ad once it
 * is ready, report Umeng events tagged with the type, and call onADShowEnd on close or failure,
 * which finishes the activity. The three ad fields hold the live SDK objects so that onDestroy can
 * release them.
 */
package com.solrovel.djshow.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.OnClick;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.NetworkUtils;

import com.gallavia.base.bean.Ad;
import com.gallavia.base.bean.AdCode;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.ui.BaseActivity;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class DJInnerADTransparentActivity extends BaseActivity {

    private static final String TAG = "DJInnerADActivity";

    /**
     * Holds the loaded ad for the "csj" type. It is assigned in onFullScreenVideoAdLoad and only
     * has its reference dropped in cleanADObject.
     */
    private TTFullScreenVideoAd mCSJInnerAD;
    /**
     * Holds the ad for the "gdt" type. It is created in showGDTAD and closed and destroyed both
     * before it is replaced and in cleanADObject.
     */
    private UnifiedInterstitialAD mGDTInterAD;
    /**
     * Holds the ad for the "bd" type. It is created in showBaiduAd and destroyed before it is
     * replaced and in cleanADObject.
     */
    private InterstitialAd mBaiduInterAd;
    /**
     * Makes the "downloading" toast appear only once per active download. onDownloadActive sets
     * it, and onIdle clears it so the next download toasts again.
     */
    private boolean mHasShowDownloadActive = false;


    @Override
    public int getContentView() {
        return R.layout.dj_activity_inner_ad_transparent;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the ad flow at once. Every early check that fails (network, type, AdCode)
        // finishes the activity straight away, so it does not sit empty.
        showInnerScreenAd();
    }



    /**
     * A tap anywhere on the transparent content view closes the activity, even while an ad is
     * loading. The generated binding wires this up with a debouncing listener.
     */
    @OnClick(R.id.content)
    @Override
    public void onClick(View v) {
        commonExit();
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default close animation with no enter animation and dj_popup_hide for the
        // leaving activity. It is called after super.finish() so that it applies to this close.
        overridePendingTransition(0, R.anim.dj_popup_hide);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases whichever SDK ad object is still held once the activity is torn down.
        cleanADObject();
    }


    /**
     * 公共的退出方法
     */
    private void commonExit() {
        // Every exit path goes through here: failed checks, end and error callbacks of each SDK,
        // and taps on the content view.
        finish();
    }


    // ============================================  广告  =====================================================

    /**
     * 获取广告类型（bd：百度，gdt：广点通，csj：穿山甲）
     * 然后根据对应的广告类型调用相应平台的广告
     */
    private void showInnerScreenAd() {
        // With no connection no ad is requested; the activity simply closes.
        if (!NetworkUtils.isConnected(this)) {
            commonExit();
            return;
        }

        String adType = ADManager.getAdType(getActivity(), Ad.AdSubType.AD_RETURN_INNER_SCREEN); //获取广告类型
        // Only "bd", "gdt" and "csj" are accepted. A null or empty value, or any other string such
        // as "tt", finishes the activity without a request.
        if (TextUtils.isEmpty(adType) || (!adType.equals("bd") && !adType.equals("gdt") && !adType.equals("csj"))) {
            commonExit();
            return;
        }

        if (adType.equals("bd")) {
            showBaiduAd();
        } else if (adType.equals("csj")) {
            showCSJAd();
        } else {
            showGDTAD();
        }
    }

    /**
     * 清除广告对象
     */
    private void cleanADObject() {
        if (mBaiduInterAd != null) {
            mBaiduInterAd.destroy();
            mBaiduInterAd = null;
        }
        // The "csj" ad object has no destroy call here, so clearing means dropping the reference.
        if (mCSJInnerAD != null) {
            mCSJInnerAD = null;
        }
        if (mGDTInterAD != null) {
            // The "gdt" ad is closed before it is destroyed, in the same order showGDTAD uses
            // before it replaces the ad.
            mGDTInterAD.close();
            mGDTInterAD.destroy();
            mGDTInterAD = null;
        }
    }

    /**
     * 广告展示结束，退出页面
     */
    private void onADShowEnd() {
        commonExit();
    }


    // *********************************************************************************

    /**
     * 检查广告ID是否有效
     * @param adCode
     * @return true：有效；false：无效
     */
    private boolean checkADCode(AdCode adCode){
        // Both appid and return_inner_screen must be non-empty. On failure this method finishes
        // the activity itself, so callers only need to return when it gives false.
        if (adCode == null || TextUtils.isEmpty(adCode.appid) || TextUtils.isEmpty(adCode.return_inner_screen)) {
            commonExit();
            return false;
        }
        return true;
    }

    // ========================================  百度  ================================================
    private void showBaiduAd() {
        AdCode adCode = ADManager.getAdCode(getActivity(), "bd");
        if (!checkADCode(adCode)) {
            return;
        }

        // Destroys any earlier Baidu ad so that only one listener-bearing instance is live.
        if (mBaiduInterAd != null) {
            mBaiduInterAd.destroy();
            mBaiduInterAd = null;
        }

        onADShowBegin();
        UmengManager.get().onEvent("DJ_INNER_SPLASH_SHOW_AD", "bd");

        // Registers the app id with the Baidu SDK before the ad is built with the placement id
        // (return_inner_screen).
        InterstitialAd.setAppSid(getActivity(), adCode.appid);

        mBaiduInterAd = new InterstitialAd(getActivity(), adCode.return_inner_screen);
        mBaiduInterAd.setListener(new InterstitialAdListener() {
            @Override
            public void onAdReady() {
                Log.i(TAG, "onAdReady");
                // Shows the ad only if it is still held and reports ready; otherwise the page
                // closes rather than staying blank.
                if (mBaiduInterAd != null && mBaiduInterAd.isAdReady()) {
                    mBaiduInterAd.showAd(DJInnerADTransparentActivity.this.getActivity());
                } else {
                    onADShowEnd();
                }
            }

            @Override
            public void onAdPresent() {
                Log.i(TAG, "onAdPresent");
                UmengManager.get().onEvent("DJ_INNER_SPLASH_AD_OK", "bd");
            }

            @Override
            public void onAdClick(InterstitialAd interstitialAd) {
                Log.i(TAG, "onAdClick");
                UmengManager.get().onEvent("DJ_INNER_SPLASH_AD_CLICK", "bd");
            }

            @Override
            public void onAdDismissed() {
                Log.i(TAG, "onAdDismissed");
                // User dismissal of the ad ends the page.
                onADShowEnd();
            }

            @Override
            public void onAdFailed(String reason) {
                Log.i(TAG, "onAdFailed： " + reason);
                onADShowEnd();

                // The Baidu failure callback gives only a reason string, so 0 is logged as the
                // code; reason "x" yields "bd; (0: x)".
                UmengManager.get().onEvent("DJ_INNER_SPLASH_AD_ERROR",
                        "bd" + String.format("; (%d: %s)", 0, reason));
            }
        });
        mBaiduInterAd.loadAd();
    }


    // ========================================  穿山甲  ================================================

    private String getAdType(int type) {
        // Turns the value from getFullVideoAdType into a log label, used only in
        // onFullScreenVideoAdLoad. Cases 0, 1 and 2 get their own labels; any other value, say 7,
        // falls to the default label ending in "type=7".
        String adType;
        switch (type) {
            case 0:
                adType = "普通全屏视频，type=" + type;
                break;
            case 1:
                adType = "Playable全屏视频，type=" + type;
                break;
            case 2:
                adType = "纯Playable，type=" + type;
                break;
            default:
                adType = "未知类型+type=" + type;
                break;
        }
        return adType;
    }

    private void showCSJAd() {
        AdCode adCode = ADManager.getAdCode(getActivity(), "csj");
        if (!checkADCode(adCode)) {
            return;
        }

        // Drops any earlier "csj" ad before a new request.
        if (mCSJInnerAD != null) {
            mCSJInnerAD = null;
        }

        TTAdManager ttAdManager = TTAdSdk.getAdManager();

        onADShowBegin();
        UmengManager.get().onEvent("DJ_INNER_SPLASH_SHOW_AD", "csj");

        //step3:创建全屏视频广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCode.return_inner_screen) //广告位id
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(2)
                .setDownloadType(1)
                .build();
        //step4:请求广告，对请求回调的广告作渲染处理
        ttAdManager.createAdNative(getActivity()).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "onError: " + code + "s: " + message);
                onADShowEnd();

                // The SDK code and message are appended; code 3 and message "m" yield "csj; (3:
                // m)".
                UmengManager.get().onEvent("DJ_INNER_SPLASH_AD_ERROR",
                        "csj" + String.format("; (%d: %s)", code, message));
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.e(TAG, "Callback --> " + "onFullScreenVideoAdLoad; " + "广告类型：" + getAdType(ad.getFullVideoAdType()));
                // Stored before listeners are attached and the ad is shown, so cleanADObject can
                // drop it if the activity is destroyed mid-show.
                mCSJInnerAD = ad;

                // 这里设置的监听，是为了监听广告的打开，关闭，点击等回调
                mCSJInnerAD.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "Callback --> FullVideoAd show");
                        UmengManager.get().onEvent("DJ_INNER_SPLASH_AD_OK", "csj");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "Callback --> FullVideoAd bar click");
                        UmengManager.get().onEvent("DJ_INNER_SPLASH_AD_CLICK", "csj");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "Callback --> FullVideoAd close");
                        // Only closing the video ends the page; skip and completion just log or
                        // report.
                        onADShowEnd();
                        UmengManager.get().onEvent("DJ_INNER_SPLASH_AD_CLOSE", "csj");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "Callback --> FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "Callback --> FullVideoAd skipped");
                        UmengManager.get().onEvent("DJ_INNER_SPLASH_AD_SKIP", "csj");
                    }
                });

                // The download listener only shows toasts and reports events; it does not close
                // the page.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        // onDownloadActive can fire repeatedly with progress, so the toast is
                        // shown only on the first call until onIdle resets the flag.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            ToastUtil.toast(DJInnerADTransparentActivity.this, "下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        ToastUtil.toast(DJInnerADTransparentActivity.this, "下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        ToastUtil.toast(DJInnerADTransparentActivity.this, "下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        ToastUtil.toast(DJInnerADTransparentActivity.this, "下载完成，点击下载区域重新下载");
                        UmengManager.get().onEvent("DJ_INNER_SPLASH_AD_DOWNLOAD_OK", "csj");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        ToastUtil.toast(DJInnerADTransparentActivity.this, "安装完成，点击下载区域打开");
                        UmengManager.get().onEvent("DJ_INNER_SPLASH_AD_DOWNLOAD_INSTALL", "csj");
                    }
                });

                //step5:在获取到广告后展示
                mCSJInnerAD.showFullScreenVideoAd(getActivity(), TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            }
            @Override
            public void onFullScreenVideoCached() {
                // Both cached callbacks only log or do nothing; showing has already been started
                // on load.
                Log.e(TAG, "Callback --> onFullScreenVideoCached");
            }
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }
        });
    }


    // ========================================  广点通  ================================================

    /**
     * 设置广告的视频播放策略（不静音，自动播放策略为1）
     */
    private void setVideoOption(UnifiedInterstitialAD iad) {
        // Builds video playback settings with muted autoplay turned off and autoplay policy 1,
        // then applies them to the given ad before it loads.
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .setAutoPlayPolicy(1)
                .build();

        iad.setVideoOption(option);
    }


    private void showGDTAD() {
        AdCode adCode = ADManager.getAdCode(getActivity(), "gdt");
        if (!checkADCode(adCode)) {
            return;
        }
        // From here on, each result arrives through the listeners below.
        onADShowBegin();
        UmengManager.get().onEvent("DJ_INNER_SPLASH_SHOW_AD", "gdt");

        UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {

            }

            @Override
            public void onVideoCached() {
                Log.i(TAG, "onVideoCached");
            }

            @Override
            public void onNoAD(AdError adError) {
                String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                        adError.getErrorCode(), adError.getErrorMsg());
                // No ad available ends the page and reports the SDK's error code and message.
                onADShowEnd();

                UmengManager.get().onEvent("DJ_INNER_SPLASH_AD_ERROR",
                        "gdt" + String.format("; (%d: %s)", adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onADOpened() {
                Log.i(TAG, "onADOpened");
            }

            @Override
            public void onADExposure() {
                Log.i(TAG, "onADExposure");
            }

            @Override
            public void onADClicked() {
                Log.i(TAG, "onADClicked");
                UmengManager.get().onEvent("DJ_INNER_SPLASH_AD_CLICK", "gdt");
            }

            @Override
            public void onADLeftApplication() {
                Log.i(TAG, "onADLeftApplication");
                // Leaving the app, for example after a click opens another app, also closes this
                // page.
                onADShowEnd();
            }

            @Override
            public void onADClosed() {
                Log.i(TAG, "onADClosed");
                onADShowEnd();
                UmengManager.get().onEvent("DJ_INNER_SPLASH_AD_CLOSE", "gdt");
            }

            @Override
            public void onRenderSuccess() {
                Log.i(TAG, "onRenderSuccess，建议在此回调后再调用展示方法");
                // The ad is shown only after rendering succeeds and the ad is still valid. The
                // success event is sent at this show call, whereas "bd" and "csj" send it from
                // their present and show callbacks.
                if (mGDTInterAD != null && mGDTInterAD.isValid()) {
                    mGDTInterAD.show();
                    UmengManager.get().onEvent("DJ_INNER_SPLASH_AD_OK", "gdt");
                } else {
                    onADShowEnd();
                }
            }

            @Override
            public void onRenderFail() {
                Log.i(TAG, "onRenderFail");
                // A render failure closes the page and reports a fixed "onRenderFail" detail
                // instead of a code.
                onADShowEnd();

                UmengManager.get().onEvent("DJ_INNER_SPLASH_AD_ERROR",
                        "gdt" + String.format("; onRenderFail"));
            }
        };

        // The media listener only logs video lifecycle events; none of them affects closing the
        // page.
        UnifiedInterstitialMediaListener mediaListener = new UnifiedInterstitialMediaListener() {
            @Override
            public void onVideoInit() {
                Log.i(TAG, "onVideoInit");
            }

            @Override
            public void onVideoLoading() {
                Log.i(TAG, "onVideoLoading");
            }

            @Override
            public void onVideoReady(long videoDuration) {
                Log.i(TAG, "onVideoReady, duration = " + videoDuration);
            }

            @Override
            public void onVideoStart() {
                Log.i(TAG, "onVideoStart");
            }

            @Override
            public void onVideoPause() {
                Log.i(TAG, "onVideoPause");
            }

            @Override
            public void onVideoComplete() {
                Log.i(TAG, "onVideoComplete");
            }

            @Override
            public void onVideoError(AdError adError) {
                Log.i(TAG, "onVideoError, code = " + adError.getErrorCode() + ", msg = " + adError.getErrorMsg());
            }

            @Override
            public void onVideoPageOpen() {
                Log.i(TAG, "onVideoPageOpen");
            }

            @Override
            public void onVideoPageClose() {
                Log.i(TAG, "onVideoPageClose");
            }
        };

        // Releases any earlier "gdt" ad, closing and then destroying it, before replacing it.
        if (mGDTInterAD != null) {
            mGDTInterAD.close();
            mGDTInterAD.destroy();
            mGDTInterAD = null;
        }

        // Only the placement id and listener are passed here; appid is checked by checkADCode but
        // not used in this call.
        mGDTInterAD = new UnifiedInterstitialAD(getActivity(), adCode.return_inner_screen, adListener);
        mGDTInterAD.setMediaListener(mediaListener);
        setVideoOption(mGDTInterAD);
        // Starts the async load; control comes back through onRenderSuccess, onNoAD or
        // onRenderFail.
        mGDTInterAD.loadAD();
    }

    // ===============================  其它  ===============================

    private void onADShowBegin() {
    }
}
