/*
 * Application subclass that sets up process-wide singletons and tracks whether any activity is on
 * screen. onCreate stores the static instance and does early registration. initConfig does the
 * heavier one-time setup, guarded by hasConfig, and runs part of it only in the main process. The
 * activity lifecycle callbacks keep a started-activity counter: when it drops to zero the
 * background time is stamped, and when an activity starts again after the configured interval an
 * interstitial activity is opened; isForground reads the same counter.
 */
package com.gallavia.yage;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.gallavia.base.Const;
import com.gallavia.base.ContextHolder;
import com.gallavia.base.R;
import com.gallavia.base.StaticShareObject;
import com.gallavia.base.manager.KShareManager;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.gles.videoplayer.IjkVideoPlayer;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.sdk.SDKManager;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.AudioPlayerService;
import com.gallavia.yage.ui.IndexActivity;
import com.gallavia.yage.ui.view.ClassicsFooter;
import com.gallavia.yage.ui.view.ClassicsHeader;
import com.gallavia.yage.utils.PushHelper;
import com.solrovel.bridge.BridgeApplication;
import com.solrovel.djshow.mananger.CommonDataManager;
import com.solrovel.djshow.mananger.DJBlackSheetManager;
import com.solrovel.djshow.mananger.DJSongSourceManager;
import com.solrovel.djshow.ui.DJADOpenScreenActivity;
import com.solrovel.djshow.ui.DJInnerADTransparentActivity;
import com.solrovel.djshow.ui.other.LikeAndHistoryHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.squareup.leakcanary.LeakCanary;

public class App extends BridgeApplication implements Application.ActivityLifecycleCallbacks{
    /**
     * Assigned in onCreate, so getInstance returns null before the Application has been created.
     */
    private static App instance;
    public static App getInstance(){
        return instance;
    }
    /**
     * Lets initConfig run its body only once; it is set to true only as the last step of that
     * body.
     */
    public boolean hasConfig = false;
    /**
     * Number of activities between onActivityStarted and onActivityStopped; zero means nothing of
     * this app is visible.
     */
    private int activityCount = 0;
    /**
     * Wall-clock milliseconds at which the counter last fell to zero; 0 means no background period
     * is pending.
     */
    private long enterBackgroundTime = 0;
    /**
     * Stays true until the first activity start, so isForground reports foreground during launch
     * before any activity is visible.
     */
    private boolean firstStart = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the later steps so that code they trigger can already reach getInstance.
        instance = this;
        Const.D = true;
        Const.D = false;
        Const.packageName = getPackageName();
        initLeakCanary();
        ContextHolder.get().setContext(this);
        PushHelper.shareInstance().init(this);
        // From here on every started and stopped activity updates activityCount.
        registerActivityLifecycleCallbacks(this);
        // The audio totals are read from the AudioPlayer singleton and stored in the shared object
        // at startup.
        StaticShareObject.getInstance().setTotalAudioCount(AudioPlayer.getInstance().getTotalCount());
        StaticShareObject.getInstance().setTotalAudioDuration(AudioPlayer.getInstance().getTotalDuration());
    }

    /**
     * Not called from within this class, so callers must invoke it; once hasConfig is true,
     * further calls do nothing.
     */
    public void initConfig() {
        if (!hasConfig) {
            // Compares the running process name with the package name, so secondary processes,
            // which have different names, skip the SDK, database, audio service, share manager and
            // refresh-layout defaults; if the lookup yields "" these steps are skipped as well.
            String packageName = getCurProcessName(getApplicationContext());
            if (packageName.equals(getPackageName())) {
                SDKManager.get().init(this);
                DBManager.get().init(this);
                // startService can throw, for example when the platform refuses a start from the
                // background; the exception is logged so the rest of initConfig still runs.
                try {
                    startService(new Intent(this, AudioPlayerService.class));
                } catch (Exception e){
                    LogUtil.exception(e);
                }
                KShareManager.get().init();
                // These static defaults apply to SmartRefreshLayout instances created afterwards;
                // the header also sets the layout's primary colours.
                SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
                    @Override
                    public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                        layout.setPrimaryColorsId(R.color.dj_base_colorPrimary, android.R.color.white);
                        return new ClassicsHeader(context);
                    }
                });
                SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
                    @Override
                    public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                        return new ClassicsFooter(context);
                    }
                });
            }
            // The steps from here on run in every process, not only the main one.
            DJSongSourceManager.getInstance().getSource(getApplicationContext(), true, null);
            DJSongSourceManager.getInstance().getLocalSource(getApplicationContext(), true, null);
            CommonDataManager.getInstance().init(this);
            DJBlackSheetManager.getInstance().init(this);
            LikeAndHistoryHelper.getInstance().init(this);
            ADManager.get().setContext(this);
            NetClient.getInstance().attachContext(this);
            IjkVideoPlayer.getInstance().initTransposer();
            hasConfig = true;
        }

    }


    @Override
    public void delayWhenInitData() {
        super.delayWhenInitData();
        // Push registration is done only after the base class's delayed step has run.
        PushHelper.shareInstance().registerPush(this);
    }

    private void initLeakCanary(){
        LeakCanary.install(this);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run in attachBaseContext, before any class from a secondary dex
        // file is loaded.
        MultiDex.install(this);
    }

    /**
     * Finds the current process by matching its pid in the running-process list; returns "" when
     * ActivityManager is unavailable or no entry matches.
     */
    private String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }


    @Override
    public void onActivityStarted(Activity activity) {
        // Fires only for the first start after a background period (count zero and a stamped
        // time), and not for the index, open-screen ad or interstitial activities, so opening the
        // interstitial cannot trigger itself.
        if (activityCount==0&&enterBackgroundTime>0 && !(activity instanceof IndexActivity)
                && !( activity instanceof DJADOpenScreenActivity ) && !( activity instanceof DJInnerADTransparentActivity ) ){
            long interval =ADManager.get().getFullscreenInterval();
            // The interval is in seconds: with 30, a 45,000 ms absence gives 45000 > 30000 and
            // opens the ad, while 20,000 ms does not; the resume broadcast is sent either way.
            if (System.currentTimeMillis()-enterBackgroundTime > interval*1000){

                DJInnerADTransparentActivity.open(activity, DJInnerADTransparentActivity.class);
            }

            sendBroadcast(new Intent("BROADCAST_MESSAGE_CENTER_RESUME"));
        }
        // Cleared on every start, so later starts while the app is visible never re-check the
        // interval.
        enterBackgroundTime = 0;
        activityCount++;
        firstStart = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {

        activityCount--;
        // Only the last stopped activity marks the app as backgrounded: it stamps the time,
        // broadcasts the cancel message and pauses the video player.
        if (activityCount==0){
            enterBackgroundTime = System.currentTimeMillis();
            sendBroadcast(new Intent("BROADCAST_MESSAGE_CENTER_CANCEL"));
            IjkVideoPlayer.getInstance().pause();
        }
    }

    public boolean isForground(){

        // True before the first activity start or while at least one activity is started.
        return firstStart || activityCount>0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
