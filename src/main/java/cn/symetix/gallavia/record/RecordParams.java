/*
 * Single shared object that decides, per call, whether recording settings come from the older
 * OpenSLConfig path or the newer RecorderConfig path, and forwards each query to that source. The
 * choice rests on the oldParams flag, which initParams sets from the stored record mode and the
 * new-user check. It also rests on isOldParams, which forces the newer path whenever the ThirdEcho
 * type is HuaWei. Many getters branch on isOldParams first. Some setters also write preferences,
 * so the stored mode value 256 and the echo keys record_echo_v2 and record_echo_new stay in step
 * with the flag. An instance from getInstance has had initParams run once before any query.
 */
package cn.symetix.gallavia.record;

import android.text.TextUtils;

import cn.gallavia.songstudio.ThirdEcho;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;
import cn.symetix.gallavia.utils.VideoUtils;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.log.SystemDevice;
import com.garretra.kshare.requestobjs.OpenSLConfig;
import com.garretra.kshare.requestobjs.RecorderConfig;
import com.garretra.kshare.utils.PreferencesUtils;

public class RecordParams {
    static final private String TAG = "RecordParams";
    /**
     * Created lazily on the first getInstance call and kept for the rest of the process.
     */
    private static RecordParams _instance = null;
    /**
     * Raw choice of the older path; callers read it through isOldParams, which can override it.
     */
    private boolean oldParams = false;
    public static RecordParams getInstance() {
        if (_instance == null) {
            // The field is assigned before initParams runs, so the getInstance call inside
            // initParams returns this same object rather than building another one.
            _instance = new RecordParams();
            _instance.initParams();
        }
        return _instance;
    }

    /**
     * 初始化参数
     */
    public void initParams() {
        // When the ThirdEcho type is HuaWei, a stored mode of 256 is replaced by RecorderConfig's
        // default mode, because isOldParams can never pick the older path for that type.
        if(RecordParams.getInstance().isSupportHuaweiEcho() && SharedPreferencesUtil.getRecordConfigMod() == 256)  {
            //华为耳返不使用旧方式，改为默认录音模式
            RecorderConfig.getInstance().setRecordMod(RecorderConfig.getInstance().getDefaultMod());
        }
        // A negative stored mode means no choice has been saved: existing users (isNewUser false)
        // get the older path and new users the newer one. Otherwise only the stored value 256
        // selects the older path.
        if (SharedPreferencesUtil.getRecordConfigMod() < 0) {
            oldParams = RecorderConfig.getInstance().isNewUser() ? false : true;
        } else {
            oldParams = SharedPreferencesUtil.getRecordConfigMod() == 256 ? true : false;
        }
    }

    /**
     * 刷新参数
     */
    public void updateParams() {
        // Only re-derives the flag while no mode is stored; once a mode is saved, the flag keeps
        // whatever initParams or setToOldParams last set.
        if (SharedPreferencesUtil.getRecordConfigMod() < 0) {
            oldParams = RecorderConfig.getInstance().isNewUser() ? false : true;
        }
    }

    /**
     * 是否旧方式
     * @return
     */
    public boolean isOldParams() {
        // Example: oldParams true with ThirdEcho type HuaWei yields false, so every branch below
        // then takes the RecorderConfig path.
        return this.oldParams && !isSupportHuaweiEcho();
    }

    /**
     * 切换到旧方式
     * @param isOld
     */
    public void setToOldParams(boolean isOld) {
        // Calls are ignored for the HuaWei type, leaving both the flag and the stored mode
        // untouched.
        if(isSupportHuaweiEcho()) {
            return;
        }
        this.oldParams = isOld;
        // Only switching on is persisted, as mode 256. Switching off changes the flag alone, so
        // the stored mode stays as it was until a caller saves a new one.
        if (isOld) {
            SharedPreferencesUtil.setRecordConfigMod(256);
        }
    }

