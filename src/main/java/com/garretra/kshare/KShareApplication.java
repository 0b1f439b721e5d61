/*
 * Sets up the application process and holds state shared across the app. On creation, onAppCreate
 * configures the loggers, the file downloader, the shared OkHttp client, config, Fresco, the media
 * player service, foreground/background tracking and the default HTTPS socket factory, in that
 * order. A separate public step, initData, does a second round of setup and sets isInitData at the
 * end: paths, API settings, gift list and favorites requests, resources, crash handler and log
 * files. The class also keeps the singleton instance, a main-thread toast handler, the favorite id
 * list and the playlist. It also holds a player proxy that forwards to an engine set from outside,
 * and a lazily started worker thread whose start and stop are synchronized on this object.
 */
package com.garretra.kshare;

import gallavia.cn.egl_test.FaceHelper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import cn.gallavia.blackbeauty.base.net.ApiSetting;
import cn.symetix.gallavia.aichangkey.ACDec;
import cn.symetix.gallavia.aichangkey.ACkey;
import cn.symetix.gallavia.input.phiz.game.RoomGameHelper;
import cn.symetix.gallavia.player.PlayerEngine;
import cn.symetix.gallavia.player.PlayerEngineListener;
import cn.symetix.gallavia.player.Playlist;
import cn.symetix.gallavia.room.agora.base.WorkerThread;
import cn.symetix.gallavia.room.card.util.CardResourceHelper;
import cn.symetix.gallavia.room.gift.GiftUtils;
import cn.symetix.gallavia.room.test.LiveGiftView;
import cn.symetix.gallavia.utils.AppFrontBackHelper;
import cn.symetix.gallavia.utils.DownloadFileHelper;
import cn.symetix.gallavia.utils.FileUtils;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.URLUtils;
import cn.symetix.gallavia.utils.VideoUtils;

import com.gallavia.base.utils.PermissionUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.database.NoDatabaseImpl;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.garretra.kshare.exception.CrashHandlerException;
import com.garretra.kshare.log.MyLogger;
import com.garretra.kshare.log.SystemDevice;
import com.garretra.kshare.requestobjs.Event;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.MachineConfig;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.Config;
import com.garretra.kshare.utils.IOUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.NetWorkUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.analytics.AnalyticsConfig;
import com.zhy.http.okhttp.OkHttpUtils;

import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import tv.danmaku.ijk.media.MediaPlayerService;

/**
 * Extends MultiDexApplication so multidex support is installed when the application is attached,
 * before onCreate runs.
 */
public class KShareApplication extends MultiDexApplication {

    public static final String TAG = "KShareApplication";

    /**
     * Assigned in onCreate before onAppCreate runs, so getInstance returns null until then;
     * callers such as getPackInfo and getApplicationMetaData depend on this.
     */
    private static KShareApplication instance;

