/*
 * Picks a vendor karaoke echo backend and routes echo, volume and effect settings to it. initEcho
 * tries the Vivo helper first and configures it right away. If Vivo is not supported, it starts
 * the Huawei audio kit, which reports back through an asynchronous error-code callback. The chosen
 * type is saved to preferences under "third_echo_type". The setters always store their value
 * first, so values set before the Huawei callback arrives are applied again on code 1000. The
 * static checkHuaweiKit runs a separate probe with its own static kits and only records the type.
 */
package cn.gallavia.songstudio;

import android.util.Log;

import com.huawei.multimedia.audiokit.interfaces.HwAudioKaraokeFeatureKit;
import com.huawei.multimedia.audiokit.interfaces.HwAudioKit;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.log.SystemDevice;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.songstudio.EffectType;

import java.util.List;

public class ThirdEcho {

    private final static String TAG = ThirdEcho.class.getSimpleName();
    private EffectType mEffect;

    public enum ThirdEchoType {
        None, Vivo, HuaWei;

        /**
         * Maps a stored ordinal back to a type; an out-of-range value such as 5 or -1 returns
         * None.
         */
        public static ThirdEchoType getType(int index) {
            for (ThirdEchoType type : ThirdEchoType.values()) {
                if (type.ordinal() == index) {
                    return type;
                }
            }
            return None;
        }
    }

    public static ThirdEchoType getThirdEchoType() {
        return ThirdEchoType.getType(PreferencesUtils.loadPrefInt(KShareApplication.getInstance(), "third_echo_type", ThirdEchoType.None.ordinal()));
    }

    private static void saveThirdEchoType(ThirdEchoType type) {
        PreferencesUtils.savePrefInt(KShareApplication.getInstance(), "third_echo_type", type.ordinal());
    }

    public interface OnInitListener {

        void onInitEnd(ThirdEcho echo);
    }

    private VivoKaraokeHelper mKaraokeHelper = null;
    private HwAudioKit mHwAudioKit = null;
    /**
     * These static kits belong only to the checkHuaweiKit probe and are separate from the
     * per-instance kits.
     */
    private static HwAudioKit hwAudioKit = null;
    private HwAudioKaraokeFeatureKit mHwAudioKaraokeFeatureKit = null;
    private static HwAudioKaraokeFeatureKit hwAudioKaraokeFeatureKit = null;
    private OnInitListener mInitListener = null;
    private boolean openEcho = false;
    private int mVolume = 70; // 0-100
    private ThirdEchoType mType = ThirdEchoType.None;

    private void onInitEnd() {
        if (mInitListener != null) {
            mInitListener.onInitEnd(this);
        }
    }

    private static void destoryKit() {
        if (hwAudioKaraokeFeatureKit != null) {
            hwAudioKaraokeFeatureKit.destroy();
            hwAudioKaraokeFeatureKit = null;
        }
        if (hwAudioKit != null) {
            hwAudioKit.destroy();
            hwAudioKit = null;
        }
    }

    /**
     * The probe is skipped on non-Huawei devices or when HuaWei is already saved. On code 0 it
     * keeps the kit only if the karaoke feature is offered, otherwise it tears the kit down. On
     * 1000 it saves HuaWei and then tears the kits down. Any other code also tears them down.
     */
    public static void checkHuaweiKit() {
        if (!SystemDevice.getInstance().isHuawei()) {
            return;
        }
        if (getThirdEchoType() == ThirdEchoType.HuaWei) {
            return;
        }
        hwAudioKit = new HwAudioKit(KShareApplication.getInstance(), errorCode -> {
            switch (errorCode) {
                case 0:
                    if (hwAudioKit != null) {
                        List<Integer> features = hwAudioKit.getSupportedFeatures();
                        for (Integer f : features) {
                            Log.d(TAG, "hw audio kit support feature: " + f);
                            if (f == HwAudioKit.FeatureType.HWAUDIO_FEATURE_KARAOKE.getFeatureType()) {
                                Log.d(TAG, "support hw karaoke feature, open this");
                                hwAudioKaraokeFeatureKit = (HwAudioKaraokeFeatureKit) hwAudioKit.createFeature(HwAudioKit.FeatureType.HWAUDIO_FEATURE_KARAOKE);
                            }
                        }
                        if (hwAudioKaraokeFeatureKit == null) {
                            destoryKit();
                        }
                    }
                    break;
                case 1000:
                    saveThirdEchoType(ThirdEchoType.HuaWei);
                    destoryKit();
                    break;
                default:
                    destoryKit();
                    break;
            }
        });
        hwAudioKit.initialize();
    }