    /**
     * 手机是否支持OPENSL
     * @return
     */
    public boolean isSupportOpenSL() {
        if (isOldParams()) {
            return OpenSLConfig.getInstance().isSupport();
        }
        // On the newer path, OpenSL counts as supported unless RecorderConfig marks an old
        // recorder.
        return RecorderConfig.getInstance().isOldRecorder() ? false : true;
    }

    /**
     * 手机是否使用默认的OPENSL参数
     * @return
     */
    public boolean isNormalOpensl() {
        if (isOldParams()) {
            return OpenSLConfig.getInstance().isNormalOpensl();
        }
        // On the newer path, normal OpenSL parameters mean the low-latency mode is off.
        return RecorderConfig.getInstance().isLowLatency()? false : true;
    }
    
    /**
     * 判断是否是三星手机
     * @return
     */
    public boolean isSettingForSamsung() {
    	// This and the following simple forwarders go to OpenSLConfig whichever path is active.
    	return OpenSLConfig.getInstance().isSamsung();
    }
    
    public boolean isSamsungLowLatency() {
    	return OpenSLConfig.getInstance().isSamsungLowLatency();
    }
    
    public boolean hasSetSamsungLowLatency() {
    	return OpenSLConfig.getInstance().hasSetSamsungLowLatency();
    }
    
    public void setSamsungLowLatency(boolean isLowLatency) {
    	OpenSLConfig.getInstance().setSamsungLowLatency(isLowLatency);
    }
    
    /**
     * 是否支持切换低延迟录音模式
     * @return
     */
    public boolean isSupportChangeLowLatency() {
    	return OpenSLConfig.getInstance().isSupportChangeLowLatency();
    }
    
    public boolean getLowLatencySetting() {
    	return OpenSLConfig.getInstance().getLowLatencySetting();
    }
    
    public void setLowLatencySetting(boolean lowLatency) {
    	OpenSLConfig.getInstance().setLowLatencySetting(lowLatency);
    }

    public boolean showEchoView() {
        // The echo controls are shown only when the package manager does not report the karaoke
        // system feature named here.
        return !KShareApplication.getInstance().getPackageManager().hasSystemFeature("oppo.karaoke_v2.support");
    }
    
    public boolean isSupportEcho() {
        // Order matters. The system feature check comes first, then the older path, then a saved
        // user choice under record_echo_new. Only with no saved choice does the RecorderConfig
        // echo flag or the HuaWei type decide.
        if(!showEchoView()) {
            return false;
        }
        if (isOldParams()) {
            return OpenSLConfig.getInstance().isSupportEcho();
        }
        if(PreferencesUtils.containsPref(KShareApplication.getInstance(), "record_echo_new")) {
            return PreferencesUtils.loadPrefBoolean(KShareApplication.getInstance(), "record_echo_new", false);
        }
        return (RecorderConfig.getInstance().isEchoAc() || isSupportHuaweiEcho()) ? true : false;
    }
    
    public boolean isUseVoiceRecogntion() {
    	return OpenSLConfig.getInstance().isUseVoiceRecogntion();
    }
    
    public boolean isSupportEchoEffect() {
    	return OpenSLConfig.getInstance().isSupportEchoEffect();
    }
    
    public int getSupportOriginal() {
    	return OpenSLConfig.getInstance().getSupportOriginal();
    }

    /**
     * On the older path with auto delay on, the caller's delay is passed back unchanged; otherwise
     * the configured mDelay replaces it. The newer path always returns 0 and ignores the argument.
     */
    public long getDelay(long delay) {
        if (isOldParams()) {
            if (OpenSLConfig.getInstance().useAutoDelay) {
                // 采用自动设置,直接返回初始延迟
                return delay;
            } else {
                // 采用配置中的延迟
                return OpenSLConfig.getInstance().mDelay;
            }
        }
        return 0;
    }

    public boolean getLocalEchoSetting(boolean defaultEnable) {
        if (isOldParams()) {
            // The two paths keep separate echo preferences, so a choice made under one path is not
            // seen by the other. setEchoSet writes to the same pair of keys.
            return PreferencesUtils.loadPrefBoolean(KShareApplication.getInstance(), "record_echo_v2", defaultEnable);
        }
        return PreferencesUtils.loadPrefBoolean(KShareApplication.getInstance(), "record_echo_new", defaultEnable);
    }

