/*
 * Shows a full-screen splash ad from one provider, chosen by config, and then closes. onCreate
 * makes the window full screen, then waits for ADManager's config callback. The callback maps the
 * ad type "bd", "csj" or "gdt" to its show method; any other type closes the screen after 10 ms.
 * Each provider's listener logs open, success, error and click events to UmengManager. Every
 * closing path ends in jumpNextActivity, which only finishes this activity. Only the "bd" path
 * keeps its own countdownTimer; the other two paths rely on their SDK's timing.
 */
package com.solrovel.djshow.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.Ad;
import com.gallavia.base.bean.AdCode;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.ui.BaseActivity;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class DJADOpenScreenActivity extends BaseActivity {

    @BindView(R.id.first_logo_iv)
    ImageView firstLogoIv;
    @BindView(R.id.ad_parent_ll)
    LinearLayout adParentLL;
    @BindView(R.id.ad_time_tv)
    TextView adTime;
    /**
     * Only the "bd" path creates this timer. The skip tap cancels it so that its onFinish does not
     * call finish a second time.
     */
    private CountDownTimer countDownTimer = null;
    private boolean isAdClick = false;
    private boolean isPauseTimer = false;


    @Override
    public int getContentView() {
        return R.layout.dj_activity_index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call and the
        // full-screen flags come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        firstLogoIv.setVisibility(View.INVISIBLE);

        // The provider is chosen only once the ad config request calls back.
        ADManager.get().getADConfig(new Runnable() {
            @Override
            public void run() {
                String adType = ADManager.getAdType(getActivity(), Ad.AdSubType.AD_FULL_SCREEN);
                // Only "bd", "gdt" and "csj" get an ad; a null, empty or other type falls through
                // to the else branch. For example, "csj" fails the "bd" test and reaches
                // showCSJAd.
                if (!TextUtils.isEmpty(adType) && (adType.equals("bd") || adType.equals("gdt") || adType.equals("csj"))) {
                    if (adType.equals("bd")) {
                        showBaiduSplashAd();
                    } else if (adType.equals("csj")) {
                        showCSJAd();
                    } else {
                        // The "gdt" branch looks up its ad code here, while the other two
                        // providers do it inside their show methods. A null code closes the splash
                        // at once.
                        AdCode adCode1 = ADManager.getAdCode(getActivity(), "gdt");
                        if (adCode1 == null) {
                            jumpNextActivity();
                            return;
                        }
                        // adTime is passed as the skip view, with a 5000 ms fetch timeout.
                        showGDTSplashAD(getActivity(), adParentLL, adTime, adCode1.appid, adCode1.full_screen, 5000);
                    }
                } else {
                    // With no usable ad type, the splash closes after a 10 ms delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            jumpNextActivity();
                        }
                    }, 10);
                }
            }
        });
    }

    /**
     * Every closing path ends here. It only calls finish, so whatever screen lies below this one
     * comes back into view.
     */
    private void jumpNextActivity() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow finish to take effect: there is no enter animation for the screen that
        // returns (0), and dj_popup_hide runs for this one.
        overridePendingTransition(0, R.anim.dj_popup_hide);
    }

    private void showBaiduSplashAd() {
        AdCode adCode = ADManager.getAdCode(this, "bd");
        if (adCode == null) {
            jumpNextActivity();
            return;
        }
        // Each provider logs its open, success, error and click events under two event names each,
        // with the provider tag as the value.
        UmengManager.get().onEvent("DJ_SPLASH_OPEN_AD", "bd");
        UmengManager.get().onEvent("DJ_SPLASH_OPEN_AD2", "bd");

        // The app id and a 30 MB video cache cap are set before the SplashAd is created at the end
        // of this method.
        SplashAd.setAppSid(this, adCode.appid);
        SplashAd.setMaxVideoCacheCapacityMb(30);

        SplashAdListener listener = new SplashAdListener() {

            @Override
            public void onAdDismissed() {
                LogUtil.i("======= splash onAdDismissed");
                jumpNextActivity();
            }

            @Override
            public void onADLoaded() {
                LogUtil.i("======= splash onADLoaded");
            }

            @Override
            public void onAdFailed(String error) {
                LogUtil.i("======= splash onAdFailed error=" + error);
                UmengManager.get().onEvent("DJ_SPLASH_AD_ERROR", "bd___" + error);
                UmengManager.get().onEvent("DJ_SPLASH_AD_ERROR2", "bd___" + error);
                // A failed "bd" ad closes after a 1 s delay; the "gdt" and "csj" error paths close
                // at once.
                jumpNextAcInNoAD();
            }

            @Override
            public void onAdPresent() {
                LogUtil.i("======= splash onAdPresent");
                UmengManager.get().onEvent("DJ_SPLASH_AD_OK", "bd");
                UmengManager.get().onEvent("DJ_SPLASH_AD_OK2", "bd");

                // Cancels any timer left from an earlier present callback, so only one countdown
                // can reach finish.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                adTime.setVisibility(View.VISIBLE);
                // A 5 s countdown that ticks every second. The label rounds seconds up: for
                // example, 4200 ms left gives 4200/1000 + 1 = 5.
                countDownTimer = new CountDownTimer(5000L, 1000L) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        adTime.setText(String.format(getString(R.string.dj_ksing_ad_time_format), (millisUntilFinished / 1000 + 1)));
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, the splash closes whether or not the SDK has
                        // dismissed the ad.
                        jumpNextActivity();
                    }
                };
                countDownTimer.start();
            }

            @Override
            public void onAdClick() {
                LogUtil.i("======= splash onAdClick");
                countDownTimer.cancel();
                isAdClick = true;
                UmengManager.get().onEvent("DJ_SPLASH_AD_CLICK", "bd");
                UmengManager.get().onEvent("DJ_SPLASH_AD_CLICK2", "bd");
            }
        };
        SplashAd splashAd = new SplashAd(this, adParentLL, listener, adCode.full_screen, true);
    }

    /**
     * 显示开屏广告
     *
     * @param timeout
     */
    private void showGDTSplashAD(Activity activity, final ViewGroup adViewGroup, final View skipView,
                                 String appId, String posId, final int timeout) {
        // The "gdt" path keeps no local timer: the SDK reports the remaining time through onADTick
        // and closes through onADDismissed.
        SplashADListener listener = new SplashADListener() {
            @Override
            public void onADLoaded(long expireTimestamp) {
            }

            @Override
            public void onADDismissed() {
                jumpNextActivity();
            }

            @Override
            public void onNoAD(AdError adError) {
                // Closes first, then logs a value built as "gdt___" + error code + "___" + error
                // message.
                jumpNextActivity();
                UmengManager.get().onEvent("DJ_SPLASH_AD_ERROR", "gdt___" + adError.getErrorCode() + "___" + adError.getErrorMsg());
                UmengManager.get().onEvent("DJ_SPLASH_AD_ERROR2", "gdt___" + adError.getErrorCode() + "___" + adError.getErrorMsg());
            }

            @Override
            public void onADPresent() {
                adTime.setVisibility(View.VISIBLE);
                UmengManager.get().onEvent("DJ_SPLASH_AD_OK", "gdt");
                UmengManager.get().onEvent("DJ_SPLASH_AD_OK2", "gdt");
            }

            @Override
            public void onADClicked() {
                isAdClick = true;
                UmengManager.get().onEvent("DJ_SPLASH_AD_CLICK", "gdt");
                UmengManager.get().onEvent("DJ_SPLASH_AD_CLICK2", "gdt");
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                // Rounds to the nearest second: 4600 ms gives 4.6 and shows 5, while 4400 ms shows
                // 4. The "bd" label rounds up instead.
                adTime.setText(String.format("%d秒后关闭", Math.round(millisUntilFinished / 1000f)));
            }

            @Override
            public void onADExposure() {

            }
        };
        UmengManager.get().onEvent("DJ_SPLASH_OPEN_AD", "gdt");
        UmengManager.get().onEvent("DJ_SPLASH_OPEN_AD2", "gdt");
        // The ad is fetched and shown inside adViewGroup (adParentLL), with the timeout given by
        // the caller.
        new SplashAD(getActivity(), skipView, posId, listener, timeout).fetchAndShowIn(adViewGroup);
    }

    private void showCSJAd() {
        AdCode adCode = ADManager.getAdCode(this, "csj");
        // "csj" also needs a non-null appid, although only full_screen is used below, as the slot
        // code id.
        if (adCode == null || adCode.appid == null) {
            jumpNextActivity();
            return;
        }
        UmengManager.get().onEvent("DJ_SPLASH_OPEN_AD", "csj");
        UmengManager.get().onEvent("DJ_SPLASH_OPEN_AD2", "csj");

        TTAdManager mTTAdManager = TTAdSdk.getAdManager();
        TTAdNative mTTAdNative = mTTAdManager.createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCode.full_screen)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setDownloadType(1)
                .build();
        // Load timeout is 6000 ms; onTimeout closes the splash.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("IndexActivity", "CSJ ERROR code " + code + ", message " + message);
                jumpNextActivity();
                UmengManager.get().onEvent("DJ_SPLASH_AD_ERROR", "csj___" + code + "___" + message);
                UmengManager.get().onEvent("DJ_SPLASH_AD_ERROR2", "csj___" + code + "___" + message);
            }

            @Override
            public void onTimeout() {
                UmengManager.get().onEvent("DJ_SPLASH_AD_TIMEOUT", "csj");
                UmengManager.get().onEvent("DJ_SPLASH_AD_TIMEOUT2", "csj");
                jumpNextActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad returns without closing, so the splash stays open until something else
                // finishes it, such as a tap on ad_time_ll.
                if (ad == null) {
                    return;
                }
                View view = ad.getSplashView();
                // Clears the container before adding the SDK's view, so that only this ad shows.
                adParentLL.removeAllViews();
                adParentLL.addView(view);
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        isAdClick = true;
                        UmengManager.get().onEvent("DJ_SPLASH_AD_CLICK", "csj");
                        UmengManager.get().onEvent("DJ_SPLASH_AD_CLICK2", "csj");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        UmengManager.get().onEvent("DJ_SPLASH_AD_OK", "csj");
                        UmengManager.get().onEvent("DJ_SPLASH_AD_OK2", "csj");
                    }

                    @Override
                    public void onAdSkip() {
                        // Skip and time-over both close the splash. This path never makes adTime
                        // visible, since the SDK view carries its own timing.
                        jumpNextActivity();

                    }

                    @Override
                    public void onAdTimeOver() {
                        jumpNextActivity();
                    }
                });
            }
        }, 6000);

        mTTAdManager.requestPermissionIfNecessary(this);
    }

    /**
     * Delays closing by 1000 ms; only the "bd" onAdFailed path uses it.
     */
    private void jumpNextAcInNoAD() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                jumpNextActivity();
            }
        }, 1000);
    }

    /**
     * A tap on ad_time_ll skips the ad. It cancels the "bd" timer, if there is one, so its
     * onFinish cannot close the screen again, and then closes.
     */
    @Override
    @OnClick({R.id.ad_time_ll})
    public void onClick(View v) {
        if (v.getId() == R.id.ad_time_ll) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            jumpNextActivity();
        }
    }
}
