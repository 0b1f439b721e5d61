/*
 * Keeps the recording mode flags and seek value in one lazily created shared instance. On first
 * use, init takes per-device defaults from MachineConfigs, keyed by manufacturer and product.
 * Values saved through SharedPreferencesUtil then override those defaults. The recorder config
 * request then runs twice, first from cache synchronously, then asynchronously. The mode is a bit
 * set of the flag constants, read by the is* methods, while setRecordMod and setRecordSeek change
 * and persist it. Defaults come back when a fresh response leaves getRecordConfigVersion above
 * mVer.
 */
package com.garretra.kshare.requestobjs;

import cn.symetix.gallavia.utils.SharedPreferencesUtil;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.log.SystemDevice;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;

import java.util.HashMap;

public class RecorderConfig extends RequestObj {
    private static final String TAG = RecorderConfig.class.getSimpleName();
    private static RecorderConfig _instance = null;
    /**
     * Flags are distinct powers of two, so a mode ORs them together; for example ECHO_SELF |
     * LOW_LATENCY = 2 | 32 = 34.
     */
    public static final int NO_ECHO = 1;
    public static final int ECHO_SELF = 2;
    public static final int ECHO_AC = 4;
    public static final int OLD_RECORD = 8;
    public static final int HIGH_LATENCY = 16;
    public static final int LOW_LATENCY = 32;
    public static final int OLD_MOD_PARAM = 256;

    /**
     * Starts at 36 (ECHO_AC | LOW_LATENCY), the same as mDefaultRecorderMod, until init or saved
     * preferences change either one.
     */
    private int mRecorderMod = RecorderConfig.ECHO_AC | RecorderConfig.LOW_LATENCY;
    private int mRecorderSeek = 0;
    private boolean showEchoGuide = false;

    /**
     * init matches these keys exactly, case included, against "MANUFACTURER_PRODUCT"; each entry
     * gives ver, mod bits and seek, and the trailing string is not kept.
     */
    private static HashMap<String, MachineRecordConfig> MachineConfigs = new HashMap<String, MachineRecordConfig>(){
        {
            put("manufacturer_product", new MachineRecordConfig(1, ECHO_AC | LOW_LATENCY, 0, "机器名称"));
            put("vivo_PD1730", new MachineRecordConfig(1, ECHO_SELF | LOW_LATENCY, 90, "ViVo Y85/A"));
            put("vivo_PD1709", new MachineRecordConfig(1, ECHO_SELF | LOW_LATENCY, 0, "ViVo X20"));
            put("vivo_PD1731", new MachineRecordConfig(1, ECHO_SELF|HIGH_LATENCY, 0, "ViVo y71/A"));
            put("vivo_PD1813", new MachineRecordConfig(1, ECHO_SELF | LOW_LATENCY, 140, "ViVo Y97"));
            put("vivo_PD1809", new MachineRecordConfig(1, ECHO_SELF|HIGH_LATENCY, 90, "ViVo X23"));
            put("vivo_PD1621", new MachineRecordConfig(1, ECHO_SELF|HIGH_LATENCY, 30, "ViVo Y66"));
            put("vivo_PD1415BA", new MachineRecordConfig(1, ECHO_SELF|HIGH_LATENCY, 0, "ViVo X6S A"));
            put("vivo_PD1510", new MachineRecordConfig(1, NO_ECHO|HIGH_LATENCY, 0, "ViVo Y51"));
            put("HUAWEI_MHA-AL00", new MachineRecordConfig(1, ECHO_SELF | LOW_LATENCY, -150, "huawei mate9"));
            put("HUAWEI_HMA-AL00", new MachineRecordConfig(1, ECHO_SELF | LOW_LATENCY, 0, "huawei mate20"));
            put("HUAWEI_PAR-AL00", new MachineRecordConfig(1, ECHO_SELF | LOW_LATENCY, -140, "huawei nova3"));
            put("HUAWEI_EML-AL00", new MachineRecordConfig(1, ECHO_SELF | LOW_LATENCY, -100, "huawei p20"));
            put("HUAWEI_JSN-AL00a", new MachineRecordConfig(1, ECHO_SELF | LOW_LATENCY, 0, "huawei 荣耀8x"));
            put("HUAWEI_TRT-AL00A", new MachineRecordConfig(1, ECHO_SELF | LOW_LATENCY, 0, "huawei 畅享7plus"));
            put("HUAWEI_JKM-AL00a", new MachineRecordConfig(1, ECHO_SELF | LOW_LATENCY, -30, "huawei 畅享9plus"));
            put("HUAWEI_BLN-AL40", new MachineRecordConfig(1, ECHO_SELF | LOW_LATENCY, -70, "huawei 荣耀6x"));
            put("HUAWEI_BND-AL10", new MachineRecordConfig(1, ECHO_SELF | LOW_LATENCY, -120, "huawei 荣耀7x"));
        }
    };