    /**
     * On Vivo the listener is called before this method returns. On Huawei it is called only from
     * the callback with code 1000. For codes 1806 and 2, and for any code not listed, the listener
     * is not called and mType stays None.
     */
    public void initEcho(OnInitListener onInitListener) {
        this.mInitListener = onInitListener;
        mKaraokeHelper = new VivoKaraokeHelper(KShareApplication.getInstance());
        if (mKaraokeHelper.isDeviceSupportKaraoke()) {
            mType = ThirdEchoType.Vivo;
            mKaraokeHelper.setVoiceOutParam(2);
            mKaraokeHelper.setPlayFeedbackParam(1);
            saveThirdEchoType(mType);
            setVolume(mVolume);
            setEcho(openEcho);
            onInitEnd();
            return;
        }
        mHwAudioKit = new HwAudioKit(KShareApplication.getInstance(), errorCode -> {
            switch (errorCode) {

                case 0:
                    Log.d(TAG, "hw audio kit init success");
                    // The feature kit is created only here, on code 0. The HuaWei branches of the
                    // setters do nothing until it is set.
                    List<Integer> features = mHwAudioKit.getSupportedFeatures();
                    for (Integer f : features) {
                        Log.d(TAG, "hw audio kit support feature: " + f);
                        if (f == HwAudioKit.FeatureType.HWAUDIO_FEATURE_KARAOKE.getFeatureType()) {
                            Log.d(TAG, "support hw karaoke feature, open this");
                            mHwAudioKaraokeFeatureKit = (HwAudioKaraokeFeatureKit) mHwAudioKit.createFeature(HwAudioKit.FeatureType.HWAUDIO_FEATURE_KARAOKE);
                        }
                    }
                    break;
                case 1000:
                    Log.d(TAG, "open karaoke success");
                    // Replays the stored volume, echo flag and effect onto the newly ready Huawei
                    // kit.
                    mType = ThirdEchoType.HuaWei;
                    saveThirdEchoType(mType);
                    setVolume(mVolume);
                    setEcho(openEcho);
                    setEffect(mEffect);
                    onInitEnd();
                    break;
                case 1806:
                    Log.d(TAG, "hw audio kit PLATEFORM_NOT_SUPPORT");
                    break;
                case 2:
                    Log.d(TAG, "hw audio kit VENDOR_NOT_SUPPORTED");
                    break;
            }
        });
        mHwAudioKit.initialize();
    }

    /**
     * The flag is stored even when no backend is active. The result is true only when the Huawei
     * kit returns 0. On Vivo the device is opened or closed, but the result stays false.
     */
    public boolean setEcho(boolean openEcho) {
        this.openEcho = openEcho;
        boolean result = false;
        switch (mType) {

            case HuaWei:
                if (mHwAudioKaraokeFeatureKit != null) {
                    if (mHwAudioKaraokeFeatureKit.enableKaraokeFeature(openEcho) == 0) {
                        result = true;
                    }
                }
                break;
            case Vivo:
                Log.d(TAG, "set Echo");
                if (mKaraokeHelper != null) {
                    if (openEcho) {
                        mKaraokeHelper.openKTVDevice();
                    } else {
                        mKaraokeHelper.closeKTVDevice();
                    }
                }
                break;
            case None:
                result = false;
                break;
        }
        Log.d(TAG, "setEcho " + result + "; open: " + this.openEcho);
        return result;
    }

