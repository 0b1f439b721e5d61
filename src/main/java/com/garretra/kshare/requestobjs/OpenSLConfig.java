/*
 * Keeps one process-wide configuration for audio recording. The public fields hold the configured
 * values, and the user's choices are kept in preferences. getInstance builds the configuration on
 * first use: it loads the cached configuration synchronously, so callers get usable values at
 * once, then sends an asynchronous request that falls back to the cache if it fails. Most query
 * methods let a saved user preference win over the configured value, then apply rules based on
 * device brand and system version.
 */
package com.garretra.kshare.requestobjs;

import android.os.Build;
import android.text.TextUtils;

import cn.symetix.gallavia.record.RecordParams;
import cn.symetix.gallavia.utils.VideoUtils;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.log.SystemDevice;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;

public class OpenSLConfig extends RequestObj {
    private static final String TAG = OpenSLConfig.class.getSimpleName();

    private static OpenSLConfig instance = null;
    public boolean useOpenSL = true;
    public boolean useEcho = false;
    public boolean useEchoEffect = false;

    public boolean useAutoDelay = false;
    public boolean useNormalOpenSL = false;

    public long mDelay = 0;
    public int mSupportOriginal = -1;
    public boolean useVideoMv = true;
    public boolean useAudioMv = true;


    /**
     * The order matters because both calls reuse the same instance and its settings: the
     * synchronous cache-only read must finish before the policy and mode switch to the fallback
     * request.
     */
    public static OpenSLConfig getInstance() {
        if (instance == null) {
            instance = new OpenSLConfig();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                instance.useOpenSL = true;
            }
            // 先同步读取缓存，再异步刷新
            instance.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_OnlyUseCache);
            instance.setSynchronous(true);
            instance.doAPI(APIKey.APIKey_OpenSL_Config);
            instance.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
            instance.setSynchronous(false);
            instance.doAPI(APIKey.APIKey_OpenSL_Config);
        }
        return instance;
    }

    /**
     * A saved record_opensl_v2 choice overrides everything. Otherwise devices newer than
     * KITKAT_WATCH always get OpenSL, and the field is set to true so later reads agree; older
     * devices use the configured value.
     */
    public boolean isSupport() {
        if (PreferencesUtils.containsPref(KShareApplication.getInstance(), "record_opensl_v2")) {
            return PreferencesUtils.loadPrefBoolean(KShareApplication.getInstance(), "record_opensl_v2", false);
        }
        if (!useOpenSL && (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)) {
            useOpenSL = true;
        }
        return useOpenSL;
    }

    /**
     * Matches Samsung by brand or manufacturer, and only above LOLLIPOP_MR1.
     */
    public boolean isSamsung(){
        return (SystemDevice.getInstance().BRAND.equalsIgnoreCase("samsung") || SystemDevice.getInstance().MANUFACTURER.equalsIgnoreCase("samsung")) && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ;
    }

    /**
     * Only vivo devices on O_MR1 or newer let the user switch low latency.
     */
    public boolean isSupportChangeLowLatency(){
        return SystemDevice.getInstance().BRAND.equalsIgnoreCase("vivo") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    }

    public boolean getLowLatencySetting() {
        // With no saved choice, low latency defaults to the opposite of useNormalOpenSL; for
        // example, useNormalOpenSL true gives false.
        return PreferencesUtils.loadPrefBoolean(KShareApplication.getInstance(), "record_low_latency", !useNormalOpenSL);
    }

    public boolean hasSetLowLatencySetting(){
        return PreferencesUtils.containsPref(KShareApplication.getInstance(), "record_low_latency");
    }

    public void setLowLatencySetting(boolean setting) {
        PreferencesUtils.savePrefBoolean(KShareApplication.getInstance(), "record_low_latency", setting);
    }

    public boolean isSamsungLowLatency(){
        return PreferencesUtils.loadPrefBoolean(KShareApplication.getInstance(), "samsung_low_latency", false);
    }

    public boolean hasSetSamsungLowLatency(){
        return PreferencesUtils.containsPref(KShareApplication.getInstance(), "samsung_low_latency");
    }

    public void setSamsungLowLatency(boolean samsungLowLatency) {
        PreferencesUtils.savePrefBoolean(KShareApplication.getInstance(), "samsung_low_latency", samsungLowLatency);
    }

    /**
     * Chooses normal or low-latency OpenSL by rules checked in order, where the first match wins.
     * For example, a vivo phone on O_MR1 with no saved choices and useNormalOpenSL false skips the
     * first two rules, reaches the vivo toggle, reads the default low latency (true) and returns
     * false.
     */
    public boolean isNormalOpensl(){
        ULog.d(TAG, "brand: " + SystemDevice.getInstance().BRAND);
        if (useNormalOpenSL && !hasSetSamsungLowLatency() && !hasSetLowLatencySetting()){
            // 配置为普通opensl，且用户从未设置过低延时
            return true;
        } else if (isSamsungLowLatency()){
            // 用户开启了三星低延时
            return false;
        } else if (isSupportChangeLowLatency()) {
            // vivo 机型按用户的低延时设置
            return !getLowLatencySetting();
        } else if ((SystemDevice.getInstance().BRAND.equalsIgnoreCase("samsung") || SystemDevice.getInstance().MANUFACTURER.equalsIgnoreCase("samsung")) && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // 三星机型
            return true;
        } else if (SystemDevice.getInstance().BRAND.equalsIgnoreCase("vivo")) {
            // vivo 手机
            return true;
        } else {
            return false;
        }
    }

    public boolean isSupportEcho() {
        boolean userHasSet = PreferencesUtils.containsPref(KShareApplication.getInstance(), "record_echo_v2");
        ULog.d(TAG, "isSupportEcho userHasset: " + userHasSet + "; userEcho: " + useEcho + "; set: " + PreferencesUtils.loadPrefBoolean(KShareApplication.getInstance(), "record_echo_v2", false));
        // The saved choice, when present, replaces the configured useEcho.
        if (userHasSet) {
            return PreferencesUtils.loadPrefBoolean(KShareApplication.getInstance(), "record_echo_v2", false);
        }
        return useEcho;
    }

    public boolean isUserSetEcho() {
        return PreferencesUtils.containsPref(KShareApplication.getInstance(), "record_echo_v2");
    }

    public boolean isSupportEchoEffect() {
        if (PreferencesUtils.containsPref(KShareApplication.getInstance(), "record_echo_effect_v2"))
            return PreferencesUtils.loadPrefBoolean(KShareApplication.getInstance(), "record_echo_effect_v2", false);

        // With no saved choice, echo support reported by RecordParams forces true before the
        // configured value is consulted.
        if (RecordParams.getInstance().isSupportEcho()) {
            return true;
        }
        return useEchoEffect;
    }

    /**
     * 开启自动延时时返回传入的延时，否则返回配置的延时
     *
     * @param delay
     * @return
     */
    public long getDelay(long delay) {
        // For example, with auto delay on, getDelay(150) returns 150; with it off, mDelay comes
        // back whatever is passed.
        if (useAutoDelay) {
            return delay;
        }
        return mDelay;
    }

    public int getSupportOriginal() {
        return mSupportOriginal;
    }

    public boolean isVideoMv() {
        // Both the configured flag and the device check from VideoUtils must allow MV; isAudioMv
        // works the same way.
        return useVideoMv && VideoUtils.isSupportMV();
    }

    public boolean isAudioMv() {
        return useAudioMv && VideoUtils.isSupportMVAudio();
    }

    public static boolean mvExcludePhone() {
        if (!TextUtils.isEmpty(SystemDevice.getInstance().MODEL)) {
            String mv = SystemDevice.getInstance().MODEL.toLowerCase();
            // Lower-casing makes the match case-insensitive, and prefix matching means longer
            // model names that start with these strings count too.
            return mv.startsWith("oppo a33") || mv.startsWith("lex651");
        }
        return false;
    }

    public boolean isUseVoiceRecogntion() {
        return false;
    }
}
