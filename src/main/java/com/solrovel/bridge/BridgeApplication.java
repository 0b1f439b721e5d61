/*
 * Sets up the application process at startup: onAppCreate points the shared library's login,
 * message, zone, scheme and charge hooks at this app's screens, configures logging, downloads,
 * HTTP and image loading, and copies any stored KUser session into the shared Session as an
 * account. A receiver registered at the end copies notification counters from the shared Session
 * into SessionUtil's static info and then sends a local broadcast so in-app screens can refresh.
 * initAndDownloadMicRes prepares native-library and filter resources once per process, then asks
 * the server for the resource URL before running the record-resource check. Static helpers move
 * user data between the KUser and Account forms and log out of both sessions.
 */
package com.solrovel.bridge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.gallavia.bridge.common.BroadcastConfig;
import cn.gallavia.bridge.common.ChargeConfig;
import cn.gallavia.bridge.common.CommonFileProvider;
import cn.gallavia.bridge.common.CommonThemeConfig;
import cn.gallavia.bridge.common.IntentActionConfig;
import cn.gallavia.bridge.common.LoginConfig;
import cn.gallavia.bridge.common.MessageConfig;
import cn.gallavia.bridge.common.NativeLibManager;
import cn.gallavia.bridge.common.SchemeConfig;
import cn.gallavia.bridge.common.VideoConfig;
import cn.gallavia.bridge.common.VideoFilterManager;
import cn.gallavia.bridge.common.ZoneConfig;
import cn.symetix.gallavia.aichangkey.ACDec;
import cn.symetix.gallavia.aichangkey.ACkey;
import cn.symetix.gallavia.record.CheckRecordResource;
import cn.symetix.gallavia.utils.AppFrontBackHelper;
import cn.symetix.gallavia.utils.VideoUtils;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.GsonUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.PermissionUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.UserActivity;
import com.gallavia.yage.ui.view.Notifier;
import com.gallavia.yage.utils.LoginUtil;
import com.gallavia.yage.utils.SchemeUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.solrovel.gallavia.ui.DJAC_MessageActivity;
import com.solrovel.djshow.ui.DJMyAccountActivity;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.database.NoDatabaseImpl;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.thirdblog.SnsService;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.danmaku.ijk.media.MediaPlayerService;

/**
 * Supplies app-specific overrides to KShareApplication; appBackground is not declared here, so the
 * front/back listener below updates state held by the parent class.
 */
public class BridgeApplication extends KShareApplication {

    @Override
    public void onAppCreate() {
        ACkey.initAckey(getApplicationContext());
        ACDec.initAcDec(getApplicationContext());
        // Passes whether external-storage write permission is granted at this moment; the check is
        // made only once during startup.
        FileUtil.getKShareDir(this, PermissionUtil.isGranted(this, "android.permission.WRITE_EXTERNAL_STORAGE"));
        // The shared library's root path is set to the app's internal cache directory, whatever
        // FileUtil chose above.
        CommonUtil.KShareRootPath = getCacheDir().getAbsolutePath();
        ULog.d("KShareApplication", "ROOT PATH: " + CommonUtil.KShareRootPath);
        CommonFileProvider.setAppProviderAuthority("com.kuaiyuhudong.djshow.fileprovider");
        CommonThemeConfig.setDefaultThemeColor(CommonThemeConfig.ThemeColor.ThemeColorBlack);
        CommonThemeConfig.setSupportThemeChange(false);
        // Each setOverX(true) call is paired with a handler that sends the shared library's login,
        // message, zone and scheme entry points to this app's own screens.
        LoginConfig.setOverLogin(true);
        LoginConfig.setLoginRunner(new Runnable() {
            @Override
            public void run() {
                // Login is checked against the application instance rather than the caller's
                // context.
                LoginUtil.isLogin(KShareApplication.getInstance(), true, false);
            }
        });
        MessageConfig.setOverMessage(true);
        MessageConfig.setMessageOption(new MessageConfig.MessageOptionObject() {
            @Override
            public void entryMessage(Context context, String sigToken) {
                DJAC_MessageActivity.launch(context, sigToken);
            }
        });
        ZoneConfig.setOverZone(true);
        ZoneConfig.setZoneOption(new ZoneConfig.ZoneOptionObject() {
            @Override
            public void entryZone(Context context, String sigToken) {
                UserActivity.open(context, sigToken);
            }
        });
        IntentActionConfig.setCropAction("com.steelkiwi.cropiwa.DJCROP");
        VideoConfig.setUseNewface(true);
        // The broadcast prefix is the package name, because getAppThirdName below returns
        // getPackageName().
        BroadcastConfig.setBroadcastHead(getAppThirdName());
        SchemeConfig.setOverScheme(true);
        SchemeConfig.setSchemeOption(new SchemeConfig.SchemeOptionObject() {
            @Override
            public boolean entryScheme(Activity context, String scheme) {
                return SchemeUtil.parseScheme(context, scheme, null);
            }
        });
        ChargeConfig.setChargeClass(DJMyAccountActivity.class);


        // Sharing credentials are stored in static SnsService fields, so they apply across the
        // whole process.
        SnsService.QQ_APP_KEY = "YOUR_QQ_APP_KEY";
        SnsService.WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
        SnsService.WEIXIN_APPSECRET = "no longer used";
        SnsService.SINA_APP_KEY = "YOUR_SINA_APP_KEY";
        SnsService.SINA_REDIRECT_URL = "";

        initLog4j();
        // NoDatabaseImpl keeps no download records between runs, and at most two network threads
        // download at once.
        FileDownloader.setupOnApplicationOnCreate(this)
                .database(new NoDatabaseImpl.Maker())
                .commit();
        FileDownloader.getImpl().setMaxNetworkThreadCount(2);

        // Connect and read give up after 10 seconds; writes get 60 seconds so large request bodies
        // have more time; failed connections are retried.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor("ltt"))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        OkHttpUtils.initClient(okHttpClient);
        // Fresco must be initialized before any Drawee view is inflated.
        Fresco.initialize(this);

        // The media service is started only while the app is in the foreground; on newer Android
        // versions startService from the background throws, and any exception here is swallowed so
        // startup continues.
        try {
            if (!KShareUtil.isAppAtBackground(this)) {
                startService(new Intent(BridgeApplication.this, MediaPlayerService.class));
            }
        } catch (Exception ex) {

        }

        new AppFrontBackHelper().register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                ULog.out("AppFrontBackHelper.onFront");
                appBackground = false;
            }