    public boolean isUserSetEcho() {
        if (isOldParams()) {
            return OpenSLConfig.getInstance().isUserSetEcho();
        }
        return RecorderConfig.getInstance().isUserSetEcho();
    }
    
    /**
     * 是否有MV
     * @return
     */
    public boolean isVideoMv() {
        // Both MV checks need the OpenSLConfig flag and the VideoUtils capability; the path choice
        // plays no part.
        if (OpenSLConfig.getInstance().useVideoMv) {
            return VideoUtils.isSupportMV();
        }
        return false;
    }
    
    public boolean isAudioMv() {
        if (OpenSLConfig.getInstance().useAudioMv) {
            return VideoUtils.isSupportMVAudio();
        }
        return false;
    }
    
    /**
     * Static check against two hard-coded model prefixes, compared in lower case so the model's
     * case does not matter; an empty or null model returns false.
     */
    public static boolean mvExcludePhone() {
        if (!TextUtils.isEmpty(SystemDevice.getInstance().MODEL)) {
            String model =SystemDevice.getInstance().MODEL.toLowerCase();
            if (model.startsWith("oppo a33") || model.startsWith("lex651")) {
                // oppo a33, lex651 不使用mv
                return true;
            }
        }
        return false;
    }
    
    /**
     * 是否支持耳返
     * @return
     */
    public boolean isEchoSelf() {
        // Self echo needs both the newer path and an OpenSL-capable recorder; if either is missing
        // the result is false.
        if (isOldParams() || isOldRecorder()) {
            return false;
        }
        return RecorderConfig.getInstance().isEchoSelf();
    }
    
    /**
     * 是否是简洁版
     * @return
     */
    public boolean isShowSimple() {
        if (isOldParams() || isOldRecorder()) {
            return false;
        }
        return RecorderConfig.getInstance().isShowSimple();
    }

    /**
     * 是否需要引导页
     * @return
     */
    public boolean isSupportEchoGuide() {
        return RecorderConfig.getInstance().isSupportEchoGuide();
    }
    
    /**
     * 是否支持超低延迟
     * @return
     */
    public boolean isLowLatency() {
        if (isOldParams()) {
            // On the older path, low latency is the inverse of the normal-OpenSL setting.
            return OpenSLConfig.getInstance().isNormalOpensl() ? false : true;
        }
        return RecorderConfig.getInstance().isLowLatency();
    }

    public int getDefaultMod() {
        return RecorderConfig.getInstance().getDefaultMod();
    }

    /**
     * 是否支持耳返
     * @return
     */
    public boolean isEchoAc() {
        if (isOldParams()) {
            return OpenSLConfig.getInstance().isSupportEcho();
        }
        return RecorderConfig.getInstance().isEchoAc();
    }

    public void setRecordMod(int mod) {
        // Mode 256 is never passed to RecorderConfig. Instead it switches to the older path and
        // stores 256, and for the HuaWei type it does nothing at all.
        if (mod == 256) {
            setToOldParams(true);
        } else {
            RecorderConfig.getInstance().setRecordMod(mod);
        }
    }

    /**
     * 是否旧的录音机（不支持OPENSL）
     * @return
     */
    public boolean isOldRecorder() {
        if (isOldParams()) {
            return OpenSLConfig.getInstance().isSupport() ? false : true;
        }
        return RecorderConfig.getInstance().isOldRecorder();
    }

    public boolean isNoEcho() {
        if (isOldParams()) {
            return OpenSLConfig.getInstance().isSupportEcho() ? false : true;
        }
        return RecorderConfig.getInstance().isNoEcho();
    }
    
    /**
     * 当前录音模式
     * @return
     */
    public int getRecordMod() {
        if (isOldParams()) {
            // The older path reports the fixed mode 256, the same value setToOldParams stores.
            return 256;
        }
        return RecorderConfig.getInstance().getRecordMod();
    }