    /**
     * Version of the device defaults, compared by the asynchronous response listener against
     * getRecordConfigVersion.
     */
    private int mVer = 1;
    private int mDefaultRecorderMod = ECHO_AC | LOW_LATENCY;
    private int mDefaultSeek = 0;
    public int mNewUser = 1;
    /**
     * Builds the instance on the first call, so the order init, saved preferences, then requests
     * matters: the setDefault methods only move current values when nothing is saved, and saved
     * values are applied afterwards.
     */
    public static RecorderConfig getInstance() {
        if (_instance == null) {
            _instance = new RecorderConfig();
            _instance.init();

            // A saved mod counts only when positive, but a saved seek counts whenever one has been
            // set, so a saved seek of 0 still beats a device default of 90.
            if (SharedPreferencesUtil.getRecordConfigMod() > 0)
                _instance.mRecorderMod = SharedPreferencesUtil.getRecordConfigMod();
            if (SharedPreferencesUtil.hasSetRecordConfigSeek())
                _instance.mRecorderSeek = SharedPreferencesUtil.getRecordConfigSeek();

            // The first request reads only the cache and runs synchronously, before any listener
            // is attached.
            _instance.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_OnlyUseCache);
            _instance.setSynchronous(true);
            _instance.doAPI(APIKey.APIKey_Recorder_Config);

            // The second request runs asynchronously and uses the cache only if it fails; only
            // this request has the listener below.
            _instance.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
            _instance.setListener(new SimpleRequestListener(){
                @Override
                public void onRequestFinished(RequestObj obj) {
                    super.onRequestFinished(obj);

                    // Only a non-cached response can reset values: when the stored version exceeds
                    // mVer, saved seek and mod are removed and current values return to the device
                    // defaults.
                    if (!_instance.isCache()) {
                        if (SharedPreferencesUtil.getRecordConfigVersion() > _instance.mVer) {
                            SharedPreferencesUtil.removeRecordSeekAndMod();
                            _instance.mRecorderSeek = _instance.mDefaultSeek;
                            _instance.mRecorderMod = _instance.mDefaultRecorderMod;
                        }
                    }

                }
            });

            _instance.setSynchronous(false);
            _instance.doAPI(APIKey.APIKey_Recorder_Config);
        }
        return _instance;
    }

    public boolean isDefaultMod() {
        return mDefaultRecorderMod == mRecorderMod;
    }

    public boolean isDefaultSeek() {
        return mDefaultSeek == mRecorderSeek;
    }

    public int getDefaultMod() {
        return mDefaultRecorderMod;
    }

    /**
     * The current mod follows the new default only when getRecordConfigMod returns a value below
     * zero.
     */
    public void setDefaultMod(int mod) {
        mDefaultRecorderMod = mod;
        if(SharedPreferencesUtil.getRecordConfigMod() < 0)
            mRecorderMod = mDefaultRecorderMod;
    }

    public boolean isNewUser() {
        return mNewUser == 1;
    }
    public int getDefaultSeek() {
        return mDefaultSeek;
    }

    /**
     * The current seek follows the new default only when no seek has been saved.
     */
    public void setDefaultSeek(int seek) {
        mDefaultSeek = seek;
        if (!SharedPreferencesUtil.hasSetRecordConfigSeek())
            mRecorderSeek = mDefaultSeek;
    }

    /**
     * Changing the mode resets the seek to mDefaultSeek if the mod equals the default, else to 0.
     * For example, on vivo_PD1730 (default 34, seek 90), choosing 36 gives seek 0. Saved seek and
     * mod are both removed, and only the mod is saved again.
     */
    public void setRecordMod(int mod){
        mRecorderMod = mod;
        if (mRecorderMod == mDefaultRecorderMod)
            mRecorderSeek = mDefaultSeek;
        else mRecorderSeek = 0;

        ULog.out(TAG, "set Record seek " + mRecorderSeek);

        SharedPreferencesUtil.removeRecordSeekAndMod();
        SharedPreferencesUtil.setRecordConfigMod(mRecorderMod);
    }

    public void setRecordSeek(int seek) {
        ULog.out(TAG, "set Record seek" + seek);
        mRecorderSeek = seek;
        SharedPreferencesUtil.setRecordConfigSeek(mRecorderSeek);
    }

    public int getRecordSeek() {
        return mRecorderSeek;
    }

    public int getRecordMod() {
        return mRecorderMod;
    }

    public void setShowEchoGuide(boolean showGuide) {
        showEchoGuide = showGuide;
    }

    /**
     * Non-positive versions are ignored, so mVer keeps its previous value.
     */
    public void setVer(int ver) {
        if (ver > 0)
            mVer = ver;
    }

    /**
     * Runs once from getInstance, before saved preferences are read, and devices without an entry
     * keep the field initial values. For example, HUAWEI_MHA-AL00 gives mod 34, seek -150 and ver
     * 1.
     */
    private void init() {
        // update default config
        String key = String.format("%s_%s", SystemDevice.getInstance().MANUFACTURER, SystemDevice.getInstance().PRODUCT);
        MachineRecordConfig mrc = MachineConfigs.get(key);
        if (mrc != null) {
            setDefaultMod(mrc.mod);
            setDefaultSeek(mrc.seek);
            setVer(mrc.ver);
        }
    }

    /**
     * Each is* check tests one bit of the current mod; with 36, isEchoAc and isLowLatency are true
     * and the rest are false.
     */
    public boolean isEchoSelf() {
        return (mRecorderMod & RecorderConfig.ECHO_SELF) == RecorderConfig.ECHO_SELF;
    }

    public boolean isEchoAc() {
        return (mRecorderMod & RecorderConfig.ECHO_AC) == RecorderConfig.ECHO_AC;
    }

    public boolean isNoEcho() {
        return (mRecorderMod & RecorderConfig.NO_ECHO) == RecorderConfig.NO_ECHO;
    }

    public boolean isHighLatency() {
        return (mRecorderMod & RecorderConfig.HIGH_LATENCY) == RecorderConfig.HIGH_LATENCY;
    }

    public boolean isLowLatency() {
        return (mRecorderMod & RecorderConfig.LOW_LATENCY) == RecorderConfig.LOW_LATENCY;
    }

    /**
     * A stored record_opensl_v2 preference takes priority and is inverted; only when it is absent
     * does the OLD_RECORD bit decide.
     */
    public boolean isOldRecorder() {
        if (PreferencesUtils.containsPref(KShareApplication.getInstance(), "record_opensl_v2"))
            return !PreferencesUtils.loadPrefBoolean(KShareApplication.getInstance(), "record_opensl_v2", false);
        else return (mRecorderMod & RecorderConfig.OLD_RECORD) == RecorderConfig.OLD_RECORD;
    }

    public boolean hasACEchoMod() {
        if (SystemDevice.getInstance().isHuawei()) {
        }

        return false;
    }

    public void reportRecorderConfig(String info) {
        doAPI(APIKey.APIKey_Report_Recorder_Config);
    }

    /**
     * Reissues the config request asynchronously; on the shared instance, the listener set in
     * getInstance handles the result.
     */
    public void getRecorderConfig() {
        _instance.setSynchronous(false);
        doAPI(APIKey.APIKey_Recorder_Config);
    }

    /**
     * Huawei and Vivo devices always report support; other devices only after
     * setShowEchoGuide(true).
     */
    public boolean isSupportEchoGuide() {
        if (SystemDevice.getInstance().isHuawei() || SystemDevice.getInstance().isVivo()) return true;
        return showEchoGuide;
    }

    /**
     * False whenever the ECHO_AC bit is set, as with the default mod 36.
     */
    public boolean isShowSimple() {
        return isSupportEchoGuide() && !isEchoAc();
    }

    /**
     * Checks only that record_echo_new is stored, not what it holds.
     */
    public boolean isUserSetEcho() {
        return PreferencesUtils.containsPref(KShareApplication.getInstance(), "record_echo_new");
    }

    /**
     * Holds one device's version, mod bits and seek for MachineConfigs.
     */
    private static class MachineRecordConfig {
        int ver = 0;
        int mod = 0;
        int seek = 0;
        public MachineRecordConfig(int ver, int mod, int seek, String des) {
            this.ver = ver;
            this.mod = mod;
            this.seek = seek;
        }
    }
}