            @Override
            public void onBack() {
                ULog.out("AppFrontBackHelper.onBack");
                appBackground = true;
            }
        });

        handleSSLHandshake();

        // A saved KUser is serialized to JSON and passed through saveAccountJsonString, so the
        // shared Session starts with the same logged-in user.
        KUser kuser = SessionUtil.getSession(this);
        if (kuser != null) {
            String str = GsonUtil.getGson().toJson(kuser);
            saveAccountJsonString(str);
        }
        // Replaces the first entry of the shared config URL array.
        UrlConfig.mConfigUrls[0] = "http://djac.djshow.cn/apiv5/getconfig_20.php";

        initReciver();

    }

    /**
     * With a null bean RES_URL keeps its current value, but the resource check still runs.
     */
    private void checkAndDownloadRes(RespBody.AndroidLibBean androidLibBean) {
        if (androidLibBean != null) {
            CheckRecordResource.RES_URL = androidLibBean.getRes();
        }
        CheckRecordResource.getInstance(BridgeApplication.this).Check(false, null);
    }

    /**
     * Set before the network fetch starts, so later calls return early even if that fetch fails.
     */
    boolean hasInitMicRes = false;

    /**
     * Runs the native-library and filter setup once, then looks up the common_android_lib URL to
     * decide where record resources come from.
     */
    public void initAndDownloadMicRes() {
        ULog.d("LiveRoomActivity", "init And DownloadMic Res: " + hasInitMicRes);
        if (hasInitMicRes) {
            return;
        }
        NativeLibManager.initNativeLibConfig(getFilesDir().getPath());
        VideoFilterManager.getInstance().initVideoFilterConfig(CommonUtil.getFilterDir());
        VideoFilterManager.getInstance().Check(false, null);
        hasInitMicRes = true;

        String url = UrlManager.get().getUrlByKey("common_android_lib");
        // With no configured URL the check runs straight away with the existing RES_URL.
        if (TextUtils.isEmpty(url)) {
            checkAndDownloadRes(null);
            return;
        }
        // The request runs on a new thread, and its callbacks, including checkAndDownloadRes, are
        // delivered on the main thread.
        NetClient
                .getApi()
                .fetchAndroidRes(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.AndroidLibBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed request falls back to the existing resource URL, so the check
                        // happens whether or not the fetch succeeds.
                        checkAndDownloadRes(null);
                    }

                    @Override
                    public void onNext(RespBody.AndroidLibBean androidLibBean) {
                        if (androidLibBean != null) {
                            checkAndDownloadRes(androidLibBean);
                        } else {
                            checkAndDownloadRes(null);
                        }
                    }
                });
    }

    @Override
    public String getAppThirdName() {
        return getPackageName();
    }

    @Override
    public String getPackVersion() {
        // Returns a fixed version string and does not read the package manager.
        return "8.4.6.2";
    }

    /**
     * Registers on the application context, so the receiver lives as long as the process; each
     * matching broadcast copies five counters and sends ACTION_NOTIFY_ALL through
     * LocalBroadcastManager, which reaches only receivers inside this app.
     */
    private void initReciver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_notifymessage_broadcast");
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && "update_notifymessage_broadcast".equals(intent.getAction())) {
                    // Each assignment calls getNotifyNum() again instead of reading one shared
                    // snapshot.
                    SessionUtil.getStaticInfo().notifyMessage = Session.getSharedSession().getNotifyNum().notifyMessage;
                    SessionUtil.getStaticInfo().notifyRecevingGift = Session.getSharedSession().getNotifyNum().notifyRecevingGift;
                    SessionUtil.getStaticInfo().notifyLixian = Session.getSharedSession().getNotifyNum().sysytemMessage_Lixian;
                    SessionUtil.getStaticInfo().notifyGiftUnRead = Session.getSharedSession().getNotifyNum().count_GiftUnRead;
                    SessionUtil.getStaticInfo().notifyZanUnRead = Session.getSharedSession().getNotifyNum().count_zanUnRead;
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_NOTIFY_ALL"));
                }
            }
        }, intentFilter);
    }

    private void initLog4j() {
        // Two adapters are added: a pretty logcat format and a CSV disk log, both tagged
        // GallaViaLog.
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(5)
                .methodOffset(5)
                .tag("GallaViaLog")
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // Returning false rejects every priority, so this adapter prints nothing.
                return false;
            }
        });
        CsvFormatStrategy formatStrategy2 = CsvFormatStrategy.newBuilder()
                .tag("GallaViaLog")
                .build();
        Logger.addLogAdapter(new DiskLogAdapter(formatStrategy2) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // This adapter also rejects every priority, so nothing is written to disk.
                return false;
            }
        });

        VideoUtils.isSupportNewFaceU(); // 不要删除,nativelib 预加载
    }

    /**
     * Fills in the fields Account.fromJson needs from a KUser JSON string, then adds the result to
     * the shared Session; any parse or conversion exception is logged and no account is added.
     */
    public static void saveAccountJsonString(String jsonString) {
        Account account = new Account();
        try {
            JSONObject obj = new JSONObject(jsonString);
            if (!obj.has("username")) {
                // Username falls back to nickname, then to userid, then to an empty string; for
                // {"userid":"42","sig":"t"} it becomes "42".
                obj.put("username", obj.optString("nickname", obj.optString("userid", "")));
            }
            if (!obj.has("password")) {
                // Password defaults to userid, so the same example gets password "42".
                obj.put("password", obj.optString("userid", ""));
            }
            if (!obj.has("face_original")) { // the account's face is read from face_original
                obj.put("face_original", obj.optString("face", ""));
            }

            account = (Account) account.fromJson(obj);
            // The session token comes from the JSON's sig field and is empty when that field is
            // missing.
            account.mToken = obj.optString("sig", "");
            Session.getSharedSession().addAccount(account, true);
        } catch (Exception ex) {
            LogUtil.exception(ex);
        }
    }

    /**
     * 转换
     */
    public static KUser accountToKuser() {
        // Copies only uid, nickname, token (as sig) and the new-user flag; other KUser fields keep
        // their defaults.
        Account account = Session.getSharedSession().getAccount();
        KUser kUser = new KUser();
        kUser.setUid(account.uid);
        kUser.setNickname(account.nickname);
        kUser.setSig(account.mToken);
        kUser.setNew(account.isNewUser);
        return kUser;
    }

    public static void logoutAccount() {
        // The shared Session account is deleted before SessionUtil clears its own login state.
        Session.getSharedSession().deleteAccount();
        SessionUtil.logout(getInstance());
    }

    /**
     * 停止播放、或者重置播放器
     */
    @Override
    public void stopPlayer() {
        // The parent's stop runs first, then the audio player is paused.
        super.stopPlayer();
        AudioPlayer.getInstance().pause();
        // Cancelling notifications is posted 300 ms later on the main looper, so it runs after
        // work already queued on that thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Notifier.get().cancelAll();
            }
        }, 300);
    }

}