    public static KShareApplication getInstance() {
        return instance;
    }
    /**
     * Message code used by ToasterMessage and checked by mHandler, so only messages posted through
     * ToasterMessage show a toast.
     */
    private static final int TOAST_MESSAGE = 200;
    public static long OFFSET_TIME;
    public static boolean PLAYER_CLIMAX_PLAY = false;
    // true while the app is in the background
    public static boolean appBackground = false;
    /**
     * Built with the no-argument constructor while the Application is created on the main thread,
     * so it is bound to the main looper. This lets ToasterMessage be called from any thread.
     * msg.obj + "" turns a null message into the text "null" rather than failing.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TOAST_MESSAGE) {
                Toaster.showLongToast(msg.obj + "");
            }
        }
    };

    /**
     * Order matters here: the log adapters are added first, and ACkey/ACDec receive the static
     * instance, which onCreate assigns just before calling this method.
     */
    public void onAppCreate() {
            initLog4j();
        ACkey.initAckey(instance);
        ACDec.initAcDec(instance);
        ULog.d(TAG, "onCreate");
        // With NoDatabaseImpl, download task records are not persisted. The pool of concurrent
        // network threads is then capped at two downloads at a time.
        FileDownloader.setupOnApplicationOnCreate(this)
                .database(new NoDatabaseImpl.Maker())
                .commit();
        FileDownloader.getImpl().setMaxNetworkThreadCount(2);
        // This client becomes the shared one for OkHttpUtils calls. Connects and reads give up
        // after 10 seconds and writes after 60 seconds, and failed connections are retried.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor("ltt"))
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(60000L, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build();
        OkHttpUtils.initClient(okHttpClient);
        Config.initConfig(this);
        Fresco.initialize(this);
        // startService can throw when the app may not start a service from the background. The
        // foreground check plus the empty catch keeps such a failure from aborting the rest of
        // startup.
        try {
            // Only start the media service while the app is in the foreground
            if(!KShareUtil.isAppAtBackground(this))
                startService(new Intent(this,MediaPlayerService.class));
        } catch (Exception e) { }
        // Track whether the app is in the foreground or background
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
        
		// This replaces only the default factory used by HttpsURLConnection; the OkHttp client
		// built above keeps its own TLS setup.
		handleSSLHandshake();
        ULog.d("luoleistart", "app onCreate end");
    }

    @Override
    public void onCreate() {
        // super.onCreate runs first, then instance is set, then the setup in onAppCreate; swapping
        // the last two would hand null to ACkey and ACDec.
        ULog.d("luoleistart", "app onCreate 001");
        super.onCreate();
        instance = this;
        onAppCreate();
    }

    // Installs an SSL socket factory backed by the platform's default trust managers
    public static void handleSSLHandshake() {
        try {
            // Passing a null KeyStore to init makes the factory load the system's default trusted
            // certificates.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);

            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            // If any step above throws, the empty catch leaves the previous default socket factory
            // in place.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ignored) {
        }
    }

    public String getAppThirdName() {
        return "";
    }

    /**
     * Holds the gift request started by initGiftListFile, so the request object stays referenced
     * while it runs.
     */
    private GiftList mGifts;

    /**
     * Results arrive through simpleListener, which writes a finished GiftList to the gift cache.
     */
    private void initGiftListFile() {
        mGifts = new GiftList(GiftList.GiftListType.GiftListGroup);
        mGifts.setListener(simpleListener);
        mGifts.getNew();
    }

    /**
     * Only a finished GiftList is acted on; failures and cancellations just fall through to the
     * base listener's behaviour.
     */
    private SimpleRequestListener simpleListener = new SimpleRequestListener() {

        @Override
        public void onRequestFinished(RequestObj request) {
            super.onRequestFinished(request);
            if (request instanceof GiftList) {
                GiftUtils.saveGiftListToCache((GiftList) request);
            }
        }

        @Override
        public void onRequestFailed(RequestObj request) {
            super.onRequestFailed(request);
        }

        @Override
        public void onRequestCancel(RequestObj request) {
            super.onRequestCancel(request);
        }
    };

    /**
     * The promotion data is parsed only when the local sdkconfig file is empty or missing and the
     * promotion file has content. The channel lines around it only log the analytics channel; they
     * do not change it.
     */
    public void initUmengChannel() {
        ULog.d("umeng", "begin market: " + AnalyticsConfig.getChannel(this));
        File machineData = new File(CommonUtil.getDownloadDir(),"sdkconfig");
        String machineContent = FileUtils.getFileContent(machineData.getAbsolutePath());
        // Read from a fixed path under external storage; a missing file yields empty content,
        // which skips the whole block.
        String promotionContent = FileUtils.getFileContent(Environment.getExternalStorageDirectory().getPath() + "/DJDD/Data/PromotionGallavia.txt");
        if(TextUtils.isEmpty(machineContent) && !TextUtils.isEmpty(promotionContent)) {
            try {
                JSONObject dataInfo = new JSONObject(promotionContent);
                // Missing keys default to -1 and the channel to null, so an absent field fails the
                // > 0 and isEmpty checks below.
                long activityTime = dataInfo.optLong("ActiviteTime",-1);
                long installTime = dataInfo.optLong("InstallTime",-1);
                String channel = dataInfo.optString("Channel",null);
                // Report the activation event only once
                if (activityTime > 0) {
                    if (!PreferencesUtils.loadPrefBoolean(this, "djdd_activity", false)) {
                        new Event("djdd", "activity", activityTime + "").SendEvent();
                        PreferencesUtils.savePrefBoolean(this,"djdd_activity",true);
                    }
                }
                // For example, ActiviteTime 123, InstallTime 0 and a channel send only the
                // activity event, because the install event needs both a channel and InstallTime >
                // 0. Each event is guarded by its own preference flag, so it is sent at most once
                // per install. Any JSON error is swallowed and nothing is sent.
                if(!TextUtils.isEmpty(channel) && installTime > 0){
                    if (!PreferencesUtils.loadPrefBoolean(this, "djdd_INSTALL", false)) {
                        new Event("djdd", "install", installTime + "").SendEvent();
                        PreferencesUtils.savePrefBoolean(this,"djdd_INSTALL",true);
                    }
                }
            } catch (Exception e) {
            }
        }
        ULog.d("umeng", "set market end: " + AnalyticsConfig.getChannel(this));
    }

    /**
     * Stores the "market" meta-data value the first time one is found, and later launches keep it
     * even if the meta-data changes. An empty or missing value is not saved, so the lookup is
     * tried again on the next call.
     */
    private void initFirstMarket() {
        String friMarket = PreferencesUtils.loadPrefString(this, "First_Market", null);
        if (TextUtils.isEmpty(friMarket)) {
            Bundle bundle = getApplicationMetaData();
            if (bundle != null) {
                String channel = bundle.getString("market");
                if (!TextUtils.isEmpty(channel)) {
                    PreferencesUtils.savePrefString(this, "First_Market", channel);
                }
            }
        }
    }

    private void initLocation() {
    }

    /**
     * All steps share one try block, so an exception in any of them skips the rest. In that case
     * isInitData stays false and the crash handler and log merge are not set up. The root path is
     * set to the cache directory before the helpers and path setup that follow.
     */
    public void initData() {
        try {
            delayWhenInitData();
            PermissionUtil.isGranted(KShareApplication.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            CommonUtil.KShareRootPath = getCacheDir().getAbsolutePath();
            ULog.d("KShareApplication", "ROOT PATH: " + CommonUtil.KShareRootPath);
            DownloadFileHelper.initOkHttpUtil();
            ApiSetting.initApi(this);
            UrlConfig.initUrlConfig();
            MachineConfig.initMachineConfig();
            initGiftListFile();
            // Favorites are fetched only for a non-anonymous account; listener copies the result
            // into favoriteTidList.
            if (!Session.getCurrentAccount().isAnonymous()) {
                myFavoriteShort = new WeiBoList(WeiBoList.WeiBoListType.MyFavoriteShort);
                myFavoriteShort.setListener(listener);
                myFavoriteShort.refresh();
            }
            ImageLoaderUtil.initImageLoader();
            CommonUtil.initKsharePath();
            // hasNoKsharePath is read after initKsharePath has run. The new_install flag is only
            // ever set to true here, never cleared.
            if (CommonUtil.hasNoKsharePath) {
                PreferencesUtils.savePrefBoolean(this, "new_install", true);
            }
            RoomGameHelper.prepareResource();

            CardResourceHelper.prepareResource();
            FileUtils.fixNoMediaBug();
            ULog.d("KShareApplication", "is new User: " + CommonUtil.hasNoKsharePath);
            ULog.d("KShareApplication", "systemid: " + SystemDevice.getInstance().getDeviceId());
            Session.getSharedSession();
            initMachine();
            NetWorkUtil.isNetworkState(this);
            // Reaching this line means every earlier step completed without throwing.
            isInitData = true;
            CrashHandlerException.getInstance().init(this);
            initLog();
            initLocation();
            closeAndroidPDialog();
            ULog.d("KShareApplication", "initData");
        } catch (Exception e) {
            ULog.d("luoleistart","exception: ",e);
        }
    }

    // Suppresses the hidden API warning dialog shown on Android P
    private void closeAndroidPDialog() {
        // Each reflective step has its own try, so a failure in the first block does not stop the
        // second from running.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, hence invoke(null). Setting mHiddenApiWarningShown
            // to true on that instance makes the framework treat the warning as already shown.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        ULog.d(TAG, "onTerminate************************************");
        super.onTerminate();
    }

    /**
     * Each provider callback only logs; position updates are passed to showLocation with the
     * module label "listener".
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            showLocation(location, "listener");
        }

        @Override
        public void onProviderDisabled(String provider) {
            ULog.d(TAG, "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            ULog.d(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            ULog.d(TAG, "onStatusChanged: " + provider + "; status: " + status);
        }
    };

    /**
     * With a location, it logs latitude, longitude and altitude and shows a short toast centred on
     * screen through the application context. With null it only logs the module label.
     */
    private void showLocation(Location location, String module) {
        if (location != null) {
            String latitudeS = Double.toString(location.getLatitude());
            String longitudeS = Double.toString(location.getLongitude());
            String altitudeS = Double.toString(location.getAltitude());
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            double altitude = location.getAltitude();
            String infoS = module + ": latitude:" + latitudeS + " longitude:" + longitudeS + " altitude:" + altitudeS
                    + " ";
            String info = module + ": latitude:" + latitude + " longitude:" + longitude + " altitude:" + altitude
                    + " ";
            ULog.d(TAG, infoS);
            ULog.d(TAG, info);
            Toast toast = Toast.makeText(KShareApplication.getInstance(), infoS, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
		} else {
            ULog.d(TAG, "location " + module);
        }
    }

    private void test() {
        try {
            System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
            // The scheme is swapped to http because java.net.URL has no handler for rtmp and would
            // throw MalformedURLException; with http it can split host, port, path and query.
            String httpUrl = "rtmp://203.0.113.10:2935/aclive/ac73_a2?timestamp=1393216204&streamname=a2&clientver=1.0&expirein=500&checksum=feae9869aab54aee008e6786f359892e"
                    .replaceFirst("rtmp", "http");
            URL url = new URL(httpUrl);
            System.out.println("protocol=" + url.getProtocol());
            System.out.println("authority=" + url.getAuthority());
            System.out.println("host=" + url.getHost());
            System.out.println("port=" + url.getPort());
            System.out.println("path=" + url.getPath());
            System.out.println("query=" + url.getQuery());
            System.out.println("filename=" + url.getFile());
            System.out.println("ref=" + url.getRef());
            System.out.println("url: " + URLUtils.UrlPage(httpUrl));

            System.out.println("url: " + URLUtils.UrlProgress(httpUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This sits outside the try, so ACDec is initialised again even if URL parsing failed.
        ACDec.initAcDec(instance);
    }

    private void initMachine() {
        SystemDevice.initMachineVideoLever();
        ULog.d("KShareApplication", "systemDevice: " + SystemDevice.getInstance());
    }

    /**
     * Unlike initGiftListFile, this calls refresh and keeps the request only in a local variable.
     * The result goes through getGiftListener into the same gift cache.
     */
    public void initGiftList() {
        GiftList list = new GiftList(GiftList.GiftListType.GiftListGroup);
        list.setListener(getGiftListener);
        list.refresh();
    }

    private SimpleRequestListener getGiftListener = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj request) {
            super.onRequestFinished(request);
            // The cache is written only while the application instance exists and the finished
            // request is a GiftList.
            if (KShareApplication.getInstance() != null) {
                if (request != null && request instanceof GiftList) {
                    GiftList list = (GiftList) request;
                    ULog.d("KShareApplication",
                            "getGiftListener = " + list.getList().size() + ";list.getList() = " + list.getList().toString());
                    GiftUtils.saveGiftListToCache(list);
                }
            }
        }
    };

    /**
     * Created lazily, so callers never get null; the live list is returned, and callers clear and
     * fill it in place.
     */
    public ArrayList<String> getFavoriteTidList() {
        if (favoriteTidList == null) {
            favoriteTidList = new ArrayList<String>();
        }
        return favoriteTidList;
    }

    private ArrayList<String> favoriteTidList = null;

    /**
     * A non-empty result replaces the whole id list, while an empty result keeps the previous ids.
     * Clearing myFavoriteShort afterwards drops the request and makes any later callback a no-op.
     */
    private SimpleRequestListener listener = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj request) {
            if (myFavoriteShort != null && myFavoriteShort.getList() != null) {
                if (myFavoriteShort.getList().size() > 0) {
                    KShareApplication.getInstance().getFavoriteTidList().clear();
                    for (WeiBo weiBo : myFavoriteShort.getList()) {
                        KShareApplication.getInstance().getFavoriteTidList().add(weiBo.tid);
                    }
                }
                myFavoriteShort = null;
            }
        }
    };

    private WeiBoList myFavoriteShort;

    /**
     * Sets the engine that IntentPlayerEngine forwards to; while it is null, the forwarding calls
     * do nothing and queries return false, 0 or null.
     */
    public void setConcretePlayerEngine(PlayerEngine playerEngine) {
        this.mServicePlayerEngine = playerEngine;
    }

    public PlayerEngine mServicePlayerEngine;

    /**
     * Callers always get the same lazily created proxy, never the service engine itself.
     */
    public PlayerEngine getPlayerEngineInterface() {
        if (mIntentPlayerEngine == null)
            mIntentPlayerEngine = new IntentPlayerEngine();
        return mIntentPlayerEngine;
    }

    public void setPlayerEngineListener(PlayerEngineListener listener) {
        getPlayerEngineInterface().setListener(listener);
    }

    /**
     * The proxy records the holder in mSurfaceHolder and passes it on to the service engine if one
     * is set.
     */
    public void setPlayerSurfaceHolder(SurfaceHolder holder) {
        getPlayerEngineInterface().setPlayerSurfaceHolder(holder);
    }

    private PlayerEngine mIntentPlayerEngine;
    /**
     * A proxy over mServicePlayerEngine. Playlist and surface are stored on the application, so
     * they outlive any one engine; forwarded calls check the engine for null each time.
     */
    private class IntentPlayerEngine implements PlayerEngine {

        @Override
        public void play() {
        }

        @Override
        public void stop() {
        }

        @Override
        public Playlist getPlaylist() {
            // Goes through the application's lazy getter, so this never returns null.
            return KShareApplication.this.getPlaylist();
        }

        @Override
        public boolean isPlaying() {
            if (mServicePlayerEngine == null) return false;
            else return mServicePlayerEngine.isPlaying();
        }

        @Override
        public void setListener(PlayerEngineListener listener) {
        }

        @Override
        public void openPlaylist(Playlist list) {
            // The list is stored before forwarding, so it is kept even when no service engine is
            // set yet.
            mPlaylist = list;
            if(mServicePlayerEngine!=null)
                mServicePlayerEngine.openPlaylist(list);
        }

        @Override
        public void pause() {
            if(mServicePlayerEngine!=null)
                mServicePlayerEngine.pause();
        }

        @Override
        public void skipTo(int to) {
            if(mServicePlayerEngine!=null)
                mServicePlayerEngine.skipTo(to);
        }

        private void startAction(String action) {
        }

        /**
         * Reopens the stored playlist on the service engine when that engine has none, for example
         * after a new engine was set.
         */
        private void playlistCheck() {
            if(mServicePlayerEngine!=null) {
                PlayerEngine player = mServicePlayerEngine;
                if (player.getPlaylist() == null && mPlaylist != null)
                    player.openPlaylist(mPlaylist);
            }
        }
        @Override
        public void setPlaybackMode(Playlist.PlaylistPlaybackMode mode) {
            // Reads mPlaylist directly rather than through getPlaylist, so a playlist must already
            // exist (from openPlaylist or getPlaylist) before either playback-mode method is
            // called.
            mPlaylist.setPlaylistPlaybackMode(mode);
        }

        @Override
        public Playlist.PlaylistPlaybackMode getPlaybackMode() {
            return mPlaylist.getPlaylistPlaybackMode();
        }

        @Override
        public void next() {
        }

        @Override
        public void prev() {
        }

        @Override
        public void forward(int second) {
            if(mServicePlayerEngine!=null)
                mServicePlayerEngine.forward(second);
        }

        @Override
        public void rewind(int second) {
            if(mServicePlayerEngine!=null)
                mServicePlayerEngine.rewind(second);
        }

        @Override
        public void prevList() {
            if(mServicePlayerEngine!=null)
                mServicePlayerEngine.prevList();
        }

        @Override
        public void seekToPosition(int pos) {
            if(mServicePlayerEngine!=null)
                mServicePlayerEngine.seekToPosition(pos) ;
        }

        /**
         * Reports 0 when no service engine is set.
         */
        @Override
        public int getDuration() {
            if(mServicePlayerEngine!=null)
                return mServicePlayerEngine.getDuration();
            return 0 ;
        }

        @Override
        public boolean isPausing() {
            if (mServicePlayerEngine == null) return false;
            return mServicePlayerEngine.isPausing();
        }

        @Override
        public void setPlayerSurfaceHolder(SurfaceHolder sh) {
            // Stored on the application even without an engine, so the latest holder stays
            // available.
            mSurfaceHolder = sh ;
            if(mServicePlayerEngine!=null) {
                mServicePlayerEngine.setPlayerSurfaceHolder(sh) ;
            }
        }

        @Override
        public MediaPlayer getMyCurrentMedia() {
            if(mServicePlayerEngine!=null)
                return mServicePlayerEngine.getMyCurrentMedia();
            return null ;
        }
    } ;
    public SurfaceHolder mSurfaceHolder ;

    public PlayerEngineListener fetchPlayerEngineListener() {
        return mPlayerEngineListener;
    }

    private PlayerEngineListener mPlayerEngineListener;
    /**
     * Lazily created and shared by the proxy and all callers.
     */
    public Playlist getPlaylist() {
        if(mPlaylist==null)
            mPlaylist = new Playlist() ;
        return mPlaylist;
    }
    private Playlist mPlaylist;

    /**
     * Defaults to PLAY_ONLINE_LIST (0); PLAY_DOWNLOAD_LIST is 1.
     */
    public int playlist_mode = PLAY_ONLINE_LIST ;
    public static final int PLAY_ONLINE_LIST = 0 ;
    public static final int PLAY_DOWNLOAD_LIST = 1 ;

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The image loader is initialised first if needed, so clearMemoryCache acts on a
        // configured instance; System.gc is then only a hint to the runtime.
        if(!ImageLoaderUtil.getInstance().isInited()) {
            ImageLoaderConfiguration imgConf = ImageUtil.getScreenDipConfig();
            ImageLoaderUtil.getInstance().init(imgConf);
        }
        ImageLoaderUtil.getInstance().clearMemoryCache() ;
        System.gc() ;
    }

    public boolean selectWorkFragment = false ;
    public boolean isInitData = false ;

    /**
     * Returns a fixed version string when no application instance exists yet; otherwise returns
     * the installed versionName.
     */
    public static String getPackInfo() {
        KShareApplication app = KShareApplication.getInstance() ;
        if(app==null)
            return "8.4.6.2" ;
        return app.getPackVersion() ;
    }

    public static int downingSongCount = 0 ;
    public static int recordedSongCount = 0 ;

    /**
     * Falls back to "1.0" if the package lookup throws; versionName itself can be null when the
     * manifest sets none.
     */
    public String getPackVersion() {
        String pkName = this.getPackageName();
        String versionName = "1.0";

        PackageManager pm = this.getPackageManager();

        try {
            PackageInfo pi = pm.getPackageInfo(pkName, 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Uses the static instance, so calling before onCreate throws a NullPointerException, which
     * the catch does not cover. It returns null when the package has no meta-data entries.
     */
    public static Bundle getApplicationMetaData() {
        try {
            ApplicationInfo applicationInfo = instance.getPackageManager()
                    .getApplicationInfo(instance.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                return applicationInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Application has no onDestroy callback, so this runs only when called directly. It stops the
     * media player service started in onAppCreate.
     */
    public void onDestroy() {
        saveEmojiRecentlyList();
        stopService(new Intent(this, MediaPlayerService.class));
    }

    public void saveEmojiRecentlyList() {
    }

    /**
     * Returns the live list rather than a copy, so changes by callers are shared.
     */
    public List<WeiBo> getWeiBos() {
        return weiBos;
    }

    private List<WeiBo> weiBos = new ArrayList<WeiBo>();
    private WorkerThread mWorkerThread;

    /**
     * Synchronized, so concurrent callers create at most one thread. waitForReady blocks while
     * holding this object's monitor, which also delays the other synchronized methods,
     * ToasterMessage among them.
     */
    public synchronized void initWorkerThread() {
        if (mWorkerThread != null)
            return;

        mWorkerThread = new WorkerThread(getApplicationContext());
        mWorkerThread.start();
        mWorkerThread.waitForReady();
    }

    public synchronized void deInitWorkerThread() {
        if (mWorkerThread == null)
            return;
        // exit then join waits until the thread has finished before the field is cleared. An
        // interrupt during join is logged, and the field is still set to null.
        mWorkerThread.exit();
        try {
            mWorkerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mWorkerThread = null;
    }

    /**
     * Starts the thread on first use, so it returns a ready thread unless startup throws.
     */
    public synchronized WorkerThread getWorkerThread() {
        if (mWorkerThread == null) {
            initWorkerThread();
        }
        return mWorkerThread;
    }

    /**
     * Posts the text to the main-thread handler, so it can be called from background threads; the
     * toast shows when the main looper handles the message.
     */
    public synchronized void ToasterMessage(String msgString) {
        Message message = mHandler.obtainMessage(TOAST_MESSAGE, msgString);
        message.sendToTarget();
    }

    private RefWatcher refWatcher;

    /**
     * In LeakCanary's own analyzer process, a disabled watcher is returned so nothing is installed
     * there.
     */
    private RefWatcher setupLeakCanary() {
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return RefWatcher.DISABLED;
        }
        return LeakCanary.install(this);
    }

    /**
     * Casts the context's application to this class, which throws ClassCastException for any other
     * Application. The watcher is created on first request and then reused.
     */
    public static RefWatcher getRefWatcher(Context context) {
        KShareApplication application = (KShareApplication) context.getApplicationContext();
        if (application.refWatcher == null) {
            application.refWatcher = application.setupLeakCanary();
        }
        return application.refWatcher;
    }

    // Merges the previous input log into the output log before logging starts
    public synchronized void initLog() {
        // If only ktvIn.log exists, it is renamed to ktvOut.log. If both exist, the text from
        // readUsefulLog is appended to the out file. In either case the in file is deleted
        // afterwards; the delete is a no-op after a successful rename.
        File root = new File(MyLogger.logRootPath);
        File outfile = new File(root, "ktvOut.log");
        File infile = new File(root, "ktvIn.log");

        if (!root.exists()) {
            root.mkdirs();
        }
        if (infile.exists()) {
            if (outfile.exists()) {
                String buf = IOUtil.readUsefulLog(infile, outfile);
                IOUtil.appendFile(outfile, buf);
            } else {
                infile.renameTo(outfile);
                infile.delete();
            }
            infile.delete();
        }

        MyLogger logger = MyLogger.getLogger();
        logger.getMobileDev();
    }

    public void stopPlayer() {
        // Sends a global broadcast with the action "ijk_videoview_pause"; pausing is left to
        // whatever receivers handle that action.
        this.sendBroadcast(new Intent("ijk_videoview_pause"));
    }

    private void initLog4j() {
        // The pretty strategy prints five stack lines, skipping the first five, without thread
        // info; both adapters use the same tag.
        PrettyFormatStrategy prettyFormatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(5)
                .methodOffset(5)
                .tag("GallaViaLog")
                .build();
        // isLoggable returns false in both overridden adapters, so neither the console nor the
        // disk adapter writes any Logger output.
        Logger.addLogAdapter(new AndroidLogAdapter(prettyFormatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });

        CsvFormatStrategy csvFormatStrategy = CsvFormatStrategy.newBuilder()
                .tag("GallaViaLog")
                .build();

        Logger.addLogAdapter(new DiskLogAdapter(csvFormatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
        // Face tracking logging is turned on only when the device supports it, using the ULog
        // debug switch and a fixed status file path.
        if(VideoUtils.isSupportNewFaceU()) {
            FaceHelper.enableLogger(ULog.debug);
            FaceHelper.setDebugFile(LiveGiftView.FACEU_STATUS_PATH);
        }
    }

    public void delayWhenInitData(){

    }

    public void addEmojiRecentlyList(final Integer str, final int type) {
    }
}