    public boolean isDefaultMod() {
        if (isOldParams()) {
            return false;
        }
        return RecorderConfig.getInstance().isDefaultMod();
    }

    public boolean isDefaultSeek() {
        if (isOldParams()) {
            return false;
        }
        return RecorderConfig.getInstance().isDefaultSeek();
    }

    public void reportRecorderConfig(String paramsType) {
        // Reporting happens only on the newer path.
        if (isOldParams()) {
            return;
        }
        RecorderConfig.getInstance().reportRecorderConfig(paramsType);
    }

    public long getDelayTime(boolean video){
        long delayTime = 0;
        // Starts from the stored delta time for video or audio, which the older path returns as
        // is.
        delayTime = video ? SharedPreferencesUtil.getSLVideoDeltaTime(KShareApplication.getInstance()) : SharedPreferencesUtil.getSLDeltaTime(KShareApplication.getInstance());

        if (isOldParams() == false) {
            // On the newer path, the record seek replaces the stored delta when the echo guide is
            // supported or a seek was saved. Either condition alone is enough, and both set the
            // same value.
            if (RecorderConfig.getInstance().isSupportEchoGuide()) {
                delayTime = RecorderConfig.getInstance().getRecordSeek();
            }
            if (SharedPreferencesUtil.hasSetRecordConfigSeek()) {
                delayTime = RecorderConfig.getInstance().getRecordSeek();
            }
        }
        return delayTime;
    }

    public void setDelayTime(long delayTime, boolean video){
        if (isOldParams()) {
            if (video) {
                SharedPreferencesUtil.saveSLVideoDeltaTime(delayTime, KShareApplication.getInstance());
            } else {
                SharedPreferencesUtil.saveSLDeltaTime(delayTime, KShareApplication.getInstance());
            }
        } else {
            // The newer path stores the seek as an int, so the cast truncates delays outside the
            // int range; the video flag is ignored here.
            RecorderConfig.getInstance().setRecordSeek((int) delayTime);
        }
    }

    // 用户设定的开启耳返 保存
    public void setEchoSet(boolean echo) {
        String pref = "record_echo_v2";
        // The key choice mirrors getLocalEchoSetting, so a saved value is read back under the same
        // path.
        if (!isOldParams()) {
            pref = "record_echo_new";
        }
        PreferencesUtils.savePrefBoolean(KShareApplication.getInstance(), pref, echo);
    }
    public void setEchoMod(int mod) {
        // 根据选择录音模式的相关数据，初始化一些参数
        if (mod == 256) {
            // 旧方式录音
            setToOldParams(true);
        } else {
            // Any other mode first leaves the older path, so isEchoAc and isDefaultMod below
            // answer from RecorderConfig. setRecordMod then forwards mod there, since it is not
            // 256.
            setToOldParams(false);
            // 新方式录音
            setRecordMod(mod);
            // Saves the mode's echo support as the user's echo choice, which isSupportEcho then
            // prefers over RecorderConfig.
            if (isEchoAc()) {
                PreferencesUtils.savePrefBoolean(KShareApplication.getInstance(), "record_echo_new", true);
            } else {
                PreferencesUtils.savePrefBoolean(KShareApplication.getInstance(), "record_echo_new", false);
            }
            // is_default_mod is only ever set to true here and never cleared.
            if (isDefaultMod()) {
                SharedPreferencesUtil.setSimpleBoolean(KShareApplication.getInstance(), "is_default_mod", true);
            }
        }
    }

    public boolean isSupportHuaweiEcho() {
        return (ThirdEcho.getThirdEchoType() == ThirdEcho.ThirdEchoType.HuaWei);
    }

    public boolean isHuaweiEcho() {
        // True only for the HuaWei type when RecorderConfig reports self echo on the newer path.
        return isSupportHuaweiEcho() ? RecordParams.getInstance().isEchoSelf() : false;
    }
}
