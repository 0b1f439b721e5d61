/*
 * The app's launch screen: it decides whether to show a full-screen splash ad or a deep-link
 * target before moving on. onCreate loads the URL and app config, then either asks for privacy
 * consent, whose confirmation starts the ad flow, or tries parseScheme and falls back to the ad
 * flow. The ad flow reads the ad type from ADManager and drives one of three splash SDKs, coded
 * "bd", "gdt" and "csj". The dismiss, failure, timeout and skip callbacks, the countdown's end,
 * the back key and a return after an ad click all end in jumpNextActivity, which opens
 * LoginActivity and finishes. countDownTimer and isAdClick are shared between the ad callbacks,
 * onResume, onClick and onKeyDown.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.gallavia.blackbeauty.common.StaticObject;
import cn.gallavia.requestpermission.NotificationsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.pay.ChargeCashActivity;
import cn.symetix.gallavia.pay.ChargeVipActivity;
import cn.symetix.gallavia.record.RecordFragmentActivity;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.zone.pendant.PendantFragment;

import com.gallavia.base.bean.Ad;
import com.gallavia.base.bean.AdCode;
import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlKey;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.Resp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.gles.videoplayer.IjkVideoPlayer;
import com.gallavia.ksing.utils.SharedPreferencesUtil;
import com.gallavia.yage.App;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.utils.DialogUtil;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.solrovel.djshow.ui.DJGiftRecordActivity;
import com.solrovel.djshow.ui.DJReplyActivity;
import com.solrovel.djshow.ui.eventbus.MessageEvent;
import com.solrovel.djshow.utils.CheckUtil;
import com.garretra.kshare.CommonFragmentActivity;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IndexActivity extends BaseActivity {
    /**
     * Overlay shown or hidden by showCoverADLayout, depending on the fullscreen ad limit flag from
     * ADManager.
     */
    @BindView(R.id.ad_cover_layout)
    ViewGroup adCoverLayout;
    /**
     * Container the "bd" and "gdt" SDKs render into; the "csj" branch clears it and adds its own
     * splash view.
     */
    @BindView(R.id.ad_parent_ll)
    LinearLayout adParentLL;
    /**
     * Countdown label: showAdTimeCount fills it for "bd" and "csj", while the "gdt" SDK updates it
     * through onADTick and also receives it as the skip view.
     */
    @BindView(R.id.ad_time_tv)
    TextView adTime;
    /**
     * Hidden in onCreate only on the branch where privacy consent was already given.
     */
    @BindView(R.id.first_logo_iv)
    ImageView firstLogoIv;

    /**
     * Own 5-second countdown, created by showAdTimeCount; stays null until an ad is presented, so
     * every cancel path checks for null.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Set by the ad click callbacks so that onResume, run when the user comes back from the ad's
     * landing page, moves on to login.
     */
    private boolean isAdClick = false;
    private boolean isPauseTimer = false;
    boolean showPermissionDialog = false;
    /**
     * parseScheme compares the URI scheme against the same "djshow" literal.
     */
    private static final String SCHEME = "djshow";
    private static final String WEB_HOST = "webview";
    private static final String PATH_LEVEL = "/level";
    private static final String PATH_WEB = "/webview";
    private static final String PATH_WEB_NEW = "/djwebview";
    private static final String PATH_PLAYSONG = "/playsong";
    private static final String PATH_POSTPLAYER = "/postplayer";
    private static final String PATH_USERZONE = "/userzone";
    private static final String PATH_SONG_SHEET = "/songlist";
    private static final String PATH_POSTOR = "/pastor";
    private static final String PATH_MESSAGE = "/message"; //消息
    private static final String PATH_GIFT_RECORD = "/giftrecord"; //收礼记录
    private static final String PATH_REPLY = "/reply"; //电台回复
    private static final String PATH_ROOM = "/room"; //直播间
    private static final String PATH_CHARGE = "/charge"; // 充值
    private static final String PATH_CHARGE_VIP = "/chargevip"; // 充值vip
    private static final String PATH_PENDANT = "/pendant"; // 挂件
    private static final String PATH_ALBUM = "/album"; // 专辑
    private static final String PATH_RANDOMROOM = "/randomroom"; // 随机房间


    @Override
    public int getContentView() {
        return R.layout.dj_activity_index;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These two steps run before super.onCreate: the shared video player is paused and
        // hasConfig is set to true, then further down it is reset to false just before initConfig
        // is called.
        IjkVideoPlayer.getInstance().pause();
        App.getInstance().hasConfig = true;
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // A launch carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT with a category set but no BROWSABLE
        // category finishes at once, without loading config or showing ads. A browser deep link
        // carries BROWSABLE and so still proceeds.
        if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
                && getIntent().getCategories() != null
                && !getIntent().getCategories().contains("android.intent.category.BROWSABLE")) {
            finish();
            return;
        }
        // Without stored consent, only the privacy dialog runs here: the logo stays visible and
        // parseScheme is not tried on this launch. The ad flow starts from the dialog's confirm
        // buttons.
        if (!SharedPreferencesUtil.isPrivacyConfirmed(this)) {
            showPrivacy();
            App.getInstance().hasConfig = false;
            App.getInstance().initConfig();
            initData();
            NotificationsUtils.createNotificationChannel(this);
        } else {
            App.getInstance().hasConfig = false;
            App.getInstance().initConfig();
            initData();
            LogUtil.d("createNotificationChannel");
            NotificationsUtils.createNotificationChannel(this);
            firstLogoIv.setVisibility(View.INVISIBLE);
            // True means a deep-link target was opened or a song lookup started, so the ad flow is
            // skipped; false falls through to the splash ad.
            if (parseScheme())
                return;
            showPermissionDialog();
        }
    }

    /**
     * Asks UrlManager to load its URL table; turnPlay later reads the "search_song_detail" address
     * from it.
     */
    private void initData() {
        UrlManager.get().loadUrlConfig();
    }

    /**
     * 判断是否启动广告并展示
     */
    private void doNext() {
        // The ad type is read only after ADManager has fetched its config, inside the callback it
        // runs when done.
        ADManager.get().getADConfig(new Runnable() {
            @Override
            public void run() {
                String at = ADManager.getAdType(getActivity(), Ad.AdSubType.AD_FULL_SCREEN);
                // An empty or unrecognised type such as "xyz" shows no ad and goes to login after
                // a 10 ms post.
                if (TextUtils.isEmpty(at) || (!at.equals("bd") && !at.equals("gdt") && !at.equals("csj"))) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            jumpNextActivity();
                        }
                    }, 10L);
                    return;
                }
                if (at.equals("bd")) { //百度
                    showBaiduSplashAd();
                } else if (at.equals("csj")) { //穿山甲
                    showCSJAd();
                } else {
                    // The "gdt" branch needs its own AdCode; if none is configured, it goes
                    // straight to login.
                    AdCode adCode = ADManager.getAdCode(getActivity(), "gdt");
                    if (adCode == null) {
                        jumpNextActivity();
                        return;
                    }
                    // adCode.full_screen serves as the placement id, and 5000 is the fetch delay
                    // in milliseconds passed on to SplashAD.
                    showGDTSplashAD(getActivity(), adParentLL, adTime, adCode.appid, adCode.full_screen, 5000);
                }
            }
        });
    }

    /**
     * 接下来的动作
     */
    private void showPermissionDialog() {
        // Both privacy-confirm buttons and the consented launch without a deep link arrive here,
        // so the ad flow has a single entry point.
        doNext();
    }

    /**
     * 接收关闭页面的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Only an event whose event_type is 3 closes this screen; empty events are ignored.
        if (CheckUtil.isEmpty(event)) return;
        if (event.event_type == 3) finish();
    }

    /**
     * 根据配置显示或隐藏广告遮罩层
     */
    private void showCoverADLayout() {
        // A limit value of exactly 1 shows the overlay; any other value hides it with GONE, so it
        // takes no layout space.
        if (ADManager.getFullscreen_ad_limited() == 1) {
            adCoverLayout.setVisibility(View.VISIBLE);
        } else {
            adCoverLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 展示停留的时间
     */
    private void showAdTimeCount() {
        adTime.setVisibility(View.VISIBLE);
        // Runs 5000 ms with 1000 ms ticks. A tick at 4990 ms left shows 4990/1000+1 = 5, and one
        // at 999 ms shows 0+1 = 1, so the label never shows 0.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                adTime.setText(String.format(getString(R.string.dj_ksing_ad_time_format),
                        millisUntilFinished / 1000 + 1));
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the screen moves on even if the ad SDK has not
                // dismissed itself.
                jumpNextActivity();
            }
        };
        countDownTimer.start();
    }

    private void closeAdTimeCount() {
        // Null-safe, because click callbacks and the back key can arrive before any countdown was
        // created.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 百度
     */
    private void showBaiduSplashAd() {
        //使用百度开屏AD
        AdCode adCode = ADManager.getAdCode(this, "bd");
        // With no "bd" AdCode configured, no ad is requested and the screen goes straight to
        // login.
        if (adCode == null) {
            jumpNextActivity();
            return;
        }
        UmengManager.get().onEvent("DJ_SPLASH_OPEN_AD", "bd");
        UmengManager.get().onEvent("DJ_SPLASH_OPEN_AD2", "bd");
        // The app id must be set on the SDK before the SplashAd constructor below makes the
        // request.
        SplashAd.setAppSid(this, adCode.appid);
        SplashAd.setMaxVideoCacheCapacityMb(30);
        //广告监听器
        SplashAdListener listener = new SplashAdListener() {
            //广告展示失败
            @Override
            public void onAdFailed(String s) {
                LogUtil.i("======= splash onAdFailed error=" + s);
                UmengManager.get().onEvent("DJ_SPLASH_AD_ERROR", "bd___" + s);
                UmengManager.get().onEvent("DJ_SPLASH_AD_ERROR2", "bd___" + s);
                // A failure waits 1000 ms before going to login instead of jumping at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jumpNextActivity();
                    }
                }, 1000L);
            }

            @Override
            public void onADLoaded() {
                LogUtil.i("======= splash onADLoaded");

            }

            @Override
            public void onAdClick() {
                LogUtil.i("======= splash onAdClick");
                // The countdown is stopped so it cannot open login while the ad's landing page is
                // in front; onResume takes over when the user returns.
                closeAdTimeCount();
                isAdClick = true;
                UmengManager.get().onEvent("DJ_SPLASH_AD_CLICK", "bd");
                UmengManager.get().onEvent("DJ_SPLASH_AD_CLICK2", "bd");
            }

            @Override
            public void onAdPresent() {
                LogUtil.i("======= splash onAdPresent");
                UmengManager.get().onEvent("DJ_SPLASH_AD_OK", "bd");
                UmengManager.get().onEvent("DJ_SPLASH_AD_OK2", "bd");
                // The overlay and the 5-second countdown start only once the ad is actually
                // presented, not when it is requested.
                showCoverADLayout();
                showAdTimeCount();
            }

            @Override
            public void onAdDismissed() {
                LogUtil.i("======= splash onAdDismissed");
                jumpNextActivity();
            }
        };
        // Creating the SplashAd starts the request and renders into adParentLL; everything after
        // that is driven by the listener above.
        new SplashAd(this, adParentLL, listener, adCode.full_screen, true);
    }

    /**
     * 腾讯
     */
    private void showGDTSplashAD(Activity activity, ViewGroup container, final View skipContainer,
                                 String appId, String posId, int fetchDelay) {
        // Unlike the other two providers, this listener starts no countdown of its own; the SDK's
        // onADTick updates adTime instead.
        SplashADListener adListener = new SplashADListener() {
            @Override
            public void onADDismissed() {
                jumpNextActivity();
            }

            @Override
            public void onNoAD(AdError adError) {
                // Login opens first, and the error code and message are reported to the two
                // analytics events afterwards.
                jumpNextActivity();
                UmengManager.get().onEvent("DJ_SPLASH_AD_ERROR", "gdt___" + adError.getErrorCode() + "___" + adError.getErrorMsg());
                UmengManager.get().onEvent("DJ_SPLASH_AD_ERROR2", "gdt___" + adError.getErrorCode() + "___" + adError.getErrorMsg());
            }

            @Override
            public void onADPresent() {
                Log.e("IndexActivity", "onADPresent");
                showCoverADLayout();
                // The label is only made visible here; its text comes from onADTick.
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
                // The remaining milliseconds are rounded to whole seconds, e.g. 2600 ms gives
                // Math.round(2.6f) = 3.
                adTime.setText(String.format("%d秒后关闭", Math.round(millisUntilFinished / 1000f)));
                Log.e("IndexActivity", "onADTick: " + millisUntilFinished);
            }

            @Override
            public void onADExposure() {
                Log.e("IndexActivity", "onADExposure");
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                Log.e("IndexActivity", "onADLoaded");
            }
        };
        UmengManager.get().onEvent("DJ_SPLASH_OPEN_AD", "gdt");
        UmengManager.get().onEvent("DJ_SPLASH_OPEN_AD2", "gdt");
        // The ad is fetched and, once it loads, shown inside the container passed in, which doExt
        // always sets to adParentLL.
        new SplashAD(this, posId, adListener, fetchDelay).
                fetchAndShowIn(container);
    }

    /**
     * 穿山甲
     */
    private void showCSJAd() {
        AdCode adCode = ADManager.getAdCode(this, "csj");
        // Both a missing AdCode and a null appid skip the ad and go to login.
        if (adCode == null || adCode.appid == null) {
            jumpNextActivity();
            return;
        }
        UmengManager.get().onEvent("DJ_SPLASH_OPEN_AD", "csj");
        UmengManager.get().onEvent("DJ_SPLASH_OPEN_AD2", "csj");
        //穿山甲
        TTAdManager ttAdManager = TTAdSdk.getAdManager();//获取TTAdManager对象
        // adCode.full_screen is the placement id, and the accepted image size is 1080 by 1920
        // pixels.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCode.full_screen) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setDownloadType(1)//设置下载样式
                .build();
        // 6000 is the load timeout in milliseconds; when it expires onTimeout runs and the screen
        // goes to login.
        ttAdManager.createAdNative(this).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("IndexActivity", "CSJ ERROR code " + code + ", message " + message);
                jumpNextActivity();
                UmengManager.get().onEvent("DJ_SPLASH_AD_ERROR", "csj___" + code + "___" + message);
                UmengManager.get().onEvent("DJ_SPLASH_AD_ERROR2", "csj___" + code + "___" + message);
            }

            @Override
            public void onTimeout() {
                Log.e("IndexActivity", "onTimeout");
                UmengManager.get().onEvent("DJ_SPLASH_AD_TIMEOUT", "csj");
                UmengManager.get().onEvent("DJ_SPLASH_AD_TIMEOUT2", "csj");

                jumpNextActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                Log.e("IndexActivity", "onTimeout");
                // A null ad returns here without navigating or showing anything.
                if (ttSplashAd == null) return;
                showCoverADLayout();
                View splashView = ttSplashAd.getSplashView();
                // Any earlier child views are removed so the SDK's splash view is the only content
                // of the container.
                adParentLL.removeAllViews();
                adParentLL.addView(splashView);
                //设置不开启开屏广告倒计时功能以及不显示跳过按钮,如果这么设置，您需要自定义倒计时逻辑
                ttSplashAd.setNotAllowSdkCountdown();
                // Because the SDK countdown is turned off above, onAdShow starts the activity's
                // own 5-second countdown, and skip or time-over go to login.
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                                                            @Override
                                                            public void onAdClicked(View view, int type) {
                                                                Log.e("IndexActivity", "onAdClicked");
                                                                // Same as the "bd" click: the flag is set and the
                                                                // countdown stopped so that onResume continues after
                                                                // the landing page closes.
                                                                isAdClick = true;
                                                                closeAdTimeCount();
                                                                UmengManager.get().onEvent("DJ_SPLASH_AD_CLICK", "csj");
                                                                UmengManager.get().onEvent("DJ_SPLASH_AD_CLICK2", "csj");
                                                            }

                                                            @Override
                                                            public void onAdShow(View view, int type) {
                                                                Log.e("IndexActivity", "onAdShow");
                                                                UmengManager.get().onEvent("DJ_SPLASH_AD_OK", "csj");
                                                                UmengManager.get().onEvent("DJ_SPLASH_AD_OK2", "csj");
                                                                // The countdown starts on show, not on load, so the
                                                                // 5 seconds count from when the ad is visible.
                                                                showAdTimeCount();
                                                            }

                                                            @Override
                                                            public void onAdSkip() {
                                                                Log.e("IndexActivity", "onAdSkip");
                                                                jumpNextActivity();
                                                            }

                                                            @Override
                                                            public void onAdTimeOver() {
                                                                Log.e("IndexActivity", "onAdTimeOver");
                                                                jumpNextActivity();
                                                            }
                                                        }
                );
            }
        }, 6000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before navigating so a later resume does not navigate a second time.
        if (isAdClick) {
            isAdClick = false;
            jumpNextActivity();
        }
    }

    /**
     * 用户隐私协议询问
     */
    private void showPrivacy() {
        // Confirming stores consent and starts the ad flow. Cancelling opens a second dialog:
        // cancelling that one finishes the activity, while confirming it stores consent and
        // continues the same way.
        DialogUtil.showPrivacy(this, new DialogUtil.OnSubmitListener() {
            @Override
            public void onCancel(Dialog dialog) {
                DialogUtil.showBeforeExit(IndexActivity.this, new DialogUtil.OnSubmitListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        finish();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        // Consent is saved before the dialog is dismissed, so later launches take
                        // the consented branch of onCreate.
                        SharedPreferencesUtil.setPrivacyConfirmed(IndexActivity.this);
                        dialog.dismiss();
                        showPermissionDialog();
                    }
                });
            }

            @Override
            public void onConfirm(Dialog dialog) {
                SharedPreferencesUtil.setPrivacyConfirmed(IndexActivity.this);
                dialog.dismiss();
                showPermissionDialog();
            }
        });
    }

    /**
     * Shared exit point: it always opens LoginActivity and finishes this screen, whichever ad
     * callback, timer, key or resume called it.
     */
    public void jumpNextActivity() {
        Log.e("IndexActivity", "jumpNextActivity");
        LoginActivity.open(this);
        finish();
    }

    /**
     * 解析DeepLink
     */
    private boolean parseScheme() {
        // Returns true only when a target was opened, a song lookup started, or the activity was
        // finished for the link; false lets onCreate run the ad flow.
        Intent intent = getIntent();
        LogUtil.d("parseScheme intent =" + intent);
        if (intent == null) return false;
        LogUtil.d("parseScheme getExtras =" + intent.getExtras());
        Uri uri = intent.getData();
        LogUtil.d("parseScheme uri=" + uri);
        // Only the scheme is checked; the host is not used, and the switch below goes by path
        // alone.
        if (uri == null || TextUtils.isEmpty(uri.getScheme()) || !"djshow".equals(uri.getScheme()))
            return false;
        String path = uri.getPath();
        // The "from" query value picks the analytics event: "share" and "push" have their own
        // events, and any other value or no value counts as other.
        String from = uri.getQueryParameter("from");
        if (!TextUtils.isEmpty(from)) {
            if (from.equals("share")) {
                UmengManager.get().onLaunchFromShareEvent(path);
            } else if (from.equals("push")) {
                UmengManager.get().onLaunchFromPushEvent(path);
            } else {
                UmengManager.get().onLaunchFromOtherEvent(path);
            }
        } else {
            UmengManager.get().onLaunchFromOtherEvent(path);
        }
        // A link with a valid scheme but no path is still reported above, then falls back to the
        // ad flow.
        if (TextUtils.isEmpty(path)) return false;
        // KShareApplication data is loaded on demand, since the screens opened below can run
        // before it was otherwise initialised.
        if (!KShareApplication.getInstance().isInitData)
            KShareApplication.getInstance().initData();
        switch (path) {
            case PATH_WEB:
            case PATH_WEB_NEW:
                String paramUrl = uri.getQueryParameter("url");
                // The page opens only when it is non-empty and its host matches one of the app's
                // default URL hosts.
                if (!TextUtils.isEmpty(paramUrl) && isOwnHost(paramUrl)) {
                    // When StaticObject.isRunning is set, the page opens directly; otherwise the
                    // URL and a jump flag are stored in StaticObject, and the code then continues
                    // into the song case below.
                    if (StaticObject.isRunning) {
                        H5Activity.open(this, paramUrl, null, null, true);
                        finish();
                        return true;
                    } else {
                        StaticObject.h5WebUrl = paramUrl;
                        StaticObject.hasWebViewJump = true;
                    }
                }
                // 未直接打开时继续按播放歌曲处理
            case PATH_PLAYSONG:
                // A webview link that continues here without an "id" parameter returns false,
                // leaving its URL stored in StaticObject while the ad flow runs.
                String mid = uri.getQueryParameter("id");
                if (TextUtils.isEmpty(mid)) return false;
                int isShowVideo = 0;
                // is_show_video defaults to 0: "1" parses to 1, while a non-numeric value such as
                // "abc" throws NumberFormatException, which is caught and leaves 0.
                try {
                    String str = uri.getQueryParameter("is_show_video");
                    if (!TextUtils.isEmpty(str))
                        isShowVideo = Integer.parseInt(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("parseScheme", "mid=" + mid);
                // The activity is not finished here; querySongAndPlay and turnPlay decide when to
                // finish or fall back to login.
                querySongAndPlay(mid, isShowVideo);
                return true;
            case PATH_USERZONE:
                String uuid = uri.getQueryParameter("id");
                // The user, album, song sheet and post cases require a non-empty "id" and return
                // false, so the ad flow runs, when it is missing.
                if (TextUtils.isEmpty(uuid)) return false;
                UserActivity.open(this, uuid);
                finish();
                return true;
            case PATH_ALBUM:
                String albumId = uri.getQueryParameter("id");
                if (TextUtils.isEmpty(albumId)) return false;
                // Only the album id is set on a new KAlbum before it is handed to the detail
                // screen.
                KAlbum album = new KAlbum();
                album.setMid(albumId);
                AlbumDetialActivity.open(this, album);
                finish();
                return true;
            case PATH_SONG_SHEET:
                String sheetId = uri.getQueryParameter("id");
                if (TextUtils.isEmpty(sheetId)) return false;
                SongSheetDetialActivity.open(this, sheetId, false);
                finish();
                return true;
            case PATH_POSTPLAYER:
                String postId = uri.getQueryParameter("id");
                String autoFocus = uri.getQueryParameter("autoFocus");
                if (TextUtils.isEmpty(postId)) return false;
                if (!TextUtils.isEmpty(autoFocus)) {
                    autoFocus.toLowerCase().equals("yes");
                }
                finish();
                return true;
            case PATH_POSTOR: {
                String posterId = uri.getQueryParameter("id");
                if (TextUtils.isEmpty(posterId)) return false;
                String source = uri.getQueryParameter("sid");
                finish();
                return true;
            }
            case PATH_MESSAGE:
                MainActivity.clearAndOpenMessage(this);
                finish();
                return true;
            case PATH_GIFT_RECORD:
                DJGiftRecordActivity.open(this);
                finish();
                return true;
            case PATH_REPLY:
                DJReplyActivity.open(this);
                finish();
                return true;
            case PATH_ROOM:
                String rid = uri.getQueryParameter("id");
                if (TextUtils.isEmpty(rid)) return false;
                // Only the room id is set on a new Room before launching it.
                Room room = new Room();
                room.rid = rid;
                // The application instance, not this activity, is passed as the context for the
                // launch.
                LiveRoomShareObject.launch(App.getInstance(), room);
                finish();
                return true;
            case PATH_CHARGE:
                ChargeCashActivity.launch(this, true);
                finish();
                return true;
            case PATH_CHARGE_VIP:
                // With a "touid" the purchase targets that account, whose nickname may be null if
                // "tonickname" is absent; without it, the plain launch is used.
                String touid = uri.getQueryParameter("touid");
                String nickname = uri.getQueryParameter("tonickname");
                if (!TextUtils.isEmpty(touid)) {
                    Account account = new Account();
                    account.uid = touid;
                    account.nickname = nickname;
                    ChargeVipActivity.launch(this, account);
                } else {
                    ChargeVipActivity.launch(this);
                }
                finish();
                return true;
            case PATH_PENDANT:
                CommonFragmentActivity.launch(this, PendantFragment.class);
                finish();
                return true;
            case PATH_LEVEL:
                UIUtils.gotoLevelPage(this);
                finish();
                return true;
            case PATH_RANDOMROOM:
                // The activity finishes and returns true even when "url" is empty. Otherwise the
                // room info request is started, and its listener launches the room only if the
                // finished request is a Room.
                String url = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(url)) {
                    GuangChang.Item item = new GuangChang.Item();
                    item.datatype = "14";
                    item.url = url;
                    final Room room1 = new Room(Room.RoomType.InfoItem, item);
                    room1.setListener(new SimpleRequestListener() {
                        @Override
                        public void onRequestFinished(RequestObj requestObj) {
                            if (requestObj instanceof Room) {
                                LiveRoomShareObject.launch(IndexActivity.this, (Room) requestObj);
                            }
                        }
                    });
                    room1.getRoomInfo();
                }
                finish();
                return true;
        }
        // Any path not listed, such as "/unknown", returns false and the ad flow runs.
        return false;
    }

    /**
     * Whether the page's host is one of those the app's own addresses (UrlKey.defaultUrls) name.
     */
    private static boolean isOwnHost(String url) {
        // A URL with no parsable host gives a null host and never matches. Matching ignores letter
        // case, so two hosts that differ only in case count as the same.
        String host = Uri.parse(url).getHost();
        for (String own : UrlKey.defaultUrls.values()) {
            if (host != null && host.equalsIgnoreCase(Uri.parse(own).getHost())) return true;
        }
        return false;
    }

    /**
     * Wraps MMAlert: a title resource of 0 means no title. Both callbacks may be null and are then
     * skipped.
     */
    private void showAlert(int titleRes, int contentRes, int btnTextOkRes, int btnTextCancelRes, Runnable okCallback, Runnable cancelCallback) {
        MMAlert.showMyAlertDialog(this, titleRes == 0 ? null : getString(titleRes),
                getString(contentRes), btnTextOkRes, btnTextCancelRes,
                which -> {
                    // 102 为确定按钮，其余按取消处理
                    if (which == 102) {
                        if (null != okCallback)
                            okCallback.run();
                    } else {
                        if (null != cancelCallback)
                            cancelCallback.run();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface paramDialogInterface) {
                // Dismissing the dialog without a button, for example with the back key, counts as
                // cancel.
                if (null != cancelCallback)
                    cancelCallback.run();
            }
        });
    }

    /**
     * Fetches song details by mid and opens the matching player. Every failure path, including a
     * missing API address, an error or an unsuccessful response, hides the loading dialog if it
     * was shown and goes to login.
     */
    private void turnPlay(final String mid, final int isShowVideo) {
        String api = UrlManager.get().getUrlByKey("search_song_detail");
        if (TextUtils.isEmpty(api)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            jumpNextActivity();
            return;
        }
        // Shown before the request; onNext hides it first thing, and onError hides it on the UI
        // thread.
        DialogUtils.showLoadingDialog(this);
        Subscriber subscriber = new Subscriber<RespBody.SongDetial>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable e) {
                // The toast is shown only when a Throwable is present, but the dialog is hidden
                // and login opened in either case.
                if (e != null) {
                    ToastUtil.toast(getActivity(), "网络访问错误");
                    LogUtil.exception(e);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.hideLoadingDialog();
                        jumpNextActivity();
                    }
                });
            }

            @Override
            public void onNext(RespBody.SongDetial songDetial) {
                DialogUtils.hideLoadingDialog();
                // Resp.isSuccess decides whether the body counts as a success; if it does not, the
                // screen goes to login.
                if (!Resp.isSuccess(getActivity(), songDetial)) {
                    jumpNextActivity();
                    return;
                }
                if (songDetial != null && songDetial.getResult() != null) {
                    KSong ksong = songDetial.getResult();
                    // A null dtype or "song" opens the audio player. "video" sets up the shared
                    // video player and opens the comment screen. Any other dtype opens nothing,
                    // but the activity still finishes.
                    if (ksong.getDtype() != null && !ksong.getDtype().equals("song")) {
                        if (ksong.getDtype().equals("video")) {
                            String playUrl = "";
                            // The cached quality defaults to "m", which picks the mpath URL; any
                            // other stored value picks hpath.
                            String vparm = (String) SPUtils.get(App.getInstance(), "CACHE_MV_QUALITY", "m");
                            if (Objects.equals("m", vparm)) {
                                playUrl = ksong.getMpath();
                            } else {
                                playUrl = ksong.getHpath();
                            }
                            // If the chosen quality URL is empty, the generic path is used, so a
                            // song with only a path still plays.
                            if (TextUtils.isEmpty(playUrl)) {
                                playUrl = ksong.getPath();
                            }
                            IjkVideoPlayer.getInstance().setUrl(playUrl);
                            IjkVideoPlayer.getInstance().bind(null, null, ksong.getMid());
                            MvCommentActivity.open(IndexActivity.this, ksong, false, true);
                        }
                    } else {
                        // The is_show_video value parsed from the link is passed through to the
                        // audio player on the song object.
                        ksong.is_show_video = isShowVideo;
                        AudioPlayerActivity.openAndStartSong(IndexActivity.this, ksong);
                    }
                    finish();
                } else {
                    jumpNextActivity();
                }
            }

        };

        // The request runs on a new thread and its results are delivered on the main thread, so
        // the subscriber's UI calls are made on the main thread.
        Subscription s = NetClient.getApi().songDetailFromPush(api, mid, null, "push")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(subscriber);
        // The subscription is kept in the base class's mSubscriptions collection.
        mSubscriptions.add(s);
    }

    /**
     * An active recording takes priority over a live room. In either case the user confirms before
     * the broadcast that closes the other screen is sent and the song request is started;
     * cancelling just finishes this activity.
     */
    private void querySongAndPlay(final String mid, final int isShowVideo) {
        boolean isRecordActivity = CommonUtil.isActivityAlive(RecordFragmentActivity.class);
        boolean roomLive = CommonUtil.isActivityAlive(LiveRoomActivity.class);
        // The live-room state counts either a live LiveRoomActivity or
        // LiveRoomShareObject.isInRoom().
        if (!roomLive) roomLive = LiveRoomShareObject.isInRoom();
        ULog.d("querySongAndPlay", "roomLive: " + roomLive);
        if (isRecordActivity) {
            // 弹框询问是否关闭录制
            showAlert(R.string.tip,
                    R.string.djturn_close_record_activity, R.string.ensure, R.string.djturn_btn_cancel,
                    new Runnable() {
                        @Override
                        public void run() {
                            // The close broadcast is sent before turnPlay starts the request, and
                            // this activity finishes right after the request starts.
                            sendBroadcast(new Intent("record_finished_force"));
                            turnPlay(mid, isShowVideo);
                            finish();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
        } else if (roomLive) {
            // 弹框询问是否关闭正在直播间
            showAlert(R.string.tip, R.string.djturn_close_room_activity,
                    R.string.ensure, R.string.djturn_btn_cancel,
                    new Runnable() {
                        @Override
                        public void run() {
                            // Same order as for recording, using the live-room finish broadcast
                            // action.
                            sendBroadcast(new Intent("BROADCAST_LIVEROOM_FINISH"));
                            turnPlay(mid, isShowVideo);
                            finish();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
        } else {
            // With neither a recording nor a live room active, the request starts without any
            // prompt.
            turnPlay(mid, isShowVideo);
        }
    }

    @Override
    @OnClick({R.id.ad_time_ll, R.id.chinese_investment_tv,
            R.id.printing_andishi_io_tv, R.id.printing_news_tv, R.id.online_reporting_tv})
    public void onClick(final View view) {
        // Of the bound ids, only ad_time_ll acts here: it cancels the countdown and goes to login.
        // The others match no case and do nothing.
        switch (view.getId()) {
            case R.id.ad_time_ll:
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                jumpNextActivity();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back works as a skip: the countdown stops and the screen goes to login.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeAdTimeCount();
            jumpNextActivity();
        }
        // Returning true for every key consumes all key events, so the default back handling never
        // runs.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, which also runs on the early-finish path.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