    /**
     * Only the Huawei backend reports that it can be controlled; Vivo counts as supported but not
     * controlled.
     */
    public boolean isControl() {
        return mType == ThirdEchoType.HuaWei;
    }

    public boolean isSupport() {
        return mType == ThirdEchoType.Vivo || mType == ThirdEchoType.HuaWei;
    }

    public void setVolume(int v) {
        mVolume = v;
        Log.d(TAG, "set volume " + mVolume + "; type: " + mType);
        switch (mType) {
            case HuaWei:
                if (mHwAudioKaraokeFeatureKit != null) {
                    // Scales 0-100 to 0-80; for example, 70 becomes 56.
                    int tmp = (int) (mVolume * 0.8);
                    int result = mHwAudioKaraokeFeatureKit.setParameter(HwAudioKaraokeFeatureKit.ParameName.CMD_SET_VOCAL_VOLUME_BASE, tmp);
                    Log.d(TAG, "set volume " + v + ", result: " + result);

                }
                break;
            case Vivo:
                if (mKaraokeHelper != null) {
                    // Scales 0-100 to 0-12 with truncation; for example, 70 gives 8.4, which
                    // becomes 8.
                    mKaraokeHelper.setMicVolParam((int) (mVolume / 100. * 12));
                }
                break;
        }
    }

    /**
     * Only HuaWei applies the effect now. For Vivo and None the value is just stored, and the
     * code-1000 callback applies it later.
     */
    public void setEffect(EffectType effect) {
        mEffect = effect;
        Log.d(TAG, "set Effect: " + effect);
        switch (mType) {
            case HuaWei:
                if (mHwAudioKaraokeFeatureKit != null) {
                    int res = mHwAudioKaraokeFeatureKit.setParameter(HwAudioKaraokeFeatureKit.ParameName.CMD_SET_AUDIO_EFFECT_MODE_BASE, getHWEffect(effect));
                    Log.d(TAG, "huawei set effect: " + effect + "; result: " + res + "; ef: " + getHWEffect(effect));
                    res = mHwAudioKaraokeFeatureKit.setParameter(HwAudioKaraokeFeatureKit.ParameName.CMD_SET_VOCAL_EQUALIZER_MODE, getEqualizer(effect));
                    Log.d(TAG, "huawei set equalizer: " + effect + "; result: " + res + "; eq: " + getEqualizer(effect));
                }
                break;
        }
    }

    /**
     * KTV and WenNuan map to equalizer 2; null and every other effect map to 1.
     */
    private int getEqualizer(EffectType effect) {
        if (effect == null) {
            return 1;
        }
        switch (effect) {
            case KTV:
            case WenNuan:
                return 2;
        }
        return 1;
    }

    /**
     * KTV maps to Huawei effect mode 3; null and every other effect map to 1.
     */
    private int getHWEffect(EffectType effect) {
        if (effect == null) {
            return 1;
        }
        switch (effect) {
            case KTV:
                return 3;
        }
        return 1;
    }

    /**
     * Sets the two Vivo parameters back to 0, closes the device and clears the helper. It destroys
     * the Huawei kits without clearing those fields or mType.
     */
    public void destoryEcho() {
        if (mKaraokeHelper != null) {
            mKaraokeHelper.setVoiceOutParam(0);
            mKaraokeHelper.setPlayFeedbackParam(0);
            mKaraokeHelper.closeKTVDevice();
            mKaraokeHelper = null;
        }
        if (mHwAudioKit != null) {
            mHwAudioKit.destroy();
        }
        if (mHwAudioKaraokeFeatureKit != null) {
            mHwAudioKaraokeFeatureKit.destroy();
        }
    }

}
